/*
 * Keeps an FDN list entry's enabled state in step with FDN and PIN2 repository results. query
 * fetches both repositories and registers a listener on each. Their result codes pass to switches
 * that either disable the entry or recompute it from airplane mode and VoWifi availability.
 * dismiss hands no-op callbacks to liveDeleteAll on both repositories, so it needs query to have
 * run first.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.fixeddialingnumbers;

import android.content.Context;

import androidx.preference.Preference;

import app.log.LogUtils;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import app.viewmodel.FdnEntity;
import app.viewmodel.FdnPasswordItem;

import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;

import calls.settings.CallSettingsUiFeature;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

public class FdnListPreference extends Preference implements Queryable, Dismissable {

    public CrudRepository<FdnEntity> fdnLive;
    public CrudRepository<FdnPasswordItem> passwordLive;

    public FdnListPreference(Context context) {
        super(context);
    }

    @Override
    public void query() {
        fdnLive = CallSettingsApi.getInstance().getRepository(FdnEntity.class);
        fdnLive.liveDelete(this::onEnableFdnChanged);
        passwordLive = CallSettingsApi.getInstance().getRepository(FdnPasswordItem.class);
        passwordLive.liveDelete(this::onPasswordRepositoryChanged);
    }

    @Override
    public void dismiss() {
        passwordLive.liveDeleteAll(FdnListPreference::onPasswordChanged);
        fdnLive.liveDeleteAll(FdnListPreference::onFdnChanged);
    }

    /**
     * Code 4 disables the entry and 5 recomputes it; any other code leaves it unchanged.
     */
    public final void onPasswordRepositoryChanged(FdnPasswordItem response) {
        LogUtils.logInfo("CU.FdnListPreference", "onChangeFdnPasswordRepositoryChanged", response.resultCode
);
        if (response.resultCode
 == 4) {
            setEnabled(false);
        } else if (response.resultCode
 == 5) {
            updateEnabled();
        }
    }

    /**
     * Codes 2, 3 and 5 recompute the enabled state, 4 and 6 disable the entry, and anything else
     * leaves it as it is.
     */
    public final void onEnableFdnChanged(FdnEntity response) {
        LogUtils.logInfo("CU.FdnListPreference", "onEnableFdnRepositoryChanged", response.resultCode
);
        switch (response.resultCode
) {
            case 5:
            case 2:
            case 3:
                updateEnabled();
                break;
            case 4:
            case 6:
                setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Enabled when airplane mode is off, or when it is on but the VoWifi menu is available for
     * this key's SIM slot.
     */
    public final void updateEnabled() {
        int slotId = CallSettingsUiFeature.getSimSlotIndex(getKey());
        setEnabled(!TuiUtilFeature.INSTANCE.isAirplaneModeOn() ||
                VoWifiFeature.isVoWifiMenuAvailableFor(slotId));
    }

    /**
     * No-op callbacks passed to liveDeleteAll in dismiss.
     */
    public static void onPasswordChanged(FdnPasswordItem response) {
    }

    public static void onFdnChanged(FdnEntity response) {
    }


}
