/*
 * Bound Android service that answers SIM state queries over ISimCardManagerService and sends
 * events to the client callback it holds. Registering a callback queues a handler message that
 * runs 500 ms later and broadcasts "serviceConnected". A receiver for the
 * network-slot-change-finished broadcast forwards that broadcast's result as
 * "dataSlotChangedFinish". Both paths end in broadcastEvent, which walks the RemoteCallbackList
 * that onCreate creates and onDestroy kills.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.esim.BelraLiaUtils;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

public class SimCardManagerProcessService extends Service {
    /**
     * Static, and replaced with the current data store on each getCurrentVoiceCall call.
     */
    public static BelraLiaDataStore preferences;
    /**
     * Created in onCreate. RemoteCallbackList drops a callback when its process dies, so a client
     * that crashes stops counting toward the single-callback limit.
     */
    public RemoteCallbackList<ISimCardManagerServiceCallback> callbacks;
    public BroadcastReceiver slotChangeReceiver = null;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the service, so
     * handleMessage and its broadcast run on that thread.
     */
    public Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, the one queued by registerCallback, is acted on; any other is logged
            // and dropped.
            if (msg.what != 1) {
                LogUtils.logInfo("NU.SimCardManagerProcessService", "MESSAGE_EMPTY");
                return;
            }
            LogUtils.logInfo("NU.SimCardManagerProcessService", "Handler - receive SERVICE_CONNETED");
            SimCardManagerProcessService.this.broadcastEvent("serviceConnected", true);
            // Removing the remaining message-1 entries means that several registrations queued
            // close together produce a single serviceConnected broadcast.
            if (SimCardManagerProcessService.this.serviceHandler != null) {
                SimCardManagerProcessService.this.serviceHandler.removeMessages(1);
            }
        }
    };
    public ISimCardManagerService.Stub binder = new ISimCardManagerService.Stub() {
        @Override
        public boolean isDualSimReady() throws RemoteException {
            LogUtils.logInfo("NU.SimCardManagerProcessService", "isDualSimReadyAndTurnedOn!!");
            return MultiSimUtils.areAllSimsReadyAndOn();
        }

        @Override
        public boolean isSlotAvailable(int slot) throws RemoteException {
            // The slot counts as unavailable if any one check fails: its data lock is on, its SIM
            // is not active, or enterprise policy disables mobile data on it.
            if (MultiSimUtils.isDataLockEnabled(slot) || !SimUtils.isSimActive(slot) || !BelraLiaUtils.isMobileDataEnabledByEnterprise(slot)) {
                LogUtils.logInfo("NU.SimCardManagerProcessService", "selected slot data locked!!");
                return false;
            }
            return true;
        }

        @Override
        public boolean registerCallback(ISimCardManagerServiceCallback callback) throws RemoteException {
            // Only one callback is allowed at a time: a second registration returns false while
            // another is registered, and so does a null callback.
            if (callback == null || SimCardManagerProcessService.this.callbacks.getRegisteredCallbackCount() != 0) {
                return false;
            }
            LogUtils.logInfo("NU.SimCardManagerProcessService", "registerSimCardManagerServiceCallback");
            if (SimCardManagerProcessService.this.serviceHandler != null) {
                LogUtils.logInfo("NU.SimCardManagerProcessService", "registerSimCardManagerServiceCallback intent sent. delay time = 500");
                // The message is handled at least 500 ms later, after register below has returned,
                // so a callback that registered successfully receives serviceConnected.
                SimCardManagerProcessService.this.serviceHandler.sendMessageDelayed(SimCardManagerProcessService.this.serviceHandler.obtainMessage(1), 500L);
            }
            return SimCardManagerProcessService.this.callbacks.register(callback);
        }

        @Override
        public boolean unregisterCallback(ISimCardManagerServiceCallback callback) throws RemoteException {
            if (callback == null) {
                return false;
            }
            LogUtils.logInfo("NU.SimCardManagerProcessService", "unregisterSimCardManagerServiceCallback");
            return SimCardManagerProcessService.this.callbacks.unregister(callback);
        }

        @Override
        public int getCurrentVoiceCall() throws RemoteException {
            // The static data store is refreshed from BelraLiaApi before each read rather than
            // cached from an earlier call.
            SimCardManagerProcessService.setPreferences(BelraLiaApi.getInstance().getDataStore());
            // The default of 0 is returned when nothing has been stored under SELECT_CALL.
            int currentPos = SimCardManagerProcessService.getPreferences().getInt(BelraLiaKey.SELECT_CALL.name(), 0);
            LogUtils.logInfo("NU.SimCardManagerProcessService", "GetCurrentVoiceCall currentPos = " + currentPos);
            return currentPos;
        }
    };

    public static Handler getHandler(SimCardManagerProcessService service) {
        return service.serviceHandler;
    }

    /**
     * Forwards to broadcastEvent; the slot-change receiver reaches the service through it.
     */
    public static void sendEvent(SimCardManagerProcessService service, String action, boolean success) {
        service.broadcastEvent(action, success);
    }

    public static BelraLiaDataStore getPreferences() {
        return preferences;
    }

    public static void setPreferences(BelraLiaDataStore dataStore) {
        preferences = dataStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo("NU.SimCardManagerProcessService", "onCreate");
        this.callbacks = new RemoteCallbackList<>();
        this.slotChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.logInfo("NU.SimCardManagerProcessService", "onReceive Action: " + action);
                if (action.equals("android.samsung.action.ACTION_NETWORK_SLOT_CHANGING_FINISH")) {
                    // A broadcast without a "result" extra is reported as a failure.
                    boolean result = intent.getBooleanExtra("result", false);
                    SimCardManagerProcessService.sendEvent(SimCardManagerProcessService.this, "dataSlotChangedFinish", result);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.samsung.action.ACTION_NETWORK_SLOT_CHANGING_FINISH");
        // The receiver is registered on the application context, and onDestroy must unregister it
        // from that same context.
        getApplicationContext().registerReceiver(this.slotChangeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is used when the intent carries no "sticky_value". If the key is present
        // its int is returned as the start mode, with START_NOT_STICKY as the fallback.
        int startMode = START_STICKY;
        // All three checks are needed: intent can be null when the system restarts a sticky
        // service, and getExtras can be null too.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("sticky_value")) {
            startMode = intent.getIntExtra("sticky_value", START_NOT_STICKY);
        }
        LogUtils.logInfo("NU.SimCardManagerProcessService", "onStartCommand - sticky_value = " + startMode);
        return startMode;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logInfo("NU.SimCardManagerProcessService", "onBind");
        return this.binder.asBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("NU.SimCardManagerProcessService", "onDestroy");
        // kill unregisters every callback and refuses further registrations, so a broadcast that
        // runs later reaches no one.
        this.callbacks.kill();
        getApplicationContext().unregisterReceiver(this.slotChangeReceiver);
        this.slotChangeReceiver = null;
        this.binder = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.logInfo("NU.SimCardManagerProcessService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    public final void broadcastEvent(String action, boolean success) {
        // Locking the list stops a handler broadcast and a receiver broadcast from overlapping,
        // since RemoteCallbackList throws if beginBroadcast is called while a broadcast is already
        // running.
        synchronized (this.callbacks) {
            try {
                int N = this.callbacks.beginBroadcast();
                LogUtils.logInfo("NU.SimCardManagerProcessService", "sendMessageCallback N = " + N + ", action = " + action);
                for (int i = 0; i < N; i++) {
                    try {
                        // A RemoteException from onEvent is caught outside the loop, so delivery
                        // stops at that callback; finishBroadcast still runs in the finally block.
                        this.callbacks.getBroadcastItem(i).onEvent(action, success);
                    } catch (NullPointerException e) {
                        LogUtils.logError("NU.SimCardManagerProcessService", "NullPointerException", e);
                    }
                }
            } catch (RemoteException e) {
                LogUtils.logError("NU.SimCardManagerProcessService", "RemoteException", e);
            } finally {
                try {
                    // finishBroadcast must follow every beginBroadcast; otherwise the next
                    // beginBroadcast throws IllegalStateException.
                    this.callbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    LogUtils.logError("NU.SimCardManagerProcessService", "IllegalStateException", e);
                }
            }
        }
    }
}
