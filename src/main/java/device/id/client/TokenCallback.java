package device.id.client;

/**
 * Lifecycle hooks for the account binding: service connected, a token reply received (successful
 * or not), and a missing service or remote failure.
 */
public interface TokenCallback {
    /**
     * callback when onServiceConnected
     */
    public void onServiceConnected();

    /**
     * callback when onSuccess
     */
    public void onSuccess();

    /**
     * callback when onError
     */
    public void onError();
}
