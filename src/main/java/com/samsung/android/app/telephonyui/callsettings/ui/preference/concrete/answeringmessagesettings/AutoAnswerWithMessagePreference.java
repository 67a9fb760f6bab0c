/*
 * Lets the user pick an auto-answer-with-message mode from a list and checks conditions before
 * storing it. onPreferenceChange parses the choice. For mode 0, or mode 1 while the ringer is
 * silent or vibrate, it requires free storage and automatic answering turned off, and otherwise
 * shows a dialog and rejects the change. applyAnswerMode stores the value, updates the list and
 * summary, and turns the answering message notification on or off. reset re-reads the stored mode
 * and forces mode 2 while the all-sound-off system setting is on.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import telephony.answering.AnswerMemoNotificationManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomListPreference;

import app.res.ArrayIds;
import app.res.StringRes;

import app.callbacks.Resettable;

import app.log.LogUtils;

public class AutoAnswerWithMessagePreference extends CustomListPreference implements Resettable {

    public AutoAnswerWithMessagePreference(Context context) {
        super(context);
        setDialogTitle(StringRes.auto_answer_with_message);
        setEntries(ArrayIds.auto_answer_entries);
        setEntryValues(ArrayIds.auto_answer_entry_values);
        // Returning false from this listener keeps the list at its old value, and the dialogs then
        // decide whether to apply the choice.
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    // More than 10 MB free on external storage.
    public final boolean hasEnoughStorage() {
        // The comparison is strict, so exactly 10485760 free bytes counts as not enough.
        return getAvailableStorageBytes() > 10485760;
    }

    // Vibrate or silent ringer mode.
    public final boolean isSilentMode() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean silent = false;
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            // A normal ringer mode or a null audio service leaves silent false.
            if (AudioManager.RINGER_MODE_VIBRATE == ringerMode || ringerMode == AudioManager.RINGER_MODE_SILENT) {
                silent = true;
            }
        }
        return silent;
    }

    /**
     * The dialog can't be cancelled, so only OK or Cancel closes it, and Cancel leaves both
     * settings untouched.
     */
    public final void showAutoAnswerWarning(int value) {
        new AlertDialog.Builder(getContext()).setCancelable(false)
                .setTitle(StringRes.auto_answer_with_message)
                .setMessage(StringRes.turn_off_automatic_answering_message)
                .setPositiveButton(StringRes.ok, (dialog, which) -> {
                    disableAutoAnswerAndApply(value, dialog, which);
                })
                .setNegativeButton(StringRes.cancel, AutoAnswerWithMessagePreference::dismissDialog)
                .create().show();
    }

    public final long getAvailableStorageBytes() {
        String path = Environment.getExternalStorageDirectory().toString();
        StatFs stat = new StatFs(path);
        // Free blocks times block size, as a long. For example, 1000 blocks of 4096 bytes give
        // 4096000, which is under the limit.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public final void applyAnswerMode(int value) {
        // Stored before setValueIndex, so value must also be a valid index into the entries.
        getPreferenceDataStore().putInt(getKey(), value);
        setValueIndex(value);
        updateSummary();
        boolean mShowNotification;
        // The notification is on for mode 0, or for mode 1 with a silent or vibrate ringer. For
        // example, mode 1 with a normal ringer gives false, and mode 2 always gives false.
        if (value != 0 && (value != 1 || !isSilentMode())) {
            mShowNotification = false;
        } else {
            mShowNotification = true;
        }
        // Called for every applied mode, so the notification is also turned off when the mode no
        // longer needs it.
        AnswerMemoNotificationManager.getInstance().showAnsweringMessageNotification(getContext(), mShowNotification);
    }

    public final void showStorageWarning() {
        new AlertDialog.Builder(getContext()).setTitle(StringRes.not_enough_storage_title)
                .setMessage(StringRes.not_enough_storage_message)
                .setPositiveButton(StringRes.ok, (dialog, which) -> {
                    openCallSettings(dialog, which);
                }).create().show();
    }

    private void disableAutoAnswerAndApply(int value, DialogInterface dialog, int which) {
        // Automatic answering is stored as off before the mode is applied.
        getPreferenceDataStore().putBoolean(CallSettingsKey.AUTOMATIC_ANSWERING.name(), false);
        applyAnswerMode(value);
        dialog.dismiss();
    }

    private void openCallSettings(DialogInterface dialog, int which) {
        // Opens call settings at the recorded messages entry; the chosen mode stays rejected and
        // is not applied.
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
        intent.putExtra("root_key", "RECORDED_MESSAGES");
        getContext().startActivity(intent);
        dialog.dismiss();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void refreshEnabledState() {
        // A missing setting reads as 0, which counts as not all sound off.
        boolean allSoundOff = Settings.System.getInt(getContext().getContentResolver(), "all_sound_off", 0) == 1;
        if (allSoundOff) {
            // Overwrites the stored mode with 2 and disables the list while the setting holds.
            getPreferenceDataStore().putInt(getKey(), 2);
            setEnabled(false);
        } else {
            setEnabled(true);
        }
        // Reads 2 when nothing is stored.
        setValueIndex(getPreferenceDataStore().getInt(getKey(), 2));
        updateSummary();
    }

    public final void updateSummary() {
        // The summary is the entry for the current value, so this must follow setValueIndex.
        setSummary(getEntry());
    }

    public final boolean onPreferenceChange(Preference preference, Object objectValue) {
        // Entry values arrive as strings; a non-numeric one throws NumberFormatException.
        int value = Integer.parseInt((String) objectValue);
        LogUtils.logInfo("CU.AutoAnswerWithMessagePreference", "onPreferenceChange - value : " + value);
        if (value == 0 || (value == 1 && isSilentMode())) {
            boolean autoAnswered = getPreferenceDataStore().getBoolean(CallSettingsKey.AUTOMATIC_ANSWERING.name(), false);
            // Storage is checked first, so when both checks fail only the storage dialog appears.
            if (!hasEnoughStorage()) {
                showStorageWarning();
                return false;
            } else if (autoAnswered) {
                showAutoAnswerWarning(value);
                return false;
            }
        }
        applyAnswerMode(value);
        return true;
    }

    @Override
    public void reset() {
        refreshEnabledState();
    }
}
