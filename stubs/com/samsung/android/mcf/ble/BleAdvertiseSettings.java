/** Stand-in for the MCF SDK's BLE advertise settings: interval, TX power, timeout (ms), connectable. */
package com.samsung.android.mcf.ble;

import android.os.Bundle;

public final class BleAdvertiseSettings {
    private final int advertiseInterval;
    private final int txPowerLevel;
    private final int timeout;
    private final boolean connectable;

    private BleAdvertiseSettings(int advertiseInterval, int txPowerLevel, int timeout, boolean connectable) {
        this.advertiseInterval = advertiseInterval;
        this.txPowerLevel = txPowerLevel;
        this.timeout = timeout;
        this.connectable = connectable;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isConnectable() {
        return connectable;
    }

    /** Writes the settings into the command's parameters. */
    public Bundle getBundle(Bundle data) {
        data.putInt("bleAdvInterval", advertiseInterval);
        data.putInt("bleAdvTxPower", txPowerLevel);
        data.putInt("bleAdvTimeout", timeout);
        data.putBoolean("bleAdvConnectable", connectable);
        return data;
    }

    public static final class Builder {
        private int advertiseInterval;
        private int txPowerLevel;
        private int timeout;
        private boolean connectable;

        public Builder setAdvertiseInterval(int interval) {
            this.advertiseInterval = interval;
            return this;
        }

        public Builder setTxPowerLevel(int level) {
            this.txPowerLevel = level;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setConnectable(boolean connectable) {
            this.connectable = connectable;
            return this;
        }

        public BleAdvertiseSettings build() {
            return new BleAdvertiseSettings(advertiseInterval, txPowerLevel, timeout, connectable);
        }
    }
}
