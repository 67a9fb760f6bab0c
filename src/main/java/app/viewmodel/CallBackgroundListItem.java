package app.viewmodel;

/**
 * One call background (a picture or video shown during calls). The built code names only the
 * class, as the key of its repository; the call-background screens that read its fields are not
 * built yet (their provider layer, app.cynelor.CyneLorProviderUtils, is missing).
 */
public class CallBackgroundListItem {
    private String contentName;

    /** The background's name, as the status log reports it. */
    public String getContentName() {
        return contentName;
    }
}
