/*
 * Implements the subscriber role on top of AbstractClient. Each call checks local maps or fields,
 * builds a Bundle with the matching wrapper's binder, and passes it to sendCommand or sendMessage;
 * 0 means success. Unlike the caster side, it can hold many messaging clients and many kept-device
 * requests at once, each keyed by the app's callback in a ConcurrentHashMap. open() registers
 * callbackWrapper. closeInternal() stops scan, advertise and ranging, clears kept devices and
 * handover, closes every messaging client, and only then unregisters the callback and calls
 * clearService().
 */
package com.samsung.android.mcf;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Feature;
import com.samsung.android.mcf.common.McfSdkFeature;
import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.discovery.IMcfDeviceDiscoverCallback;
import com.samsung.android.mcf.discovery.KeepDeviceCallback;
import com.samsung.android.mcf.discovery.McfAdvertiseCallback;
import com.samsung.android.mcf.discovery.McfAdvertiseData;
import com.samsung.android.mcf.discovery.McfDeviceDiscoverCallback;
import com.samsung.android.mcf.discovery.McfScanData;
import com.samsung.android.mcf.discovery.wrapper.KeepDeviceCallbackWrapper;
import com.samsung.android.mcf.handover.McfHandoverCallback;
import com.samsung.android.mcf.handover.McfHandoverData;
import com.samsung.android.mcf.mcfwrapper.SubscriberCallbackWrapper;
import com.samsung.android.mcf.messaging.McfMessage;
import com.samsung.android.mcf.messaging.McfMessageCallback;
import com.samsung.android.mcf.messaging.wrapper.McfMessageCallbackWrapper;
import com.samsung.android.mcf.ranging.McfUWBRangingCallback;
import com.samsung.android.mcf.ranging.McfUWBRangingConfig;
import com.samsung.android.mcf.ranging.rangingwrapper.McfUWBRangingCallbackWrapper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriberClient extends AbstractClient implements McfSubscriber {
    /**
     * Wraps the app's SubscribeCallback. open() registers its binder and closeInternal()
     * unregisters it, and it holds the single handover callback.
     */
    public final SubscriberCallbackWrapper callbackWrapper;
    /**
     * One wrapper per KeepDeviceCallback. An entry means a keep request is outstanding for that
     * callback, and a release needs that entry.
     */
    public final ConcurrentHashMap<KeepDeviceCallback, KeepDeviceCallbackWrapper> keepDeviceWrappers;
    /**
     * One wrapper per messaging-client callback. sendMessage, getMessagingDeviceRssi and
     * closeMessagingClient all require the callback to be a key here.
     */
    public final ConcurrentHashMap<McfMessageCallback, McfMessageCallbackWrapper> messagingWrappers;

    /**
     * Create a new object with an SDK version and callback method.
     *
     * @param context context
     * @param sdkVersion SDK version
     * @param callback callback method
     */
    public SubscriberClient(Context context, int sdkVersion, SubscribeCallback callback, IMcfService binder, StatusListener listener) {
        super(context, sdkVersion, "McfSubscriberImpl", binder, listener);
        // The wrapper reports state changes to callbackMonitor and status codes to relayStatus, as
        // on the caster side.
        callbackWrapper = new SubscriberCallbackWrapper(callback, callbackMonitor::onCatchMcfServiceStateChanged, this::relayStatus);
        keepDeviceWrappers = new ConcurrentHashMap<>();
        messagingWrappers = new ConcurrentHashMap<>(8);
    }

    @Override
    public String toString() {
        return formatLogTag(callbackWrapper.toString());
    }

    /**
     * Check whether the callback belongs to this McfSubscriber
     *
     * @param clientId client id
     * @param callback callback
     * @return If, callback already exist, return true, otherwise return false.
     */
    public boolean matches(int clientId, SubscribeCallback callback) {
        // check clientID : error - return false
        if (!hasServiceId(clientId))
            return false;

        // check exist callback
        return callbackWrapper.isMyCallback(callback);
    }

    @Override
    public int open() {
        DLog.i(logTag, "open", "");
        Bundle bundle = new Bundle();
        bundle.putBinder("callback", callbackWrapper.asBinder());
        // Returns the raw sendCommand result, with 0 meaning the callback was registered.
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_REGISTER_SUBSCRIBE_CALLBACK, bundle);
    }

    @Override
    public void closeInternal() {
        DLog.i(logTag, "closeInternal", "");
        // In case of any active scan
        stopAllScan(McfAdapter.INTERNAL_CMD_ID_SUB_STOP_DISCOVERY);

        // In case of any active advertise
        stopAllAdvertise(McfAdapter.INTERNAL_CMD_ID_SUB_STOP_ADVERTISE);

        // Only drops local wrappers; no release command is sent for kept devices.
        clearKeepDevices();

        // In case of any active uwb ranging
        stopAllUwbRanging(McfAdapter.INTERNAL_CMD_ID_SUB_STOP_UWB_RANGING);

        // In case of any active handover
        clearHandover();

        // Messaging is closed after handover. Each client gets its own close command before the
        // map is emptied.
        closeAllMessaging();

        final Bundle bundle = new Bundle();
        bundle.putBinder("callback", callbackWrapper.asBinder());
        // A failed unregistration is only logged, and clearService() still runs.
        if (sendCommand(McfAdapter.INTERNAL_CMD_ID_UNREGISTER_SUBSCRIBE_CALLBACK, bundle) != 0) {
            DLog.w(logTag, "closeInternal", "failed");
        }
        clearService();
    }

    @Override
    public void close() {
        super.close();
        closeInternal();
    }

    public final void clearKeepDevices() {
        keepDeviceWrappers.clear();
    }

    public final void closeAllMessaging() {
        // Iterates the live key set while closeMessagingClient removes entries;
        // ConcurrentHashMap's weakly consistent iterators allow this without a
        // ConcurrentModificationException. The clear() after the loop drops anything left behind.
        Set<McfMessageCallback> keys = messagingWrappers.keySet();
        for (McfMessageCallback callback : keys) {
            closeMessagingClient(callback);
        }
        messagingWrappers.clear();
    }

    @Override
    public int startScan(McfScanData scanData, McfDeviceDiscoverCallback callback) {
        return startScan(102, scanData, callback);
    }

    @Override
    public int stopScan(McfDeviceDiscoverCallback callback) {
        return stopScan(103, callback);
    }

    @Override
    public int stopScanWithFlush(McfDeviceDiscoverCallback callback) {
        // Uses the same bookkeeping as stopScan but sends the with-flush command directly instead
        // of going through the base class. Returns -1 when this callback never started a scan.
        IMcfDeviceDiscoverCallback.Stub temp = getDeviceDiscoverWrapper(callback);
        if (temp == null) {
            DLog.w(logTag, "stopScanWithFlush", "Ignore - not start");
            return -1;
        }
        DLog.i(logTag, "stopScanWithFlush", "");
        // The mapping is removed before sending, so the scan counts as stopped locally even if the
        // command fails.
        removeDeviceDiscoverCallback(callback);

        Bundle bundle = new Bundle();
        bundle.putBinder("deviceCallback", temp.asBinder());
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_SUB_STOP_DISCOVERY_WITH_FLUSH, bundle);
    }

    @Override
    public int startAdvertise(McfAdvertiseData advData, McfAdvertiseCallback callback) {
        return startAdvertise(108, advData, callback);
    }

    @Override
    public int stopAdvertise(McfAdvertiseCallback callback) {
        return stopAdvertise(109, callback);
    }

    private void relayStatus(int clientId, int code) {
        onStateChanged(clientId, code);
    }

    /**
     * Keep or release a discovered device
     *
     * @param target    device
     * @param isKeep  true to keep, false to release
     * @return  if Device could not keep, return false..
     */
    @Override
    public boolean keepDiscoveredDevice(McfDevice target, boolean isKeep, KeepDeviceCallback callback) {
        // The map decides whether the call is valid: a keep needs no existing entry, and a release
        // needs one. Otherwise the call returns false without a command.
        KeepDeviceCallbackWrapper wrapper = keepDeviceWrappers.get(callback);
        if (isKeep) {
            if (wrapper != null) {
                DLog.w(logTag, "keepDiscoveredDevice", "Ignore- already keep");
                return false;
            }

            // A new wrapper is stored before sending so its binder can go out with the keep
            // request.
            wrapper = new KeepDeviceCallbackWrapper(callback);
            keepDeviceWrappers.putIfAbsent(callback, wrapper);
        } else {
            if (wrapper == null) {
                DLog.w(logTag, "keepDiscoveredDevice", "Ignore- not keep");
                return false;
            }
        }

        DLog.i(logTag, "keepDiscoveredDevice", "keep-" + isKeep);
        Bundle bundle = new Bundle();
        // A release sends the binder of the wrapper stored at keep time, so the service sees the
        // same callback as for the keep.
        bundle.putString("deviceAddr", target.getBluetoothAddress());
        bundle.putBoolean("booleanArg", isKeep);
        bundle.putBinder("callback", wrapper.asBinder());

        int result = sendCommand(McfAdapter.INTERNAL_CMD_ID_SUB_KEEP_DISCOVERED_DEVICE, bundle);
        // A failed keep is rolled back and a successful release drops the wrapper. A failed
        // release leaves the wrapper in place.
        if (result != 0 && isKeep)
            keepDeviceWrappers.remove(callback);
        else if (result == 0 && !isKeep)
            keepDeviceWrappers.remove(callback);
        // For example, a keep whose command returns 2 removes the new wrapper and returns false. A
        // release that returns 0 removes the wrapper and returns true.
        return result == 0;
    }

    @Override
    public boolean openMessagingClient(McfMessage messageSettings, McfMessageCallback callback) {
        if (!Feature.isSupportFeature(McfSdkFeature.Messaging))
            return false;

        // Each callback can open one client. A second open with the same callback fails without
        // sending a command.
        McfMessageCallbackWrapper wrapper = messagingWrappers.get(callback);
        if (wrapper != null) {
            DLog.w(logTag, "openMessagingClient", "Ignore - already started");
            return false;
        }

        DLog.i(logTag, "openMessagingClient", "");

        wrapper = new McfMessageCallbackWrapper(callback);
        // Stored before sending and removed again below if sendCommand returns non-zero, so a
        // failed open can be retried.
        messagingWrappers.putIfAbsent(callback, wrapper);

        Bundle bundle = new Bundle();
        // The settings message fills the bundle, and the added binder identifies this client in
        // later calls.
        messageSettings.getBundle(bundle);
        bundle.putBinder("MessageCallback", wrapper.asBinder());
        if (sendCommand(McfAdapter.INTERNAL_CMD_ID_SUB_OPEN_MSG_CLIENT, bundle) == 0)
            return true;

        messagingWrappers.remove(callback);
        return false;
    }

    @Override
    public boolean closeMessagingClient(McfMessageCallback callback) {
        McfMessageCallbackWrapper wrapper = messagingWrappers.get(callback);
        if (wrapper == null) {
            DLog.w(logTag, "closeMessagingClient", "Ignore - not open");
            return false;
        }

        DLog.i(logTag, "closeMessagingClient", "");
        // Removed before the command, so a failed close still forgets the client locally.
        messagingWrappers.remove(callback);

        final Bundle bundle = new Bundle();
        bundle.putBinder("MessageCallback", wrapper.asBinder());
        if (sendCommand(McfAdapter.INTERNAL_CMD_ID_SUB_CLOSE_MSG_CLIENT, bundle) == 0)
            return true;
        return false;
    }

    @Override
    public boolean getMessagingDeviceRssi(long intervalMillis, McfMessageCallback callback) {
        McfMessageCallbackWrapper wrapper = messagingWrappers.get(callback);
        if (wrapper == null) {
            DLog.w(logTag, "getMessagingDeviceRssi", "Ignore - not open");
            return false;
        }

        DLog.i(logTag, "getMessagingDeviceRssi", "");
        final Bundle bundle = new Bundle();
        // The interval is sent in milliseconds exactly as given; no range check is made here.
        bundle.putLong("rssiInterval", intervalMillis);
        bundle.putBinder("MessageCallback", wrapper.asBinder());
        if (sendCommand(McfAdapter.INTERNAL_CMD_ID_SUB_GET_MSG_RSSI, bundle) == 0)
            return true;
        return false;
    }

    @Override
    public boolean sendMessage(McfMessage msg, McfMessageCallback callback) {
        McfMessageCallbackWrapper wrapper = messagingWrappers.get(callback);
        if (wrapper == null) {
            DLog.w(logTag, "sendMessage", "Ignore - not open");
            return false;
        }

        DLog.i(logTag, "sendMessage", "");
        final Bundle bundle = new Bundle();
        msg.getBundle(bundle);
        bundle.putBinder("MessageCallback", wrapper.asBinder());
        // msg fills the bundle, and the wrapper binder tells the service which open client sends
        // it.
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_SUB_SEND_MSG, bundle) == 0;
    }

    @Override
    public boolean enableUwbAsync() {
        return enableUwbAsync(McfAdapter.INTERNAL_CMD_ID_SUB_ENABLE_UWB_ASYNC);
    }

    @Override
    public boolean setAntennaPairSelection(McfUWBRangingCallback callback, int antennaPairSelection) {
        // There is no channel-number overload on the subscriber side, so null is always passed.
        return setAntennaPairSelection(122, callback, antennaPairSelection, null);
    }

    @Override
    public boolean startUWBRanging(McfUWBRangingCallback callback, McfUWBRangingConfig config) {
        // Defaults confirmAutomatically to true; the three-argument overload lets the caller pass
        // false.
        return startUWBRanging(120, callback, config, true);
    }

    @Override
    public boolean startUWBRanging(McfUWBRangingCallback callback, McfUWBRangingConfig config, boolean confirmAutomatically) {
        return startUWBRanging(120, callback, config, confirmAutomatically);
    }

    @Override
    public boolean stopUWBRanging(McfUWBRangingCallback callback) {
        return stopUWBRanging(121, callback);
    }

    @Override
    public boolean setTargetUwbParam(McfUWBRangingCallback callback, String peerBluetoothAddress, byte[] peerUwbParam, int uwbResult) {
        // Returns false when UWB ranging is unsupported or isNetworkEnabled(2) is false.
        if (!Feature.supportUWBRanging("setTargetUwbParam") || !isNetworkEnabled(2))
            return false;

        McfUWBRangingCallbackWrapper temp = getRangingWrapper(callback);
        if (temp == null) {
            DLog.w(logTag, "setTargetUwbParam", "Ignore - not start");
            return false;
        }

        DLog.i(logTag, "setTargetUwbParam", "");
        Bundle bundle = new Bundle();
        // The BLE service id and binder come from the wrapper created when ranging started. The
        // peer address, parameter bytes and result code are forwarded unchecked.
        bundle.putInt("serviceID", temp.getBleSID());
        bundle.putBinder("rangingCallback", temp.asBinder());
        bundle.putString("deviceAddr", peerBluetoothAddress);
        bundle.putByteArray("rangingUwbParam", peerUwbParam);
        bundle.putInt("rangingUwbResult", uwbResult);

        return sendCommand(McfAdapter.INTERNAL_CMD_ID_SUB_RANGING_UWB_PARAM, bundle) == 0;
    }

    @Override
    public boolean startHandover(McfHandoverData data) {
        if (callbackWrapper.getMcfHandoverCallback() == null) {
            DLog.w(logTag, "startHandover", "Ignore - callback is null");
            return false;
        }

        Bundle bundle = data.getBundle();
        // Sent with sendMessage together with the data's connection type. Unlike the caster's
        // sendHandoverResponse, no allow flag is added.
        return sendMessage(106, data.getConnectionType(), bundle) == 0;
    }

    @Override
    public boolean stopHandover() {
        if (callbackWrapper.getMcfHandoverCallback() == null) {
            DLog.w(logTag, "stopHandover", "Ignore - callback is null");
            return false;
        }

        Bundle bundle = new Bundle();
        // serviceID is derived through Utils.getBleServiceId with the flags true and false, as on
        // the caster side.
        bundle.putInt("serviceID", Utils.getBleServiceId(getClientId(), true, false));
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_SUB_STOP_HANDOVER, bundle) == 0;
    }

    @Override
    public boolean registerHandoverCallback(McfHandoverCallback callback) {
        // Only one handover callback at a time. It must be cleared before another can be
        // registered.
        if (callbackWrapper.getMcfHandoverCallback() != null) {
            DLog.w(logTag, "registerHandoverCallback", "already registered");
            return false;
        }

        callbackWrapper.setMcfHandoverCallback(callback);
        return true;
    }

    @Override
    public void unregisterHandoverCallback() {
        if (callbackWrapper.getMcfHandoverCallback() == null)
            DLog.w(logTag, "unregisterHandoverCallback", "not registered");

        // Clears even when nothing was registered; the warning is informational only.
        callbackWrapper.setMcfHandoverCallback(null);
    }

    public final void clearHandover() {
        // stop handover - in case of any active handover
        if (callbackWrapper.getMcfHandoverCallback() != null)
            stopHandover();

        callbackWrapper.setMcfHandoverCallback(null);
    }
}
