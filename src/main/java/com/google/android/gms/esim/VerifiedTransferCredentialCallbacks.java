/*
 * Callbacks that receive a verified transfer's download flag or its ProfileTransferCredential.
 */
package com.google.android.gms.esim;

public interface VerifiedTransferCredentialCallbacks {
    void onVerifiedTransfer(boolean isDownloaded);
    void onVerifiedTransferCredential(ProfileTransferCredential profileTransferCredential);
}
