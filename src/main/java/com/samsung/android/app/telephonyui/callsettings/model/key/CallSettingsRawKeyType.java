package com.samsung.android.app.telephonyui.callsettings.model.key;

/**
 * Where a call setting's value lives. Each CallSettingsDataKey names one of these, and
 * callsettings.datastore.DataStoreFactory picks the store that backs it.
 */
public enum CallSettingsRawKeyType {
    SHARED_PREF,
    SYSTEM_PROPERTIES,
    GLOBAL,
    SYSTEM,
    SECURE,
    PERSONAL_VIBRATION_PROVIDER,
    RINGTONE_MANAGER,
    CALL_WAITING_DATA_STORE,
    VOICE_MAIL_SERVICE,
    VISUAL_VOICE_MAIL_SERVICE,
    CONTACT_SETTINGS_PROVIDER,
    VIDEO_CALL_SETTING,
    SMART_CALL_PROVIDER,
    WHO_WHO_PROVIDER,
    CDMA_CALL_FORWARDING,
    GSM_CALL_FORWARDING,
    CALL_BARRING,
    ENTERPRISE_POLICY,
    FDN,
    PNL,
    NONE,
    VOICE_PRIVACY,
    CLIR,
    KR_HD_VOICE,
    BG_COVER
}
