/*
 * Base for per-modem strategies that set a phone's preferred network type. Subclasses fill in
 * phoneId, the controller and the listener, and implement applyNetworkType. The default
 * setNetworkType writes the mode to settings storage first, then asks the controller to apply it
 * and forwards the outcome to an optional callback.
 */
package network.usecase;

import java.util.Optional;

import app.networkmode.NetworkModeController;

import app.telephony.TelephonyUtils;

import app.context.AppContext;

public abstract class BaseUseCase {

    /**
     * Subclasses invoke it with their own phoneId.
     */
    public interface Callback {
        void onResult(int phoneId);
    }

    public Callback listener;
    public NetworkModeController networkController;
    public int phoneId;

    public abstract void applyNetworkType(BaseUseCase targetUseCase, NetworkModeController.NetworkTypeCallback<Integer> callback);

    public int getPhoneId() {
        return phoneId;
    }

    public void setNetworkType(int networkType, NetworkModeController.NetworkTypeCallback<Integer> callback) {

        TelephonyUtils.putPreferredNetworkMode(AppContext.getContext().getContentResolver(), phoneId, networkType);
        // A null callback is tolerated, and the controller's three values are passed on unchanged.
        networkController.setPreferredNetworkType(phoneId, networkType, (success, result, message) -> Optional.ofNullable(callback).ifPresent(cb -> cb.onResult(success, result, message)));
    }
}
