/*
 * Shows the stored screen-call language as the summary and opens the AiManager language picker on
 * click. The picker gets the supported locales, the current code and the listener;
 * onLanguageSelected only writes the choice to the setting and does not touch the summary. The
 * summary changes when updateSummary runs, either directly on resume or through the content
 * observer, which watches both the screen-call key and the language key. dismiss removes that one
 * observer, which ends both registrations.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference;

import app.analytics.SamsungAnalyticsLog;

import app.callbacks.Dismissable;

import app.log.LogUtils;

import app.res.StringRes;

import calls.settings.AiManager;
import calls.settings.ScreenCallVoiceUtils;
import calls.settings.ScsSdkHelper;

public class ScreenCallLanguagePreference extends DuringCallDimLoggingPreference implements Dismissable {
    public Context context;
    /**
     * Delegates to the static onLanguageSelected, which only stores the chosen code.
     */
    public final AiManager.CompletionListener languageSelectListener = language -> ScreenCallLanguagePreference.onLanguageSelected(language);
    public ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.logInfo("CU.ScreenCallLanguagePreference", "Text call setting is updated");
            ScreenCallLanguagePreference.this.updateSummary();
        }
    };

    public ScreenCallLanguagePreference(Context context) {
        super(context);
        this.context = context;
    }

    public static void onLanguageSelected(String selectedLanguage) {
        LogUtils.logInfo("CU.ScreenCallLanguagePreference", "selectedLanguage : %s", selectedLanguage);
        ScreenCallVoiceUtils.setLanguageSettingsValue(selectedLanguage);
    }

    @Override
    public void dismiss() {
        this.context.getContentResolver().unregisterContentObserver(this.contentObserver);
    }

    /**
     * An empty summary is shown when the stored language has no available pack.
     */
    public final void updateSummary() {
        String language = ScreenCallVoiceUtils.getLanguageSettingsValue();
        if (ScsSdkHelper.isLanguagePackAvailable(language)) {
            this.setSummary(ScsSdkHelper.getLanguageDisplayName(language));
        } else {
            this.setSummary("");
        }
    }

    @Override
    public void onClick() {
        SamsungAnalyticsLog.logEvent("053", "0080");
        String title = this.getContext().getString(StringRes.languageDialogTitle);
        String description = this.getContext().getString(StringRes.languageDialogDescription);
        String languageCode = ScreenCallVoiceUtils.getLanguageSettingsValue();
        LogUtils.logInfo("CU.ScreenCallLanguagePreference", "selectedLanguageCode : %s", languageCode);

        // Passes the title string for two parameters, the current code, the full supported locale
        // list and the string "asr|tts"; the result comes back through languageSelectListener.
        AiManager.launchSelectLanguage(this.context, title, title, description, languageCode, ScsSdkHelper.getSupportedLocaleList(), "asr|tts", this.languageSelectListener);
    }

    @Override
    public void onFragmentResumed() {
        // The summary is refreshed before the observers are registered because they only fire on
        // later changes; the same observer is registered for both keys, so a change to either one
        // refreshes it.
        this.updateSummary();
        this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(CallSettingsDataKey.SCREEN_CALL.rawKey), true, this.contentObserver);
        this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(CallSettingsDataKey.SCREEN_CALL_LANGUAGE.rawKey), true, this.contentObserver);

        AiManager.unregisterReceiverAndListener();
    }
}
