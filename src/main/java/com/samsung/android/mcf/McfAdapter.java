/*
 * Checks device support and the server version, binds to the MCF service through the shared
 * McfContext, and hands out caster, subscriber and BLE adapter sessions keyed by an integer
 * service id. The static bindService builds an adapter and registers its private event listener
 * with McfContext. The adapter reaches the caller only through
 * McfAdapterListener.onServiceConnected. The session getters return null until a binder exists,
 * because McfContext checks its service first. Each successful get records the service id in one
 * of three sets, each close removes it, and unbindService closes every recorded id before
 * releasing the binder.
 */
package com.samsung.android.mcf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.UserHandle;

import com.samsung.android.mcf.ble.BleAdapterCallback;
import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Feature;
import com.samsung.android.mcf.common.Utils;

import java.util.concurrent.CopyOnWriteArraySet;

/** MCF Adapter (McfAdapter.java)
 */
public class McfAdapter {
    /**
     * Command ids are grouped by range: 1 to 10 for general commands, the 100s for subscriber
     * (SUB) commands, the 200s for caster (CST) commands and the 400s for BLE commands, with 500
     * as the last mark.
     */
    public static final int INTERNAL_CMD_ID_REGISTER_CASTER_CALLBACK                       = 1;
    public static final int INTERNAL_CMD_ID_UNREGISTER_CASTER_CALLBACK                     = 2;
    public static final int INTERNAL_CMD_ID_REGISTER_SUBSCRIBE_CALLBACK                     = 3;
    public static final int INTERNAL_CMD_ID_UNREGISTER_SUBSCRIBE_CALLBACK                   = 4;
    public static final int INTERNAL_CMD_ID_IS_NETWORK_ENABLED                              = 5;
    public static final int INTERNAL_CMD_ID_REGISTER_BLEADAPTER_CALLBACK                    = 6;
    public static final int INTERNAL_CMD_ID_UNREGISTER_BLEADAPTER_CALLBACK                  = 7;
    public static final int INTERNAL_CMD_ID_ENABLE_UWB                                      = 8;
    public static final int INTERNAL_CMD_ID_CHECK_UWB_RESTRICT                              = 9;
    public static final int INTERNAL_CMD_ID_CHECK_AOA_SUPPORT                               = 10;
    public static final int INTERNAL_CMD_ID_SUB_START_BACKGROUND_DISCOVERY                 = 100;
    public static final int INTERNAL_CMD_ID_SUB_STOP_BACKGROUND_DISCOVERY                  = 101;
    public static final int INTERNAL_CMD_ID_SUB_START_DISCOVERY                            = 102;
    public static final int INTERNAL_CMD_ID_SUB_STOP_DISCOVERY                             = 103;
    public static final int INTERNAL_CMD_ID_SUB_STOP_DISCOVERY_WITH_FLUSH                  = 104;
    public static final int INTERNAL_CMD_ID_SUB_START_HANDOVER                             = 106;
    public static final int INTERNAL_CMD_ID_SUB_STOP_HANDOVER                              = 107;
    public static final int INTERNAL_CMD_ID_SUB_START_ADVERTISE                            = 108;
    /**
     * The PILOT aliases reuse 108 and 109, so code that switches on the id sees pilot advertise
     * and plain advertise as the same command.
     */
    public static final int INTERNAL_CMD_ID_SUB_START_PILOT_ADVERTISE                      = INTERNAL_CMD_ID_SUB_START_ADVERTISE;
    public static final int INTERNAL_CMD_ID_SUB_STOP_ADVERTISE                             = 109;
    public static final int INTERNAL_CMD_ID_SUB_STOP_PILOT_ADVERTISE                       = INTERNAL_CMD_ID_SUB_STOP_ADVERTISE;
    public static final int INTERNAL_CMD_ID_SUB_SWITCH_HANDOVER                            = 111;
    /**
     * Values are not in declaration order here: 110 is declared after 111.
     */
    public static final int INTERNAL_CMD_ID_SUB_FLUSH_BACKGROUND_DISCOVERY                 = 110;
    public static final int INTERNAL_CMD_ID_SUB_KEEP_DISCOVERED_DEVICE                      = 112;
    public static final int INTERNAL_CMD_ID_SUB_START_UWB_RANGING                          = 120;
    public static final int INTERNAL_CMD_ID_SUB_STOP_UWB_RANGING                           = 121;
    public static final int INTERNAL_CMD_ID_SUB_SET_ANTENNA_PAIR_SELECTION                 = 122;
    public static final int INTERNAL_CMD_ID_SUB_RANGING_UWB_PARAM                          = 123;
    public static final int INTERNAL_CMD_ID_SUB_SEND_MSG                                   = 124;
    public static final int INTERNAL_CMD_ID_SUB_OPEN_MSG_CLIENT                            = 125;
    public static final int INTERNAL_CMD_ID_SUB_CLOSE_MSG_CLIENT                           = 126;
    public static final int INTERNAL_CMD_ID_SUB_GET_MSG_RSSI                               = 127;
    /**
     * 100 + 28 gives 128, one past SUB_GET_MSG_RSSI (127).
     */
    public static final int INTERNAL_CMD_ID_SUB_ENABLE_UWB_ASYNC                           = INTERNAL_CMD_ID_SUB_START_BACKGROUND_DISCOVERY + 28;
    public static final int INTERNAL_CMD_ID_CST_START_ADVERTISE                            = 200;
    public static final int INTERNAL_CMD_ID_CST_STOP_ADVERTISE                             = 201;
    public static final int INTERNAL_CMD_ID_CST_REGISTER_PILOT_SCAN                        = 203;
    public static final int INTERNAL_CMD_ID_CST_UNREGISTER_PILOT_SCAN                      = 204;
    public static final int INTERNAL_CMD_ID_CST_SEND_HANDOVER_RESPONSE                     = 205;
    public static final int INTERNAL_CMD_ID_CST_STOP_HANDOVER                              = 206;
    public static final int INTERNAL_CMD_ID_CST_SET_ACCESS_PERMISSION                      = 207;
    public static final int INTERNAL_CMD_ID_CST_SEND_HANDOVER_RESPONSE_WITHOUT_CONTENTS    = 208;
    public static final int INTERNAL_CMD_ID_CST_SET_THRESHOLD                              = 209;
    public static final int INTERNAL_CMD_ID_CST_UPDATE_PILOT_SCAN_CONTENTS                 = 210;
    public static final int INTERNAL_CMD_ID_CST_START_SCAN                                 = 211;
    public static final int INTERNAL_CMD_ID_CST_STOP_SCAN                                  = 212;
    public static final int INTERNAL_CMD_ID_CST_START_UWB_RANGING                          = 213;
    public static final int INTERNAL_CMD_ID_CST_STOP_UWB_RANGING                           = 214;
    public static final int INTERNAL_CMD_ID_CST_CONFIRM_UWB_RANGING                        = 215;
    public static final int INTERNAL_CMD_ID_CST_SET_ANTENNA_PAIR_SELECTION                 = 216;
    public static final int INTERNAL_CMD_ID_CST_OPEN_MSG_SERVER                            = 217;
    public static final int INTERNAL_CMD_ID_CST_CLOSE_MSG_SERVER                           = 218;
    public static final int INTERNAL_CMD_ID_CST_SEND_MSG_RESPONSE                          = 219;
    /**
     * 200 + 20 gives 220, one past CST_SEND_MSG_RESPONSE (219).
     */
    public static final int INTERNAL_CMD_ID_CST_ENABLE_UWB_ASYNC                           = INTERNAL_CMD_ID_CST_START_ADVERTISE + 20;
    public static final int INTERNAL_CMD_BLE_START_ADVERTISE                               = 400;
    public static final int INTERNAL_CMD_BLE_STOP_ADVERTISE                                = 401;
    public static final int INTERNAL_CMD_BLE_START_SCAN                                    = 402;
    public static final int INTERNAL_CMD_BLE_STOP_SCAN                                     = 403;
    public static final int INTERNAL_CMD_ID_LAST                                     = 500;

    /**
     * Reply codes for a handover request: 0 rejects and 1 accepts.
     */
    public static final int HANDOVER_RESPONSE_REJECT = 0;
    public static final int HANDOVER_RESPONSE_ACCEPT = 1;

    public static final int STATUS_SUCCESS = 0x00;
    public static final int STATUS_FAILURE = 0x01;

    /**
     * This is the process-wide McfContext obtained in the static bindService, so every adapter
     * shares one binder and one client list.
     */
    private final McfContext mContext;
    /**
     * May be null; every forward in mEventListener checks it before calling.
     */
    private final McfAdapterListener mListener;

    /**
     * These hold service ids, not client objects, so getting the same id twice records it once.
     * Copy-on-write lets unbindService iterate a snapshot while other threads add or remove ids.
     */
    private final CopyOnWriteArraySet<Integer> mMcfCasters;
    private final CopyOnWriteArraySet<Integer> mMcfSubscribers;
    private final CopyOnWriteArraySet<Integer> mMcfBleAdapters;

    private final static String TAG = "McfAdapter";

    public interface McfAdapterListener {
        void onServiceConnected(McfAdapter adapter);
        void onServiceRemoteException();
        void onServiceDisconnected();
    }

    /**
     * Private, so an adapter is created only by the static bindService.
     */
    private McfAdapter(McfContext context, McfAdapterListener listener, UserHandle user) {
        DLog.i(TAG, "McfAdapter", "-");
        mContext = context;
        mListener = listener;

        mMcfCasters = new CopyOnWriteArraySet<>();
        mMcfSubscribers = new CopyOnWriteArraySet<>();
        mMcfBleAdapters = new CopyOnWriteArraySet<>();
    }

    /**
     * Checks run in order: context, then all three Bluetooth runtime permissions, then callback,
     * and only then is McfContext asked. Any failure returns null instead of throwing.
     * RemoteException can still come out of opening a new client. McfContext returns the existing
     * caster for the same id and callback, so a repeated call hands back that object.
     */
    public McfCaster getCaster(int serviceId, CasterCallback callback) throws RemoteException {
        if (mContext == null) {
            DLog.w(TAG, "getCaster", "null mContext");
            return null;
        }
        // hasNoPermission is true when a permission is missing, so lacking any one of the three
        // rejects the call.
        if (mContext.hasNoPermission("android.permission.BLUETOOTH_ADVERTISE") || mContext.hasNoPermission("android.permission.BLUETOOTH_SCAN")
                || mContext.hasNoPermission("android.permission.BLUETOOTH_CONNECT")) {
            DLog.e(TAG, "getCaster","Need BLUETOOTH_ADVERTISE, BLUETOOTH_SCAN, and BLUETOOTH_CONNECT permission");
            return null;
        }
        if (callback == null) {
            DLog.w(TAG, "getCaster", "(#0x" + Integer.toHexString(serviceId) + ") invalid callback");
            return null;
        }

        McfCaster caster = mContext.getCaster(serviceId, callback);
        if (caster == null) {
            DLog.w(TAG, "getCaster", "(#0x" + Integer.toHexString(serviceId) + ") is failed");
            return null;
        }
        DLog.i(TAG, "getCaster ", ": " + caster.toString());
        // The id is recorded only after a client was returned, so unbindService later closes only
        // ids that were actually opened.
        mMcfCasters.add(serviceId);
        return caster;
    }

    /**
     * Follows the same check order and null-on-failure rule as getCaster, for subscriber sessions.
     */
    public McfSubscriber getSubscriber(int serviceId, SubscribeCallback callback) throws RemoteException {
        if (mContext == null) {
            DLog.w(TAG, "getSubscriber", "null mContext");
            return null;
        }
        if (mContext.hasNoPermission("android.permission.BLUETOOTH_ADVERTISE") || mContext.hasNoPermission("android.permission.BLUETOOTH_SCAN")
                || mContext.hasNoPermission("android.permission.BLUETOOTH_CONNECT")) {
            DLog.e(TAG, "getSubscriber", "Need BLUETOOTH_ADVERTISE, BLUETOOTH_SCAN, and BLUETOOTH_CONNECT permission");
            return null;
        }
        if (callback == null) {
            DLog.w(TAG, "getSubscriber", "(#0x" + Integer.toHexString(serviceId) + ") : invalid callback");
            return null;
        }

        McfSubscriber subscriber = mContext.getSubscriber(serviceId, callback);
        if (subscriber == null) {
            DLog.w(TAG, "getSubscriber", "(#0x" + Integer.toHexString(serviceId) + ") : failed");
            return null;
        }

        DLog.i(TAG, "getSubscriber ", ": " + subscriber.toString());
        mMcfSubscribers.add(serviceId);
        return subscriber;
    }

    /**
     * Only the callback is checked here before delegating. A missing binder still yields null,
     * because McfContext tests its service first.
     */
    public McfBleAdapter getBleAdapter(int serviceId, BleAdapterCallback callback) throws RemoteException {
        if (callback == null) {
            DLog.w(TAG, "getBleAdapter", "(#0x" + Integer.toHexString(serviceId) + ") :invalid callback");
            return null;
        }

        McfBleAdapter adapter = mContext.getBleAdapter(serviceId, callback);
        if (adapter == null) {
            DLog.w(TAG, "getBleAdapter", "(#0x" + Integer.toHexString(serviceId) + ") is failed");
            return null;
        }

        DLog.i(TAG, "getBleAdapter ", " " + adapter.toString());
        mMcfBleAdapters.add(serviceId);

        return adapter;
    }

    /**
     * The id is dropped locally first. McfContext then closes every caster client with that id,
     * and an unknown id does nothing on either side.
     */
    public void closeCaster(int serviceId) throws RemoteException {
        DLog.i(TAG, "closeCaster", "(#0x" + Integer.toHexString(serviceId) + ")");
        mMcfCasters.remove(serviceId);
        mContext.closeCaster(serviceId);
    }

    public void closeSubscriber(int serviceId) throws RemoteException {
        DLog.i(TAG, "closeSubscriber", "(#0x" + Integer.toHexString(serviceId) + ")");
        mMcfSubscribers.remove(serviceId);
        mContext.closeSubscriber(serviceId);
    }

    public void closeBleAdapter(int serviceId) throws RemoteException {
        DLog.i(TAG, "closeBleAdapter", "(#0x" + Integer.toHexString(serviceId) + ")");
        mMcfBleAdapters.remove(serviceId);
        mContext.closeBleAdapter(serviceId);
    }

    /**
     * Returns the current binder interface, or null while disconnected or after the context was
     * released.
     */
    public IMcfService getService() {
        return mContext.getService();
    }

    /**
     * Returns false only when McfContext rejects the listener or the platform bind fails; it
     * returns true at once if a binder already exists.
     */
    private boolean bindService() {
        return mContext.bindService(mEventListener);
    }

    /**
     * Closes BLE adapters, then subscribers, then casters. A RemoteException for one id is logged
     * and the loop continues, so the remaining ids still close. Each set is cleared after its
     * loop. The final call removes only this adapter's listener, and McfContext releases the
     * binding only if no other listener remains. The method always returns true.
     */
    public boolean unbindService() {
        // Close all sessions
        for (int serviceId : mMcfBleAdapters) {
            try {
                mContext.closeBleAdapter(serviceId);
            } catch (RemoteException e) {
                DLog.e(TAG, "-", e.getMessage());
            }
        }
        mMcfBleAdapters.clear();

        for (int serviceId : mMcfSubscribers) {
            try {
                mContext.closeSubscriber(serviceId);
            } catch (RemoteException e) {
                DLog.e(TAG, "-", e.getMessage());
            }
        }
        mMcfSubscribers.clear();

        for (int serviceId : mMcfCasters) {
            try {
                mContext.closeCaster(serviceId);
            } catch (RemoteException e) {
                DLog.e(TAG, "-", e.getMessage());
            }
        }
        mMcfCasters.clear();

        // release binder
        mContext.unbindService(mEventListener);
        return true;
    }

    /**
     * Maps McfContext events onto McfAdapterListener calls. It runs on the main thread, because
     * McfContext dispatches from a main-looper handler. Unknown event codes are ignored.
     */
    private final McfContext.EventListener mEventListener = new McfContext.EventListener() {
        @Override
        public void onUpdateEvent(int event) {
            switch (event) {
                // This is the only path by which the caller receives the adapter built in the
                // static bindService, both after a fresh bind and when joining an existing
                // connection.
                case McfContext.EVENT_CONNECTED:
                    if (mListener != null) {
                        mListener.onServiceConnected(McfAdapter.this);
                    }
                    break;

                case McfContext.EVENT_DISCONNECTED:
                    if (mListener != null) {
                        mListener.onServiceDisconnected();
                    }
                    break;

                case McfContext.EVENT_REMOTE_EXCEPTION:
                    if (mListener != null) {
                        mListener.onServiceRemoteException();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     *
     * @param context The Application context managed for MCF services
     * @param listener The listener to be informed event status of MCF service connection / disconnection
     * @return True if the service prepare is OK.
     *           false if service is not ready.
     */
    public static boolean bindService(Context context, McfAdapterListener listener) {
        // Returns false without binding when the MCF feature or Bluetooth is absent, or when the
        // installed server's version code is below the required minimum. True only means the bind
        // request was accepted; the adapter arrives later through onServiceConnected.
        String errStr;

        // check MCF supports
        if (!Feature.isMcfFeatureEnabled() || !Feature.isBluetoothSupported()) {
            errStr = "this model does not support MCF. can't bind service";
            DLog.e(TAG, "bindService ", errStr);
            return false;
        }

        // check MCF server version
        if (Utils.getMcfVersionCode(context) < 100100064L) {
            errStr = " **FAIL ** need new MCF server...";
            DLog.e(TAG, "bindService ", errStr);
            return false;
        }

        // The app name is set for DLog before the context is created, so later log lines carry it.
        DLog.setAppName(context.getApplicationInfo().packageName);
        // The application context is passed because the McfContext singleton is static and keeps
        // the context it was first created with.
        McfContext mcfContext = McfContext.getInstance(context.getApplicationContext());
        // Each call makes a new adapter with its own listener, but all of them share the one
        // McfContext and its binder.
        McfAdapter adapter = new McfAdapter(mcfContext, listener, null);
        return adapter.bindService();
    }

    /**
     *
     * @return version code of this SDK
     */
    public static int getSDKVersionCode() {
        return 1213040;
    }

    /**
     *
     * @param context The Application context managed for MCF services
     * @return 64bit version code such 100100000 of MCF service,
     *           -1 if the service package is not found
     */
    public static long getServiceVersionCode(Context context) {
        // -1 is kept as the value for a missing server package.
        long vNum = -1;

        PackageManager packageManager = context.getPackageManager();
        try {
            // Reads the long version code of the MCF server package. NameNotFoundException means
            // it is not installed, and the method returns -1.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.samsung.android.mcfserver", PackageManager.GET_META_DATA);
            vNum = packageInfo.getLongVersionCode();
            DLog.i(TAG, "getServiceVersionCode ", "- " + vNum);
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e(TAG, "getServiceVersionCode", " - " + e.toString());
            return -1;
        }

        return vNum;
    }

    /**
     *
     * @return True if this device support a inner Service of MCF,
     *           false if this device do not support MCF
     */
    public static boolean isSupported() {
        // Checks only the MCF feature flag; unlike bindService, it does not also require Bluetooth
        // support.
        return Feature.isMcfFeatureEnabled();
    }

    /**
     *
     * @param context The Application context managed for MCF services
     * @return True if this device has a UWB Module,
     *           false if this device do not have a UWB Module
     */
    public static boolean hasUWB(Context context) {
        // Delegates the UWB hardware check to Utils using the given context.
        return Utils.hasUWB(context);
    }
}
