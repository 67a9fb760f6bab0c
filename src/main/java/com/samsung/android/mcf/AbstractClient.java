/*
 * Wraps an IMcfService binder for one client and turns scan, advertise and UWB ranging requests
 * into Messages tagged with the client id, all sent through sendMessage. Each start method wraps
 * the app's callback, stores the pair in a ConcurrentHashMap keyed by that callback, and puts the
 * wrapper's binder in the command Bundle. The matching stop method looks the wrapper up, removes
 * it and sends the same binder, so the service can tell which request to end. Several commands are
 * gated on the version code from Utils.getMcfVersionCode. clearService makes every later command
 * fail with -1.
 */
package com.samsung.android.mcf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Feature;
import com.samsung.android.mcf.common.MessageUtil;
import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.discovery.McfAdvertiseCallback;
import com.samsung.android.mcf.discovery.McfAdvertiseData;
import com.samsung.android.mcf.discovery.McfDeviceDiscoverCallback;
import com.samsung.android.mcf.discovery.McfScanData;
import com.samsung.android.mcf.discovery.wrapper.McfAdvertiseCallbackWrapper;
import com.samsung.android.mcf.discovery.wrapper.McfDeviceDiscoverCallbackWrapper;
import com.samsung.android.mcf.mcfwrapper.CallbackMonitor;
import com.samsung.android.mcf.ranging.McfUWBRangingCallback;
import com.samsung.android.mcf.ranging.McfUWBRangingConfig;
import com.samsung.android.mcf.ranging.rangingwrapper.McfUWBRangingCallbackWrapper;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractClient {
    /**
     * Thresholds compared with Utils.getMcfVersionCode: a feature is refused with
     * Feature.NOT_SUPPORTED or false when the installed code is below the one it needs, and
     * enableUwb is also refused at or above UWB_ASYNC_VERSION_CODE.
     */
    public static final long AOA_VERSION_CODE = 121327000;
    public static final long UWB_ASYNC_VERSION_CODE = 121324000;
    public static final long UWB_ENABLE_VERSION_CODE = 121009000;
    public static final long UWB_RESTRICT_VERSION_CODE = 121009000;
    /**
     * Reports a shutdown to statusListener, and returns true, only for type 2 with state 1 while
     * network type 1 is not enabled. Because of short-circuiting, the isNetworkEnabled round trip
     * runs only after type and state have already matched.
     */
    public final CallbackMonitor callbackMonitor = new CallbackMonitor() {
        public boolean onCatchMcfServiceStateChanged(int type, int state) {
            if (type != 2 || state != 1 || AbstractClient.this.isNetworkEnabled(1)) {
                return false;
            }
            AbstractClient.this.statusListener.onShutdown();
            return true;
        }
    };
    public final Context context;
    /**
     * In each of the three maps, an entry exists from just before its start command until its
     * stop, and is dropped again if the start command returns nonzero.
     */
    public final ConcurrentHashMap<McfAdvertiseCallback, McfAdvertiseCallbackWrapper> advertiseCallbacks;
    public final int clientId;
    public final String clientName;
    public final ConcurrentHashMap<McfDeviceDiscoverCallback, McfDeviceDiscoverCallbackWrapper> deviceDiscoverCallbacks;
    public final String logTag;
    public final ConcurrentHashMap<McfUWBRangingCallback, McfUWBRangingCallbackWrapper> rangingCallbacks;
    /**
     * Not final: clearService sets it to null, and from then on sendMessage returns -1 without
     * building a message.
     */
    public IMcfService service;
    public final StatusListener statusListener;

    public interface StatusListener {
        void onClosed(AbstractClient abstractClient);

        void onShutdown();
    }

    public abstract int open();

    public abstract void closeInternal();

    public AbstractClient(Context context, int clientId, String clientName, IMcfService service, StatusListener statusListener) {
        this.context = context;
        this.clientId = clientId;
        this.clientName = clientName;
        this.service = service;
        this.statusListener = statusListener;
        // Locale.US keeps the digits ASCII on any device locale; clientId 26 and name "Foo" give
        // "26_Foo".
        this.logTag = String.format(Locale.US, "%d_%s", new Object[]{Integer.valueOf(clientId), clientName});
        this.deviceDiscoverCallbacks = new ConcurrentHashMap();
        this.advertiseCallbacks = new ConcurrentHashMap();
        this.rangingCallbacks = new ConcurrentHashMap();
    }

    public void clearService() {
        this.service = null;
    }

    // The client id fills both the upper and the lower 16 bits.
    public int getServiceId(int type) {
        // With clientId 3 this gives (3 << 16) + 3 = 0x30003. Adding equals OR-ing the halves only
        // while clientId stays below 0x10000.
        if (type == 1) {
            return (this.clientId << 16) + this.clientId;
        }
        return -999;
    }

    /**
     * Type 1 puts clientId in the upper half and mask 1 ORs it into the lower half. With clientId
     * 3: (1,1) gives 0x30003, the same as getServiceId; (1,0) gives 0x30000; (0,1) gives 3; (0,0)
     * gives 0.
     */
    public int getCombinedServiceId(int type, int combinationMask) {
        int combinedSID = 0;
        if (type == 1) {
            combinedSID = this.clientId << 16;
        }
        if (combinationMask == 1) {
            return combinedSID | this.clientId;
        }
        return combinedSID;
    }

    public int getBleServiceId(boolean chinese, boolean random) {
        return Utils.getBleServiceId(this.clientId, chinese, random);
    }

    public int getClientId() {
        return this.clientId;
    }

    /**
     * Compares against the bare client id, so for clientId 3, hasServiceId(0x30003) is false.
     */
    public boolean hasServiceId(int targetId) {
        return this.clientId == targetId;
    }

    /**
     * Below AOA_VERSION_CODE the answer comes locally. Otherwise the service's reply is returned
     * unchanged, including -1 when there is no service or the call throws.
     */
    public int checkAoASupport() {
        long mcfVersionCode = Utils.getMcfVersionCode(this.context);
        if (mcfVersionCode < AOA_VERSION_CODE) {
            DLog.w(this.logTag, "checkAoASupport", "mcfVersionCode " + mcfVersionCode + " cannot support it");
            return Feature.NOT_SUPPORTED;
        }
        int ret = sendCommand(McfAdapter.INTERNAL_CMD_ID_CHECK_AOA_SUPPORT, null);
        DLog.i(this.logTag, "checkAoASupport", "ret : " + ret);
        return ret;
    }

    /**
     * Sends only when the version code lies in [UWB_ENABLE_VERSION_CODE, UWB_ASYNC_VERSION_CODE).
     * From the upper bound on, enableUwbAsync is the method that sends.
     */
    public int enableUwb() {
        long mcfVersionCode = Utils.getMcfVersionCode(this.context);
        if (mcfVersionCode < UWB_ENABLE_VERSION_CODE) {
            DLog.w(this.logTag, "enableUwb", "mcfVersionCode " + mcfVersionCode + " cannot support it");
            return Feature.NOT_SUPPORTED;
        } else if (mcfVersionCode >= UWB_ASYNC_VERSION_CODE) {
            DLog.w(this.logTag, "enableUwb", "mcfVersionCode " + mcfVersionCode + " cannot support it");
            return Feature.NOT_SUPPORTED;
        } else {
            int ret = sendCommand(McfAdapter.INTERNAL_CMD_ID_ENABLE_UWB, null);
            DLog.i(this.logTag, "enableUwb", "ret : " + ret);
            return ret;
        }
    }

    public int checkUwbRestrict() {
        long mcfVersionCode = Utils.getMcfVersionCode(this.context);
        if (mcfVersionCode < UWB_RESTRICT_VERSION_CODE) {
            DLog.w(this.logTag, "checkUwbRestrict", "mcfVersionCode " + mcfVersionCode + " cannot support it");
            return Feature.NOT_SUPPORTED;
        }
        int ret = sendCommand(McfAdapter.INTERNAL_CMD_ID_CHECK_UWB_RESTRICT, null);
        DLog.i(this.logTag, "checkUwbRestrict", "ret : " + ret);
        return ret;
    }

    /**
     * Only logs and passes this client to statusListener.onClosed; closeInternal is not called
     * here.
     */
    public void close() {
        DLog.i(this.logTag, "close", "");
        this.statusListener.onClosed(this);
    }

    /**
     * Returns the service's int reply, or -1 when service is null or internalCommand throws
     * RemoteException or NullPointerException. The failure is logged with the command number.
     */
    public int sendMessage(int command, int serviceId, Bundle param) {
        if (this.service == null) {
            DLog.w(this.logTag, "sendMessage", "Service is invalid");
            return -1;
        }
        int ret = -1;
        Message message = MessageUtil.makeMessage(this.clientId, command, serviceId, param);
        try {
            ret = this.service.internalCommand(message);
        } catch (RemoteException | NullPointerException e) {
            DLog.e(this.logTag, "sendMessage", "[ " + command + " ] " + e.getMessage());
        }
        return ret;
    }

    /**
     * -999 fills the service-id slot, the same value getServiceId gives for a type other than 1.
     */
    public int sendCommand(int command, Bundle param) {
        return sendMessage(command, -999, param);
    }

    /**
     * A null context counts as lacking permission, so this returns false and lacksPermission
     * returns true.
     */
    public boolean hasUwbPermission() {
        if (this.context == null) {
            DLog.w(this.logTag, "hasUWBPermission", "null mContext");
            return false;
        }
        return Utils.hasUWBPermission(this.context);
    }

    public boolean lacksPermission(String permission) {
        if (this.context == null) {
            DLog.w(this.logTag, "hasNoPermission", "null mContext");
            return true;
        }
        return Utils.hasNoPermission(this.context, permission);
    }

    /**
     * Posting to the main looper lets any thread call this, since a Toast has to be shown from a
     * Looper thread. Outside Utils.DEBUG it does nothing.
     */
    public void showDebugToast(String message) {
        if (Utils.DEBUG) {
            new Handler(Looper.getMainLooper()).post(() -> showToast(message));
        }
    }

    private void showToast(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * clientName "Foo", clientId 26 and method "open" give "Foo [#0x1a, open]".
     */
    public String formatLogTag(String method) {
        return String.format(Locale.US, "%s [#0x%s, %s]", new Object[]{this.clientName, Integer.toHexString(this.clientId), method});
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Sends command 5 with the network type in the service-id slot. Only a reply of 0 counts as
     * enabled, so a missing service (-1) reads as disabled.
     */
    public boolean isNetworkEnabled(int type) {
        boolean ret = sendMessage(5, type, null) == 0;
        DLog.i(this.logTag, "isNetworkEnabled", "type : " + type + " ret : " + ret);
        return ret;
    }

    /**
     * Drops every ranging entry without sending stop commands, when both states are 2 and network
     * type 2 is disabled.
     */
    public void onStateChanged(int curState, int prevState) {
        if (curState == 2 && prevState == 2 && !isNetworkEnabled(2)) {
            this.rangingCallbacks.clear();
            DLog.i(this.logTag, "checkStateClearAllUWBRangingCallback", "CallbackMap - cleared");
        }
    }

    /**
     * A callback already in the map is rejected with -1 and nothing is sent. On a nonzero reply
     * the entry is removed, so the same callback can try again.
     */
    public int startScan(int network, McfScanData scanData, McfDeviceDiscoverCallback callback) {
        if (this.deviceDiscoverCallbacks.get(callback) != null) {
            DLog.w(this.logTag, "startScan", "Ignore - already started");
            return -1;
        }
        DLog.i(this.logTag, "startScan", "");
        McfDeviceDiscoverCallbackWrapper wrapper = new McfDeviceDiscoverCallbackWrapper(callback);
        this.deviceDiscoverCallbacks.putIfAbsent(callback, wrapper);
        Bundle param = scanData.getBundle();
        param.putBinder("deviceCallback", wrapper.asBinder());
        int ret = sendCommand(network, param);
        if (ret != 0) {
            this.deviceDiscoverCallbacks.remove(callback);
        }
        return ret;
    }

    /**
     * The entry is removed before sending, so a failed stop still forgets the callback, and a
     * second stop returns -1.
     */
    public int stopScan(int network, McfDeviceDiscoverCallback callback) {
        McfDeviceDiscoverCallbackWrapper wrapper = this.deviceDiscoverCallbacks.get(callback);
        if (wrapper == null) {
            DLog.w(this.logTag, "stopScan", "Ignore - not start");
            return -1;
        }
        DLog.i(this.logTag, "stopScan", "");
        this.deviceDiscoverCallbacks.remove(callback);
        Bundle param = new Bundle();
        param.putBinder("deviceCallback", wrapper.asBinder());
        int ret = sendCommand(network, param);
        return ret;
    }

    /**
     * ConcurrentHashMap's key iterator is weakly consistent, so stopScan can remove entries during
     * the loop without ConcurrentModificationException. clear then drops anything added meanwhile.
     */
    public void stopAllScan(int network) {
        for (McfDeviceDiscoverCallback callback : this.deviceDiscoverCallbacks.keySet()) {
            stopScan(network, callback);
        }
        this.deviceDiscoverCallbacks.clear();
    }

    public McfDeviceDiscoverCallbackWrapper getDeviceDiscoverWrapper(McfDeviceDiscoverCallback callback) {
        return this.deviceDiscoverCallbacks.get(callback);
    }

    /**
     * putIfAbsent keeps an existing wrapper, so a second put for the same callback changes
     * nothing.
     */
    public void putDeviceDiscoverWrapper(McfDeviceDiscoverCallback callback, McfDeviceDiscoverCallbackWrapper wrapper) {
        this.deviceDiscoverCallbacks.putIfAbsent(callback, wrapper);
    }

    public void removeDeviceDiscoverCallback(McfDeviceDiscoverCallback callback) {
        this.deviceDiscoverCallbacks.remove(callback);
    }

    /**
     * Follows the same register, send and roll-back-on-failure steps as startScan, under the
     * "advertiseCallback" key.
     */
    public int startAdvertise(int network, McfAdvertiseData advertiseData, McfAdvertiseCallback callback) {
        if (this.advertiseCallbacks.get(callback) != null) {
            DLog.w(this.logTag, "startAdvertise", "Ignore - already started");
            return -1;
        }
        // A timeout of 0 or above 3600000 only triggers the debug toast; the advertise still goes
        // ahead with that value.
        if (Utils.DEBUG && (advertiseData.getTimeout() > 3600000 || advertiseData.getTimeout() == 0)) {
            showDebugToast("Advertise-Timeout is set too long, please check it again");
        }
        DLog.i(this.logTag, "startAdvertise", "");
        McfAdvertiseCallbackWrapper wrapper = new McfAdvertiseCallbackWrapper(callback);
        this.advertiseCallbacks.putIfAbsent(callback, wrapper);
        Bundle param = advertiseData.getBundle();
        param.putBinder("advertiseCallback", wrapper.asBinder());
        int ret = sendCommand(network, param);
        if (ret != 0) {
            this.advertiseCallbacks.remove(callback);
        }
        return ret;
    }

    public int stopAdvertise(int network, McfAdvertiseCallback callback) {
        McfAdvertiseCallbackWrapper wrapper = this.advertiseCallbacks.get(callback);
        if (wrapper == null) {
            DLog.w(this.logTag, "stopAdvertise", "Ignore - not start");
            return -1;
        }
        DLog.i(this.logTag, "stopAdvertise", "");
        this.advertiseCallbacks.remove(callback);
        Bundle param = new Bundle();
        param.putBinder("advertiseCallback", wrapper.asBinder());
        return sendCommand(network, param);
    }

    public void stopAllAdvertise(int network) {
        for (McfAdvertiseCallback callback : this.advertiseCallbacks.keySet()) {
            stopAdvertise(network, callback);
        }
        this.advertiseCallbacks.clear();
    }

    public McfUWBRangingCallbackWrapper getRangingWrapper(McfUWBRangingCallback callback) {
        return this.rangingCallbacks.get(callback);
    }

    /**
     * Checks run in order: UWB permission, feature support, network type 2 enabled, then duplicate
     * callback; each returns false without sending. It returns true only when the service replies
     * 0.
     */
    public boolean startUWBRanging(int network, McfUWBRangingCallback callback, McfUWBRangingConfig config, boolean debugLogging) {
        boolean ret = false;
        if (!hasUwbPermission()) {
            DLog.e(this.logTag, "startUWBRanging", "Need to check permission");
            return false;
        } else if (!Feature.supportUWBRanging("startUWBRanging") || !isNetworkEnabled(2)) {
            return false;
        } else {
            if (this.rangingCallbacks.get(callback) != null) {
                DLog.w(this.logTag, "startUWBRanging", "Ignore - already started");
                return false;
            }
            DLog.i(this.logTag, "startUWBRanging", "");
            // The wrapper keeps the config's BLE service id, which stopUWBRanging and
            // setAntennaPairSelection later send as "serviceID".
            McfUWBRangingCallbackWrapper wrapper = new McfUWBRangingCallbackWrapper(callback, config.getBleSID());
            this.rangingCallbacks.putIfAbsent(callback, wrapper);
            Bundle param = config.getBundle();
            param.putBinder("rangingCallback", wrapper.asBinder());
            // The debugLogging argument travels to the service under the "needOpenUwbSession" key.
            param.putBoolean("needOpenUwbSession", debugLogging);
            int res = sendCommand(network, param);
            if (res != 0) {
                this.rangingCallbacks.remove(callback);
            }
            if (res == 0) {
                ret = true;
            }
            return ret;
        }
    }

    /**
     * Sends a Bundle whose "rangingCallback" binder is null, and reports true only for a reply of
     * 0.
     */
    public boolean enableUwbAsync(int network) {
        long mcfVersionCode = Utils.getMcfVersionCode(this.context);
        if (mcfVersionCode < UWB_ASYNC_VERSION_CODE) {
            DLog.w(this.logTag, "enableUwbAsync", "mcfVersionCode " + mcfVersionCode + " cannot support it");
            return false;
        }
        Bundle param = new Bundle();
        param.putBinder("rangingCallback", null);
        int ret = sendCommand(network, param);
        DLog.i(this.logTag, "enableUwbAsync", "ret : " + ret);
        return ret == 0;
    }

    /**
     * The feature and network checks come before the map lookup, so while network type 2 is
     * disabled this returns false and leaves the entry in place.
     */
    public boolean stopUWBRanging(int network, McfUWBRangingCallback callback) {
        boolean ret = false;
        if (!Feature.supportUWBRanging("stopUWBRanging") || !isNetworkEnabled(2)) {
            return false;
        }
        McfUWBRangingCallbackWrapper wrapper = this.rangingCallbacks.get(callback);
        if (wrapper == null) {
            DLog.w(this.logTag, "stopUWBRanging", "Ignore - not started");
            return false;
        }
        DLog.i(this.logTag, "stopUWBRanging", "");
        this.rangingCallbacks.remove(callback);
        Bundle param = new Bundle();
        param.putInt("serviceID", wrapper.getBleSID());
        param.putBinder("rangingCallback", wrapper.asBinder());
        if (sendCommand(network, param) == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Only selections 0, 1 and 2 are sent; 3 or -1 returns false. The ranging entry stays in the
     * map either way.
     */
    public boolean setAntennaPairSelection(int network, McfUWBRangingCallback callback, int selection, String address) {
        boolean ret = false;
        if (!Feature.supportUWBRanging("setAntennaPairSelection") || !isNetworkEnabled(2)) {
            return false;
        }
        if (selection < 0 || selection > 2) {
            DLog.e(this.logTag, "setAntennaPairSelection", "Invalid antennaPairSelection = " + selection);
            return false;
        }
        McfUWBRangingCallbackWrapper wrapper = this.rangingCallbacks.get(callback);
        if (wrapper == null) {
            DLog.w(this.logTag, "setAntennaPairSelection", "Ignore - not started");
            return false;
        }
        DLog.i(this.logTag, "setAntennaPairSelection", "");
        Bundle param = new Bundle();
        param.putInt("serviceID", wrapper.getBleSID());
        param.putBinder("rangingCallback", wrapper.asBinder());
        param.putInt("rangingAntennaPairSelection", selection);
        param.putString("deviceAddr", address);
        if (sendCommand(network, param) == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Entries that stopUWBRanging skips, such as those left while network type 2 is disabled, are
     * still dropped by the final clear.
     */
    public void stopAllUwbRanging(int network) {
        Iterator<McfUWBRangingCallback> it = this.rangingCallbacks.keySet().iterator();
        while (it.hasNext()) {
            stopUWBRanging(network, it.next());
        }
        this.rangingCallbacks.clear();
    }
}
