/*
 * Exchanges messages between this Handler and an eSIM service over Messengers. RequestBuilder.send
 * stamps requestToken on most requests and records the expected response class. sendToService then
 * wraps the Parcelable under MESSAGE_OBJECT, with replyMessenger as replyTo. Service replies pass
 * through receiveFromService, which unwraps the object and reposts it here as a RECEIVE_RESPONSE
 * event. handleMessage accepts only COMMON-category events and stores each sender's replyTo by
 * event; replyEventWithError later uses it to answer with SUCCESS or FAILURE.
 */
package app.ble;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.samsung.euicc.lib.message.ConnectRequest;
import com.samsung.euicc.lib.message.ListEuiccRequest;
import com.samsung.euicc.lib.message.ListProfileInfo;
import com.samsung.euicc.lib.message.LpaServiceDeadMessage;
import com.samsung.euicc.lib.message.MessageBase;
import com.samsung.euicc.lib.message.Request;
import com.samsung.euicc.lib.message.data.SlpaError;

import java.util.HashMap;
import java.util.Map;

import app.log.LogUtils;
import app.esim.action.EsimAction;

/**
 * Sends messages to the eSIM service and receives its responses
 */
public abstract class EsimMessageHandler extends Handler {
    public Context context;
    public String requestClassName;
    public String responseClassName;
    public Messenger serviceMessenger;
    public Messenger replyMessenger;
    /**
     * Maps each handled event to the Messenger that sent it; handleMessage fills it and
     * replyEventWithError drains it.
     */
    public final Map<EsimAction, Messenger> replyMessengers;
    /**
     * Stamped on outgoing requests by RequestBuilder.send; nothing in this class assigns it.
     */
    public int requestToken;

    /**
     * Maps response class to callback. The constructor seeds LpaServiceDeadMessage with a null
     * callback, so that key exists before any request is sent.
     */
    public final Map<Class, ResponseCallback2> responseCallbacks;

    public boolean isCommonEvent(EsimAction event) {
        return EsimAction.MessageCategory.COMMON.equals(event.category);
    }

    public EsimMessageHandler(Context context) {
        this.context = context;
        this.replyMessengers = new HashMap<>();
        this.responseCallbacks = new HashMap<>();
        responseCallbacks.put(LpaServiceDeadMessage.class, null);
    }

    /**
     * Call send before onResponse: onResponse keys the callback by responseClass, which stays null
     * until send sets it.
     */
    public class RequestBuilder<T extends MessageBase> {

        public Class<T> responseClass;

        public RequestBuilder<T> onProfileList(Class<ListProfileInfo> profileListInfoClass,
                                               ResponseCallback2<ListProfileInfo> callback) {
            responseCallbacks.put(profileListInfoClass, callback);
            return this;
        }

        public RequestBuilder<T> onResponse(ResponseCallback2<T> callback) {
            responseCallbacks.put(responseClass, callback);
            return this;
        }

        public RequestBuilder<T> send(Request request) {
            // ConnectRequest and ListEuiccRequest go out without the token.
            if (!(request instanceof ConnectRequest) && !(request instanceof ListEuiccRequest)) {
                request.setToken(requestToken);
            }
            responseClass = request.getResponseClass();
            // If serviceMessenger is null the request is only logged and dropped, yet
            // responseClass is still set and later onResponse calls still register.
            sendToService(request);
            return this;
        }
    }


    public void receiveFromService(Message msg) {
        Object message;
        EsimAction event;

        // Unmarshalling the Parcelable uses the bundle's class loader, so it is set to this
        // class's loader before the read.
        msg.getData().setClassLoader(this.getClass().getClassLoader());
        message = msg.getData().getParcelable("MESSAGE_OBJECT");

        msg.obj = message;
        if (msg.obj == null) {
            LogUtils.logError("NU.EsimEventHandler", "receiveFromService() NULL message");
            return;
        }
        responseClassName = message.getClass().getSimpleName();
        LogUtils.logInfo("NU.EsimEventHandler", "<<<< receiveFromService, responseClassName = %s", responseClassName);
        event = EsimAction.RECEIVE_RESPONSE;

        // Reposts the unwrapped object to this handler's own queue as RECEIVE_RESPONSE, so it is
        // handled later rather than inside this call.
        obtainMessage(event.getCode(), msg.obj).sendToTarget();
    }

    public void replyEvent(EsimAction event, boolean success) {
        replyEventWithError(event, success, null);
    }

    /**
     * When no messenger is stored for the event, nothing is sent and the stored map is left
     * unchanged.
     */
    public void replyEventWithError(EsimAction event, boolean success, SlpaError slpaError) {
        Messenger messenger = replyMessengers.get(event);
        if (messenger == null) {
            LogUtils.logInfo("NU.EsimEventHandler", "there is no message to reply, %s", event);
            return;
        }

        // A success drops only that event's messenger; a failure drops every stored messenger.
        if (success) {
            replyMessengers.remove(event);
        } else {
            replyMessengers.clear();
        }

        LogUtils.logInfo("NU.EsimEventHandler", "<< replyEvent, events = %s", event);
        Message msg = Message.obtain();
        // slpaError may be null.
        msg.what = success ? EsimAction.SUCCESS.getCode() : EsimAction.FAILURE.getCode();
        msg.obj = slpaError;
        try {
            // A RemoteException is only logged; the messenger has already been removed, so there
            // is no retry.
            messenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.logError("NU.EsimEventHandler", "reply RemoteException");
        }
    }

    public void sendToService(MessageBase message) {
        // Set before the null check, so it names the last attempted request even when that request
        // is dropped.
        requestClassName = message.getClass().getSimpleName();
        if (serviceMessenger == null) {
            LogUtils.logInfo("NU.EsimEventHandler", "can not send : " + requestClassName);
            return;
        }
        LogUtils.logInfo("NU.EsimEventHandler", ">>>> sendToService, requestClassName %s", requestClassName);

        Message msg = Message.obtain();
        // The service receives whatever replyMessenger holds, which is null if it was never set.
        msg.replyTo = replyMessenger;
        Bundle bundle = new Bundle();
        bundle.putParcelable("MESSAGE_OBJECT", message);
        msg.setData(bundle);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.logError("NU.EsimEventHandler", "sendToService RemoteException");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        EsimAction event = EsimAction.fromCode(msg.what);
        // Unknown codes and non-COMMON categories throw instead of being ignored.
        if (EsimAction.UNKNOWN == event || !isCommonEvent(event)) {
            throw new IllegalStateException("wrong event to handle : " + event.name());
        }

        // A later message for the same event replaces the stored messenger.
        if (msg.replyTo != null) {
            replyMessengers.put(event, msg.replyTo);
        }

        LogUtils.logInfo("NU.EsimEventHandler", ">> handleMessage, event : %s, replyTo : %s", event, msg.replyTo);
    }

    public interface ResponseCallback2<T extends MessageBase> {
        void onResponse(T message);
    }

    public interface EventListener {
        void onEvent(Object object);
    }
}
