// Stand-in for Play services' com.google.android.gms.smartdevice.directtransfer.SourceDirectTransferClient
// (not in any served artifact): the source side's direct-transfer API that zzt implements.
package com.google.android.gms.smartdevice.directtransfer;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.smartdevice.d2d.DirectTransferListener;
import com.google.android.gms.tasks.Task;

public interface SourceDirectTransferClient {
    Task<Void> abortDirectTransfer();

    Task<Void> startDirectTransfer(DirectTransferConfigurations directTransferConfigurations, ParcelFileDescriptor[] parcelFileDescriptorArr, DirectTransferListener directTransferListener);
}
