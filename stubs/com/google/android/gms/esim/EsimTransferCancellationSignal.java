// Stand-in for Play services' com.google.android.gms.esim.EsimTransferCancellationSignal (not in any
// served artifact): cancel() marks the signal cancelled once and tells the listener set on it.
package com.google.android.gms.esim;

public final class EsimTransferCancellationSignal {
    public interface OnCancelListener {
        void zza();
    }

    private boolean canceled;
    private OnCancelListener listener;

    public void cancel() {
        OnCancelListener toCall;
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            toCall = listener;
        }
        if (toCall != null) {
            toCall.zza();
        }
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        boolean callNow;
        synchronized (this) {
            this.listener = listener;
            callNow = canceled && listener != null;
        }
        if (callNow) {
            listener.zza();
        }
    }
}
