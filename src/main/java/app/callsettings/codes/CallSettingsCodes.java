/*
 * Maps call settings keys to three code strings each (a menu code, a parent code and a feature id)
 * and offers one lookup per code. The static initializer fills one shared map once, when the class
 * is first initialized. Most entries are fixed literals, while the last three pick a code from the
 * current carrier operator, a device folder flag or whether a firewall is installed. A parent code
 * names the menu code of the entry it sits under, where that entry is in this table, so the
 * entries form a tree under the "000" root. The getters read index 0, 1 or 2 of the stored array
 * and return null when the key has no entry.
 */
package app.callsettings.codes;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.HashMap;
import java.util.Map;

import app.carrier2.SalesCodeFeature.CarrierOperator;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.DeviceFeatures;

/**
 * All members are static, so every caller in the process reads the same table, and nothing here
 * needs an instance.
 */
public final class CallSettingsCodes {
    /**
     * The initial capacity is the number of CallSettingsKey constants. Because the field is public
     * and neither final nor wrapped, other code can add, replace or remove entries, and the
     * getters return whatever the map holds at call time. Each array is laid out as [menu code,
     * parent code, feature id]. Codes are zero-padded strings, so they must be compared as
     * strings: parsing "0003" to a number would make it equal to "3".
     */
    public static Map<CallSettingsKey, String[]> codes = new HashMap<>(CallSettingsKey.values().length);

    static {
        // The root has menu code "000" and no parent or feature id, so getParentCode and
        // getFeatureId return null for it, the same result as for an unmapped key. Entries whose
        // parent code is "000" are the top-level items under it.
        codes.put(CallSettingsKey.ROOT, new String[]{"000", null, null});
        // A non-null menu code lets other entries name this one as their parent. For example,
        // BLOCK_UNKNOWN_CALLERS further down lists parent "001", which is this entry's menu code.
        codes.put(CallSettingsKey.BLOCK_NUMBERS, new String[]{"001", "000", "0003"});
        codes.put(CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION, new String[]{"006", "000", "0008"});
        codes.put(CallSettingsKey.RECORD_CALLS, new String[]{"031", "000", "0010"});
        codes.put(CallSettingsKey.CALL_ALERTS_AND_RINGTONES, new String[]{"005", "000", "0006"});
        // With a null menu code, getMenuCode returns null for this key. Its parent "026" is the
        // menu code given to CALL_DISPLAY_WHILE_USING_APPS near the end.
        codes.put(CallSettingsKey.SHOW_CALLS_IN_POPUP, new String[]{null, "026", "1412"});

        codes.put(CallSettingsKey.REAL_TIME_TEXT, new String[]{null, "000", "0301"});
        // SIM1 and SIM2 variants carry identical arrays here and in the voicemail, forwarding,
        // barring, waiting and fixed dialing groups, so no code returned by the getters can tell
        // the two SIM slots apart.
        codes.put(CallSettingsKey.WIFI_CALLING_SWITCH, new String[]{null, "000", "0303"});
        codes.put(CallSettingsKey.WIFI_CALLING_SWITCH_SIM2, new String[]{null, "000", "0303"});
        // DUOS and UNIFIED variants share feature id "0302", which differs from the single-switch
        // "0303" above.
        codes.put(CallSettingsKey.WIFI_CALLING_DUOS, new String[]{null, "000", "0302"});
        codes.put(CallSettingsKey.WIFI_CALLING_UNIFIED, new String[]{null, "000", "0302"});
        codes.put(CallSettingsKey.WIFI_CALLING_UNIFIED_SIM2, new String[]{null, "000", "0302"});
        codes.put(CallSettingsKey.VOICE_MAIL, new String[]{"040", "000", "0305"});
        codes.put(CallSettingsKey.VOICE_MAIL_SIM2, new String[]{"040", "000", "0305"});
        codes.put(CallSettingsKey.VOICE_MAIL_DUOS, new String[]{"040", "000", "0305"});
        codes.put(CallSettingsKey.ADVANCED_CALLING_MESSAGE, new String[]{null, "000", "0306"});

        codes.put(CallSettingsKey.OTHER_CALL_SETTINGS, new String[]{"043", "000", "0308"});
        codes.put(CallSettingsKey.ABOUT_PHONE, new String[]{"025", "000", "0020"});
        codes.put(CallSettingsKey.CONTACT_US, new String[]{null, "000", "0330"});

        // "050" is the menu code that the screen-call children below give as their parent, so
        // those six entries form one group under this item.
        codes.put(CallSettingsKey.SCREEN_CALL, new String[]{"050", "000", "0017"});
        codes.put(CallSettingsKey.SCREEN_CALL_SUB_APP_BAR, new String[]{null, "050", "0018"});
        codes.put(CallSettingsKey.SCREEN_CALL_AUTO_RESPONSE_LIST, new String[]{null, "050", "0019"});
        codes.put(CallSettingsKey.SCREEN_CALL_LANGUAGE, new String[]{null, "050", "0023"});
        codes.put(CallSettingsKey.SCREEN_CALL_VOICE, new String[]{null, "050", "0024"});
        codes.put(CallSettingsKey.SCREEN_CALL_GREETINGS, new String[]{null, "050", "0022"});

        // The children below reuse feature ids "0090" to "0094", which also appear in the voice
        // phishing group. A feature id is therefore not unique across keys, and any reverse lookup
        // from feature id to key can match more than one key.
        codes.put(CallSettingsKey.TRANSLATE_DURING_CALLS, new String[]{"056", "000", "0110"});
        codes.put(CallSettingsKey.TRANSLATE_DURING_CALLS_SUB_APP_BAR, new String[]{null, "056", "0090"});
        codes.put(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE, new String[]{null, "056", "0091"});
        codes.put(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE, new String[]{null, "056", "0092"});
        codes.put(CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE, new String[]{null, "056", "0093"});
        codes.put(CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE, new String[]{null, "056", "0094"});
        codes.put(CallSettingsKey.TRANSLATE_SET_LANGUAGE_EACH_NUMBER, new String[]{null, "056", "0095"});
        codes.put(CallSettingsKey.TRANSLATE_DURING_CALLS_GALAXY_AI, new String[]{null, "056", "0096"});

        codes.put(CallSettingsKey.CALL_SUMMARY, new String[]{"062", "000", "0111"});
        codes.put(CallSettingsKey.CALL_SUMMARY_SUB_APP_BAR, new String[]{null, "062", "0148"});
        codes.put(CallSettingsKey.CALL_SUMMARY_GALAXY_AI, new String[]{null, "062", "0149"});

        // Feature ids "0090" to "0093" here repeat those of the translate group above. Only the
        // parent codes ("055" against "056") keep the two groups apart.
        codes.put(CallSettingsKey.VOICE_PHISHING_DETECTION, new String[]{"055", "000", "0090"});
        codes.put(CallSettingsKey.VOICE_PHISHING_DETECTION_SUB_APP_BAR, new String[]{null, "055", "0091"});
        codes.put(CallSettingsKey.VOICE_PHISHING_DETECTION_PLAY_TONE, new String[]{null, "055", "0092"});
        codes.put(CallSettingsKey.VOICE_PHISHING_DETECTION_VIBRATE, new String[]{null, "055", "0093"});

        codes.put(CallSettingsKey.BLOCK_UNKNOWN_CALLERS, new String[]{null, "001", "0025"});
        codes.put(CallSettingsKey.BLOCK_UNWANTED_CALLS, new String[]{null, "006", "0041"});

        codes.put(CallSettingsKey.RECORD_CALLS_NOTIFICATIONS, new String[]{null, "031", "0170"});
        // This entry is both a child and a parent. Its parent "031" is RECORD_CALLS, and its own
        // menu code "009" is the parent of AUTO_RECORD_NUMBERS. That makes a chain: "000" root,
        // then "031" RECORD_CALLS, then "009" AUTO_RECORD_CALLS, then "010" AUTO_RECORD_NUMBERS.
        codes.put(CallSettingsKey.AUTO_RECORD_CALLS, new String[]{"009", "031", "0171"});
        codes.put(CallSettingsKey.AUTO_RECORD_CALLS_SUB_APP_BAR, new String[]{null, "009", "0011"});
        codes.put(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT, new String[]{null, "031", "0177"});
        codes.put(CallSettingsKey.RECORDED_CALLS, new String[]{null, "031", "0173"});
        // The parent code equals this entry's own menu code "400". A walk up the parent chain that
        // matches on menu codes would land on this same entry again, so such a walk needs to stop
        // when the parent equals the current menu code.
        codes.put(CallSettingsKey.CALL_BACKGROUND, new String[]{"400", "400", "0400"});
        codes.put(CallSettingsKey.STORAGE_LOCATION, new String[]{null, "031", "0174"});
        codes.put(CallSettingsKey.DELETE_OLD_RECORDINGS, new String[]{null, "031", "0175"});

        // Menu code "010" is set here, though no entry in this table gives "010" as its parent.
        codes.put(CallSettingsKey.AUTO_RECORD_NUMBERS, new String[]{"010", "009", "0047"});
        codes.put(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_SUB_APP_BAR, new String[]{null, "061", "0145"});
        codes.put(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE, new String[]{null, "061", "0146"});
        codes.put(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_GALAXY_AI, new String[]{null, "061", "0147"});

        // The group below uses parent "005", the menu code of CALL_ALERTS_AND_RINGTONES.
        codes.put(CallSettingsKey.VIBRATE_WHEN_ANSWERED, new String[]{null, "005", "0035"});
        codes.put(CallSettingsKey.VIBRATE_WHEN_CALL_ENDS, new String[]{null, "005", "0036"});
        codes.put(CallSettingsKey.PLAY_TONE_WHEN_CALL_CONNECTS, new String[]{null, "005", "0037"});
        codes.put(CallSettingsKey.PLAY_TONE_WHEN_CALL_ENDS, new String[]{null, "005", "0038"});
        codes.put(CallSettingsKey.NOTIFY_DURING_CALLS, new String[]{null, "005", "0039"});
        codes.put(CallSettingsKey.RINGTONES, new String[]{null, "005", "0313"});
        codes.put(CallSettingsKey.VIBRATION_PATTERN, new String[]{null, "005", "0314"});
        codes.put(CallSettingsKey.VIBRATE_WHILE_RINGING, new String[]{null, "005", "0315"});
        codes.put(CallSettingsKey.DIALING_KEYPAD_TONE, new String[]{null, "005", "0316"});
        codes.put(CallSettingsKey.VIBRATE_FOR_KEYPAD_TAPS, new String[]{null, "005", "0350"});

        // Parent "004" is the menu code that ANSWERING_AND_ENDING_CALLS receives near the end, so
        // this item and AUTOMATIC_ANSWERING sit under that screen.
        codes.put(CallSettingsKey.READ_CALLER_NAME_ALOUD, new String[]{"034", "004", "0317"});
        codes.put(CallSettingsKey.READ_CALLER_NAME_ALOUD_SUB_APP_BAR, new String[]{null, "034", "0320"});

        codes.put(CallSettingsKey.AUTOMATIC_ANSWERING, new String[]{"035", "004", "0031"});
        codes.put(CallSettingsKey.AUTOMATIC_ANSWERING_SUB_APP_BAR, new String[]{null, "035", "0322"});

        codes.put(CallSettingsKey.PRESS_VOLUME_UP_TO_ANSWER_CALLS, new String[]{null, "004", "0034"});
        codes.put(CallSettingsKey.PRESS_POWER_KEY_TO_END_CALLS, new String[]{null, "004", "0032"});

        codes.put(CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER, new String[]{null, "040", "0014"});
        codes.put(CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER_SIM2, new String[]{null, "040", "0014"});
        codes.put(CallSettingsKey.NOTIFICATIONS, new String[]{null, "040", "0328"});
        codes.put(CallSettingsKey.NOTIFICATIONS_SIM2, new String[]{null, "040", "0328"});
        codes.put(CallSettingsKey.VISUAL_VOICE_MAIL, new String[]{null, "040", "0329"});
        codes.put(CallSettingsKey.VISUAL_VOICE_MAIL_SIM2, new String[]{null, "040", "0329"});
        codes.put(CallSettingsKey.VOICE_MAIL_NUMBER, new String[]{null, "040", "0100"});
        codes.put(CallSettingsKey.VOICE_MAIL_NUMBER_SIM2, new String[]{null, "040", "0100"});
        codes.put(CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN, new String[]{null, "011", "0050"});
        codes.put(CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN_SIM2, new String[]{null, "011", "0050"});
        // Forwarding sits under parent "011". For non-SKT operators that is the menu code chosen
        // for SUPPLEMENTARY_SERVICE_COMMON. Its own menu code "012" is the parent of the voice and
        // video forwarding entries.
        codes.put(CallSettingsKey.CALL_FORWARDING, new String[]{"012", "011", "0054"});
        codes.put(CallSettingsKey.CALL_FORWARDING_SIM2, new String[]{"012", "011", "0054"});
        // The ONLY_VOICECALL variant has menu code "013", the same as CALL_FORWARDING_VOICE_CALL.
        // The voice option entries with parent "013" therefore match two possible parents, and
        // which one applies depends on which parent key the screen actually uses.
        codes.put(CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL, new String[]{"013", "011", "0054"});
        codes.put(CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL_SIM2, new String[]{"013", "011", "0054"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_CALL, new String[]{"013", "012", "0060"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_CALL_SIM2, new String[]{"013", "012", "0060"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_CALL, new String[]{"014", "012", "0061"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_CALL_SIM2, new String[]{"014", "012", "0061"});
        // Parent "013" is reached as follows: "000" root, then "011" supplementary service, then
        // "012" forwarding, then "013" voice forwarding, then this option.
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_ALWAYS, new String[]{null, "013", "0062"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_BUSY, new String[]{null, "013", "0063"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNANSWERED, new String[]{null, "013", "0064"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNREACHABLE, new String[]{null, "013", "0065"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_ALWAYS_SIM2, new String[]{null, "013", "0062"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_BUSY_SIM2, new String[]{null, "013", "0063"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNANSWERED_SIM2, new String[]{null, "013", "0064"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNREACHABLE_SIM2, new String[]{null, "013", "0065"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_ALWAYS, new String[]{null, "014", "0066"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_BUSY, new String[]{null, "014", "0067"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNANSWERED, new String[]{null, "014", "0068"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNREACHABLE, new String[]{null, "014", "0069"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_ALWAYS_SIM2, new String[]{null, "014", "0066"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_BUSY_SIM2, new String[]{null, "014", "0067"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNANSWERED_SIM2, new String[]{null, "014", "0068"});
        codes.put(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNREACHABLE_SIM2, new String[]{null, "014", "0069"});

        // Barring follows the same shape as forwarding. "015" covers voice ("042") and video
        // ("046"), while the ONLY_VOICECALL variant reuses "042" directly under "011".
        codes.put(CallSettingsKey.CALL_BARRING, new String[]{"015", "011", "0055"});
        codes.put(CallSettingsKey.CALL_BARRING_SIM2, new String[]{"015", "011", "0055"});
        codes.put(CallSettingsKey.CALL_BARRING_ONLY_VOICECALL, new String[]{"042", "011", "0055"});
        codes.put(CallSettingsKey.CALL_BARRING_ONLY_VOICECALL_SIM2, new String[]{"042", "011", "0055"});
        // Feature ids "0060" and "0061" equal those of the voice and video forwarding entries, so
        // only the menu and parent codes distinguish barring from forwarding.
        codes.put(CallSettingsKey.CALL_BARRING_VOICE, new String[]{"042", "015", "0060"});
        codes.put(CallSettingsKey.CALL_BARRING_VOICE_SIM2, new String[]{"042", "015", "0060"});
        codes.put(CallSettingsKey.CALL_BARRING_VIDEO, new String[]{"046", "015", "0061"});
        codes.put(CallSettingsKey.CALL_BARRING_VIDEO_SIM2, new String[]{"046", "015", "0061"});
        codes.put(CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS, new String[]{null, "042", "0333"});
        codes.put(CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS_SIM2, new String[]{null, "042", "0333"});
        codes.put(CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS, new String[]{null, "042", "0334"});
        codes.put(CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_SIM2, new String[]{null, "042", "0334"});
        codes.put(CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME, new String[]{null, "042", "0335"});
        codes.put(CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2, new String[]{null, "042", "0335"});
        codes.put(CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS, new String[]{null, "042", "0336"});
        codes.put(CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_SIM2, new String[]{null, "042", "0336"});
        codes.put(CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING, new String[]{null, "042", "0337"});
        codes.put(CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2, new String[]{null, "042", "0337"});
        codes.put(CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS, new String[]{null, "046", "0370"});
        codes.put(CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS_SIM2, new String[]{null, "046", "0370"});
        codes.put(CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS, new String[]{null, "046", "0371"});
        codes.put(CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_SIM2, new String[]{null, "046", "0371"});
        codes.put(CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME, new String[]{null, "046", "0372"});
        codes.put(CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2, new String[]{null, "046", "0372"});
        codes.put(CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS, new String[]{null, "046", "0373"});
        codes.put(CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_SIM2, new String[]{null, "046", "0373"});
        codes.put(CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING, new String[]{null, "046", "0374"});
        codes.put(CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2, new String[]{null, "046", "0374"});

        // Call waiting has no menu code, so nothing in this table uses it as a parent.
        codes.put(CallSettingsKey.CALL_WAITING, new String[]{null, "011", "0332"});
        codes.put(CallSettingsKey.CALL_WAITING_SIM2, new String[]{null, "011", "0332"});

        // The CDMA and non-CDMA keys share identical codes.
        codes.put(CallSettingsKey.FIXED_DIALING_NUMBERS, new String[]{null, "011", "0057"});
        codes.put(CallSettingsKey.FIXED_DIALING_NUMBERS_SIM2, new String[]{null, "011", "0057"});
        codes.put(CallSettingsKey.FIXED_DIALING_NUMBERS_CDMA, new String[]{null, "011", "0057"});
        codes.put(CallSettingsKey.FIXED_DIALING_NUMBERS_CDMA_SIM2, new String[]{null, "011", "0057"});

        // "405" is the parent of the two caller-display entries right after it.
        codes.put(CallSettingsKey.CALL_LAYOUT, new String[]{"405", "000", "0435"});
        codes.put(CallSettingsKey.SHOW_CALLER_INFORMATION, new String[]{null, "405", "0434"});
        codes.put(CallSettingsKey.SHOW_CONTACTS_NUMBERS_IN_CALLS, new String[]{null, "405", "0433"});

        codes.put(CallSettingsKey.HIDE_CONTACTS_WITHOUT_NUMBERS, new String[]{null, "043", "0002"});
        // Parent "043" is OTHER_CALL_SETTINGS. Menu "032" is the parent only of the sub app bar
        // entry below.
        codes.put(CallSettingsKey.ROAMING_ASSISTANCE, new String[]{"032", "043", "0153"});
        codes.put(CallSettingsKey.ROAMING_ASSISTANCE_SUB_APP_BAR, new String[]{null, "032", "0154"});
        codes.put(CallSettingsKey.CALLING_ACCOUNTS, new String[]{"044", "043", "0340"});

        codes.put(CallSettingsKey.HEARING_AIDS, new String[]{null, "043", "0360"});
        codes.put(CallSettingsKey.MAKE_CALLS_WITH, new String[]{null, "044", "0342"});
        codes.put(CallSettingsKey.ALL_CALLING_ACCOUNTS, new String[]{null, "044", "0343"});

        // Three video calling keys share feature id "0304" with no menu code. VIDEO_CALLS below
        // also uses "0304" but has menu code "913".
        codes.put(CallSettingsKey.VIDEO_CALLING, new String[]{null, "000", "0304"});
        codes.put(CallSettingsKey.VIDEO_CALLING_VZW, new String[]{null, "000", "0304"});
        codes.put(CallSettingsKey.VIDEO_CALLING_ATT, new String[]{null, "000", "0304"});
        // Menu code "903" is the parent of the three VIP mode entries. When a firewall is
        // installed, it is also the parent of QUICK_DECLINE_MESSAGES.
        codes.put(CallSettingsKey.CALL_BLOCKING, new String[]{"903", "000", "9071"});
        codes.put(CallSettingsKey.VIP_MODE_BLOCK_LIST, new String[]{null, "903", "9091"});
        codes.put(CallSettingsKey.VIP_MODE_ALLOW_LIST, new String[]{null, "903", "9092"});
        codes.put(CallSettingsKey.VIP_MODE_BLOCKED_CALLS, new String[]{null, "903", "9093"});

        codes.put(CallSettingsKey.PHONE_NUMBER_LOCATOR, new String[]{null, "043", "9072"});
        codes.put(CallSettingsKey.MUTE_FIRST_RING, new String[]{null, "043", "9074"});
        codes.put(CallSettingsKey.OPEN_FOLDER_TO_ANSWER, new String[]{null, "910", "9183"});
        codes.put(CallSettingsKey.FLIP_OPTIONS, new String[]{null, "004", "4628"});
        codes.put(CallSettingsKey.UNFOLD_PHONE_TO_ANSWER, new String[]{null, "020", "4629"});
        codes.put(CallSettingsKey.FOLD_PHONE_TO_END, new String[]{null, "020", "4630"});
        codes.put(CallSettingsKey.TURN_OFF_SPEAKERPHONE_WHEN_PHONE_OPENS, new String[]{null, "020", "4631"});
        codes.put(CallSettingsKey.TURN_ON_SPEAKERPHONE_WHEN_PHONE_CLOSES, new String[]{null, "020", "4633"});
        codes.put(CallSettingsKey.ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED, new String[]{null, "020", "4635"});

        // All three codes match CALLER_ID_AND_SPAM_PROTECTION, so every getter returns the same
        // values for both keys.
        codes.put(CallSettingsKey.WHO_WHO_SPAM_AND_CALLER_ID_SERVICE, new String[]{"006", "000", "0008"});
        codes.put(CallSettingsKey.SHOW_ME_SETTINGS, new String[]{null, "000", "9042"});
        codes.put(CallSettingsKey.VIDEO_CALLS, new String[]{"913", "000", "0304"});
        codes.put(CallSettingsKey.AUTO_DIVERT_TO_VOICE_CALL, new String[]{null, "913", "9049"});
        codes.put(CallSettingsKey.VIDEO_CALL_QUALITY_INFO, new String[]{null, "913", "9050"});
        codes.put(CallSettingsKey.VIDEO_SPEAKER, new String[]{null, "913", "9051"});

        // Menu "922" equals the value SUPPLEMENTARY_SERVICE_COMMON takes on SKT. On that operator
        // the entries with parent "922" below match both keys.
        codes.put(CallSettingsKey.SUPPLEMENTARY_SERVICE_KOR, new String[]{"922", "000", "0307"});
        codes.put(CallSettingsKey.KT_INBOX, new String[]{null, "922", "9131"});
        // These entries have parent "922" and menu codes "923" to "925", but no entry in this
        // table names those menu codes as a parent.
        codes.put(CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL, new String[]{"923", "922", "9132"});
        codes.put(CallSettingsKey.KT_CALL_FORWARDING_ALL, new String[]{"924", "922", "9133"});
        codes.put(CallSettingsKey.KT_CALL_WAITING, new String[]{"925", "922", "9134"});

        codes.put(CallSettingsKey.INTERNATIONAL_CALL_SETTING, new String[]{"921", "043", "9043"});
        codes.put(CallSettingsKey.DISPLAY_THE_STATUS_OF_HD_VOICE, new String[]{null, "043", "9044"});
        // Feature id "9093" repeats the one given to VIP_MODE_BLOCKED_CALLS, another case where a
        // feature id maps to more than one key.
        codes.put(CallSettingsKey.INTERNATIONAL_CALL_NOTIFICATIONS, new String[]{null, "921", "9093"});
        codes.put(CallSettingsKey.INTERNATIONAL_CALL_PREFIX, new String[]{null, "921", "9094"});

        // Menu "026" is the parent that SHOW_CALLS_IN_POPUP gives near the top.
        codes.put(CallSettingsKey.CALL_DISPLAY_WHILE_USING_APPS, new String[]{"026", "000", "0152"});
        codes.put(CallSettingsKey.ANSWERING_MESSAGE_SETTINGS, new String[]{null, "000", "9504"});

        // The operator check runs once during class initialization, and the result stays fixed for
        // the life of the class. The choice only changes which parent group this item heads. On
        // SKT the menu code is "922", the same as SUPPLEMENTARY_SERVICE_KOR. Otherwise it is
        // "011", which places the forwarding, barring, waiting and fixed dialing entries beneath
        // this key.
        codes.put(CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON,
                new String[]{
                        CarrierOperator.SKT.isCurrentOperator() ? "922" : "011",
                        "000",
                        "0307"
                });
        // Only the feature id varies. It is "9181" when the current operator is CTC and the device
        // folder flag is true, and "0005" in all other cases, for example a CTC device without the
        // folder flag. Menu "004" stays fixed, so the entries with parent "004" remain under this
        // key either way.
        codes.put(CallSettingsKey.ANSWERING_AND_ENDING_CALLS,
                new String[]{
                        "004",
                        "000",
                        (CarrierOperator.CTC.isCurrentOperator() && DeviceFeatures.INSTANCE.folderType)
                                ? "9181" : "0005"
                });
        // The parent is "903", the menu code of CALL_BLOCKING, when a firewall is installed, and
        // "000" (the root) otherwise. Like the two entries above, this choice is made once during
        // class initialization.
        codes.put(CallSettingsKey.QUICK_DECLINE_MESSAGES,
                new String[]{
                        "002",
                        TuiFunctionFeature.isFirewallInstalled() ? "903" : "000",
                        "0004"
                });
    }

    /**
     * This method returns the feature id of the given key
     */
    public static String getFeatureId(CallSettingsKey key) {
        // HashMap.get returns null both for a key that was never put and for a null key, since no
        // null key is stored.
        String[] value = codes.get(key);
        // Index 2 holds the feature id. ROOT stores null there, so its result cannot be told apart
        // from a missing entry.
        return value != null ? value[2] : null;
    }

    /**
     * This method returns parent code of call settings
     */
    public static String getParentCode(CallSettingsKey key) {
        // This follows the same lookup as getFeatureId. An unmapped or null key yields null.
        String[] value = codes.get(key);
        // Index 1 holds the parent code. For example, AUTO_RECORD_NUMBERS gives "009". Looking up
        // the key whose menu code is "009" then finds AUTO_RECORD_CALLS, whose parent is "031".
        return value != null ? value[1] : null;
    }

    /**
     * This method returns menu code of call settings
     */
    public static String getMenuCode(CallSettingsKey key) {
        // This follows the same lookup as the other getters. An unmapped or null key yields null.
        String[] value = codes.get(key);
        // Index 0 holds the menu code, which is null for most leaf entries. For example,
        // SHOW_CALLS_IN_POPUP returns null here even though the key is mapped.
        return value != null ? value[0] : null;
    }
}
