/*
 * Enables or disables the find-networks entry based on eUICC support and, when a feature toggle is
 * on, also on a stored CSP PLMN flag. While the fragment is resumed, a broadcast receiver listens
 * for a permission-guarded PLMN action and reruns the asynchronous flag query on each broadcast.
 * onResume registers the receiver and onFragmentPause removes it, so the two calls must come in
 * pairs; pausing without a prior resume makes unregisterReceiver throw. refresh chooses between
 * the asynchronous query and a direct eUICC check.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.b.FeatureToggle;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaManager;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaStore;
import com.samsung.android.app.telephonyui.netsettings.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.FragmentLifecycleAware;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.FragmentPauseListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.Refreshable;
import com.samsung.android.app.telephonyui.utils.d.Logger;
import com.samsung.android.app.telephonyui.utils.f.EuiccCardInfoProvider;

/**
 * Find Networks element
 */
public class FindNetworksPreference extends Preference implements FragmentPauseListener, FragmentLifecycleAware, Refreshable {
    private static final String TAG = "NU.FindNetworksPreference";
    protected BelraLiaStore settingsStore;
    /**
     * A single instance is reused across every resume/pause cycle; actions other than the PLMN
     * action are logged and ignored.
     */
    private BroadcastReceiver plmnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "onReceive() action = %s", action);

            if ("com.android.settings.PLMNACTION".equals(action)) {
                queryCspPlmnEnabled();
            }
        }
    };

    public FindNetworksPreference(Context context) {
        super(context);
        settingsStore = BelraLiaManager.getInstance().getStore();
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

    private void queryCspPlmnEnabled() {
        Logger.d(TAG, "updateCspPlmnEnabledForATT()");
        // The result arrives only through the chained callbacks, so the enabled state stays as it
        // was until onSuccess runs.
        settingsStore.queryBoolean(BelraLiaDataKey.DB_CSP_PLMN_ENABLED_FOR_DEFAULT_SETUP.name())
            .onSuccess(this::applyCspPlmnEnabled)
            .onError(this::onQueryCspPlmnError);
    }

    private void applyCspPlmnEnabled(boolean result) {
        Logger.d(TAG, "onQueryCspPlmnEnabled() / result = %s", result);
        // Both conditions must hold; a true flag on a device without eUICC support still disables
        // the entry.
        setEnabled(result && isPlmnSupported());
    }

    private void onQueryCspPlmnError(BelraLiaCommandException e) {
        // An error is only logged and leaves the enabled state unchanged.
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
            queryCspPlmnEnabled();
        } else {
            setEnabled(isPlmnSupported());
        }
    }
}
