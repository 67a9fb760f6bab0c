/*
 * Sets preferred network types on devices handled by the isSipcModem branch of UseCaseFactory.
 * setNetworkType applies the same LTE-preferred and WCDMA-in-slave rules as the MTK variant,
 * without its China-specific checks. When both slots are chosen, this phone's requested type and
 * the other slot's secondary type are written to settings, but only this phone gets a controller
 * request. applyNetworkType does nothing and the listener is never called. Every callback receives
 * the controller's values unchanged, and a null callback is skipped.
 */
package network.usecase;

import android.content.Context;

import java.util.Optional;

import app.networkmode.NetworkModeController;

import app.telephony.TelephonyUtils;

import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;

import app.log.LogUtils;

import app.context.AppContext;

public class QcomMappingUseCase extends BaseUseCase {

    public QcomMappingUseCase(Callback callback, int phoneId) {
        this.phoneId = phoneId;
        networkController = NetworkModeController.INSTANCE;
        this.listener = callback;
    }

    @Override
    public void applyNetworkType(BaseUseCase target, NetworkModeController.NetworkTypeCallback<Integer> callback) {
    }

    @Override
    public void setNetworkType(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        if (shouldSetInBothSlots(networkType)) {
            setNetworkTypeOnBothSlots(networkType, callback);
        } else {
            setNetworkTypeOnPhone(networkType, callback);
        }
    }

    /**
     * Example: type 9, 12 or 11 returns true. If the slave slot lacks WCDMA, type 0 returns true
     * while type 1 falls through to false.
     */
    public final boolean shouldSetInBothSlots(int networkType) {
        if (networkType == NtModeUtil.getNetworkModeType9()
                || networkType == NtModeUtil.getNetworkModeType12()
                || networkType == 11) {
            LogUtils.logInfo("QcomMappingUseCase", "checkSetPreferredNetworkModeInMultiSlot : When LTE preferred mode is selected, should set network mode in both slot.");
            return true;
        }

        if (!NetworkModeFeatures.supportsWcdmaInSlave() && networkType != 1) {
            LogUtils.logInfo("QcomMappingUseCase", "checkSetPreferredNetworkModeInMultiSlot : Because dut doesn't support wcdma in salve slot, should set network mode in both slot.");
            return true;
        }

        return false;
    }

    public final Context getContext() {
        return AppContext.getContext();
    }

    public final void setNetworkTypeOnPhone(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        TelephonyUtils.putPreferredNetworkMode(getContext().getContentResolver(), phoneId, networkType);
        networkController.setPreferredNetworkType(phoneId, networkType, (success, errorCode, message) -> dispatchOptionalResult(callback, success, errorCode, message));
    }

    public final void setNetworkTypeOnBothSlots(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        // The other slot gets type 0 if the slave slot supports WCDMA, otherwise 1, whatever type
        // was requested here.
        int secondarySimType = NetworkModeFeatures.supportsWcdmaInSlave() ? NtModeUtil.getNetworkModeType0() : 1;
        TelephonyUtils.putPreferredNetworkMode(getContext().getContentResolver(), phoneId, networkType);
        // 1 ^ phoneId is the other slot: phone 0 writes slot 1 and phone 1 writes slot 0.
        TelephonyUtils.putPreferredNetworkMode(getContext().getContentResolver(), 1 ^ phoneId, secondarySimType);
        // Only this phone's type is sent to the controller; the other slot's value is written to
        // settings only.
        networkController.setPreferredNetworkType(phoneId, networkType, (success, errorCode, message) -> dispatchOptionalCallbackResult(callback, success, errorCode, message));
    }

    private static void dispatchResult(NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer errorCode, String message) {
        callback.onResult(success, errorCode, message);
    }

    /**
     * Both optional wrappers skip a null callback; they differ only in which identical helper they
     * delegate to.
     */
    private static void dispatchOptionalResult(NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer errorCode, String message) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchResult(cb, success, errorCode, message));
    }

    private static void dispatchCallbackResult(NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer errorCode, String message) {
        callback.onResult(success, errorCode, message);
    }

    private static void dispatchOptionalCallbackResult(NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer errorCode, String message) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchCallbackResult(cb, success, errorCode, message));
    }
}
