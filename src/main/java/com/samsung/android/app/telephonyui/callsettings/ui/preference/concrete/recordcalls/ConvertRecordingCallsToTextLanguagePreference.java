/*
 * Shows and changes the language used to convert recorded calls to text. The summary shows the
 * display name of the stored language tag, or of a default locale when none is stored. The summary
 * is refreshed on query and whenever either of two system settings changes. Tapping the row opens
 * a language picker. The picked value comes back through languageListener and is written to the
 * data store under this preference's key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;
import app.res.StringRes;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import calls.settings.AiManager;
import calls.settings.ScsSdkHelper;

public class ConvertRecordingCallsToTextLanguagePreference extends LoggingPreference implements Queryable, Dismissable {

    public Context context;

    /**
     * Receives the picker's result and hands the chosen language value to saveLanguage.
     */
    public final AiManager.CompletionListener languageListener = languageValue -> saveLanguage(languageValue);

    private void saveLanguage(String selectedLanguage) {
        LogUtils.logInfo("CU.ConvertRecordingCallsToTextLanguagePreference", "selectedLanguage : %s", selectedLanguage);
        // The value is stored exactly as the picker returned it.
        getPreferenceDataStore().putString(getKey(), selectedLanguage);
    }


    /**
     * The Handler is bound to the looper of the thread that creates this preference, so onChange
     * runs on that thread.
     */
    public ContentObserver languageObserver = new ContentObserver(new Handler()) {
        @Override
            public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.logInfo("CU.ConvertRecordingCallsToTextLanguagePreference", "Language settings is updated");
            updateSummary();
        }
    };

    public ConvertRecordingCallsToTextLanguagePreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void query() {
        LogUtils.logInfo("CU.ConvertRecordingCallsToTextLanguagePreference", "onFragmentResumed");
        updateSummary();
        // One observer watches both system keys, so a change to either refreshes the summary; true
        // also matches descendant URIs.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(CallSettingsDataKey.CONVERT_RECORDING_CALLS_TO_TEXT.rawKey),
                true, languageObserver);
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(CallSettingsDataKey.CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE.rawKey),
                true, languageObserver);
        // Called right after the observers are registered, as it also is at the end of
        // updateSummary.
        AiManager.unregisterReceiverAndListener();
    }

    @Override
    public void dismiss() {
        // Removes the observer from both settings URIs with a single call.
        context.getContentResolver().unregisterContentObserver(languageObserver);
    }

    public final String getLanguageSetting() {
        // A null stored value means no language was chosen yet, and the default Bixby text call
        // locale is used instead.
        String selectedLanguage = getPreferenceDataStore().getString(getKey(), null);
        if(selectedLanguage != null) {
            LogUtils.logInfo("CU.ConvertRecordingCallsToTextLanguagePreference", "getLanguageSettingsValue %s", selectedLanguage);
            return selectedLanguage;
        }
        return TuiFunctionFeature.getDefaultBixbyTextCallLocale();
    }

    public final void updateSummary() {
        String defaultLanguagePackTag = getLanguageSetting();
        // A tag whose language pack is not available gives an empty string, so the "no language
        // selected" text is shown. A tag with an available pack shows its display name.
        String languageText = ScsSdkHelper.isLanguagePackAvailable(defaultLanguagePackTag) ? ScsSdkHelper.getLanguageDisplayName(defaultLanguagePackTag) : "";
        if (languageText.isEmpty()) {
            languageText = getContext().getResources().getString(StringRes.noLanguageSelected);
        }
        setSummary(languageText);
        AiManager.unregisterReceiverAndListener();
    }

    @Override
    public void onClick() {
        String title = getContext().getString(StringRes.selectLanguageTitle);
        String okButton = getContext().getString(StringRes.ok);
        String selectedLanguageCode = getLanguageSetting();
        LogUtils.logInfo("CU.ConvertRecordingCallsToTextLanguagePreference", "selectedLanguageCode : %s", selectedLanguageCode);
        // Opens the picker with the current language preselected and the supported locale list.
        // The title string is passed for two of the arguments.
        AiManager.launchSelectLanguage(context, title, title, okButton,
                selectedLanguageCode, ScsSdkHelper.getSupportedLocaleList(),
                "asr|translation", languageListener);
    }
}
