/*
 * Singleton that asks the telephony SDK to change a SIM slot's preferred network type and relays
 * the asynchronous outcome to the caller. The request is logged and the SDK is called with a
 * lambda. That lambda passes the SDK's success flag and error text to a static handler, which logs
 * again and calls the callback with the requested type.
 */
package app.networkmode;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;
import app.log.LogUtils;

public enum NetworkModeController {
    INSTANCE;

    /**
     * Built once, when the enum constant is first initialized, so AppContext must already hold a
     * context by then.
     */
    public SemTelephoneSDK telephonySdk = new SemTelephoneSDK(AppContext.getContext());

    public void setPreferredNetworkType(int simSlotIndex, int networkType, NetworkTypeCallback<Integer> callback) {
        LogUtils.logInfo("NetworkModeController", ">> setPreferredNetworkType: phoneId-%s, networkType-%s", simSlotIndex, networkType);
        this.telephonySdk.setPreferredNetworkType(simSlotIndex, networkType, (success, error) -> onPreferredNetworkTypeResult(simSlotIndex, networkType, callback, success, error));
    }

    public static void onPreferredNetworkTypeResult(int simSlotIndex, int networkType, NetworkTypeCallback callback, boolean success, String error) {
        LogUtils.logInfo("NetworkModeController", "<< setPreferredNetworkType: phoneId-%s, networkType-%s, success-%s, error-%s", simSlotIndex, networkType, success, error);
        callback.onResult(success, networkType, error);
    }

    public interface NetworkTypeCallback<T> {
        void onResult(boolean success, T value, String errorMessage);
    }
}
