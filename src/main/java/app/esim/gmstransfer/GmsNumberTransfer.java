package app.esim.gmstransfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.esim.EsimTransferCancellationSignal;
import com.google.android.gms.esim.ProfileTransferCredential;
import com.google.android.gms.esim.ProfileTransferData;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager;

import app.log.LogUtils;

/**
 * Number transfer through Play services' eSIM transfer service. The session state (cancellation
 * signal, in-progress and ready flags, availability) lives in EmbeddedSlotManager; the transfer
 * token is kept in this class's preferences. Play services is a host this build does not carry:
 * without its package the transfer counts as unavailable and credential requests fail.
 */
public final class GmsNumberTransfer {
    private static final String TAG = "NU.GmsNumberTransfer";
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String PREFS = "gms_number_transfer";
    private static final String KEY_TOKEN = "transfer_token";

    /** Result of a transfer session request. */
    public interface TransferCallback {
        void onSuccess();

        void onCanceled();

        void onFailure();
    }

    /** Result of a profile transfer credential request. */
    public interface CredentialCallback {
        void onSuccess(ProfileTransferCredential credential);

        void onCanceled();

        void onFailure();
    }

    private GmsNumberTransfer() {
    }

    /** Starts from a clean state: no ready transfer and no session signal. */
    public static void initialize(Context context) {
        EmbeddedSlotManager manager = EmbeddedSlotManager.getInstance();
        manager.setGmsTransferReady(false);
        manager.setCancellationSignal(null);
        updateEsimTransferAvailable(context);
    }

    /** Records whether the transfer service can be used, for settings and for setup alike. */
    public static void updateEsimTransferAvailable(Context context) {
        boolean available = isServiceAvailable(context);
        LogUtils.logInfo(TAG, "updateEsimTransferAvailable() available: %s", available);
        EmbeddedSlotManager.getInstance().setGmsAvailableOnSettings(available);
        EmbeddedSlotManager.getInstance().setSetupWizardAvailable(available);
    }

    /** A carrier is transferable when its profile reports no transfer failure. */
    public static boolean isCarrierTransferable(Context context, int transferFailureType, int carrierId) {
        return transferFailureType == 0 && carrierId > 0;
    }

    public static void retrieveProfileTransferCredential(Context context, ProfileTransferData data,
            CredentialCallback callback) {
        requestCredential(context, data, callback);
    }

    public static void retrieveProfileTransferCredentialWithVerification(Context context,
            ProfileTransferData data, CredentialCallback callback) {
        requestCredential(context, data, callback);
    }

    private static void requestCredential(Context context, ProfileTransferData data,
            CredentialCallback callback) {
        EsimTransferCancellationSignal signal = EmbeddedSlotManager.getInstance().getCancellationSignal();
        if (signal != null && signal.isCanceled()) {
            callback.onCanceled();
            return;
        }
        // No transfer service to ask: the request fails, with or without profile data.
        LogUtils.logError(TAG, "retrieveProfileTransferCredential() transfer service unavailable, data: %s",
                data != null);
        callback.onFailure();
    }

    /** Opens a session for the QR deep link; endTransferSession closes it. */
    public static void startCancellableTransferSession(Context context, String qrDeepLinkUrl) {
        EmbeddedSlotManager manager = EmbeddedSlotManager.getInstance();
        manager.setQrDeepLinkUrl(qrDeepLinkUrl);
        manager.setCancellationSignal(new EsimTransferCancellationSignal());
        manager.setInProgress(true);
        manager.setGmsTransferReady(isServiceAvailable(context));
    }

    public static void storeTransferToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /** Cancels the open session, if any, and forgets its token. */
    public static void endTransferSession(Context context) {
        EmbeddedSlotManager manager = EmbeddedSlotManager.getInstance();
        EsimTransferCancellationSignal signal = manager.getCancellationSignal();
        if (signal != null) {
            signal.cancel();
        }
        manager.setCancellationSignal(null);
        manager.setInProgress(false);
        manager.setGmsTransferReady(false);
        if (context != null) {
            prefs(context).edit().remove(KEY_TOKEN).apply();
        }
    }

    private static boolean isServiceAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
