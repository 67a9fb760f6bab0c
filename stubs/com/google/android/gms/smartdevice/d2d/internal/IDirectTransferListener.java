// Stand-in for Play services' com.google.android.gms.smartdevice.d2d.internal.IDirectTransferListener
// (not in any served artifact): the binder listener a direct-transfer call hands the service. No
// caller invokes one of its events.
package com.google.android.gms.smartdevice.d2d.internal;

import android.os.IInterface;

public interface IDirectTransferListener extends IInterface {
}
