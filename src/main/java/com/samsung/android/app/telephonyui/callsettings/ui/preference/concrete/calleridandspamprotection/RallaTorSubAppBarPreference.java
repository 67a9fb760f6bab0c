/*
 * Controls the on/off switch for the RallaTor service. A toggle is applied at once when turning
 * off, or when any of three data store flags already allows it. Otherwise the privacy notice
 * activity is started for result, and onActivityResult turns the service on if it returns
 * RESULT_OK. Each applied change saves the switch state, sends a track event on a background
 * worker and logs an analytics value. After the notice returns, a broadcast reports the stored
 * on/off state.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SeslSwitchBar;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.ActivityStarter;
import app.log.LogUtils;
import app.welrera.KtWelreRaUtil;
import app.task.BackgroundExecutor;
import calls.settings.TrackInfoUtils;

/**
 * Enable switch for the smart call service. It is hidden when KtWelreRaUtil.isKtWhoWho() is
 * true.
 */
public class RallaTorSubAppBarPreference  extends SubAppBarPreference implements ActivityStarter.ActivityResultCallback {

    public RallaTorSubAppBarPreference(Context pContext) {
        super(pContext);
        if (KtWelreRaUtil.isKtWhoWho()) {
            setVisible(false);
        }
    }
    public ActivityStarter activityStarter;
    @Override
    public void setActivityStarter(ActivityStarter pActivityStarter) {
        // Must be set before a toggle that needs the privacy notice, because onSwitchToggled calls
        // it directly.
        activityStarter = pActivityStarter;
    }

    @Override
    public void onSwitchToggled(SeslSwitchBar pSwitchBar, boolean pIsChecked) {
        // Checked on every toggle, so whenever isKtWhoWho is true the switch hides itself instead
        // of acting.
        if (KtWelreRaUtil.isKtWhoWho()) {
            this.setVisible(false);
            return;
        }
        boolean isNotificationSupported = getPreferenceDataStore().getBoolean(CallSettingsKey.DB_IS_SUPPORTED_SMART_CALL_NOTI.name(), false);
        boolean isWelreRaEnabled = getPreferenceDataStore().getBoolean(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), false);
        boolean isAgreeSecurityCallPP = getPreferenceDataStore().getBoolean(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE.name(), false);

        LogUtils.logInfo("CU.RallaTorSubAppBarPreference",
                "onSubAppBarSwitchChanged() / isChecked = %s isNotificationSupported=%s isWelreRaEnabled=%s  isAgreeSecurityCallPP=%s",
                pIsChecked, isNotificationSupported, isWelreRaEnabled, isAgreeSecurityCallPP);

        // Turning off never needs consent; turning on needs one of the three flags. For example,
        // with all three false and pIsChecked true, the notice opens. The inner check skips the
        // save when the stored value already equals pIsChecked.
        if (isNotificationSupported || isWelreRaEnabled || isAgreeSecurityCallPP || !pIsChecked) {
            if (getPreferenceDataStore().getBoolean(getKey(), false) != pIsChecked) {
                applyEnabledState(pIsChecked);
            }
        } else {
            Intent lServiceIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY");
            lServiceIntent .putExtra("smart_call_menu", true);
            lServiceIntent .putExtra("disable_bottom_button", false);
            lServiceIntent .putExtra("from_sub_app_bar", true);

            try {
                activityStarter.startActivityForResult(lServiceIntent, null, 2, getKey());
            } catch (ActivityNotFoundException error) {
                LogUtils.logErrorWithThrowable("CU.RallaTorSubAppBarPreference", error, "Activity for adding calls isn't found.");
            }
        }
    }

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        // Request code 2 matches the privacy notice launch. The broadcast is sent for any result
        // code, using the value read back from the data store, so a declined notice reports the
        // switch as it was.
        if (pRequestCode == 2) {
            if (pResultCode == Activity.RESULT_OK) {
                applyEnabledState(true);
            }
            sendRallaTorOnOffIntent(getPreferenceDataStore().getBoolean(getKey(), false));
        }
    }

    public final void sendRallaTorOnOffIntent(boolean isChecked) {
        Intent intent = new Intent("com.samsung.android.smartcallprovider.logging.SMART_CALL_SETTINGS");
        if (isChecked) {
            intent.putExtra("applogging_feature", "MLSY");
        } else {
            intent.putExtra("applogging_feature", "MLSN");
        }
        try {
            getContext().sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.logError("CU.RallaTorSubAppBarPreference", "sendRallaTorOnOffIntent - Failed to sendBroadcast" + e);
        }
    }

    public final void applyEnabledState(boolean pIsChecked) {
        saveSwitchState(pIsChecked);
        // The track event runs on a background worker after the switch state is already saved.
        BackgroundExecutor.generalWorker.execute(() -> sendEnableEvent(pIsChecked));
        SamsungAnalyticsLog.logEventWithValue("006","0009", (pIsChecked) ? 1l : 0l);
    }

    public static Object sendEnableEvent(boolean pIsChecked) {
        TrackInfoUtils.sendBooleanTrackEvent(
                "Action", "Settings", "SC_EnableCallerIDSpam", pIsChecked);
        return null;
    }
}
