/*
 * Switches the device to its eSIM slot when needed, binds the LPA service, and forwards eSIM
 * actions to it through one message handler per category. A single shared instance holds the
 * binder, the service connection and the handler map. switchToEsimWithCallback chains the switch
 * step (with retries), the bind step and the dispatch, so a message is sent only after both
 * earlier steps complete. An error from the switch or bind step reaches the caller's callback as a
 * failure. unbindLpaService tears all state down and clears the shared instance, so the next
 * getInstance call builds a fresh manager.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.ble.EsimHandlerFactory;
import app.ble.EsimMessageHandler;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.esim.action.EsimAction;
import app.log.LogUtils;
import app.sim2.SimSwitchManager;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Publisher;

public class LpaServiceConnectionManager {

    /**
     * Shared instance; unbindLpaService clears it, so a later getInstance creates a new one with
     * the context passed then.
     */
    public static volatile LpaServiceConnectionManager instance;
    public final Context context;
    /**
     * Handlers are created on the first send for a category and then reused; each was sent a
     * CONNECT_SERVICE message with the binder when it was made. The map is cleared on unbind.
     */
    public final Map<EsimAction.MessageCategory, EsimMessageHandler> handlers;
    /**
     * Holds only the most recent subscription, since each switch or requestBinder call overwrites
     * it; disposables keeps every subscription for disposal on unbind.
     */
    public Disposable disposable;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set to true just before bindService is called, not on connection, so unbind also runs when a
     * bind was requested but never connected.
     */
    public boolean isBound = false;
    public ServiceConnection serviceConnection;
    /**
     * Non-null once onServiceConnected has delivered it; the bind step is skipped while it is set.
     */
    public IBinder binder;

    public LpaServiceConnectionManager(Context context) {
        this.context = context;
        this.handlers = new HashMap<>();
    }

    public static void setBinder(LpaServiceConnectionManager manager, IBinder binder) {
        manager.binder = binder;
    }

    /**
     * The instance keeps the context from the first call; later contexts are ignored until unbind
     * clears the instance.
     */
    public static synchronized LpaServiceConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LpaServiceConnectionManager.class) {
                if (instance == null) {
                    LogUtils.logInfo("NU.LpaServiceConnectionMgr", "create LpaServiceConnectionMgr instance, %s", context.getClass().getName());
                    instance = new LpaServiceConnectionManager(context);
                }
            }
        }
        return instance;
    }

    public void switchToEsim(EsimAction action) {
        switchToEsimWithData(action, null);
    }

    public void switchToEsimWithData(EsimAction action, Object data) {
        switchToEsimWithCallback(action, data, null);
    }

    /**
     * On a device without eSIM this returns without telling the callback. Otherwise the switch
     * step runs first, its completion starts the bind step, and the bind's completion runs
     * dispatchEvent. A failure in either step skips the rest and calls responseCallback.onFailure
     * with null.
     */
    public void switchToEsimWithCallback(EsimAction action, Object data, ResponseHandler.ResponseCallback2 responseCallback) {
        if (!MultiSimFeature.INSTANCE.esimDevice) {
            LogUtils.logError("NU.LpaServiceConnectionMgr", "esim is not supported");
            return;
        }
        LogUtils.logInfo("NU.LpaServiceConnectionMgr", "(1/3) switchToEsim, events : %s", action);

        // The bind Completable is deferred, so it is built, and checks binder, only after the
        // switch has completed.
        this.disposable = createSwitchCompletable()
                .doOnComplete(() -> logBindToLpaService())
                .concatWith(Completable.defer(() -> createBindCompletable()))
                .doOnComplete(() -> logSendToLpaService(action, responseCallback))
                .subscribe(() -> dispatchEvent(action, data, responseCallback),
                        createErrorConsumer(responseCallback));
        disposables.add(this.disposable);
    }

    public static void logBindToLpaService() throws Throwable {
        LogUtils.logInfo("NU.LpaServiceConnectionMgr", "(2/3) bindToLpaService");
    }

    public static void logSendToLpaService(EsimAction action, ResponseHandler.ResponseCallback2 responseCallback) throws Throwable {
        LogUtils.logInfo("NU.LpaServiceConnectionMgr", "(3/3) sendToLpaService. message : %s, replyTo : %s", action, responseCallback);
    }

    private void dispatchEvent(EsimAction action, Object data, ResponseHandler.ResponseCallback2 responseCallback) throws Throwable {
        sendToLpaService(action, data, responseCallback);
    }

    private EsimMessageHandler createServiceHandler(ResponseHandler.ResponseCallback2 responseCallback, EsimAction.MessageCategory category) {
        return createConnectedHandler(category, responseCallback);
    }

    /**
     * Completes at once when slot switching is unsupported or the eSIM slot is already active, so
     * the switch manager is called only in the other case.
     */
    private void attemptEsimSwitch(CompletableEmitter emitter) throws Throwable {
        if (!MultiSimFeature.INSTANCE.esimSwitching || EsimUtilFeature.isEsimSlot()) {
            LogUtils.logInfo("NU.LpaServiceConnectionMgr", "already switched to eSim or not supported");
            emitter.onComplete();
            return;
        }
        runEsimSwitching(emitter);
    }

    /**
     * The throwable is only logged; the callback receives a null SlpaError.
     */
    public static void sendFailureToUser(ResponseHandler.ResponseCallback2 responseCallback, Throwable throwable) throws Throwable {
        LogUtils.logInfoAlt("NU.LpaServiceConnectionMgr", "sendFailureToUser, %s", throwable);
        if (responseCallback != null) {
            responseCallback.onFailure(null);
        }
    }

    /**
     * Runs for each error the retry handler lets through. The counter starts at 1: the first and
     * second errors return a value, which resubscribes the switch; on the third the count is 3, so
     * this throws and the chain ends with that error.
     */
    private Publisher retrySwitching(AtomicInteger retryCount, Throwable throwable) throws Throwable {
        LogUtils.logInfoAlt("NU.LpaServiceConnectionMgr", "retryEsimSwitching, retry %s", retryCount.get());
        if (3 == retryCount.getAndIncrement()) {
            throw new Exception("fail all retries");
        }
        return Flowable.just(this);
    }

    /**
     * With no binder and no bind requested, only the shared instance is cleared. On an eSIM
     * device, each handler's pending messages are dropped and DISCONNECT_SERVICE is put at the
     * front of its queue before the map is cleared. The finally block resets all state and
     * disposes the subscriptions even if unbindService throws. On a device without eSIM that still
     * holds state, nothing is done.
     */
    public void unbindLpaService() {
        LogUtils.logInfo("NU.LpaServiceConnectionMgr", "unbindLpaService()");
        if (this.binder == null && !isBound) {
            LogUtils.logInfo("NU.LpaServiceConnectionMgr", "unbindLpaService() is already called.");
            instance = null;
        } else if (MultiSimFeature.INSTANCE.esimDevice) {
            LogUtils.logInfo("NU.LpaServiceConnectionMgr", "unbindLpaService mIsBound : %s", isBound);
            for (Map.Entry<EsimAction.MessageCategory, EsimMessageHandler> entry : handlers.entrySet()) {
                EsimMessageHandler messageHandler = entry.getValue();
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler.sendMessageAtFrontOfQueue(messageHandler.obtainMessage(EsimAction.DISCONNECT_SERVICE.getCode()));
            }
            handlers.clear();
            try {
                if (serviceConnection != null && isBound) {
                    LogUtils.logInfo("NU.LpaServiceConnectionMgr", "mServiceConnection is not null");
                    context.unbindService(serviceConnection);
                }
            } catch (Exception e) {
                LogUtils.logInfo("NU.LpaServiceConnectionMgr", "Unable to unbind euicc service : %s", e.toString());
            } finally {
                this.serviceConnection = null;
                this.binder = null;
                instance = null;
                this.isBound = false;
                if (disposable != null) {
                    disposable.dispose();
                }
                disposables.clear();
            }
        }
    }

    public final Completable createSwitchCompletable() {
        // Each resubscription after an error runs attemptEsimSwitch again, so the slot check is
        // repeated before every retry.
        return Completable.create(emitter -> attemptEsimSwitch(emitter)).retryWhen(flowable -> createRetryHandler(flowable));
    }

    public final void runEsimSwitching(CompletableEmitter emitter) {
        LogUtils.logInfo("NU.LpaServiceConnectionMgr", "tryEsimSwitching");
        SimSwitchManager.getInstance().toEsim(new SimSwitchManager.OnCompleteListener() {
            @Override
            public void onFailure(String error) {
                LogUtils.logInfo("NU.LpaServiceConnectionMgr", "onFailure, error : " + error);
                // Runs the listener interface's default failure handling before raising the error
                // that drives the retry.
                SimSwitchManager.OnCompleteListener.super.onFailure(error);
                emitter.onError(new Exception(error));
            }

            @Override
            public void onSuccess() {
                LogUtils.logInfo("NU.LpaServiceConnectionMgr", "onSuccess");
                emitter.onComplete();
            }
        });
    }

    public final Completable createBindCompletable() {
        return Completable.create(emitter -> bindLpaServiceIfNeeded(emitter));
    }

    private void bindLpaServiceIfNeeded(CompletableEmitter emitter) throws Throwable {
        if (this.binder != null) {
            LogUtils.logInfo("NU.LpaServiceConnectionMgr", "skip bindToLpaService");
            emitter.onComplete();
            return;
        }
        connectToLpaService(emitter);
    }

    /**
     * The service is started before it is bound with BIND_IMPORTANT. The emitter completes only
     * from onServiceConnected, so the bind step waits for the binder. A service disconnect
     * triggers a full unbindLpaService.
     */
    public final void connectToLpaService(CompletableEmitter emitter) {
        LogUtils.logInfo("NU.LpaServiceConnectionMgr", "try to connect to LpaService, mIsBound : %s", isBound);
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                LogUtils.logInfo("NU.LpaServiceConnectionMgr", "onServiceConnected");
                setBinder(LpaServiceConnectionManager.this, iBinder);
                emitter.onComplete();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LogUtils.logInfo("NU.LpaServiceConnectionMgr", "onServiceDisconnected");
                unbindLpaService();
            }
        };
        Intent serviceIntent = createLpaServiceIntent();
        context.startService(serviceIntent);
        this.isBound = true;
        context.bindService(serviceIntent, this.serviceConnection, Context.BIND_IMPORTANT);
    }

    /**
     * The CONNECT_SERVICE message carries the current binder as its object and a reply messenger
     * whose ResponseHandler runs on the main looper with the callback given here.
     */
    public final EsimMessageHandler createConnectedHandler(EsimAction.MessageCategory messageCategory, ResponseHandler.ResponseCallback2 responseCallback) {
        EsimMessageHandler handler = EsimHandlerFactory.create(context, messageCategory);
        Message message = Message.obtain(handler, EsimAction.CONNECT_SERVICE.getCode(), binder);
        message.replyTo = new Messenger(new ResponseHandler(Looper.getMainLooper(), responseCallback));
        message.sendToTarget();
        return handler;
    }

    /**
     * Uses an explicit class name, so the intent targets exactly that service component.
     */
    public final Intent createLpaServiceIntent() {
        LogUtils.logInfo("NU.LpaServiceConnectionMgr", "create LpaService intent");
        return new Intent().setClassName("com.samsung.euicc", "com.samsung.euicc.lpaService.LpaService");
    }

    /**
     * For a category seen for the first time, the handler is created with this call's callback,
     * and its CONNECT_SERVICE message is queued before the action. Later actions of that category
     * reuse the handler. Each message carries data as its object and gets its own reply messenger
     * only when a callback is given.
     */
    public final void sendToLpaService(EsimAction action, Object data, ResponseHandler.ResponseCallback2 responseCallback) {
        handlers.computeIfAbsent(action.category, messageCategory -> {
            return createServiceHandler(responseCallback, messageCategory);
        });
        Message message = Message.obtain(handlers.get(action.category), action.getCode(), data);
        if (responseCallback != null) {
            message.replyTo = new Messenger(new ResponseHandler(Looper.getMainLooper(), responseCallback));
        }
        message.sendToTarget();
    }

    // Retries the eSIM switch up to three times, three seconds apart.
    public final Flowable<LpaServiceConnectionManager> createRetryHandler(Flowable<Throwable> flowable) {
        // Each error is held for three seconds before retrySwitching decides whether to
        // resubscribe; take(3) passes at most three errors.
        AtomicInteger retryCount = new AtomicInteger(1);
        return flowable.take(3).delay(3, TimeUnit.SECONDS)
                .flatMap(throwable -> retrySwitching(retryCount, throwable));
    }

    public final Consumer<Throwable> createErrorConsumer(ResponseHandler.ResponseCallback2 responseCallback) {
        return throwable -> sendFailureToUser(responseCallback, throwable);
    }

    /** The LPA service's binder while bound, else null (the watch's plan setup reads it). */
    public IBinder getBinder() {
        return binder;
    }

    /** Binds the LPA service if it is not bound and hands its binder on (the watch's plan setup). */
    public void requestBinder(Consumer<IBinder> callback) {
        // Completes at once when a binder is already set; otherwise it waits for the connection.
        // Then the binder is handed on. Errors are only logged, and the callback is not invoked.
        this.disposable = createBindCompletable().subscribe(() -> callback.accept(binder),
                throwable -> LogUtils.logError("NU.LpaServiceConnectionMgr", "requestBinder : %s", throwable));
        disposables.add(this.disposable);
    }
}
