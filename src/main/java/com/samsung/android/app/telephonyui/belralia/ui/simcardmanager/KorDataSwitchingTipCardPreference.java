/*
 * A tip card that offers automatic data switching. It shows only while dual SIM is on and until
 * the user has dismissed it. "No thanks" and "Turn on" write the AUTO_DATA_SWITCHING setting, then
 * hide the card and persist a displayed flag so it stays hidden. "Learn more" opens the SIM card
 * activity at that key. Between finish() and reset() the card listens to the data store and
 * recomputes its visibility when one of four keys changes.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Finishable;
import app.callback.Resettable;
import databinding.KorDataSwitchingTipCardBinding;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import device.FeatureFlags;
import app.carrier2.MultiSimUtils;
import app.awaiter.BelraLiaUiUtils;
import app.log.LogUtils;
import app.sim.SimPreferenceUtils;
import app.simcard.LayoutIds;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.Optional;

public class KorDataSwitchingTipCardPreference extends Preference implements Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener {
    public final BelraLiaDataStore settings = BelraLiaApi.getInstance().getDataStore();

    private void onNoThanksClicked(View view) {
        LogUtils.logInfo("NU.KorDataSwitchingTipCardPreference", "no thanks button clicked");
        SamsungAnalyticsLog.logEvent(FeatureFlags.INSTANCE.useSecondaryScreenId ? "108" : "101", "8133");
        // The setting is written before the card hides, so the choice is stored even though the
        // card disappears.
        this.settings.putBoolean(BelraLiaKey.AUTO_DATA_SWITCHING.name(), false);
        hideCard();
    }

    private void onTurnOnClicked(View view) {
        LogUtils.logInfo("NU.KorDataSwitchingTipCardPreference", "turn on button clicked");
        SamsungAnalyticsLog.logEvent(FeatureFlags.INSTANCE.useSecondaryScreenId ? "108" : "101", "8134");
        this.settings.putBoolean(BelraLiaKey.AUTO_DATA_SWITCHING.name(), true);
        hideCard();
    }

    public KorDataSwitchingTipCardPreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.kor_data_switching_tip_card);
        // Visibility is set at construction, so the card is correct before the first finish.
        updateVisibility();
    }

    private void onLearnMoreClicked(View view) {
        SamsungAnalyticsLog.logEvent(FeatureFlags.INSTANCE.useSecondaryScreenId ? "108" : "101", "8132");
        openSimCardSettings();
    }

    @Override
    public void reset() {
        // Removes the listener added in finish, so data store changes stop reaching the card while
        // paused.
        this.settings.removeListener(this);
    }

    public final void hideCard() {
        setVisible(false);
        // Once this flag is true, updateVisibility keeps the card hidden from then on.
        SimPreferenceUtils.putBooleanPreference(getContext(), "data_switching_tip_card_displayed", true);
    }

    public final void openSimCardSettings() {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
        // root_key points the opened activity at the auto data switching entry.
        intent.putExtra("launched_by_auto_start", BelraLiaUiUtils.isLaunchedByAutoStart(getContext()));
        intent.putExtra("root_key", BelraLiaKey.AUTO_DATA_SWITCHING.name());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            getContext().startActivity(intent);
        } catch (Exception unused) {
            LogUtils.logInfo("NU.KorDataSwitchingTipCardPreference", "fail to startActivity");
        }
    }

    public final void updateVisibility() {
        // The displayed flag wins. Example: flag false and dual SIM on shows the card; flag true
        // hides it whatever the SIM state.
        if (SimPreferenceUtils.getBooleanPreference(getContext(), "data_switching_tip_card_displayed", false)) {
            setVisible(false);
        } else {
            setVisible(MultiSimUtils.isDualSimTurnedOn());
        }
    }

    @Override
    public void finish() {
        LogUtils.logInfo("NU.KorDataSwitchingTipCardPreference", "onFragmentResume, isDualSimTurnedOn : %s", Boolean.valueOf(MultiSimUtils.isDualSimTurnedOn()));
        updateVisibility();
        // Added on every finish and removed in reset, so the two calls must pair up.
        this.settings.addListener(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // The custom layout does not show the summary itself, so it is copied into the card's text
        // view. Button listeners are set again on each bind.
        KorDataSwitchingTipCardBinding bind = KorDataSwitchingTipCardBinding.bind(preferenceViewHolder.itemView);
        bind.summaryText.setText(getSummary());
        bind.noThanksButton.setOnClickListener(view -> onNoThanksClicked(view));
        bind.turnOnButton.setOnClickListener(view -> onTurnOnClicked(view));
        // Underline the "learn more" text
        bind.learnMoreText.setPaintFlags(bind.learnMoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        bind.learnMoreText.setOnClickListener(view -> onLearnMoreClicked(view));
    }

    @Override
    public void onValueChanged(BelraLiaDataStore belraLiaDataStore, String key) {
        // Optional.of throws NullPointerException for a null key. valueOf throws
        // IllegalArgumentException for a name that is not a BelraLiaDataKey.
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(Optional.of(key).get());
        // Only these four keys trigger a recompute; any other valid key is ignored.
        switch (dataKey) {
            case SIMCARD_GENERAL_SETTING_1:
            case SIMCARD_GENERAL_SETTING_2:
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC:
            case AUTO_DATA_SWITCHING:
                LogUtils.logInfo("NU.KorDataSwitchingTipCardPreference", "belraLiaKey : %s", dataKey);
                updateVisibility();
                return;
            default:
                return;
        }
    }
}
