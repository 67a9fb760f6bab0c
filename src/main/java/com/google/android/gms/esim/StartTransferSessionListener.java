/*
 * Callback for when an unauthenticated transfer session has connected.
 */
package com.google.android.gms.esim;

public interface StartTransferSessionListener {
    void unAuthenticatedSessionConnected();
}
