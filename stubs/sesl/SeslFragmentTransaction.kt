// Stand-in for the vendor AndroidX fragment library's FragmentTransaction.setAnimations(), the
// screen-change animation that the stock FragmentTransaction lacks: the stock fade animations of
// the framework are set as the transaction's custom animations. Kotlin callers import it; Java
// calls SeslFragmentTransaction.setAnimations(transaction).
@file:JvmName("SeslFragmentTransaction")

package sesl

import androidx.fragment.app.FragmentTransaction

fun FragmentTransaction.setAnimations(): FragmentTransaction = setCustomAnimations(
    android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out
)

/** The same with the four animations (enter, exit, pop enter, pop exit) given; none given means the stock fades. */
fun FragmentTransaction.setAnimations(animations: IntArray): FragmentTransaction =
    if (animations.size < 4) setAnimations()
    else setCustomAnimations(animations[0], animations[1], animations[2], animations[3])
