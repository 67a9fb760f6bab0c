// Stand-in for navigation-fragment-ktx's Fragment.findNavController() (androidx.navigation.fragment.FragmentKt):
// that artifact is not served by the registry this build uses. It hands on to the served
// navigation-fragment's NavHostFragment.findNavController, which does the work.
@file:JvmName("FragmentKt")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/** The NavController of the navigation host that holds this fragment. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
