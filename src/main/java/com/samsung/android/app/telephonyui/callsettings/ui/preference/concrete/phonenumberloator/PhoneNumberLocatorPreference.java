/*
 * A clickable preference that shows phone number locator as on or off and opens its settings
 * screen. query registers it as a listener on the shared call settings data store and refreshes
 * the summary; dismiss removes the listener again. When PHONE_NUMBER_LOCATOR changes in the store,
 * the summary is recomputed. When both CallBlockingUtils checks pass, the summary is forced to
 * off, and a click shows a confirmation dialog anchored to the bound row instead of launching the
 * settings activity.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.phonenumberloator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;
import app.res.StringRes;

import calls.settings.CallBlockingUtils;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

/**
 * Phone number locator UI implementation.
 */
public class PhoneNumberLocatorPreference extends LoggingPreference implements Queryable,
    Dismissable, CallSettingsDataStore.Listener {
    /**
     * A single store taken from the CallSettingsApi singleton at construction. Listener
     * registration and removal both go through it.
     */
    public final CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
    /**
     * Holds the row view from the latest bind. It is null until the first bind and is passed to
     * the confirmation dialog.
     */
    public View rootView;

    public PhoneNumberLocatorPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    @Override
    public void dismiss() {
        unregisterListener();
    }

    /**
     * Callback when a value of the call settings data store was changed.
     * @param dataStore updated data store
     * @param keyName changed key name {@link CallSettingsDataKey#name()}
     */
    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String keyName) {
        LogUtils.logInfo("CU.PhoneNumberLocatorPreference",
            "onCallSettingsDataStoreChanged %s" + keyName);
        // valueOf throws IllegalArgumentException for any key name that is not a
        // CallSettingsDataKey constant, so every key reported by the store must be one.
        CallSettingsDataKey phoneNumberLocatorOnOffKey = CallSettingsDataKey.valueOf(keyName);
        if (CallSettingsDataKey.PHONE_NUMBER_LOCATOR.equals(phoneNumberLocatorOnOffKey)) {
            // Changes to other keys are ignored.
            updateSummary();
        }
    }

    public final int getSummaryResId(boolean flag) {
        return flag ? StringRes.phone_number_locator_on : StringRes.phone_number_locator_off;
    }

    public final void registerListener() {
        dataStore.addChangeListener(this);
    }

    public final void unregisterListener() {
        dataStore.removeChangeListener(this);
    }

    public final void updateSummary() {
        if (CallBlockingUtils.isFirewallAppInstalled()
            && CallBlockingUtils.isFirewallAppAbsent()) {
            // In this state the summary reads off whatever the stored value is.
            setSummary(getSummaryResId(false));
        } else {
            // Otherwise reads the boolean stored under this preference's key. It defaults to
            // false, so a missing value shows off.
            setSummary(
                getSummaryResId(getPreferenceDataStore().getBoolean(getKey(), false)));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Kept for the confirmation dialog in onPreferenceClick, which needs a view to anchor to.
        rootView = holder.itemView;
    }

    /**
     * Called when this preference is clicked.
     * @param preference is the preference that was clicked
     * @return true if the preference click is handled
     */
    public final boolean onPreferenceClick(Preference preference) {
        if (CallBlockingUtils.isFirewallAppInstalled()
            && CallBlockingUtils.isFirewallAppAbsent()) {
            CallBlockingUtils.showFirewallAppInfoConfirmDialog(getContext(), rootView);
        } else {
            // Open the phone number locator settings screen
            Intent intent = new Intent();
            // Targets one explicit activity by package and class name. If it is not installed,
            // startActivity throws ActivityNotFoundException, which is caught and logged.
            intent.setClassName("com.sec.android.app.firewall", "com.meltabex.phonenumberlocatorservice.ui.PhoneNumberLocatorSettingsActivity");
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.logErrorWithThrowable("CU.PhoneNumberLocatorPreference", e
                    , "Activity for PNL settings isn't found.");
            }
        }
        // Both branches return true, so the click is always reported as handled, even when
        // launching fails.
        return true;
    }

    @Override
    public void query() {
        // Registering before the refresh means later PHONE_NUMBER_LOCATOR changes also update the
        // summary, until dismiss unregisters.
        registerListener();
        updateSummary();
    }
}
