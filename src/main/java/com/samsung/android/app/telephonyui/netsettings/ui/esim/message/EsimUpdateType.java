package com.samsung.android.app.telephonyui.netsettings.ui.esim.message;

import app.esim.action.EsimAction;

/**
 * The messages the watch's plan setup sends to its eSIM service handler (the Message.what). The
 * connection and download ones are the eSIM add handler's events; ESIM_WPC_ADDRESS carries the
 * SM-DP+ addresses of the carrier picked from the lookup.
 */
public enum EsimUpdateType {
    ESIM_ADD_CONNECT_SERVICE(EsimAction.CONNECT_SERVICE.getCode()),
    ESIM_ADD_DISCONNECT_SERVICE(EsimAction.DISCONNECT_SERVICE.getCode()),
    ESIM_ADD_STOP_DOWNLOAD_PROFILE(EsimAction.ESIM_ADD_STOP_DOWNLOAD_PROFILE.getCode()),
    ESIM_WPC_ADDRESS(1000);

    private final int code;

    EsimUpdateType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
