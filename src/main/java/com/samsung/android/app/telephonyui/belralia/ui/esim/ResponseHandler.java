/*
 * Turns service replies into callback calls on the looper it is given: SUCCESS calls onSuccess,
 * FAILURE calls onFailure with the message object cast to SlpaError, and any other code is only
 * logged.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.esim.action.EsimAction;
import app.log.LogUtils;

import com.samsung.euicc.lib.message.data.SlpaError;

public class ResponseHandler extends Handler {

    public final ResponseCallback2 callback;

    public ResponseHandler(Looper looper, ResponseCallback2 responseCallback) {
        super(looper);
        this.callback = responseCallback;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // With a null callback, replies are consumed silently.
        if (callback == null) {
            return;
        }

        if (message.what == EsimAction.SUCCESS.getCode()) {
            callback.onSuccess();
        } else if (message.what == EsimAction.FAILURE.getCode()) {
            SlpaError slpaError = (SlpaError) message.obj;
            callback.onFailure(slpaError);
        } else {
            LogUtils.logError("NU.ResponseHandler", "unexpected msg : %s", Integer.valueOf(message.what));
        }
    }

    public interface ResponseCallback2 {

        void onSuccess();

        void onFailure(SlpaError slpaError);
    }
}
