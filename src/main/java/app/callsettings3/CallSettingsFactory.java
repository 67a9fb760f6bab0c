/*
 * Chooses the category builder from the device voice-capable flag: CallSettingsLoader when it is
 * set, otherwise DefaultCallSettingsCategories. The Optional returned is never empty.
 */
package app.callsettings3;

import java.util.Optional;

import app.carrier2.TuiFunctionFeature;

public class CallSettingsFactory {

    public static Optional<CallSettingsCategories> create() {
        CallSettingsCategories callSettingsCategories;
        if (TuiFunctionFeature.INSTANCE.voiceCapable) {
            callSettingsCategories = new CallSettingsLoader();
        } else {
            callSettingsCategories = new DefaultCallSettingsCategories();
        }
        return Optional.of(callSettingsCategories);
    }
}
