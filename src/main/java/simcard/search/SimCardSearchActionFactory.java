/*
 * Chooses which action, if any, represents a key in the search index, based on two fixed key lists
 * and the showGeneralSetting flag.
 */
package simcard.search;

import android.content.Context;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import java.util.Arrays;
import java.util.Optional;

public class SimCardSearchActionFactory {

    /**
     * Keys whose title comes from the preference order. MORE_SIM_CARD_SETTINGS is listed here and
     * is also one of the categories in SimCardSearchKeyManager.
     */
    public static final BelraLiaKey[] callKeys = {
            BelraLiaKey.SELECT_CALL, // call
            BelraLiaKey.SELECT_CALL_KOR,
            BelraLiaKey.SELECT_TEXT_MESSAGE, // Text messages
            BelraLiaKey.SELECT_TEXT_MESSAGE_KOR,
            BelraLiaKey.SELECT_MOBILE_DATA, // Mobile data
            BelraLiaKey.SELECT_MOBILE_DATA_KOR,
            BelraLiaKey.PRIMARY_SIM,
            BelraLiaKey.DUAL_SIM_ALWAYS_ON,
            BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN,
            BelraLiaKey.SIMCARD_ESIM_LOCK_MOBILE_PLAN_SETTINGS,
            BelraLiaKey.SIMCARD_ESIM_REMOVE_ALL_MOBILE_PLANS,
            BelraLiaKey.CARRIER_MATCHING,
            BelraLiaKey.MORE_SIM_CARD_SETTINGS,
            BelraLiaKey.SIMCARD_SECURITY
    };

    public static final BelraLiaKey[] generalKeys = {
            BelraLiaKey.SIMCARD_GENERAL_SETTING_1,
            BelraLiaKey.SIMCARD_GENERAL_SETTING_2,
            BelraLiaKey.AUTO_DATA_SWITCHING,};

    public static Optional<SimCardSearchAction> createAction(Context context,
            BelraLiaKey key, int mode, boolean showGeneralSetting) {
        // A call key yields a static action only when general settings are not shown, and a
        // general key yields a dynamic action only when they are. For example, SELECT_CALL with
        // showGeneralSetting true, or any key in neither list, gives an empty Optional.
        if (isCallKey(key) && !showGeneralSetting) {
            return Optional.of(new SimCardSearchStaticAction(context, key, mode));
        } else if (isGeneralKey(key) && showGeneralSetting) {
            return Optional.of(new SimCardSearchDynamicAction(context, key, mode));
        } else {
            return Optional.empty();
        }
    }

    /**
     * A linear membership test over the array; callKeys is checked the same way.
     */
    public static boolean isGeneralKey(BelraLiaKey key) {
        return Arrays.asList(generalKeys).contains(key);
    }

    public static boolean isCallKey(BelraLiaKey key) {
        return Arrays.asList(callKeys).contains(key);
    }


}
