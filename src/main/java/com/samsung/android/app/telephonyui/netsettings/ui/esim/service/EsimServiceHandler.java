package com.samsung.android.app.telephonyui.netsettings.ui.esim.service;

import android.content.Context;
import android.os.Message;

import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.message.EsimUpdateType;

import java.util.List;

import app.esim.action.EsimAction;
import app.log.LogUtils;
import esim.add.EsimAddHandler;

/**
 * The watch's eSIM service handler: the eSIM add handler (connect, download, stop, disconnect),
 * which also takes the SM-DP+ addresses of the carrier picked in the plan setup and downloads the
 * plan from the first of them. It is the LPA connection's add handler while the screen is open,
 * so the add-plan screen's Add registers the plan this handler found.
 */
public class EsimServiceHandler extends EsimAddHandler {
    public EsimServiceHandler(Context context) {
        super(context);
        LpaServiceConnectionManager.getInstance(context).handlers.put(EsimAction.MessageCategory.ADD, this);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == EsimUpdateType.ESIM_WPC_ADDRESS.getCode()) {
            List<?> addresses = (List<?>) msg.obj;
            LogUtils.logInfo("NU.EsimServiceHandler", "ESIM_WPC_ADDRESS : %s address(es)", addresses.size());
            if (!addresses.isEmpty()) {
                // an SM-DP+ address is a host name, reached over HTTPS (ES9+)
                String address = String.valueOf(addresses.get(0));
                downloadProfileFromTransfer(isHttpUrl(address) ? address : "https://" + address, 0);
            }
            return;
        }
        super.handleMessage(msg);
    }
}
