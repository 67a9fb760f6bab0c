/*
 * Chooses a network-type strategy for a phone by testing modem features in a fixed order. The
 * order is isMtkModemNo5g, then isSipcModem, then isSipcOrMtkOff, then isDefaultModemMode, and the
 * first match wins.
 */
package network.usecase;

import app.carrier2.NetworkModeFeatures;

public class UseCaseFactory {
    public static BaseUseCase createUseCase(BaseUseCase.Callback listener, int phoneId) {
        if (NetworkModeFeatures.isMtkModemNo5g()) {
            return new MtkChipUseCase(listener, phoneId);
        }
        if (NetworkModeFeatures.isSipcModem()) {
            return new QcomMappingUseCase(listener, phoneId);
        }
        if (NetworkModeFeatures.isSipcOrMtkOff()) {
            return new LsiChipUseCase(listener, phoneId);
        }
        if (NetworkModeFeatures.isDefaultModemMode()) {
            return new DefaultUseCase(phoneId);
        }
        // Reached only when none of the four feature checks matches.
        throw new UnsupportedOperationException("There's no OperatorUseCase can be created!");
    }

}
