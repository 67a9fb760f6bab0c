/*
 * Defines the fixed set of named settings keys, each pairing a SettingsScope with a raw key
 * string, a phone id and the two int values that stand for on and off. Every constructor funnels
 * into the five-argument one, so any constant not given explicit values gets phone id 0, on 1 and
 * off 0. Several constants copy their fields from a constant declared above them, so declaration
 * order matters. The raw key is not unique: many constants share a string or carry an empty one,
 * so code must tell keys apart by the enum constant, not by rawKey.
 */
package com.samsung.android.app.telephonyui.belralia.model.key;

import settings.SettingsScope;

public enum BelraLiaDataKey {
    /**
     * Built by the two-argument constructor, so it ends up with phoneId 0, on 1 and off 0, as do
     * all the other two-argument constants.
     */
    ROOT(SettingsScope.NONE, ""),
    ATT_DIAGNOSTICS(SettingsScope.SYSTEM, "att_iqi_report_diagnostic"),
    /**
     * The three-argument form sets only the phone id; the first SIM uses 0 and the _SIM_2 twin
     * uses 1, and both keep on 1 and off 0.
     */
    NETWORK_MODE_PREFERENCE(SettingsScope.NETWORK_MODE, "button_prefer_networkmodespinner1_key", 0),
    NETWORK_MODE_PREFERENCE_SIM_2(SettingsScope.NETWORK_MODE,
            "button_prefer_networkmodespinner2_key", 1),
    /**
     * Reads rawKey and phoneId from NETWORK_MODE_PREFERENCE_SIM_2, which works only because that
     * constant is declared, and therefore constructed, earlier; the result matches it field for
     * field and differs only as a separate enum constant.
     */
    NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL(SettingsScope.NETWORK_MODE,
            NETWORK_MODE_PREFERENCE_SIM_2.rawKey, NETWORK_MODE_PREFERENCE_SIM_2.phoneId),
    NETWORK_MODE_PREFERENCE_REVERSAL(SettingsScope.NETWORK_MODE,
            NETWORK_MODE_PREFERENCE.rawKey, NETWORK_MODE_PREFERENCE.phoneId),
    /**
     * Same scope, raw key and phone id as NETWORK_MODE_PREFERENCE, so the two are equal in every
     * field.
     */
    ROAMING_NETWORK_MODE(SettingsScope.NETWORK_MODE, "button_prefer_networkmodespinner1_key", 0),
    REGISTER_ALL_NETWORK_MODE_MAP(SettingsScope.NETWORK_MODE, "register_all_network_mode_map"),
    CDMA_SYSTEM_SELECT(SettingsScope.CDMA_GSM, "cdma_system_select_key"),
    GSM_SYSTEM_SELECT(SettingsScope.CDMA_GSM, "button_global_gsm_umts_system_select_key"),
    DB_CDMA_ROAMING_MODE(SettingsScope.CDMA_GSM, "roaming_settings"),
    /**
     * Four ints resolve to the (scope, key, on, off) constructor, so this gives phoneId 0, on 0
     * and off 1, the reverse of the default on and off values.
     */
    VOLTE_CALL(SettingsScope.VO_LTE, "voicecall_type", 0, 1),
    /**
     * Five arguments set every field directly: phoneId 1, on 0, off 1, the same inverted values as
     * VOLTE_CALL but on the second phone.
     */
    VOLTE_CALL_SIM_2(SettingsScope.VO_LTE, "voicecall_type2", 1, 0, 1),
    /**
     * Its phone id and on/off values are written as literals; only the raw key comes from
     * VOLTE_CALL_SIM_2.
     */
    VOLTE_CALL_SIM_2_REVERSAL(SettingsScope.VO_LTE, VOLTE_CALL_SIM_2.rawKey, 1, 0, 1),
    VOLTE_CALL_REVERSAL(SettingsScope.VO_LTE, VOLTE_CALL.rawKey, 0, 1),
    /**
     * Four-argument form with on 1 and off 0, so phoneId falls back to 0; the values match the
     * defaults but are stated explicitly.
     */
    VONR_CALL(SettingsScope.TELEPHONY_MANAGER, "vonr_call_enable", 1, 0),
    VONR_CALL_SIM_2(SettingsScope.TELEPHONY_MANAGER, "vonr_call_enable2", 1, 1, 0),
    /**
     * Mixes forms: phoneId is copied from VONR_CALL_SIM_2 (1), while on 1 and off 0 are written as
     * literals rather than copied.
     */
    VONR_CALL_SIM_2_REVERSAL(SettingsScope.TELEPHONY_MANAGER,
            VONR_CALL_SIM_2.rawKey, VONR_CALL_SIM_2.phoneId, 1, 0),
    VONR_CALL_REVERSAL(SettingsScope.TELEPHONY_MANAGER, VONR_CALL.rawKey, 1, 0),
    VONR_USER_TOGGLE_DISPLAY(SettingsScope.SYSTEM, "vonr_user_toggle_display"),
    ENABLED_4_5G(SettingsScope.NETWORK_MODE, "4g_setting_key", 0),
    ENABLED_4_5G_SIM_2(SettingsScope.NETWORK_MODE, "4g_setting2_key", 1),
    ENABLED_4_5G_SIM_2_REVERSAL(SettingsScope.NETWORK_MODE,
            ENABLED_4_5G_SIM_2.rawKey, ENABLED_4_5G_SIM_2.phoneId),
    ENABLED_4_5G_REVERSAL(SettingsScope.NETWORK_MODE,
            ENABLED_4_5G.rawKey, ENABLED_4_5G.phoneId),
    SIGNAL_STRENGTH(SettingsScope.SIGNALSTRENGTH, "signal_strength_key"),
    PREFERED_DATA_ROAMING(SettingsScope.PHONE, "preferred_roaming_key"),
    DISABLE_2G(SettingsScope.NETWORK_MODE, "disable_2g_key"),
    ALLOW_5G_SERVICE(SettingsScope.NETWORK_MODE, "allow_5g_service_key"),
    ALLOW_2G_SERVICE(SettingsScope.NETWORK_MODE, "allow_2g_service_key"),
    NR_5G_USER_TOGGLE_DISPLAY(SettingsScope.SYSTEM, "nr_5g_user_toggle_display"),
    // Wifi Calling Settings
    WI_FI_CALLING(SettingsScope.VOWIFI_CALL_SETTING, "wifi_call_enable1"),
    /**
     * The three-argument form puts 1 in phoneId, while WI_FI_CALLING above, built with two
     * arguments, has phoneId 0.
     */
    WI_FI_CALLING_SIM_2(SettingsScope.VOWIFI_CALL_SETTING, "wifi_call_enable2", 1),
    WI_FI_CALLING_SIM_2_REVERSAL(SettingsScope.VOWIFI_CALL_SETTING,
            WI_FI_CALLING_SIM_2.rawKey, 1),
    /**
     * Two-argument form, so phoneId is 0, matching WI_FI_CALLING.
     */
    WI_FI_CALLING_REVERSAL(SettingsScope.VOWIFI_CALL_SETTING, WI_FI_CALLING.rawKey),
    // Battery Low
    LTE_FALLBACK_MODE_BY_BATTERY_LOW(SettingsScope.SECURE, "lte_fallback_mode_by_battery_low"),
    DB_DATA_NETWORK_MODE(SettingsScope.SECURE, "lte_mode_on"),
    DB_DATA_NATIONAL_ROAMING_MODE(SettingsScope.SECURE, "data_national_roaming_mode"),
    DB_DATA_ROAMING_ONETIME(SettingsScope.SECURE, "DATA_ROAMING_ONETIME"),
    DB_DSG_USER_DATA_ROAM_SETTING_INTERNATIONAL(SettingsScope.SECURE,
            "dsg_user_data_roam_setting_international"),
    SELECT_OPERATOR_AUTOMATICALLY(SettingsScope.SECURE, "auto_select_network"),
    GLOBAL_GSM_UMTS_SET_VALUE(SettingsScope.SECURE, "global_gsm_umts_set_value"),
    DB_TTY_MODE(SettingsScope.SECURE, "preferred_tty_mode"),
    DB_GLOBAL_DATA_ROAMING_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "roam_setting_global_roaming_setting_forced_for_knox"),
    DB_DATA_ROAMING_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "roam_setting_data_roaming_setting_forced_for_knox"),
    DB_NETWORK_SETTINGS_ACCESS_POINT_NAME_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "network_settings_access_point_name_forced_for_knox"),
    DB_NETWORK_SETTINGS_NETWORK_OPERATOR_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "network_settings_network_operator_forced_for_knox"),
    DB_SIMCARD_MANAGER_GENERAL_SETTINGS_SIM1_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_general_settings_sim1_forced_for_knox"),
    DB_SIMCARD_MANAGER_GENERAL_SETTINGS_SIM2_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_general_settings_sim2_forced_for_knox"),
    DB_SIMCARD_MANAGER_GENERAL_SETTINGS_ESIM_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_general_settings_esim_forced_for_knox"),
    DB_SIMCARD_MANAGER_ADD_ESIM_PREFERENCE_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_add_esim_preference_forced_for_knox"),
    DB_SIMCARD_MANAGER_DATA_PREFERENCE_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_data_preference_forced_for_knox"),
    DB_SIMCARD_MANAGER_CALL_PREFERENCE_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_call_preference_forced_for_knox"),
    DB_SIMCARD_MANAGER_TEXT_PREFERENCE_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_text_preference_forced_for_knox"),
    DB_SIMCARD_MANAGER_DATA_SWITCHING_PREFERENCE_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_data_switching_preference_forced_for_knox"),
    DB_SIMCARD_MANAGER_MORE_SETTINGS_PREFERENCE_FORCED_FOR_KNOX(SettingsScope.SECURE,
            "simcard_manager_more_settings_preference_forced_for_knox"),
    DB_TODDLER_MODE_SWITCH(SettingsScope.SYSTEM, "toddler_mode_switch"),
    DB_VOLTE_CALL_USER_ACTION(SettingsScope.SYSTEM, "voicecall_type_user_action"),
    DB_VOLTE_CALL_USER_ACTION_SLOT_2(SettingsScope.SYSTEM, "voicecall_type_user_action2"),
    ROAMING_USE_LTE_WHEN_AVAILABLE(SettingsScope.TELEPHONY_MANAGER, "lte_roaming_mode_on"),
    AIR_PLANE_MODE(SettingsScope.GLOBAL, "airplane_mode_on"),
    DB_MOBILE_NETWORK_STATUS(SettingsScope.GLOBAL, "mobile_network_status"),
    /**
     * Equal in scope and raw key to DB_MOBILE_NETWORK_STATUS; a lookup by raw key cannot tell the
     * two apart.
     */
    STATUS_BAR_INDICATOR(SettingsScope.GLOBAL, "mobile_network_status"),
    ROAMING_USE_DATA(SettingsScope.TELEPHONY_MANAGER, "button_roaming_key"),
    /**
     * Same scope and raw key as ROAMING_USE_DATA, and both keep the default phone id and on/off
     * values.
     */
    DATA_ROAMING(SettingsScope.TELEPHONY_MANAGER, "button_roaming_key"),
    DATA_ROAMING_SIM_2(SettingsScope.TELEPHONY_MANAGER, "button_roaming2_key", 1),
    DATA_ROAMING_SIM_2_REVERSAL(SettingsScope.TELEPHONY_MANAGER,
            DATA_ROAMING_SIM_2.rawKey, DATA_ROAMING_SIM_2.phoneId),
    DATA_ROAMING_REVERSAL(SettingsScope.TELEPHONY_MANAGER, DATA_ROAMING.rawKey),
    MOBILE_DATA(SettingsScope.TELEPHONY_MANAGER, "mobile_data"),
    /**
     * Carries an empty raw key, like many constants below, so only the constant itself identifies
     * it.
     */
    SELECT_NETWORK_OPERATOR(SettingsScope.TELEPHONY_MANAGER, ""),
    SELECT_NETWORK_AUTOMATICALLY(SettingsScope.TELEPHONY_MANAGER, "select_network_automatically"),
    DB_CSP_PLMN_ENABLED_FOR_DEFAULT_SETUP(SettingsScope.TELEPHONY_MANAGER, ""),
    DB_CSP_PLMN_ENABLED_FOR_DEFAULT_SETUP_SLOT_2(SettingsScope.TELEPHONY_MANAGER, "", 1),
    DB_INTERNAL_PDN(SettingsScope.TELEPHONY_MANAGER, ""),
    VOWIFI_ENABLED(SettingsScope.SYSTEM, "vowifi_menu_enable"),
    IS_INTERNATION_ROAMING(SettingsScope.TELEPHONY_MANAGER, ""),
    POST_RAW_OEM_RIL_REQUEST(SettingsScope.TELEPHONY_MANAGER, ""),
    UPDATE_NETWORK_STAUTS_WITHOUT_QCRIL(SettingsScope.TELEPHONY_MANAGER, ""),
    SET_BAND_MODE_AUTO(SettingsScope.TELEPHONY_MANAGER, ""),

    /**
     * All five enterprise-policy constants share the same scope and an empty raw key.
     */
    POLICY_ROAMING_VOICE(SettingsScope.ENTERPRISE_POLICY_SETTING, ""),
    POLICY_ROAMING_DATA(SettingsScope.ENTERPRISE_POLICY_SETTING, ""),
    POLICY_USE_OF_PACKET_DATA(SettingsScope.ENTERPRISE_POLICY_SETTING, ""),
    POLICY_DATA_ALLOWED_FROM_SIMSLOT1(SettingsScope.ENTERPRISE_POLICY_SETTING, ""),
    POLICY_DATA_ALLOWED_FROM_SIMSLOT2(SettingsScope.ENTERPRISE_POLICY_SETTING, ""),
    SIMCARD_MANAGER_NA_DATA_SWITCHING_TIP_CARD(SettingsScope.SIM_CARD_MANAGER, ""),
    SIMCARD_MANAGER_KOR_DATA_SWITCHING_TIP_CARD(SettingsScope.SIM_CARD_MANAGER, ""),
    SIMCARD_MANAGER_CHANGING_SLOT_TIP_CARD(SettingsScope.SIM_CARD_MANAGER, ""),
    SIMCARD_GENERAL_SETTING_1(SettingsScope.SIM_CARD_MANAGER, "phone1_on", 0),
    /**
     * Shares "phone1_on" and phoneId 0 with SIMCARD_GENERAL_SETTING_1 and DB_SIM_ON_OFF_SIM_1.
     */
    SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH(SettingsScope.SIM_CARD_MANAGER, "phone1_on", 0),
    SIMCARD_GENERAL_SETTING_1_ICON(SettingsScope.SIM_CARD_MANAGER, ""),
    SIMCARD_GENERAL_SETTING_1_NAME(SettingsScope.SIM_CARD_MANAGER, "select_name_1"),
    /**
     * Uses "psim_phone_on_2", whereas DB_SIM_ON_OFF_SIM_2 uses "phone2_on"; both have phoneId 1.
     */
    SIMCARD_GENERAL_SETTING_2(SettingsScope.SIM_CARD_MANAGER, "psim_phone_on_2", 1),
    SIMCARD_GENERAL_SETTING_2_ICON(SettingsScope.SIM_CARD_MANAGER, ""),
    SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH(SettingsScope.SIM_CARD_MANAGER, "psim_phone_on_2", 1),
    SIMCARD_GENERAL_SETTING_2_NAME(SettingsScope.SIM_CARD_MANAGER, "select_name_2"),
    SELECT_CALL(SettingsScope.SIM_CARD_MANAGER, "prefered_voice_call"),
    SELECT_CALL_KOR(SettingsScope.SIM_CARD_MANAGER, "prefered_voice_call"),
    SELECT_CALL_KOR_LIST(SettingsScope.SIM_CARD_MANAGER, "prefered_voice_call"),
    SELECT_TEXT_MESSAGE(SettingsScope.SIM_CARD_MANAGER, ""),
    SELECT_TEXT_MESSAGE_KOR(SettingsScope.SIM_CARD_MANAGER, ""),
    SELECT_TEXT_MESSAGE_KOR_LIST(SettingsScope.SIM_CARD_MANAGER, ""),
    SELECT_MOBILE_DATA(SettingsScope.SIM_CARD_MANAGER, ""),
    SELECT_MOBILE_DATA_KOR(SettingsScope.SIM_CARD_MANAGER, ""),
    SELECT_MOBILE_DATA_KOR_LIST(SettingsScope.SIM_CARD_MANAGER, ""),
    SET_DEFAULT_DATA_SLOT(SettingsScope.SIM_CARD_MANAGER, ""),
    PRIMARY_SIM(SettingsScope.SIM_CARD_MANAGER, ""),
    DUAL_SIM_ALWAYS_ON(SettingsScope.SYSTEM, "dsa_is_activate"),
    MULTI_SIM_DATACROSS_SLOT(SettingsScope.SIM_CARD_MANAGER, "multi_sim_datacross_slot"),
    CARRIER_SERVICES(SettingsScope.SIM_CARD_MANAGER, ""),
    AUTO_DATA_SWITCHING(SettingsScope.SECURE, "data_preferred_mode_during_calling"),
    /**
     * Copies only scope and raw key from AUTO_DATA_SWITCHING; phoneId, on and off come from the
     * two-argument defaults, which here equal the source's values.
     */
    AUTO_DATA_SWITCHING_DETAIL_SWITCH(AUTO_DATA_SWITCHING.rawKeyType,
            AUTO_DATA_SWITCHING.rawKey),

    /************* eSIM ***************/

    SIMCARD_ESIM_CATEGORY(SettingsScope.SIM_CARD_MANAGER, "ESimProfile"),
    /**
     * The eSIM switch and its master-switch twin both use phoneId 1, the same slot index as the
     * second physical SIM constants.
     */
    SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC(SettingsScope.SIM_CARD_MANAGER, "esim_phone_on_1", 1),
    SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH(SettingsScope.SIM_CARD_MANAGER,
            "esim_phone_on_1", 1),
    SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ICON(SettingsScope.SIM_CARD_MANAGER, ""),
    SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME(SettingsScope.SIM_CARD_MANAGER, ""),
    DB_EUICC_DOWNLOADING(SettingsScope.GLOBAL, "euicc_downloading"),
    DB_SIM_ON_OFF_SIM_1(SettingsScope.SIM_CARD_MANAGER, "phone1_on", 0),
    DB_SIM_ON_OFF_SIM_2(SettingsScope.SIM_CARD_MANAGER, "phone2_on", 1),
    /************* 5G ***************/
    AUTO_SWITCH_NR5G_MODE(SettingsScope.NR_5G_MODE, "auto_switch_nr5g_mode", 0),
    AUTO_SWITCH_NR5G_MODE_SIM_2(SettingsScope.NR_5G_MODE, "auto_switch_nr5g_mode_2", 1),
    AUTO_SWITCH_NR5G_MODE_SIM_2_REVERSAL(SettingsScope.NR_5G_MODE,
            AUTO_SWITCH_NR5G_MODE_SIM_2.rawKey, AUTO_SWITCH_NR5G_MODE_SIM_2.phoneId),
    AUTO_SWITCH_NR5G_MODE_REVERSAL(SettingsScope.NR_5G_MODE,
            AUTO_SWITCH_NR5G_MODE.rawKey, AUTO_SWITCH_NR5G_MODE.phoneId),
    /************* Dual SIM Onboarding  ***************/
    DUAL_SIM_ONBOARDING_SET_UP_YOUR_SIMS(SettingsScope.SIM_CARD_MANAGER, ""),
    /**
     * The copy constructor takes all five fields from the named constant, so each onboarding key
     * equals its source field for field; the source must be declared above it.
     */
    DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_CALLS(SELECT_CALL_KOR_LIST),
    DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MESSAGES(SELECT_TEXT_MESSAGE_KOR_LIST),
    DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MOBILE_DATA(SELECT_MOBILE_DATA_KOR_LIST),
    DUAL_SIM_ONBOARDING_AUTO_DATA_SWITCHING(AUTO_DATA_SWITCHING),
    DUAL_SIM_ONBOARDING_PRIMARY_SIM(PRIMARY_SIM),


    /**
     * Ends the list; unlike ROOT it has the non-empty raw key "none", with default phone id and
     * on/off values.
     */
    NONE_KEY(SettingsScope.NONE, "none");
    /**
     * Scope of the key; toString calls name() on it, so it must not be null there.
     */
    public final SettingsScope rawKeyType;
    /**
     * The raw settings string; it may be empty and is not unique across constants.
     */
    public final String rawKey;
    /**
     * Slot index given to the key, 0 unless a constructor sets it; in the shown constants only 0
     * or 1 appear.
     */
    public final int phoneId;
    /**
     * Value meaning enabled, 1 by default; VOLTE_CALL and VOLTE_CALL_SIM_2 set it to 0.
     */
    public final int on;
    /**
     * Value meaning disabled, 0 by default; VOLTE_CALL and VOLTE_CALL_SIM_2 set it to 1.
     */
    public final int off;

    // Copies all values of an existing key
    BelraLiaDataKey(BelraLiaDataKey fromKey) {
        // Reads the source's fields while this constant is being built, which is valid only for
        // constants declared earlier in the list.
        this(fromKey.rawKeyType, fromKey.rawKey, fromKey.phoneId,
                fromKey.on, fromKey.off);
    }

    /**
     * Builds the label from name(), rawKey and the scope's name, so an empty raw key shows as
     * nothing between the quote and the comma.
     */
    @Override
    public String toString() {
        // Example: DATA_ROAMING gives BelraLiaKey.DATA_ROAMING['button_roaming_key,
        // TELEPHONY_MANAGER].
        return "BelraLiaKey." + name() + "['" + rawKey + ", " + rawKeyType.name() + "]";
    }

    /**
     * Defaults on to 1 and off to 0; with three arguments the int is always taken as the phone id.
     */
    BelraLiaDataKey(SettingsScope keyType, String rawKey, int phoneId) {
        this(keyType, rawKey, phoneId, 1, 0);
    }

    /**
     * Chains through the three-argument constructor with phoneId 0, so it ends with phoneId 0, on
     * 1 and off 0.
     */
    BelraLiaDataKey(SettingsScope keyType, String rawKey) {
        this(keyType, rawKey, 0);
    }

    /**
     * The only constructor that assigns fields; all other overloads chain here, so it is the
     * single place where field values are set.
     */
    BelraLiaDataKey(SettingsScope keyType, String rawKey, int phoneId, int on, int off) {
        this.rawKeyType = keyType;
        this.rawKey = rawKey;
        this.phoneId = phoneId;
        this.on = on;
        this.off = off;
    }

    /**
     * Picked when exactly two ints follow the key, so they are read as on and off, never as phone
     * id; phoneId is fixed at 0.
     */
    BelraLiaDataKey(SettingsScope keyType, String rawKey, int on, int off) {
        this(keyType, rawKey, 0, on, off);
    }
}
