package com.samsung.android.mcf.ble;

import android.os.Bundle;

import com.samsung.android.mcf.common.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes BLE scan setting
 */
public final class BleScanSettings {
    /**
     * Max timeout of the ble scan
     */
    public static final int MAX_TIMEOUT = 3600000;

    /**
     * Default timeout of the ble scan
     */
    public static final int DEFAULT_TIMEOUT = 30000;
    /**
     * build() treats 0 like a timeout above MAX_TIMEOUT, so it is accepted only together with
     * SCAN_MODE_LOW_POWER.
     */
    public static final int INFINITE_TIMEOUT = 0;
    /**
     * Request balanced scan
     */
    public static final int SCAN_MODE_BALANCED = 2;
    /**
     * Request default ble scan mode
     */
    public static final int SCAN_MODE_LOW_POWER = 0;
    /**
     * Request low latency scanning
     */
    public static final int SCAN_MODE_LOW_LATENCY = 3;
    /**
     * Lies inside the 0..3 range that Builder.setScanMode accepts, so it passes validation like
     * the other modes.
     */
    public static final int SCAN_MODE_FMM = 1;
    private static final String TAG = "BleScanSettings";

    /**
     * Bundle name to ble scan mode
     */
    private static final String KEY_BLE_SCAN_MODE = "ble_ScanMode";
    /**
     * Bundle name to ble scan rssi filter
     */
    private static final String KEY_BLE_SCAN_RSSI = "ble_ScanRssi";
    /**
     * bundle name to ble scan timeout
     */
    private static final String KEY_TIMEOUT = "timeout";
    /**
     * bundle name to ble scan interval
     */
    private static final String KEY_SCAN_INTERVAL = "scanInterval";
    /**
     * bundle name to ble scan Window size
     */
    private static final String KEY_SCAN_WINDOW = "scanWindow";

    /**
     * bundle name to the primary PHYs of the scan
     */
    private static final String KEY_PHY = "phy";

    /**
     * ble scan rssi
     */
    public static final int RSSI_MAX = 20;
    /**
     * Also the default threshold used by Builder and by the Bundle constructor when no value is
     * given.
     */
    public static final int RSSI_MIN = -128;

    private final int mTimeout;
    private final int mScanFilterRssiValue;
    private final int mPhy;
    /**
     * Not final because setScanMode can change it after construction.
     */
    private int mScanMode;
    /**
     * Interval and window are only filled by the Bundle constructor; instances from Builder or
     * JSON keep 0.
     */
    private int mScanInterval;
    private int mScanWindow;


    /**
     * Private constructor.
     * An external application should use {@link Builder} to instantiate BleScanSettings
     *
     * @param scanMode           ble scan mode valid range (0~3)
     * @param scanRssiFilter     ble scan rssi threshold (-128 ~ 20)
     * @param timeout            ScanTimeout in milliseconds
     * @param primaryScanChannel Primary channel
     */
    private BleScanSettings(int scanMode, int scanRssiFilter, int timeout, int primaryScanChannel) {
        mScanMode = scanMode;
        mScanFilterRssiValue = scanRssiFilter;
        mTimeout = timeout;
        mPhy = primaryScanChannel;
    }

    /**
     * Instantiate BleScanSettings using a string in json format.
     *
     * @param json Represents settings for device search in ble generic format
     * @return An instance of {@link BleScanSettings}
     */
    public static BleScanSettings fromJsonString(String json) {
        // Returns null instead of throwing when a key is missing, a value is not an int, or a
        // Builder check fails.
        try {
            Builder builder = new Builder();
            JSONObject jsonObj = new JSONObject(json);
            int scanMode = jsonObj.getInt(KEY_BLE_SCAN_MODE);
            int scanRssiFilter = jsonObj.getInt(KEY_BLE_SCAN_RSSI);

            // 0 means the key is absent; setPhy is then skipped because it rejects 0.
            int phy = 0;
            if (jsonObj.has(KEY_PHY)) {
                phy = jsonObj.getInt(KEY_PHY);
            }

            // JSON carries no timeout, so it is forced to 0. build() then throws for any mode
            // above SCAN_MODE_LOW_POWER, and such JSON yields null.
            builder.setScanMode(scanMode).
                    setScanFilterRssiThreshold(scanRssiFilter).
                    setTimeout(0);

            if (phy != 0) {
                builder.setPhy(phy);
            }

            return builder.build();
        } catch (JSONException | IllegalArgumentException e) {
            DLog.e(TAG, "BleScanSettings - ", e.getMessage());
            return null;
        }
    }

    /**
     * convert BleScanSetting Class to android.os.Bundle
     *
     * @param bundle bundle to set BleScanSettings values
     * @return A new bundle will be created if input parameter is null.
     */
    public Bundle getBundle(Bundle bundle) {
        // With a non-null bundle the values are written into it and the same object is returned.
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putInt(KEY_BLE_SCAN_MODE, mScanMode);
        bundle.putInt(KEY_BLE_SCAN_RSSI, mScanFilterRssiValue);
        bundle.putInt(KEY_TIMEOUT, mTimeout);
        bundle.putInt(KEY_PHY, mPhy);
        bundle.putInt(KEY_SCAN_INTERVAL, mScanInterval);
        bundle.putInt(KEY_SCAN_WINDOW, mScanWindow);

        return bundle;
    }

    /**
     * Returns ble scan Primary PHYs
     *
     * @return phy value, 0 if not set
     */
    public int getPhy() {
        return mPhy;
    }

    /**
     * Returns ble scan rssi threshold value
     *
     * @return integer type value.
     */
    public int getScanFilterRssiValue() {
        return mScanFilterRssiValue;
    }

    /**
     * Returns ble scan Interval
     *
     * @return scan interval
     */
    public int getScanInterval() {
        return mScanInterval;
    }

    /**
     * Returns ble scan mode
     *
     * @return scan mode
     */
    public int getScanMode() {
        return mScanMode;
    }

    /**
     * Returns ble scan Window
     *
     * @return scan window
     */
    public int getScanWindow() {
        return mScanWindow;
    }

    /**
     * Returns ble scan timeout
     *
     * @return integer value measured in milliseconds
     */
    public int getTimeout() {
        return mTimeout;
    }

    /**
     * Setting ble scan mode.
     *
     * @param scanMode is one of {@link #SCAN_MODE_LOW_POWER}, {@link #SCAN_MODE_BALANCED}, or {@link #SCAN_MODE_LOW_LATENCY}.
     */
    public void setScanMode(int scanMode) {
        mScanMode = scanMode;
    }

    /**
     * Represents ble scan settings in json string format.
     *
     * @return Represents settings for device search in ble generic format
     */
    public String toJsonString() {
        // Timeout, interval and window are not written, so a round trip through fromJsonString
        // loses them.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_BLE_SCAN_MODE, mScanMode);
            jsonObj.put(KEY_BLE_SCAN_RSSI, mScanFilterRssiValue);
            jsonObj.put(KEY_PHY, mPhy);
            return jsonObj.toString();
        } catch (JSONException e) {
            DLog.e(TAG, "toJsonObject : ", e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return "BleScanSettings{"
                + "mode=" + mScanMode
                + ", rssi=" + mScanFilterRssiValue
                + ", timeout=" + mTimeout
                + ", phy =" + mPhy
                + "}";
    }

    /**
     * No range checks here. Missing keys take defaults, for example timeout 30000 and RSSI -128. A
     * null bundle throws NullPointerException.
     */
    public BleScanSettings(Bundle bundle) {
        mScanMode = bundle.getInt(KEY_BLE_SCAN_MODE, SCAN_MODE_LOW_POWER);
        mScanFilterRssiValue = bundle.getInt(KEY_BLE_SCAN_RSSI, RSSI_MIN);
        mTimeout = bundle.getInt(KEY_TIMEOUT, DEFAULT_TIMEOUT);
        mPhy = bundle.getInt(KEY_PHY, 0);
        mScanInterval = bundle.getInt(KEY_SCAN_INTERVAL, 0);
        mScanWindow = bundle.getInt(KEY_SCAN_WINDOW, 0);
    }

    /**
     * Builder for {@link BleScanSettings}
     */
    public static final class Builder {
        private int mScanMode;
        private int mScanFilterRssiValue;
        private int mTimeout;
        /**
         * Stays 0 unless setPhy is called; 0 means the PHY is not set.
         */
        private int mPhy;

        /**
         * Create an instance
         */
        public Builder() {
            mScanMode = SCAN_MODE_LOW_POWER;
            mScanFilterRssiValue = RSSI_MIN;
            mTimeout = DEFAULT_TIMEOUT;
        }

        /**
         * Build {@link BleScanSettings} object.
         */
        public BleScanSettings build() {
            // Mode 3 with timeout 0 throws, mode 0 with timeout 0 passes, and mode 2 with 30000
            // passes.
            if (mScanMode > 0 && (mTimeout == 0 || mTimeout > MAX_TIMEOUT)) {
                throw new IllegalArgumentException("scanMode is too strong to perform a long timeout set scan");
            }
            return new BleScanSettings(mScanMode, mScanFilterRssiValue, mTimeout, mPhy);
        }

        /**
         * VALID values : 1, 3, 255
         *
         * @param phy primary PHYs of the scan
         * @return Builder
         */
        public Builder setPhy(int phy) {
            // 0 is rejected here; to leave the PHY unset, don't call this method.
            if (phy != 1 &&
                    phy != 3 &&
                    phy != 255) {
                throw new IllegalArgumentException("invalid phy value");
            }
            mPhy = phy;
            return this;
        }

        /**
         * @param scanFilterRssiValue represents rssi threshold for peripherals advertisement.
         *                            value will be discarded if lower than rssi threshold.
         * @return Builder
         */
        public Builder setScanFilterRssiThreshold(int scanFilterRssiValue) {
            // Both bounds are inclusive: -128 and 20 are accepted, and 21 throws.
            if (scanFilterRssiValue < BleScanSettings.RSSI_MIN || scanFilterRssiValue > BleScanSettings.RSSI_MAX) {
                throw new IllegalArgumentException("parameter is out of range of spec, rssi: " + scanFilterRssiValue);
            }
            mScanFilterRssiValue = scanFilterRssiValue;
            return this;
        }

        /**
         * @param scanMode represents ble scan mode for peripherals advertisement.
         * @return Builder
         */
        public Builder setScanMode(int scanMode) {
            // Accepts 0..3 inclusive, which includes SCAN_MODE_FMM.
            if (scanMode < BleScanSettings.SCAN_MODE_LOW_POWER || scanMode > BleScanSettings.SCAN_MODE_LOW_LATENCY) {
                throw new IllegalArgumentException("parameter is out of range of spec, scanMode: " + scanMode);
            }
            mScanMode = scanMode;
            return this;
        }

        /**
         * @param timeout scan timeout which represent how long scanning session will be run.
         * @return Builder
         */
        public Builder setTimeout(int timeout) {
            // Accepts 0 through 3600000 inclusive. Whether 0 is usable depends on the scan mode
            // checked in build().
            if (timeout < INFINITE_TIMEOUT || timeout > MAX_TIMEOUT) {
                throw new IllegalArgumentException("timeout is out of range");
            }
            mTimeout = timeout;
            return this;
        }
    }
}
