/*
 * Opens EditSimInformationActivity for the SIM slot tied to this preference's key, passing the key
 * and an ICCID extra. For eSIM general-setting keys, the ICCID is first loaded from the profile
 * database by slot. The enabled state follows the stored master-switch boolean derived from the
 * key. It is read on finish and combined with the new value whenever a preference whose key
 * contains MASTER_SWITCH reports a change. reset only logs, and setChangeListener ignores its
 * listener.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import static app.log.LogUtils.logError;
import static app.log.LogUtils.logErrorWithThrowable;
import static app.log.LogUtils.logInfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.callback.Resettable;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.esim.SimSlotHelper;
import app.belralia.model.ProfileInfo;
import app.sim4.SimCardManagerUtils2;
import app.sim.transfer2.ProfileDbManager;

import com.samsung.android.app.telephonyui.belralia.ui.esim.EditSimInformationActivity;

import java.util.Optional;

public class EditSimInformationPreference extends Preference implements Finishable, Resettable, PreferenceChangeController {

    private static final String TAG = "NU.EditSimInformationPreference";
    /**
     * simInfo and iccid are filled only by loadSimInfo; for keys that are not eSIM general
     * settings iccid is sent as null unless an earlier load set it.
     */
    public ProfileInfo simInfo;
    public final BelraLiaDataStore prefs;
    public String iccid;

    public EditSimInformationPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
        this.prefs = BelraLiaApi.getInstance().getDataStore();
    }

    @Override
    public void finish() {
        logInfo(TAG, "onFragmentResume");
        setEnabled(isPreferenceEnabled());
    }

    @Override
    public void reset() {
        logInfo(TAG, "onFragmentPause");
    }

    @Override
    public void setChangeListener(PreferenceChangeListener listener) {
    }

    @Override
    public void notifyChange(Preference preference, Object value) {
        // Any key containing MASTER_SWITCH qualifies; the value must be a Boolean, and the
        // preference is enabled only when that value and the stored master flag are both true.
        if (preference.getKey().contains("MASTER_SWITCH")) {
            setEnabled((Boolean) value && isPreferenceEnabled());
        }
    }

    // region private
    public final boolean onPreferenceClick(Preference preference) {
        logInfo(TAG, "onPreferenceClick");
        // The analytics event is logged before the try block, so it is recorded even when the
        // activity fails to start.
        SamsungAnalyticsLog.logEvent("812", "1129");
        try {

            if (SimSlotHelper.isEsimGeneralSetting(getKey())) {
                loadSimInfo();
            }

            Intent intent = new Intent(getContext(), EditSimInformationActivity.class);
            intent.putExtra("ICCID", iccid);
            intent.putExtra("key", getKey());
            getContext().startActivity(intent, null);
        } catch (ActivityNotFoundException e) {
            logErrorWithThrowable(TAG, e, "Activity for adding calls isn't found.");
        } catch (Exception e) {
            logError(TAG, "CaptureActivity - Failed to startActivity", e);
        }

        // The click is reported as handled even when starting the activity failed and was only
        // logged.
        return true;
    }

    public final void loadSimInfo() {
        // The slot is resolved from the key; when no profile exists for it, the Optional chain
        // leaves iccid null rather than throwing.
        simInfo = ProfileDbManager.getInstance().getProfileByPosition(SimSlotHelper.getSlotFor(getKey()));

        iccid = Optional.ofNullable(simInfo)
                .map(ProfileInfo::getIccid)
                .orElse(null);
    }

    public final boolean isPreferenceEnabled() {
        String masterKey = SimCardManagerUtils2.toMasterSwitchKey(getKey());
        logInfo(TAG, "isEnablePreference masterKey = %s, getKey() = %s", masterKey, getKey());
        // A missing master-switch entry reads as false, so the preference starts disabled until
        // the master flag is stored.
        return prefs.getBoolean(masterKey, false);
    }
    // endregion
}
