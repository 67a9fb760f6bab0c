/*
 * Opens the folder of recorded calls in the file manager app when the row is tapped, or shows a
 * toast when the recording folder does not exist. The toast helper is created once per preference,
 * and its toast is cancelled when the fragment is destroyed.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.callbacks.ActivityLaunchListener;
import app.log.LogUtils;
import app.res.StringRes;
import app.util2.StorageUtil;

import calls.settings.ToastHelper;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class RecordedCallsPreference extends LoggingPreference implements ActivityLaunchListener {

    public ToastHelper toaster = null;

    public RecordedCallsPreference(Context context) {
        super(context);
        // Made once with the constructor's context and reused for every tap.
        this.toaster = new ToastHelper(context);
        setOnPreferenceClickListener(preference -> onPreferenceClick(preference));
    }

    @Override
    public void onFragmentDestroy() {
        // Cancels the toast through the helper when the fragment goes away.
        this.toaster.cancelToast();
    }

    public final boolean onPreferenceClick(Preference preference) {
        // Shows the toast and skips the launch when the recording folder is missing.
        if (!StorageUtil.isRecordingDirectoryExisting()) {
            this.toaster.showToast(StringRes.noRecordedCalls);
            return true;
        }
        Intent intent = new Intent("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
        // The start path extra tells the file manager which folder to open first.
        intent.putExtra("samsung.myfiles.intent.extra.START_PATH", StorageUtil.getCallRecordingDirectory());
        // NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // If no activity handles the action, the error is only logged, and no toast is shown.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            LogUtils.logError("CU.RecordedCallsPreference", "No Activity found for intent", intent.getAction());
        }
        // Returns true on every path, so the click counts as handled.
        return true;
    }
}
