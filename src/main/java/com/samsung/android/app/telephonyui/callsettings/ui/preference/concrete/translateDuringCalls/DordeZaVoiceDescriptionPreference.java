/*
 * A description preference whose title names the language a voice list belongs to. On bind,
 * resolveLanguageKey picks a Settings.Global key from this preference's key. The stored language
 * code is read, turned into a display name by ScsSdkHelper, and formatted into the title.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls;

import android.content.Context;
import android.provider.Settings;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicDescriptionPreference;

import calls.settings.ScsSdkHelper;

import app.res.StringRes;

public class DordeZaVoiceDescriptionPreference extends BasicDescriptionPreference {

    public DordeZaVoiceDescriptionPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final String languageValue = ScsSdkHelper.getLanguageDisplayName(
                Settings.Global.getString(getContext().getContentResolver(), resolveLanguageKey()));
        final String update = getContext().getString(StringRes.voiceListDescriptionFormat, languageValue);
        // titleView is inherited, and this text replaces the title on every bind that follows
        // super.onBindViewHolder.
        titleView.setText(update);
    }

    /**
     * Only the my-voice list description maps to the my-language key; every other key maps to the
     * your-language key. getKey() must be non-null, or equals throws.
     */
    public final String resolveLanguageKey() {
        return getKey().equals(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_LIST_DESCRIPTION.name())
                ? CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey
                : CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey;
    }

}
