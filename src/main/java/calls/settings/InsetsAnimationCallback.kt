/*
 * Drives window insets for a screen with a collapsing app bar. As a SeslContentViewInsetsCallback,
 * it treats system bars, the display cutout and navigation bars as persistent insets and the IME
 * as the animated one. attachToView saves the window's soft input mode, turns off decor fitting
 * and installs this object as the app bar's inset listener and animation callback. detachFromView
 * reverses those steps and restores the saved mode, so the two calls are meant to be paired.
 * During IME animations it reports a height to the optional consumer, except while a show
 * animation runs.
 */
package calls.settings

import android.graphics.Insets
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
import androidx.appcompat.view.SeslContentViewInsetsCallback
import androidx.appcompat.view.SeslTranslateViewInsetsCallback
import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.telephonyui.R
import com.google.android.material.appbar.AppBarLayout
import java.util.function.Consumer

class InsetsAnimationCallback(private val activity: FragmentActivity, private var onInsetHeightChanged : Consumer<Int>? = null,
    private var onOffsetChangedListener:AppBarLayout.OnOffsetChangedListener? = null, ) :
    SeslContentViewInsetsCallback(WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout() or WindowInsets.Type.navigationBars(),
        WindowInsets.Type.ime()) {

    constructor(fragmentActivity: FragmentActivity): this(fragmentActivity, null, null)

    /**
     * Both views are looked up on first use, so the activity's layout must already contain them
     * then.
     */
    private val mAppBar by lazy { activity.findViewById<View>(R.id.collapsing_toolbar) as View }
    private val mAppBarLayout by lazy { activity.findViewById<AppBarLayout>(R.id.app_bar) as AppBarLayout }

    private var isAnimatingShow = false
    /**
     * If detach runs before any attach, it restores SOFT_INPUT_ADJUST_UNSPECIFIED.
     */
    private var savedSoftInputMode: Int? = SOFT_INPUT_ADJUST_UNSPECIFIED

    fun getSoftInputMode(window: Window?): Int {
        return window?.getAttributes()?.softInputMode ?: SOFT_INPUT_ADJUST_UNSPECIFIED
    }

    override fun onProgress(
        insets: WindowInsets,
        runningAnimations: MutableList<WindowInsetsAnimation>
    ): WindowInsets {
        val imeInsets: Insets = insets.getInsets(WindowInsets.Type.ime())
        val systemBarsInsets: Insets = insets.getInsets(
            WindowInsets.Type.systemBars()
                    or WindowInsets.Type.displayCutout()
                    or WindowInsets.Type.navigationBars()
        )
        // Worked example: an IME bottom inset of 900 minus a navigation bar bottom of 100 leaves
        // bottom 800 and top 0 after clamping. imeHeight is then 0 - 800 = -800.
        val imeBottomInset: Insets = Insets.subtract(imeInsets, systemBarsInsets)

        val imeHeight = Insets.max(imeBottomInset, Insets.NONE).top - Insets.max(imeBottomInset, Insets.NONE).bottom
        if (!isAnimatingShow) {
            onInsetHeightChanged?.accept(imeHeight)
        }
        return insets
    }

    override fun onStart(
        animation: WindowInsetsAnimation,
        bounds: WindowInsetsAnimation.Bounds
    ): WindowInsetsAnimation.Bounds {
        // A positive top in the upper bound marks a show animation. onProgress then skips the
        // callback until the next onStart changes this flag.
        isAnimatingShow = bounds.upperBound.top > 0
        return super.onStart(animation, bounds)
    }

    fun detach() {
        detachFromView()
    }

    fun detachFromView(view: View = mAppBar) {
        activity.window.setDecorFitsSystemWindows(true);
        view.setPadding(0, 0, 0, 0)
        view.setOnApplyWindowInsetsListener(null)
        view.setWindowInsetsAnimationCallback(null)
        onOffsetChangedListener?.let {
            mAppBarLayout.removeOnOffsetChangedListener(it)
        }
        savedSoftInputMode?.let {
            activity.window?.setSoftInputMode(it)
        }
    }

    fun attach() {
        attachToView()
    }

    fun attachToView(view: View = mAppBar) {
        savedSoftInputMode = activity?.window?.let {
            getSoftInputMode(it)
        }
        activity.window.setDecorFitsSystemWindows(false);
        view.setWindowInsetsAnimationCallback(this)
        view.setOnApplyWindowInsetsListener(this)
        onOffsetChangedListener?.let { mAppBarLayout.addOnOffsetChangedListener(it) }
    }

    fun attachTranslateCallback(view: View) {
        attachToView()
        // Replaces the given view's animation callback. If that view is the app bar itself, this
        // overrides the callback attachToView just installed.
        view.setWindowInsetsAnimationCallback(
            SeslTranslateViewInsetsCallback(
                view,
                WindowInsets.Type.systemBars(),
                WindowInsets.Type.ime()
            )
        )
    }
}
