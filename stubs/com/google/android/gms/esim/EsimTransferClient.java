// Stand-in for Play services' com.google.android.gms.esim.EsimTransferClient (not in any served
// artifact): the eSIM transfer API that zzbl implements, with the calls zzbl declares.
package com.google.android.gms.esim;

import com.google.android.gms.tasks.Task;

public interface EsimTransferClient {
    Task<Void> activateService(int subId, ProfileTransferData request);

    Task<Void> endTransferSession(EsimTransferEndSessionRequest endSessionRequest);

    Task<String> getQrCodeDeepLinkUrl();

    Task<Boolean> isEsimTransferAvailable(int subId);

    Task<Void> retrieveCancellableProfileTransferCredential(ProfileTransferData profileTransferData, EsimTransferCancellationSignal esimTransferCancellationSignal, VerifiedTransferCredentialCallbacks callbacks);

    Task<ProfileTransferCredential> retrieveProfileTransferCredential(ProfileTransferData profileTransferData);

    Task<Void> retrieveProfileTransferCredentialWithVerification(ProfileTransferData profileTransferData, VerifiedTransferCredentialCallbacks callbacks);

    Task<ProfilesTransferData> retrieveProfilesTransferData();

    Task<Void> startCancellableTransferSession(EsimTransferStartSessionRequest esimTransferStartSessionRequest, EsimTransferCancellationSignal esimTransferCancellationSignal, StartTransferSessionListener startTransferSessionListener);

    Task<Void> startTransferSession(EsimTransferStartSessionRequest esimTransferStartSessionRequest);

    Task<Void> syncProfileCredential(SyncProfileCredentialRequest syncProfileCredentialRequest);
}
