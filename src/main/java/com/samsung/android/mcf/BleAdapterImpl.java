/*
 * Provides the client side of a BLE adapter that sends advertise and scan requests to a service as
 * numbered commands. open registers the adapter callback wrapper, and closeInternal undoes this
 * after stopping every scan and advertisement. getBleAdvertise and getBleScanner check feature
 * support and runtime permission before returning the single shared advertiser or scanner. Each
 * active advertisement or scan is keyed by the caller's callback in a concurrent map whose value
 * is the binder wrapper given to the service. The stop call looks up that same wrapper so the
 * service can tell which session to end. Payload sizes are checked locally by classifying UUIDs
 * against the Bluetooth base UUID.
 */
package com.samsung.android.mcf;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.ParcelUuid;

import com.samsung.android.mcf.ble.BleAdapterCallback;
import com.samsung.android.mcf.ble.BleAdvertiseCallback;
import com.samsung.android.mcf.ble.BleAdvertiseData;
import com.samsung.android.mcf.ble.BleAdvertiseSettings;
import com.samsung.android.mcf.ble.BleAdvertiser;
import com.samsung.android.mcf.ble.BleScanCallback;
import com.samsung.android.mcf.ble.BleScanFilter;
import com.samsung.android.mcf.ble.BleScanSettings;
import com.samsung.android.mcf.ble.BleScanner;
import com.samsung.android.mcf.ble.wrapper.BleAdapterCallbackWrapper;
import com.samsung.android.mcf.ble.wrapper.BleAdvertiseCallbackWrapper;
import com.samsung.android.mcf.ble.wrapper.BleScanCallbackWrapper;
import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Feature;
import com.samsung.android.mcf.common.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The McfBleAdapter implementation.
 */
public class BleAdapterImpl extends AbstractClient implements McfBleAdapter {
  /**
   * Byte sizes of the AD structures that computeAdvertiseDataSize adds up; 31 bytes is the legacy
   * BLE advertising payload limit that both advertise data and scan response must fit.
   */
  public static final int UUID128_SIZE = 16;
  public static final int AD_HEADER_SIZE = 2;
  public static final int SCAN_RESPONSE_HEADER_SIZE = 2;
  public static final int CONNECTABLE_FLAGS_SIZE = 3;
  public static final int UUID_HEADER_SIZE = 2;
  public static final int MANUFACTURER_DATA_HEADER_SIZE = 4;
  public static final int LEGACY_DATA_MAX_SIZE = 31;

  /**
   * Upper bound on advertiseCallbacks2 entries checked in startAdvertise, so a sixth concurrent
   * advertisement is refused.
   */
  public static final int MAX_ADVERTISE_COUNT = 5;
  /**
   * Bluetooth base UUID; a UUID counts as 16- or 32-bit only when its low 64 bits equal this and
   * its high bits differ from it only in the short-UUID field.
   */
  public static final ParcelUuid BASE_UUID = ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB");
  public final BleAdapterCallbackWrapper adapterCallback;

  public final BleAdvertiser bleAdvertiser = new BleAdvertiser() {
    /**
     * Start Advertising over BLE
     */
    @Override
    public boolean startAdvertise(BleAdvertiseSettings settings, BleAdvertiseData advertiseData, BleAdvertiseData scanResponse, BleAdvertiseCallback callback) {
      // The callback is the map key, so one callback can back only one advertisement at a time.
      if (advertiseCallbacks2.get(callback) != null) {
        DLog.w(logTag, "startAdvertise", "Ignore - already started");
        return false;
      }

      if (advertiseCallbacks2.size() >= MAX_ADVERTISE_COUNT) {
        DLog.w(logTag, "startAdvertise", "Ignore - too many advertise(5) is working. stop some advertise.");
        return false;
      }

      boolean connectable = settings.isConnectable();
      // Only the main payload gets the 3 flag bytes when connectable; the scan response is sized
      // without them. Oversize data throws before anything is registered.
      if (computeAdvertiseDataSize(advertiseData, connectable) > LEGACY_DATA_MAX_SIZE) {
        throw new IllegalArgumentException("Legacy advertising data too big");
      } else if (computeAdvertiseDataSize(scanResponse, false) > LEGACY_DATA_MAX_SIZE) {
        throw new IllegalArgumentException("Legacy scan response data too big");
      }

      if (Utils.DEBUG) {
        // Debug-only warning when the timeout is over one hour (3600000 ms) or zero.
        if (settings.getTimeout() > 3600000 || settings.getTimeout() == 0) {
          showDebugToast("Advertise-Timout is set too long, please check it again");
        }
      }

      DLog.i(logTag, "startAdvertise", "");

      BleAdvertiseCallbackWrapper callbackWrap = new BleAdvertiseCallbackWrapper(callback);
      // The wrapper is registered before the command is sent and is removed again if sendCommand
      // reports a non-zero failure.
      advertiseCallbacks2.putIfAbsent(callback, callbackWrap);

      Bundle data = new Bundle();
      settings.getBundle(data);
      // Slot 0 holds the main payload and slot 1 the scan response; advertiseData is dereferenced
      // here, so unlike scanResponse it must not be null.
      advertiseData.getBundle(data, 0);
      if (scanResponse != null) {
        scanResponse.getBundle(data, 1);
      }

      data.putBinder("bleAdvCallback", callbackWrap.asBinder());
      // 400: start advertising command
      if (sendCommand(McfAdapter.INTERNAL_CMD_BLE_START_ADVERTISE, data) != 0) {
        advertiseCallbacks2.remove(callback);
        return false;
      }

      return true;
    }

    /**
     * Stop the BLE advertising
     */
    @Override
    public boolean stopAdvertise(BleAdvertiseCallback callback) {
      BleAdvertiseCallbackWrapper callbackWrap = advertiseCallbacks2.get(callback);
      if (callbackWrap == null) {
        DLog.w(logTag, "stopAdvertise", "Ignore - not started");
        return false;
      }

      DLog.i(logTag, "stopAdvertise", "");
      // The entry is dropped before the stop command, and the command's result is ignored, so this
      // returns true once a matching start was found.
      advertiseCallbacks2.remove(callback);

      Bundle data = new Bundle();
      data.putBinder("bleAdvCallback", callbackWrap.asBinder());

      // 401: stop advertising command
      sendCommand(McfAdapter.INTERNAL_CMD_BLE_STOP_ADVERTISE, data);
      return true;
    }
  };
  public final BleScanner bleScanner = new BleScanner() {

    /**
     * Filtering BLE scan result
     */
    @Override
    public boolean startScan(ArrayList<BleScanFilter> filtersOn, ArrayList<BleScanFilter> filtersOff, BleScanSettings settings, BleScanCallback callback) {
      if (scanCallbacks.get(callback) != null) {
        DLog.w(logTag, "startScan", "Ignore - already started");
        return false;
      }

      // At least one of the screen-on or screen-off filter lists must be given; each non-null list
      // goes under its own bundle key.
      if (filtersOn == null && filtersOff == null) {
        DLog.w(logTag, "startScan", "Ignore - both(screenOn/ScreenOff) filters are null");
        return false;
      }

      BleScanCallbackWrapper callbackWrap = new BleScanCallbackWrapper(callback);
      // Registered before sending and rolled back if the start command returns non-zero, mirroring
      // startAdvertise.
      scanCallbacks.putIfAbsent(callback, callbackWrap);

      Bundle data = new Bundle();
      if (filtersOn != null) {
        data.putParcelableArrayList("bleScanOnFilter", getFilterBundles(filtersOn, settings));
      }
      if (filtersOff != null) {
        data.putParcelableArrayList("bleScanOffFilter", getFilterBundles(filtersOff, settings));
      }
      settings.getBundle(data);
      data.putBinder("bleScanCallback", callbackWrap.asBinder());

      // 402: start scanning command
      if (sendCommand(McfAdapter.INTERNAL_CMD_BLE_START_SCAN, data) != 0) {
        scanCallbacks.remove(callback);
        return false;
      }
      return true;
    }

    // Converts each filter to its own Bundle in list order; the capacity of 10 is only a sizing
    // hint.
    public final ArrayList<Bundle> getFilterBundles(ArrayList<BleScanFilter> filters, BleScanSettings settings) {
      ArrayList<Bundle> filterBundles = new ArrayList<>(10);
      DLog.i(logTag, "getFilterBundles", "Filter.size : " + filters.size());
      for (BleScanFilter filter : filters) {
        filterBundles.add(filter.getBundle(null));
      }

      return filterBundles;
    }

    /**
     * Stop filtering BLE scan result
     */
    @Override
    public boolean stopScan(BleScanCallback callback) {
      BleScanCallbackWrapper callbackWrap = scanCallbacks.get(callback);
      if (callbackWrap == null) {
        DLog.w(logTag, "stopScan", "Ignore - not started");
        return false;
      }
      DLog.i(logTag, "stopScan", "");
      // As with advertising, the entry is removed first and the stop command's outcome does not
      // change the true result.
      scanCallbacks.remove(callback);

      Bundle data = new Bundle();
      data.putBinder("bleScanCallback", callbackWrap.asBinder());
      // 403: stop scanning command
      sendCommand(McfAdapter.INTERNAL_CMD_BLE_STOP_SCAN, data);
      return true;
    }
  };
  /**
   * Keyed by the caller's callback object; the wrapper's binder identifies the session to the
   * service, so stop calls must reuse it.
   */
  public final ConcurrentHashMap<BleScanCallback, BleScanCallbackWrapper> scanCallbacks;
  public final ConcurrentHashMap<BleAdvertiseCallback, BleAdvertiseCallbackWrapper> advertiseCallbacks2;


  public BleAdapterImpl(Context context, int serviceType, BleAdapterCallback adapterCallback, IMcfService service, AbstractClient.StatusListener statusListener) {
    super(context, serviceType, "McfBleAdapterImpl", service, statusListener);
    // The wrapper forwards service state changes to callbackMonitor as well as to the caller's
    // callback.
    this.adapterCallback = new BleAdapterCallbackWrapper(adapterCallback, callbackMonitor::onCatchMcfServiceStateChanged);
    this.scanCallbacks = new ConcurrentHashMap<>();
    this.advertiseCallbacks2 = new ConcurrentHashMap<>(MAX_ADVERTISE_COUNT);
  }

  public static boolean isUuid16(ParcelUuid parcelUuid) {
    UUID uuid = parcelUuid.getUuid();
    long value = uuid.getLeastSignificantBits();
    if (value != BASE_UUID.getUuid().getLeastSignificantBits()) {
      return false;
    }
    // Masking out bits 32–47 must leave exactly 0x1000. Example:
    // 0000180F-0000-1000-8000-00805F9B34FB has msb 0x0000180F00001000, which masks to 0x1000, so
    // it is 16-bit.
    return (uuid.getMostSignificantBits() & ~0x0000ffff00000000L) == 0x1000;
  }

  public static boolean isUuid32(ParcelUuid parcelUuid) {
    UUID uuid = parcelUuid.getUuid();
    long value = uuid.getLeastSignificantBits();
    if (value != BASE_UUID.getUuid().getLeastSignificantBits()) {
      return false;
    }
    if (isUuid16(parcelUuid)) {
      return false;
    }
    // Any 16-bit UUID also passes this test, hence the earlier exclusion. Example:
    // 1234ABCD-0000-1000-… has low msb word 0x00001000 and a non-zero top half, so it is 32-bit.
    return (uuid.getMostSignificantBits() & 0xFFFFFFFFL) == 0x1000;
  }

  /**
   * Returns the UUID in its shortest form (2, 4 or 16 bytes), least significant byte first; null
   * throws.
   */
  public static byte[] uuidToBytes(ParcelUuid parcelUuid) {
    if (parcelUuid == null) {
      throw new IllegalArgumentException("uuid cannot be null");
    }
    if (isUuid16(parcelUuid)) {
      byte[] uuid = new byte[2];
      // uuid32Value yields the top 32 bits of msb; for a 16-bit UUID the upper half is zero, so
      // 0x180F becomes {0x0F, 0x18}.
      int uuidVal = uuid32Value(parcelUuid);
      uuid[0] = (byte) (uuidVal & 0xFF);
      uuid[1] = (byte) ((uuidVal & 0xFF00) >> 8);
      return uuid;
    } else if (isUuid32(parcelUuid)) {
      byte[] uuid = new byte[4];
      int uuidVal = uuid32Value(parcelUuid);
      uuid[0] = (byte) (uuidVal & 0xFF);
      uuid[1] = (byte) ((uuidVal & 0xFF00) >> 8);
      uuid[2] = (byte) ((uuidVal & 0xFF0000) >> 16);
      uuid[3] = (byte) ((uuidVal & 0xFF000000) >> 24);
      return uuid;
    } else {
      long msb = parcelUuid.getUuid().getMostSignificantBits();
      long lsb = parcelUuid.getUuid().getLeastSignificantBits();
      byte[] uuid = new byte[UUID128_SIZE];
      ByteBuffer buf = ByteBuffer.wrap(uuid).order(ByteOrder.LITTLE_ENDIAN);
      // Writing lsb at offset 0 and msb at offset 8 in little-endian order reverses the whole
      // 128-bit value byte by byte.
      buf.putLong(8, msb);
      buf.putLong(0, lsb);
      return uuid;
    }
  }

  public static int byteLength(byte[] array) {
    return array == null ? 0 : array.length;
  }

  public static int uuid32Value(ParcelUuid uuid) {
    // The mask with an unsigned shift takes bits 32–63 of msb without sign extension before the
    // int cast.
    return (int) ((uuid.getUuid().getMostSignificantBits() & 0xFFFFFFFF00000000L) >>> 32);
  }

  @Override
  public void close() {
    super.close();
    closeInternal();
  }

  @Override
  public void closeInternal() {
    DLog.i(logTag, "closeInternal", "");
    // Scans and advertisements are stopped before the adapter callback is unregistered; an
    // unregister failure is only logged and clearService still runs.
    stopAllScans();
    stopAllAdvertises();

    Bundle data = new Bundle();
    data.putBinder("callback", adapterCallback.asBinder());
    // 7: close adapter command
    if (sendCommand(McfAdapter.INTERNAL_CMD_ID_UNREGISTER_BLEADAPTER_CALLBACK, data) != 0) {
      DLog.w(logTag, "closeInternal", "failed");
    }
    clearService();
  }

  /**
   * Estimates the on-air byte count, with null data counting as 0. Example: connectable, a 16-bit
   * service UUID and 10 bytes of manufacturer data give 3 + 4 + 14 = 21, within 31.
   */
  public final int computeAdvertiseDataSize(BleAdvertiseData data, boolean isConnectable) {
    if (data == null) {
      return 0;
    }

    int size = 0;
    if (isConnectable)
      size = CONNECTABLE_FLAGS_SIZE;
    if (data.getServiceUuid() != null) {
      boolean uuid16Bit = false;
      boolean uuid32Bit = false;
      boolean uuid128Bit = false;

      if (isUuid16(data.getServiceUuid())) {
        uuid16Bit = true;
      } else if (isUuid32(data.getServiceUuid())) {
        uuid32Bit = true;
      } else {
        uuid128Bit = true;
      }
      if (uuid16Bit) {
        size += UUID_HEADER_SIZE + 2;
      }
      if (uuid32Bit) {
        size += UUID_HEADER_SIZE + 4;
      }
      if (uuid128Bit) {
        size += UUID_HEADER_SIZE + 16;
      }
    }
    if (data.getServiceDataUuid() != null) {
      // The service-data UUID contributes its compact length of 2, 4 or 16 bytes, as produced by
      // uuidToBytes.
      int serviceDataUuidBytes = uuidToBytes(data.getServiceDataUuid()).length;
      size += AD_HEADER_SIZE + serviceDataUuidBytes + byteLength(data.getServiceData());
    }

    if (data.getManufacturerSpecificData() != null) {
      size += MANUFACTURER_DATA_HEADER_SIZE + byteLength(data.getManufacturerSpecificData());
    }
    if (data.getIncludeDeviceName()) {
      // The local device name's character count is added, so long names can push the payload past
      // 31 bytes.
      int nameLength = Utils.getName(getContext()).length();
      size += AD_HEADER_SIZE + nameLength;
    }

    return size;
  }

  @Override
  public int open() {
    // Returns 1 when the feature is unsupported; otherwise it returns the command's status, where
    // 0 means success.
    if (!Feature.supportBleAdapter("open")) {
      return 1;
    }

    DLog.i(logTag, "open", "");
    Bundle data = new Bundle();
    data.putBinder("callback", adapterCallback.asBinder());
    // 6: open adapter command
    return sendCommand(McfAdapter.INTERNAL_CMD_ID_REGISTER_BLEADAPTER_CALLBACK, data);
  }

  /**
   * Get BleAdvertiser to start and stop advertising
   */
  @Override
  public BleAdvertiser getBleAdvertise() {
    if (!Feature.supportBleAdapter("getBleAdvertise")) {
      return null;
    }
    // A missing permission yields null rather than an exception, so callers must null-check the
    // result.
    if (lacksPermission(Manifest.permission.BLUETOOTH_ADVERTISE)) {
      DLog.w(logTag, "getBleScanner", "Need BLUETOOTH_ADVERTISE permission");
      return null;
    }

    DLog.i(logTag, "getBleAdvertise", "");
    return bleAdvertiser;
  }

  /**
   * Get BleScanner to start and stop scanning for advertisements from other devices
   */
  @Override
  public BleScanner getBleScanner() {
    if (!Feature.supportBleAdapter("getBleScanner")) {
      return null;
    }
    if (lacksPermission(Manifest.permission.BLUETOOTH_SCAN)) {
      DLog.w(logTag, "getBleScanner", "Need BLUETOOTH_SCAN permission");
      return null;
    }

    DLog.i(logTag, "getBleScanner", "");
    return bleScanner;
  }

  /**
   * Check the Ble interface callback
   */
  public boolean matches(int status, BleAdapterCallback callback) {
    // True only when the status carries this client's service id and the callback is the one this
    // adapter wrapped.
    if (!hasServiceId(status)) {
      return false;
    }

    return adapterCallback.isMyCallback(callback);
  }

  /**
   * Remove all the registered scans
   */
  public final void stopAllScans() {
    // stopScan removes entries while the loop runs, which ConcurrentHashMap iteration tolerates;
    // the clear afterwards drops any entry added during the loop without sending it a stop.
    for (BleScanCallback callback : scanCallbacks.keySet()) {
      bleScanner.stopScan(callback);
    }

    scanCallbacks.clear();
  }

  /**
   * Remove all the advertise
   */
  public final void stopAllAdvertises() {
    // Same pattern as stopAllScans: each advertisement gets a stop command, then the map is
    // emptied.
    for (BleAdvertiseCallback callback : advertiseCallbacks2.keySet()) {
      bleAdvertiser.stopAdvertise(callback);
    }

    advertiseCallbacks2.clear();
  }

  @Override
  public String toString() {
    // The log tag is built from the adapter callback wrapper's text, so distinct adapters are told
    // apart in logs.
    return super.formatLogTag(adapterCallback.toString());
  }
}
