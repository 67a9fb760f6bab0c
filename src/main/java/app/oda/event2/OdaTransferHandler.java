/*
 * Android Handler that moves device-to-device transfer messages between the app and a BLE packet
 * peer. Outgoing messages (what 5002) are serialised to JSON with Gson, wrapped in a
 * SimTransferPacket and handed to blePeer. Incoming messages (what 5001) go to the object that
 * CallBackgroundUris.create builds for the message type in arg1. Reconnection failures (5100,
 * 5101) are only logged. transferCallback forwards every event to the callback given through
 * setCallback, so that setter has to run before any event arrives.
 */
package app.oda.event2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dTransferInfo;
import com.samsung.oda.lib.message.data.DownloadInfo;

import app.sim.transfer.TransferCallback;

import app.log.LogUtils;

import app.d2d.BlockNumberViewModel;
import app.d2d.CallBackgroundUris;

import app.attestation.KeyUtils;

import app.ble.PacketHandler;
import app.ble.SimTransferPacket;

public class OdaTransferHandler extends Handler implements TransferCallback.Client {
    private static final String TAG = "ODA.OdaTransferHandler";

    public Context context;
    /**
     * Stays null until setBlePeer is called; outgoing packets are dropped while it is null.
     */
    public PacketHandler blePeer = null;
    public TransferCallback callback;
    /**
     * Reads the callback field at event time, so a later setCallback redirects events; while
     * callback is null, every forwarded call throws NullPointerException.
     */
    public final TransferCallback transferCallback = new TransferCallback() {
        @Override
        public void onFinished() {
            callback.onFinished();
        }

        @Override
        public void onError(String stackTrace) {
            callback.onError(stackTrace);
        }

        @Override
        public void onDownloadInfo(DownloadInfo downloadInfo) {
            callback.onDownloadInfo(downloadInfo);
        }

        @Override
        public void handleIntent(Intent intent, Bundle bundle, int notificationId) {
            callback.handleIntent(intent, bundle, notificationId);
        }
    };

    public OdaTransferHandler(Context context) {
        this.context = context;
    }

    @Override
    public void setCallback(TransferCallback callback) {
        this.callback = callback;
    }

    public void setBlePeer(PacketHandler blePeer) { this.blePeer = blePeer; }
    public boolean isBlePeerAttached() { return blePeer != null; }

    @Override
    public void handleMessage(Message msg) {
        Gson gson = new Gson();
        String jsonString;

        switch (msg.what) {
            case 5002: // D2D_TRANSFER_WRITE_MESSAGE
                // msg.obj must be a D2dTransferInfo, because the same object is cast below to get
                // the packet type.
                jsonString = gson.toJson(msg.obj);
                LogUtils.logInfo(TAG, "handleMessage D2D_TRANSFER_WRITE_MESSAGE jsonString : %s", LogUtils.logSafe(jsonString));
                if(jsonString.length() > 0) {
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    byte[] json = jsonString.getBytes();
                    LogUtils.logInfo(TAG,"handleMessage D2D_TRANSFER_WRITE_MESSAGE send : %s", LogUtils.logSafe(KeyUtils.bytesToString(json)));
                    D2dTransferInfo d2dTransferInfo = (D2dTransferInfo) msg.obj;
                    // The packet type comes from the transfer info, and the payload is the whole
                    // JSON text.
                    SimTransferPacket packet = new SimTransferPacket(d2dTransferInfo.getTransferType(), json);
                    if (blePeer != null) {
                        LogUtils.logInfo(TAG, "handleMessage D2D_TRANSFER_WRITE_MESSAGE : sendToBlePeer, packet type = %s", Integer.toHexString(packet.getPacketType()));
                        blePeer.handlePacket(packet);
                    } else {
                        LogUtils.logInfo(TAG, "handleMessage D2D_TRANSFER_WRITE_MESSAGE : sendToBlePeer failed.");
                    }
                }
                break;
            case 5001: // D2D_TRANSFER_READ_MESSAGE
                LogUtils.logInfo(TAG, "handleMessage D2D_TRANSFER_READ_MESSAGE type : %s, data : %s", Integer.toHexString(msg.arg1), (msg.obj != null) ? LogUtils.logSafe(msg.obj.toString()) : "null");

                // arg1 selects the receiver type; when create returns an empty Optional, the
                // message is silently not delivered.
                CallBackgroundUris.create(msg.arg1, context, transferCallback).ifPresent(
                        bgUris -> deliverMessage(msg, bgUris)
                );
                break;
            case 5100: // D2D_RECONNECTION_FAILED_AT_OLD
                LogUtils.logInfo(TAG, "handleMessage D2D_RECONNECTION_FAILED_AT_OLD");
                break;
            case 5101: // D2D_RECONNECTION_FAILED_AT_NEW
                LogUtils.logInfo(TAG, "handleMessage D2D_RECONNECTION_FAILED_AT_NEW");
                break;
            default:
                break;
        }
    }

    /**
     * message.obj must be a String here, otherwise the cast throws ClassCastException.
     */
    private static void deliverMessage(Message message, BlockNumberViewModel blockNumberViewModel) {
        blockNumberViewModel.onMessage((String) message.obj);
    }
}
