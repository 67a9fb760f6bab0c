/*
 * Public eSIM transfer client. Each method checks its arguments, wraps the work in a call object
 * tied to the eSIM transfer feature, and hands it to GoogleApi, which connects through the zzd
 * client built by zzbd. One-shot operations use TaskApiCall with doRead, returning a Task that a
 * callback class completes from the service's Status. Listener operations first wrap the caller's
 * callbacks in a ListenerHolder, then register them with doRegisterEventListener. The returned
 * Task tracks only the registration, while later events arrive through the holder. The notifiers
 * unregister listeners under the same method keys set here.
 */
package com.google.android.gms.internal.esim;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.esim.EsimTransferCancellationSignal;
import com.google.android.gms.esim.EsimTransferClient;
import com.google.android.gms.esim.EsimTransferEndSessionRequest;
import com.google.android.gms.esim.EsimTransferStartSessionRequest;
import com.google.android.gms.esim.ProfileTransferCredential;
import com.google.android.gms.esim.ProfileTransferData;
import com.google.android.gms.esim.ProfilesTransferData;
import com.google.android.gms.esim.StartTransferSessionListener;
import com.google.android.gms.esim.SyncProfileCredentialRequest;
import com.google.android.gms.esim.VerifiedTransferCredentialCallbacks;
import com.google.android.gms.tasks.Task;

public final class zzbl extends GoogleApi implements EsimTransferClient {
    /**
     * zza and zzb must stay declared before zzc: static fields initialize in declaration order,
     * and zzc reads both.
     */
    private static final Api.ClientKey zza = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder zzb = new zzbd();
    private static final Api zzc = new Api<>("EsimTransfer.API", zzbl.zzb, zzbl.zza);

    /**
     * Both constructors use the same API definition with no options and default settings. This one
     * ties the client to an Activity.
     */
    public zzbl(Activity activity) {
        super(activity, zzc, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public zzbl(Context context) {
        super(context, zzc, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * A null request fails with IllegalArgumentException before any call is built. The Task
     * completes with no value once the service's Status arrives.
     */
    @Override
    public final Task<Void> activateService(int subId, ProfileTransferData request) {
        Preconditions.checkArgument(request != null, "profileTransferData can not be null");
        TaskApiCall.Builder method = TaskApiCall.builder();
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.run(new zzan(this, subId, request));
        method.setMethodKey(30403);
        return doRead(method.build());
    }

    /**
     * Passes the end-session request on as given under key 30407. The Task succeeds or fails
     * according to the service's Status.
     */
    @Override
    public final Task<Void> endTransferSession(EsimTransferEndSessionRequest endSessionRequest) {
        TaskApiCall.Builder method = TaskApiCall.builder();
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.run(new zzal(this, endSessionRequest));
        method.setMethodKey(30407);
        return doRead(method.build());
    }

    /**
     * The String result is the deep link the service returns when its Status is successful.
     */
    @Override
    public final Task<String> getQrCodeDeepLinkUrl() {
        TaskApiCall.Builder method = TaskApiCall.builder();
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.run(new zzab(this));
        method.setMethodKey(30408);
        return doRead(method.build());
    }

    /**
     * Asks about one subscription, and the Boolean result is the service's answer when its Status
     * is successful.
     */
    @Override
    public final Task<Boolean> isEsimTransferAvailable(int subId) {
        TaskApiCall.Builder method = TaskApiCall.builder();
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.run(new zzae(this, subId));
        method.setMethodKey(30412);
        return doRead(method.build());
    }

    /**
     * The callbacks are wrapped first, then the data must be non-null with a non-empty ICCID. zzaf
     * receives the cancellation signal, the data and the holder, and zzag.zza removes the
     * listener. The allowed flag and the credential arrive later through the holder, and zzaz and
     * zzba unregister under this key, 30411.
     */
    @Override
    public final Task<Void> retrieveCancellableProfileTransferCredential(ProfileTransferData profileTransferData, EsimTransferCancellationSignal esimTransferCancellationSignal, VerifiedTransferCredentialCallbacks callbacks) {
        // The holder is created before the argument checks below, so it already exists when a
        // check throws.
        ListenerHolder registerListener = registerListener(callbacks, "transferAllowedListener");
        Preconditions.checkArgument(profileTransferData != null, "profileTransferData can not be null");
        Preconditions.checkNotEmpty(profileTransferData.getProfileInfo().getProfileIccId(), "profile iccId can not be null or empty.");
        RegistrationMethods.Builder method = RegistrationMethods.builder();
        method.withHolder(registerListener);
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.register(new zzaf(this, esimTransferCancellationSignal, profileTransferData, registerListener));
        method.unregister(zzag.zza);
        method.setMethodKey(30411);
        return doRegisterEventListener(method.build());
    }

    /**
     * One-shot credential fetch under key 30402. With auto-resolution off, a missing eSIM transfer
     * feature fails the Task instead of being resolved.
     */
    @Override
    public final Task<ProfileTransferCredential> retrieveProfileTransferCredential(ProfileTransferData profileTransferData) {
        Preconditions.checkArgument(profileTransferData != null, "profileTransferData can not be null");
        Preconditions.checkNotEmpty(profileTransferData.getProfileInfo().getProfileIccId(), "profile iccId can not be null or empty.");
        TaskApiCall.Builder method = TaskApiCall.builder();
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.setAutoResolveMissingFeatures(false);
        method.run(new zzam(this, profileTransferData));
        method.setMethodKey(30402);
        return doRead(method.build());
    }

    /**
     * Same checks as the cancellable variant, but without a cancellation signal. zzac registers
     * the holder and zzad.zza removes it, under key 30409.
     */
    @Override
    public final Task<Void> retrieveProfileTransferCredentialWithVerification(ProfileTransferData profileTransferData, VerifiedTransferCredentialCallbacks callbacks) {
        ListenerHolder registerListener = registerListener(callbacks, "transferAllowedListener");
        Preconditions.checkArgument(profileTransferData != null, "profileTransferData can not be null");
        Preconditions.checkNotEmpty(profileTransferData.getProfileInfo().getProfileIccId(), "profile iccId can not be null or empty.");
        RegistrationMethods.Builder method = RegistrationMethods.builder();
        method.withHolder(registerListener);
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.register(new zzac(this, profileTransferData, registerListener));
        method.unregister(zzad.zza);
        method.setMethodKey(30409);
        return doRegisterEventListener(method.build());
    }

    /**
     * Like retrieveProfileTransferCredential, this turns off auto-resolution of missing features,
     * so a service lacking the feature fails the Task directly.
     */
    @Override
    public final Task<ProfilesTransferData> retrieveProfilesTransferData() {
        TaskApiCall.Builder method = TaskApiCall.builder();
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.setAutoResolveMissingFeatures(false);
        method.run(new zzak(this));
        method.setMethodKey(30401);
        return doRead(method.build());
    }

    /**
     * Key 30410 is the key zzav unregisters under after reporting the unauthenticated session. The
     * request must be non-null, and zzah receives it together with the cancellation signal.
     */
    @Override
    public final Task<Void> startCancellableTransferSession(EsimTransferStartSessionRequest esimTransferStartSessionRequest, EsimTransferCancellationSignal esimTransferCancellationSignal, StartTransferSessionListener startTransferSessionListener) {
        ListenerHolder registerListener = registerListener(startTransferSessionListener, "transferAllowedListener");
        Preconditions.checkArgument(esimTransferStartSessionRequest != null, "request can not be null");
        RegistrationMethods.Builder method = RegistrationMethods.builder();
        method.withHolder(registerListener);
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.register(new zzah(this, esimTransferCancellationSignal, esimTransferStartSessionRequest, registerListener));
        method.unregister(zzai.zza);
        method.setMethodKey(30410);
        return doRegisterEventListener(method.build());
    }

    /**
     * Session start with no listener or signal, so the Task completes from the service's Status
     * alone.
     */
    @Override
    public final Task<Void> startTransferSession(EsimTransferStartSessionRequest esimTransferStartSessionRequest) {
        TaskApiCall.Builder method = TaskApiCall.builder();
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.run(new zzao(this, esimTransferStartSessionRequest));
        method.setMethodKey(30406);
        return doRead(method.build());
    }

    /**
     * The request and its ICCID must be present and the type must be 1 or 2. Type 1, which the
     * message calls add, also needs an activation code. Example: type 2 with an empty activation
     * code passes, while type 0 throws IllegalArgumentException.
     */
    @Override
    public final Task<Void> syncProfileCredential(SyncProfileCredentialRequest syncProfileCredentialRequest) {
        Preconditions.checkArgument(syncProfileCredentialRequest != null, "request can not be null.");
        Preconditions.checkNotEmpty(syncProfileCredentialRequest.getIccId(), "Profile IccId can not be null or empty.");
        Preconditions.checkArgument(syncProfileCredentialRequest.getRequestType() == 1 || syncProfileCredentialRequest.getRequestType() == 2, "Request type must be set in the request.");
        if (syncProfileCredentialRequest.getRequestType() == 1) {
            Preconditions.checkNotEmpty(syncProfileCredentialRequest.getActivationCode(), "activation code can not be empty or null if request type is add.");
        }
        TaskApiCall.Builder method = TaskApiCall.builder();
        method.setFeatures(
                com.google.android.gms.esim.TransferFeatures.esimTransferFeature);
        method.run(new zzaj(this, syncProfileCredentialRequest));
        method.setMethodKey(30404);
        return doRead(method.build());
    }
}
