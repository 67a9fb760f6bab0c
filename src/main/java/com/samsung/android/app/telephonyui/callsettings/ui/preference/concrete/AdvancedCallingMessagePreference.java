/*
 * Shows an entry that opens an external RCS settings activity, and removes itself from its parent
 * group when a background check reports the feature unavailable. reset() schedules
 * isCraneAvailable on a general background worker and hands its boolean result to
 * handleCraneResult, which then detaches the preference. The check reads a BooleanHolder from the
 * settings repository and treats a missing item as unavailable.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceGroup;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.task.BackgroundExecutor;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import app.viewmodel.BooleanHolder;

import app.callbacks.Resettable;

import app.log.LogUtils;

public class AdvancedCallingMessagePreference extends LoggingPreference implements Resettable {
    private static final String TAG = "CU.AdvancedCallingMessagePreference";

    public AdvancedCallingMessagePreference(Context context) {
        super(context);
    }

    @Override
    public void reset() {
        // The repository read runs on the worker rather than the caller; the result arrives as
        // Object and is cast back in handleCraneResult.
        BackgroundExecutor.generalWorker.scheduleWithCallback(this::isCraneAvailable, this::handleCraneResult);
    }

    public final boolean isCraneAvailable() {
        CrudRepository repository = CallSettingsApi.getInstance()
                .getRepository(BooleanHolder.class);
        BooleanHolder query = new BooleanHolder(false);
        boolean result;
        // The repository is queried twice, once to test for null and once to read value; a null
        // item gives false.
        if (repository.getItem(query) != null) {
            result = ((BooleanHolder) repository.getItem(query)).value;
        } else {
            result = false;
        }
        LogUtils.logInfo(TAG, "isCraneAvailable: %s", result);
        return result;
    }

    public final void handleCraneResult(Object result) {
        LogUtils.logInfo(TAG, "onPostExecute %s", result);
        // Unboxing requires result to be a non-null Boolean; a true result leaves the preference
        // in place.
        if (!(boolean) result) {
            LogUtils.logInfo(TAG, "remove advanced calling message");
            PreferenceGroup group = getParent();
            // getParent() is null when the preference has no group, and then nothing is removed.
            if (group != null) {
                group.removePreference(this);
            }
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent();
        // An explicit component is targeted; when it is not installed, startActivity throws
        // ActivityNotFoundException, which is logged and swallowed.
        intent.setClassName("com.samsung.crane", "com.samsung.crane.callsettings.activity.RcsSettingsActivity");

        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "ActivityNotFoundException");
        }
    }
}
