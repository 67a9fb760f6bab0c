/*
 * An entry for eSIM mobile plan settings whose enabled state is recomputed on each finish() from
 * the Knox flag, the operator and the eSIM network lock. A click logs an analytics event.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Finishable;
import app.solrarex.BelraLiaApi;
import app.carrier2.SalesCodeFeature;
import app.sim2.EsimNetworkLock;
import app.log.LogUtils;
import app.telephony.TelephonyUtils;

public class EsimLockMobilePlanSettingsPreference extends Preference implements Finishable {
    public EsimLockMobilePlanSettingsPreference(Context context) {
        super(context);
    }

    public final boolean isAvailable() {
        // A stored Knox flag of 1 disables the entry regardless of the other checks.
        if (BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaDataKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_ESIM_FORCED_FOR_KNOX.name(), 0) == 1) {
            LogUtils.logInfo("NU.EsimLockMobilePlanSettingsPreference", "Because of Knox Restriction Request, this menu should be dim.");
            return false;
        } else if (!SalesCodeFeature.CarrierOperator.DSA.isCurrentOperator() || (!EsimNetworkLock.LOCKED.isCurrent() && !TelephonyUtils.isOpportunistic(1))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void finish() {
        setEnabled(isAvailable());
    }

    @Override
    public void onClick() {
        super.onClick();
        // The parent's click handling runs before the event is logged.
        SamsungAnalyticsLog.logEvent("114", "1032");
    }
}
