/*
 * Reads Wi-Fi calling settings from the shared call-settings data store and picks the feature's
 * display title by carrier. Per-slot keys use the primary key for slot 0 and the SIM2 key for any
 * other slot. While roaming, a stored roaming preference overrides the normal preferred mode after
 * being mapped through the same 0 → 2, 1 → 1, 2 → 5 table that getWifiCallWhenRoaming uses.
 */
package calls.settings;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.SalesCodeFeature;
import app.carrier2.VoWifiFeature;
import app.res.StringRes;

public class WifiCallUtils {
    public CallSettingsDataStore settings = CallSettingsApi.getInstance().getDataStore();

    /**
     * A missing TelephonyManager service counts as not roaming.
     */
    public final boolean isNetworkRoaming(Context context) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }

    public int getWifiCallPreferred(Context context, int slotId) {
        String wifiCallWhenRoamingKey;
        // Read before the roaming check so it is the fallback whenever the roaming value does not
        // override it; unset reads as 0.
        int wifiCallPreferred = this.settings.getInt((slotId == 0 ? CallSettingsKey.WIFI_CALL_PREFERRED : CallSettingsKey.WIFI_CALL_PREFERRED_SIM2).name(), 0);
        if (isNetworkRoaming(context)) {
            if (slotId == 0) {
                wifiCallWhenRoamingKey = CallSettingsKey.WIFI_CALL_WHEN_ROAMING.name();
            } else {
                wifiCallWhenRoamingKey = CallSettingsKey.WIFI_CALL_WHEN_ROAMING_SIM2.name();
            }
            // Unset reads as -1, which matches none of the cases below, so while roaming an unset
            // or unknown value falls back to the normal preference.
            int wifiCallWhenRoaming = this.settings.getInt(wifiCallWhenRoamingKey, -1);
            if (wifiCallWhenRoaming == 0) {
                return 2;
            }
            if (wifiCallWhenRoaming == 1) {
                return 1;
            }
            if (wifiCallWhenRoaming == 2) {
                return 5;
            }
        }
        return wifiCallPreferred;
    }

    public String getDisplayName(Context context) {
        // The KDI operator always uses its own title string, even when a default title is
        // configured.
        if (SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator()) {
            return context.getResources().getString(StringRes.wifi_calling_title_kdi);
        }
        String displayName = VoWifiFeature.getDefaultWfcTitle();
        // Only an empty or null configured title falls through to the operator-specific or generic
        // string resources.
        if (TextUtils.isEmpty(displayName)) {
            if (SalesCodeFeature.CarrierOperator.VD2.isCurrentOperator()) {
                return context.getResources().getString(StringRes.wifi_calling_title_vd2);
            }
            return context.getResources().getString(StringRes.wifi_calling_title_default);
        }
        return displayName;
    }

    public int getWifiCallWhenRoaming(int slotId) {
        int wifiCallWhenRoaming = this.settings.getInt((slotId == 0 ? CallSettingsKey.WIFI_CALL_WHEN_ROAMING : CallSettingsKey.WIFI_CALL_WHEN_ROAMING_SIM2).name(), -1);
        if (wifiCallWhenRoaming == 0) {
            return 2;
        }
        if (wifiCallWhenRoaming == 1) {
            return 1;
        }
        // Same mapping as in getWifiCallPreferred, except that values outside 0–2, including -1
        // for unset, are returned unchanged.
        return wifiCallWhenRoaming != 2 ? wifiCallWhenRoaming : 5;
    }

    public boolean isVowifiEnabled() {
        // Any non-zero stored value counts as enabled; unset reads as 0, which is off.
        return this.settings.getInt(CallSettingsKey.VOWIFI_ENABLED.name(), 0) != 0;
    }
}
