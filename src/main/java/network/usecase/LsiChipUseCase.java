/*
 * Sets preferred network types across slots using two static fields shared by every instance: the
 * phone chosen last and the type requested for it. setNetworkType marks this phone active. For
 * types where TuiUtilFeature.isSingleMaxTypeSupported is true, it parks the callback and notifies
 * the listener instead of applying the type. A later applyNetworkType on the active phone applies
 * the stored type with the parked callback. On any other phone, applyNetworkType either reports
 * the computed secondary type or applies it. Settings are written only after the controller
 * reports success.
 */
package network.usecase;

import android.content.Context;

import java.util.Optional;

import app.networkmode.NetworkModeController;

import app.telephony.TelephonyUtils;

import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import app.log.LogUtils;

import app.context.AppContext;

public class LsiChipUseCase extends BaseUseCase {
    public NetworkModeController.NetworkTypeCallback<Integer> networkTypeCallback;
    /**
     * Initialised once at class load from the device default for phone 0, then overwritten by
     * markActiveNetwork.
     */
    public static int networkType = NtModeUtil.getDeviceDefaultNetworkType(0);
    /**
     * Static, so when one instance marks itself active, every other instance's isActivePhone turns
     * false.
     */
    public static int selectedPhoneId = 0;

    public LsiChipUseCase(Callback callback, int phoneId) {
        this.phoneId = phoneId;
        networkController = NetworkModeController.INSTANCE;
        this.listener = callback;
    }

    @Override
    public void applyNetworkType(BaseUseCase target, NetworkModeController.NetworkTypeCallback<Integer> callback) {

        // Applies the type recorded by setNetworkType together with the callback parked by
        // notifyNetworkTypeInSubSlot, not the callback passed here.
        if (isActivePhone()) {
            doSetNetworkType(networkType, networkTypeCallback);
            return;
        }

        if (isNetworkTypeSynced()) {

            // Only a non-active phone reaches this point, because the active case returned above.
            if (!isActivePhone()) {
                listener.onResult(phoneId);
            }

            Optional.ofNullable(callback).ifPresent(this::reportNetworkType);
            return;
        }

        doSetNetworkType(getNetworkType(), callback);
    }

    @Override
    public void setNetworkType(int newNetworkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        markActiveNetwork(newNetworkType);

        if (TuiUtilFeature.isSingleMaxTypeSupported(newNetworkType)) {
            notifyNetworkTypeInSubSlot(newNetworkType, callback);
        } else {
            doSetNetworkType(newNetworkType, callback);
        }
    }

    public final Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Type for a non-active slot. With NR 5G multi-SIM support it is type 10 for a global
     * LTE/CDMA/GSM phone, otherwise type 9. Without that support it is type 0 if the slave slot
     * supports WCDMA, otherwise the literal 1.
     */
    public final int getNetworkType() {
        if (TuiUtilFeature.INSTANCE.isSupportNr5gForMultiSim()) {
            return NetworkModeFeatures.isGlobalLteCdmaGsm(phoneId) ? NtModeUtil.getNetworkModeType10() : NtModeUtil.getNetworkModeType9();
        } else {
            return NetworkModeFeatures.supportsWcdmaInSlave() ? NtModeUtil.getNetworkModeType0() : 1;
        }
    }

    public final boolean isActivePhone() {
        return selectedPhoneId == phoneId;
    }

    public final boolean isNetworkTypeSynced() {
        int dbNetworkMode = NtModeUtil.getPreferredNetworkModeValue(getContext(), phoneId);
        int networkType = getNetworkType();
        LogUtils.logInfo("LsiChipUseCase", "isSubNetworkTypeEqualWithDb : phoneId = %s, networkModeDb = %s, networkType = %s", phoneId, dbNetworkMode, networkType);
        // The controller call is skipped only if the stored value already matches and
        // SimUtils.isOpportunisticSimOnly also holds.
        return dbNetworkMode == networkType && SimUtils.isOpportunisticSimOnly();
    }

    private void reportNetworkType(NetworkModeController.NetworkTypeCallback<Integer> callback) {
        callback.onResult(true, getNetworkType(), null);
    }

    public final void notifyNetworkTypeInSubSlot(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        LogUtils.logInfo("LsiChipUseCase", "notifyToSetNetworkTypeInSubSlot : mPhoneId = %s, networkType = %s", phoneId, networkType);
        // The parked callback waits for applyNetworkType on the active phone and is dropped by the
        // next doSetNetworkType.
        networkTypeCallback = callback;
        listener.onResult(phoneId);
    }

    public final void markActiveNetwork(int newNetworkType) {
        selectedPhoneId = phoneId;
        networkType = newNetworkType;
    }

    public final void doSetNetworkType(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        LogUtils.logInfo("LsiChipUseCase", "setNetworkType : mPhoneId = %s, networkType = %s", phoneId, networkType);
        // Cleared before the request, so a parked callback is used at most once.
        networkTypeCallback = null;
        networkController.setPreferredNetworkType(phoneId, networkType, (success, result, message) -> onNetworkTypeSet(networkType, callback, success, result, message));
    }

    private void onNetworkTypeSet(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer result, String message) {
        if (success) {
            // Settings are written only after success, unlike BaseUseCase, which writes before the
            // request.
            TelephonyUtils.putPreferredNetworkMode(getContext().getContentResolver(), phoneId, networkType);
        }
        // Each non-active phone notifies the listener after every controller result, successful or
        // not, and before the callback runs.
        if (!isActivePhone()) {
            listener.onResult(phoneId);
        }
        Optional.ofNullable(callback).ifPresent(cb -> cb.onResult(success, result, message));
    }
}
