/*
 * Builds lookup tables of Bluetooth devices whose stored manufacturer data passes a device-ID
 * check, keyed by a BLE address derived from each classic address. The constructor starts a
 * background thread that fills the bonded table, and also the synced table when the scope asks for
 * it and BLUETOOTH_PRIVILEGED is held, then calls the DataReadyCallback from that thread; until
 * then the getters see empty tables. A receiver registered by the constructor rebuilds only the
 * bonded table when bond state changes. Because the worker thread, the receiver and callers all
 * touch the tables, every method that reads or rebuilds them is synchronized on the helper, and
 * release() unregisters the receiver. BleAdvParser turns the manufacturer bytes into a layout type
 * and a two-byte device ID.
 */
package com.samsung.android.mcf.external;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BluetoothCallHelper {
    private static final String TAG = "BluetoothCallHelper";

    private Context mContext;
    /**
     * Set once the bond receiver is registered; release() clears the tables and unregisters only
     * when it is true, so a helper built without an adapter has nothing to release.
     */
    private boolean mIsReceiverRegistered = false;

    public static final byte[] scanfilter = new byte[]{(byte) 0x42, (byte) 0x09, (byte) 0x81, (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x48};
    public static final byte[] scanMask = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x48};
    public static int Manufacture = 0x75;

    /**
     * Scope values for the constructor; any value other than PAIRED_AND_SYNCED_DEVICES builds only
     * the bonded table.
     */
    public static final int PAIRED_DEVICES_ONLY = 0;
    public static final int PAIRED_AND_SYNCED_DEVICES= 1;

    /**
     * Keyed by the upper-case, colon-separated BLE address from getBleMacAddrFromBt; two records
     * that map to the same address leave only the later one.
     */
    private HashMap<String, BluetoothCallDevice> mBondedCallDevice;
    private HashMap<String, BluetoothCallDevice> mSyncedCallDevice;

    /**
     * Pairs the derived BLE scan address with the classic BluetoothDevice the adapter returns for
     * the stored address.
     */
    public static class BluetoothCallDevice {
        private BluetoothDevice bluetoothDevice;
        private String bleScanAddress;

        public BluetoothCallDevice(String bleScanAddress, BluetoothDevice btDevice) {
            this.bleScanAddress = bleScanAddress;
            this.bluetoothDevice = btDevice;
        }

        public String getBleScanAddress() {
            return this.bleScanAddress;
        }

        public BluetoothDevice getBluetoothDevice() {
            return this.bluetoothDevice;
        }
    }

    public interface DataReadyCallback {
        void onDataReady();
    }

    /**
     * With no default adapter it returns after creating the empty tables: no thread starts, no
     * receiver is registered and the callback is never called. Otherwise the lists load
     * asynchronously, so the callback, not the return, marks when the getters hold data.
     */
    public BluetoothCallHelper(Context context, int scope, final DataReadyCallback callback) {
        mContext = context;
        mBondedCallDevice = new HashMap<String, BluetoothCallDevice>(20);
        mSyncedCallDevice = new HashMap<String, BluetoothCallDevice>(20);

        if (BluetoothAdapter.getDefaultAdapter() == null) {
            DLog.e(TAG, "checkBondedDeviceList", "Fail : can't access bluetooth Adapter");
            return;
        }

        updateDeviceList(scope, callback);

        if (!mIsReceiverRegistered) {
            mIsReceiverRegistered = true;
            IntentFilter bondFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mContext.registerReceiver(mBroadcastReceiver, bondFilter, Context.RECEIVER_EXPORTED);
        }
    }

    private void updateDeviceList(int scope, final DataReadyCallback callback) {
        // The callback runs on this worker thread after the bonded table and, if requested and
        // permitted, the synced table are filled; a missing permission only skips the synced table
        // and still reaches the callback.
        Thread backgroundThread = new Thread(() -> {
            this.updateBondedDeviceList();
            if (PAIRED_AND_SYNCED_DEVICES == scope) {
                if (mContext.checkSelfPermission("android.permission.BLUETOOTH_PRIVILEGED") == PackageManager.PERMISSION_GRANTED) {
                    DLog.d(TAG, "updateDeviceList", "BLUETOOTH_PRIVILEGED permission Granted ");
                    this.updateSyncedDeviceList();
                } else {
                    DLog.e(TAG, "updateDeviceList", "To get synced device list , need BLUETOOTH_PRIVILEGED permission");
                }
            }
            callback.onDataReady();
        });
        backgroundThread.start();
    }

    private synchronized void updateBondedDeviceList() {
        // Reads the backup records with true here and false in updateSyncedDeviceList. The table
        // is cleared before the empty check, so an empty result leaves no stale entries behind.
        ArrayList<BluetoothBackupDB.DeviceProperty> properties = BluetoothBackupDB.retrieveBackupDataFromDB(mContext, true);
        mBondedCallDevice.clear();
        if (properties.isEmpty()) {
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothCallDevice callDevice;
        String bleScanAddress;

        for (BluetoothBackupDB.DeviceProperty property : properties) {
            // Records without manufacturer data are skipped; the hex string is decoded and must
            // pass isCallSupportDevice before the address is converted and the entry added.
            if (property != null && property.mManufacturerData != null) {
                if (isCallSupportDevice(Utils.hexStringToByteArray(property.mManufacturerData))) {
                    bleScanAddress = getBleMacAddrFromBt(property.mAddress);
                    callDevice = new BluetoothCallDevice(bleScanAddress, bluetoothAdapter.getRemoteDevice(property.mAddress));
                    mBondedCallDevice.put(bleScanAddress, callDevice);
                }
            }
        }
        DLog.i(TAG, "updateBondedDeviceList :", "." + properties.size() + ">> calldevice " + mBondedCallDevice.size());
    }

    private synchronized void updateSyncedDeviceList() {
        // Same pass as updateBondedDeviceList, reading with false and filling the synced table,
        // which the bond receiver never rebuilds.
        ArrayList<BluetoothBackupDB.DeviceProperty> properties= BluetoothBackupDB.retrieveBackupDataFromDB(mContext, false);
        mSyncedCallDevice.clear();
        if (properties.isEmpty()) {
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothCallDevice callDevice;
        String bleScanAddress;

        for (BluetoothBackupDB.DeviceProperty property : properties) {
            if (property != null && property.mManufacturerData != null) {
                if (isCallSupportDevice(Utils.hexStringToByteArray(property.mManufacturerData))) {
                    bleScanAddress = getBleMacAddrFromBt(property.mAddress);
                    callDevice = new BluetoothCallDevice(bleScanAddress, bluetoothAdapter.getRemoteDevice(property.mAddress));
                    mSyncedCallDevice.put(bleScanAddress, callDevice);
                }
            }
        }
        DLog.i(TAG, "updateSyncedDeviceList :", "." + properties.size() + ">> calldevice " + mSyncedCallDevice.size());
    }

    /**
     * Strips colons and hex-decodes the classic address, expecting six bytes; only an empty decode
     * yields the marker string. Bytes 1 to 5 are each rotated left one bit and byte 0 gets its top
     * two bits set. Example: 12:34:56:78:9A:BC gives D2:68:AC:F0:35:79, since 0x12|0xC0 is 0xD2,
     * 0x34 rotates to 0x68 and 0x9A to 0x35.
     */
    private static String getBleMacAddrFromBt(String btAddr) {
        String btAddrPart = btAddr.replaceAll(":", "");
        byte[] btBytes = Utils.hexStringToByteArray(btAddrPart);
        if (btBytes.length == 0) {
            return "BT_MAC_BYTE_IS_NULL";
        }

        byte[] bleByte = new byte[6];
        // rotate each of the lower five bytes left by one bit
        for (int ctr = 1; ctr < 6; ctr++) {
            bleByte[ctr] = (byte) (((btBytes[ctr] & 0x80) >> 7) | ((btBytes[ctr] & 0x7F) << 1));
        }
        bleByte[0] = (byte) (btBytes[0] | 0xC0);

        String bleAddr = Utils.byteArrayToHexString(bleByte);
        // Splits the twelve hex digits into colon-separated pairs; the result is upper-cased so
        // the key format does not depend on the case Utils produces.
        String bleMacStr = bleAddr.substring(0, 2) + ":" + bleAddr.substring(2, 4) + ":" + bleAddr.substring(4, 6) + ":" + bleAddr.substring(6, 8) + ":" + bleAddr.substring(8, 10) + ":" + bleAddr.substring(10, 12);
        DLog.d(TAG, "getBleMacAddrFromBt :", btAddr + " //" + bleMacStr);
        return bleMacStr.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Accepts only when the parsed device ID starts with 1 and its second byte, read as a signed
     * value, is above 1: {1,23} passes, while {1,1}, {2,5} and {0,0}, which the parser leaves when
     * it finds no ID, all fail.
     */
    private static boolean isCallSupportDevice(byte[] manuData) {
        // we have 9 or more Bytes data
        if (manuData == null || manuData.length < 9) {
            return false;
        }

        BleAdvParser bleAdvParser = new BleAdvParser(manuData);
        byte[] data = bleAdvParser.getData();
        byte[] deviceId = bleAdvParser.getDeviceId();

        DLog.i(TAG, "isCallSupportDevice", "manu: " + Utils.byteArrayToHexString(data) + " , deviceID:" + Utils.byteArrayToHexString(deviceId));
        if (deviceId[0] == 0) {
            return false;
        } else if ((deviceId[0] == 1) && (deviceId[1] > 1)) {
            // The name only feeds the debug log; every path through this branch returns true.
            String name;
            if (deviceId[0] == 1 && deviceId[1] >= 22 && deviceId[1] <= 24) { // Beans series
                name = "Beans";
            } else if (deviceId[0] == 1 && deviceId[1] >= 2 && deviceId[1] <= 10) {
                name = "buds+";
            } else {
                return true;
            }
            DLog.d(TAG, "isCallSupportDevice", name);
            return true;
         } else {
            return false;
         }
    }

    /**
     * The bonded table is checked first, so an address present in both tables returns the bonded
     * entry, and null comes back when neither holds it. The key must use the same upper-case colon
     * format as the stored addresses.
     */
    public synchronized BluetoothDevice getBluetoothDevice(String bleScanAddress) {
        BluetoothDevice resBtDevice = null;

        if (mBondedCallDevice.containsKey(bleScanAddress)) {
            DLog.i(TAG, "getBluetoothDevice", "found in bonded Calldevice list ");
            resBtDevice = mBondedCallDevice.get(bleScanAddress).getBluetoothDevice();
        } else if (mSyncedCallDevice.containsKey(bleScanAddress)) {
            DLog.i(TAG, "getBluetoothDevice", "found in Synced CallDevice list ");
            resBtDevice = mSyncedCallDevice.get(bleScanAddress).getBluetoothDevice();
        } else {
            DLog.w(TAG, "getBluetoothDevice", "can not found bluetooth Device");
        }

        return resBtDevice;
    }

    /**
     * Returns a new list, so later rebuilds of the table do not change what the caller holds.
     */
    public synchronized ArrayList<BluetoothCallDevice> getBondedCallDevices() {
        DLog.d(TAG, "getBondedCallDevices", "-");
        return new ArrayList<BluetoothCallDevice>(mBondedCallDevice.values());
    }
    public synchronized ArrayList<BluetoothCallDevice> getSyncedCallDevices() {
        DLog.d(TAG, "getSyncedCallDevices", "-");
        return new ArrayList<BluetoothCallDevice>(mSyncedCallDevice.values());
    }

    /**
     * False until the background load finishes, as well as when no record qualified.
     */
    public synchronized boolean hasBondedCallDevice() {
        DLog.i(TAG, "hasBondedCallDevice", "-");
        return !mBondedCallDevice.isEmpty();
    }
    public synchronized boolean hasSyncedCallDevice() {
        DLog.i(TAG, "hasSyncedCallDevice", "-");
        return !mSyncedCallDevice.isEmpty();
    }


    /**
     * Clears both tables and unregisters the receiver only once; a second call, or a call on a
     * helper whose constructor found no adapter, does nothing.
     */
    public synchronized void release() {
        if (mIsReceiverRegistered) {
            mIsReceiverRegistered = false;
            mBondedCallDevice.clear();
            mSyncedCallDevice.clear();
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only transitions to bonded or unbonded rebuild the table, and the intermediate
            // bonding state is ignored. The rebuild rereads the backup records rather than using
            // the device in the intent, which is only logged, and it does not call the data-ready
            // callback.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                switch (bondState) {
                    case BluetoothDevice.BOND_BONDED:
                    case BluetoothDevice.BOND_NONE:
                        DLog.i(TAG, "mBroadcastReceiver", "changed bonded device list :" + intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                        updateBondedDeviceList();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Classifies manufacturer bytes by the values at indexes 5 to 7 and takes a two-byte device ID
     * from a layout-specific offset. The field offsets and FIELD5_LENGTH are static, so all
     * instances share them and they keep their last values between parses; the flag walk updates
     * only fields whose bits are set.
     */
    public static class BleAdvParser {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        public static final int OFFSET_DATA_5 = 5;
        public static final int OFFSET_DATA_7 = 7;
        public static final int LENGTH_5 = 5;
        public static final int LENGTH_7 = 7;
        public static final byte FLAG_2 = (byte) (1 << 1);
        public static final byte FLAG_4 = (byte) (1 << 2);
        public static final byte FLAG_8 = (byte) (1 << 3);
        public static final byte FLAG_16 = (byte) (1 << 4);
        public static final int MASK_31 = 0x1F;
        public static final int FLAG_ONE = 0x1;
        public static final int FIELD_SIZE_8 = 8;
        public static int OFFSET_FIELD1 = FIELD_SIZE_8;
        public static int OFFSET_FIELD2 = FIELD_SIZE_8;
        public static int OFFSET_FIELD3 = FIELD_SIZE_8;
        public static int OFFSET_FIELD4 = FIELD_SIZE_8;
        public static int OFFSET_FIELD5 = FIELD_SIZE_8;
        public static final int SIZE_ONE = 1;
        public static final int SIZE_ONE_ALT = 1;
        public static final int SIZE_TWO = 2;
        public static final int SIZE_SIX = 6;
        public static final int SIZE_EIGHTEEN = 18;
        public static int FIELD5_LENGTH = 5;
        public static final byte BYTE_ONE = 1;

        public int format = TYPE_NONE;
        public byte[] data = null;
        /**
         * Stays {0,0} unless extraction finds an ID that fits in the array.
         */
        public byte[] deviceId = new byte[2];

        public BleAdvParser(byte[] manuData){
            // Locks on the class so that this instance's parseLayout writes to the static offsets
            // and its extractDeviceId reads them without another parse interleaving. The order
            // matters because extraction switches on the format and offsets that parseLayout sets.
            synchronized (BleAdvParser.class) {
                setData(manuData);
                parseLayout(manuData);
                extractDeviceId(manuData);
            }
        }

        public byte[] getDeviceId() {
            return deviceId;
        }

        public byte[] getData() {
            return data;
        }

        public int getFormat() {
            return format;
        }

        /**
         * Applies only to the third layout, where byte 8 holds the flag bits; true when every bit
         * of flag is set there.
         */
        public final boolean hasFlag(byte flag) {
            return (format == TYPE_THREE && data != null && (flag & data[FIELD_SIZE_8]) == flag);
        }

        public final void setData(byte[] manuData) {
            data = manuData;
        }

        public final void parseLayout(byte[] manuData) {
            // Fewer than nine bytes cannot hold the flag byte at index 8, so no layout is
            // recognized.
            if (manuData.length < FIELD_SIZE_8 + BYTE_ONE) {
                format = TYPE_NONE;
                return;
            }

            // Index 5 equal to 0 with index 6 equal to 2 selects the first layout; index 5 equal
            // to 9 selects the second or third layout when index 7 is 0 or 2.
            if (manuData[OFFSET_DATA_5] == TYPE_NONE && manuData[OFFSET_DATA_7 - SIZE_ONE] == TYPE_TWO) {
                format = TYPE_ONE;
            } else if (manuData[OFFSET_DATA_5] == 9 && manuData[OFFSET_DATA_7] == TYPE_NONE) {
                format = TYPE_TWO;
            } else if (manuData[OFFSET_DATA_5] == 9 && manuData[OFFSET_DATA_7] == TYPE_TWO) {
                format = TYPE_THREE;
                // each set bit of the flag byte marks an optional field; record where each one starts
                byte flags = manuData[FIELD_SIZE_8];
                // Fields follow the flag byte in bit order from index 9, sized 1, 2, 6 and 18
                // bytes for bits 0 to 3, and for bit 4 a length byte plus that many bytes.
                // Example: flags 0x11 with manuData[10] = 2 puts field 1 at 9 and field 5 at 10,
                // sets FIELD5_LENGTH to 3 and ends the walk at 13.
                int currentPos = FIELD_SIZE_8 + BYTE_ONE;
                int shift = 0;
                while (shift < LENGTH_5) {
                    byte field = (byte) (FLAG_ONE << shift);
                    switch (field & flags) {
                        case FLAG_ONE:
                            OFFSET_FIELD1 = currentPos;
                            currentPos += SIZE_ONE;
                            break;
                        case FLAG_2:
                            OFFSET_FIELD2 = currentPos;
                            currentPos += SIZE_TWO;
                            break;
                        case FLAG_4:
                            OFFSET_FIELD3 = currentPos;
                            currentPos += SIZE_SIX;
                            break;
                        case FLAG_8:
                            OFFSET_FIELD4 = currentPos;
                            currentPos += SIZE_EIGHTEEN;
                            break;
                        case FLAG_16:
                            OFFSET_FIELD5 = currentPos;
                            // When field 5 would start past the end, its length is not read and
                            // FIELD5_LENGTH keeps its previous value; the bounds check in
                            // copyDeviceId then rejects the offset.
                            if (currentPos < 0 || currentPos >= manuData.length) {
                                break;
                            }
                            FIELD5_LENGTH = (manuData[currentPos] + SIZE_ONE);
                            currentPos += FIELD5_LENGTH;
                            break;
                        default:
                            break;
                    }
                    shift++;
                }
            } else {
                format = TYPE_NONE;
            }
        }


        public final void extractDeviceId(byte[] manuData) {
            int offset = 0;
            switch (format) {
                case TYPE_ONE:
                    offset = OFFSET_DATA_7;  // offset = 7
                    break;
                case TYPE_TWO:
                    // The second layout keeps a length byte at index 31 and the ID at 32; the
                    // length must be nonzero and the array longer than 31 plus that length.
                    // Example: 40 bytes with manuData[31] = 5 passes because 40 > 36, and the ID
                    // is read from indexes 32 and 33.
                    if (manuData.length <= 31) {
                        return;
                    }
                    int dataLength = manuData[31] & 0xFF;
                    if (dataLength <= 0 || manuData.length <= dataLength + 31) {
                        return;
                    }
                    offset = 32;
                    break;
                case TYPE_THREE:
                    if (hasFlag(FLAG_16)) {
                        // Skips the field's leading length byte, so the ID is the first two bytes
                        // of field 5's contents.
                        offset = OFFSET_FIELD5 + BYTE_ONE;
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
            copyDeviceId(manuData, offset);
        }

        public final void copyDeviceId(byte[] data, int offset) {
            // Copies only when two whole bytes fit at offset; otherwise deviceId keeps its earlier
            // contents.
            if (data == null || offset < 0 || offset > data.length - 2) {
                return;
            }
            System.arraycopy(data, offset, deviceId, 0, 2);
        }
    }
}
