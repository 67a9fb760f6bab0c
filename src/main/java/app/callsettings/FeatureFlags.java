/*
 * Enumerates named setting flags, many in pairs where the second member carries a _SIM2 suffix,
 * and lets callers test whether a string names one of them.
 */
package app.callsettings;

import java.util.Arrays;

public enum FeatureFlags {
    VOWIFI_ENABLED,
    OUTGOING_HD_VOICE_SETTINGS,
    OUTGOING_HD_VOICE_SETTINGS_SIM2,
    DB_VOICE_CALL_TYPE,
    DB_VOICE_CALL_TYPE_SIM2,
    DB_VIDEO_CALL_TYPE,
    DB_VIDEO_CALL_TYPE_SIM2,
    IR94_VIDEO_CALL_TYPE,
    DB_SHOW_BUTTON_BACKGROUND,
    DB_INTERNATIONAL_VOICECALL_TYPE,
    ENHANCED_VOICE_PRIVACY_ENABLED,
    DB_ANSWER_CALLS_WITH_VOICE_SHOW_NEVER_AGAIN,
    DB_CB_CDMA_OUTGOING,
    DB_CB_CDMA_INCOMING,
    DB_CB_CDMA_OUTGOING_SIM2,
    DB_CB_CDMA_INCOMING_SIM2,
    USE_VIDEO_SOUND_FOR_RINGTONE,
    USE_VIDEO_SOUND_FOR_RINGTONE_SIM2,
    WIFI_CALL_ENABLE,
    WIFI_CALL_ENABLE_SIM2,
    WIFI_CALL_PREFERRED,
    WIFI_CALL_PREFERRED_SIM2,
    WIFI_CALL_WHEN_ROAMING,
    WIFI_CALL_WHEN_ROAMING_SIM2,
    WIFI_CALLING_SWITCH,
    WIFI_CALLING_SWITCH_SIM2,
    WIFI_CALLING_UNIFIED,
    WIFI_CALLING_UNIFIED_SIM2,
    SHARE_NAME_AND_NUMBER,
    CALL_BG_COVER_POSITION,
    CALL_BG_COVER_POSITION_SIM2,
    COVER_TARGET_W_RATIO,
    COVER_TARGET_H_RATIO,
    COVER_PIVOT_X_RATIO,
    COVER_PIVOT_Y_RATIO,
    COVER_START_Y_RATIO,
    COVER_TARGET_W_RATIO_SIM2,
    COVER_TARGET_H_RATIO_SIM2,
    COVER_PIVOT_X_RATIO_SIM2,
    COVER_PIVOT_Y_RATIO_SIM2,
    COVER_START_Y_RATIO_SIM2;

    /**
     * The match is exact and case-sensitive: "WIFI_CALL_ENABLE" gives true and "wifi_call_enable"
     * gives false. A null name throws NullPointerException when name::equals is bound, before any
     * comparison. Each call walks a fresh copy of values().
     */
    public static boolean containsName(String name) {
        return Arrays.stream(values()).map(Enum::name).anyMatch(name::equals);
    }
}
