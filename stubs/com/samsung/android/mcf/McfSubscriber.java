/** Stand-in for the MCF SDK's McfSubscriber interface (SubscriberClient implements it): a subscriber: scans for casters, keeps devices, requests handovers and messages. */
package com.samsung.android.mcf;

import com.samsung.android.mcf.discovery.KeepDeviceCallback;
import com.samsung.android.mcf.discovery.McfAdvertiseCallback;
import com.samsung.android.mcf.discovery.McfAdvertiseData;
import com.samsung.android.mcf.discovery.McfDeviceDiscoverCallback;
import com.samsung.android.mcf.discovery.McfScanData;
import com.samsung.android.mcf.handover.McfHandoverCallback;
import com.samsung.android.mcf.handover.McfHandoverData;
import com.samsung.android.mcf.messaging.McfMessage;
import com.samsung.android.mcf.messaging.McfMessageCallback;
import com.samsung.android.mcf.ranging.McfUWBRangingCallback;
import com.samsung.android.mcf.ranging.McfUWBRangingConfig;

public interface McfSubscriber {
    int startScan(McfScanData scanData, McfDeviceDiscoverCallback callback);

    int stopScan(McfDeviceDiscoverCallback callback);

    int stopScanWithFlush(McfDeviceDiscoverCallback callback);

    int startAdvertise(McfAdvertiseData advData, McfAdvertiseCallback callback);

    int stopAdvertise(McfAdvertiseCallback callback);

    boolean keepDiscoveredDevice(McfDevice target, boolean isKeep, KeepDeviceCallback callback);

    boolean openMessagingClient(McfMessage messageSettings, McfMessageCallback callback);

    boolean closeMessagingClient(McfMessageCallback callback);

    boolean getMessagingDeviceRssi(long intervalMillis, McfMessageCallback callback);

    boolean sendMessage(McfMessage msg, McfMessageCallback callback);

    boolean enableUwbAsync();

    boolean setAntennaPairSelection(McfUWBRangingCallback callback, int antennaPairSelection);

    boolean startUWBRanging(McfUWBRangingCallback callback, McfUWBRangingConfig config);

    boolean startUWBRanging(McfUWBRangingCallback callback, McfUWBRangingConfig config, boolean confirmAutomatically);

    boolean stopUWBRanging(McfUWBRangingCallback callback);

    boolean setTargetUwbParam(McfUWBRangingCallback callback, String peerBluetoothAddress, byte[] peerUwbParam, int uwbResult);

    boolean startHandover(McfHandoverData data);

    boolean stopHandover();

    boolean registerHandoverCallback(McfHandoverCallback callback);

    void unregisterHandoverCallback();
}
