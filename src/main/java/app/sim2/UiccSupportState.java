package app.sim2;

import app.carrier2.DeviceFeatures;

/**
 * Whether the eUICC reports its ports (multiple enabled profiles): SlotMappingManager maps the
 * ports that DeviceInfo names when it does, and port 0 (the fallback) when it does not.
 */
public enum UiccSupportState {
    SUPPORTED,
    UNSUPPORTED;

    public static UiccSupportState getCurrent() {
        return DeviceFeatures.INSTANCE.euiccMep ? SUPPORTED : UNSUPPORTED;
    }

    public boolean isCurrent() {
        return this == getCurrent();
    }
}
