/*
 * Shows a settings entry that carries a badge dot when any of four stored update flags is set, and
 * opens this app's about-phone screen when tapped. The badge is refreshed through query(), which
 * re-reads the default shared preferences on every call, so the dot follows whatever the flags
 * hold at that moment. A tap sends an intent limited to this app's package and logs, rather than
 * throws, when no activity handles it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.res.StringRes;

import app.callbacks.Queryable;
import sesl.SeslPreference;

public class AboutPhonePreference extends LoggingPreference implements Queryable {

    public AboutPhonePreference(Context context) {
        super(context);
    }

    public final void updateDotVisibility() {
        boolean needBadge;

        // Each flag defaults to false when absent, so a fresh install shows no dot; the OR chain
        // needs only one true flag, e.g. only callServicesUpdateAvailable true still gives
        // needBadge true.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        needBadge = pref.getBoolean("dialerUpdateAvailable", false);
        needBadge |= pref.getBoolean("inCallUiUpdateAvailable", false);
        needBadge |= pref.getBoolean("tuiUpdateAvailable", false);
        needBadge |= pref.getBoolean("callServicesUpdateAvailable", false);

        LogUtils.logInfo("CU.AboutPhonePreference", "AboutPhonePreference needBadge : " + needBadge);
        SeslPreference.setDotVisibility(this, needBadge);
        // The content description is set only when the dot is shown; turning the dot off leaves
        // the description as it was.
        if (needBadge) {
            SeslPreference.setDotContentDescription(this, getContext().getString(StringRes.update_badge_description));
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent();

        // Limiting the intent to this app's package keeps the action from resolving to another
        // app; root_key carries the ABOUT_PHONE constant by its enum name.
        intent.setPackage(getContext().getPackageName());
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_CALL_ABOUT_PHONE");
        intent.putExtra("root_key", CallSettingsKey.ABOUT_PHONE.name());
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.AboutPhonePreference", "Open AboutPhone failed, e = " , e.toString());
        }

    }

    /**
     * Each Queryable call re-reads all four flags through updateDotVisibility().
     */
    @Override
    public void query() {
        updateDotVisibility();
    }
}
