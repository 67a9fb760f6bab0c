/*
 * Holds the parameters of a handover: a BLE service id, an optional target Bluetooth address, an
 * optional JSON payload and a connection type. It converts them to and from an android.os.Bundle
 * under fixed keys. Builder checks its inputs and creates instances; getBundle serializes an
 * instance, and the Bundle constructor reads one back and also parses the JSON text. Only objects
 * from the Bundle constructor can have jsonContent set.
 */
package com.samsung.android.mcf.handover;

import android.os.Bundle;

import com.samsung.android.mcf.McfDevice;
import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class McfHandoverData {

    private static final String TAG = "McfHandoverData";
    /**
     * getBundle and the Bundle constructor share these keys, so renaming one breaks the round
     * trip.
     */
    private static final String KEY_JSON_CONTENTS = "contents";
    private static final String KEY_SERVICE_ID = "serviceID";

    private static final String KEY_DEVICE_ADDR = "deviceAddr";
    private static final String KEY_CONNECTION_TYPE = "connectionType";

    private final int bleSID;
    private final int connectionType;

    /**
     * Set only by the Bundle constructor after a successful parse; it stays null for Builder-made
     * objects and for empty or malformed JSON.
     */
    private JSONObject jsonContent;
    private final String jsonString ;

    private final String targetDeviceBluetoothAddr;

    public int getBleSID() {
        return this.bleSID;
    }

    /**
     * Null strings are left out and both ints are always written; the Bundle constructor turns
     * missing keys back into null, so a round trip preserves every field.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        if (this.jsonString != null) {
            bundle.putString(KEY_JSON_CONTENTS, this.jsonString);
        }
        bundle.putInt(KEY_SERVICE_ID, this.bleSID);
        if (this.targetDeviceBluetoothAddr != null) {
            bundle.putString(KEY_DEVICE_ADDR, this.targetDeviceBluetoothAddr);
        }
        bundle.putInt(KEY_CONNECTION_TYPE, this.connectionType);
        return bundle;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public JSONObject getJsonContent() {
        return this.jsonContent;
    }

    public String getJsonString() {
        return this.jsonString;
    }

    public String getTargetDeviceBluetoothAddr() {
        return targetDeviceBluetoothAddr;
    }

    @Override
    public String toString() {
        // outside debug builds only a masked tail of the address is shown
        String addr = null;
        if (targetDeviceBluetoothAddr != null) {
            if (Utils.DEBUG) {
                addr = targetDeviceBluetoothAddr;
            } else if (targetDeviceBluetoothAddr.length() > 16) {
                StringBuilder sb = new StringBuilder();
                sb.append("($m)");
                sb.append(targetDeviceBluetoothAddr.substring(12, 17));
                addr = sb.toString();
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The JSON text is appended only in debug builds.
        stringBuilder.append("McfAdvertiseData{bleSID=0x").append(Integer.toHexString(bleSID))
                .append((addr != null) ? (", targetAddr='" + addr + '\'') : "")
                .append((Utils.DEBUG && jsonString != null) ? (", json='" + jsonString + '\'') : "")
                .append(", connectionType=").append(connectionType).append('}');
        return stringBuilder.toString();
    }

    private McfHandoverData(int serviceId, String addr, String jsonStringContents, int connectionType) {
        this.bleSID = serviceId;
        this.targetDeviceBluetoothAddr = addr;
        this.jsonString = jsonStringContents;
        this.connectionType = connectionType;
    }

    public static final class Builder {
        private  int bleSID;
        private  String targetDeviceBluetoothAddr;
        private  String jsonString;
        /**
         * Without a call to either setConnectionType overload, the value of ConnectionType.NONE is
         * used.
         */
        private int connectionType = ConnectionType.NONE.getValue();

        public final McfHandoverData build() {
            // A bleSID of 0 counts as unset, so build fails unless setHandoverData was called and
            // Utils.getBleServiceId returned a nonzero value.
            if (this.bleSID == 0) {
                throw new IllegalArgumentException("setAdvertiseData is requirement");
            }
            return new McfHandoverData(this.bleSID, this.targetDeviceBluetoothAddr, this.jsonString, this.connectionType);
        }


        public final Builder setConnectionType(int connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public final Builder setHandoverData(int serviceId) {
            // The stored value is the result of Utils.getBleServiceId, not the raw argument, so
            // getBleSID may differ from what was passed here.
            this.bleSID = Utils.getBleServiceId(serviceId, true, false);
            return this;
        }

        public final Builder setJsonContent(JSONObject jsonData) {
            if (jsonData == null) {
                throw new IllegalArgumentException("wrong json data");
            }
            // Only the string form is kept; the built object's getJsonContent stays null.
            this.jsonString = jsonData.toString();
            return this;
        }

        public final Builder setTargetDevice(McfDevice targetDevice) {
            if (targetDevice == null || targetDevice.getBluetoothAddress() == null) {
                throw new IllegalArgumentException("target device address is null");
            }
            this.targetDeviceBluetoothAddr = targetDevice.getBluetoothAddress();
            return this;
        }

        public final Builder setConnectionType(ConnectionType connectionType) {
            // A null argument throws NullPointerException when getValue is called.
            this.connectionType = connectionType.getValue();
            return this;
        }

    }

    /**
     * Unlike build, this accepts a bleSID of 0; an absent key simply gives 0 or null.
     */
    public McfHandoverData(Bundle bundle  ) {
        super();
        this.bleSID = bundle.getInt(KEY_SERVICE_ID , 0);
        this.targetDeviceBluetoothAddr = bundle.getString(KEY_DEVICE_ADDR, null);
        this.jsonString = bundle.getString(KEY_JSON_CONTENTS , null);
        // Empty text is not parsed. On a parse error the message is logged, jsonContent stays
        // null, and jsonString keeps the raw text.
        if ( this.jsonString != null && this.jsonString.length() > 0 ) {
            try {
                this.jsonContent = new JSONObject( this.jsonString );
            } catch (JSONException e) {
                DLog.e(TAG, "getKeyJsonContents ",e.getMessage() );
            }
        }
        // An absent key gives the literal 0 rather than the value of ConnectionType.NONE that the
        // Builder uses as its default.
        this.connectionType = bundle.getInt(KEY_CONNECTION_TYPE , 0 );
    }

}
