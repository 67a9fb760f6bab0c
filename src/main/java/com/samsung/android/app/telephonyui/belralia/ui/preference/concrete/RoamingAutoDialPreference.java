/*
 * Controls the entry to roaming auto-dial settings. The item is usable only when a SIM matched by
 * CarrierOperator.KOREA_SKT is inserted and that slot is network roaming. finish re-evaluates the
 * enabled state from the stored SELECT_CALL slot setting. A click rechecks the same condition and
 * either opens the settings screen or shows a not-roaming dialog anchored to the last bound row
 * view.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.callback.Finishable;

import app.simcard.StringRes;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.esim.BelraLiaDialogManager;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.carrier.CarrierOperator;

import app.carrier2.MultiSimFeature;

import app.log.LogUtils;

public class RoamingAutoDialPreference extends Preference implements Finishable,
        Preference.OnPreferenceClickListener {

    public final BelraLiaDataStore settings = BelraLiaApi.getInstance().getDataStore();
    /**
     * Stays null until the first bind, and is then passed to the dialog manager as the anchor.
     */
    public View boundView = null;

    public RoamingAutoDialPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this);
    }

    public static boolean isSktSimAndNetworkRoaming(int preferredCallSlot) {
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            // With multi-SIM, a slot value of 0 checks both slots, so a roaming matching SIM in
            // either slot qualifies. Any other value, such as the default of -1, falls through to
            // the default-subscription check below.
            if (preferredCallSlot == 0
                    && ((CarrierOperator.KOREA_SKT.isSimInserted(0) && NetworkProxy
                            .isNetworkRoamingForSlot(0)) || (CarrierOperator.KOREA_SKT
                            .isSimInserted(1) && NetworkProxy.isNetworkRoamingForSlot(1)))) {
                LogUtils.logVerbose("NU.RoamingAutoDialPreference",
                        "isInsertSktSimAndNetworkRoaming : preferredCallSlot is ask always and SKT sim and network roaming");
                return true;
            }
        }
        // This check runs whether or not multi-SIM is enabled, using the phone id of the default
        // subscription.
        if (CarrierOperator.KOREA_SKT.isSimInserted(TelephonyUtils
                .getDefaultSubscriptionPhoneId())
                && NetworkProxy.isNetworkRoamingForSlot(TelephonyUtils
                        .getDefaultSubscriptionPhoneId())) {
            LogUtils.logVerbose("NU.RoamingAutoDialPreference",
                    "isInsertSktSimAndNetworkRoaming : default slot is SKT sim and network roaming");
            return true;
        }
        return false;
    }

    public final boolean isAutoDialAvailable() {
        // If SELECT_CALL was never stored, this is -1, so only the default-subscription check can
        // succeed.
        int currentSelectCall = settings.getInt(BelraLiaKey.SELECT_CALL.name(), -1);
        if (!isSktSimAndNetworkRoaming(currentSelectCall)) {
            LogUtils.logVerbose("NU.RoamingAutoDialPreference",
                    "RoamingAutoDialMenu is disabled / not network roaming of not skt sim");
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        LogUtils.logVerbose("NU.RoamingAutoDialPreference", "onFragmentResume()");
        // The enabled state is only refreshed here, not when the SIM or roaming state changes.
        setEnabled(isAutoDialAvailable());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        boundView = holder.itemView;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.logVerbose("NU.RoamingAutoDialPreference", "onPreferenceClick()");
        int currentSelectCall = settings.getInt(BelraLiaKey.SELECT_CALL.name(), -1);
        // The condition is re-read at click time, so a change since finish still selects the right
        // branch.
        if (isSktSimAndNetworkRoaming(currentSelectCall)) {
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_ROAMING_AUTO_DIAL_SETTING");
            getContext().startActivity(intent);
        } else {
            BelraLiaDialogManager.showNotRoamingAreaDialog(getContext(),
                    StringRes.roaming_auto_dial_unavailable_title,
                    StringRes.roaming_auto_dial_unavailable_message,
                    boundView);
        }
        // The click is always reported as handled, so no other click handling runs.
        return true;
    }
}
