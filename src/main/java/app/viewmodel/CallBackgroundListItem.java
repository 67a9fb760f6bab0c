package app.viewmodel;

/**
 * One call background (a picture or video shown during calls). The built code names only the
 * class, as the key of its repository; the call-background screens that read its fields are not
 * built yet (their provider layer, app.cynelor.CyneLorProviderUtils, is missing).
 */
public class CallBackgroundListItem {
}
