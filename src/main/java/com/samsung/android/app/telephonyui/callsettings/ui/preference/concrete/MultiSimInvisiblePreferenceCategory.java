/*
 * A preference category titled by the SIM its key maps to. On attach it turns the key into a slot
 * index and asks MultiSimUtils for that slot's name, passing the default SIM 1 and SIM 2 titles.
 * onCreate answers the create check with whether multi-SIM is active without grouped
 * subscriptions.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiFeature;

import app.log.LogUtils;

import app.res.StringRes;

import app.carrier2.MultiSimUtils;

import app.callbacks.CreateCondition;

public class MultiSimInvisiblePreferenceCategory extends PreferenceCategory
        implements CreateCondition {

    public MultiSimInvisiblePreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // valueOf is applied to the key, so the key is expected to name a CallSettingsKey
        // constant.
        LogUtils.logInfo("CU.MultiSimInvisiblePreferenceCategory", "onAttached key[%s]",
                CallSettingsKey.valueOf(getKey()));
        final String title = MultiSimUtils.getSimName(
                CallSettingsUiFeature.getSimSlotIndex(getKey()),
                getContext().getString(StringRes.sim1_title),
                getContext().getString(StringRes.sim2_title));
        setTitle(title);
    }

    @Override
    public boolean onCreate() {
        return MultiSimUtils.isMultiSimNoGroupedSubs();
    }
}
