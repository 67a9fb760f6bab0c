/*
 * Default back-press hook that reports the event as unhandled by returning false.
 */
package app.callsettings3;

public interface BackHandler {

    default boolean onBackPressed() {
        return false;
    }
}
