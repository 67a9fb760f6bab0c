// Stand-in for the cloud backup SDK's quick backup client interface: the cloud backup app (another
// app behind the account sign-in) has an app write its whole backup to a file descriptor, or read
// one back from it, and hears the result through the listener. SCloudClientProvider hands its
// requests on.
package com.samsung.android.scloud.oem.lib.qbnr;

import android.content.Context;
import android.os.ParcelFileDescriptor;

public interface ISCloudQBNRClient {

    void backup(Context context, ParcelFileDescriptor pfd, QuickBackupListener listener);

    void restore(Context context, ParcelFileDescriptor pfd, QuickBackupListener listener);

    String getDescription(Context context);

    String getLabel(Context context);

    boolean isEnableBackup(Context context);

    boolean isSupportBackup(Context context);

    interface QuickBackupListener {
        void onProgress(long transferred, long total);

        void complete(boolean success);
    }
}
