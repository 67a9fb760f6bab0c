/*
 * Maps each restrictable setting to three things: the forced secure-setting key it writes, the
 * applier that writes it, and the setting keys whose rows read it back. A caller goes from a
 * setting key to its constant through fromBelraLiaKey, then uses getSecureKey and getApplier to
 * learn where and how to write. getRestrictionKey gives the bundle key to read from the
 * restrictions. That key is the constant's name, so renaming a constant changes the bundle key it
 * is looked up under.
 */
package network.cap;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.Arrays;

/**
 * The network and SIM card manager settings that a Knox admin can restrict through the app's
 * application restrictions (RestrictionConfigManager): each is a bundle under its restriction key
 * with "hide"/"grayout" flags, which the applier writes to the setting's forced-for-Knox secure
 * value, read back by the rows of the keys named here. UNKNOWN is the fallback of fromBelraLiaKey.
 */
public enum BleL2capManager {
    /**
     * Lists both SIMs and their reversal rows, so all four keys resolve to this one constant and
     * share one forced value.
     */
    DATA_ROAMING(BelraLiaDataKey.DB_DATA_ROAMING_FORCED_FOR_KNOX, new HideOrGrayoutToggle(),
            BelraLiaKey.DATA_ROAMING, BelraLiaKey.DATA_ROAMING_SIM_2,
            BelraLiaKey.DATA_ROAMING_REVERSAL, BelraLiaKey.DATA_ROAMING_SIM_2_REVERSAL),
    GLOBAL_DATA_ROAMING(BelraLiaDataKey.DB_GLOBAL_DATA_ROAMING_FORCED_FOR_KNOX, new HideOrGrayoutToggle(),
            BelraLiaKey.T_GLOBAL_ROAMING),
    NETWORK_SETTINGS_ACCESS_POINT_NAME(BelraLiaDataKey.DB_NETWORK_SETTINGS_ACCESS_POINT_NAME_FORCED_FOR_KNOX,
            new HideOrGrayoutSetter(), BelraLiaKey.ACCESS_POINT_NAMES),
    NETWORK_SETTINGS_NETWORK_OPERATOR(BelraLiaDataKey.DB_NETWORK_SETTINGS_NETWORK_OPERATOR_FORCED_FOR_KNOX,
            new HideOrGrayoutSetter(), BelraLiaKey.NETWORK_OPERATORS),
    SIMCARD_MANAGER_GENERAL_SETTINGS_SIM1(BelraLiaDataKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_SIM1_FORCED_FOR_KNOX,
            new HideOrGrayoutSetter(), BelraLiaKey.SIMCARD_GENERAL_SETTING_1),
    SIMCARD_MANAGER_GENERAL_SETTINGS_SIM2(BelraLiaDataKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_SIM2_FORCED_FOR_KNOX,
            new HideOrGrayoutSetter(), BelraLiaKey.SIMCARD_GENERAL_SETTING_2),
    SIMCARD_MANAGER_GENERAL_SETTINGS_ESIM(BelraLiaDataKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_ESIM_FORCED_FOR_KNOX,
            new HideOrGrayoutSetterAlt(), BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC),
    SIMCARD_MANAGER_ADD_ESIM_PREFERENCE(BelraLiaDataKey.DB_SIMCARD_MANAGER_ADD_ESIM_PREFERENCE_FORCED_FOR_KNOX,
            new HideOrGrayoutSetterAlt(), BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN),
    SIMCARD_MANAGER_DATA_PREFERENCE(BelraLiaDataKey.DB_SIMCARD_MANAGER_DATA_PREFERENCE_FORCED_FOR_KNOX,
            new HideOrGrayoutToggle(), BelraLiaKey.SELECT_MOBILE_DATA, BelraLiaKey.SELECT_MOBILE_DATA_KOR),
    SIMCARD_MANAGER_CALL_PREFERENCE(BelraLiaDataKey.DB_SIMCARD_MANAGER_CALL_PREFERENCE_FORCED_FOR_KNOX,
            new HideOrGrayoutToggle(), BelraLiaKey.SELECT_CALL, BelraLiaKey.SELECT_CALL_KOR),
    SIMCARD_MANAGER_TEXT_PREFERENCE(BelraLiaDataKey.DB_SIMCARD_MANAGER_TEXT_PREFERENCE_FORCED_FOR_KNOX,
            new HideOrGrayoutToggle(), BelraLiaKey.SELECT_TEXT_MESSAGE, BelraLiaKey.SELECT_TEXT_MESSAGE_KOR),
    SIMCARD_MANAGER_DATA_SWITCHING_PREFERENCE(BelraLiaDataKey.DB_SIMCARD_MANAGER_DATA_SWITCHING_PREFERENCE_FORCED_FOR_KNOX,
            new HideOrGrayoutToggle(), BelraLiaKey.AUTO_DATA_SWITCHING),
    SIMCARD_MANAGER_MORE_SETTINGS_PREFERENCE(BelraLiaDataKey.DB_SIMCARD_MANAGER_MORE_SETTINGS_PREFERENCE_FORCED_FOR_KNOX,
            new HideOrGrayoutSetter(), BelraLiaKey.MORE_SIM_CARD_SETTINGS),
    /**
     * No keys are passed, so keys is an empty array, not null, and fromBelraLiaKey never matches
     * UNKNOWN directly. Its applier is null, so callers must check getApplier before using it.
     */
    UNKNOWN(null, null);

    private final BelraLiaDataKey forcedKey;
    private final SettingApplier applier;
    private final BelraLiaKey[] keys;

    /**
     * Each constant builds its own applier instance. keys comes from the varargs, so its order and
     * contents are exactly as listed in the constant.
     */
    BleL2capManager(BelraLiaDataKey forcedKey, SettingApplier applier, BelraLiaKey... keys) {
        this.forcedKey = forcedKey;
        this.applier = applier;
        this.keys = keys;
    }

    /** The bundle key in the application restrictions: the constant's name. */
    public String getRestrictionKey() {
        return name();
    }

    /** The forced-for-Knox secure setting; UNKNOWN has none. */
    public String getSecureKey() {
        // Returns an empty string for UNKNOWN instead of dereferencing its null forcedKey.
        return forcedKey == null ? "" : forcedKey.rawKey;
    }

    /**
     * Null for UNKNOWN.
     */
    public SettingApplier getApplier() {
        return applier;
    }

    /**
     * Scans the constants in declaration order and returns the first whose keys contain the given
     * key; a key listed nowhere gives UNKNOWN. For example, BelraLiaKey.SELECT_CALL_KOR is found
     * in SIMCARD_MANAGER_CALL_PREFERENCE. If a key were listed under two constants, the earlier
     * one would win. Each call wraps every keys array in a list, so a lookup is linear in the
     * total number of keys.
     */
    public static BleL2capManager fromBelraLiaKey(BelraLiaKey key) {
        return Arrays.stream(values()).filter(s -> Arrays.asList(s.keys).contains(key)).findFirst().orElse(UNKNOWN);
    }
}
