/*
 * Turns numeric event ids into fixed readable names. Known ids fall into the 6xxx, 8xxx and 9xxx
 * ranges. Any other id gets a generated "UNKNOWN EVENT" text, so the method never returns null and
 * never throws.
 */
package app.oda.event;

public class OdaEventNames {

    public static String eventName(int eventId) {
        String name;
        // Case order has no effect on the lookup, so the cases need not be sorted. A new id needs
        // its own case, or it falls to the default text.
        switch (eventId) {
            case 6041:
                name = "START_OPENID_TOKEN_REQUEST";
                break;
            case 6160:
                name = "UNLOCK_ODA_FEATURE";
                break;
            case 6161:
                name = "CHECK_ODA_PWD";
                break;
            case 6120:
                name = "REQUEST_SMS_OTP_TRANSFER";
                break;
            case 6121:
                name = "REQUEST_SMS_OTP_VALIDATION";
                break;
            case 6103:
                name = "SELECT_DIGITALIZED_SIM";
                break;
            // Ids 6010 to 6013 are contiguous, as are 6020 to 6028 below; every id in those two
            // runs has a name.
            case 6010:
                name = "GET_OPERATOR_LIST";
                break;
            case 6011:
                name = "SHOW_OPERATOR_LIST";
                break;
            case 6012:
                name = "CHECK_AVAILABLE_OPERATOR_INFO";
                break;
            case 6013:
                name = "SELECT_ES_SETTING";
                break;
            case 6020:
                name = "START_SUBSCRIPTION";
                break;
            case 6021:
                name = "INIT_ODA_SERVICE";
                break;
            case 6022:
                name = "START_AUTHENTICATION";
                break;
            case 6023:
                name = "START_AUTHENTICATION_FOR_ELIGIBILITY_CHECK";
                break;
            case 6024:
                name = "ODA_CANCEL_REQUEST";
                break;
            case 6025:
                name = "INIT_ODA_SERVICE_FOR_REQUEST_DOWNLOAD_INFO";
                break;
            case 6026:
                name = "INIT_ODA_SERVICE_FOR_D2D_TRANSFER";
                break;
            case 6027:
                name = "INIT_ODA_SERVICE_FOR_UPDATE_REQUEST";
                break;
            case 6028:
                name = "INIT_ODA_SERVICE_FOR_ELIGIBILITY_CHECK";
                break;
            // The 6071 to 6079 cases are listed out of numeric order. 6075 has no case, so it
            // yields "UNKNOWN EVENT : 6075".
            case 6072:
                name = "ODA_CONNECT_SERVICE";
                break;
            case 6073:
                name = "ODA_DISCONNECT_SERVICE";
                break;
            case 6071:
                name = "ODA_RECEIVE_RESPONSE";
                break;
            case 6074:
                name = "ODA_CONNECT_SERVICE_FOR_REQUEST_DOWNLOAD_INFO";
                break;
            case 6077:
                name = "ODA_CONNECT_SERVICE_FOR_D2D_TRANSFER";
                break;
            case 6076:
                name = "ODA_CONNECT_SERVICE_FOR_UPDATE_REQUEST";
                break;
            case 6079:
                name = "ODA_CONNECT_SERVICE_FOR_ELIGIBILITY_CHECK";
                break;
            // Ids 8001 to 8003 and 9001 to 9003 form two more contiguous runs.
            case 8001:
                name = "ODA_REQUEST_DOWNLOAD_INFO";
                break;
            case 8002:
                name = "ODA_REQUEST_DELAYED_POLLING_DOWNLOAD_INFO";
                break;
            case 8003:
                name = "ODA_REQUEST_ELIGIBILITY_CHECK";
                break;
            case 6078:
                name = "ODA_D2D_NETWORK_DISCONNECTED";
                break;
            case 9001:
                name = "ODA_UPDATE_REQUEST";
                break;
            case 9002:
                name = "ODA_DELETE_TOKEN";
                break;
            case 9003:
                name = "ODA_SELECTION_COMPLETE";
                break;
            default:
                // The id is appended in decimal, so an unmapped 7000 yields "UNKNOWN EVENT :
                // 7000".
                name = "UNKNOWN EVENT : " + eventId;
                break;
        }
        return name;
    }

}
