/*
 * Shows a "new feature" dot on the greetings entry while screen call is on (CSC default when
 * unset) and the Global flag do_not_show_new_feature_greetings_badge is still 0. Clicking sets
 * that flag to 1, so the dot is hidden from the next attach on.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference;

import app.log.LogUtils;

import app.res.StringRes;

import app.carrier2.TuiFunctionFeature;

public class ScreenGreetingsPreference extends DuringCallDimLoggingPreference {
    public ScreenGreetingsPreference(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Both conditions must hold. For example, screen call on with the flag at 1 gives no
        // badge.
        boolean isNeedGreetingsBadge = getPreferenceDataStore().getBoolean(CallSettingsKey.SCREEN_CALL.name(), TuiFunctionFeature.INSTANCE.defaultOnBixbyTextCall) && Settings.Global.getInt(getContext().getContentResolver(), "do_not_show_new_feature_greetings_badge", 0) == 0;
        LogUtils.logInfo("CU.ScreenGreetingsPreference", "isNeedGreetingsBadge : " + isNeedGreetingsBadge);
        setDotVisibility(isNeedGreetingsBadge);
        if (isNeedGreetingsBadge) {
            // The content description is set only with a visible dot, so screen readers announce
            // it just then.
            setDotContentDescription(getContext().getString(StringRes.new_feature_badge_description));
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        Settings.Global.putInt(getContext().getContentResolver(), "do_not_show_new_feature_greetings_badge", 1);
    }
}
