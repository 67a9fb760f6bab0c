/** Stand-in for the MCF SDK's handover connection types. */
package com.samsung.android.mcf.handover;

public enum ConnectionType {
    NONE(0),
    BLUETOOTH(1),
    WIFI_P2P(2);

    private final int value;

    ConnectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
