/*
 * Dials voicemail when clicked and hides itself when voicemail is unavailable. A click reads
 * VOICE_MAIL_NUMBER from CallSettingsPreferences and builds a voicemail-scheme call intent. The
 * intent carries an extras bundle that tags the call as coming from call settings, and its URI and
 * extras are passed to TelecomManager.placeCall. Both refresh and onVisibilityChanged go through
 * the same visibility update.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsManager;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsPreferences;
import com.samsung.android.app.telephonyui.callsettings.model.availability.VoiceMailAvailability;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.PreferenceStateListener;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.VisibilityObserver;

import java.util.Optional;

/**
 * Preference which helps users to check voice mail message
 */
public class CheckVoiceMailPreference extends Preference implements VisibilityObserver,
        PreferenceStateListener {

    /**
     * Taken from CallSettingsManager, which is a different store from the CallSettingsDataStore
     * used by the preferred-number entries.
     */
    protected CallSettingsPreferences preferences;

    public CheckVoiceMailPreference(Context context) {
        super(context);
        preferences = CallSettingsManager.getInstance().getPreferences();
    }

    @Override
    protected void onClick() {
        super.onClick();

        // A missing number falls back to an empty string, so a voicemail URI is still built with
        // an empty number part.
        String voicemailNumber = preferences.getString(CallSettingsDataKey.VOICE_MAIL_NUMBER.name(),
                "");
        Intent voicemailIntent = new Intent(Intent.ACTION_CALL,
                Uri.fromParts(PhoneAccount.SCHEME_VOICEMAIL, voicemailNumber, null));

        // The tag bundle is nested inside the intent's extras under EXTRA_OUTGOING_CALL_EXTRAS, so
        // placeCall receives it as that entry of the extras it is given.
        Bundle bundle = new Bundle();
        bundle.putString("com.samsung.android.extra.EXTRA_VOICE_MAIL_FROM", "call_settings");
        voicemailIntent.putExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, bundle);
        // If the TelecomManager service is unavailable, the click does nothing beyond
        // super.onClick.
        Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                .ifPresent(telecomManager -> placeVoiceMailCall(voicemailIntent, telecomManager));
    }

    /**
     * The intent only carries the values here: just its data URI and its extras reach placeCall,
     * and its ACTION_CALL action is not passed on.
     */
    private static void placeVoiceMailCall(Intent voicemailIntent, TelecomManager telecomManager) {
        telecomManager.placeCall(voicemailIntent.getData(), voicemailIntent.getExtras());
    }

    @Override
    public void refresh() {
        updateVisibility();
    }

    @Override
    public void onVisibilityChanged() {
        updateVisibility();
    }

    /**
     * When voicemail is unavailable the entry is hidden. When it is available, setVisible(true) is
     * called only if isShown reports false, and an entry that is already shown is left alone.
     */
    private void updateVisibility() {
        if (!VoiceMailAvailability.isAvailable()) {
            setVisible(false);
        } else if (!isShown()) {
            setVisible(true);
        }
    }
}
