/*
 * Call settings entry that passes its context and two keys to the parent constructor, reports the
 * settings activity's class name as its preference key, and takes its fragment name from a
 * localized title string resource.
 */
package app.callsettings3;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

import app.res.StringRes;

public class CallSettingsItem extends CallSettingItem {

    public CallSettingsItem(Context context, CallSettingsKey ck1, CallSettingsKey ck2) {
        super(context, ck1, ck2);
    }

    @Override
    public String getPreferenceKey() {
        return CallSettingsActivity.class.getName();
    }

    @Override
    public String getFragmentName() {
        return context.getResources().getString(StringRes.call_settings_title);
    }
}
