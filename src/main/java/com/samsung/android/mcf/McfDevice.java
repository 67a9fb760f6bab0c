package com.samsung.android.mcf;

import android.os.PersistableBundle;

import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Utils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides the remote bluetooth device's information. <br>
 * This information includes Bluetooth device name, device ID, contents, and so on.
 *
 * @see McfBleAdapter#getBleScanner()
 */
public class McfDevice {
  /**
   * These tags have no reference in this file.
   */
  private static final String STATUS_TAG = "McfDeviceStatus";
  private static final String TAG = "McfDevice";
  private static final String CONTACTS_REQUEST = "ContactRequest";
  private static final String SERVICE_ACTIVATE_PERMISSION = "ServiceActivate";

  /**
   * The device is in the contact state.
   *
   * @see #getConnectionType()
   */
  public static final int IN_CONTACT = 1;
  /**
   * The device is not in the contact state.
   *
   * @see #getConnectionType()
   */
  public static final int NOT_IN_CONTACT = 0;
  /**
   * My device (mobile or tablet)
   *
   * @see #getConnectionType()
   */
  public static final int MY_DEVICE = 2;

  /**
   * Device added - read this device status using this state value.
   */
  public static final int DEVICE_ADDED = 0;
  /**
   * Device removed - read this device status using this state value.
   */
  public static final int DEVICE_REMOVED = 1;
  /**
   * Device updated(changed) - read this device status using this state value
   */
  public static final int DEVICE_UPDATED = 2;
  /**
   * Device event - read this device status using this state value
   */
  public static final int DEVICE_EVENT = 3;

  /**
   * The address type of WIFI IPv6.
   */
  public static final String INFO_TYPE_IPv6 = "Inet6Address";
  /**
   * The address type of WIFI IPv4.
   */
  public static final String INFO_TYPE_IPv4 = "Inet4Address";

  /**
   * getBundle() and the bundle constructor share these keys. Renaming one stops bundles written
   * under the old name from restoring that field.
   */
  static final String KEY_BLUETOOTH_ADDRESS = "bluetoothAddress";
  static final String KEY_BLUETOOTH_DEVICE_NAME = "bluetoothDeviceName";
  static final String KEY_BLE_ADDRESS = "bleAddress";
  static final String KEY_IS_INCONTACT = "isInContact";
  static final String KEY_CONTACT_KEY = "contactKey";
  static final String KEY_CONTACT_NAME = "contactName";
  static final String KEY_DEVICE_ID = "deviceId";
  static final String KEY_CONTENTS_STRING = "contentsString";
  static final String KEY_CONTENTS_BYTE = "contentsByte";
  static final String KEY_CONNECTION_TYPE = "connectionType";
  static final String KEY_ADDITIONAL_INFO = "additionalInfo";
  static final String KEY_INFO_TYPE = "infoType";
  static final String KEY_ADDITIONAL_AUTH_PAYLOAD = "additionalAuthPayload";

  private int mConnectionType = 0;
  private int mIsInContact;
  private String mAdditionalAuthPayload;
  private String mAdditionalInfo;
  private String mBleAddress;
  private String mBluetoothAddress;
  private String mBluetoothDeviceName;
  private String mContactKey;
  private String mContactName;
  private String mContentsByte;
  private JSONObject mContentsJson;
  private String mDeviceID;
  private String mInfoType;

  /**
   * Create an object from the persist bundle.
   *
   * @param bundle The PersistableBundle to create the McfDevice object from
   */
  public McfDevice(PersistableBundle bundle) {
    // A null bundle leaves every field at its default: null strings and zero ints. getBundle() on
    // such an object returns null, because the Bluetooth address is null.
    if (bundle == null) {
      DLog.e(TAG, "McfDevice", "source bundle is null, create empty object");
      return;
    }
    mBluetoothAddress = bundle.getString(KEY_BLUETOOTH_ADDRESS, null);
    mBluetoothDeviceName = bundle.getString(KEY_BLUETOOTH_DEVICE_NAME, null);
    mBleAddress = bundle.getString(KEY_BLE_ADDRESS, null);
    // A missing key reads as 0, which equals NOT_IN_CONTACT.
    mIsInContact = bundle.getInt(KEY_IS_INCONTACT, 0);
    mContactKey = bundle.getString(KEY_CONTACT_KEY, null);
    mContactName = bundle.getString(KEY_CONTACT_NAME, null);
    mDeviceID = bundle.getString(KEY_DEVICE_ID, null);
    // A missing key reads as 0, so checkConnectionType() returns false for every mask.
    mConnectionType = bundle.getInt(KEY_CONNECTION_TYPE, 0);
    mInfoType = bundle.getString(KEY_INFO_TYPE, null);
    mAdditionalInfo = bundle.getString(KEY_ADDITIONAL_INFO, null);

    String contentJson = bundle.getString(KEY_CONTENTS_STRING, null);
    // A missing or empty contents string leaves mContentsJson null. A malformed one is logged and
    // also left null. The remaining fields are still read, and getContentsJson() never throws.
    if (contentJson != null && contentJson.length() > 0) {
      try {
        mContentsJson = new JSONObject(contentJson);
      } catch (JSONException e) {
        e.printStackTrace();
        mContentsJson = null;
      }
    }

    // The contents bytes and auth payload stay as hex strings here. They are decoded to bytes only
    // in their getters.
    mContentsByte = bundle.getString(KEY_CONTENTS_BYTE, null);
    mAdditionalAuthPayload = bundle.getString(KEY_ADDITIONAL_AUTH_PAYLOAD, null);
  }

  /**
   * Create an object from the persist bundle.
   *
   * @param bundle The persist bundle to create McfDevice
   * @return the new McfDevice object or null if the bundle is null
   */
  public static McfDevice createFrom(PersistableBundle bundle) {
    if (bundle != null) {
      return new McfDevice(bundle);
    }
    return null;
  }

  /**
   * Checks whether the advertiser or scan responder has a specific device connection type or not.
   *
   * @param connectionType The value to be checked.
   * @return true - the device is attached to a specific device type, false - the device has a type unrelated to the specific device.
   * @see #getConnectionType()
   */
  public boolean checkConnectionType(int connectionType) {
    // True if any bit of the argument is set in the stored type. Stored 3 (IN_CONTACT | MY_DEVICE)
    // with argument 2 gives 2 > 0, so true. NOT_IN_CONTACT (0) always gives false. A result with
    // bit 31 set is negative and also gives false.
    return (mConnectionType & connectionType) > 0;
  }

  /**
   * Compare the scanned device and another device.
   *
   * @param other The other McfDevice
   * @return true - if two devices are the same (Bluetooth address), otherwise false
   */
  @Override
  public boolean equals(Object other) {
    // Compares exact classes, not instanceof, so a subclass instance never equals a McfDevice.
    if (other == null || other.getClass() != this.getClass()) {
      return false;
    }
    // Return if the bluetooth address of the two devices are the same
    return Objects.equals(mBluetoothAddress, ((McfDevice) other).getBluetoothAddress());
  }

  /**
   * Returns the additional authentication payload of the device.
   *
   * @return the additional authentication payload, or null if not available
   * @see #getAdditionalAuthType()
   */
  public byte[] getAdditionalAuthPayload() {
    // Decoded from the stored hex string on every call.
    if (mAdditionalAuthPayload == null) {
      return null;
    }

    return Utils.hexStringToByteArray(mAdditionalAuthPayload);
  }

  /**
   * Returns the type of the additional authentication.
   *
   * @return 1 if an additional authentication payload is available, otherwise 0
   * @see #getAdditionalAuthPayload()
   */
  public int getAdditionalAuthType() {
    // Depends only on whether a payload string is held, so an empty string still reports 1.
    return (mAdditionalAuthPayload != null) ? 1 : 0;
  }

  /**
   * Returns the additional information of the device, such as its Wi-Fi address.
   *
   * @return the additional information
   * @see #getAdditionalInfoType()
   */
  public String getAdditionalInfo() {
    return mAdditionalInfo;
  }

  /**
   * Returns the type of the additional information, e.g. {@link #INFO_TYPE_IPv4} or {@link #INFO_TYPE_IPv6}.
   *
   * @return the type of the additional information
   * @see #getAdditionalInfo()
   */
  public String getAdditionalInfoType() {
    return mInfoType;
  }

  /**
   * Get the BLE address from the scanned {@link McfDevice} or from the created {@link McfDevice}.
   *
   * @return the Bluetooth Low Energy address
   */
  public String getBleAddress() {
    return mBleAddress;
  }

  /**
   * Get the bluetooth address of the scanned device
   *
   * @return the bluetooth address
   */
  public String getBluetoothAddress() {
    return mBluetoothAddress;
  }

  /**
   * Get the bundle for the {@link McfDevice}.
   *
   * @return the persistable bundle of the McfDevice object
   */
  public PersistableBundle getBundle() {
    // Returns null when the Bluetooth address is null, so such a device cannot be persisted. The
    // (id, content) constructor sets the address to "" to avoid this.
    PersistableBundle bundle = Utils.createPersistableBundle();
    if (mBluetoothAddress != null) {
      bundle.putString(KEY_BLUETOOTH_ADDRESS, mBluetoothAddress);
    } else {
      DLog.e(TAG, "getBundle", "bluetooth address is null, return null");
      return null;
    }

    if (mBluetoothDeviceName != null) {
      bundle.putString(KEY_BLUETOOTH_DEVICE_NAME, mBluetoothDeviceName);
    }
    if (mBleAddress != null) {
      bundle.putString(KEY_BLE_ADDRESS, mBleAddress);
    }

    // Ints are always written, strings only when non-null. A round trip through the bundle
    // constructor therefore restores absent strings as null.
    bundle.putInt(KEY_IS_INCONTACT, mIsInContact);

    if (mContactKey != null) {
      bundle.putString(KEY_CONTACT_KEY, mContactKey);
    }

    if (mContactName != null) {
      bundle.putString(KEY_CONTACT_NAME, mContactName);
    }

    if (mDeviceID != null) {
      bundle.putString(KEY_DEVICE_ID, mDeviceID);
    }

    bundle.putInt(KEY_CONNECTION_TYPE, mConnectionType);

    if (mInfoType != null) {
      bundle.putString(KEY_INFO_TYPE, mInfoType);
    }

    if (mAdditionalInfo != null) {
      bundle.putString(KEY_ADDITIONAL_INFO, mAdditionalInfo);
    }

    if (mContentsJson != null) {
      // The JSON is stored as its toString() text and parsed again by the bundle constructor.
      bundle.putString(KEY_CONTENTS_STRING, mContentsJson.toString());
    }

    if (mContentsByte != null) {
      bundle.putString(KEY_CONTENTS_BYTE, mContentsByte);
    }

    if (mAdditionalAuthPayload != null) {
      bundle.putString(KEY_ADDITIONAL_AUTH_PAYLOAD, mAdditionalAuthPayload);
    }

    return bundle;
  }

  /**
   * Returns the connection type of the scanned device.
   *
   * @return The connection type of the scanned device. Each bit is masked with 1.
   * <ul>
   * <li>MY_DEVICE - The device type advertised from my device (mobile or tablet).</li>
   * <li>IN_CONTACT - The device type in the contact state.</li>
   * <li>NOT_IN_CONTACT - The device type not in the contact state.</li>
   * </ul>
   * @see #checkConnectionType(int)
   */
  public int getConnectionType() {
    return mConnectionType;
  }

  /**
   * Get the contact name of the scanned device, or null if not available.
   *
   * @return the contact information of the scanned device
   */
  public String getContactInfo() {
    return mContactName;
  }

  /**
   * Get the contact key of the scanned device, or null if not available.
   *
   * @return the contact key of the scanned device
   */
  public byte[] getContactKey() {
    if (mContactKey == null) {
      return null;
    }

    return Utils.hexStringToByteArray(mContactKey);
  }

  /**
   * This method is deprecated. Use the getContentsByte() or getContentsJson() method instead.
   *
   * @return the contents of the scanned device
   */
  @Deprecated
  public JSONObject getContents() {
    return mContentsJson;
  }

  /**
   * Gets raw data contained in the scan response.
   *
   * @return The service byte data if available otherwise null.
   */
  public byte[] getContentsByte() {
    if (mContentsByte == null) {
      return null;
    }

    return Utils.hexStringToByteArray(mContentsByte);
  }

  /**
   * Gets raw data contained in the scan response(JSON format).
   *
   * @return The service JSONObject if available otherwise null.
   */
  public JSONObject getContentsJson() {
    return mContentsJson;
  }

  /**
   * Get device id from received bluetooth data, or null if not available.
   *
   * @return the ID of the scanned device.
   */
  public String getDeviceID() {
    return mDeviceID;
  }

  /**
   * Get the bluetooth device name of the scanned device.
   *
   * @return the name of the scanned device
   */
  public String getName() {
    return mBluetoothDeviceName;
  }

  /**
   * Returns the additional information if its type is an IPv4 or IPv6 address, otherwise null.
   *
   * @return the IP address of the scanned device
   * @see #getAdditionalInfo()
   */
  public String getWifiAddress() {
    // Matches only the two exact constant strings. A null or any other type gives null even when
    // additional info is set.
    if (INFO_TYPE_IPv6.equals(mInfoType) || INFO_TYPE_IPv4.equals(mInfoType)) {
      return mAdditionalInfo;
    } else {
      return null;
    }
  }

  /**
   * Get hash code for {@link McfDevice} object.
   *
   * @return the hash code
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(mBluetoothAddress);
  }

  /**
   * Gets the contact state of the scanned device.
   *
   * @return the contact state, e.g. {@link #IN_CONTACT} or {@link #NOT_IN_CONTACT}
   */
  public int isInContact() {
    return mIsInContact;
  }

  /**
   * Address first, then type. Both are stored as given, null included.
   */
  public void setAdditionalInfo(String infoAddress, String infoType) {
    mInfoType = infoType;
    mAdditionalInfo = infoAddress;
  }

  /**
   * Replaces the whole mask rather than adding a bit.
   */
  public void setConnectionType(int connectionType) {
    mConnectionType = connectionType;
  }

  /**
   * Returns a string representation of the object.
   *
   * @return the {@link String} representation of the object
   */
  @Override
  public String toString() {
    // Null fields print as "null". For example, name "Tab", ID null, address "" and type 2 give
    // "Tab|null||2".
    return mBluetoothDeviceName + "|" + mDeviceID + "|" + mBluetoothAddress + "|" + mConnectionType;
  }

  /**
   * The address is "" rather than null so getBundle() still returns a bundle. Since equals()
   * compares only addresses, every device built this way equals every other one.
   */
  public McfDevice(String id, String content) {
    mDeviceID = id;
    mBluetoothAddress = "";
    mContentsByte = content;
  }

  /**
   * Name, contents and contact fields stay null, and the connection type stays 0.
   */
  public McfDevice(String id, String address, String ble) {
    mDeviceID = id;
    mBluetoothAddress = address;
    mBleAddress = ble;
  }

  /**
   * payload is the hex string behind getContentsByte(), and authPayload the one behind
   * getAdditionalAuthPayload(). The JSONObject is held by reference.
   */
  public McfDevice(String address, String name, String ble, int isInContact, String contactKey, String contactName, String deviceID, int type, JSONObject json, String payload, String authPayload) {
    mBluetoothAddress = address;
    mBluetoothDeviceName = name;
    mBleAddress = ble;
    mIsInContact = isInContact;
    mContactKey = contactKey;
    mContactName = contactName;
    mDeviceID = deviceID;
    mConnectionType = type;
    mContentsJson = json;
    mContentsByte = payload;
    mAdditionalAuthPayload = authPayload;
  }
}
