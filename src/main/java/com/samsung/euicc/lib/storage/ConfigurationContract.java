/*
 * Defines the keys of a configuration content provider: each setting has a String constant holding
 * its key and a matching Uri constant whose single path segment is that same key under the
 * AUTHORITY. The Uri constants are built once in the static initializer, and getContentUri builds
 * the same form for any name at run time. Callers such as ConfigurationHelper pass a Uri to the
 * content resolver and recover the key from its first path segment. The path text of each Uri and
 * the value of its String constant must therefore stay identical. A few String constants are not
 * keys but a file name, a method name, a scheme prefix or a stored value.
 */
package com.samsung.euicc.lib.storage;

import android.net.Uri;

/**
 * Holds only static constants and one static builder, so it keeps no per-instance state. Uri and
 * String constants are interleaved in loose order, so find a setting's pair by name rather than by
 * position.
 */
public final class ConfigurationContract {
    /**
     * Each blank final Uri field like this one has no initializer and is assigned exactly once in
     * the static block below. Adding a Uri constant without assigning it there fails compilation.
     */
    public static final Uri CONFIGURATION_AUTHENTICATE_SERVER_IMEI_FLAG;
    public static final String AUTHENTICATE_SERVER_IMEI_FLAG = "AUTHENTICATE_SERVER_IMEI_FLAG";
    public static final Uri CONFIGURATION_AUTHENTICATION_CONFIRM;
    public static final String AUTHENTICATION_CONFIRM = "AUTHENTICATION_CONFIRM";
    /**
     * Authority part of every Uri in this class. The static block and getContentUri both spell it
     * out as literal text instead of reading this field, so editing this field alone changes none
     * of the Uri values.
     */
    public static final String AUTHORITY = "com.samsung.euicc.lpa.provider.configuration";
    public static final Uri CONFIGURATION_AUTO_EVENT_POLLING_OPTION_FLAG;
    public static final String AUTO_EVENT_POLLING_OPTION_FLAG = "AUTO_EVENT_POLLING_OPTION_FLAG";
    public static final Uri CONFIGURATION_BOOTSTRAP_PROXY;
    public static final String BOOTSTRAP_PROXY = "BOOTSTRAP_PROXY";
    public static final Uri CONFIGURATION_CACHE_INITIALIZED_FLAG;
    public static final String CACHE_INITIALIZED_FLAG = "CACHE_INITIALIZED_FLAG";
    public static final Uri CONFIGURATION_CHECKED_VALID_EID;
    public static final String CHECKED_VALID_EID = "CHECKED_VALID_EID";
    /**
     * No Uri field is built for this name, so it is not addressed through the provider paths
     * below.
     */
    public static final String CONFIGURATION_FILE_NAME = "EsimConfiguration";
    /**
     * Its path segment is CONFIGURATION_DB_VERSION, the value of CONFIG_DB_VERSION, not the name
     * of this field or of that constant. The key a helper derives from this Uri is therefore
     * "CONFIGURATION_DB_VERSION".
     */
    public static final Uri CONFIGURATION_CONFIG_DB_VERSION;
    /**
     * Method name passed to ContentResolver.call for reads. ConfigurationHelper passes the same
     * text as a literal, so both must change together.
     */
    public static final String CONFIGURATION_GET_DATA = "GET_DATA";
    public static final String CONFIG_DB_VERSION = "CONFIGURATION_DB_VERSION";
    /**
     * Scheme prefix of every Uri here. Uri.parse of CONTENT + AUTHORITY + "/" + key gives the same
     * Uri the static block builds.
     */
    public static final String CONTENT = "content://";
    /**
     * Each DEVICE_CAPA_ key has its own prebuilt Uri, so CONFIGURATION_DEVICE_CAPA_GSM and
     * getContentUri(DEVICE_CAPA_GSM) address the same key.
     */
    public static final Uri CONFIGURATION_DEVICE_CAPA_CDMA2000_EHRPD;
    public static final Uri CONFIGURATION_DEVICE_CAPA_CDMA2000_HRPD;
    public static final String DEVICE_CAPA_CDMA2000_EHRPD = "DEVICE_CAPA_CDMA2000_EHRPD";
    public static final Uri CONFIGURATION_DEVICE_CAPA_CDMA2000_ONEX;
    public static final String DEVICE_CAPA_CDMA2000_HRPD = "DEVICE_CAPA_CDMA2000_HRPD";
    public static final Uri CONFIGURATION_DEVICE_CAPA_CONTACTLESS;
    public static final String DEVICE_CAPA_CDMA2000_ONEX = "DEVICE_CAPA_CDMA2000_ONEX";
    public static final Uri CONFIGURATION_DEVICE_CAPA_EUTRAN_5GC;
    public static final String DEVICE_CAPA_CONTACTLESS = "DEVICE_CAPA_CONTACTLESS";
    public static final Uri CONFIGURATION_DEVICE_CAPA_EUTRAN_EPC;
    public static final String DEVICE_CAPA_EUTRAN_5GC = "DEVICE_CAPA_EUTRAN_5GC";
    public static final Uri CONFIGURATION_DEVICE_CAPA_GSM;
    public static final String DEVICE_CAPA_EUTRAN_EPC = "DEVICE_CAPA_EUTRAN_EPC";
    public static final Uri CONFIGURATION_DEVICE_CAPA_NR_5GC;
    public static final String DEVICE_CAPA_GSM = "DEVICE_CAPA_GSM";
    public static final Uri CONFIGURATION_DEVICE_CAPA_NR_EPC;
    public static final String DEVICE_CAPA_NR_5GC = "DEVICE_CAPA_NR_5GC";
    public static final Uri CONFIGURATION_DEVICE_CAPA_RSP_CRL;
    public static final String DEVICE_CAPA_NR_EPC = "DEVICE_CAPA_NR_EPC";
    public static final Uri CONFIGURATION_DEVICE_CAPA_UTRAN;
    public static final String DEVICE_CAPA_RSP_CRL = "DEVICE_CAPA_RSP_CRL";
    public static final Uri CONFIGURATION_DISABLE_REFRESH_FLAG;
    public static final String DEVICE_CAPA_UTRAN = "DEVICE_CAPA_UTRAN";
    public static final Uri CONFIGURATION_ENABLE_REFRESH_FLAG;
    public static final String DISABLE_REFRESH_FLAG = "DISABLE_REFRESH_FLAG";
    public static final Uri CONFIGURATION_FEATURE_ENABLED;
    public static final String ENABLE_REFRESH_FLAG = "ENABLE_REFRESH_FLAG";
    public static final Uri CONFIGURATION_FREE_NVM;
    public static final String FEATURE_ENABLED = "FEATURE_ENABLED";
    public static final Uri CONFIGURATION_INITIATE_NOTI_DB;
    public static final String FREE_NVM = "FREE_NVM";
    public static final Uri CONFIGURATION_LAST_ENABLED_ICCID;
    public static final String INITIATE_NOTI_DB = "INITIATE_NOTI_DB";
    public static final Uri CONFIGURATION_LAST_ENABLED_OPERATIONAL_ICCID;
    public static final String LAST_ENABLED_ICCID = "LAST_ENABLED_ICCID";
    public static final Uri CONFIGURATION_MAX_PROFILE_COUNT;
    public static final String LAST_ENABLED_OPERATIONAL_ICCID = "LAST_ENABLED_OPERATIONAL_ICCID";
    public static final Uri CONFIGURATION_NO_EVENT_ENTRY_OPTION_FLAG;
    public static final String MAX_PROFILE_COUNT = "MAX_PROFILE_COUNT";
    public static final Uri CONFIGURATION_PPR_FLAG;
    /**
     * No Uri field uses this text as its path, so it is a value rather than a key. Passing it to
     * getContentUri would address a setting named NONE.
     */
    public static final String NONE_PROVISIONING_PROFILE = "NONE";
    public static final Uri CONFIGURATION_PROVISIONING_PROFILE_ICCID;
    public static final String NO_EVENT_ENTRY_OPTION_FLAG = "NO_EVENT_ENTRY_OPTION_FLAG";
    public static final Uri CONFIGURATION_SAMSUNG_SMDS;
    public static final String PPR_FLAG = "PPR_FLAG";
    public static final Uri CONFIGURATION_SHOW_PROVISIONING_PROFILES;
    public static final String PROVISIONING_PROFILE_ICCID = "PROVISIONING_PROFILE_ICCID";
    public static final Uri CONFIGURATION_SHOW_TEST_PROFILES;
    public static final String SAMSUNG_SMDS = "SAMSUNG_SMDS";
    public static final Uri CONFIGURATION_SMDS_ADDRESS_IN_LPA;
    /**
     * Unlike its neighbours, this key has no prebuilt Uri field. Reach it with
     * getContentUri(SAMSUNG_SMDS_DEVICE_TYPE).
     */
    public static final String SAMSUNG_SMDS_DEVICE_TYPE = "SAMSUNG_SMDS_DEVICE_TYPE";
    public static final Uri CONFIGURATION_SMDS_ADDRESS_IN_LPA_FLAG;
    public static final String SHOW_PROVISIONING_PROFILES = "SHOW_PROVISIONING_PROFILES";
    public static final Uri CONFIGURATION_SPECIFICATION_VERSION_NUMBER;
    public static final String SHOW_TEST_PROFILES = "SHOW_TEST_PROFILES";
    public static final Uri CONFIGURATION_TEST_CERTIFICATE_FLAG;
    public static final String SMDS_ADDRESS_IN_LPA = "SMDS_ADDRESS_IN_LPA";
    public static final Uri CONFIGURATION_TEST_MODE;
    public static final String SMDS_ADDRESS_IN_LPA_FLAG = "SMDS_ADDRESS_IN_LPA_FLAG";
    public static final Uri CONFIGURATION_USE_DUMMY_PROFILE_FOR_RESERVE_MEMORY;

    public static final Uri CONFIGURATION_USE_TLS_1_2_ONLY_FLAG;
    public static final String SPECIFICATION_VERSION_NUMBER = "SPECIFICATION_VERSION_NUMBER";
    public static final String TEST_CERTIFICATE_FLAG = "TEST_CERTIFICATE_FLAG";
    public static final String TEST_MODE = "TEST_MODE";
    public static final String USE_DUMMY_PROFILE_FOR_RESERVE_MEMORY = "USE_DUMMY_PROFILE_FOR_RESERVE_MEMORY";

    public static final String USE_TLS_1_2_ONLY_FLAG = "USE_TLS_1_2_ONLY_FLAG";

    static {
        // Runs once when the class is first loaded. Each Uri is the content scheme, the authority
        // and one path segment equal to the matching String constant's value. For example,
        // CONFIGURATION_TEST_MODE has path TEST_MODE, from which ConfigurationHelper.getFlagName
        // returns "TEST_MODE". Assignment order does not matter because no Uri depends on another.
        CONFIGURATION_CONFIG_DB_VERSION = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/CONFIGURATION_DB_VERSION");
        CONFIGURATION_ENABLE_REFRESH_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/ENABLE_REFRESH_FLAG");
        CONFIGURATION_DISABLE_REFRESH_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DISABLE_REFRESH_FLAG");
        CONFIGURATION_AUTHENTICATE_SERVER_IMEI_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/AUTHENTICATE_SERVER_IMEI_FLAG");
        CONFIGURATION_SMDS_ADDRESS_IN_LPA_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/SMDS_ADDRESS_IN_LPA_FLAG");
        CONFIGURATION_SMDS_ADDRESS_IN_LPA = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/SMDS_ADDRESS_IN_LPA");
        CONFIGURATION_PPR_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/PPR_FLAG");
        CONFIGURATION_TEST_MODE = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/TEST_MODE");
        CONFIGURATION_AUTHENTICATION_CONFIRM = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/AUTHENTICATION_CONFIRM");
        CONFIGURATION_SHOW_TEST_PROFILES = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/SHOW_TEST_PROFILES");
        CONFIGURATION_SHOW_PROVISIONING_PROFILES = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/SHOW_PROVISIONING_PROFILES");
        CONFIGURATION_LAST_ENABLED_OPERATIONAL_ICCID = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/LAST_ENABLED_OPERATIONAL_ICCID");
        CONFIGURATION_LAST_ENABLED_ICCID = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/LAST_ENABLED_ICCID");
        CONFIGURATION_NO_EVENT_ENTRY_OPTION_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/NO_EVENT_ENTRY_OPTION_FLAG");
        CONFIGURATION_AUTO_EVENT_POLLING_OPTION_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/AUTO_EVENT_POLLING_OPTION_FLAG");
        CONFIGURATION_CACHE_INITIALIZED_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/CACHE_INITIALIZED_FLAG");
        CONFIGURATION_TEST_CERTIFICATE_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/TEST_CERTIFICATE_FLAG");
        CONFIGURATION_SPECIFICATION_VERSION_NUMBER = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/SPECIFICATION_VERSION_NUMBER");
        CONFIGURATION_USE_TLS_1_2_ONLY_FLAG = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/USE_TLS_1_2_ONLY_FLAG");
        CONFIGURATION_INITIATE_NOTI_DB = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/INITIATE_NOTI_DB");
        CONFIGURATION_DEVICE_CAPA_GSM = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_GSM");
        CONFIGURATION_DEVICE_CAPA_UTRAN = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_UTRAN");
        CONFIGURATION_DEVICE_CAPA_CDMA2000_ONEX = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_CDMA2000_ONEX");
        CONFIGURATION_DEVICE_CAPA_CDMA2000_HRPD = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_CDMA2000_HRPD");
        CONFIGURATION_DEVICE_CAPA_CDMA2000_EHRPD = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_CDMA2000_EHRPD");
        CONFIGURATION_DEVICE_CAPA_EUTRAN_EPC = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_EUTRAN_EPC");
        CONFIGURATION_DEVICE_CAPA_CONTACTLESS = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_CONTACTLESS");
        CONFIGURATION_DEVICE_CAPA_RSP_CRL = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_RSP_CRL");
        CONFIGURATION_DEVICE_CAPA_NR_EPC = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_NR_EPC");
        CONFIGURATION_DEVICE_CAPA_NR_5GC = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_NR_5GC");
        CONFIGURATION_DEVICE_CAPA_EUTRAN_5GC = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/DEVICE_CAPA_EUTRAN_5GC");
        CONFIGURATION_CHECKED_VALID_EID = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/CHECKED_VALID_EID");
        CONFIGURATION_USE_DUMMY_PROFILE_FOR_RESERVE_MEMORY = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/USE_DUMMY_PROFILE_FOR_RESERVE_MEMORY");
        CONFIGURATION_FREE_NVM = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/FREE_NVM");
        CONFIGURATION_MAX_PROFILE_COUNT = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/MAX_PROFILE_COUNT");
        CONFIGURATION_FEATURE_ENABLED = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/FEATURE_ENABLED");
        CONFIGURATION_SAMSUNG_SMDS = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/SAMSUNG_SMDS");
        CONFIGURATION_BOOTSTRAP_PROXY = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/BOOTSTRAP_PROXY");
        CONFIGURATION_PROVISIONING_PROFILE_ICCID = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/PROVISIONING_PROFILE_ICCID");
    }

    /**
     * Builds a Uri the same way as the static block, so getContentUri(TEST_MODE) equals
     * CONFIGURATION_TEST_MODE. The argument must be a key's value, not a field name:
     * getContentUri("CONFIG_DB_VERSION") gives a different path than
     * CONFIGURATION_CONFIG_DB_VERSION. A name containing a slash yields several path segments, and
     * ConfigurationHelper keeps only the first as the key.
     */
    public static Uri getContentUri(String constantName) {
        return Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/" + constantName);
    }
}
