/*
 * An entry for more SIM card settings whose enabled state is recomputed on each finish() from a
 * Knox flag, eSIM menu support and the network lock. A click passes Boolean.FALSE to a listener
 * set through setChangeListener, if one is set, and then logs an analytics event. notifyChange
 * does nothing.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.solrarex.BelraLiaApi;
import device.FeatureFlags;
import app.sim2.EsimNetworkLock;
import app.dialogs.EsimUtils;
import app.log.LogUtils;
import app.telephony.TelephonyUtils;

public class MoreSimCardSettingsPreference extends Preference implements Finishable, PreferenceChangeController {
    public PreferenceChangeController.PreferenceChangeListener changeListener;

    public MoreSimCardSettingsPreference(Context context) {
        super(context);
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener preferenceChangeListener) {
        this.changeListener = preferenceChangeListener;
    }

    public final boolean isAvailable() {
        // A stored Knox flag of 1 disables the entry whatever the other checks give.
        if (BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaDataKey.DB_SIMCARD_MANAGER_MORE_SETTINGS_PREFERENCE_FORCED_FOR_KNOX.name(), 0) == 1) {
            LogUtils.logInfo("NU.MoreSimCardSettingsPreference", "Because of Knox Restriction Request, this menu should be dim.");
            return false;
        } else if (EsimUtils.isSupportEsimMenuInNetworkLock() || (!EsimNetworkLock.LOCKED.isCurrent() && !TelephonyUtils.isOpportunistic(1))) {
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
        // Copied to a local so the null check and the call use the same listener.
        PreferenceChangeController.PreferenceChangeListener preferenceChangeListener = this.changeListener;
        if (preferenceChangeListener != null) {
            preferenceChangeListener.onChanged(this, Boolean.FALSE);
        }
        // The screen id is "108" when useSecondaryScreenId is set, else "101"; the event id is
        // "1049".
        SamsungAnalyticsLog.logEvent(FeatureFlags.INSTANCE.useSecondaryScreenId ? "108" : "101", "1049");
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
    }
}
