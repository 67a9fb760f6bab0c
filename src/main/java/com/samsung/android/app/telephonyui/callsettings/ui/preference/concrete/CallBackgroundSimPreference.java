/*
 * Stands for one SIM's entry in call background settings, with its title, SIM icon and target
 * fragment refreshed on each query(). The key picks which SIM position the entry stands for,
 * getActiveSimSlot maps that position to an ordered slot, and that slot feeds both the name lookup
 * and the icon choice.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons;

import app.cynelor.CallBackgroundSimMainFragment;

import app.log.LogUtils;

import app.res.StringRes;

import app.carrier2.SlotUtils;
import app.carrier2.MultiSimUtils;

import app.callbacks.Queryable;

public class CallBackgroundSimPreference extends Preference implements Queryable {
    public CallBackgroundSimPreference(Context context) {
        super(context);
    }

    public final Drawable getSimIcon(int slot) {
        // The slot's icon index picks the large icon; an active eSIM port on the slot selects the
        // eSIM set, otherwise the physical SIM set.
        int resId = MultiSimUtils.getSimIconIndex(slot);
        Drawable simIcon;

        if (SlotUtils.hasActiveEuiccPortOnSlot(getContext(), slot)) {
            simIcon = getContext().getDrawable(MultiSimIcons.getEsimLargeIcon(resId));
        } else {
            simIcon = getContext().getDrawable(MultiSimIcons.getPsimLargeIcon(resId));
        }

        return simIcon;
    }

    public final int getActiveSimSlot() {
        // Only the CALL_BACKGROUND_SIM2 key maps to position 1; any other key, null included, maps
        // to position 0, and either position is converted through toOrderedSlot.
        return CallSettingsKey.CALL_BACKGROUND_SIM2.name().equals(getKey())
                ? SlotUtils.toOrderedSlot(getContext(), 1)
                : SlotUtils.toOrderedSlot(getContext(), 0);
    }

    @Override
    public void query() {
        LogUtils.logInfo("CU.CallBackgroundSimPreference", "onFragmentResumed() getKey = %s", getKey());
        int slot = getActiveSimSlot();
        // The two string resources are passed to getSimName as the names for each SIM; setFragment
        // makes a click open CallBackgroundSimMainFragment.
        setTitle(MultiSimUtils.getSimName(slot, getContext().getString(StringRes.call_background_sim1_name),
                getContext().getString(StringRes.call_background_sim2_name)));
        setIcon(getSimIcon(slot));
        setFragment(CallBackgroundSimMainFragment.TAG_CLASS);
    }
}
