/*
 * Copies enterprise app restrictions set for the com.android.settings package into one
 * Settings.Secure integer per VibrationSettingType. setRestrictions fetches the restriction bundle
 * and resets every type's secure value to 0. It then writes 0, 1 or 2 for each type whose pref key
 * appears in the bundle, based on that entry's hide and grayout flags.
 */
package app.restriction;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.knox.SemEnterpriseDeviceManager;

import app.callsettings4.VibrationSettingType;
import app.log.LogUtils;

import java.util.Optional;
import java.util.stream.Stream;

public class RestrictionConfigManager {
    public final Context context;

    public RestrictionConfigManager(final Context context) {
        this.context = context;
    }

    public static Bundle getApplicationRestrictions(SemEnterpriseDeviceManager dm) {
        return dm.getApplicationRestrictions("com.android.settings");
    }

    public static boolean hasRestriction(Bundle bundle, VibrationSettingType type) {
        return bundle.containsKey(type.getPrefKey());
    }

    private void applyRestriction(Bundle bundle, VibrationSettingType type) {
        applySettingFromBundle(bundle, type);
    }

    /**
     * Returns null both when dm is null and when the device manager returns no bundle, because
     * Optional.map turns a null result into empty.
     */
    public final Bundle getRestrictionsBundle(SemEnterpriseDeviceManager dm) {
        return Optional.ofNullable(dm)
                .map(RestrictionConfigManager::getApplicationRestrictions)
                .orElse(null);
    }

    // 2 = hidden, 1 = grayed out, 0 = no restriction
    public final int computeState(boolean hide, boolean grayout) {
        // hide is checked first, so hide and grayout both true give 2.
        if (hide) return 2;
        if (grayout) return 1;
        return 0;
    }

    private void clearSetting(VibrationSettingType type) {
        Settings.Secure.putInt(context.getContentResolver(), type.getRawKey(), 0);
    }

    public void setRestrictions() {
        final Bundle bundle = getRestrictionsBundle(SemEnterpriseDeviceManager.getInstance(context));
        // A missing bundle leaves the current secure values untouched, while an empty one still
        // clears them all below.
        if (bundle == null) return;

        LogUtils.logInfo("CU.RestrictionConfigManager", "setRestrictions: " + bundle.toString());

        clearAllSettings();

        if (bundle.isEmpty()) return;

        Stream.of(VibrationSettingType.values())
                .filter(type -> hasRestriction(bundle, type))
                .forEach(type -> applyRestriction(bundle, type));
    }

    public final void clearAllSettings() {
        Stream.of(VibrationSettingType.values()).forEach(this::clearSetting);
    }

    public final void applySettingFromBundle(Bundle bundle, VibrationSettingType type) {
        final Bundle data = bundle.getBundle(type.getPrefKey());
        // A key whose value is not a nested Bundle is skipped and keeps the 0 written by
        // clearAllSettings; absent hide or grayout flags read as false.
        if (data == null) return;

        final boolean hide = data.getBoolean("hide");
        final boolean grayout = data.getBoolean("grayout");

        final int state = computeState(hide, grayout);
        Settings.Secure.putInt(context.getContentResolver(), type.getRawKey(), state);
    }
}
