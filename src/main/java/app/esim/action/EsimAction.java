package app.esim.action;

/**
 * The events that go between the eSIM screens, LpaServiceConnectionManager and the eSIM message
 * handlers (EsimAddHandler, EsimRemoveHandler, EsimUpdateHandler). The code is the Message.what
 * that carries the event; the category picks the handler that EsimHandlerFactory makes for it.
 * SUCCESS and FAILURE are the replies that ResponseHandler reads.
 */
public enum EsimAction {
    UNKNOWN(0, MessageCategory.COMMON),
    SUCCESS(1, MessageCategory.COMMON),
    FAILURE(2, MessageCategory.COMMON),
    CONNECT_SERVICE(3, MessageCategory.COMMON),
    DISCONNECT_SERVICE(4, MessageCategory.COMMON),
    RECEIVE_RESPONSE(5, MessageCategory.COMMON),

    ESIM_ADD_MOBILE_PLAN(100, MessageCategory.ADD),
    ESIM_ADD_SEARCH_FOR_EID(101, MessageCategory.ADD),
    ESIM_ADD_SEARCH_FOR_EID_POLLING(102, MessageCategory.ADD),
    ESIM_ADD_SEARCH_DOWNLOAD_BY_CODE(103, MessageCategory.ADD),
    ESIM_ADD_SEARCH_DOWNLOAD_FROM_TRANSFER(104, MessageCategory.ADD),
    ESIM_ADD_CHOOSE_MULTIPLE_PROFILE(105, MessageCategory.ADD),
    ESIM_ADD_STOP_DOWNLOAD_PROFILE(106, MessageCategory.ADD),
    ESIM_ADD_REQUEST_SET_SERVER_ADDRESS(107, MessageCategory.ADD),

    ESIM_STATE_LOCAL_DELETE(200, MessageCategory.REMOVE),
    ESIM_STATE_LOCAL_DISABLE_DELETE(201, MessageCategory.REMOVE),
    ESIM_STATE_RESET_EUICC_MEMORY(202, MessageCategory.REMOVE),
    ESIM_STATE_REMOVE_ALL(203, MessageCategory.REMOVE),

    LOCAL_ENABLE(300, MessageCategory.UPDATE),
    LOCAL_DISABLE(301, MessageCategory.UPDATE),
    UI_ENABLE_BOOTSTRAP(302, MessageCategory.UPDATE),
    UI_DISABLE_BOOTSTRAP(303, MessageCategory.UPDATE),
    UI_UPDATE_PROFILES_INFO(304, MessageCategory.UPDATE);

    public enum MessageCategory {
        COMMON,
        ADD,
        REMOVE,
        UPDATE
    }

    private final int code;
    public final MessageCategory category;

    EsimAction(int code, MessageCategory category) {
        this.code = code;
        this.category = category;
    }

    public int getCode() {
        return code;
    }

    /** The event sent under this Message.what, or UNKNOWN. */
    public static EsimAction fromCode(int code) {
        for (EsimAction action : values()) {
            if (action.code == code) {
                return action;
            }
        }
        return UNKNOWN;
    }

    public static EsimAction fromValue(int code) {
        return fromCode(code);
    }
}
