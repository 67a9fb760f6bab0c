/*
 * Shows a tip card about automatic data switching and keeps it visible only while dual SIM is on
 * and the card has not been dismissed. Both card buttons write a choice to the AUTO_DATA_SWITCHING
 * key in the shared data store. Both then save a "displayed" flag in SIM preferences, which hides
 * the card from then on. Visibility is checked again at construction, on finish, and whenever one
 * of three SIM general-setting keys changes. finish registers the data-store listener and reset
 * removes it, so the two are meant to be called as a pair.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.callback.Finishable;
import app.callback.Resettable;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.log.LogUtils;

import app.simcard.LayoutIds;

import app.ui.binding.UnlockState;

import java.util.Optional;

import app.sim.SimPreferenceUtils;

import app.carrier2.MultiSimUtils;
import app.carrier2.TuiUtilFeature;

public class NaDataSwitchingTipCardPreference extends Preference implements
        Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener {

    /**
     * Shared data store used both for the AUTO_DATA_SWITCHING write and for listener registration
     * in finish and reset.
     */
    public final BelraLiaDataStore prefs = BelraLiaApi.getInstance().getDataStore();

    public NaDataSwitchingTipCardPreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.NA_DATA_SWITCHING_TIP_CARD);
        refreshVisibility();
    }

    private void onTurnOnClicked(View view) {
        LogUtils.logInfo("NU.NaDataSwitchingTipCardPreference", "turn on button clicked");
        // The choice goes to the data store first, and hideCard then records the card as shown so
        // later refreshes keep it hidden.
        prefs.putBoolean(BelraLiaKey.AUTO_DATA_SWITCHING.name(), true);
        hideCard();
    }

    private void onNotNowClicked(View view) {
        LogUtils.logInfo("NU.NaDataSwitchingTipCardPreference", "not now button clicked");
        prefs.putBoolean(BelraLiaKey.AUTO_DATA_SWITCHING.name(), false);
        hideCard();
    }

    @Override
    public void reset() { prefs.removeListener(this); }

    /**
     * The flag key written here is the same one refreshVisibility reads. Once it is true, every
     * later refresh and every new instance hides the card without checking dual SIM.
     */
    public final void hideCard() {
        setVisible(false);
        SimPreferenceUtils.putBooleanPreference(getContext(), "allow_secondary_sim_to_use_data_during_calls_displayed", true);
    }

    public final void applyRowAlpha(UnlockState binding) {
        // Low power mode dims each direct child of the root to 0.4, otherwise 1. The root itself
        // is left at full alpha.
        final float alpha = TuiUtilFeature.INSTANCE.isLowPowerMode() ? 0.4f : 1f;
        int count = binding.getRoot().getChildCount();
        for (int i = 0; i < count; i++) {
            binding.getRoot().getChildAt(i).setAlpha(alpha);
        }
    }

    public final void refreshVisibility() {
        final boolean cardAlreadyDismissed = SimPreferenceUtils.getBooleanPreference(getContext(), "allow_secondary_sim_to_use_data_during_calls_displayed", false);
        if (cardAlreadyDismissed) {
            setVisible(false);
            return;
        }
        // Only reached when the card was never dismissed, so visibility follows the dual SIM
        // on/off state alone.
        setVisible(MultiSimUtils.isDualSimTurnedOn());
    }

    @Override
    public void finish() {
        refreshVisibility();
        // This registration is undone only by reset.
        prefs.addListener(this);
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        UnlockState binding = UnlockState.bind(holder.itemView);
        binding.summary.setText(getSummary());

        // Listeners are set again on every bind because the holder's views can be reused for
        // another bind.
        binding.turnOnButton.setOnClickListener(view -> onTurnOnClicked(view));
        binding.notNowButton.setOnClickListener(view -> onNotNowClicked(view));
        applyRowAlpha(binding);
    }

    @Override
    public void onValueChanged(BelraLiaDataStore belraLiaDataStore, String key) {
        // Optional.of throws NullPointerException on a null key. valueOf throws
        // IllegalArgumentException for a key that has no BelraLiaDataKey constant. Only the
        // three SIM general-setting keys trigger a refresh.
        BelraLiaDataKey belraLiaKey = BelraLiaDataKey.valueOf(Optional.of(key).get());
        switch (belraLiaKey) {
            case SIMCARD_GENERAL_SETTING_1:
            case SIMCARD_GENERAL_SETTING_2:
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC:
                LogUtils.logInfo("NU.NaDataSwitchingTipCardPreference", "belraLiaKey : %s", belraLiaKey);
                refreshVisibility();
                break;
        }
    }
}
