/** Stand-in for the MCF SDK's command message builder: what = command, arg1 = client, arg2 = service id, data = parameters. */
package com.samsung.android.mcf.common;

import android.os.Bundle;
import android.os.Message;

public final class MessageUtil {
    private MessageUtil() {
    }

    public static Message makeMessage(int clientId, int command, int serviceId, Bundle param) {
        Message message = Message.obtain();
        message.what = command;
        message.arg1 = clientId;
        message.arg2 = serviceId;
        message.setData(param == null ? new Bundle() : param);
        return message;
    }
}
