package app.callsettings2;

/**
 * What the user pressed to leave a call-settings screen: the back key or the app bar's up arrow.
 */
public enum BackAction {
    BACK,
    HIERARCHY_UP
}
