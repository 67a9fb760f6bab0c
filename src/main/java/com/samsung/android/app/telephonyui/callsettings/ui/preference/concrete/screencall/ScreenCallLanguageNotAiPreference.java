/*
 * Shows the stored screen-call language as this preference's summary, using the language display
 * name, or an empty summary when its pack is not available. onFragmentResumed registers a content
 * observer on the language's Settings.Global key and refreshes the summary at once, and dismiss
 * unregisters it. Later changes to that key re-run updateSummary through the observer. A click
 * logs an analytics event and then runs the parent's click handling.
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

import calls.settings.ScreenCallVoiceUtils;
import calls.settings.ScsSdkHelper;

public class ScreenCallLanguageNotAiPreference extends DuringCallDimLoggingPreference implements Dismissable {
    public Context context;
    /**
     * The no-argument Handler binds the observer callbacks to the looper of the thread that builds
     * this preference.
     */
    public ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.logInfo("CU.ScreenCallLanguageNotAiPreference", "onChange Text call language");
            ScreenCallLanguageNotAiPreference.this.updateSummary();
        }
    };

    public ScreenCallLanguageNotAiPreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        this.context.getContentResolver().unregisterContentObserver(this.contentObserver);
    }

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
        super.onClick();
    }

    @Override
    public void onFragmentResumed() {
        // Registered with descendant notification enabled. The summary is refreshed right after
        // registering because the observer only fires on later changes.
        this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(CallSettingsDataKey.SCREEN_CALL_LANGUAGE.rawKey), true, this.contentObserver);
        this.updateSummary();
    }
}
