package com.samsung.android.mcf.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.os.Bundle;
import android.os.ParcelUuid;

import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Utils;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;
import sem.SemDevice;

/**
 * Represents a filter used to scan ble peripheral devices.
 *
 * <p>The base class for all filter data items that are used when listening to events from a ble
 * peripheral. This item can be configured to search for a particular advertising package from a
 * particular device.
 *
 * <p>
 * Usage example:
 * <pre>
 * BleScanFilter bleFilter = new BleScanFilter.Builder()
 * .setServiceData(new ParcelUuid(serviceUuid), data, mask)
 * .setDeviceAddress("AA:BB:CC:DD:EE:FF")
 * .build();
 * </pre>
 */
public class BleScanFilter {
    private static final String TAG = "BleScanFilter";

    /**
     * These keys are shared by the Bundle and JSON forms. Changing one stops stored data written
     * under the old key from being read back.
     */
    private static final String KEY_BLE_SCAN_FILTER_DEVICE_NAME = "ble_Scan_DeviceName";
    private static final String KEY_BLE_SCAN_FILTER_DEVICE_ADDR = "ble_Scan_DeviceAddr";
    private static final String KEY_BLE_SCAN_FILTER_UUID = "ble_Scan_Uuid";
    private static final String KEY_BLE_SCAN_FILTER_UUID_MASK = "ble_Scan_UuidMask";
    private static final String KEY_BLE_SCAN_FILTER_SDATA_UUID = "ble_Scan_DataUuid";
    private static final String KEY_BLE_SCAN_FILTER_SDATA = "ble_Scan_SData";
    private static final String KEY_BLE_SCAN_FILTER_SDATA_MASK = "ble_Scan_SDataMask";
    private static final String KEY_BLE_SCAN_FILTER_MF_ID = "ble_Scan_Mf_Id";
    private static final String KEY_BLE_SCAN_FILTER_MF_DATA = "ble_Scan_Mf_Data";
    private static final String KEY_BLE_SCAN_FILTER_MF_DATA_MASK = "ble_Scan_Mf_DataMask";
    private static final String KEY_BLE_SCAN_FILTER_PASSIVE_SCAN = "ble_Scan_passiveScan";
    private static final String KEY_BLE_SCAN_FILTER_ADDRESS_TYPE = "ble_Scan_AddressType";
    private static final String KEY_BLE_SCAN_FILTER_IRK = "ble_Scan_IRK";

    /**
     * Indicate that Bluetooth device address type is public.
     */
    public static final int ADDRESS_TYPE_PUBLIC = 0;

    /**
     * Indicate that Bluetooth device address type is random.
     */
    public static final int ADDRESS_TYPE_RANDOM = 1;

    private final String mDeviceName;
    private final String mDeviceAddress;
    /**
     * These three fields are not final because the Bundle constructor assigns them only when their
     * key is present, leaving them null otherwise.
     */
    private ParcelUuid mServiceUuid;
    private ParcelUuid mServiceUuidMask;

    private ParcelUuid mServiceDataUuid;
    private final byte[] mServiceData;
    private final byte[] mServiceDataMask;

    private final int mManufacturerId;
    private final byte[] mManufacturerData;
    private final byte[] mManufacturerDataMask;

    private final boolean mPassiveScan;

    private final int mAddressType;
    private final byte[] mIrk;

    private BleScanFilter(String deviceName, String deviceAddress, ParcelUuid uuid,
            ParcelUuid uuidMask, ParcelUuid dataUuid, byte[] data, byte[] dataMask,
            int manufacturerId, byte[] manufacturerData, byte[] manufacturerDataMask,
            boolean passiveScan, int addressType, byte[] irk) {
        mDeviceName = deviceName;
        mDeviceAddress = deviceAddress;
        mServiceUuid = uuid;
        mServiceUuidMask = uuidMask;
        mServiceDataUuid = dataUuid;
        mServiceData = data;
        mServiceDataMask = dataMask;
        mManufacturerId = manufacturerId;
        mManufacturerData = manufacturerData;
        mManufacturerDataMask = manufacturerDataMask;
        mPassiveScan = passiveScan;
        mAddressType = addressType;
        mIrk = irk;
    }

    /** @hide */
    public BleScanFilter(Bundle bundle) {
        // Values are taken as stored, without any of the Builder's checks. A filter made here can
        // hold combinations that build() would reject, such as an IRK without an address or no
        // condition at all.
        mDeviceName = bundle.getString(KEY_BLE_SCAN_FILTER_DEVICE_NAME);
        mDeviceAddress = bundle.getString(KEY_BLE_SCAN_FILTER_DEVICE_ADDR);
        String uuid = bundle.getString(KEY_BLE_SCAN_FILTER_UUID);
        if (uuid != null) {
            mServiceUuid = ParcelUuid.fromString(uuid);
        }
        String uuidMask = bundle.getString(KEY_BLE_SCAN_FILTER_UUID_MASK);
        if (uuidMask != null) {
            mServiceUuidMask = ParcelUuid.fromString(uuidMask);
        }
        String dataUuid = bundle.getString(KEY_BLE_SCAN_FILTER_SDATA_UUID);
        if (dataUuid != null) {
            mServiceDataUuid = ParcelUuid.fromString(dataUuid);
        }
        mServiceData = bundle.getByteArray(KEY_BLE_SCAN_FILTER_SDATA);
        mServiceDataMask = bundle.getByteArray(KEY_BLE_SCAN_FILTER_SDATA_MASK);
        // Bundle.getInt returns 0 for a missing key, not the -1 "no manufacturer" marker.
        // getBundle always writes this key, so a filter that round-trips through a Bundle keeps
        // -1.
        mManufacturerId = bundle.getInt(KEY_BLE_SCAN_FILTER_MF_ID);
        mManufacturerData = bundle.getByteArray(KEY_BLE_SCAN_FILTER_MF_DATA);
        mManufacturerDataMask = bundle.getByteArray(KEY_BLE_SCAN_FILTER_MF_DATA_MASK);
        mPassiveScan = bundle.getBoolean(KEY_BLE_SCAN_FILTER_PASSIVE_SCAN);
        // A missing key reads as 0, which is ADDRESS_TYPE_PUBLIC.
        mAddressType = bundle.getInt(KEY_BLE_SCAN_FILTER_ADDRESS_TYPE);
        mIrk = bundle.getByteArray(KEY_BLE_SCAN_FILTER_IRK);
    }

    /** @hide */
    public static BleScanFilter fromJsonString(String jsonString) {
        try {
            Builder builder = new Builder();
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.has(KEY_BLE_SCAN_FILTER_DEVICE_NAME)) {
                builder.setDeviceName(jsonObject.getString(KEY_BLE_SCAN_FILTER_DEVICE_NAME));
            }

            if (jsonObject.has(KEY_BLE_SCAN_FILTER_DEVICE_ADDR)) {
                String deviceAddress = jsonObject.getString(KEY_BLE_SCAN_FILTER_DEVICE_ADDR);
                int addressType = jsonObject.optInt(KEY_BLE_SCAN_FILTER_ADDRESS_TYPE,
                        ADDRESS_TYPE_PUBLIC);
                if (jsonObject.has(KEY_BLE_SCAN_FILTER_IRK)) {
                    builder.setDeviceAddress(deviceAddress, addressType,
                            Utils.hexStringToByteArray(
                                    jsonObject.getString(KEY_BLE_SCAN_FILTER_IRK)));
                } else {
                    builder.setDeviceAddress(deviceAddress, addressType);
                }
            }

            ParcelUuid serviceUuid = null;
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_UUID)) {
                serviceUuid = ParcelUuid.fromString(jsonObject.getString(KEY_BLE_SCAN_FILTER_UUID));
            }
            ParcelUuid serviceUuidMask = null;
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_UUID_MASK)) {
                serviceUuidMask =
                        ParcelUuid.fromString(jsonObject.getString(KEY_BLE_SCAN_FILTER_UUID_MASK));
            }
            // A UUID mask without a service UUID is dropped silently here instead of reaching the
            // builder's check.
            if (serviceUuid != null) {
                if (serviceUuidMask != null) {
                    builder.setServiceUuid(serviceUuid, serviceUuidMask);
                } else {
                    builder.setServiceUuid(serviceUuid);
                }
            }

            ParcelUuid serviceDataUuid = null;
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_SDATA_UUID)) {
                serviceDataUuid = ParcelUuid.fromString(
                        jsonObject.getString(KEY_BLE_SCAN_FILTER_SDATA_UUID));
            }
            byte[] serviceData = null;
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_SDATA)) {
                serviceData = Utils.hexStringToByteArray(
                        jsonObject.getString(KEY_BLE_SCAN_FILTER_SDATA));
            }
            byte[] serviceDataMask = null;
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_SDATA_MASK)) {
                serviceDataMask = Utils.hexStringToByteArray(
                        jsonObject.getString(KEY_BLE_SCAN_FILTER_SDATA_MASK));
            }
            // Service data and its mask are ignored unless the service data UUID key is present.
            if (serviceDataUuid != null) {
                if (serviceDataMask != null) {
                    builder.setServiceData(serviceDataUuid, serviceData, serviceDataMask);
                } else {
                    builder.setServiceData(serviceDataUuid, serviceData);
                }
            }

            // -1 means "no manufacturer filter". Data or a mask given without an id, or with a
            // negative id, is dropped.
            int manufacturerId = -1;
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_MF_ID)) {
                manufacturerId = jsonObject.getInt(KEY_BLE_SCAN_FILTER_MF_ID);
            }
            byte[] manufacturerData = null;
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_MF_DATA)) {
                manufacturerData = Utils.hexStringToByteArray(
                        jsonObject.getString(KEY_BLE_SCAN_FILTER_MF_DATA));
            }
            byte[] manufacturerDataMask = null;
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_MF_DATA_MASK)) {
                manufacturerDataMask = Utils.hexStringToByteArray(
                        jsonObject.getString(KEY_BLE_SCAN_FILTER_MF_DATA_MASK));
            }
            if (manufacturerId >= 0) {
                if (manufacturerDataMask != null) {
                    builder.setManufacturerData(manufacturerId, manufacturerData,
                            manufacturerDataMask);
                } else {
                    builder.setManufacturerData(manufacturerId, manufacturerData);
                }
            }

            // Only the key's presence is checked, so a stored value of false still enables passive
            // scan.
            if (jsonObject.has(KEY_BLE_SCAN_FILTER_PASSIVE_SCAN)) {
                builder.enablePassiveScan();
            }
            return builder.build();
        } catch (JSONException | IllegalArgumentException e) {
            DLog.e(TAG, "BleScanFilter - ", e.getMessage());
        }
        return null;
    }

    /**
     * Calls the setDeviceAddress() method from {@link android.bluetooth.le.ScanFilter.Builder}
     * using Java reflection. (Used for BLE random address: IRK)
     */
    private static boolean setDeviceAddressWithIrk(ScanFilter.Builder builder,
            String deviceAddress, int addressType, byte[] irk) {
        // The three-argument setDeviceAddress is looked up by reflection, and getMethod finds only
        // public methods. Any failure, including a missing method or an exception thrown inside
        // the invoked method, is caught and reported as false rather than thrown.
        Method setDeviceAddressMethod;
        try {
            setDeviceAddressMethod = builder.getClass().getMethod("setDeviceAddress", String.class,
                    int.class, byte[].class);
            DLog.d(TAG, "setDeviceAddressWithIrk : ", "addressType = " + addressType);

            // An exception thrown by the platform method reaches the catch wrapped in
            // InvocationTargetException, so the logged message may be null.
            setDeviceAddressMethod.invoke(builder, deviceAddress, addressType,
                    irk);
        } catch (Exception e) {
            DLog.w(TAG, "setDeviceAddressWithIrk : ", "Exception : " + e.getMessage());
            return false;
        }
        return true;
    }

    /** @hide */
    public Bundle getBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (mDeviceName != null) {
            bundle.putString(KEY_BLE_SCAN_FILTER_DEVICE_NAME, mDeviceName);
        }
        if (mDeviceAddress != null) {
            bundle.putString(KEY_BLE_SCAN_FILTER_DEVICE_ADDR, mDeviceAddress);
        }
        if (mServiceUuid != null) {
            bundle.putString(KEY_BLE_SCAN_FILTER_UUID, mServiceUuid.toString());
        }
        if (mServiceUuidMask != null) {
            bundle.putString(KEY_BLE_SCAN_FILTER_UUID_MASK, mServiceUuidMask.toString());
        }
        if (mServiceDataUuid != null) {
            bundle.putString(KEY_BLE_SCAN_FILTER_SDATA_UUID, mServiceDataUuid.toString());
        }
        if (mServiceData != null) {
            bundle.putByteArray(KEY_BLE_SCAN_FILTER_SDATA, mServiceData);
        }
        if (mServiceDataMask != null) {
            bundle.putByteArray(KEY_BLE_SCAN_FILTER_SDATA_MASK, mServiceDataMask);
        }
        // Always written, even as -1, because the reader's default for a missing int is 0.
        bundle.putInt(KEY_BLE_SCAN_FILTER_MF_ID, mManufacturerId);
        if (mManufacturerData != null) {
            bundle.putByteArray(KEY_BLE_SCAN_FILTER_MF_DATA, mManufacturerData);
        }
        if (mManufacturerDataMask != null) {
            bundle.putByteArray(KEY_BLE_SCAN_FILTER_MF_DATA_MASK, mManufacturerDataMask);
        }
        // Written only when true. A missing key reads back as false.
        if (mPassiveScan) {
            bundle.putBoolean(KEY_BLE_SCAN_FILTER_PASSIVE_SCAN, mPassiveScan);
        }
        bundle.putInt(KEY_BLE_SCAN_FILTER_ADDRESS_TYPE, mAddressType);
        if (mIrk != null) {
            bundle.putByteArray(KEY_BLE_SCAN_FILTER_IRK, mIrk);
        }
        return bundle;
    }

    /**
     * @hide
     */
    public byte[] getIrk() {
        return mIrk;
    }

    /**
     * @hide
     */
    public boolean isOnlyIrkFilter() {
        // The device address, UUID mask, manufacturer id and passive flag do not affect the
        // result. A filter with an IRK plus an address and nothing else counts as IRK-only.
        return ((mServiceUuid == null) && (mServiceDataUuid == null) && (mManufacturerData == null)
                && (mDeviceName == null) && (mIrk != null));
    }

    /**
     * @return String type Json object of filter data
     * @hide
     */

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (mDeviceName != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_DEVICE_NAME, mDeviceName);
            }

            if (mDeviceAddress != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_DEVICE_ADDR, mDeviceAddress);
                jsonObject.put(KEY_BLE_SCAN_FILTER_ADDRESS_TYPE, mAddressType);
            }

            if (mIrk != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_IRK, Utils.byteArrayToHexString(mIrk));
            }

            if (mServiceUuid != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_UUID, mServiceUuid.toString());
            }

            if (mServiceUuidMask != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_UUID_MASK, mServiceUuidMask.toString());
            }

            if (mServiceDataUuid != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_SDATA_UUID, mServiceDataUuid.toString());
            }

            if (mServiceData != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_SDATA, Utils.byteArrayToHexString(mServiceData));
            }

            if (mServiceDataMask != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_SDATA_MASK,
                        Utils.byteArrayToHexString(mServiceDataMask));
            }

            // The -1 marker is omitted. Any other negative id is written, but fromJsonString
            // ignores it on the way back.
            if (mManufacturerId != -1) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_MF_ID, mManufacturerId);
            }

            if (mManufacturerData != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_MF_DATA,
                        Utils.byteArrayToHexString(mManufacturerData));
            }

            if (mManufacturerDataMask != null) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_MF_DATA_MASK,
                        Utils.byteArrayToHexString(mManufacturerDataMask));
            }
            if (mPassiveScan) {
                jsonObject.put(KEY_BLE_SCAN_FILTER_PASSIVE_SCAN, true);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            DLog.e(TAG, "toJsonObject : ", e.getMessage());
        }
        return null;
    }

    /** @hide */
    public ScanFilter toScanFilter() {
        ScanFilter.Builder builder = new ScanFilter.Builder();

        // mServiceUuidMask may be null, which requests an exact UUID match.
        Optional.ofNullable(mServiceUuid)
                .ifPresent(uuid -> builder.setServiceUuid(uuid, mServiceUuidMask));

        Optional.ofNullable(mServiceDataUuid)
                .ifPresent(uuid -> builder.setServiceData(uuid, mServiceData, mServiceDataMask));

        // The manufacturer filter is keyed on the data, not the id. An id set with null data adds
        // no manufacturer condition.
        Optional.ofNullable(mManufacturerData)
                .ifPresent(d -> builder.setManufacturerData(mManufacturerId, d,
                        mManufacturerDataMask));

        Optional.ofNullable(mDeviceName).ifPresent(builder::setDeviceName);

        if (mPassiveScan) {
            SemDevice.semEnablePassiveScan(builder);
        }

        // With an IRK, the plain address setter is skipped so that the reflective call is the only
        // address condition applied.
        if (mIrk == null) {
            Optional.ofNullable(mDeviceAddress).ifPresent(builder::setDeviceAddress);
        }

        // The result is not checked here. If the reflective call fails, the ScanFilter is built
        // with no address condition at all. This path also runs for filters read from a Bundle,
        // which never went through the probe in setDeviceAddressInternal.
        if (mIrk != null && mDeviceAddress != null) {
            setDeviceAddressWithIrk(builder, mDeviceAddress, mAddressType, mIrk);
        }

        return builder.build();
    }

    /**
     * Returns a description of the filter. Data, address, IRK and name are included only in
     * debug builds.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder("BleScanFilter{");
        strBuilder.append(mServiceUuid != null ? "SUuid=" + mServiceUuid: "");
        strBuilder.append(mServiceUuidMask != null ? ", SUuidMask=" + mServiceUuidMask: "");
        strBuilder.append(mPassiveScan ? ", Passive=" + "true" : "");
        strBuilder.append(mServiceDataUuid != null ? ", SDUuid=" + mServiceDataUuid : "");
        // Data, masks, manufacturer id, address, IRK and name appear only in debug builds. Other
        // builds print only the UUIDs and the passive flag.
        if (Utils.DEBUG) {
            strBuilder.append(mServiceData != null ? ", SD=" + Utils.byteArrayToHexString(
                    mServiceData) :"");
            strBuilder.append(mServiceDataMask != null ? ", SDMask=" + Utils.byteArrayToHexString(
                    mServiceDataMask) : "");
            strBuilder.append(mManufacturerId != -1 ? ", MId=" + Integer.toHexString(
                    mManufacturerId) : "");
            strBuilder.append(mManufacturerData != null ? ", MD=" + Utils.byteArrayToHexString(
                    mManufacturerData) : "");
            strBuilder.append(mManufacturerDataMask != null ? ", MDMask="
                    + Utils.byteArrayToHexString(mManufacturerDataMask) : "");
            strBuilder.append(mDeviceAddress != null ? ", Addr=" + mDeviceAddress + ", AddrType="
                    + mAddressType : "");
            strBuilder.append(mIrk != null ? ", Irk=" + Utils.byteArrayToHexString(
                    mIrk) : "");
            strBuilder.append(mDeviceName != null ? ", Name=" + mDeviceName : "");
        }
        strBuilder.append("}");
        return strBuilder.toString();
    }

    /** Builder class for {@link BleScanFilter}. */
    public static final class Builder {
        /**
         * Length in bytes that setDeviceAddress requires of an IRK.
         */
        private static final int LEN_IRK_OCTETS = 16;

        private String mDeviceName;
        private String mDeviceAddress;
        private ParcelUuid mServiceUuid;
        private ParcelUuid mUuidMask;

        private ParcelUuid mServiceDataUuid;
        private byte[] mServiceData;
        private byte[] mServiceDataMask;

        /**
         * -1 means "no manufacturer filter". It is kept through build(), getBundle and
         * toJsonString.
         */
        private int mManufacturerId = -1;
        private byte[] mManufacturerData;
        private byte[] mManufacturerDataMask;

        private boolean mPassiveScan;

        private int mAddressType = ADDRESS_TYPE_PUBLIC;
        private byte[] mIrk;

        /**
         * Set filter on service uuid.
         */
        public Builder setServiceUuid(ParcelUuid serviceUuid) {
            mServiceUuid = serviceUuid;
            // Clear the mask so that a mask from an earlier call is not applied to the new UUID.
            mUuidMask = null; // clear uuid mask
            return this;
        }

        /**
         * Set filter on partial service uuid. The {@code uuidMask} must be applied on
         * {@code sericeUuid}, i.e. {@code serviceUuid==(actualUuid & uuidMask)} to filter a
         * avertisement package on partial service uuid.
         *
         * @throws IllegalArgumentException If {@code serviceUuid} is {@code null} but
         *                                  {@code uuidMask} is not {@code null}.
         */
        public Builder setServiceUuid(ParcelUuid serviceUuid, ParcelUuid uuidMask) {
            // Passing null for both clears the service UUID filter.
            if (uuidMask != null && serviceUuid == null) {
                throw new IllegalArgumentException("uuid is null while uuidMask is not null!");
            }
            mServiceUuid = serviceUuid;
            mUuidMask = uuidMask;
            return this;
        }

        /**
         * Set filter with the service data uuid. If another filter is for the same
         * attribute, latest will be applied.
         */
        public Builder setServiceData(ParcelUuid serviceDataUuid, byte[] serviceData) {
            // serviceData may be null here, and any earlier mask is cleared.
            if (serviceDataUuid == null) {
                throw new IllegalArgumentException("serviceDataUuid is null");
            }
            mServiceDataUuid = serviceDataUuid;
            mServiceData = serviceData;
            mServiceDataMask = null;
            return this;
        }

        /**
         * Set partial filter on service data. For any bit in the mask, set it to 1 if it needs
         * to match the one in service data, otherwise set it to 0 to ignore that bit.
         * The {@code serviceDataMask} must have the same length of the {@code serviceData}.
         *
         * @throws IllegalArgumentException If {@code serviceDataUuid} is null or
         *                                  {@code serviceData} is {@code null} while
         *                                  {@code serviceDataMask} is not or {@code serviceData} and
         *                                  {@code serviceDataMask} has different length.
         */
        public Builder setServiceData(ParcelUuid serviceDataUuid, byte[] serviceData,
                byte[] serviceDataMask) {
            if (serviceDataUuid == null) {
                throw new IllegalArgumentException("serviceDataUuid is null");
            }
            if (serviceDataMask != null) {
                if (serviceData == null) {
                    throw new IllegalArgumentException(
                            "serviceData is null while serviceDataMask is not null");
                }
                // Since the {@code serviceDataMask} is a bit mask for {@code serviceData}, the
                // lengths of the two byte array need to be the same.
                if (serviceData.length != serviceDataMask.length) {
                    throw new IllegalArgumentException(
                            "size mismatch for service data and service data mask");
                }
            }
            mServiceDataUuid = serviceDataUuid;
            mServiceData = serviceData;
            mServiceDataMask = serviceDataMask;
            return this;
        }

        /**
         * Set filter on device address.
         *
         * @param deviceAddress The device Bluetooth address for the filter. It needs to be in the
         *            format of "01:02:03:AB:CD:EF". The device address can be validated using
         *            {@link BluetoothAdapter#checkBluetoothAddress}.
         * @throws IllegalArgumentException If the {@code deviceAddress} is invalid.
         */
        public Builder setDeviceAddress(String deviceAddress) {
            return setDeviceAddress(deviceAddress, ADDRESS_TYPE_PUBLIC);
        }

        /**
         * Set filter on device address.
         *
         * @param deviceAddress The device Bluetooth address for the filter. It needs to be in the
         *            format of "01:02:03:AB:CD:EF". The device address can be validated using
         *            {@link BluetoothAdapter#checkBluetoothAddress}.
         * @param addressType   The address type of the device Bluetooth address. It can be an
         *                      {@value ADDRESS_TYPE_PUBLIC} or {@value ADDRESS_TYPE_RANDOM}
         * @throws IllegalArgumentException If the {@code deviceAddress} is invalid or
         *                                  {@code addressType} is invalid.
         */
        public Builder setDeviceAddress(String deviceAddress, int addressType) {
            return setDeviceAddressInternal(deviceAddress, addressType, null);
        }

        /**
         * Set filter on device address.
         *
         * @param deviceAddress The device Bluetooth address for the filter. It needs to be in the
         *            format of "01:02:03:AB:CD:EF". The device address can be validated using
         *            {@link BluetoothAdapter#checkBluetoothAddress}.
         * @param addressType   The address type of the device Bluetooth address.
         * @param irk           The IRK is a 16-octet array value.
         * @throws IllegalArgumentException If the {@code deviceAddress} is invalid or
         *                                  {@code addressType} is invalid or IRK is invalid.
         * @see android.bluetooth.le.ScanFilter
         */
        public Builder setDeviceAddress(String deviceAddress, int addressType,
                byte[] irk) {
            // A null IRK throws NullPointerException rather than IllegalArgumentException. The
            // length must be exactly 16, so an array of 15 or 17 bytes is rejected.
            Objects.requireNonNull(irk);
            if (irk.length != LEN_IRK_OCTETS){
                throw new IllegalArgumentException("'irk' is invalid length!");
            }
            return setDeviceAddressInternal(deviceAddress, addressType, irk);
        }

        /**
         * Set filter on device name.
         */
        public Builder setDeviceName(String deviceName) {
            mDeviceName = deviceName;
            return this;
        }

        /**
         * Set filter on manufacturerData. The format if each manufacturer is different.
         *
         * @throws IllegalArgumentException If the {@code manufacturerId} is invalid.
         */
        public Builder setManufacturerData(int manufacturerId,
                byte[] manufacturerData) {
            // A negative id is accepted only with null data. In that case the builder keeps the
            // id, but build() and toScanFilter act as if no manufacturer filter were set.
            if (manufacturerData != null && manufacturerId < 0) {
                throw new IllegalArgumentException("invalid manufacture id");
            }
            mManufacturerId = manufacturerId;
            mManufacturerData = manufacturerData;
            mManufacturerDataMask = null; // clear manufacturer data mask
            return this;
        }

        /**
         * Set partial filter on manufacturerData. For any bit in the mask, set it the 1 if it needs
         * to match the one in manufacturerData, otherwise set it to 0.
         * The {@code manufacturerDataMask} must have the same length of
         * {@code manufacturerData}.
         *
         * @throws IllegalArgumentException If the {@code manufacturerId} is invalid or
         *                                  {@code manufacturerData} is null while
         *                                  {@code manufacturerDataMask} is not, or
         *                                  {@code manufacturerData} and
         *                                  {@code manufacturerDataMask} have different length.
         */
        public Builder setManufacturerData(int manufacturerId, byte[] manufacturerData,
                byte[] manufacturerDataMask) {
            if (manufacturerData != null && manufacturerId < 0) {
                throw new IllegalArgumentException("invalid manufacture id");
            }
            if (manufacturerDataMask != null) {
                if (manufacturerData == null) {
                    throw new IllegalArgumentException(
                            "manufacturerData is null while manufacturerDataMask is not null");
                }
                // Since the {@code manufacturerDataMask} is a bit mask for {@code manufacturerData},
                // the lengths of the two byte array need to be the same.
                if (manufacturerData.length != manufacturerDataMask.length) {
                    throw new IllegalArgumentException(
                            "size mismatch for manufacturerData and manufacturerDataMask");
                }
            }
            mManufacturerId = manufacturerId;
            mManufacturerData = manufacturerData;
            mManufacturerDataMask = manufacturerDataMask;
            return this;
        }

        public Builder enablePassiveScan() {
            mPassiveScan = true;
            return this;
        }


        private Builder setDeviceAddressInternal(String deviceAddress, int addressType, byte[] irk) {
            // A null address throws NullPointerException.
            Objects.requireNonNull(deviceAddress);
            // checkBluetoothAddress accepts only upper-case hex in "XX:XX:XX:XX:XX:XX" form, so
            // "aa:bb:cc:dd:ee:ff" is rejected.
            if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
                throw new IllegalArgumentException("invalid device address " + deviceAddress);
            }
            // Only 0 (public) and 1 (random) are allowed.
            if (addressType < ADDRESS_TYPE_PUBLIC || addressType > ADDRESS_TYPE_RANDOM) {
                throw new IllegalArgumentException("'addressType' is invalid!");
            }
            if (irk != null) {
                // Probe the platform with a throwaway ScanFilter.Builder before storing anything.
                // If the IRK form of setDeviceAddress is missing or rejects these values, this
                // builder call fails at once, and no IRK filter is built that would later match no
                // address.
                if (!setDeviceAddressWithIrk(new ScanFilter.Builder(), deviceAddress,
                        addressType, irk)) {
                    throw new IllegalArgumentException("invalid parameters for irk scan");
                }
            }
            // Every address setter replaces all three values. A later call without an IRK clears
            // an earlier IRK, and the one-argument form resets the type to public.
            mDeviceAddress = deviceAddress;
            mAddressType = addressType;
            mIrk = irk;
            return this;
        }

        /**
         * Build {@link BleScanFilter}.
         */
        public BleScanFilter build() {
            // A manufacturer id without data, a mask alone, or passive scan alone does not count
            // as a condition. For example, enablePassiveScan().build() throws.
            if (mServiceUuid == null && mServiceDataUuid == null && mManufacturerData == null
                    && mDeviceAddress == null && mDeviceName == null && mIrk == null) {
                throw new IllegalArgumentException("At least one filter must be set.");
            }
            // The arrays are stored as given, with no copy made here.
            return new BleScanFilter(mDeviceName, mDeviceAddress, mServiceUuid, mUuidMask,
                    mServiceDataUuid, mServiceData, mServiceDataMask, mManufacturerId,
                    mManufacturerData, mManufacturerDataMask, mPassiveScan, mAddressType, mIrk);
        }
    }
}
