/*
 * Shows and hides the soft keyboard and reports whether it is visible, using the system input
 * method manager and window insets. The manager is looked up once, lazily, from the app context,
 * and the show and hide calls share it. Visibility reporting works by installing an insets
 * listener on a root view. Because a view holds only one such listener, installing it replaces any
 * earlier one, and removing it clears whatever listener that view had.
 */
package accessibility

import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import app.context.AppContext
import kotlin.jvm.JvmStatic

public object ImeUtils {

    /**
     * Resolved on first access. The !! throws if the system returns no input method service.
     */
    @JvmStatic val imm: InputMethodManager by lazy { AppContext.getContext().getSystemService(InputMethodManager::class.java)!! }

    @JvmStatic
    public fun showKeyboard(view: View?, flag: Int) {
        imm.showSoftInput(view, flag)
    }

    @JvmStatic
    public fun hideKeyboard(view: View, flag: Int) {
        imm.hideSoftInputFromWindow(view.windowToken, flag)
    }

    @JvmStatic
    public fun showKeyboardDelayed(view: View, flag: Int, delay: Int) {
        // Reads the lazy manager now, on the calling thread, so the posted block does not trigger
        // the first lookup later; delay is in milliseconds.
        val manager = imm
        view.postDelayed({
            manager.showSoftInput(view, flag)
        }, delay.toLong())
    }

    public fun isImeVisible(view: View): Boolean {
        // Checks the insets of the whole window the view is attached to, not insets dispatched to
        // the view itself.
        return view.rootWindowInsets.isVisible(WindowInsets.Type.ime())
    }

    public fun setImeVisibilityListener(rootView: View, listener: ImeVisibilityListener) {
        rootView.setOnApplyWindowInsetsListener { view, insets ->
            val rootInsets = WindowInsets(view.rootWindowInsets)
            val ime = rootInsets.getInsets(WindowInsets.Type.ime())
            val navBar = rootInsets.getInsets(WindowInsets.Type.navigationBars())

            listener.onImeVisibilityChanged(
                isImeVisible(view), ime.bottom, navBar.bottom
            )
            // Returns the dispatched insets unchanged, so this listener consumes nothing.
            insets
        }
    }

    public fun removeImeVisibilityListener(rootView: View) {
        // Clears any insets listener on this view, including one not set by this object.
        rootView.setOnApplyWindowInsetsListener(null)
    }

    public interface ImeVisibilityListener {
        /**
         * @param isVisible IME 可见性
         * @param imeHeight IME 高度，单位为 px
         * @param naviHeight 导航条高度，单位为 px
         */
        public fun onImeVisibilityChanged(isVisible: Boolean, imeHeight: Int, naviHeight: Int)
    }

}
