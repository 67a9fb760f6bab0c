/*
 * Holds one message: a service ID, a network type, target addresses, JSON text and a need-response
 * flag. Messages come either from Builder or, through the BaseBundle constructor, from a Bundle or
 * PersistableBundle. Builder checks that an ID, one target (BLE or Bluetooth) and JSON text are
 * set, while the BaseBundle constructor also parses the JSON. Both getBundle methods write the
 * same keys that constructor reads, so a message survives a round trip, with absent strings coming
 * back as null. toString shortens addresses outside developer builds.
 */
package com.samsung.android.mcf.messaging;

import android.os.BaseBundle;
import android.os.Bundle;
import sem.SemSystem;
import android.os.PersistableBundle;

import com.samsung.android.mcf.McfDevice;
import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class McfMessage {
    private static final String TAG = "McfMessage";

    public static final int NET_TYPE_BLE = 0;

    private static final String KEY_SERVICE_ID = "serviceID";
    private static final String KEY_DEVICE_BLE_ADDR = "deviceBleAddr";
    private static final String KEY_DEVICE_ADDR = "deviceAddr";
    private static final String KEY_JSON_CONTENTS = "contents";
    private static final String KEY_MESSAGE_NET = "messageNet";
    private static final String KEY_NEED_RESPONSE = "needResponse";

    private final int mBleSID;
    private final String mTargetBleAddress;
    private final String mTargetBluetoothAddress;
    private final String mJsonString;
    private final int mNetworkType;
    /**
     * Filled only by the BaseBundle constructor; messages from Builder or the six-argument
     * constructor return null from getJsonContent.
     */
    private JSONObject mJsonContent;
    private boolean mNeedResponse;

    public McfMessage(int sid, int net, String bleAddress, String bluetoothAddress, String jsonString, boolean needResponse) {
        mBleSID = sid;
        mNetworkType = net;
        mTargetBleAddress = bleAddress;
        mTargetBluetoothAddress = bluetoothAddress;
        mJsonString = jsonString;
        mNeedResponse = needResponse;
    }

    public static McfMessage createFrom(PersistableBundle bundle) {
        if (bundle != null) {
            return new McfMessage(bundle);
        }
        return null;
    }

    public int getBleSid() {
        return mBleSID;
    }

    /**
     * Fills the given Bundle, or a new one when out is null, and returns it; null strings are left
     * out rather than stored as null values.
     */
    public Bundle getBundle(Bundle out) {
        Bundle b = out != null ? out : new Bundle();
        b.putInt(KEY_SERVICE_ID, mBleSID);

        if (mJsonString != null) {
            b.putString(KEY_JSON_CONTENTS, mJsonString);
        }
        if (mTargetBluetoothAddress != null) {
            b.putString(KEY_DEVICE_ADDR, mTargetBluetoothAddress);
        }
        if (mTargetBleAddress != null) {
            b.putString(KEY_DEVICE_BLE_ADDR, mTargetBleAddress);
        }
        b.putInt(KEY_MESSAGE_NET, mNetworkType);
        b.putBoolean(KEY_NEED_RESPONSE, mNeedResponse);
        return b;
    }

    public JSONObject getJsonContent() {
        return mJsonContent;
    }

    public String getJsonString() {
        return mJsonString;
    }

    public int getMessageNetType() {
        return mNetworkType;
    }

    public String getTargetDeviceBleAddr() {
        return mTargetBleAddress;
    }

    public String getTargetDeviceBluetoothAddr() {
        return mTargetBluetoothAddress;
    }

    public boolean needResponse() {
        return mNeedResponse;
    }

    @Override
    public String toString() {
        // These stay null when an address is too short to mask outside developer builds, so
        // toString prints "null" for them.
        String btOut = null;
        String bleOut = null;
        if (mTargetBluetoothAddress != null) {
            if (SemSystem.semIsProductDev()) {
                btOut = mTargetBluetoothAddress;
            } else if (mTargetBluetoothAddress.length() > 16) {
                // Keeps the characters at indexes 12 to 16; for example, "AA:BB:CC:DD:EE:FF"
                // becomes "($m)EE:FF". An address of 16 or fewer characters is not printed.
                btOut = "($m)" + mTargetBluetoothAddress.substring(12, 17);
            }
        }
        if (mTargetBleAddress != null) {
            if (SemSystem.semIsProductDev()) {
                bleOut = mTargetBleAddress;
            } else if (mTargetBleAddress.length() > 16) {
                bleOut = "($m-ble)" + mTargetBleAddress.substring(12, 17);
            }
        }

        return "McfMessage { "
                + ("i=" + mBleSID)
                + (", n=" + mNetworkType + '\'')
                + (", bt=" + btOut + '\'')
                + (", ble=" + bleOut + '\'')
                + (SemSystem.semIsProductDev() ? ", j=" + mJsonString + "'" : "")
                + '}';
    }

    public McfMessage(BaseBundle bundle) {
        // Missing keys fall back to SID 0 and NET_TYPE_BLE, so a bundle without an ID still yields
        // a message.
        mBleSID = bundle.getInt(KEY_SERVICE_ID, 0);
        mNetworkType = bundle.getInt(KEY_MESSAGE_NET, NET_TYPE_BLE);

        mTargetBleAddress = bundle.getString(KEY_DEVICE_BLE_ADDR, null);
        mTargetBluetoothAddress = bundle.getString(KEY_DEVICE_ADDR, null);
        mJsonString = bundle.getString(KEY_JSON_CONTENTS, null);
        // An empty string skips parsing; malformed JSON is logged and leaves mJsonContent null
        // instead of failing construction.
        if (mJsonString != null && mJsonString.length() > 0) {
            try {
                mJsonContent = new JSONObject(mJsonString);
            } catch (JSONException e) {
                DLog.e(TAG, "McfMessage ", e.getMessage());
            }
        }
        mNeedResponse = bundle.getBoolean(KEY_NEED_RESPONSE, false);
    }

    /**
     * Uses the same keys and omissions as getBundle(Bundle), but always writes into a fresh
     * PersistableBundle.
     */
    public PersistableBundle getBundle() {
        PersistableBundle pb = new PersistableBundle();
        pb.putInt(KEY_SERVICE_ID, mBleSID);

        if (mJsonString != null) {
            pb.putString(KEY_JSON_CONTENTS, mJsonString);
        }
        if (mTargetBluetoothAddress != null) {
            pb.putString(KEY_DEVICE_ADDR, mTargetBluetoothAddress);
        }
        if (mTargetBleAddress != null) {
            pb.putString(KEY_DEVICE_BLE_ADDR, mTargetBleAddress);
        }
        pb.putInt(KEY_MESSAGE_NET, mNetworkType);
        pb.putBoolean(KEY_NEED_RESPONSE, mNeedResponse);
        return pb;
    }

    public static final class Builder {
        private int mBleSID;
        /**
         * Static and final, so every message built here carries NET_TYPE_BLE.
         */
        private static final int mNetworkType = NET_TYPE_BLE;

        private String mTargetBleAddress;
        private String mTargetBluetoothAddress;
        private String mJsonString;
        private boolean mNeedResponse;

        public Builder() {
            mBleSID = 0;
        }

        public McfMessage build() {
            // 0 is the unset marker from the constructor, so build fails unless setMessageId
            // stored a non-zero ID.
            if (mBleSID == 0) {
                throw new IllegalArgumentException("ID is not set");
            }
            // Because the two target setters exclude each other, passing this check leaves exactly
            // one target set.
            if (mTargetBluetoothAddress == null && mTargetBleAddress == null) {
                throw new IllegalArgumentException("Target is not set");
            }
            if (mJsonString == null) {
                throw new IllegalArgumentException("JSON content is not set");
            }
            return new McfMessage(mBleSID, mNetworkType, mTargetBleAddress, mTargetBluetoothAddress, mJsonString, mNeedResponse);
        }

        public Builder setJsonContent(JSONObject json) {
            if (json != null) {
                // Only the text form is kept, so the built message's getJsonContent stays null.
                mJsonString = json.toString();
            } else {
                throw new IllegalArgumentException("Invalid JSON content");
            }
            return this;
        }

        public Builder setMessageId(int rawId) {
            // Same as setMessageId(rawId, true, false).
            mBleSID = Utils.getBleServiceId(rawId, true, false);
            return this;
        }

        public Builder setMessageId(int rawId, boolean useBle, boolean useBluetooth) {
            // Exactly one of the two flags must be true; (true, true) and (false, false) are both
            // rejected.
            if (useBle == useBluetooth) {
                throw new IllegalArgumentException("Wrong message ID");
            }
            mBleSID = Utils.getBleServiceId(rawId, useBle, useBluetooth);
            return this;
        }

        public Builder setNeedResponse(boolean needResponse) {
            mNeedResponse = needResponse;
            return this;
        }

        public Builder setTargetBleDevice(String bleAddress) {
            // Refused once a Bluetooth target is set, and for null, so the two setters together
            // allow only one kind of target.
            if (mTargetBluetoothAddress == null && bleAddress != null) {
                mTargetBleAddress = bleAddress;
            } else {
                throw new IllegalArgumentException("Invalid target BLE address");
            }
            return this;
        }

        public Builder setTargetDevice(McfDevice device) {
            // Needs a device with a non-null Bluetooth address and no BLE target already set.
            if (mTargetBleAddress == null && device != null && device.getBluetoothAddress() != null) {
                mTargetBluetoothAddress = device.getBluetoothAddress();
            } else {
                throw new IllegalArgumentException("Invalid target device");
            }
            return this;
        }
    }
}
