/*
 * Hands visual voicemail settings kept in the default shared preferences to another process
 * through ContentProvider.call, which answers a single method name and returns null for any other.
 * For each subscription id from 0 through TelephonyUtils.getMaxSubId(), it probes eight
 * per-subscription keys, each formed as base name plus "_" plus id, and copies those present into
 * one Bundle. Two scheduler job-id ints are copied as well. The ids that had at least one stored
 * key are listed under "sub_id_list". The row-based provider methods do nothing: query, insert and
 * getType return null, and delete and update return 0.
 */
package com.samsung.android.app.telephonyui.carrierui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import app.log.LogUtils;

import java.util.ArrayList;

import app.telephony.TelephonyUtils;

public class VvmMigrationProvider extends ContentProvider {
    public VvmMigrationProvider() {
        LogUtils.logInfo("VvmMigrationProvider", "VvmMigrationProvider");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        LogUtils.logInfo("VvmMigrationProvider", "call is called method = " + method);
        // Any other method name skips the whole block and ends at the final return null.
        if (method.equals("get_visual_voicemail_preference_values")) {
            ArrayList<String> booleanPrefList = new ArrayList<String>();
            booleanPrefList.add("visual_voicemail_is_enabled");
            booleanPrefList.add("visual_voicemail_is_account_activated");

            ArrayList<String> stringPrefList = new ArrayList<String>();
            stringPrefList.add("visual_voicemail_srv");
            stringPrefList.add("visual_voicemail_ipt");
            stringPrefList.add("visual_voicemail_u");
            stringPrefList.add("visual_voicemail_pw");
            stringPrefList.add("visual_voicemail_pw_len");

            Bundle requestedPrefs = new Bundle();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

            // The loop below is inclusive of this value, so a max of 2 probes ids 0, 1 and 2; a
            // negative max runs no pass and leaves the id list empty.
            int maxSubId = TelephonyUtils.getMaxSubId();
            ArrayList<Integer> subIdList = new ArrayList<>();

            String jobIdKey = "com.android.voicemail.impl.scheduling.TaskSchedulerJobService.EXPECTED_JOB_ID";
            // Each job-id int is copied only when its key exists, so the reader can tell an absent
            // key from a stored 0 rather than receiving the getInt default.
            if (prefs.contains(jobIdKey)) {
                int value = prefs.getInt(jobIdKey, 0);
                LogUtils.logInfo("VvmMigrationProvider", "Key : " + jobIdKey + " = " + value);
                requestedPrefs.putInt(jobIdKey, value);
            }

            String nextJobIdKey = "com.android.voicemail.impl.scheduling.TaskSchedulerJobService.NEXT_JOB_ID";
            if (prefs.contains(nextJobIdKey)) {
                int value = prefs.getInt(nextJobIdKey, 0);
                LogUtils.logInfo("VvmMigrationProvider", "Key : " + nextJobIdKey + " = " + value);
                requestedPrefs.putInt(nextJobIdKey, value);
            }

            for (int i = 0; i <= maxSubId; i++) {
                // Set when any of the eight keys for this id (two boolean, five string, one long)
                // is present.
                boolean foundPrefs = false;

                for (String key : booleanPrefList) {
                    // For example, base "visual_voicemail_is_enabled" with i = 1 gives
                    // "visual_voicemail_is_enabled_1".
                    String booleanKey = key + "_" + i;
                    if (prefs.contains(booleanKey)) {
                        foundPrefs = true;
                        boolean value = prefs.getBoolean(booleanKey, false);
                        LogUtils.logInfo("VvmMigrationProvider", "booleanKey : " + booleanKey + " = " + value);
                        // Booleans travel as ints 1 or 0, so the reader must fetch them with
                        // getInt, not getBoolean.
                        requestedPrefs.putInt(booleanKey, value ? 1 : 0);
                    }
                }

                for (String key : stringPrefList) {
                    String stringKey = key + "_" + i;
                    if (prefs.contains(stringKey)) {
                        foundPrefs = true;
                        String value = prefs.getString(stringKey, null);
                        // Only the log line is masked; the Bundle receives the raw string.
                        LogUtils.logInfo("VvmMigrationProvider", "stringKey : " + stringKey + " = " + LogUtils.maskSensitive(value));
                        requestedPrefs.putString(stringKey, value);
                    }
                }

                String longKey = "visual_voicemail_is_vvm_enabled_time_" + i;
                if (prefs.contains(longKey)) {
                    foundPrefs = true;
                    long value = prefs.getLong(longKey, 0L);
                    LogUtils.logInfo("VvmMigrationProvider", "longKey : " + longKey + " = " + value);
                    requestedPrefs.putLong(longKey, value);
                }

                // Ids with no stored keys are left out, so a reader should walk sub_id_list rather
                // than every id up to the max.
                if (foundPrefs) {
                    subIdList.add(Integer.valueOf(i));
                }
            }

            // Always written, even when empty, so the reader finds the key on every successful
            // call.
            requestedPrefs.putIntegerArrayList("sub_id_list", subIdList);

            LogUtils.logInfo("VvmMigrationProvider", "maxSubId : %s, subIdList = %s", maxSubId, subIdList);
            // only the keys are logged, the values hold account credentials
            LogUtils.logInfo("VvmMigrationProvider", "request_visual_voicemail_preference_values bundle = " + requestedPrefs.keySet());

            return requestedPrefs;
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is stored through rows; every data path goes through call.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        LogUtils.logInfo("VvmMigrationProvider", "onCreate");
        // Returning true reports that the provider loaded; no setup is needed because call reads
        // preferences on demand.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
