package util;

import android.content.Context;

import com.samsung.android.app.telephonyui.belralia.ui.esim.BleL2capServer;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager;

import app.log.LogUtils;

/**
 * The BLE link to the old device while the add screen searches for and registers a transferred
 * plan: the L2CAP server of EmbeddedSlotManager, reporting to the hosting activity (the activities
 * that host the add screen take the server's callbacks and hand them to their fragments).
 */
public class BleConnectionManager {
    /** Starts the server, or gives a running one the hosting activity as its callback. */
    public void start(Context context, String tag) {
        LogUtils.logInfo(tag, "BleConnectionManager, start");
        BleL2capServer.ServerCallback callback =
                context instanceof BleL2capServer.ServerCallback ? (BleL2capServer.ServerCallback) context : null;
        EmbeddedSlotManager.getInstance().startBleL2capServer(callback);
    }

    public void stop() {
        EmbeddedSlotManager.getInstance().stopBleL2capServer();
    }

    /** Whether the old device is connected to the server. */
    public boolean isConnected() {
        return EmbeddedSlotManager.getInstance().isConnected();
    }
}
