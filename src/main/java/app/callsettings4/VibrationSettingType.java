/*
 * Ties each vibration setting to a preference key, a raw settings key taken from
 * CallSettingsDataKey, and a CallSettingsKey. UNKNOWN is built with the two-argument constructor,
 * so its settingsKey stays null and callers of getSettingsKey must handle a null result for it.
 */
package app.callsettings4;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

public enum VibrationSettingType {
    PHONE_VIBRATION("phone_vibration_pattern", CallSettingsDataKey.DB_SETTINGS_VIBRATION_FORCED_FOR_KNOX.rawKey, CallSettingsKey.VIBRATION_PATTERN),
    VIBRATION_WHEN_RINGING("vibrate_when_ringing", CallSettingsDataKey.DB_SETTINGS_VIBRATION_WHEN_RINGING_FORCED_FOR_KNOX.rawKey, CallSettingsKey.VIBRATE_WHILE_RINGING),
    UNKNOWN("", "");
    
    public final String prefKey;
    public final String rawKey;
    /**
     * Not final, unlike the two keys above, and left null by the two-argument constructor.
     */
    public CallSettingsKey settingsKey;

    private VibrationSettingType(String prefKey, String rawKey) {
        this.prefKey = prefKey;
        this.rawKey = rawKey;
    }

    private VibrationSettingType(String prefKey, String rawKey, CallSettingsKey callSettingsKey) {
        this.prefKey = prefKey;
        this.rawKey = rawKey;
        this.settingsKey = callSettingsKey;
    }

    public CallSettingsKey getSettingsKey() {
        return this.settingsKey;
    }

    public String getRawKey() {
        return this.rawKey;
    }

    public String getPrefKey() {
        return this.prefKey;
    }
}
