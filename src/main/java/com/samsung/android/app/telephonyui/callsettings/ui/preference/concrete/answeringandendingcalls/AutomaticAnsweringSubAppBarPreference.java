/*
 * Handles toggles of the automatic answering sub app bar switch. Each toggle pushes the new flag
 * through CallSettingsSetter only when it differs from the value stored under the sub app bar key.
 * If the memo feature flag is set and the switch is turned on, the toggle may then show the same
 * confirm-or-cancel dialog as the list preference. It then saves the switch state. Cancelling the
 * dialog writes the flag off and saves the switch as off.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SeslSwitchBar;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;

import app.callsettings.codes.CallSettingsSetter;
import app.carrier2.TuiFunctionFeature;
import app.res.StringRes;

public class AutomaticAnsweringSubAppBarPreference extends SubAppBarPreference {
    public AutomaticAnsweringSubAppBarPreference(Context context) {
        super(context);
    }

    private void onAnswerWithMessageConfirmed(DialogInterface dialog, int which) {
        getPreferenceDataStore().putInt(CallSettingsKey.AUTO_ANSWER_WITH_MESSAGE.name(), 2);
    }

    private void onAnswerWithMessageCancelled(DialogInterface dialog, int which) {
        // valueOf requires this preference's key to be the exact name of a CallSettingsKey
        // constant; otherwise it throws IllegalArgumentException.
        new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(getKey()), false);
        saveSwitchState(false);
    }

    @Override
    public void onSwitchToggled(SeslSwitchBar switchBar, boolean isChecked) {
        boolean switchState = getPreferenceDataStore().getBoolean(CallSettingsKey.AUTOMATIC_ANSWERING_SUB_APP_BAR.name(), false);

        // Skips the setter when the stored state already equals the new one, so repeated callbacks
        // with the same value don't rewrite the flag.
        if (switchState != isChecked) {
            new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(getKey()), isChecked);
        }

        if (TuiFunctionFeature.INSTANCE.supportAutoAnsweringMemo && isChecked) {
            int autoAnswerWithMessageSetting = getPreferenceDataStore()
                    .getInt(CallSettingsKey.AUTO_ANSWER_WITH_MESSAGE.name(), 2);

            // Stored 0 always shows the dialog, 1 shows it only when the ringer is muted, and 2,
            // the default, never does.
            if ((autoAnswerWithMessageSetting == 0) || ((autoAnswerWithMessageSetting == 1) && isRingerMuted())) {
                showAnswerWithMessageDialog(isChecked);
            }
        }

        // Saved after the dialog is shown; a later cancel overwrites this with false.
        saveSwitchState(isChecked);
    }

    public final boolean isRingerMuted() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // When there is no audio service the ringer is treated as not muted.
        if (audioManager == null) {
            return false;
        }
        // Vibrate or silent ringer mode
        int ringerMode = audioManager.getRingerMode();
        return (1 == ringerMode) || (0 == ringerMode);
    }

    public final void showAnswerWithMessageDialog(Boolean isChecked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle(getContext().getResources().getString(StringRes.answerWithMessageTitle));
        builder.setMessage(getContext().getResources().getString(StringRes.answerWithMessageMessage));
        builder.setPositiveButton(getContext().getResources().getString(StringRes.confirmButton),
                (dialog, which) -> this.onAnswerWithMessageConfirmed(dialog, which));
        builder.setNegativeButton(getContext().getResources().getString(StringRes.cancelButton),
                (dialog, which) -> this.onAnswerWithMessageCancelled(dialog, which));
        builder.create().show();
    }

}
