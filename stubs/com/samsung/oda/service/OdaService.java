/*
 * Stand-in for the ODA service app's bound service (package com.samsung.oda.service), which the
 * app binds through app.oda.event2.OdaServiceManager. It is another app and carries the
 * entitlement-server traffic; no server is reachable from this build. It answers each request
 * message of the app's own ODA library (a parcelable under "MESSAGE_OBJECT") on msg.replyTo with
 * the response of the same name: connect opens a session with a new token, disconnect ends it,
 * cancel succeeds; a request without the session's token is refused (BUSY); a request that needs
 * the entitlement server gets CONNECTION_LOST.
 */
package com.samsung.oda.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.oda.lib.message.OdaCancelRequest;
import com.samsung.oda.lib.message.OdaConnectRequest;
import com.samsung.oda.lib.message.OdaDisconnectRequest;
import com.samsung.oda.lib.message.OdaMessageBase;
import com.samsung.oda.lib.message.OdaResponse;
import com.samsung.oda.lib.message.data.ResultCode;

public class OdaService extends Service {
    private static final String KEY = "MESSAGE_OBJECT";

    private int lastToken;
    /** Token of the open session, 0 when none. */
    private int sessionToken;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::onRequest));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private boolean onRequest(Message msg) {
        Bundle data = msg.getData();
        data.setClassLoader(OdaMessageBase.class.getClassLoader());
        Object request = data.getParcelable(KEY);
        if (!(request instanceof OdaMessageBase) || msg.replyTo == null) {
            return true;
        }
        OdaMessageBase in = (OdaMessageBase) request;
        OdaResponse response = responseFor(in);
        if (response == null) {
            return true;
        }
        if (in instanceof OdaConnectRequest) {
            sessionToken = ++lastToken;
            response.setResultCode(ResultCode.SUCCESS);
        } else if (sessionToken == 0 || in.getToken() != sessionToken) {
            response.setResultCode(ResultCode.BUSY);
        } else if (in instanceof OdaDisconnectRequest) {
            sessionToken = 0;
            response.setResultCode(ResultCode.SUCCESS);
        } else if (in instanceof OdaCancelRequest) {
            response.setResultCode(ResultCode.SUCCESS);
        } else {
            response.setResultCode(ResultCode.CONNECTION_LOST);
        }
        response.setToken(in instanceof OdaConnectRequest ? sessionToken : in.getToken());
        Message reply = Message.obtain();
        Bundle out = new Bundle();
        out.putParcelable(KEY, response);
        reply.setData(out);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            sessionToken = 0;
        }
        return true;
    }

    /** The response class named as the request's class: OdaXRequest answers with OdaXResponse. */
    private static OdaResponse responseFor(OdaMessageBase request) {
        String name = request.getClass().getName();
        if (!name.endsWith("Request")) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(name.substring(0, name.length() - "Request".length()) + "Response");
            java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return (OdaResponse) c.newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
