/*
 * Defines the string keys and content Uris that OdaInfoHelper uses to talk to the info content
 * provider. Every Uri is built as CONTENT + AUTHORITY + "/" + one constant, so that constant is
 * the Uri's only path segment. The same constant then serves as the key for stored values and for
 * results. Lowercase constants are method names for ContentResolver.call, and the EXTRA_ constants
 * are Bundle keys for JSON arguments. A change to any value here must match what the provider
 * expects.
 */
package com.samsung.oda.lib.storage;

import android.net.Uri;

public class OdaInfoContract {
    public static final String AUTHORITY = "com.samsung.oda.service.info.provider";
    public static final String CONTENT = "content://";

    public static final String ODA_CONFIG_NAME = "config";
    public static final String ODA_CONFIG_DATA = "configdata";
    public static final String ODA_CONFIG_SERVER_FILE_NAME = "OdaConfigData";
    public static final String ODA_INFO_FILE_NAME = "OdaInformation";

    //get ODA Config Data
    public static final String ODA_INFO_GET_DATA = "GET_DATA";
    public static final String GET_TARGET_ODA_CONFIG = "GET_TARGET_ODA_CONFIG";

    //Policy Info
    public static final String CHECK_TRANSFER_POLICY = "CHECK_TRANSFER_POLICY";
    public static final String CHECK_D2D_SEND_ONLY = "CHECK_D2D_SEND_ONLY";
    public static final String CHECK_NUMBER_TRANSFER_POLICY = "CHECK_NUMBER_TRANSFER_POLICY";
    public static final String NUMBER_TRANSFER_REJECT_CODE = "NUMBER_TRANSFER_REJECT_CODE";
    public static final String CHECK_PAN_ANDROID_POLICY = "CHECK_PAN_ANDROID_POLICY";

    //configuration Data
    public static final String LPA_CONFIGURATION = "LPA_CONFIGURATION";
    public static final String REMOTE_TRANSFER_PROFILE = "REMOTE_TRANSFER_PROFILE";
    public static final String TARGET_DEVICE_INFO = "TARGET_DEVICE_INFO";

    //time setting info
    public static final String NOTI_START_TIME = "NOTI_START_TIME";

    //extra
    public static final String EXTRA_ODA_OPERATOR_INFO = "odaoperatorinfo";
    public static final String ODA_CONFIG_POLICY = "configpolicy";
    public static final String ODA_CONFIG_D2D_SEND_ONLY = "d2dsendonly";
    public static final String ODA_CONFIG_NUMBER_TRANSFER_POLICY = "numbertransferpolicy";
    public static final String ODA_CONFIG_PAN_ANDROID_POLICY = "panandroidpolicy";
    public static final String ODA_CONFIG_PAN_ANDROID_POLICY_Q = "panandroidpolicyquicksetup";
    public static final String ODA_CONFIG_ESIM_AS_PRIMARY = "esimasprimary";
    public static final String ODA_CONFIG_DS_LOOKUP = "dslookup";
    public static final String SUPPORT_ESIM_AS_PRIMARY = "SUPPORT_ESIM_AS_PRIMARY";
    public static final String SUPPORT_DS_LOOKUP = "SUPPORT_DS_LOOKUP";
    public static final String SUPPORT_DEFAULT_DP_ADDRESS_LIST = "SUPPORT_DEFAULT_DP_ADDRESS_LIST";
    public static final String EXTRA_TARGET_SIM_INFO_LIST = "TARGET_SIM_INFO_LIST";

    public static final String ODA_GET_LPA_CONFIG = "lpaconfiguration";
    public static final String ODA_GET_DEFAULT_DP_ADDRESS_LIST = "defaultdpaddress";
    public static final String ODA_GET_NUMBER_TRANSFER_REJECT_CODE = "GET_NUMBER_TRANSFER_REJECT_CODE";
    public static final String ODA_GET_CONFIG_FILE = "GET_CONFIG";
    public static final String ODA_GET_TARGET_CONFIG = "GET_TARGET_CONFIG";

    /**
     * These three Uris go through the generic get/set paths of OdaInfoHelper. Their path segment
     * is the ContentValues key on insert and the Bundle key on read.
     */
    public static final Uri ODA_INFO_NOTI_START_TIME = Uri.parse(CONTENT + AUTHORITY + "/" + NOTI_START_TIME);
    public static final Uri ODA_REMOTE_TRANSFER_PROFILE = Uri.parse(CONTENT + AUTHORITY + "/" + REMOTE_TRANSFER_PROFILE);
    public static final Uri ODA_TARGET_DEVICE_INFO = Uri.parse(CONTENT + AUTHORITY + "/" + TARGET_DEVICE_INFO);

    /**
     * For the policy Uris, the helper passes the same constant as the call arg and reads the
     * returned Bundle under that constant. Changing one of these therefore changes the path, the
     * arg and the result key together.
     */
    public static final Uri ODA_CHECK_TRANSFER_POLICY = Uri.parse(CONTENT + AUTHORITY + "/" + CHECK_TRANSFER_POLICY);
    public static final Uri ODA_CHECK_D2D_SEND_ONLY = Uri.parse(CONTENT + AUTHORITY + "/" + CHECK_D2D_SEND_ONLY);
    public static final Uri ODA_CHECK_NUMBER_TRANSFER_POLICY = Uri.parse(CONTENT + AUTHORITY + "/" + CHECK_NUMBER_TRANSFER_POLICY);
    public static final Uri ODA_CHECK_PAN_ANDROID_POLICY = Uri.parse(CONTENT + AUTHORITY + "/" + CHECK_PAN_ANDROID_POLICY);
    public static final Uri ODA_NUMBER_TRANSFER_REJECT_CODE =  Uri.parse(CONTENT + AUTHORITY + "/" + NUMBER_TRANSFER_REJECT_CODE);
    public static final Uri ODA_GET_TARGET_ODA_CONFIG = Uri.parse(CONTENT + AUTHORITY + "/" + GET_TARGET_ODA_CONFIG);

    /**
     * These fields refer to constants declared further down. The qualified name OdaInfoContract.X
     * makes this forward reference legal, and because the targets are compile-time String
     * constants their values are inlined, so the Uris never see null.
     */
    public static final Uri URI_ODA_CHECK_PAN_ANDROID_TRANSFER_TARGET_SIM = Uri.parse(CONTENT + AUTHORITY + "/" + OdaInfoContract.CHECK_PAN_ANDROID_TRANSFER_TARGET_SIM);
    public static final Uri URI_ODA_CHECK_D2D_SEND_ONLY_TARGET_SIM = Uri.parse(CONTENT + AUTHORITY + "/" + OdaInfoContract.CHECK_D2D_SEND_ONLY_TARGET_SIM);

    //extra - target sim info
    public static final String EXTRA_TARGET_SIM_INFO = "TARGET_SIM_INFO";
    /**
     * This and the next constant hold identical strings. The helper uses the first in the Uri path
     * and the second as the call method name. SUPPORT_PAN_ANDROID_TRANSFER is the key of the
     * boolean result.
     */
    public static final String CHECK_PAN_ANDROID_TRANSFER_TARGET_SIM = "CHECK_PAN_ANDROID_TRANSFER_TARGET_SIM";
    public static final String ODA_CHECK_PAN_ANDROID_TRANSFER_TARGET_SIM = "CHECK_PAN_ANDROID_TRANSFER_TARGET_SIM";
    public static final String SUPPORT_PAN_ANDROID_TRANSFER = "SUPPORT_PAN_ANDROID_TRANSFER";

    /**
     * This pair follows the same pattern as the pan-Android pair. The first value is the Uri path,
     * the second is the call method, and SUPPORT_D2D_TRANSFER_SEND_ONLY keys the boolean reply.
     */
    public static final String CHECK_D2D_SEND_ONLY_TARGET_SIM = "CHECK_D2D_SEND_ONLY_TARGET_SIM";
    public static final String ODA_CHECK_D2D_SEND_ONLY_TARGET_SIM = "CHECK_D2D_SEND_ONLY_TARGET_SIM";
    public static final String SUPPORT_D2D_TRANSFER_SEND_ONLY = "SUPPORT_D2D_TRANSFER_SEND_ONLY";

    public static final String APPROVED_GMS_VERSION = "APPROVED_GMS_VERSION";
}
