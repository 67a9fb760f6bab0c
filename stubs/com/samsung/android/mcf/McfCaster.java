/** Stand-in for the MCF SDK's McfCaster interface (CasterClient implements it): a caster: advertises this device, answers handovers and messages. */
package com.samsung.android.mcf;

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

public interface McfCaster {
    boolean openMessagingServer(McfMessageCallback callback);

    boolean closeMessagingServer(McfMessageCallback callback);

    boolean sendResponseMessage(McfMessage msg, McfMessageCallback callback);

    boolean enableUwbAsync();

    int registerAdvertiseData(McfScanData scanData, McfAdvertiseData advertiseData, McfDeviceDiscoverCallback callback);

    int unregisterAdvertiseData(McfDeviceDiscoverCallback callback);

    int updateAdvertiseData(McfAdvertiseData data, McfDeviceDiscoverCallback callback);

    int startAdvertise(McfAdvertiseData advData, McfAdvertiseCallback callback);

    int stopAdvertise(McfAdvertiseCallback callback);

    int startScan(McfScanData scanData, McfDeviceDiscoverCallback callback);

    int stopScan(McfDeviceDiscoverCallback callback);

    boolean setAntennaPairSelection(McfUWBRangingCallback callback, int antennaPairSelection);

    boolean setAntennaPairSelection(McfUWBRangingCallback callback, int antennaPairSelection, String channelNumber);

    boolean startUWBRanging(McfUWBRangingCallback callback, McfUWBRangingConfig config);

    boolean stopUWBRanging(McfUWBRangingCallback callback);

    boolean confirmUWBRanging(McfUWBRangingCallback callback, McfDevice device, boolean confirm);

    boolean sendHandoverResponse(McfHandoverData data, boolean accept);

    boolean stopHandover();

    boolean registerHandoverCallback(McfHandoverCallback callback);

    void unregisterHandoverCallback();
}
