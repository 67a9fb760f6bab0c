/*
 * Process-wide singleton that owns the binder connection to the MCF service and every open caster,
 * subscriber and BLE adapter client. bindService registers an EventListener and starts or reuses
 * the binding. ServiceConnection callbacks and client shutdown reports are posted to a main-looper
 * Handler, which fans events out to listeners; on disconnect or shutdown it unbinds and drops the
 * singleton. Client getters reuse a client with the same id and callback or open a new one on the
 * current binder. unbindService works as a reference count and releases the connection only when
 * the last listener leaves.
 */
package com.samsung.android.mcf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.mcf.ble.BleAdapterCallback;
import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/** MCF Entry class
 */
public class McfContext {
    public static final String TAG = "McfContext";
    public interface EventListener {
        void onUpdateEvent(int event);
    }

    /**
     * EVENT_* codes are what listeners receive. The MSG_* codes below are handler message ids:
     * MSG_CONNECT_TIMEOUT also yields EVENT_CONNECTED, and MSG_SHUTDOWN yields EVENT_DISCONNECTED.
     */
    public static final int EVENT_CONNECTED = 1;
    public static final int EVENT_DISCONNECTED = 2;
    public static final int EVENT_REMOTE_EXCEPTION = 3;

    public static final int MSG_CONNECTED = 1;
    public static final int MSG_DISCONNECTED = 2;
    public static final int MSG_REMOTE_EXCEPTION = 3;
    public static final int MSG_CONNECT_TIMEOUT = 4;
    public static final int MSG_SHUTDOWN = 5;

    /**
     * Volatile for the double-checked locking in getInstance. releaseInstance resets it to null,
     * so the next getInstance builds a fresh context.
     */
    public static volatile McfContext instance = null;

    public final Context context;
    /**
     * The binder interface is null until onServiceConnected, and is nulled again on disconnect, on
     * client shutdown and in releaseInstance; the getters treat null as not connected.
     */
    public IMcfService service;
    public final CopyOnWriteArraySet<EventListener> eventListeners;
    public final CopyOnWriteArraySet<CasterClient> casters;
    public final CopyOnWriteArraySet<SubscriberClient> subscribers;
    public final CopyOnWriteArraySet<BleAdapterImpl> bleAdapters;
    /**
     * Uses the main looper, so every listener callback runs on the main thread whichever thread
     * posted the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    for (EventListener listener : eventListeners) {
                        if (listener != null) {
                            listener.onUpdateEvent(McfContext.EVENT_CONNECTED);
                        }
                    }
                    break;

                case MSG_DISCONNECTED:
                    for (EventListener listener : eventListeners) {
                        if (listener != null) {
                            listener.onUpdateEvent(McfContext.EVENT_DISCONNECTED);
                        }
                    }
                    // Listeners are notified before release because releaseInstance clears the
                    // listener set and resets the singleton.
                    unbindConnection();
                    releaseInstance();
                    break;

                case MSG_REMOTE_EXCEPTION:
                    for (EventListener eventListener : eventListeners) {
                        if(eventListener != null) {
                            eventListener.onUpdateEvent(EVENT_REMOTE_EXCEPTION);
                        }
                    }
                    break;

                case MSG_CONNECT_TIMEOUT:
                    DLog.i(TAG, "onServiceConnected TO", "-");
                    // obj carries the single listener that joined an already bound connection, so
                    // only that listener gets EVENT_CONNECTED, not those already connected.
                    EventListener tmpListener = (EventListener)msg.obj;
                    if (tmpListener != null) {
                        tmpListener.onUpdateEvent(EVENT_CONNECTED);
                    }
                    break;

                case MSG_SHUTDOWN:
                    // close all sessions
                    closeAll();
                    for (EventListener listener : eventListeners) {
                        if (listener != null) {
                            listener.onUpdateEvent(McfContext.EVENT_DISCONNECTED);
                        }
                    }
                    unbindConnection();
                    releaseInstance();
                    break;
            }
        }
    };
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DLog.i(TAG, "onServiceConnected", "-");
            // The proxy is stored before MSG_CONNECTED is posted, so listeners reacting to
            // EVENT_CONNECTED already find getService non-null.
            service = IMcfService.Stub.asInterface(binder);
            handler.sendEmptyMessage(MSG_CONNECTED);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DLog.i(TAG, "onServiceDisconnected", "-");
            service = null;
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }
    };

    /**
     * Clients report back here. onClosed removes only subscriber and caster clients from their
     * sets.
     */
    public final AbstractClient.StatusListener statusListener = new AbstractClient.StatusListener() {
        @Override
        public void onClosed(AbstractClient client) {
            DLog.d(TAG, "onClosed ", client.toString());

            if (client instanceof SubscriberClient) {
                subscribers.remove(client);
            }

            if (client instanceof CasterClient) {
                casters.remove(client);
            }
        }

        @Override
        public void onShutdown() {
            DLog.w(TAG, "onShutdown", "-");
            // Only the first shutdown report while connected posts MSG_SHUTDOWN. Nulling service
            // turns later reports into no-ops, and the getters then return null.
            if (service != null) {
                service = null;
                handler.sendEmptyMessage(MSG_SHUTDOWN);
            }
        }
    };

    public McfContext(Context context) {
        this.context = context;
        this.service = null;
        this.eventListeners = new CopyOnWriteArraySet<>();
        this.casters = new CopyOnWriteArraySet<>();
        this.subscribers = new CopyOnWriteArraySet<>();
        this.bleAdapters = new CopyOnWriteArraySet<>();
    }

    /**
     * Double-checked locking: the context argument is used only when the instance is created, and
     * later callers get the existing instance whatever context they pass.
     */
    public static McfContext getInstance(Context context) {
        McfContext mcfContext = null;

        if (instance == null) {
            synchronized (McfContext.class) {
                if (instance == null) {
                    instance = new McfContext(context);
                }
            }
        }

        mcfContext = instance;
        return mcfContext;
    }

    /**
     * Every exception is logged and swallowed, since Context.unbindService throws
     * IllegalArgumentException when the connection is not registered and this is reached from
     * several teardown paths.
     */
    public void unbindConnection() {
        try {
            this.context.unbindService(this.serviceConnection);
            DLog.d(TAG, "unbind", "-");
        } catch(Exception e) {
            DLog.w(TAG, "unbind ", e.getMessage());
        }
    }

    /**
     * Leaves this object detached. It stops messaging and scans on each client rather than calling
     * closeInternal, clears all sets and resets the singleton, so any reference to the old
     * instance no longer reaches the service.
     */
    public void releaseInstance() {
        DLog.i(TAG, "releaseInstance", "-");
        this.service = null;
        this.eventListeners.clear();

        for (CasterClient client : this.casters) {
            client.closeMessaging();
        }
        this.casters.clear();

        for (SubscriberClient client : this.subscribers) {
            client.closeAllMessaging();
        }
        this.subscribers.clear();

        for (BleAdapterImpl bleAdapter : this.bleAdapters) {
            bleAdapter.stopAllScans();
        }
        this.bleAdapters.clear();

        instance = null;
    }

    /**
     * There are three outcomes: a null listener is rejected, an existing binder is reused, or a
     * new bind to the MCF server component is started.
     */
    public boolean bindService(EventListener eventListener) {
        // check event listener
        if (eventListener == null) {
            DLog.e(TAG, "bindService ", " listener is empty");
            return false;
        }

        // check binder
        if (this.service != null) {
            // When the binder already exists the listener is added, and its EVENT_CONNECTED is
            // posted through the handler, so it still arrives asynchronously on the main thread as
            // after a fresh bind.
            DLog.i(TAG, "bindService ", " already has binder");
            this.eventListeners.add(eventListener);
            this.handler.obtainMessage(MSG_CONNECT_TIMEOUT, eventListener).sendToTarget();
            return true;
        }

        // bind service
        Intent intent = new Intent("com.samsung.mcfserver.MCF");
        // An explicit component targets the server service directly, and the caller's package name
        // rides along as the Caller extra.
        intent.setComponent(new ComponentName("com.samsung.android.mcfserver", "com.samsung.android.mcfserver.McfService"));
        intent.putExtra("Caller", this.context.getPackageName());

        // set listener
        this.eventListeners.add(eventListener);

        // bind service
        boolean result = this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The listener was added before the bind call so an MSG_CONNECTED from this connection
        // reaches it. On failure it is taken back out so it does not keep a later unbindService
        // from releasing the connection.
        if (result) {
            DLog.i(TAG, "bindService ", "-");
        } else {
            this.eventListeners.remove(eventListener);
            DLog.w(TAG, "bindService ", " failed");
        }

        return result;
    }

    /**
     * Reference counting: with two bound adapters, the first call leaves one listener and returns
     * early, and the second call empties the set, unbinds and releases the instance.
     */
    public void unbindService(EventListener eventListener) {
        // remove listener
        this.eventListeners.remove(eventListener);

        // if clients are exists, can't unbind
        if (!this.eventListeners.isEmpty()) {
            DLog.w(TAG, "unbindService ", "not empty");
            return;
        }
        unbindConnection();
        releaseInstance();
    }

    public IMcfService getService() {
        return this.service;
    }

    /**
     * Linear scan that matches on both id and callback, so one id with two different callbacks
     * yields two separate clients.
     */
    public final SubscriberClient findSubscriber(int serviceID, SubscribeCallback callback) {
        for (SubscriberClient subscriber : this.subscribers) {
            if (subscriber.matches(serviceID, callback)) { // found exist object
                return subscriber;
            }
        }
        return null;
    }

    /**
     * Returns the existing client for the same id and callback. A new client whose open
     * result is not 0 is dropped and null is returned.
     */
    public McfSubscriber getSubscriber(int serviceID, SubscribeCallback callback) throws RemoteException {
        McfSubscriber subscriber;

        // check service
        if (this.service == null) {
            DLog.e(TAG, "getSubscriber ", "Invalid service!");
            return null;
        }

        // check exist subscriber
        subscriber = findSubscriber(serviceID, callback);
        if (subscriber != null) {
            DLog.e(TAG, "getSubscriber ", "return instance created " + serviceID);
            return subscriber;
        }

        // create new subscriber
        SubscriberClient newSubscriber = new SubscriberClient(this.context, serviceID, callback, this.service, statusListener);

        // open
        int openResult = newSubscriber.open();
        if (openResult != 0) {
            return null;
        }

        // keep list
        this.subscribers.add(newSubscriber);

        return newSubscriber;
    }

    public final BleAdapterImpl findBleAdapter(int serviceID, BleAdapterCallback callback) {
        for (BleAdapterImpl adapterImpl : this.bleAdapters) {
            if (adapterImpl.matches(serviceID, callback)) { // found exist object
                return adapterImpl;
            }
        }
        return null;
    }

    /**
     * Same reuse-or-open flow as getSubscriber. Both failure cases break out of the do-while to a
     * single error log and a null return, and a client whose open result is not 0 is never added
     * to the set.
     */
    public McfBleAdapter getBleAdapter(int serviceID, BleAdapterCallback callback) throws RemoteException {
        String infoMsg = null;

        do {
            // check service
            if (this.service == null) {
                infoMsg = "Invalid service!";
                break;
            }

            // check exist ble adapter
            McfBleAdapter bleAdapter = findBleAdapter(serviceID, callback);
            if (bleAdapter != null) {
                DLog.e(TAG, "getBleAdapter ", "return instance created " + callback.hashCode());
                return bleAdapter;
            }

            // create new bleAdapter
            BleAdapterImpl newBleAdapter = new BleAdapterImpl(this.context, serviceID, callback, this.service, statusListener);

            // open
            int openResult = newBleAdapter.open();
            if (openResult != 0) {
                infoMsg = "return instance created " + callback.hashCode();
                break;
            }

            // keep list
            this.bleAdapters.add(newBleAdapter);

            return newBleAdapter;
        } while (false);

        DLog.e(TAG, "getBleAdapter ", infoMsg);
        return null;
    }

    /**
     * Linear scan for a caster with the same service id and callback.
     */
    public final CasterClient findCaster(int serviceID, CasterCallback callback) {
        for (CasterClient casterClient : this.casters) {
            if (casterClient.matches(serviceID, callback)) { // found exist object
                return casterClient;
            }
        }
        return null;
    }

    /**
     * Same reuse-or-open flow for casters. A missing binder is logged after the do-while, while an
     * open result other than 0 returns null directly.
     */
    public McfCaster getCaster(int serviceID, CasterCallback callback) throws RemoteException {
        String infoMsg = null;

        do {
            // check service
            if (this.service == null) {
                infoMsg = "Invalid service!";
                break;
            }

            // check exist caster
            McfCaster caster = findCaster(serviceID, callback);
            if (caster != null) {
                DLog.e(TAG, "getCaster ", "return instance created " + serviceID);
                return caster;
            }

            // create new caster
            CasterClient newCaster = new CasterClient(this.context, serviceID, callback, this.service, statusListener);

            // open
            int openResult = newCaster.open();
            if (openResult != 0) {
                return null;
            }

            // keep list
            this.casters.add(newCaster);

            return newCaster;
        } while(false);

        DLog.e(TAG, "getCaster ", infoMsg);
        return null;
    }

    /**
     * Closes every client through closeInternal and empties each set. It is called on shutdown
     * before listeners are told and the instance is released.
     */
    public final void closeAll() {
        for (CasterClient client : this.casters) {
            client.closeInternal();
        }
        this.casters.clear();

        for (SubscriberClient subscriber : this.subscribers) {
            subscriber.closeInternal();
        }
        this.subscribers.clear();

        for (BleAdapterImpl bleAdapter : this.bleAdapters) {
            bleAdapter.closeInternal();
        }
        this.bleAdapters.clear();
    }

    /**
     * Every caster with the id is closed, since several callbacks may share one id. Matches are
     * gathered first and removed from the set after the loop.
     */
    public void closeCaster(int serviceID) throws RemoteException {
        // check exist caster
        List<CasterClient> removed = new ArrayList<>(3);
        for (CasterClient client : this.casters) {
            if (client.hasServiceId(serviceID)) { // found exist object
                // close for clear resource
                client.closeInternal();
                removed.add(client);
                DLog.d(TAG, "closeCaster ", client.toString());
            }
        }

        // remove list
        for (CasterClient caster : removed) {
            this.casters.remove(caster);
        }
    }

    /**
     * Same collect-then-remove pass as closeCaster, applied to subscriber clients with the given
     * id.
     */
    public void closeSubscriber(int serviceID) throws RemoteException {
        // check exist subscriber
        List<SubscriberClient> removed = new ArrayList<>(3);
        for (SubscriberClient client : this.subscribers) {
            if (client.hasServiceId(serviceID)) { // found exist object
                // close for clear resource
                client.closeInternal();
                removed.add(client);
                DLog.d(TAG, "closeSubscriber ", client.toString());
            }
        }

        // remove list
        for (SubscriberClient subscriber : removed) {
            this.subscribers.remove(subscriber);
        }
    }

    /**
     * Same collect-then-remove pass as closeCaster, applied to BLE adapter clients with the given
     * id.
     */
    public void closeBleAdapter(int serviceID) throws RemoteException {
        // check exist Ble Adapter
        List<BleAdapterImpl> removed = new ArrayList<>(3);
        for (BleAdapterImpl bleAdapter : this.bleAdapters) {
            if (bleAdapter.hasServiceId(serviceID)) { // found exist object
                // close for clear resource
                bleAdapter.closeInternal();
                removed.add(bleAdapter);
                DLog.i(TAG, "closeBleAdapter ", bleAdapter.toString());
            }
        }

        // remove list
        for (BleAdapterImpl bleAdapter : removed) {
            this.bleAdapters.remove(bleAdapter);
        }
    }

    /**
     * Returns true when the stored context lacks the permission; the callers reject a request on
     * true.
     */
    public boolean hasNoPermission(String permission) {
        return Utils.hasNoPermission(this.context, permission);
    }
}
