package app.oda.event2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.oda.lib.message.data.SubscriptionType;

import app.context.AppContext;
import app.log.LogUtils;
import app.sim.transfer.BindCallback;
import oda.dialog.OdaDialogManager;

/**
 * To provide access to the ODA D2D service
 */
public class OdaServiceManager {

    /**
     * Set once by getInstance and kept until the process ends; release clears its fields but not
     * the instance.
     */
    public static volatile OdaServiceManager instance;

    // OdaEventHandler
    public OdaEventHandler handler;
    // OdaTransferHandler
    public OdaTransferHandler notifier;
    // OdaDialogManager
    public OdaDialogManager serviceHelper;
    // IBinder
    public IBinder binder;
    // Intent
    public Intent serviceIntent;
    // Flag whether ODA service is bound.
    public boolean odaBound;
    // Flag whether any message is left unprocessed
    public boolean pending;

    // ServiceConnection
    public ServiceConnection serviceConnection;

    /**
     * Constructor of OdaServiceManager
     */
    public OdaServiceManager() {
        LogUtils.logInfo("ODA.OdaServiceManager", "create OdaServiceManager instance");
    }

    /**
     * Get singleton instance of OdaServiceManager
     */
    public static synchronized OdaServiceManager getInstance() {
        if (instance == null) {
            synchronized (OdaServiceManager.class) {
                if (instance == null) {
                    instance = new OdaServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * To bind the ODA service
     * @param callback receives the binder of the ODA service
     */
    public void bindService(final BindCallback callback) {
        // When already bound, the callback gets the cached binder at once. Otherwise it is called
        // later from onServiceConnected.
        if (odaBound) {
            callback.onBound(binder);
        } else {
            if (serviceConnection != null) {
                try {
                    AppContext.getContext().unbindService(serviceConnection);
                } catch (Exception e) {
                    LogUtils.logInfo("ODA.OdaServiceManager", "Unable to unbind Oda service : %s", e.toString());
                }
            }
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtils.logInfo("ODA.OdaServiceManager", "onOdaServiceDisconnected");
                    // binder is kept, but odaBound is now false, so the next bindService call
                    // binds again.
                    odaBound = false;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    odaBound = true;
                    LogUtils.logInfo("ODA.OdaServiceManager", "onServiceConnected");
                    binder = service;
                    callback.onBound(service);
                }

                @Override
                public void onBindingDied(ComponentName name) {
                    // Only logged; odaBound is left unchanged.
                    LogUtils.logInfo("ODA.OdaServiceManager", "onBindingDied");
                }
            };
            LogUtils.logInfo("ODA.OdaServiceManager", "bindOdaService");
            serviceIntent = new Intent()
                    .setClassName("com.samsung.oda.service", "com.samsung.oda.service.OdaService");
            LogUtils.logInfo("ODA.OdaServiceManager", "bindOdaService : %s", serviceIntent);
            // The service is started as well as bound, so it keeps running after unbinding until
            // release calls stopService.
            AppContext.getContext().startService(serviceIntent);
            AppContext.getContext().bindService(serviceIntent, serviceConnection, Context.BIND_IMPORTANT);
        }
    }

    /**
     * Get ODA dialog manager
     * @return ODA dialog manager
     */
    public OdaDialogManager getServiceHelper() {
        return serviceHelper;
    }

    /**
     * Get OdaEventHandler
     * @return OdaEventHandler instance
     */
    public OdaEventHandler getHandler() {
        return handler;
    }

    /**
     * Get OdaTransferHandler
     * @return OdaTransferHandler instance
     */
    public OdaTransferHandler getNotifier() {
        return notifier;
    }

    /**
     * Check the D2D subscription type
     * @return if D2D subscription is AKA or TEMP_TOKEN
     */
    public boolean isD2dTransferSubscription() {
        // getHandler is null before init and after release. init must run first.
        return getHandler().getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA
                || getHandler().getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN;
    }

    /**
     * Initialize ODA event handlers
     */
    public void init(Context context) {
        // Repeated calls keep the existing handler and notifier. The dialog manager is replaced
        // whenever its activity is not running, and the new one is passed to the handler.
        if (handler == null) {
            handler = new OdaEventHandler();
        }
        if (serviceHelper == null || !serviceHelper.isActivityRunning()) {
            serviceHelper = new OdaDialogManager(context);
            handler.setDialogManager(serviceHelper);
        }
        if (notifier == null) {
            notifier = new OdaTransferHandler(context);
        }
    }

    /**
     * Check whether ODA service is bounded
     */
    public boolean isOdaBound() {
        LogUtils.logInfo("ODA.OdaServiceManager", "isOdaBound : %s", odaBound);
        return odaBound;
    }

    /**
     * To get pending flag
     * @return Flag whether any message is left unprocessed
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * To release ODA resources
     */
    public void release() {
        try {
            if (handler != null) {
                // All queued messages are dropped first. Message 6073 is then placed at the front,
                // so it is handled before anything posted later.
                handler.removeCallbacksAndMessages(null);
                LogUtils.logInfo("ODA.OdaServiceManager", "release mIsOdaBound : %s", odaBound);
                if (odaBound) {
                    handler.sendMessageAtFrontOfQueue(handler.obtainMessage(6073));
                }
                if (serviceConnection != null) {
                    try {
                        // Stop and unbind failures are only logged. The fields below are still
                        // cleared.
                        AppContext.getContext().stopService(serviceIntent);
                        AppContext.getContext().unbindService(serviceConnection);
                    } catch (Exception e) {
                        LogUtils.logInfo("ODA.OdaServiceManager", "Unable to unbind Oda service : %s", e.toString());
                    }
                }
            }
            // Everything is reset even when the service was not bound. init and bindService must
            // run again before further use.
            serviceIntent = null;
            serviceConnection = null;
            odaBound = false;
            handler = null;
            serviceHelper = null;
            notifier = null;
            pending = false;
            binder = null;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaServiceManager", "release e : %s", e.toString());
        }
    }

    /**
     * To send pending message
     */
    public void sendPendingMessage() {
        // handler must be non-null, so init must have run. The pending flag is not cleared here.
        handler.obtainMessage(8001).sendToTarget();
    }

    /**
     * To set pending flag
     * @param pendingFlag whether any message is left unprocessed
     */
    public void setPending(boolean pendingFlag) {
        this.pending = pendingFlag;
    }

    private BindCallback onServiceConnected;

    /**
     * Binds the ODA service for the old-device plan on the lock screen; the binder goes to the
     * callback that setOnServiceConnected sets, whichever of the two comes first.
     */
    public void bindOdaOldService(Context context) {
        onServiceConnected = null;
        bindService(service -> {
            BindCallback callback = onServiceConnected;
            if (callback != null) {
                callback.onBound(service);
            }
        });
    }

    public void setOnServiceConnected(BindCallback callback) {
        onServiceConnected = callback;
        if (odaBound && binder != null && callback != null) {
            callback.onBound(binder);
        }
    }
}
