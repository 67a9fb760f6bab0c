package app.sim.transfer;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.oda.lib.message.data.DownloadInfo;

/** Results of a device-to-device transfer, as the handler that runs it reports them. */
public interface TransferCallback {
    void onFinished();

    void onError(String stackTrace);

    void onDownloadInfo(DownloadInfo downloadInfo);

    void handleIntent(Intent intent, Bundle bundle, int notificationId);

    /** The handler that runs the transfer and reports to a TransferCallback. */
    interface Client {
        void setCallback(TransferCallback callback);
    }
}
