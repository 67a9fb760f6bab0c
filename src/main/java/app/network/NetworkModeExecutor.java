/*
 * Keeps one network-mode use case per phone id in a process-wide enum singleton and sends
 * preferred-network-type requests to it. getUseCase builds a use case the first time a phone id is
 * asked for, through UseCaseFactory with this singleton as its callback, so results come back to
 * onResult. When one phone reports a result, each use case of another phone is handed the
 * reporting phone's use case and its own entry from pendingCallbackRefs. Both maps are plain
 * HashMaps with no locking.
 */
package app.network;

import app.log.LogUtils;
import app.networkmode.NetworkModeController;
import network.usecase.BaseUseCase;
import network.usecase.UseCaseFactory;

import java.util.HashMap;
import java.util.Map;

public enum NetworkModeExecutor implements BaseUseCase.Callback {
    INSTANCE;

    public Map<Integer, BaseUseCase> useCases = new HashMap<>();
    public Map<Integer, NetworkModeController.NetworkTypeCallback<Integer>>
            pendingCallbackRefs = new HashMap<>();

    private BaseUseCase createUseCase(int phoneId, Integer key) {
        return UseCaseFactory.createUseCase(this, phoneId);
    }

    /**
     * Example: phoneId 0 with a use case for phone 1 gives true, while the reporting phone's own
     * use case gives false.
     */
    public static boolean isOtherPhone(int phoneId, BaseUseCase useCase) {
        //  return false if useCase.getPhoneId() == phoneId
        return useCase.getPhoneId() != phoneId;
    }

    private void applyPendingCallback(int phoneId, BaseUseCase useCase) {
        // The first argument is looked up by the reporting phone's id and the second by the
        // receiving use case's own id, so HashMap.get yields null for either when no entry exists.
        useCase.applyNetworkType(useCases.get(phoneId), pendingCallbackRefs.get(useCase.getPhoneId()));
    }

    @Override
    public void onResult(int phoneId) {
        // Pass the result of this phone to the use cases of the other phones
        useCases.values().stream()
                .filter(useCase -> isOtherPhone(phoneId, useCase))
                .forEach(useCase -> applyPendingCallback(phoneId, useCase));
    }

    public final BaseUseCase getUseCase(int phoneId) {
        // Repeated calls for the same phone id return the same instance.
        BaseUseCase useCase = useCases.computeIfAbsent(phoneId, (key) -> createUseCase(phoneId, key));
        LogUtils.logInfo("NM.NetworkModeExecutor", "getUseCase: phoneId: %s", phoneId);
        return useCase;
    }

    public void initUseCase(int phoneId) {
        getUseCase(phoneId);
    }

    public void setPreferredNetworkMode(int phoneId, int networkType,
                                        NetworkModeController.NetworkTypeCallback<Integer> callback) {
        LogUtils.logInfo("NM.NetworkModeExecutor",
                "setPreferredNetworkMode: phoneId: %s, networkType: %s", phoneId, networkType);
        getUseCase(phoneId).setNetworkType(networkType, callback);
    }
}
