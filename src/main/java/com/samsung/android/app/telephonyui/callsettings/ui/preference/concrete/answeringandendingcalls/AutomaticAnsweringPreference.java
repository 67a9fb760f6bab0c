/*
 * Drives the on/off switch for automatic call answering and its summary. The checked state mirrors
 * an integer stored under the preference's key, where any nonzero value counts as on. Each
 * setChecked call rewrites the summary, so the switch and the summary stay in step, and query
 * re-reads the store before re-rendering. When the memo feature flag is set, turning the switch on
 * may raise a non-cancelable dialog. Its buttons either record a message setting of 2 or write the
 * switch's key back to false.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SeslSwitchPreferenceScreen;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Queryable;
import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;
import app.res.PluralsRes;
import app.res.StringRes;

public class AutomaticAnsweringPreference extends SeslSwitchPreferenceScreen implements Queryable {
    public AutomaticAnsweringPreference(Context context) {
        super(context);
        // Routes every change through onPreferenceChange, which always returns true, so the new
        // value is accepted whether or not the dialog appears.
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    private void onAnswerWithMessageConfirmed(DialogInterface dialog, int which) {
        // Writing 2 moves the stored setting off 0 and 1, the only values onPreferenceChange
        // tests, so later enables no longer show the dialog.
        getPreferenceDataStore().putInt(CallSettingsKey.AUTO_ANSWER_WITH_MESSAGE.name(), 2);
    }

    private void onAnswerWithMessageCancelled(DialogInterface dialog, int which) {
        // Stores false under this switch's own key, then resyncs the visible switch and summary
        // from the store through updateChecked.
        getPreferenceDataStore().putBoolean(getKey(), false);
        updateChecked();
    }

    public final boolean isRingerMuted() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // When there is no audio service the ringer counts as not muted, which rules out the case
        // where a stored 1 shows the dialog.
        if (audioManager == null) {
            return false;
        }
        // Vibrate or silent ringer mode
        int ringerMode = audioManager.getRingerMode();
        return (1 == ringerMode) || (0 == ringerMode);
    }

    public final void showAnswerWithMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Non-cancelable, so the dialog can only be closed with one of the two buttons, and each
        // of them writes to the store.
        builder.setCancelable(false);
        builder.setTitle(getContext().getResources().getString(StringRes.answerWithMessageTitle));
        builder.setMessage(getContext().getResources().getString(StringRes.answerWithMessageMessage));
        builder.setPositiveButton(getContext().getResources().getString(StringRes.confirmButton),
                (dialog, which) -> this.onAnswerWithMessageConfirmed(dialog, which));
        builder.setNegativeButton(getContext().getResources().getString(StringRes.cancelButton),
                (dialog, which) -> this.onAnswerWithMessageCancelled(dialog, which));
        builder.create().show();
    }


    public final int getSummaryQuantityResId() {
        return PluralsRes.automaticAnsweringSummary;
    }

    public final void updateChecked() {
        // A missing value defaults to 0 and therefore reads as off.
        boolean isAutomaticAnsweringEnabled = getPreferenceDataStore().getInt(getKey(), 0) != 0;

        LogUtils.logInfo("CU.AutomaticAnsweringPreference", "updateChecked() isAutomaticAnsweringEnabled : %s, isChecked : %s",
                isAutomaticAnsweringEnabled, this.isChecked());

        // setChecked is only called on a real difference, because the override also rewrites the
        // summary.
        if (isAutomaticAnsweringEnabled != this.isChecked()) {
            setChecked(isAutomaticAnsweringEnabled);
        }
    }

    public final void updateSummary() {
        if (isChecked()) {
            // Supplies the plural count and defaults to 2 when unset. For example, a stored 5
            // picks the plural form for 5 and also fills the placeholder with 5.
            int time = getPreferenceDataStore().getInt(CallSettingsKey.AUTOMATIC_ANSWERING_LIST.name(), 2);
            LogUtils.logInfo("CU.AutomaticAnsweringPreference", "updateSummaryOn() time : %s", time);
            setSummary(String.format(getContext().getResources()
                    .getQuantityString(getSummaryQuantityResId(), time, time)));
        } else {
            setSummary("");
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        SamsungAnalyticsLog.logEvent("004", "0031");
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isEnabled = (Boolean) newValue;
        SamsungAnalyticsLog.logEventWithValue("004", "0319", isEnabled ? 1L : 0L);

        // Disabling never reaches the dialog check, and enabling reaches it only while the memo
        // flag is on.
        if (TuiFunctionFeature.INSTANCE.supportAutoAnsweringMemo && isEnabled) {
            int autoAnswerWithMessageSetting = getPreferenceDataStore().getInt(CallSettingsKey.AUTO_ANSWER_WITH_MESSAGE.name(), 2);

            // A stored 0 always shows the dialog. A stored 1 shows it only when the ringer is in
            // vibrate or silent mode. A stored 2, also the default, shows nothing.
            if ((autoAnswerWithMessageSetting == 0) || ((autoAnswerWithMessageSetting == 1) && isRingerMuted())) {
                showAnswerWithMessageDialog();
            }
        }

        // Accepting here lets the switch take the new value even while the dialog is still open.
        return true;
    }

    @Override
    public void query() {
        // updateSummary runs second so it reads the synced state, and it also covers the case
        // where nothing changed and setChecked was skipped.
        updateChecked();
        updateSummary();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Keeps the summary in step with every change of checked state that goes through
        // setChecked.
        updateSummary();
    }
}
