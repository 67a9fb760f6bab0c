package app.callsettings.codes;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.analytics.SamsungAnalyticsLog;

/**
 * Reports call settings use to analytics with the codes of CallSettingsCodes: a screen by its menu
 * code, an item by its parent screen's code and its feature id. A key without the needed code is
 * not reported.
 */
public final class CallSettingsSetter {

    /** A screen is opened: its menu code becomes the current screen. */
    public void clearCallSetting(CallSettingsKey key) {
        String screenId = CallSettingsCodes.getMenuCode(key);
        if (screenId != null) {
            SamsungAnalyticsLog.logViewFlow(screenId);
        }
    }

    /** A screen is left: the screen it sits under becomes the current screen again. */
    public void setDefaultCallSetting(CallSettingsKey key) {
        String screenId = CallSettingsCodes.getParentCode(key);
        if (screenId != null) {
            SamsungAnalyticsLog.logViewFlow(screenId);
        }
    }

    /** An item is tapped on the screen it sits under. */
    public void setCallSetting(CallSettingsKey key) {
        String screenId = CallSettingsCodes.getParentCode(key);
        String featureId = CallSettingsCodes.getFeatureId(key);
        if (screenId != null && featureId != null) {
            SamsungAnalyticsLog.logEvent(screenId, featureId);
        }
    }

    /** A switch is turned on (1) or off (0). */
    public void setCallSettingFlag(CallSettingsKey key, boolean enabled) {
        String screenId = CallSettingsCodes.getParentCode(key);
        String featureId = CallSettingsCodes.getFeatureId(key);
        if (screenId != null && featureId != null) {
            SamsungAnalyticsLog.logEventWithValue(screenId, featureId, enabled ? 1 : 0);
        }
    }
}
