/*
 * A preference for picking the "my" or "your" translation language, stored in Settings.Global
 * under currentLanguageKey. onFragmentResumed chooses that key from the preference key, refreshes
 * the summary and registers with the data store; dismiss removes the listener. onClick opens the
 * AiManager language picker with the stored value. The result comes back through pickerCallback
 * into applyLanguage, which writes the new code and may swap the two languages. onFragmentResumed
 * must run before onClick or the picker result, since both read currentLanguageKey.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference;

import calls.settings.AiManager;
import calls.settings.ScsSdkHelper;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.Dismissable;

public class TranslateDuringCallsLanguagePreference extends DuringCallDimLoggingPreference implements Dismissable, CallSettingsDataStore.Listener {
    private static final String TAG = "CU.TranslateDuringCallsLanguagePreference";
    public final Context context;
    public final CallSettingsDataStore dataStore;
    /**
     * Settings.Global key this preference reads and writes; it is assigned in onFragmentResumed.
     */
    public String currentLanguageKey = "";

    public final AiManager.CompletionListener pickerCallback = language -> {
        applyLanguage(language);
    };

    public TranslateDuringCallsLanguagePreference(Context context) {
        super(context);
        this.context = context;
        this.dataStore = CallSettingsApi.getInstance().getDataStore();
    }

    @Override
    public void dismiss() {
        this.dataStore.removeChangeListener(this);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore store, String key) {
        // Compares against this preference's key (a CallSettingsKey name), so only changes to this
        // preference refresh the summary.
        if (getKey().equals(key)) {
            LogUtils.logInfo(TAG, "onCallSettingsDataStoreChanged: key : %s", key);
            refreshSummary();
        }
    }

    public final void applyLanguage(String newLangCode) {
        String oldLangKey;
        String myLangKey = CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey;
        // The other side is the your-language key when this preference edits my language;
        // otherwise it is the my-language key.
        if (this.currentLanguageKey.equals(myLangKey)) {
            oldLangKey = CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey;
        } else {
            oldLangKey = myLangKey;
        }
        String currentValue = Settings.Global.getString(getContext().getContentResolver(), this.currentLanguageKey);
        String oldValue = Settings.Global.getString(getContext().getContentResolver(), oldLangKey);
        LogUtils.logInfo(TAG, "current %s : %s , another %s : %s , new current language : %s", this.currentLanguageKey, currentValue, oldLangKey, oldValue, newLangCode);
        // If the new code is in the same group as the other side's value, the other side takes
        // over this side's old value before the new one is written. For example, if my is en-US
        // and your is ko-KR, and the check returns true for a pick of ko-KR as my language, then
        // your becomes en-US and my becomes ko-KR.
        if (ScsSdkHelper.isSameLanguageGroup(newLangCode, oldValue)) {
            LogUtils.logInfo(TAG, "New my language and current your language are same, So switched between mine and yours");
            Settings.Global.putString(getContext().getContentResolver(), oldLangKey, currentValue);
        }
        Settings.Global.putString(getContext().getContentResolver(), this.currentLanguageKey, newLangCode);
    }

    public final void refreshSummary() {
        String langCode = Settings.Global.getString(getContext().getContentResolver(), this.currentLanguageKey);
        String summary = ScsSdkHelper.getLanguageDisplayName(langCode);
        // An empty display name, for example when no code is stored or it is not recognised, shows
        // the none-selected string instead.
        if (summary.isEmpty()) {
            summary = getContext().getResources().getString(StringRes.noneSelected);
        }
        setSummary(summary);
    }

    @Override // androidx.preference.Preference
    public void onClick() {
        super.onClick();
        // The chosen title is passed as both the first and second text argument of the picker.
        String title = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name().equals(getKey()) ? this.context.getString(StringRes.myLanguageTitle) : this.context.getString(StringRes.yourLanguageTitle);
        String description = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name().equals(getKey()) ? this.context.getString(StringRes.myLanguageDescription) : this.context.getString(StringRes.yourLanguageDescription);
        String lastedLanguage = Settings.Global.getString(getContext().getContentResolver(), this.currentLanguageKey);
        // The stored code is passed as the current selection, and the chosen language returns
        // asynchronously through pickerCallback.
        AiManager.launchSelectLanguage(this.context, title, title, description, lastedLanguage, ScsSdkHelper.getSupportedLocaleList(), "asr|tts|translation", this.pickerCallback);
    }

    @Override
    public void onFragmentResumed() {
        this.currentLanguageKey = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name().equals(getKey()) ? CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey : CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey;
        refreshSummary();
        AiManager.unregisterReceiverAndListener();
        // Registered on each resume and removed in dismiss, so those calls must stay paired.
        this.dataStore.addChangeListener(this);
    }
}
