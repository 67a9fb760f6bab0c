/*
 * Adds a new-feature dot and a check on a companion package to the parent's call-state enable
 * rule. On attach, the dot shows when the screen-call setting is on and the badge conditions hold.
 * If the package is disabled, the row is disabled, its summary names the app and the stored
 * screen-call setting is forced off.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.log.LogUtils;

import app.res.StringRes;

import app.util2.PackageUtil;

import app.carrier2.TuiFunctionFeature;

public class ScreenCallsPreference extends DuringCallDimLoggingPreference {

    public final Context context;

    public ScreenCallsPreference(Context context) {
        super(context);
        this.context = context;
    }

    public final boolean shouldShowBadge() {
        boolean isBixbyNone = TuiFunctionFeature.isBixbyTextCallGreetingsConsentNone();
        // An absent global setting reads as 0, which allows the badge.
        boolean needShowCallGreetingBadge =
                isBixbyNone && Settings.Global.getInt(getContext().getContentResolver(),
                        "do_not_show_new_feature_greetings_badge", 0) == 0;

        // An unstored screen-call value falls back to the feature default.
        return getPreferenceDataStore().getBoolean(CallSettingsKey.SCREEN_CALL.name(),
                TuiFunctionFeature.INSTANCE.defaultOnBixbyTextCall)
                && needShowCallGreetingBadge;
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // The badge is computed before the package check, so it uses the value stored before any
        // forced write below.
        boolean needBadge = shouldShowBadge();
        LogUtils.logInfo("CU.ScreenCallsPreference", "needBadge : " + needBadge);
        setDotVisibility(needBadge);

        if (needBadge) {
            setDotContentDescription(context.getString(StringRes.new_badge_description));
        }

        boolean isSmtPackageEnabled =
                PackageUtil.isPackageEnabled("com.samsung.SMT");
        if (!isSmtPackageEnabled) {
            setEnabled(false);
            setSummary(context.getString(StringRes.app_disabled_summary,
                    PackageUtil.getAppLabel("com.samsung.SMT")));
            getPreferenceDataStore().putBoolean(CallSettingsKey.SCREEN_CALL.name(), false);
        } else {
            setSummary("");
        }
    }
}
