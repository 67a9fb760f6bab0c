/*
 * A preference that, as soon as it is constructed, asks a voicemail content provider to create its
 * OMTP config helper asynchronously. It does this through ContentResolver.call on a content URI
 * for the vvm_type entry of the vvm_config_table. It has no UI state to refresh, so query is
 * empty.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.callbacks.Queryable;

public class VoiceMailCallSettingConfigPreference extends LoggingPreference implements Queryable {

    public VoiceMailCallSettingConfigPreference(Context context) {
        super(context);
        LogUtils.logInfo("CU.VoiceMailCallSettingConfigPreference",
                "VoiceMailCallSettingConfigPreference - create OmtpConfigHelper");
        Uri uri = new Uri.Builder().scheme("content")
                .authority("com.samsung.android.incallui.vvm")
                .appendPath("vvm_config_table")
                .appendPath("vvm_type")
                .build();
        // ContentResolver.call throws IllegalArgumentException when no provider matches the URI.
        // Catching it keeps construction from failing when the provider is absent.
        try {
            getContext().getContentResolver().call(uri,
                    "createOmtpConfigHelperAsync",
                    null, null);
        } catch (IllegalArgumentException e) {
            LogUtils.logError("CU.VoiceMailCallSettingConfigPreference", "VoiceMailCallSettingConfigPreference e : %s", e);
        }
    }

    @Override
    public void query() {
        // don't need to update UI for this preference
    }
}
