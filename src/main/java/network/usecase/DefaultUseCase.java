/*
 * Fallback strategy that binds the shared controller to one phone and keeps BaseUseCase's
 * setNetworkType; its applyNetworkType does nothing and never calls its callback.
 */
package network.usecase;

import app.networkmode.NetworkModeController;

public class DefaultUseCase extends BaseUseCase {

    public DefaultUseCase(int phoneId) {
        this.phoneId = phoneId;
        networkController = NetworkModeController.INSTANCE;
    }

    @Override
    public void applyNetworkType(BaseUseCase target, NetworkModeController.NetworkTypeCallback<Integer> callback) {

    }
}
