/*
 * Implements the caster role of the client SDK on top of AbstractClient. Each public call checks
 * local state, packs its arguments into a Bundle together with a callback wrapper's binder, and
 * hands the Bundle to sendCommand or sendMessage; a result of 0 counts as success. Local
 * bookkeeping is updated before the command is sent and rolled back when an open or register
 * command fails. That bookkeeping covers the single messaging wrapper, the handover callback held
 * by callbackWrapper, and the discovery wrappers kept by the base class. open() registers
 * callbackWrapper with the service, and closeInternal() tears everything down in a fixed order
 * before unregistering it and calling clearService().
 */
package com.samsung.android.mcf;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Feature;
import com.samsung.android.mcf.common.McfSdkFeature;
import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.discovery.IMcfDeviceDiscoverCallback;
import com.samsung.android.mcf.discovery.McfAdvertiseCallback;
import com.samsung.android.mcf.discovery.McfAdvertiseData;
import com.samsung.android.mcf.discovery.McfDeviceDiscoverCallback;
import com.samsung.android.mcf.discovery.McfScanData;
import com.samsung.android.mcf.discovery.wrapper.McfDeviceDiscoverCallbackWrapper;
import com.samsung.android.mcf.handover.McfHandoverCallback;
import com.samsung.android.mcf.handover.McfHandoverData;
import com.samsung.android.mcf.mcfwrapper.CasterCallbackWrapper;
import com.samsung.android.mcf.messaging.IMcfMessageCallback;
import com.samsung.android.mcf.messaging.McfMessage;
import com.samsung.android.mcf.messaging.McfMessageCallback;
import com.samsung.android.mcf.messaging.wrapper.McfMessageCallbackWrapper;
import com.samsung.android.mcf.ranging.McfUWBRangingCallback;
import com.samsung.android.mcf.ranging.McfUWBRangingConfig;
import com.samsung.android.mcf.ranging.rangingwrapper.McfUWBRangingCallbackWrapper;

/**
 * Caster-side client. It keeps at most one messaging server and at most one handover callback at a
 * time. Discovery, advertise and ranging state live in the base class, and closeInternal() releases
 * all of it.
 */
public class CasterClient extends AbstractClient implements McfCaster {
    /**
     * Binder-facing wrapper around the app's CasterCallback. open() registers its binder and
     * closeInternal() unregisters it, and it also holds the single handover callback that the
     * handover methods check.
     */
    public final CasterCallbackWrapper callbackWrapper;
    /**
     * Wrapper for the one open messaging server, or null when none is open. A non-null value is
     * what makes a second openMessagingServer call fail.
     */
    public McfMessageCallbackWrapper messagingWrapper;

    /**
     * Create new object with SDK version and callback method
     *
     * @param context context
     * @param callback callback method
     */
    public CasterClient(Context context, int sdkVersion, CasterCallback callback, IMcfService binder, StatusListener listener) {
        super(context, sdkVersion, "McfCasterImpl", binder, listener);
        // The wrapper gets two method references: one reports service state changes to
        // callbackMonitor, and the other reports (clientId, code) pairs to relayStatus.
        callbackWrapper = new CasterCallbackWrapper(callback, callbackMonitor::onCatchMcfServiceStateChanged, this::relayStatus);
    }

    @Override
    public String toString() {
        return formatLogTag(callbackWrapper.toString());
    }

    /**
     * Check whether the callback belongs to this McfCaster
     *
     * @param clientId client id
     * @param callback callback
     * @return If, callback already exist, return true, otherwise return false.
     */
    public boolean matches(int clientId, CasterCallback callback) {
        // check clientID : error - return false
        if (!hasServiceId(clientId))
            return false;

        // check exist callback
        return callbackWrapper.isMyCallback(callback);
    }

    /**
     * Adapter handed to callbackWrapper so that status codes reach the base class's onStateChanged
     * for this client.
     */
    private void relayStatus(int clientId, int code) {
        onStateChanged(clientId, code);
    }

    @Override
    public boolean openMessagingServer(McfMessageCallback callback) {
        // Returns false without logging when the Messaging feature is not supported.
        if (!Feature.isSupportFeature(McfSdkFeature.Messaging))
            return false;

        if (messagingWrapper != null) {
            DLog.e(logTag, "openMessagingServer", "Ignore - app can open only 1 Messaging server");
            return false;
        }
        DLog.i(logTag, "openMessagingServer", "");
        // The wrapper is assigned before the command so its binder can go into the bundle. If the
        // service returns non-zero, the field is reset to null, so a failed open leaves no server
        // recorded and can be retried.
        messagingWrapper = new McfMessageCallbackWrapper(callback);

        Bundle bundle = new Bundle();
        // serviceID here is getClientId() as is, unlike stopHandover, which derives it through
        // Utils.getBleServiceId.
        bundle.putInt("serviceID", getClientId());
        bundle.putBinder("MessageCallback", messagingWrapper.asBinder());
        if (sendCommand(McfAdapter.INTERNAL_CMD_ID_CST_OPEN_MSG_SERVER, bundle) == 0)
            return true;

        messagingWrapper = null;
        return false;
    }

    @Override
    public boolean closeMessagingServer(McfMessageCallback callback) {
        if (messagingWrapper == null) {
            DLog.w(logTag, "closeMessagingServer", "not opened");
            return false;
        }

        DLog.i(logTag, "closeMessagingServer", "");
        // A mismatched callback only logs a warning and the server is closed anyway, since at most
        // one server exists.
        if (!messagingWrapper.isMyCallback(callback))
            DLog.w(logTag, "closeMessagingServer", "callback is not matched. but, close server");

        // The field is cleared before sending, so the client forgets the server even when the
        // close command fails. The local copy keeps the binder the service knows the server by.
        IMcfMessageCallback.Stub temp = messagingWrapper;
        messagingWrapper = null;

        final Bundle bundle = new Bundle();
        bundle.putBinder("MessageCallback", temp.asBinder());
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_CST_CLOSE_MSG_SERVER, bundle) == 0;
    }

    @Override
    public boolean sendResponseMessage(McfMessage msg, McfMessageCallback callback) {
        // Two checks must pass: a server must be open, and the caller must pass the same callback
        // the server was opened with.
        if (messagingWrapper == null) {
            DLog.w(logTag, "sendResponseMessage", "Ignore - not opened");
            return false;
        }

        if (!messagingWrapper.isMyCallback(callback)) {
            DLog.w(logTag, "sendResponseMessage", "Ignore - callback is not matched");
            return false;
        }

        DLog.i(logTag, "sendResponseMessage", "");
        final Bundle bundle = new Bundle();
        // The message fills the bundle first, and the MessageCallback binder added after it
        // identifies which server is replying.
        msg.getBundle(bundle);
        bundle.putBinder("MessageCallback", messagingWrapper.asBinder());
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_CST_SEND_MSG_RESPONSE, bundle) == 0;
    }

    @Override
    public boolean enableUwbAsync() {
        // Shares the base-class implementation, passing the caster-specific command id.
        return enableUwbAsync(McfAdapter.INTERNAL_CMD_ID_CST_ENABLE_UWB_ASYNC);
    }

    @Override
    public int open() {
        DLog.i(logTag, "open", "");
        Bundle bundle = new Bundle();
        bundle.putBinder("callback", callbackWrapper.asBinder());
        // Returns the raw sendCommand result; the boolean methods here treat 0 as success.
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_REGISTER_CASTER_CALLBACK, bundle);
    }

    @Override
    public void closeInternal() {
        DLog.i(logTag, "closeInternal", "");

        // In case of any active advertise
        stopAllAdvertise(McfAdapter.INTERNAL_CMD_ID_CST_STOP_ADVERTISE);

        // In case of any active scan
        stopAllScan(McfAdapter.INTERNAL_CMD_ID_CST_STOP_SCAN);

        // In case of any active uwb ranging
        stopAllUwbRanging(McfAdapter.INTERNAL_CMD_ID_CST_STOP_UWB_RANGING);

        // Passes the server's own callback, so closeMessagingServer's mismatch warning does not
        // fire during teardown.
        closeMessaging();

        // In case of handover started
        clearHandover();

        // Unregistration runs after all the stops above. A non-zero result is only logged, and
        // clearService() still runs.
        Bundle bundle = new Bundle();
        bundle.putBinder("callback", callbackWrapper.asBinder());
        if (sendCommand(McfAdapter.INTERNAL_CMD_ID_UNREGISTER_CASTER_CALLBACK, bundle) != 0) {
            DLog.w(logTag, "closeInternal", "failed");
        }

        clearService();
    }

    @Override
    public void close() {
        // The base close runs first, then the caster-specific teardown.
        super.close();
        closeInternal();
    }

    /**
     * Does nothing when no server is open.
     */
    public final void closeMessaging() {
        if (messagingWrapper != null)
            closeMessagingServer(messagingWrapper.getMyCallback());
    }

    public static boolean needsContactsPermission(McfAdvertiseData data) {
        // Only an access permission value of 1 requires READ_CONTACTS. registerAdvertiseData,
        // updateAdvertiseData and startAdvertise check this before any other work and return 1
        // when the permission is missing.
        return data.getAccessPermission() == 1;
    }

    @Override
    public int registerAdvertiseData(McfScanData scanData, McfAdvertiseData advertiseData, McfDeviceDiscoverCallback callback) {
        if (needsContactsPermission(advertiseData) && lacksPermission("android.permission.READ_CONTACTS")) {
            DLog.w(logTag, "registerAdvertiseData", "Need READ_CONTACTS permission");
            return 1;
        }

        // Each callback may register once. A second registration returns -1 without contacting the
        // service.
        if (getDeviceDiscoverWrapper(callback) != null) {
            DLog.w(logTag, "registerAdvertiseData", "Ignore - already registered");
            return -1;
        }

        // A scan bundle whose scanMode is 3 is rejected with -1, as the log message states.
        if (scanData.getBundle().getInt("scanMode") == 3) {
            DLog.w(logTag, "registerAdvertiseData", "Ignore - This API don't support Low_Latency Scan");
            return -1;
        }

        // Both timeouts are forced to 0 whatever the caller set.
        scanData.setTimeout(0);
        advertiseData.setTimeout(0);

        DLog.i(logTag, "registerAdvertiseData", "");
        McfDeviceDiscoverCallbackWrapper wrapper = new McfDeviceDiscoverCallbackWrapper(callback);
        // The wrapper is recorded before sending and removed when the result is non-zero, so a
        // failed registration can be retried with the same callback.
        putDeviceDiscoverWrapper(callback, wrapper);

        // The advertise bundle is built from the scan bundle, so one bundle carries both sets of
        // settings plus the deviceCallback binder.
        Bundle bundle = advertiseData.getBundle(scanData.getBundle());
        bundle.putBinder("deviceCallback", wrapper.asBinder());
        int result = sendCommand(McfAdapter.INTERNAL_CMD_ID_CST_REGISTER_PILOT_SCAN, bundle);
        if (result != 0)
            removeDeviceDiscoverCallback(callback);
        // Returns the raw sendCommand result; the early checks return 1 for the missing permission
        // and -1 for the other cases.
        return result;
    }

    @Override
    public int unregisterAdvertiseData(McfDeviceDiscoverCallback callback) {
        IMcfDeviceDiscoverCallback.Stub temp = getDeviceDiscoverWrapper(callback);
        if (temp == null) {
            DLog.w(logTag, "unregisterAdvertiseData", "Ignore - not registered");
            return -1;
        }

        DLog.i(logTag, "unregisterAdvertiseData", "");
        // The mapping is dropped before the command, so the callback counts as unregistered even
        // when sendCommand fails.
        removeDeviceDiscoverCallback(callback);

        Bundle bundle = new Bundle();
        bundle.putBinder("deviceCallback", temp.asBinder());
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_CST_UNREGISTER_PILOT_SCAN, bundle);
    }

    @Override
    public int updateAdvertiseData(McfAdvertiseData data, McfDeviceDiscoverCallback callback) {
        if (needsContactsPermission(data) && lacksPermission("android.permission.READ_CONTACTS")) {
            DLog.w(logTag, "updateAdvertiseData", "Need READ_CONTACTS permission");
            return 1;
        }

        IMcfDeviceDiscoverCallback.Stub temp = getDeviceDiscoverWrapper(callback);
        if (temp == null) {
            DLog.w(logTag, "updateAdvertiseData", "Ignore - not registered");
            return -1;
        }

        // The timeout is forced to 0, matching what registerAdvertiseData does.
        data.setTimeout(0);

        DLog.i(logTag, "updateAdvertiseData", "");
        Bundle bundle = data.getBundle();
        bundle.putBinder("deviceCallback", temp.asBinder());
        // The stored wrapper's binder tells the service which registration to update.
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_CST_UPDATE_PILOT_SCAN_CONTENTS, bundle);
    }

    @Override
    public int startAdvertise(McfAdvertiseData advData, McfAdvertiseCallback callback) {
        if (needsContactsPermission(advData) && lacksPermission("android.permission.READ_CONTACTS")) {
            DLog.w(logTag, "startAdvertise", "Need READ_CONTACTS permission");
            return 1;
        }

        // After the permission check, the base-class startAdvertise does the rest with the
        // caster's command id.
        return startAdvertise(200, advData, callback);
    }

    @Override
    public int stopAdvertise(McfAdvertiseCallback callback) {
        return stopAdvertise(201, callback);
    }

    @Override
    public int startScan(McfScanData scanData, McfDeviceDiscoverCallback callback) {
        return startScan(211, scanData, callback);
    }

    @Override
    public int stopScan(McfDeviceDiscoverCallback callback) {
        return stopScan(212, callback);
    }

    @Override
    public boolean setAntennaPairSelection(McfUWBRangingCallback callback, int antennaPairSelection) {
        // With no channel number given, null is passed through to the base implementation.
        return setAntennaPairSelection(216, callback, antennaPairSelection, null);
    }

    @Override
    public boolean setAntennaPairSelection(McfUWBRangingCallback callback, int antennaPairSelection, String channelNumber) {
        return setAntennaPairSelection(216, callback, antennaPairSelection, channelNumber);
    }

    @Override
    public boolean startUWBRanging(McfUWBRangingCallback callback, McfUWBRangingConfig config) {
        // The caster always passes true as the last argument; there is no overload to change it on
        // this side.
        return startUWBRanging(213, callback, config, true);
    }

    @Override
    public boolean stopUWBRanging(McfUWBRangingCallback callback) {
        return stopUWBRanging(214, callback);
    }

    @Override
    public boolean confirmUWBRanging(McfUWBRangingCallback callback, McfDevice device, boolean confirm) {
        // Returns false when UWB ranging is unsupported or isNetworkEnabled(2) is false, before
        // the device is examined.
        if (!Feature.supportUWBRanging("confirmUWBRanging") || !isNetworkEnabled(2))
            return false;

        if (device == null) {
            DLog.e(logTag, "confirmUWBRanging", "device should not be null");
            return false;
        }

        String peerBluetoothAddress = device.getBluetoothAddress();
        if (peerBluetoothAddress == null) {
            DLog.e(logTag, "confirmUWBRanging", "device BT address should not be null");
            return false;
        }

        // Ranging must already have been started with this callback. The wrapper supplies both the
        // BLE service id and the binder sent below.
        McfUWBRangingCallbackWrapper temp = getRangingWrapper(callback);
        if (temp == null) {
            DLog.w(logTag, "confirmUWBRanging", "Ignore - not started");
            return false;
        }

        DLog.i(logTag, "confirmRanging", "");
        Bundle bundle = new Bundle();
        bundle.putInt("serviceID", temp.getBleSID());
        bundle.putBinder("rangingCallback", temp.asBinder());
        bundle.putString("deviceAddr", peerBluetoothAddress);
        // confirm is forwarded as given, so the same call both accepts and rejects a peer.
        bundle.putBoolean("confirm", confirm);

        return sendCommand(McfAdapter.INTERNAL_CMD_ID_CST_CONFIRM_UWB_RANGING, bundle) == 0;
    }

    @Override
    public boolean sendHandoverResponse(McfHandoverData data, boolean accept) {
        // Handover calls require a registered handover callback; that is the only local state
        // checked.
        if (callbackWrapper.getMcfHandoverCallback() == null) {
            DLog.w(logTag, "sendHandoverResponse", "Ignore - callback is null");
            return false;
        }

        Bundle bundle = data.getBundle();
        bundle.putBoolean("allow", accept);
        // Uses sendMessage rather than sendCommand, passing the data's connection type alongside
        // the bundle, with allow set from accept.
        return sendMessage(205, data.getConnectionType(), bundle) == 0;
    }

    @Override
    public boolean stopHandover() {
        if (callbackWrapper.getMcfHandoverCallback() == null) {
            DLog.w(logTag, "stopHandover", "Ignore - callback is null");
            return false;
        }

        Bundle bundle = new Bundle();
        // serviceID is derived from the client id through Utils.getBleServiceId with the flags
        // true and false, rather than sent as is.
        bundle.putInt("serviceID", Utils.getBleServiceId(getClientId(), true, false));
        return sendCommand(McfAdapter.INTERNAL_CMD_ID_CST_STOP_HANDOVER, bundle) == 0;
    }

    @Override
    public boolean registerHandoverCallback(McfHandoverCallback callback) {
        // Only one handover callback at a time. A second registration fails until
        // unregisterHandoverCallback or clearHandover clears the first.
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

        // Clears even when nothing was registered; the warning above is informational only.
        callbackWrapper.setMcfHandoverCallback(null);
    }

    /**
     * The order matters: stopHandover refuses to send once the callback is null, so the stop must
     * run before the callback is cleared.
     */
    public final void clearHandover() {
        // stop handover - in case of any active handover
        if (callbackWrapper.getMcfHandoverCallback() != null)
            stopHandover();

        callbackWrapper.setMcfHandoverCallback(null);
    }
}
