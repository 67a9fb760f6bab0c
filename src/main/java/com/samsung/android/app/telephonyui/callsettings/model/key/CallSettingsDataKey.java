/*
 * Binds each call-settings constant to the storage location of its value: a CallSettingsRawKeyType
 * saying which kind of store or service holds it, a rawKey naming the entry in that store, a
 * phoneId slot index, and an on/off integer pair. Overloaded constructors fill in defaults. A lone
 * trailing int sets phoneId, while two trailing ints set on and off. Many constants copy another
 * constant's rawKey by reading its field, which compiles only when the source constant is declared
 * above. Raw keys repeat across types, slots and voice/video variants, so only the constant itself
 * identifies a setting, not its raw key.
 */
package com.samsung.android.app.telephonyui.callsettings.model.key;

import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsRawKeyType.*;

/**
 * Constants are built at class load in declaration order, so a constant's arguments can read
 * fields of constants above it but never of constants below it.
 */
public enum CallSettingsDataKey {
    /**
     * ROOT and the two CHUNKING entries use the no-argument constructor, so each ends up with type
     * NONE, raw key "", phoneId 0, on 1 and off 0.
     */
    ROOT,

    // CDMA call forwarding screens
    CALL_FORWARDING_CDMA_BUSY(NONE, ""),
    /**
     * NONE entries with an empty raw key carry no key of their own in this enum. They still
     * receive phoneId 0 and the default on 1 / off 0 from the two-argument constructor.
     */
    CALL_FORWARDING_CDMA_NO_ANSWER(NONE, ""),
    CALL_FORWARDING_CDMA_UNRECHABLE(NONE, ""),
    CALL_FORWARDING_CDMA_UNCONDITIONAL(NONE, ""),

    // Notification
    NOTIFICATIONS(NONE, ""),
    NOTIFICATIONS_SIM2(NONE, ""),

    // Ip call settings
    IP_CALL_LIST(NONE, ""),

    // Change the guide language
    CHANGE_GUIDE_LANGUAGE(SHARED_PREF, "change_guide_language"),

    DB_IS_PROFILE_SHARING_SERVICE_ON(NONE, ""),

    // KR-Call Setting
    USE_HD_VOICE(KR_HD_VOICE, "voicecall_type"),
    /**
     * A slot-2 variant can differ from its slot-1 twin in both raw key and phoneId, as here
     * ("voicecall_type2" with phoneId 1). It can also differ in phoneId alone, as
     * USE_5G_NETWORK_WHEN_AVAILABLE_SIM2 below does by repeating "vonr_voice_network_pref".
     */
    USE_HD_VOICE_SIM2(KR_HD_VOICE, "voicecall_type2", 1),
    USE_LTE_NETWORK_WHEN_AVAILABLE(KR_HD_VOICE, "hd_voice_network_pref"),
    USE_5G_NETWORK_WHEN_AVAILABLE(KR_HD_VOICE, "vonr_voice_network_pref"),
    USE_5G_NETWORK_WHEN_AVAILABLE_SIM2(KR_HD_VOICE, "vonr_voice_network_pref", 1),
    /**
     * The type is written out in full because inside this enum the simple name VOICE_PRIVACY means
     * this very constant, which hides the statically imported
     * CallSettingsRawKeyType.VOICE_PRIVACY. The simple name would be a self-reference and would
     * not compile.
     */
    VOICE_PRIVACY(CallSettingsRawKeyType.VOICE_PRIVACY, "enhanced_voice_privacy_enabled"),
    VOICE_MAIL_NUMBER(VOICE_MAIL_SERVICE, "voice_mail_number"),
    VOICE_MAIL_NUMBER_SIM2(VOICE_MAIL_SERVICE, "voice_mail_number_2", 1),
    VISUAL_VOICE_MAIL(VISUAL_VOICE_MAIL_SERVICE, "button_natvie_visual_voicemail"),
    VISUAL_VOICE_MAIL_SIM2(VISUAL_VOICE_MAIL_SERVICE, "button_natvie_visual_voicemail", 1),
    PHONE_NUMBER_LOCATOR(PNL, "chn_advanced_phone_number_locator"),

    // GsmCallForwarding
    CALL_FORWARDING_VOICE_OPT_ALWAYS(GSM_CALL_FORWARDING, String.valueOf(0)),
    /**
     * String.valueOf turns 0..3 into the raw keys "0".."3". The voice and video sets, and the AU
     * set further down, all reuse these four strings. For example, CALL_FORWARDING_VOICE_OPT_BUSY
     * and CALL_FORWARDING_VIDEO_OPT_BUSY both resolve to GSM_CALL_FORWARDING with "1".
     */
    CALL_FORWARDING_VOICE_OPT_BUSY(GSM_CALL_FORWARDING, String.valueOf(1)),
    CALL_FORWARDING_VOICE_OPT_UNANSWERED(GSM_CALL_FORWARDING, String.valueOf(2)),
    CALL_FORWARDING_VOICE_OPT_UNREACHABLE(GSM_CALL_FORWARDING, String.valueOf(3)),
    CALL_FORWARDING_VIDEO_OPT_ALWAYS(GSM_CALL_FORWARDING, String.valueOf(0)),
    CALL_FORWARDING_VIDEO_OPT_BUSY(GSM_CALL_FORWARDING, String.valueOf(1)),
    CALL_FORWARDING_VIDEO_OPT_UNANSWERED(GSM_CALL_FORWARDING, String.valueOf(2)),
    CALL_FORWARDING_VIDEO_OPT_UNREACHABLE(GSM_CALL_FORWARDING, String.valueOf(3)),
    /**
     * The single trailing 1 selects the three-argument constructor, so this entry gets phoneId 1
     * and the default on 1 / off 0. Only phoneId separates it from
     * CALL_FORWARDING_VOICE_OPT_ALWAYS.
     */
    CALL_FORWARDING_VOICE_OPT_ALWAYS_SIM2(GSM_CALL_FORWARDING, String.valueOf(0), 1),
    CALL_FORWARDING_VOICE_OPT_BUSY_SIM2(GSM_CALL_FORWARDING, String.valueOf(1), 1),
    CALL_FORWARDING_VOICE_OPT_UNANSWERED_SIM2(GSM_CALL_FORWARDING, String.valueOf(2), 1),
    CALL_FORWARDING_VOICE_OPT_UNREACHABLE_SIM2(GSM_CALL_FORWARDING, String.valueOf(3), 1),
    CALL_FORWARDING_VIDEO_OPT_ALWAYS_SIM2(GSM_CALL_FORWARDING, String.valueOf(0), 1),
    CALL_FORWARDING_VIDEO_OPT_BUSY_SIM2(GSM_CALL_FORWARDING, String.valueOf(1), 1),
    CALL_FORWARDING_VIDEO_OPT_UNANSWERED_SIM2(GSM_CALL_FORWARDING, String.valueOf(2), 1),
    CALL_FORWARDING_VIDEO_OPT_UNREACHABLE_SIM2(GSM_CALL_FORWARDING, String.valueOf(3), 1),

    //Australia call forwarding
    AU_VOICE_ALWAYS_FORWARD(GSM_CALL_FORWARDING, String.valueOf(0)),
    AU_VOICE_FORWARD_WHEN_BUSY(GSM_CALL_FORWARDING, String.valueOf(1)),
    AU_VOICE_FORWARD_WHEN_UNANSWERED(GSM_CALL_FORWARDING, String.valueOf(2)),
    AU_VOICE_FORWARD_WHEN_UNREACHABLE(GSM_CALL_FORWARDING, String.valueOf(3)),
    AU_VIDEO_ALWAYS_FORWARD(GSM_CALL_FORWARDING, String.valueOf(0)),
    AU_VIDEO_FORWARD_WHEN_BUSY(GSM_CALL_FORWARDING, String.valueOf(1)),
    AU_VIDEO_FORWARD_WHEN_UNANSWERED(GSM_CALL_FORWARDING, String.valueOf(2)),
    AU_VIDEO_FORWARD_WHEN_UNREACHABLE(GSM_CALL_FORWARDING, String.valueOf(3)),
    AU_VOICE_ALWAYS_FORWARD_SIM2(GSM_CALL_FORWARDING, String.valueOf(0), 1),
    AU_VIDEO_ALWAYS_FORWARD_SIM2(GSM_CALL_FORWARDING, String.valueOf(0), 1),

    // CdmaCallForwarding
    CALL_FORWARDING_CDMA_CANCEL_ALL(CDMA_CALL_FORWARDING, "cdma_cf_cancelall_key"),
    /**
     * CDMA forwarding models enable and disable as two constants with their own raw keys
     * ("button_cfb_key" vs "button_cfb_dis_key"). It does not use one constant with the on/off
     * pair.
     */
    CALL_FORWARDING_CDMA_BUSY_ENABLE(CDMA_CALL_FORWARDING, "button_cfb_key"),
    CALL_FORWARDING_CDMA_BUSY_DISABLE(CDMA_CALL_FORWARDING, "button_cfb_dis_key"),
    CALL_FORWARDING_CDMA_NO_ANSWER_ENABLE(CDMA_CALL_FORWARDING, "button_cfnry_key"),
    CALL_FORWARDING_CDMA_NO_ANSWER_DISABLE(CDMA_CALL_FORWARDING, "button_cfnry_dis_key"),
    CALL_FORWARDING_CDMA_UNRECHABLE_ENABLE(CDMA_CALL_FORWARDING, "button_cfnrc_key"),
    CALL_FORWARDING_CDMA_UNRECHABLE_DISABLE(CDMA_CALL_FORWARDING, "button_cfnrc_dis_key"),
    CALL_FORWARDING_CDMA_UNCONDITIONAL_ENABLE(CDMA_CALL_FORWARDING, "button_cfu_key"),
    CALL_FORWARDING_CDMA_UNCONDITIONAL_DISABLE(CDMA_CALL_FORWARDING, "button_cfu_dis_key"),
    /**
     * The slot-2 CDMA entries repeat the slot-1 strings exactly and differ only by phoneId 1.
     */
    CALL_FORWARDING_CDMA_CANCEL_ALL_SIM2(CDMA_CALL_FORWARDING, "cdma_cf_cancelall_key", 1),
    CALL_FORWARDING_CDMA_BUSY_ENABLE_SIM2(CDMA_CALL_FORWARDING, "button_cfb_key", 1),
    CALL_FORWARDING_CDMA_BUSY_DISABLE_SIM2(CDMA_CALL_FORWARDING, "button_cfb_dis_key", 1),
    CALL_FORWARDING_CDMA_NO_ANSWER_ENABLE_SIM2(CDMA_CALL_FORWARDING, "button_cfnry_key", 1),
    CALL_FORWARDING_CDMA_NO_ANSWER_DISABLE_SIM2(CDMA_CALL_FORWARDING, "button_cfnry_dis_key", 1),
    CALL_FORWARDING_CDMA_UNRECHABLE_ENABLE_SIM2(CDMA_CALL_FORWARDING, "button_cfnrc_key", 1),
    CALL_FORWARDING_CDMA_UNRECHABLE_DISABLE_SIM2(CDMA_CALL_FORWARDING, "button_cfnrc_dis_key", 1),
    CALL_FORWARDING_CDMA_UNCONDITIONAL_ENABLE_SIM2(CDMA_CALL_FORWARDING, "button_cfu_key", 1),
    CALL_FORWARDING_CDMA_UNCONDITIONAL_DISABLE_SIM2(CDMA_CALL_FORWARDING, "button_cfu_dis_key", 1),

    // WhoWho
    DB_GET_WHO_WHO_AGREE(WHO_WHO_PROVIDER, "WHOWHO_GET_AGREE"),

    // EnterprisePolicy
    DB_GET_ENTERPRISE_POLICY_ENABLED(ENTERPRISE_POLICY, "GET_ENTERPRISE_POLICY"),

    // RallaTor
    DB_SMART_CALL_TNC_AGREED(SMART_CALL_PROVIDER, "GET_TNC_AGREE"),
    DB_IS_SUPPORTED_SMART_CALL_NOTI(SMART_CALL_PROVIDER, "get_support_feature"),

    // VideoCallSettings
    VIDEO_CALLING_VZW(VIDEO_CALL_SETTING, "video_calling_vzw"),
    VIDEO_CALLING_VZW_SIM1(VIDEO_CALL_SETTING, "video_calling_vzw_sim1"),
    VIDEO_CALLING_VZW_SIM2(VIDEO_CALL_SETTING, "video_calling_vzw_sim2"),
    VIDEO_CALLING_ATT(VIDEO_CALL_SETTING, "video_calling_att"),
    VIDEO_CALLING_ATT_SIM1(VIDEO_CALL_SETTING, "video_calling_att_sim1"),
    VIDEO_CALLING_ATT_SIM2(VIDEO_CALL_SETTING, "video_calling_att_sim2"),
    VIDEO_CALLING(VIDEO_CALL_SETTING, "video_calling"),
    DB_GET_LVC_BLOCK(VIDEO_CALL_SETTING, "db_get_lvc_block"),
    VIDEO_CALLING_SIM1(VIDEO_CALL_SETTING, "video_calling_sim1"),
    VIDEO_CALLING_SIM2(VIDEO_CALL_SETTING, "video_calling_sim2"),

    // ContactSettings
    DB_SET_KT_PLACE_PROVIDER_ENABLED(CONTACT_SETTINGS_PROVIDER, "usage_setting_event"),

    // Visual voicemail / voicemail service
    GET_VVM_TYPE(VISUAL_VOICE_MAIL_SERVICE, "vvm_type"),
    GET_VVM_ENABLED(VISUAL_VOICE_MAIL_SERVICE, "get_vvm_enabled"),
    GET_VVM_CARRIE_PKG_INSTALLED(VISUAL_VOICE_MAIL_SERVICE, "get_carrier_vvm_installed"),
    VOICE_MAIL_SERVICE_PROVIDER(VOICE_MAIL_SERVICE, "voice_mail_service_provider"),
    VOICE_MAIL_SERVICE_PROVIDER_SIM2(VOICE_MAIL_SERVICE, "voice_mail_service_provider", 1),
    GET_VOICE_MAIL_SERVICE_PROVIDER_ENTRY_SET(VOICE_MAIL_SERVICE, "get_voice_mail_service_provider_entry_set"),
    GET_VOICE_MAIL_SERVICE_PROVIDER_VALUE_SET(VOICE_MAIL_SERVICE, "get_voice_mail_service_provider_value_set"),

    //CallBarring
    CB_VOICE_ALL_OUTGOING_CALLS(CALL_BARRING, "AO"),
    /**
     * Voice and video barring entries carry the same two-letter codes. For example,
     * CB_VOICE_INTERNATIONAL_CALLS and CB_VIDEO_INTERNATIONAL_CALLS are both CALL_BARRING with
     * "OI", so a lookup from raw key to constant would match several entries.
     */
    CB_VOICE_INTERNATIONAL_CALLS(CALL_BARRING, "OI"),
    CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME(CALL_BARRING, "OX"),
    CB_VOICE_ALL_INCOMING_CALLS (CALL_BARRING, "AI"),
    CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING(CALL_BARRING, "IR"),
    CB_VOICE_CANCEL_ALL(CALL_BARRING, "AB"),
    CB_VIDEO_ALL_OUTGOING_CALLS(CALL_BARRING, "AO"),
    CB_VIDEO_INTERNATIONAL_CALLS(CALL_BARRING, "OI"),
    CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME(CALL_BARRING, "OX"),
    CB_VIDEO_ALL_INCOMING_CALLS (CALL_BARRING, "AI"),
    CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING(CALL_BARRING, "IR"),
    CB_VOICE_ALL_OUTGOING_CALLS_SIM2(CALL_BARRING, "AO", 1),
    CB_VOICE_INTERNATIONAL_CALLS_SIM2(CALL_BARRING, "OI", 1),
    CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2(CALL_BARRING, "OX", 1),
    CB_VOICE_ALL_INCOMING_CALLS_SIM2 (CALL_BARRING, "AI", 1),
    CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2(CALL_BARRING, "IR", 1),
    CB_VIDEO_ALL_OUTGOING_CALLS_SIM2(CALL_BARRING, "AO", 1),
    CB_VIDEO_INTERNATIONAL_CALLS_SIM2(CALL_BARRING, "OI", 1),
    CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2(CALL_BARRING, "OX", 1),
    CB_VIDEO_ALL_INCOMING_CALLS_SIM2 (CALL_BARRING, "AI", 1),
    CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2(CALL_BARRING, "IR", 1),
    BLOCK_WITHHELD_NUMBERS(CALL_BARRING, "AR"),
    /**
     * Unlike the barring codes above, the password entries use a separate raw key per slot, and
     * the slot-2 entry also passes phoneId 1.
     */
    DB_CB_CHANGE_PASSWORD(CALL_BARRING, "cb_password"),
    DB_CB_CHANGE_PASSWORD_SIM2(CALL_BARRING, "cb_password_sim2", 1),

    // CallNotificationsController
    DB_CALL_NOTIFICATION(SHARED_PREF, "callNotification"),
    DB_CALL_NOTIFICATION_TYPE(SHARED_PREF, "callNotificationType"),

    // CheckUpdatePreferenceController
    DB_CHECK_UPDATE_DIALOG_SHOW_AGAIN(SHARED_PREF, "charges_notification_key4"),

    // TtyModeController / TtyModePreferenceController
    DB_TTY_MODE_DIALOG_SHOW_AGAIN(SHARED_PREF, "swipe_popup"),
    US_DIALING(SHARED_PREF, "toggle_country_name"),

    // KT call forwarding
    KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON(SHARED_PREF, "setting_on_preference"),
    /**
     * Both KT forwarding entries store under "setting_on_preference" in SHARED_PREF. They resolve
     * to the same entry and differ only by constant name.
     */
    KT_VOLTE_CALL_FORWARDING_ALL_ON(SHARED_PREF, "setting_on_preference"),
    /**
     * Reading KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON.rawKey copies only the string, never the
     * phoneId or the on/off values. That is why 1 is passed again here. The field read compiles
     * only because the source constant is declared above.
     */
    KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON_SIM2(SHARED_PREF, KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON.rawKey, 1),
    KT_VOLTE_CALL_FORWARDING_ALL_ON_SIM2(SHARED_PREF, KT_VOLTE_CALL_FORWARDING_ALL_ON.rawKey, 1),

    //FDN
    GET_ICC_PIN2_RETRY_COUNT(FDN, "icc_pin2_retry_count", 0),
    /**
     * The FDN entries pass phoneId 0 explicitly. For slot 1 this gives the same result as the
     * two-argument form.
     */
    GET_ICC_PIN2_RETRY_COUNT_SIM2(FDN, "icc_pin2_retry_count_sim2", 1),
    GET_ICC_PUK2_RETRY_COUNT(FDN, "icc_puk2_retry_count", 0),
    GET_ICC_PUK2_RETRY_COUNT_SIM2(FDN, "icc_puk2_retry_count_sim2", 1),
    TURN_ON_FDN(FDN, "turn_on_fdn", 0),
    TURN_ON_FDN_SIM2(FDN, "turn_on_fdn_sim2", 1),
    /**
     * These NONE entries share the empty raw key. Within each pair, phoneId 0 versus 1 is the only
     * field that differs.
     */
    CHANGE_PIN_TWO(NONE, "", 0),
    CHANGE_PIN_TWO_SIM2(NONE, "", 1),
    FDN_EDIT_ITEM(NONE, "", 0),
    FDN_EDIT_ITEM_SIM2(NONE, "", 1),
    FDN_LIST(NONE, "", 0),
    FDN_LIST_SIM2(NONE, "", 1),

    // CallWaiting
    CALL_WAITING(CALL_WAITING_DATA_STORE, "volte_call_waiting"),
    CALL_WAITING_SIM2(CALL_WAITING_DATA_STORE, "volte_call_waiting_slot2", 1),
    /**
     * The CDMA call-waiting entries use different raw keys for enable ("*74") and disable
     * ("*740"). The slot-2 entries repeat both strings with phoneId 1.
     */
    CW_CDMA_ENABLE(CALL_WAITING_DATA_STORE, "*74"),
    CW_CDMA_DISABLE(CALL_WAITING_DATA_STORE, "*740"),
    CW_CDMA_ENABLE_SIM2(CALL_WAITING_DATA_STORE, "*74", 1),
    CW_CDMA_DISABLE_SIM2(CALL_WAITING_DATA_STORE, "*740", 1),

    // CLIR
    SHOW_MY_CALLER_ID_SWITCH(CLIR, "switch_clir_key", 0),
    /**
     * Both CLIR switch entries use "switch_clir_key", and both dropdown entries use
     * "clir_preference". The slot is carried by phoneId alone.
     */
    SHOW_MY_CALLER_ID_SWITCH_SIM2(CLIR, "switch_clir_key", 1),
    SHOW_MY_CALLER_ID_DROPDOWN(CLIR, "clir_preference", 0),
    SHOW_MY_CALLER_ID_DROPDOWN_SIM2(CLIR, "clir_preference", 1),

    //Ringtone
    RINGTONES_SIM1(RINGTONE_MANAGER, "actual_default_ringtone"),
    RINGTONES_SIM2(RINGTONE_MANAGER, "actual_default_ringtone_sim_2", 1),
    VIBRATION_PATTERN_SIM1(PERSONAL_VIBRATION_PROVIDER, "ringtone_vibration_sep_index"),
    VIBRATION_PATTERN_SIM2(PERSONAL_VIBRATION_PROVIDER, "ringtone_vibration_sep_index_2", 1),
    DB_SETTINGS_VIBRATION_FORCED_FOR_KNOX(SECURE, "settings_vibration_forced_for_knox"),
    DB_SETTINGS_VIBRATION_WHEN_RINGING_FORCED_FOR_KNOX(SECURE, "settings_vibrate_when_ringing_forced_for_knox"),

    /**
     * Two trailing ints resolve to the four-argument constructor, not the three-argument one. The
     * result is on 2, off 1 and phoneId 0, whereas a single trailing int would have set phoneId.
     */
    PRESS_POWER_KEY_TO_END_CALLS(SECURE, "incall_power_button_behavior", 2, 1),
    ALWAYS_VISIBLE(SECURE, "preferred_rtt_automatic_mode"),
    /** The other choice of the RTT call button (RealTimeCallingModePreference): stored as ALWAYS_VISIBLE off. */
    VISIBLE_DURING_CALLS(SECURE, ALWAYS_VISIBLE.rawKey),

    // Use External TTY keyboard
    USE_EXTERNAL_TTY_KEYBOARD(SECURE, "tty_option_available"),
    /**
     * Same overload as above: on is 4, off is 0, and phoneId stays 0.
     */
    PREFERRED_RTT_MODE(SECURE, "preferred_rtt_mode", 4, 0),
    /**
     * Copying PREFERRED_RTT_MODE.rawKey does not copy its on/off pair. This entry goes through the
     * two-argument constructor and so holds on 1 / off 0, while PREFERRED_RTT_MODE holds on 4 /
     * off 0.
     */
    REAL_TIME_TEXT_SUB_APP_BAR(SECURE, PREFERRED_RTT_MODE.rawKey),
    TTY_MODE(SECURE, "preferred_tty_mode"),
    RTT_CALLING_MODE(SECURE, "rtt_calling_mode"),
    /**
     * The raw key type alone decides the store. This entry is SHARED_PREF while its TTY and RTT
     * neighbours are SECURE.
     */
    TTY_MODE_IN_RTT(SHARED_PREF, "tty_mode_in_rtt"),
    USE_EXTERNAL_TTY_KEYBOARD_SIM2(SECURE, "tty_option_available_2", 1),
    TTY_MODE_IN_RTT_SIM2(SHARED_PREF, "tty_mode_in_rtt_2", 1),
    /**
     * TTY_MODE_SIM2 uses the two-argument form, so its phoneId is 0. Its slot is distinguished
     * only by the raw key "preferred_tty_mode_2".
     */
    TTY_MODE_SIM2(SECURE, "preferred_tty_mode_2"),

    //service provider controller
    AUTOMATIC(SECURE, "autocsp_enabled"),
    SERVICE_PROVIDER_CODE(SECURE, "data_operator_code"),

    // Hide contacts without numbers
    HIDE_CONTACTS_WITHOUT_NUMBERS(GLOBAL, "only_contact_with_phone"),
    SHOW_CONTACTS_NUMBERS_IN_CALLS(GLOBAL, "show_contacts_numbers_in_calls"),

    // CallerIdAndSpamProtection / SpamProtection
    PRIVACY_NOTICE_ENABLED_BEFORE(GLOBAL, "privacy_notice_enabled_before"),
    MUTE_FIRST_RING(GLOBAL, "spam_call_mute_first_ring"),
    WHO_WHO_SERVICE_SUB_APP_BAR(GLOBAL, "spam_call_enable"),
    /**
     * Three constants in this group resolve to GLOBAL "spam_call_enable":
     * WHO_WHO_SERVICE_SUB_APP_BAR, this one by field read, and SPAM_CALL_SUB_APP_BAR by repeating
     * the literal.
     */
    CALLER_ID_AND_SPAM_PROTECTION(GLOBAL, WHO_WHO_SERVICE_SUB_APP_BAR.rawKey),
    SPAM_CALL_SUB_APP_BAR(GLOBAL, "spam_call_enable"),

    KT_SPAM_PROTECTION_SERVICE_PROVIDER(GLOBAL, "kt_spam_call_service_provider"),

    // ScreenCall
    SCREEN_CALL(GLOBAL, "screen_call"),
    /**
     * Each *_SUB_APP_BAR entry reads its main entry's rawKey, so both point at the same stored
     * value under the same type. Each keeps the default on 1 / off 0 of its own constructor.
     */
    SCREEN_CALL_SUB_APP_BAR(GLOBAL, SCREEN_CALL.rawKey),
    SCREEN_CALL_LANGUAGE(GLOBAL, "screen_call_language"),
    SCREEN_CALL_LANGUAGE_NOT_AI(GLOBAL, SCREEN_CALL_LANGUAGE.rawKey),
    SCREEN_CALL_GREETINGS(GLOBAL, "screen_call_greetings"),
    SCREEN_CALL_SWITCH_GREETINGS(GLOBAL, "screen_call_switch_greetings"),
    SCREEN_CALL_MAKE_CALL_GREETINGS(GLOBAL, "screen_call_make_call_greetings"),
    SCREEN_CALL_VOICE(GLOBAL, "screen_call_voice"),
    SCREEN_CALL_VOICE_LIST(GLOBAL, SCREEN_CALL_VOICE.rawKey),
    SCREEN_CALL_VOICE_SPEECH_RATE(GLOBAL, "screen_call_voice_rate"),

    // VoicePhishing
    VOICE_PHISHING_DETECTION(SYSTEM, "voice_phishing_detection"),
    VOICE_PHISHING_DETECTION_SUB_APP_BAR(SYSTEM, VOICE_PHISHING_DETECTION.rawKey),
    VOICE_PHISHING_DETECTION_PLAY_TONE(SYSTEM, "voice_phishing_detection_play_tone"),
    VOICE_PHISHING_DETECTION_VIBRATE(SYSTEM, "voice_phishing_detection_vibrate"),

    // LiveTranslate
    TRANSLATE_DURING_CALLS(GLOBAL, "translate_during_calls"),
    TRANSLATE_DURING_CALLS_SUB_APP_BAR(GLOBAL, TRANSLATE_DURING_CALLS.rawKey),
    TRANSLATE_DURING_CALLS_MY_LANGUAGE(GLOBAL, "translate_during_calls_my_language"),
    TRANSLATE_DURING_CALLS_YOUR_LANGUAGE(GLOBAL, "translate_during_calls_your_language"),
    TRANSLATE_DURING_CALLS_MUTE_MY_VOICE(GLOBAL, "translate_during_calls_mute_my_voice"),
    TRANSLATE_DURING_CALLS_MUTE_OTHER_PERSON_VOICE(GLOBAL, "translate_during_calls_mute_other_voice"),

    // Live voice messages
    VOICE_MESSAGE(SYSTEM, "live_voice_messages"),
    VOICE_MESSAGE_SUB_APP_BAR(SYSTEM, VOICE_MESSAGE.rawKey),

    // CallSummary
    CALL_SUMMARY(SYSTEM, "call_summary"),
    CALL_SUMMARY_SUB_APP_BAR(SYSTEM, CALL_SUMMARY.rawKey),

    // Personalise call-sound
    PERSONALISE_CALL_SOUND(GLOBAL, "personalise_call_sound_soft"),

    // AutoRetry
    AUTO_RETRY(GLOBAL, "call_auto_retry"),
    DB_AUTO_REDIAL_MODE(SYSTEM, "autoredial_mode"),

    WFC_DO_NOT_SHOW_AGAIN_OPL_DIALOG(GLOBAL, "wfc_do_not_show_again_opl_dialog"),
    WFC_DO_NOT_SHOW_AGAIN_EMERGENCY_DIALOG(GLOBAL, "wfc_do_not_show_again_emergency_dialog"),
    WFC_DO_NOT_SHOW_AGAIN_LATIN_DIALOG(GLOBAL, "wfc_do_not_show_again_latin_dialog"),

    DB_WFC_SHOW_NEVER_AGAIN(GLOBAL, "wfc_dialog_show_never_again"),

    // Glance reply support
    GLANCE_REPLY_STATE(GLOBAL, "glance_reply_state"),

    // Read caller name aloud
    READ_CALLER_NAME_ALOUD(GLOBAL, "call_read_caller_id"),
    /**
     * This entry repeats the literal instead of reading READ_CALLER_NAME_ALOUD.rawKey. Both end up
     * with the same GLOBAL key "call_read_caller_id".
     */
    READ_CALLER_NAME_ALOUD_SUB_APP_BAR(GLOBAL, "call_read_caller_id"),
    READ_CALLER_NAME_ALOUD_LIST(GLOBAL, "call_read_caller_id_type"),

    // Caller Information
    CALLER_INFORMATION(GLOBAL, "caller_information"),

    USE_VIDEO_SOUND_FOR_RINGTONE(GLOBAL, "use_video_sound_for_ringtone"),
    /**
     * This and the other two-argument *_SIM2 entries in this area (background display mode, cover
     * position) keep phoneId 0. They are told apart from slot 1 only by their "_sim2" raw key.
     */
    USE_VIDEO_SOUND_FOR_RINGTONE_SIM2(GLOBAL, "use_video_sound_for_ringtone_sim2"),

    // CallBackgroundDisplay
    CALL_BG_DISPLAY_MODE(GLOBAL, "call_bg_display_mode"),
    CALL_BG_DISPLAY_MODE_SIM2(GLOBAL, "call_bg_display_mode_sim2"),

    CALL_BG_COVER_POSITION(BG_COVER, "call_bg_cover_position"),
    CALL_BG_COVER_POSITION_SIM2(BG_COVER, "call_bg_cover_position_sim2"),

    // CallBackgroundCoverPosition
    COVER_TARGET_W_RATIO(BG_COVER, "cover_target_w_ratio", 0),
    /**
     * The cover-ratio entries pass phoneId explicitly: 0 here, and 1 for the "_sim2" keys below.
     */
    COVER_TARGET_H_RATIO(BG_COVER, "cover_target_h_ratio", 0),
    COVER_PIVOT_X_RATIO(BG_COVER, "cover_pivot_x_ratio", 0),
    COVER_PIVOT_Y_RATIO(BG_COVER, "cover_pivot_y_ratio", 0),
    COVER_START_Y_RATIO(BG_COVER, "cover_start_y_ratio", 0),

    COVER_TARGET_W_RATIO_SIM2(BG_COVER, "cover_target_w_ratio_sim2", 1),
    COVER_TARGET_H_RATIO_SIM2(BG_COVER, "cover_target_h_ratio_sim2", 1),
    COVER_PIVOT_X_RATIO_SIM2(BG_COVER, "cover_pivot_x_ratio_sim2", 1),
    COVER_PIVOT_Y_RATIO_SIM2(BG_COVER, "cover_pivot_y_ratio_sim2", 1),
    COVER_START_Y_RATIO_SIM2(BG_COVER, "cover_start_y_ratio_sim2", 1),

    // Wi-Fi calling
    VOWIFI_ENABLED(SYSTEM, "vowifi_menu_enable"),
    WIFI_CALL_ENABLE(SYSTEM, "wifi_call_enable1"),
    WIFI_CALL_PREFERRED(SYSTEM, "wifi_call_preferred1"),
    WIFI_CALL_WHEN_ROAMING(SYSTEM, "wifi_call_when_roaming1"),
    WIFI_CALL_ENABLE_SIM2(SYSTEM, "wifi_call_enable2", 1),
    WIFI_CALL_PREFERRED_SIM2(SYSTEM, "wifi_call_preferred2", 1),
    WIFI_CALL_WHEN_ROAMING_SIM2(SYSTEM, "wifi_call_when_roaming2", 1),
    /**
     * WIFI_CALLING_SWITCH and WIFI_CALLING_UNIFIED both read WIFI_CALL_ENABLE.rawKey. All three
     * resolve to SYSTEM "wifi_call_enable1".
     */
    WIFI_CALLING_SWITCH(SYSTEM, WIFI_CALL_ENABLE.rawKey),
    /**
     * The raw key is copied from WIFI_CALL_ENABLE_SIM2, but phoneId is not, so 1 has to be passed
     * again to match.
     */
    WIFI_CALLING_SWITCH_SIM2(SYSTEM, WIFI_CALL_ENABLE_SIM2.rawKey, 1),
    WIFI_CALLING_UNIFIED(SYSTEM, WIFI_CALL_ENABLE.rawKey),
    WIFI_CALLING_UNIFIED_SIM2(SYSTEM, WIFI_CALL_ENABLE_SIM2.rawKey, 1),

    // Press home key to answer calls
    PRESS_HOME_KEY_TO_ANSWER_CALLS(SYSTEM, "anykey_mode"),
    // Press volume up to answer calls
    PRESS_VOLUME_UP_TO_ANSWER_CALLS(SYSTEM, "volumekey_mode"),

    // AutomaticConversion
    ROAMING_AUTOMATIC_CONVERSION(SYSTEM, "international_dialing_assist", 1, 0),

    // AutoAreaCode
    AUTO_AREA_CODE(SYSTEM, "area_code_value"),

    // AutoAreaCodeEnabled
    AUTO_AREA_CODE_ENABLED(SYSTEM, "area_code_enabled", 1, 0),

    // SearchNearbyPlaces
    SEARCH_NEARBY_PLACES_KOR(SYSTEM, "korea_places_enabled", 10, 0),

    // Vibrate when Answered
    VIBRATE_WHEN_ANSWERED(SYSTEM, "call_answer_vib"),

    // Vibrate When Ends
    VIBRATE_WHEN_CALL_ENDS(SYSTEM, "call_end_vib"),

    // Play Tone When Calls Connects
    PLAY_TONE_WHEN_CALL_CONNECTS(SYSTEM, "call_conn_tone"),

    // Play Tone when call ends
    PLAY_TONE_WHEN_CALL_ENDS(SYSTEM, "call_end_tone"),

    // Notify during calls
    NOTIFY_DURING_CALLS(SYSTEM, "alertoncall_mode"),
    // Voice Call Protection
    VOICE_CALL_PROTECTION(SYSTEM, "enable_call_protect_when_calling"),

    // Swipe to call or text
    SWIPE_TO_CALL_OR_TEXT(GLOBAL, "swipe_to_call_message"),
    SWIPE_TO_CALL_OR_TEXT_SUB_APP_BAR(GLOBAL, SWIPE_TO_CALL_OR_TEXT.rawKey),

    // VoiceCallSetting
    OUTGOING_HD_VOICE_SETTINGS(SYSTEM, "voicecall_type", 0),
    /**
     * This shares "voicecall_type2" with USE_HD_VOICE_SIM2, but under SYSTEM instead of
     * KR_HD_VOICE, so the two constants address different stores.
     */
    OUTGOING_HD_VOICE_SETTINGS_SIM2(SYSTEM, "voicecall_type2", 1),

    // VoiceCallTypeController
    DB_VOICE_CALL_TYPE(SYSTEM, "voicecall_type"),
    /**
     * DB_VOICE_CALL_TYPE_SIM2 uses the two-argument form, so phoneId is 0. Its slot comes only
     * from the raw key "voicecall_type2".
     */
    DB_VOICE_CALL_TYPE_SIM2(SYSTEM, "voicecall_type2"),

    // VideoCallTypeController
    DB_VIDEO_CALL_TYPE(SYSTEM, "videocall_type", 0, 1),
    /**
     * Two trailing ints again mean on and off. Both video-call-type entries get on 0 / off 1, the
     * only pairs in this enum where on is below off. phoneId stays 0 because the four-argument
     * form has no slot parameter.
     */
    DB_VIDEO_CALL_TYPE_SIM2(SYSTEM, "videocall_type2", 0, 1),
    /**
     * This copies DB_VIDEO_CALL_TYPE's raw key "videocall_type" but not its pair. It therefore
     * holds on 1 / off 0, whereas DB_VIDEO_CALL_TYPE holds on 0 / off 1.
     */
    IR94_VIDEO_CALL_TYPE(SYSTEM, DB_VIDEO_CALL_TYPE.rawKey),

    // VolteNotiSetting
    DISPLAY_THE_STATUS_OF_HD_VOICE(SYSTEM, "volte_noti_settings"),
    DISPLAY_THE_STATUS_OF_HD_VOICE_FOR_HIDDEN(SYSTEM, DISPLAY_THE_STATUS_OF_HD_VOICE.rawKey),

    // showCallerInformation
    SHOW_CALLER_INFORMATION(SYSTEM, "display_caller_info_card"),

    // CallPopupSetting
    CALL_POPUP_PREVIEW(SHARED_PREF, "call_popup_preview"),
    CALL_POPUP_TYPE_LIST(SYSTEM, "call_popup_type_list"),
    SHOW_CALLS_IN_POPUP(SYSTEM, "call_popup"),

    // Tapping / never-again flags for answering and ending calls
    DB_PRESS_HOME_KEY_TO_ANSWER_CALLS_TAPPING(SYSTEM, "AnykeyTapping"),
    DB_PRESS_VOLUME_UP_TO_ANSWER_CALLS_TAPPING(SYSTEM, "VolkeyTapping"),
    DB_PRESS_POWER_KEY_TO_END_CALLS_TAPPING(SYSTEM, "PowerbuttonTapping"),
    DB_ANSWER_CALLS_WITH_VOICE_SHOW_NEVER_AGAIN(SYSTEM, "voice_input_dialog_show_never_again"),

    // AnsweringMode Settings
    OPEN_FOLDER_TO_ANSWER(SYSTEM, "answeringmode_folder_open"),
    UNFOLD_PHONE_TO_ANSWER(SYSTEM, "unfold_phone_to_answer"),
    TURN_OFF_SPEAKERPHONE_WHEN_PHONE_OPENS(SYSTEM, "turn_off_speakerphone_when_phone_opens"),
    FOLD_PHONE_TO_END(SYSTEM, "fold_phone_to_end"),
    TURN_ON_SPEAKERPHONE_WHEN_PHONE_CLOSES(SYSTEM, "turn_on_speakerphone_when_phone_closes"),
    ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED(SYSTEM, "answer_calls_on_speaker_when_phone_closed"),

    //AutomaticAnswering Settings
    AUTOMATIC_ANSWERING(SYSTEM, "automatic_answering_enable_sharedpref"),
    AUTOMATIC_ANSWERING_SUB_APP_BAR(SYSTEM, AUTOMATIC_ANSWERING.rawKey),
    AUTOMATIC_ANSWERING_LIST(SYSTEM, "answeringmode_auto_time"),

    // Video Speaker controller
    VIDEO_SPEAKER(SYSTEM, "videocall_speaker"),


    //Block Calls From unknown senders
    BLOCK_UNKNOWN_CALLERS(SYSTEM, "unknown_mode"),
    BLOCK_NUMBER_CRITERIA(SYSTEM, "block_number_criteria"),

    //Oversea settings
    OUTGOING_INTERNATIONAL_CALL_LOCK(SYSTEM, "outging_intcall_lock"),
    DB_OUTGOING_INTERNATIONAL_CALL_LOCK_ROAMING(SYSTEM, "outging_intcall_lock_roaming"),
    INCOMING_INTERNATIONAL_CALL_LOCK(SYSTEM, "incoming_intcall_lock"),
    INTERNATIONAL_CALL_NOTIFICATIONS(SYSTEM, "intcall_voice_noti"),
    INTERNATIONAL_CALL_PREFIX(SYSTEM, "int_call_svc_enabled"),
    DB_INTERNATIONAL_CALL_PREFIX_VALUE(SYSTEM, "int_call_svc_value"),

    //RecordCall
    RECORD_CALLS_NOTIFICATIONS(SYSTEM, "record_calls_notification_on_off"),
    AUTO_RECORD_CALLS(SYSTEM, "record_calls_automatically_on_off"),
    AUTO_RECORD_CALLS_SUB_APP_BAR(SYSTEM, AUTO_RECORD_CALLS.rawKey),
    CONVERT_RECORDING_CALLS_TO_TEXT(SYSTEM, "convert_recording_calls_to_text"),
    CONVERT_RECORDING_CALLS_TO_TEXT_SUB_APP_BAR(SYSTEM, CONVERT_RECORDING_CALLS_TO_TEXT.rawKey),
    CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE(SYSTEM, "convert_recording_calls_to_text_language"),
    AUTO_RECORD_CALLS_LIST(SYSTEM, "record_calls_automatically_type"),

    //Auto divert to voice call sub-screen
    AUTO_DIVERT_TO_VOICE_CALL(SYSTEM, "videocall_settings"),

    //Video call quality info
    VIDEO_CALL_QUALITY_INFO(SYSTEM, "videocallmessage_settings"),

    RECORDING_DISCLAIMER(SYSTEM, "PREF_KEY_CALL_RECORDING_DISCLAIMER"),
    STORAGE_LOCATION(SYSTEM, "record_call_storage_setting_value"),
    AUTOMATIC_REJECTION_OF_RECORDING_CALLS(SYSTEM, "automatic_rejection_of_recording_calls"),
    SIMULTANEOUS_RECORDING_CALLS(SYSTEM, "simultaneous_recording_calls"),
    RECORDING_CALLS_REPEAT_NOTIFICATION(SYSTEM, "recording_calls_repeat_notification"),


    ROAMING_ASSISTANCE(SYSTEM, "roaming_assistance_setting_on_off"),
    ROAMING_ASSISTANCE_SUB_APP_BAR(SYSTEM, ROAMING_ASSISTANCE.rawKey),
    ROAMING_ASSISTANCE_LIST(SYSTEM, "roaming_assistance_setting"),

    // Block all callers
    BLOCK_ALL(SYSTEM, "photoring_reject_all"),

    // VT setting
    DB_VOLTE_VT_SETTING_SHOW_NEVER_AGAIN(SYSTEM, "volteVTSettingShowNeverAgain"),
    // Vibrate while ringing
    VIBRATE_WHILE_RINGING(SYSTEM, "vibrate_when_ringing"),

    // Dialing keypad tone
    DIALING_KEYPAD_TONE(SYSTEM, "dtmf_tone"),

    // Vibrate for Keypad taps
    VIBRATE_FOR_KEYPAD_TAPS(SYSTEM, "dialing_keypad_vibrate"),

    // Hearing aids
    HEARING_AIDS(SYSTEM, "hearing_aid"),

    // international dialing
    INTERNATIONAL_DIALING(SYSTEM, "country_code"),

    //assisted dialing sub screen
    ASSISTED_DIALING_SUB_APP_BAR(SYSTEM, "assisted_dialing"),
    COUNTRY_CODE(SYSTEM, "assisted_dialing_area_code"),
    IDD_PREFIX(SYSTEM, "assisted_dialing_idd"),
    NDD_PREFIX(SYSTEM, "assisted_dialing_ndd"),
    CITY_AREA_CODE(SYSTEM, "assisted_dialing_country_code"),
    NATIONAL_NUMBER_LENGTH(SYSTEM, "assisted_dialing_nnl"),
    /**
     * "assisted_dialing_current_country" appears again under ASSISTED_DIALING_CURRENT_COUNTRY
     * further down. Both constants resolve to the same SYSTEM key.
     */
    CURRENT_COUNTRY_SUB_SCREEN(SYSTEM, "assisted_dialing_current_country"),

    AUTO_ANSWER_WITH_MESSAGE(SYSTEM, "callsettings_answer_memo"),

    LANGUAGE(SYSTEM, "callsettings_sound_language"),

    DB_SMART_CALL_PRIVACY_NOTICE_AGREE(SYSTEM, "smart_call_privacy_notice_agree"),

    DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE(SYSTEM, "smart_call_privacy_notice_secure_call_agree"),

    // play answering message after
    PLAY_ANSWERING_MESSAGE_AFTER(SYSTEM, "callsettings_ring_duration"),

    DB_SMART_CALL_PRIVACY_NOTICE_DO_NOT_SHOW(SYSTEM, "smart_call_privacy_notice_donotshow"),

    DB_SHOW_BUTTON_BACKGROUND(SYSTEM, "show_button_background"),

    DTMF_TONES(SYSTEM, "dtmf_tone_type"),

    VIDEO_CALLING_MODE(SYSTEM, "video_calling_mode"),

    SELECT_CALLING_MODE(SYSTEM, "skt_phone20_settings"),

    DB_INTERNATIONAL_VOICECALL_TYPE(SYSTEM, "international_voicecall_type"),

    CB_CDMA_OUTGOING(SYSTEM, "cb_outgoing_key_temp"),
    CB_CDMA_INCOMING(SYSTEM, "cb_incoming_key_temp"),
    /**
     * The slot-2 CDMA barring entries read the slot-1 raw keys and add phoneId 1. The SHARED_PREF
     * password pair below follows the same pattern.
     */
    CB_CDMA_OUTGOING_SIM2(SYSTEM, CB_CDMA_OUTGOING.rawKey, 1),
    CB_CDMA_INCOMING_SIM2(SYSTEM, CB_CDMA_INCOMING.rawKey, 1),
    CB_CDMA_CHANGE_PASSWORD(SHARED_PREF, "cb_passwd_key"),
    CB_CDMA_CHANGE_PASSWORD_SIM2(SHARED_PREF, CB_CDMA_CHANGE_PASSWORD.rawKey, 1),
    DB_CB_CDMA_OUTGOING(SYSTEM, "cb_outgoing_key"),
    DB_CB_CDMA_INCOMING(SYSTEM, "cb_incoming_key"),
    DB_CB_CDMA_OUTGOING_SIM2(SYSTEM, DB_CB_CDMA_OUTGOING.rawKey, 1),
    DB_CB_CDMA_INCOMING_SIM2(SYSTEM, DB_CB_CDMA_INCOMING.rawKey, 1),

    ASSISTED_DIALING_CURRENT_COUNTRY(SYSTEM, "assisted_dialing_current_country"),
    /**
     * This uses the same string as VOICE_PRIVACY, "enhanced_voice_privacy_enabled", but typed
     * SYSTEM, so it addresses the system settings entry rather than the VOICE_PRIVACY store.
     */
    ENHANCED_VOICE_PRIVACY_ENABLED(SYSTEM, "enhanced_voice_privacy_enabled"),
    HOLD_AND_TRANSFER(SYSTEM, "hold_and_transfer"),
    HOLD_AND_TRANSFER_SUB_APP_BAR(SYSTEM, HOLD_AND_TRANSFER.rawKey),
    HOLD_PREFIX_SETTING(SYSTEM, "hold_prefix_setting"),
    DIAL_FIXED_PREFIX(SYSTEM, "dial_fixed_prefix"),
    PREFIX_SETTINGS(SYSTEM, "office_link_prefix_number"),

    //HoldAndTransferSettingActivity
    RECORD_CALLS_USING_HOLD_KEY(SYSTEM, "hold_key_record_calls_enable_sharedpref"),

    SHOW_SERVICE_PROVIDER_LOGO(SYSTEM, "show_logo_on_key"),
    SHOW_SERVICE_PROVIDER_LOGO_SUB_APP_BAR(SYSTEM, SHOW_SERVICE_PROVIDER_LOGO.rawKey),
    SHOW_SERVICE_PROVIDER_LOGO_LIST(SYSTEM, "show_logo_time_key"),

    // Block unwanted calls
    BLOCK_UNWANTED_CALLS(SYSTEM, "block_unwanted_call"),
    BLOCK_UNWANTED_CALLS_LIST(SYSTEM, "block_unwanted_call_type"),

    CALL_BACKGROUND(SYSTEM, "call_background"),
    CALL_BACKGROUND_CONTACT(SYSTEM, "call_background_contact"),
    BLOCK_UNKNOWN_VIDEO_CALLER_NUMBERS(SYSTEM, "block_unknown_video_caller_numbers"),

    // Chunking
    CHUNKING_BASIC_SETTINGS,
    CHUNKING_ADDITIONAL_SETTINGS,

    MAKE_CALLS_WITH(NONE, ""),

    /**
     * This is the only NONE-typed constant whose raw key is non-empty ("none").
     */
    NONE_KEY(CallSettingsRawKeyType.NONE, "none"),
    /**
     * The semicolon ends the constant list. It is required because fields and constructors follow.
     */
    ;

    /**
     * Selects the store or service that holds the value. Every constructor path assigns it from an
     * argument or NONE, so toString can call name() on it for all constants declared here.
     */
    public final CallSettingsRawKeyType rawKeyType;
    /**
     * The raw key is the name of the entry inside the rawKeyType's store. It is not unique across
     * constants, and several constants share it by reading another constant's field.
     */
    public final String rawKey;
    /**
     * The slot index is 0 or 1 for the constants shown. It is set only where a constructor
     * receives it; otherwise it defaults to 0.
     */
    public final int phoneId;
    /**
     * The integer named on is 1 for most constants. The four-argument form overrides it, for
     * example to 2, 4, 10 or 0.
     */
    public final int on;
    /**
     * The integer named off is 0 for most constants, with 1 set for PRESS_POWER_KEY_TO_END_CALLS
     * and the two video-call-type entries.
     */
    public final int off;

    /**
     * Delegates to the three-argument form, which gives type NONE, raw key "", phoneId 0 and the
     * default on 1 / off 0.
     */
    CallSettingsDataKey() {
        this(CallSettingsRawKeyType.NONE, "", 0);
    }

    /**
     * Fixes phoneId at 0 by delegating to the three-argument form, so any slot-2 entry built
     * through this constructor still reports slot 0.
     */
    CallSettingsDataKey(CallSettingsRawKeyType rawKeyType, String rawKey) {
        this(rawKeyType, rawKey, 0);
    }

    /**
     * This is the only constructor that hard-codes on 1 / off 0. Every path without an explicit
     * pair ends here.
     */
    CallSettingsDataKey(CallSettingsRawKeyType rawKeyType, String rawKey, int phoneId) {
        this.rawKeyType = rawKeyType;
        this.rawKey = rawKey;
        this.phoneId = phoneId;
        this.on = 1;
        this.off = 0;
    }

    /**
     * Chosen when exactly two ints follow the raw key. The three-argument form takes one int as
     * phoneId, so the argument count alone decides whether ints mean slot or state values. phoneId
     * is fixed at 0.
     */
    CallSettingsDataKey(CallSettingsRawKeyType rawKeyType, String rawKey, int on, int off) {
        this(rawKeyType, rawKey, 0, on, off);
    }

    /**
     * This constructor assigns every field from its arguments. In this enum it is reached only
     * through the four-argument form, since no constant passes three trailing ints.
     */
    CallSettingsDataKey(CallSettingsRawKeyType rawKeyType, String rawKey, int phoneId, int on, int off) {
        this.rawKeyType = rawKeyType;
        this.rawKey = rawKey;
        this.on = on;
        this.off = off;
        this.phoneId = phoneId;
    }

    @Override
    public String toString() {
        // Builds a debug string from name, type and raw key only, leaving out phoneId and on/off.
        // USE_HD_VOICE gives "CallSettingsDataKey.USE_HD_VOICE['KR_HD_VOICE, voicecall_type]", and
        // the slot-2 twin of an entry that shares its raw key prints the same bracketed part.
        return "CallSettingsDataKey." + this.name() + "['" + this.rawKeyType.name() + ", " + this.rawKey + "]";
    }
}
