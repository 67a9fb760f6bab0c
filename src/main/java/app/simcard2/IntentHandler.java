package app.simcard2;

import android.content.Intent;

/**
 * Implementers receive an Intent and decide how to act on it.
 */
public interface IntentHandler {
    /**
     * Handle the given {@link Intent}.
     * @param intent the intent to handle
     */
    void handleIntent(Intent intent);
}
