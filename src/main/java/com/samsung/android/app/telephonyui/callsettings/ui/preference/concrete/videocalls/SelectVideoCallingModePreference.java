/*
 * Drop-down preference that picks a video calling mode, keeps it as an int in the call settings
 * data store under its key, and mirrors it to the spinner, the summary and one sibling listener.
 * The constructor fills the list through initEntries, which names entry 0 after the
 * com.google.android.apps.tachyon package. A user pick goes through onModeChanged, which writes
 * the store and calls updateValue; query repeats that refresh and also sets the enabled state.
 * addSiblingChangeListener must run before updateValue, since notifySiblingChanged uses the
 * listener without a null check.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference;

import app.log.LogUtils;

import app.res.ArrayIds;
import app.res.StringRes;

import app.util2.PackageUtil;
import app.util2.StorageUtil;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import java.util.Arrays;

import app.carrier2.ImsFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;

import app.callbacks.Queryable;
import app.callbacks.SiblingChangeRegistry;

public class SelectVideoCallingModePreference extends CustomDropDownPreference implements Queryable, SiblingChangeRegistry {

    /**
     * Holds one listener; a later addSiblingChangeListener call replaces it.
     */
    public SiblingChangeRegistry.SiblingChangeListener listener;
    public CallSettingsDataStore preferenceStore = CallSettingsApi.getInstance().getDataStore();

    public SelectVideoCallingModePreference(Context context) {
        super(context);
        initEntries();
    }

    public static String[] createEntries(int size) {
        return new String[size];
    }

    public static String[] createEntryValues(int size) {
        return new String[size];
    }

    @Override
    public void dispatchSiblingChanged(Preference preference, Object newValue, boolean isChecked) {
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Below major version 172 the generic label is used. At exactly 172 the generic label is used
     * only if the package's MainActivity component is enabled, otherwise the app-disabled label.
     * Above 172 the installed app's own label is used; for example, 180 returns
     * PackageUtil.getAppLabel.
     */
    public final String getModeLabel(int majorVersion) {
        LogUtils.logInfo("CU.SelectVideoCallingModePreference", "getLabel / majorVersion=%s", majorVersion);
        if (majorVersion < 172) {
            return getContext().getResources().getString(StringRes.video_calling_label);
        } else if (majorVersion == 172) {
            boolean appEnabled = PackageUtil.isComponentEnabled("com.google.android.apps.tachyon", "com.google.android.apps.tachyon.MainActivity");
            LogUtils.logInfo("CU.SelectVideoCallingModePreference", "getLabel enabled / appEnabled=%s", appEnabled);
            if (appEnabled) {
                return getContext().getResources().getString(StringRes.video_calling_label);
            } else {
                return getContext().getResources().getString(StringRes.video_calling_label_app_disabled);
            }
        } else {
            return PackageUtil.getAppLabel("com.google.android.apps.tachyon");
        }
    }

    /* Maps a stored mode value to its position in the drop-down list. */
    public final int mapSelectionIndex(int value) {
        // Stored 1 maps to position 0, stored 0 to position 2, and anything else, including the
        // default 2, to position 1.
        if (value == 0) {
            return 2;
        } else if (value == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    public final void initEntries() {
        String[] entries;
        String[] entryValues;

        Resources resources = getContext().getResources();
        String duoLabel = PackageUtil.getAppLabel("com.google.android.apps.tachyon");
        String versionName = PackageUtil.getAppVersionName("com.google.android.apps.tachyon");
        String modeLabel;

        // Example: version name "173.4.2" splits on the dot to "173", so getModeLabel(173) is
        // used; the first segment must be a plain integer or Integer.valueOf throws
        // NumberFormatException. With no version name, the app label is used, or the generic label
        // when that is empty too.
        if (!TextUtils.isEmpty(versionName)) {
            modeLabel = getModeLabel(Integer.valueOf(versionName.split("\\.")[0].toString()));
        } else {
            if (TextUtils.isEmpty(duoLabel)) {
                modeLabel = getContext().getResources().getString(StringRes.video_calling_label);
            } else {
                modeLabel = duoLabel;
            }
        }
        // Both branches pair the label array with the int value array converted to strings, then
        // overwrite entry 0 with modeLabel. The no-popup list also gets the VZW text in entry 1
        // when VZW is the current operator and there are at least two entries.
        if (TuiFunctionFeature.INSTANCE.noPopupDuo) {
            LogUtils.logInfo("CU.SelectVideoCallingModePreference", "inflateVideoCallingMode nopopup state ");

            entries = resources.getStringArray(ArrayIds.video_calling_mode_nopopup_entries);
            entryValues = Arrays.stream(resources.getIntArray(ArrayIds.video_calling_mode_nopopup_values))
                    .mapToObj(String::valueOf).toArray(SelectVideoCallingModePreference::createEntries);

            if (entries.length > 1 && SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()) {
                entries[1] = resources.getString(StringRes.video_calling_mode_vzw);
            }
            entries[0] = modeLabel;

            setEntries(entries);
            setEntryValues(entryValues);
        } else {

            entries = resources.getStringArray(ArrayIds.video_calling_mode_entries);
            entryValues = Arrays.stream(resources.getIntArray(ArrayIds.video_calling_mode_values))
                    .mapToObj(String::valueOf).toArray(SelectVideoCallingModePreference::createEntryValues);

            entries[0] = modeLabel;

            setEntries(entries);
            setEntryValues(entryValues);
        }

        setOnPreferenceChangeListener(this::onModeChanged);
    }

    public final boolean onModeChanged(Preference preference, Object newValue) {
        LogUtils.logInfo("CU.SelectVideoCallingModePreference", "onPreferenceChanged object : %s", newValue);
        // newValue is the chosen entry value string, such as "1". Returning false keeps the
        // framework from applying it itself, because updateValue reads the stored value back and
        // sets it.
        int value = Integer.parseInt((String) newValue);

        preferenceStore.putInt(getKey(), value);
        updateValue();
        return false;
    }

    public final void notifySiblingChanged(int value) {
        // isChecked is true only for mode 1, and the new value argument is always null.
        listener.notifySiblingChanged(this, null, value == 1);
    }

    public final void setPrevItemSelection(int value) {
        LogUtils.logInfo("CU.SelectVideoCallingModePreference", "setPrevItemSelection value : " + value);
        if (getSpinner() != null) {
            getSpinner().setSelection(mapSelectionIndex(value));
        }
    }

    public final void updateEnabled() {
        setEnabled(ImsFeature.INSTANCE.isPsvtAvailable());
    }

    public final void updateSummary() {
        if (getEntry() != null) {
            setSummary(getEntry());
        }
    }

    public final void updateValue() {
        // Falls back to 2 when nothing is stored for this key.
        int value = preferenceStore.getInt(getKey(), 2);
        LogUtils.logInfo("CU.SelectVideoCallingModePreference", "updateValue = %s, getKey() = %s", value, getKey());

        // One-time override: when the test file exists and the "make_test_folder" system setting
        // is unset (-1), the setting is written as 0 and mode 1 is shown. Later calls see 0 and
        // skip this. The override is never written to the data store.
        if (StorageUtil.isDuoTestFileExisting()) {
            if (Settings.System.getInt(getContext().getContentResolver(), "make_test_folder", -1) == -1) {
                Settings.System.putInt(getContext().getContentResolver(), "make_test_folder", 0);
                value = 1;
            }
        }

        // The spinner is moved before the value is set so the visible item matches.
        // setPrevItemSelection does nothing while no spinner is bound.
        setPrevItemSelection(value);
        setValue(String.valueOf(value));
        notifySiblingChanged(value);

        updateSummary();
    }

    @Override
    public void query() {
        LogUtils.logInfo("CU.SelectVideoCallingModePreference", "onFragmentResumed");
        updateValue();
        updateSummary();
        updateEnabled();
    }
}
