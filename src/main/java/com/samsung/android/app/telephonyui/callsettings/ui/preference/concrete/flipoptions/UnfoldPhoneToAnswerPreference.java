/*
 * A switch preference for answering calls by unfolding the phone, mirrored from its own data store
 * key (default off) on attach and on each query() call. Its change listener logs the change
 * through the superclass and shows a short toast when turning it on meets an active screen call
 * setting. The change is accepted in every case.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.res.StringRes;

import app.feature.CallSettingsMenuFeatureUtils;

import app.carrier2.TuiFunctionFeature;

import app.callbacks.Queryable;

public class UnfoldPhoneToAnswerPreference extends LoggingSwitchPreferenceCompat implements Queryable {
    public UnfoldPhoneToAnswerPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onScreenCallChanged);
    }

    /**
     * The toast shows only when all three conditions hold: screen calls are supported, the new
     * value is on, and the stored screen call value is on. That stored value uses the feature
     * default when nothing is stored and counts as false when there is no data store. Any other
     * case returns true early without a toast.
     */
    public boolean onScreenCallChanged(Preference preference, Object newValue) {
        super.onPreferenceChange(preference, newValue);
        if (!CallSettingsMenuFeatureUtils.isSupportScreenCalls() || !((Boolean) newValue).booleanValue() || !(getPreferenceDataStore() != null ? getPreferenceDataStore().getBoolean(CallSettingsDataKey.SCREEN_CALL.name(), TuiFunctionFeature.INSTANCE.defaultOnBixbyTextCall) : false)) {
            return true;
        }
        Toast.makeText(getContext(), StringRes.unfoldToAnswerScreenCallToast, Toast.LENGTH_SHORT).show();
        return true;
    }

    public final void syncCheckedState() {
        boolean dataStoreState = getPreferenceDataStore().getBoolean(getKey(), false);
        if (dataStoreState != isChecked()) {
            setChecked(dataStoreState);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        syncCheckedState();
    }

    @Override
    public void query() {
        syncCheckedState();
    }
}
