package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import app.log.LogUtils;

import app.analytics.SamsungAnalyticsLog;

import app.callbacks.ActivityStarter;

public class ContactUsPreference extends Preference implements ActivityStarter.ActivityResultCallback {
    /**
     * Null until setActivityStarter is called; a click before then throws NullPointerException.
     */
    public ActivityStarter mVocHelper;


    public ContactUsPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    @Override
    public void setActivityStarter(ActivityStarter vocHelper) {
        mVocHelper = vocHelper;
    }

    /**
     * The body is empty, so any result delivered here is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        intent.putExtra("packageName", "com.samsung.android.dialer");
        intent.putExtra("appId", "YOUR_APP_ID");
        intent.putExtra("appName", "Phone");
        try {
            // Request code 1001 and this preference's key go to the starter; a missing handler is
            // logged, and the analytics event and the true return follow either way.
            mVocHelper.startActivityForResult(intent, null, 1001, getKey());
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.ContactUsPreference", "ActivityNotFoundException: " + e);
        }

        SamsungAnalyticsLog.logEvent("000", "0330");
        return true;
    }
}
