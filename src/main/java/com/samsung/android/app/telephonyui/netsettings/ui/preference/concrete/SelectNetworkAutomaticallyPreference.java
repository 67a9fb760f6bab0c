/*
 * Switches the phone back to automatic network selection when tapped. Outside Korea, if
 * ConnectedNetworkHelper reports a connected network, the user must first confirm in a dialog.
 * Confirmed taps call requestNetworkSelection from the base class. The onSelectNetwork override
 * shows a registering dialog, prepares the selection helper and writes the automatic flag
 * asynchronously; both result callbacks dismiss the dialog and call setSelection(true). The
 * preference also registers a permission-guarded PLMN receiver on resume and removes it on
 * fragment pause. Its enabled state comes from eUICC support and, under a feature toggle, also
 * from a stored CSP PLMN flag.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.b.CarrierRegion;
import com.samsung.android.app.telephonyui.b.FeatureToggle;
import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.netsettings.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.FragmentLifecycleAware;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.FragmentPauseListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.PreferenceListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.Refreshable;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.b.ConnectedNetworkHelper;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.b.NetworkDialogs;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.b.NetworkSelectionHelper;
import com.samsung.android.app.telephonyui.utils.d.Logger;
import com.samsung.android.app.telephonyui.utils.f.EuiccCardInfoProvider;

/**
 * Select network automatically element
 */
public class SelectNetworkAutomaticallyPreference extends SelectNetworkBasePreference implements PreferenceListener, FragmentPauseListener, FragmentLifecycleAware, Refreshable {
    private static final String TAG = "NU.SelectNetworkAutomaticallyPreference";
    /**
     * A single receiver instance is reused across resume/pause cycles; actions other than the PLMN
     * action are only logged.
     */
    private BroadcastReceiver plmnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "onReceive() action = %s", action);

            if ("com.android.settings.PLMNACTION".equals(action)) {
                updateCspPlmnEnabled();
            }
        }
    };

    public SelectNetworkAutomaticallyPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onSelectClicked);
    }

    private boolean onSelectClicked(Preference preference) {
        Logger.d(TAG, "onPreferenceClicked()");

        // In Korea, or when no network is connected, selection starts at once; otherwise the user
        // must accept a dialog naming the connected network first.
        if (CarrierRegion.Region.KOREA.isCurrent() || !ConnectedNetworkHelper.isConnected()) {
            requestNetworkSelection();
        } else {
            final String title = getContext().getString(R.string.nu_select_network_automatically);
            final String msg = getContext().getString(R.string.nu_disconnect_current_network, ConnectedNetworkHelper.getConnectedName());
            // The user's answer comes back later through onDisconnectDialogResult.
            NetworkDialogs.show(getContext(), title, msg, this::onDisconnectDialogResult);
        }
        return true;
    }

    private void onDisconnectDialogResult(boolean response) {
        Logger.i(TAG, "onDisconnectNetworkDialog() / response = %s", response);

        // Declining the dialog does nothing; only a true response proceeds to selection.
        if (response) {
            requestNetworkSelection();
        }
    }

    @Override
    protected void onSelectNetwork() {
        doSelectNetwork();
    }

    private void doSelectNetwork() {
        Logger.d(TAG, "selectNetworkAutomatic()");
        final String message = getContext().getString(R.string.nu_registering);
        // The registering dialog stays up until one of the two store callbacks dismisses it.
        NetworkDialogs.show(getContext(), message, null);
        // Each prepare is paired with onSelectionSuccess on success or resetSelection on error.
        NetworkSelectionHelper.prepareSelection(getContext(), null);
        // The result arrives only through the chained callbacks, never as a return value.
        settingsStore.setBoolean(BelraLiaKey.SELECT_NETWORK_AUTOMATICALLY, true)
            .onSuccess(this::onNetworkAutoSelected)
            .onError(this::onNetworkSelectionError);
    }

    private void onNetworkAutoSelected(Boolean result) {
        Logger.d(TAG, "onNetworkAutoSelection()");
        NetworkDialogs.dismiss();
        NetworkSelectionHelper.onSelectionSuccess(getContext());
        // The success path ends with setSelection(true), just as the error path does.
        setSelection(true);
    }

    private void onNetworkSelectionError(BelraLiaCommandException e) {
        Logger.d(TAG, "onErrorNetworkSelection() / exception = %s", e);
        NetworkDialogs.dismiss();
        setSelection(true);
        // The helper is reset before the error is shown, so it does not stay in its prepared state
        // after a failure.
        NetworkSelectionHelper.resetSelection(getContext());
        NetworkSelectionHelper.showSelectionError(getContext(), e, null);
    }

    @Override
    public void onFragmentDestroy() {
        Logger.d(TAG, "onFragmentDestroy()");
        // Calls setSelection(true) before handing off to the base class's destroy handling.
        setSelection(true);
        super.onFragmentDestroy();
    }

    @Override
    public void onResume() {
        registerPlmnReceiver();
    }

    @Override
    public void onFragmentPause() {
        unregisterPlmnReceiver();
    }

    private void registerPlmnReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.settings.PLMNACTION");
        // Only senders that hold the named permission can deliver this broadcast to the receiver.
        getContext().registerReceiver(plmnReceiver, intentFilter, "com.android.settings.permission.PLMNACTION", null);
    }

    private void unregisterPlmnReceiver() {
        getContext().unregisterReceiver(plmnReceiver);
    }

    private void updateCspPlmnEnabled() {
        Logger.d(TAG, "updateCspPlmnEnabledForATT()");
        // The enabled state changes only when onSuccess runs; on error it stays as it was.
        settingsStore.queryBoolean(BelraLiaDataKey.DB_CSP_PLMN_ENABLED_FOR_DEFAULT_SETUP.name())
            .onSuccess(this::applyCspPlmnEnabled)
            .onError(this::onCspPlmnQueryError);
    }

    private void applyCspPlmnEnabled(boolean result) {
        Logger.d(TAG, "onQueryCspPlmnEnabled() / result = %s", result);
        // Both conditions must hold; a true flag on a device without eUICC support still disables
        // the entry.
        setEnabled(result && isPlmnSupported());
    }

    private void onCspPlmnQueryError(BelraLiaCommandException e) {
        // An error is only logged; no state changes.
        Logger.d(TAG, "onErrorQueryCspPlmnEnabled() / exception = %s", e);
    }

    public boolean isPlmnSupported() {
        if (!EuiccCardInfoProvider.isEuiccSupported()) {
            return false;
        }
        return true;
    }

    @Override
    public void refresh() {
        // With the toggle on, the stored flag is consulted as well, asynchronously; with it off,
        // eUICC support alone decides, synchronously.
        if (FeatureToggle.INSTANCE.isEnabled()) {
            updateCspPlmnEnabled();
        } else {
            setEnabled(isPlmnSupported());
        }
    }
}
