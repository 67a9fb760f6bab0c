package esim;

import app.log.LogUtils;
import app.solrarex.BelraLiaApi;

/**
 * Writes a slot's network mode through the network settings store, which hands it to the modem as
 * the slot's preferred mode.
 */
public final class NetworkModeHelper {

    private NetworkModeHelper() {
    }

    /** Stores the mode under the key of the slot's network mode row. */
    public static void applyNetworkMode(String key, int networkType) {
        LogUtils.logInfo("NU.NetworkModeHelper", "applyNetworkMode key : %s, networkType : %s", key, networkType);
        BelraLiaApi.getInstance().getDataStore().putInt(key, networkType);
    }
}
