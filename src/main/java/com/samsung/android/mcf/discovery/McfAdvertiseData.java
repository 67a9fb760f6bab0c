/*
 * Holds the settings for one advertisement: a BLE service id, an optional target device address,
 * byte and JSON payloads kept as strings, an access permission and a timeout. The Builder
 * validates each setting, and build succeeds only once setAdvertiseData has stored a nonzero
 * service id. getBundle writes the values into a Bundle under fixed keys. The Bundle constructor
 * reads them back and also rebuilds the byte array and the JSONObject, which only that constructor
 * fills. toString shortens the address and hides the payloads unless Utils.DEBUG is set.
 */
package com.samsung.android.mcf.discovery;

import android.os.Bundle;

import com.samsung.android.mcf.McfDevice;
import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class McfAdvertiseData {
    public static final int ACCESS_CONTACT_ONLY = 1;
    public static final int ACCESS_CUSTOM = 2;
    public static final int ACCESS_EVERYONE = 0;
    /**
     * The Builder starts with this timeout. MAX_TIMEOUT is the highest value setTimeout accepts,
     * and 0, equal to INFINITE_TIMEOUT, is the lowest.
     */
    public static final int DEFAULT_TIMEOUT = 30000;
    public static final int INFINITE_TIMEOUT = 0;
    private static final String KEY_ADV_ACCESS_PERMISSION = "advAccessPermission";
    private static final String KEY_BYTE_CONTENTS = "byteContents";
    private static final String KEY_DEVICE_ADDR = "deviceAddr";
    private static final String KEY_JSON_CONTENTS = "contents";
    private static final String KEY_SERVICE_ID = "serviceID";
    private static final String KEY_TIMEOUT = "timeout";
    public static final int LONG_TIMEOUT = 3600000;
    public static final int MAX_TIMEOUT = 86400000;
    private static final String TAG = "McfAdvertiseData";
    private final int accessPermission;
    private final int bleSID;
    private final String byteString;
    /**
     * Only the Bundle constructor sets byteContent and jsonContent, so an object made by the
     * Builder returns null from their getters.
     */
    private byte[] byteContent;
    private final String jsonString;
    private JSONObject jsonContent;
    private int timeout;
    private final String targetDeviceBluetoothAddr;

    public static final class Builder {
        private int accessPermission;
        private int bleSID;
        private String byteString;
        private String jsonString;
        private String targetDeviceBluetoothAddr;
        private int timeout;

        public Builder() {
            this.accessPermission = 0;
            this.timeout = 30000;
        }

        public Builder setAccessPermission(int accessPermission) {
            // Only values below 2 are stored, so 0 and 1 pass while 2 and anything higher throw.
            if (accessPermission < 2) {
                this.accessPermission = accessPermission;
                return this;
            }
            throw new IllegalArgumentException("accessPermission is invalid value");
        }

        public Builder setAdvertiseData(int profileId, boolean isForGroupOwner, boolean isForGroupClient) {
            // Exactly one of the two flags must be true: true/false or false/true reach
            // Utils.getBleServiceId, while both true or both false throw.
            if (isForGroupOwner != isForGroupClient) {
                this.bleSID = Utils.getBleServiceId(profileId, isForGroupOwner, isForGroupClient);
                return this;
            }
            throw new IllegalArgumentException("wrong advertise data");
        }

        public Builder setByteContent(byte[] content) {
            // A null array is ignored and keeps any earlier value, unlike setJsonContent, which
            // throws on null.
            if (content == null) {
                return this;
            }
            // The bytes are kept as the string from Utils.byteArrayToHexString, which the Bundle
            // constructor turns back with Utils.hexStringToByteArray.
            this.byteString = Utils.byteArrayToHexString(content);
            return this;
        }

        public Builder setJsonContent(JSONObject content) {
            if (content == null) {
                throw new IllegalArgumentException("wrong json data");
            }
            this.jsonString = content.toString();
            return this;
        }

        public Builder setTargetDevice(McfDevice targetDevice) {
            if (targetDevice == null || targetDevice.getBluetoothAddress() == null) {
                throw new IllegalArgumentException("target device address is null");
            }
            this.targetDeviceBluetoothAddr = targetDevice.getBluetoothAddress();
            return this;
        }

        public Builder setTimeout(int timeout) {
            // Both ends are inclusive: 0 and MAX_TIMEOUT are accepted, while -1 or MAX_TIMEOUT
            // plus 1 throws.
            if (timeout < 0 || timeout > McfAdvertiseData.MAX_TIMEOUT) {
                throw new IllegalArgumentException("timeout is out of range");
            }
            this.timeout = timeout;
            return this;
        }

        public McfAdvertiseData build() {
            // bleSID stays 0 until setAdvertiseData stores a value, and 0 is refused here.
            if (this.bleSID != 0) {
                return new McfAdvertiseData(this.bleSID, this.targetDeviceBluetoothAddr, this.byteString, this.jsonString, this.accessPermission, this.timeout);
            }
            throw new IllegalArgumentException("setAdvertiseData is requirement");
        }
    }

    private McfAdvertiseData(int bleSID, String target, String byte_contents, String json_contents, int access_permission, int timeout) {
        this.bleSID = bleSID;
        this.targetDeviceBluetoothAddr = target;
        this.byteString = byte_contents;
        this.jsonString = json_contents;
        this.accessPermission = access_permission;
        this.timeout = timeout;
    }

    public int getAccessPermission() {
        return this.accessPermission;
    }

    /**
     * Adds the fields to the caller's Bundle and returns that same Bundle. Unlike getBundle(), it
     * writes no serviceID key, and any keys already in data with these names are overwritten.
     */
    public Bundle getBundle(Bundle data) {
        if (this.jsonString != null) {
            data.putString(KEY_JSON_CONTENTS, this.jsonString);
        }
        if (this.byteString != null) {
            data.putString(KEY_BYTE_CONTENTS, this.byteString);
        }
        if (this.targetDeviceBluetoothAddr != null) {
            data.putString(KEY_DEVICE_ADDR, this.targetDeviceBluetoothAddr);
        }
        data.putInt(KEY_ADV_ACCESS_PERMISSION, this.accessPermission);
        data.putInt(KEY_TIMEOUT, this.timeout);
        return data;
    }

    public int getBleSID() {
        return this.bleSID;
    }

    public Bundle getBundle() {
        Bundle data = new Bundle();
        if (this.jsonString != null) {
            data.putString(KEY_JSON_CONTENTS, this.jsonString);
        }
        // serviceID is written here, so a Bundle from this method gives the Bundle constructor its
        // service id; that constructor reads 0 when the key is absent.
        data.putInt(KEY_SERVICE_ID, this.bleSID);
        if (this.targetDeviceBluetoothAddr != null) {
            data.putString(KEY_DEVICE_ADDR, this.targetDeviceBluetoothAddr);
        }
        if (this.byteString != null) {
            data.putString(KEY_BYTE_CONTENTS, this.byteString);
        }
        data.putInt(KEY_ADV_ACCESS_PERMISSION, this.accessPermission);
        data.putInt(KEY_TIMEOUT, this.timeout);
        return data;
    }

    public byte[] getByteContent() {
        return this.byteContent;
    }

    public String getByteString() {
        return this.byteString;
    }

    public JSONObject getJsonContent() {
        return this.jsonContent;
    }

    public String getJsonString() {
        return this.jsonString;
    }

    public String getTargetDeviceBluetoothAddr() {
        return this.targetDeviceBluetoothAddr;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String toString() {
        String strTargetDevice = null;
        String addrTail = this.targetDeviceBluetoothAddr;
        if (addrTail != null) {
            // When Utils.DEBUG is false, only part of the address is shown. An address of 17 or
            // more characters keeps characters 12 to 16, so a 17-character colon-separated address
            // shows its last five characters behind the ($m) prefix, and a shorter address is
            // dropped.
            if (!Utils.DEBUG) {
                if (addrTail.length() > 16) {
                    addrTail = "($m)" + this.targetDeviceBluetoothAddr.substring(12, 17);
                } else {
                    addrTail = null;
                }
            }
            strTargetDevice = addrTail;
        }
        StringBuilder replyBuilder = new StringBuilder("{");
        replyBuilder.append("id=0x").append(Integer.toHexString(this.bleSID));
        replyBuilder.append(strTargetDevice != null ? ", target='" + strTargetDevice + "'" : "");
        replyBuilder.append((Utils.DEBUG && this.byteString != null) ? ", byte='" + this.byteString + "'" : "");
        replyBuilder.append((Utils.DEBUG && this.jsonString != null) ? ", json='" + this.jsonString + "'" : "");
        replyBuilder.append(", access=").append(this.accessPermission);
        replyBuilder.append(", timeout=").append(this.timeout);
        replyBuilder.append('}');
        return replyBuilder.toString();
    }

    public McfAdvertiseData(Bundle data) {
        // Each missing key falls back to a default: 0 for service id, access permission and
        // timeout, and null for the strings.
        this.bleSID = data.getInt(KEY_SERVICE_ID, 0);
        this.targetDeviceBluetoothAddr = data.getString(KEY_DEVICE_ADDR, null);
        this.byteString = data.getString(KEY_BYTE_CONTENTS, null);
        if (this.byteString != null) {
            this.byteContent = Utils.hexStringToByteArray(this.byteString);
        }
        this.jsonString = data.getString(KEY_JSON_CONTENTS, null);
        // An empty JSON string is not parsed. A string that fails to parse is logged and leaves
        // jsonContent null, while jsonString keeps the raw text.
        if (this.jsonString != null && this.jsonString.length() > 0) {
            try {
                this.jsonContent = new JSONObject(this.jsonString);
            } catch (JSONException e) {
                DLog.e(TAG, "getKeyJsonContents ", e.getMessage());
            }
        }
        this.accessPermission = data.getInt(KEY_ADV_ACCESS_PERMISSION, 0);
        this.timeout = data.getInt(KEY_TIMEOUT, 0);
    }
}
