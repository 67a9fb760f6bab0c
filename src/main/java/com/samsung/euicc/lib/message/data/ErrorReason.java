package com.samsung.euicc.lib.message.data;

/**
 * Error codes are plain strings whose prefix (CLT_, SVC_, SIM_, SVR_, HTTP_, ODA_) names the
 * source. ErrorReport.getErrorCode first checks some exact codes and then falls back to these
 * prefixes. A new code that starts with the wrong prefix is classified under the wrong group.
 */
public class ErrorReason {
    /** Client 단에서 보고 되는 에러는 CLT_ 으로 시작 */
    public static final String CLIENT_ERROR = "CLT_";
    /** 서비스 내부에서 발생하는 에러 SVC_ 으로 시작 */
    public static final String SERVICE_ERROR = "SVC_";

    /** LPA client로부터 받은 API 정보 에러 */
    public static final String INVALID_LPA_API_INFO = SERVICE_ERROR + "INVALID_LPA_API_INFO";
    /** stress test 실패 */
    public static final String STRESS_TEST_FAILED = SERVICE_ERROR + "STRESS_TEST_FAILED";
    /** 이미 실행 중인 작업이 있는 경우 에러 발생 */
    public static final String OTHER_BLOCKING_REQUEST_RUNNING = SERVICE_ERROR + "OTHER_BLOCKING_REQUEST_RUNNING";
    /** 서비스에서 지원하지 않는 API 호출 */
    public static final String NOT_SUPPORT_REQUEST = SERVICE_ERROR + "NOT_SUPPORT_REQUEST";


    /** eUICC 정보를 가져오지 못한 경우 */
    public static final String NULL_EUICC_INFO = "SIM_NULL_EUICC_INFO";
    /** SIM에서 rat 정보가 없는 경우 */
    public static final String NULL_RAT_INFO = "SIM_NULL_RAT_INFO";
    /** SIM이 refresh 중이라 busy 상태인 경우 */
    public static final String BUSY_REFRESHING = "SIM_BUSY_REFRESHING";
    /** SIM이 signed command code를 지원하지 않는 경우 */
    public static final String NOT_SUPPORT_SIGNED_COMMAND_CODE = "SIM_NOT_SUPPORT_SIGNED_COMMAND_CODE";
    /** SIM의 euiccVersion(svn)이 서비스에서 요구하는 버전과 다른 경우 */
    public static final String NOT_SUPPORT_EUICC_SVN = "SIM_NOT_SUPPORT_EUICC_SVN";
    /** SIM이 IEUICC를 지원하지 않는 경우 */
    public static final String NOT_SUPPORT_IEUICC = "SIM_NOT_SUPPORT_IEUICC";
    /** Message Library 버전이 맞지 않는 경우 */
    public static final String MISMATCH_MESSAGE_LIB_VERSION = "CLT_MISMATCH_MESSAGE_LIB_VERSION";
    /** 유효하지 않은 IMEI가 전달된 경우 */
    public static final String INVALID_IMEI = "CLT_INVALID_IMEI";
    /** 잘못된 activation code로 프로파일 다운로드를 진행한 경우 */
    public static final String INVALID_ACTIVATION_CODE = "CLT_INVALID_ACTIVATION_CODE";
    /** profile 설치 요청 시 이미 iccid가 설치된 경우 */
    public static final String ICCID_ALREADY_EXIST = "CLT_ICCID_ALREADY_EXIST";
    /** 지원하지 않는 reset 옵션이 요청된 경우 */
    public static final String NOT_SUPPORT_RESET_OPTION = "CLT_NOT_SUPPORT_RESET_OPTION";
    /** 유효하지 않은 Package 명이 전달된 경우 */
    public static final String INVALID_CLIENT_PACKAGE_NAME = "CLT_INVALID_CLIENT_PACKAGE_NAME";
    /** operational 프로파일이 아닌 경우 */
    public static final String NOT_OPERATIONAL_PROFILE = "CLT_NOT_OPERATIONAL_PROFILE";
    /** 요청의 priority가 낮은 경우 */
    public static final String LOW_PRIORITY = "CLT_LOW_PRIORITY";
    /** PPR(Profile Policy Rule) 상 허용되지 않는 경우 */
    public static final String PPR_NOT_ALLOWED = "CLT_PPR_NOT_ALLOWED";

    /** 서버 인증서 디코딩 중 오류가 난 경우 */
    public static final String DECODE_ERROR_SERVER_CERTIFICATE = "SVR_DECODE_ERROR_SERVER_CERTIFICATE";
    /** SM-DP+ Address가 일치하지 않는 경우 */
    public static final String SMDP_ADDRESS_NOT_MATCH = "SVR_SMDP_ADDRESS_NOT_MATCH";
    /** SM-DP+ OID가 일치하지 않는 경우 */
    public static final String SMDP_OID_NOT_MATCH = "SVR_SMDP_OID_NOT_MATCH";
    /** 서버로부터 null response 가 전달된 경우 */
    public static final String NULL_RESPONSE = "SVR_NULL_RESPONSE";
    /** notification 전송에 실패한 경우 */
    public static final String SEND_NOTIFICATION_FAILED = "SVR_SEND_NOTIFICATION_FAILED";

    /** Http 오류 발생 */
    public static final String HTTP_ERROR = "HTTP_";

    /** ODA 관련 오류 발생 */
    public static final String ODA_ERROR = "ODA_";

    /**
     * ErrorReport uses these two as prefixes for its fallback matching. Changing either one
     * changes how every SIM_ or SVR_ code is classified. That includes the literal SIM_ and SVR_
     * strings above, which do not reference these constants.
     */
    public static final String SIM_ERROR = "SIM_";
    public static final String SERVER_ERROR = "SVR_";

    /**
     * APDU 채널이 busy 상태인 경우
     */
    public static final String APDU_CHANNEL_BUSY = SIM_ERROR + "APDU_CHANNEL_BUSY";
    /**
     * There are no exact checks for these. They fall into the SIM_ prefix fallback and map to a
     * SIM temporary failure. CHANNEL_OPEN_ERROR is the exception: it is matched as a prefix
     * earlier.
     */
    public static final String NOT_FOUND = SIM_ERROR + "NOT_FOUND";
    public static final String APDU_NULL_RESPONSE = SIM_ERROR + "APDU_NULL_RESPONSE";
    public static final String REFRESH_TIMEOUT = SIM_ERROR + "REFRESH_TIMEOUT";
    public static final String APDU_PARSING_ERROR = SIM_ERROR + "APDU_PARSING_ERROR";
    public static final String CHANNEL_OPEN_ERROR = SIM_ERROR + "CHANNEL_OPEN_ERROR";
}
