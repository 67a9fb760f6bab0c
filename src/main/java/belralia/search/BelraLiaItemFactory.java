/*
 * Chooses the BelraLiaItem subclass for a key and collects the roaming keys behind the
 * Korea-specific display title.
 */
package belralia.search;

import android.content.Context;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.carrier2.SalesCodeFeature;
import app.solrarex.BelraLiaApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BelraLiaItemFactory {

    /**
     * The 28 keys, seven settings each in plain, SIM 2 and two reversal forms, whose texts come
     * from SettingItemFactory. create sends these keys to ProvidedSettingItem and all others to
     * ResourceSettingItem.
     */
    public static final BelraLiaKey[] SETTING_KEYS = {
        BelraLiaKey.DATA_ROAMING,
        BelraLiaKey.DATA_ROAMING_SIM_2,
        BelraLiaKey.DATA_ROAMING_SIM_2_REVERSAL,
        BelraLiaKey.DATA_ROAMING_REVERSAL,
        BelraLiaKey.VOLTE_CALL,
        BelraLiaKey.VOLTE_CALL_SIM_2,
        BelraLiaKey.VOLTE_CALL_SIM_2_REVERSAL,
        BelraLiaKey.VOLTE_CALL_REVERSAL,
        BelraLiaKey.VONR_CALL,
        BelraLiaKey.VONR_CALL_SIM_2,
        BelraLiaKey.VONR_CALL_SIM_2_REVERSAL,
        BelraLiaKey.VONR_CALL_REVERSAL,
        BelraLiaKey.WI_FI_CALLING,
        BelraLiaKey.WI_FI_CALLING_SIM_2,
        BelraLiaKey.WI_FI_CALLING_SIM_2_REVERSAL,
        BelraLiaKey.WI_FI_CALLING_REVERSAL,
        BelraLiaKey.NETWORK_MODE_PREFERENCE,
        BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2,
        BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL,
        BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL,
        BelraLiaKey.ENABLED_4_5G,
        BelraLiaKey.ENABLED_4_5G_SIM_2,
        BelraLiaKey.ENABLED_4_5G_SIM_2_REVERSAL,
        BelraLiaKey.ENABLED_4_5G_REVERSAL,
        BelraLiaKey.AUTO_SWITCH_NR5G_MODE,
        BelraLiaKey.AUTO_SWITCH_NR5G_MODE_SIM_2,
        BelraLiaKey.AUTO_SWITCH_NR5G_MODE_SIM_2_REVERSAL,
        BelraLiaKey.AUTO_SWITCH_NR5G_MODE_REVERSAL
    };

    public BelraLiaItemFactory() {
    }

    public static BelraLiaItem create(Context context, BelraLiaKey key) {
        return BelraLiaItemFactory.getKeyList().contains(key) ?
                new ProvidedSettingItem(context, key) : new ResourceSettingItem(context, key);
    }

    /**
     * A fixed-size list view over the array, so contains is a linear scan on every create call.
     */
    public static List<BelraLiaKey> getKeyList() {
        return Arrays.asList(SETTING_KEYS);
    }

    /**
     * Empty outside Korea. In Korea it holds the children of T_GLOBAL_ROAMING, minus
     * AUTO_DATA_SWITCHING_RELATIVE_LINK_CATEGORY, followed by each child's own keys. A child for
     * which getKeys throws IllegalArgumentException adds nothing. getDisplayTitle calls this for
     * every item, so the lookups repeat each time.
     */
    public static List<BelraLiaKey> getKoreaRoamingKeys() {
        List<BelraLiaKey> keys = new ArrayList<>();
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            List<BelraLiaKey> roaming = BelraLiaApi.getInstance().getKeys(BelraLiaKey.T_GLOBAL_ROAMING);
            roaming.remove(BelraLiaKey.AUTO_DATA_SWITCHING_RELATIVE_LINK_CATEGORY);
            keys.addAll(roaming);

            for (BelraLiaKey roamingKey : roaming) {
                try {
                    keys.addAll(BelraLiaApi.getInstance().getKeys(roamingKey));
                } catch (IllegalArgumentException ignore) {
                }
            }
        }
        return keys;
    }
}
