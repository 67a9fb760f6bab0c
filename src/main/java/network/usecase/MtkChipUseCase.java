/*
 * Sets preferred network types on MTK-based devices. Every path writes the type to settings
 * storage before asking the controller to apply it on this phone. setNetworkType uses
 * shouldSetInBothSlots to choose between two paths. The both-slots path notifies the listener
 * after a successful result. The single-phone path reports the requested type back to the
 * callback. applyNetworkType ignores its target and applies the secondary-slot type, which is type
 * 0 when the slave slot supports WCDMA and otherwise 1. Every callback is optional.
 */
package network.usecase;

import android.content.Context;

import java.util.Optional;

import app.networkmode.NetworkModeController;

import app.telephony.TelephonyUtils;

import app.carrier.CarrierOperator;

import app.carrier2.SalesCodeFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;

import app.log.LogUtils;

import app.context.AppContext;

public class MtkChipUseCase extends BaseUseCase {

    public MtkChipUseCase(Callback callback, int phoneId) {
        this.phoneId = phoneId;
        networkController = NetworkModeController.INSTANCE;
        this.listener = callback;
    }

    @Override
    public void applyNetworkType(BaseUseCase target, NetworkModeController.NetworkTypeCallback<Integer> callback) {

        int networkType = NetworkModeFeatures.supportsWcdmaInSlave() ? NtModeUtil.getNetworkModeType0() : 1;
        TelephonyUtils.putPreferredNetworkMode(getContext().getContentResolver(), phoneId, networkType);

        networkController.setPreferredNetworkType(getPhoneId(), networkType, (success, errorCode, message) -> dispatchOptionalResult(callback, success, errorCode, message));
    }

    @Override
    public void setNetworkType(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        if (shouldSetInBothSlots(networkType)) {
            setNetworkTypeWithCallback(networkType, callback);
        } else {
            setNetworkTypeOnPhone(networkType, callback);
        }
    }

    /**
     * Checks run in order and the first decisive one wins. In China on an MTK modem, the default
     * data phone returns false before the LTE rules are considered. For example, phone 1 that is
     * not the default data phone, asked for type 0, with a CHINA_CU SIM in slot 1 and a CHINA_CMCC
     * SIM in slot 0, returns true.
     */
    public final boolean shouldSetInBothSlots(int networkType) {
        if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() && NetworkModeFeatures.ModemType.MTK.isEnabled()) {
            if (TelephonyUtils.getDefaultDataPhoneId() == phoneId) {
                return false;
            }

            if (networkType == NtModeUtil.getNetworkModeType0()
                    && CarrierOperator.CHINA_CU.isSimInserted(phoneId)
                    && CarrierOperator.CHINA_CMCC.isSimInserted(1 ^ phoneId)) {
                return true;
            }
        }

        // Types 9, 12 and the literal 11 are treated as LTE-preferred and return true in any
        // country.
        if (networkType == NtModeUtil.getNetworkModeType9()
                || networkType == NtModeUtil.getNetworkModeType12()
                || networkType == 11) {
            LogUtils.logInfo("MtkChipUseCase", "checkSetPreferredNetworkModeInMultiSlot : When LTE preferred mode is selected, should set network mode in both slot.");
            return true;
        }

        // When the slave slot lacks WCDMA, every type except 1 returns true; for example type 0
        // returns true and type 1 returns false.
        if (!NetworkModeFeatures.supportsWcdmaInSlave() && networkType != 1) {
            LogUtils.logInfo("MtkChipUseCase", "checkSetPreferredNetworkModeInMultiSlot : Because dut doesn't support wcdma in salve slot, should set network mode in both slot.");
            return true;
        }

        return false;
    }

    public final Context getContext() {
        return AppContext.getContext();
    }

    public final void setNetworkTypeOnPhone(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        TelephonyUtils.putPreferredNetworkMode(getContext().getContentResolver(), phoneId, networkType);
        // The callback receives the requested networkType in place of the controller's result
        // value.
        networkController.setPreferredNetworkType(phoneId, networkType, (success, errorCode, message) -> dispatchOptionalResultWithType(callback, networkType, success, errorCode, message));
    }

    public final void setNetworkTypeWithCallback(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {
        TelephonyUtils.putPreferredNetworkMode(getContext().getContentResolver(), phoneId, networkType);
        networkController.setPreferredNetworkType(phoneId, networkType, (success, errorCode, message) -> onNetworkTypeSet(callback, success, errorCode, message));
    }

    private void onNetworkTypeSet(NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer errorCode, String message) {
        if (success) {
            // The listener is notified only on success, and before the callback runs.
            listener.onResult(phoneId);
        }
        Optional.ofNullable(callback).ifPresent(cb -> dispatchCallbackResult(cb, success, errorCode, message));
    }

    /**
     * Identical to dispatchCallbackResult; it is used through dispatchOptionalResult.
     */
    private static void dispatchResult(NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer errorCode, String message) {
        callback.onResult(success, errorCode, message);
    }

    private static void dispatchOptionalResult(NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer errorCode, String message) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchResult(cb, success, errorCode, message));
    }

    // Reports the requested network type instead of the value returned by the controller
    private static void dispatchResultWithType(NetworkModeController.NetworkTypeCallback<Integer> callback, int networkType, boolean success, Integer errorCode, String message) {
        callback.onResult(success, networkType, message);
    }

    private static void dispatchOptionalResultWithType(NetworkModeController.NetworkTypeCallback<Integer> callback, int networkType, boolean success, Integer errorCode, String message) {
        Optional.ofNullable(callback).ifPresent(cb -> dispatchResultWithType(cb, networkType, success, errorCode, message));
    }

    private static void dispatchCallbackResult(NetworkModeController.NetworkTypeCallback<Integer> callback, boolean success, Integer errorCode, String message) {
        callback.onResult(success, errorCode, message);
    }
}
