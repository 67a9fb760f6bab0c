package repository;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings.codes.CallSettingsCodes;
import app.feature.CallSettingsMenuFeature;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The related-settings links under a call settings screen, one constant per relative-link
 * preference key. A link opens call settings at its setting; links whose setting is not offered
 * on this device are left out.
 */
public enum SettingsLink {
    // The answering screen's link opens the flip options, as CallSettingsActivity's
    // from_relative_link_flip_option extra names it.
    ANSWERING_AND_ENDING_CALLS_RELATIVE_LINK(
            new RelativeSetting(CallSettingsKey.FLIP_OPTIONS, CallSettingsMenuFeature.FLIP_OPTIONS,
                    StringRes.ctk_flip_options)),
    OTHER_CALL_SETTINGS_RELATIVE_LINK();

    private final List<RelativeSetting> settings;

    SettingsLink(RelativeSetting... settings) {
        this.settings = Arrays.asList(settings);
    }

    public List<RelativeSetting> getAvailableSettings() {
        List<RelativeSetting> available = new ArrayList<>();
        for (RelativeSetting setting : settings) {
            if (setting.feature.isEnabled(null)) {
                available.add(setting);
            }
        }
        return available;
    }

    /** One link: the setting it opens, the feature that offers it and its title. */
    public static final class RelativeSetting {
        private final CallSettingsKey key;
        private final CallSettingsMenuFeature feature;
        private final int resourceId;

        public RelativeSetting(CallSettingsKey key, CallSettingsMenuFeature feature, int resourceId) {
            this.key = key;
            this.feature = feature;
            this.resourceId = resourceId;
        }

        public CallSettingsKey getKey() {
            return key;
        }

        public int getResourceId() {
            return resourceId;
        }

        /** The analytics screen the link is on: the menu code of the setting's parent. */
        public String getCode() {
            return CallSettingsCodes.getParentCode(key);
        }

        /** The analytics event of the link: the setting's feature id. */
        public String getDetailCode() {
            return CallSettingsCodes.getFeatureId(key);
        }
    }
}
