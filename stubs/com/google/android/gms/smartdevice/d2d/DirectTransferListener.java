// Stand-in for Play services' com.google.android.gms.smartdevice.d2d.DirectTransferListener (not in
// any served artifact): the caller's listener of a direct transfer. No caller invokes one of its
// events, so it declares none.
package com.google.android.gms.smartdevice.d2d;

public interface DirectTransferListener {
}
