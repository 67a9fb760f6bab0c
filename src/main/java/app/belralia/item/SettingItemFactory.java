/*
 * Builds the setting entry for a BelraLiaKey. Each key and its _REVERSAL twin give the same item.
 * Keys ending in _SIM_2 use slot 1, and the rest use slot 0.
 */
package app.belralia.item;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public class SettingItemFactory {
    public static SettingItem create(BelraLiaKey key) {
        // A null key throws NullPointerException from the enum switch. Each call creates a new
        // item, so its title and summary reflect resources and SIM state at call time.
        switch (key) {
            case ENABLED_4_5G:
            case ENABLED_4_5G_REVERSAL:
                return new Enabled5gItem(0);
            case ENABLED_4_5G_SIM_2:
            // For example, ENABLED_4_5G_SIM_2_REVERSAL falls through to this return and yields new
            // Enabled5gItem(1).
            case ENABLED_4_5G_SIM_2_REVERSAL:
                return new Enabled5gItem(1);
            case AUTO_SWITCH_NR5G_MODE:
            case AUTO_SWITCH_NR5G_MODE_REVERSAL:
                return new AutoSwitchNr5gItem(0);
            case AUTO_SWITCH_NR5G_MODE_SIM_2:
            case AUTO_SWITCH_NR5G_MODE_SIM_2_REVERSAL:
                return new AutoSwitchNr5gItem(1);
            case NETWORK_MODE_PREFERENCE:
            case NETWORK_MODE_PREFERENCE_REVERSAL:
                return new NetworkModeItem(0);
            case NETWORK_MODE_PREFERENCE_SIM_2:
            case NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL:
                return new NetworkModeItem(1);
            case DATA_ROAMING:
            case DATA_ROAMING_REVERSAL:
                return new RoamingPreferenceItem(0);
            case DATA_ROAMING_SIM_2:
            case DATA_ROAMING_SIM_2_REVERSAL:
                return new RoamingPreferenceItem(1);
            case VONR_CALL:
            case VONR_CALL_REVERSAL:
                return new VonrCallItem(0);
            case VONR_CALL_SIM_2:
            case VONR_CALL_SIM_2_REVERSAL:
                return new VonrCallItem(1);
            case VOLTE_CALL:
            case VOLTE_CALL_REVERSAL:
                return new VolteCallItem(0);
            case VOLTE_CALL_SIM_2:
            case VOLTE_CALL_SIM_2_REVERSAL:
                return new VolteCallItem(1);
            case WI_FI_CALLING:
            case WI_FI_CALLING_REVERSAL:
                return new WifiCallingItem(0);
            case WI_FI_CALLING_SIM_2:
            case WI_FI_CALLING_SIM_2_REVERSAL:
                return new WifiCallingItem(1);
            // Any key not listed, such as one for a setting without an item class here, throws
            // UnsupportedOperationException instead of returning null.
            default:
                throw new UnsupportedOperationException();
        }
    }
}
