package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.callback.Finishable;
import app.callback.StateSaver;
import app.esim.BelraLiaUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.telephony.TelephonyUtils;
import app.user.UserRestrictionUtil;

/**
 * Opens the platform's access point names (APN) list for the SIM whose network settings are
 * shown. Dimmed while a device policy forbids changing mobile networks or holds this menu.
 */
public class AccessPointNamesPreference extends Preference implements Finishable, StateSaver {
    public static final String ACTION_APN_SETTINGS = "android.settings.APN_SETTINGS";

    /** The slot of the SIM the screen shows ("sim_id"), handed over through saveState. */
    private int slotId = BelraLiaUtils.getCurrentSlotId();

    public AccessPointNamesPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::openApnSettings);
    }

    private boolean openApnSettings(Preference preference) {
        int subId = TelephonyUtils.getSubId(slotId);
        Intent intent = new Intent(ACTION_APN_SETTINGS);
        intent.putExtra("sub_id", subId);
        LogUtils.logInfo("NU.AccessPointNamesPreference", "openApnSettings subId : %s", subId);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("NU.AccessPointNamesPreference", "no APN settings : %s", e);
        }
        return true;
    }

    @Override
    public void saveState(Bundle bundle) {
        slotId = bundle.getInt("sim_id", slotId);
    }

    /** Checked each time the screen resumes, as a policy can change meanwhile. */
    @Override
    public void finish() {
        boolean forced = BelraLiaApi.getInstance().getDataStore()
                .getBoolean(BelraLiaDataKey.DB_NETWORK_SETTINGS_ACCESS_POINT_NAME_FORCED_FOR_KNOX.name(), false);
        setEnabled(!forced && !UserRestrictionUtil.isMobileNetworkConfigRestricted());
    }
}
