/*
 * Optional focus callback; the default ignores the change and returns false.
 */
package app.callsettings3;

public interface WindowFocusListener {
    default boolean onWindowFocusChanged(boolean hasFocus) {
        return false;
    }
}
