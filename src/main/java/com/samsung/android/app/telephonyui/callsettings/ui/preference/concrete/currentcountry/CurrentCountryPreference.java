/*
 * Shows the assisted-dialing current country as this preference's summary and changes what it
 * shows when no SIM is present. query() is the entry point. It disables the row unless
 * SalesCodeFeature reports the VZW operator, clears the fragment target when the SIM is absent,
 * and then calls updateSummary. updateSummary prefers the stored country, falls back to the OTA
 * country from CallSettingsUiUtil, and replaces the no-SIM and network-error cases with resource
 * strings. onClick only adds a toast when the SIM is absent.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.currentcountry;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.preference.Preference;

import app.callbacks.Queryable;
import app.carrier2.SalesCodeFeature;
import app.res.StringRes;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiUtil;

public class CurrentCountryPreference extends Preference
    implements Queryable {

    /**
     * Resolved from the preference's context at construction. query() checks it for null, but
     * updateSummary and onClick call it directly.
     */
    public TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);

    public CurrentCountryPreference(Context context) {
        super(context);
    }

    public final void updateSummary() {
        String currentCountry = getPreferenceDataStore().getString(
            CallSettingsKey.ASSISTED_DIALING_CURRENT_COUNTRY.name(), "");
        // The data store is asked for "" as the default, and a null result is also treated as
        // having no stored country.
        boolean isEmpty = currentCountry == null || currentCountry.isEmpty();
        // A missing SIM takes priority over any stored country: a stored "X" with no SIM still
        // shows the no-SIM summary.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            setSummary(StringRes.noSimCardSummary);
        } else if (isEmpty) {
            String summary = CallSettingsUiUtil.getOtaCountry(getContext());
            // The helper reports failure with the literal "network_error", which is replaced by a
            // localized string instead of being shown as is.
            if ("network_error".equals(summary)) {
                setSummary(StringRes.networkErrorSummary);
            } else {
                setSummary(summary);
            }
        } else {
            setSummary(currentCountry);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            Toast.makeText(getContext(), StringRes.noSimCardToast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void query() {
        // Nothing in this class enables the row again, so once disabled here it stays disabled for
        // this instance.
        if (!SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.VZW)) {
            setEnabled(false);
        }
        if (telephonyManager == null) {
            return;
        }
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            // With no fragment set, a click opens no sub-screen while the SIM is absent, and
            // onClick shows a toast instead. Nothing in this class restores the fragment.
            setFragment(null);
        }
        updateSummary();
    }
}
