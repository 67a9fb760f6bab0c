/*
 * Keeps the number of dynamic eSIM rows in a preference category in step with the profile count
 * held by ProfileDbManager. On attach it registers with the shared data store, moves the
 * add-mobile-plan entry to the end and refreshes; a later store change for this category's key
 * refreshes again. Each refresh compares counts, asks the listener to add or drop rows, then
 * renumbers the rows and installs a click handler that records the chosen slot. The listener must
 * be set before a refresh needs to add or drop rows.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.callback.PreferenceGroupCallbacks;

import app.esim.SimSlotHelper;

import app.log.LogUtils;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.sim.transfer2.ProfileDbManager;

public class EsimDynamicPreferenceCategory extends PreferenceCategory implements BelraLiaDataStore.OnValueChangeListener, PreferenceGroupCallbacks {

    public final BelraLiaDataStore dataStore;
    public PreferenceListener listener;

    /**
     * Records the slot from the row's key and order, and returns false so the click is not
     * consumed and normal preference handling still runs.
     */
    public static boolean onEsimPreferenceClick(Preference preference) {
        SimSlotHelper.setSlotFor(preference.getKey(), preference.getOrder());

        return false;
    }

    public EsimDynamicPreferenceCategory(Context context) {
        super(context);
        this.dataStore = BelraLiaApi.getInstance().getDataStore();
    }

    /**
     * Treats the last entry as the trailing non-dynamic one, so 4 entries mean 3 dynamic rows; an
     * empty category gives -1.
     */
    public final int getLastIndex() {
        return getPreferenceCount() - 1;
    }

    @Override
    public void setListener(PreferenceListener preferenceListener) {
        this.listener = preferenceListener;
    }

    public final void updatePreferenceOrder() {
        int lastIndex = getLastIndex();
        int i = 0;
        // Dynamic rows get orders starting at 1, so rows at indices 0 and 1 get orders 1 and 2;
        // the walk stops at the first row with another key.
        while (i < lastIndex) {
            Preference preference = getPreference(i);
            if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC.name().equals(preference.getKey())) {
                i++;
                preference.setOrder(i);
                preference.setOnPreferenceClickListener((preference1) -> onEsimPreferenceClick(preference1));
            } else {
                LogUtils.logInfo("NU.EsimDynamicPreferenceCategory", "setEsimPreferenceOrder, try to order wrong preference (index : %s)", i);
                return;
            }
        }
    }

    public final void addPreferences(int count) {
        for (int i = 0; i < count; i++) {
            // One callback per missing row; the listener must not be null here.
            this.listener.onSettingAdded(this, BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC);
        }
    }

    public final void removePreferences(int count) {
        for (int i = 0; i < count; i++) {
            // Never goes below the final entry: with 2 entries (last index 1) the first row is
            // still handed on, with 1 entry the loop ends.
            if (getLastIndex() > 0) {
                Preference preference = getPreference(0);
                if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC.name().equals(preference.getKey())) {
                    // Hands the first dynamic row to the listener's onPreferenceAdded callback.
                    this.listener.onPreferenceAdded(this, preference);
                } else {
                    LogUtils.logInfo("NU.EsimDynamicPreferenceCategory", "removePreference, try to remove wrong preference (index : %s)", i);
                    return;
                }
            } else {
                return;
            }
        }
    }

    public void refreshPreferences() {
        // Clears the cache first so the count reflects current profile data.
        ProfileDbManager.getInstance().clearCache();
        int esimProfileCount = ProfileDbManager.getInstance().getProfileCount();
        int esimPreferenceCount = getLastIndex();
        // Example: 3 profiles and 3 entries (last index 2) give +1, so one row is added; 1 profile
        // and 4 entries give -2.
        int addRemoveCount = esimProfileCount - esimPreferenceCount;
        LogUtils.logInfo("NU.EsimDynamicPreferenceCategory", "updatePreference, esimProfileCount : %s, esimPreferenceCount : %s, addRemoveCount : %s", esimProfileCount, esimPreferenceCount, addRemoveCount);
        if (addRemoveCount > 0) {
            addPreferences(addRemoveCount);
        }
        if (addRemoveCount < 0) {
            removePreferences(Math.abs(addRemoveCount));
        }
        updatePreferenceOrder();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        LogUtils.logInfo("NU.EsimDynamicPreferenceCategory", "onAttached");
        this.dataStore.addListener(this);
        Preference preference = findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN.name());
        if (preference != null) {
            // The largest order keeps this entry after every renumbered dynamic row.
            preference.setOrder(Integer.MAX_VALUE);
        }
        refreshPreferences();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        LogUtils.logInfo("NU.EsimDynamicPreferenceCategory", "onDetached");
        // Pairs with the registration in onAttached so a detached category gets no more store
        // callbacks.
        this.dataStore.removeListener(this);
    }

    @Override
    public void onValueChanged(BelraLiaDataStore changedStore, String key) {
        // Only changes reported for this category's own key cause a refresh.
        if (getKey().equals(key)) {
            LogUtils.logInfo("NU.EsimDynamicPreferenceCategory", "onBelraLiaDataStoreChanged");
            refreshPreferences();
        }
    }
}
