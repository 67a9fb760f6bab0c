package app.d2d;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dNewDeviceTransferInfo;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDeviceTransferInfo;

import java.util.Optional;

import app.log.LogUtils;
import app.oda.event2.OdaEventHandler;
import app.oda.event2.OdaServiceManager;
import app.sim.transfer.TransferCallback;
import app.sim2.D2dTransferState;

/**
 * Picks the target for a message the peer phone sent, by its packet type. The new phone takes the
 * old phone's transfer data: the plan's download info goes to the transfer callback, which starts
 * the download; data without it, or that can't be read, is reported as an error. The old phone
 * takes the new phone's transfer data (below). Other types have no target here.
 */
public final class CallBackgroundUris {
    private static final String TAG = "ODA.D2dMessageTarget";

    private CallBackgroundUris() {
    }

    public static Optional<BlockNumberViewModel> create(int type, Context context, TransferCallback callback) {
        if (type == D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.getValue()) {
            return Optional.of(data -> onOldDeviceTransferData(data, callback));
        }
        if (type == D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.getValue()) {
            return Optional.of(data -> onNewDeviceTransferData(data));
        }
        LogUtils.logInfo(TAG, "create() no target for type %s", type);
        return Optional.empty();
    }

    /**
     * The old phone takes the new phone's transfer data (the chosen SIM, the new phone as the ODA
     * service describes it): the ODA handler keeps it and connects to the ODA service for the
     * device-to-device transfer (6077), which asks the SIM's operator for the plan on the new phone.
     */
    private static void onNewDeviceTransferData(String data) {
        D2dNewDeviceTransferInfo info;
        try {
            info = new Gson().fromJson(data, D2dNewDeviceTransferInfo.class);
        } catch (JsonParseException e) {
            info = null;
        }
        OdaEventHandler handler = OdaServiceManager.getInstance().getHandler();
        if (info == null || handler == null) {
            LogUtils.logError(TAG, "onNewDeviceTransferData() no transfer data or ODA handler");
            return;
        }
        handler.setTransferInfo(info);
        OdaServiceManager.getInstance().bindService(binder -> handler.obtainMessage(6077, binder).sendToTarget());
    }

    private static void onOldDeviceTransferData(String data, TransferCallback callback) {
        D2dOldDeviceTransferInfo info;
        try {
            info = new Gson().fromJson(data, D2dOldDeviceTransferInfo.class);
        } catch (JsonParseException e) {
            callback.onError(e.toString());
            return;
        }
        if (info == null) {
            callback.onError("No transfer data");
            return;
        }
        if (OdaServiceManager.getInstance().getHandler() != null) {
            OdaServiceManager.getInstance().getHandler().setTransferInfo(info);
        }
        if (info.getDownloadInfo() != null) {
            callback.onDownloadInfo(info.getDownloadInfo());
        } else {
            callback.onError("No download info, result code " + info.getResultCode());
        }
    }
}
