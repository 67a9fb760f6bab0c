/*
 * Queries and changes call barring through SemTelephoneSDK, returning each asynchronous answer as
 * a CallSettingsLiveData. The SDK callbacks fill that live data with a value or an error.
 * Passwords travel out of band: putString parks one per key in memory, and putLiveBoolean or
 * putLiveString for the same key consumes it, so putString must come first. The synchronous
 * getBoolean reports only the caller's default, and listener registration is ignored.
 */
package callsettings.datastore;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.LivePreference;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CallBarringDataStore extends CallSettingsDataStore {

  public SemTelephoneSDK telephonySdk;
  /**
   * Pending passwords are keyed by constant name. Each one is removed when a live call uses it,
   * and a later putString for the same key overwrites it.
   */
  public Map<String, String> passwords;

  public CallBarringDataStore(SemTelephoneSDK telephonySdk) {
    this.telephonySdk = telephonySdk;
    this.passwords = new HashMap<>();
  }

  public static void onIsCallBarringEnabledResult(CallSettingsLiveData<Boolean> resultLiveData,
      boolean success, Boolean result, String message) {
    LogUtils.logInfo("CM.CallBarringDataStore", "<< isCallBarringEnabled(%s, %s, %s)", success, result, message);
    // A failed SDK call becomes a posted error built from the SDK message, and no value is set.
    if (!success) {
      resultLiveData.postError(CallSettingsCommandException.from(message));
      return;
    }
    resultLiveData.setValue(result);
  }

  public static void onSetCallBarringEnabledResult(CallSettingsLiveData<Boolean> resultLiveData,
      boolean success, Integer result, String message) {
    LogUtils.logInfo("CM.CallBarringDataStore", "<< setCallBarringEnabled(%s, %s, %s)", success, result, message);
    if (!success) {
      resultLiveData.postError(CallSettingsCommandException.from(message));
      return;
    }
    // The SDK result code 0 becomes true and any other code becomes false; for example, a code of
    // 1 yields false.
    resultLiveData.setValue(result == 0);
  }

  public static void onChangePasswordResult(CallSettingsLiveData<String> resultLiveData, String newPassword, boolean success,
      Integer result, String message) {
    LogUtils.logInfo("CM.CallBarringDataStore", "<< changeCallBarringPassword(%s, %s, %s)", success, result, message);
    if (!success) {
      resultLiveData.postError(CallSettingsCommandException.from(message));
      return;
    }
    // Success publishes the new password the caller asked for, not the SDK's result code.
    resultLiveData.setValue(newPassword);
  }

  @Override
  public LivePreference<Boolean> getLiveBoolean(String key) throws CallSettingsCommandException {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    // The key's rawKey is what goes to the SDK in its telephone number argument.
    final String telephoneNumber = dataKey.rawKey;
    final CallSettingsLiveData<Boolean> resultLiveData = new CallSettingsLiveData<>();
    final int phoneId = dataKey.phoneId;
    // The video variant is chosen by a case-sensitive "VIDEO" match on the constant name.
    final boolean requestVideoCallBarringConfig = dataKey.name().contains("VIDEO");
    LogUtils.logInfo("CM.CallBarringDataStore", ">> isCallBarringEnabled(%s, %s, %s)", phoneId,
        requestVideoCallBarringConfig, telephoneNumber);
    telephonySdk.isCallBarringEnabled(phoneId, requestVideoCallBarringConfig, telephoneNumber,
        (success, value, message) -> onIsCallBarringEnabledResult(resultLiveData, success, value, message));
    return resultLiveData;
  }

  @Override
  public LivePreference<Boolean> putLiveBoolean(String key, boolean value) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    final String telephoneNumber = dataKey.rawKey;
    final int phoneId = dataKey.phoneId;
    final boolean requestVideoCallBarringConfig = dataKey.name().contains("VIDEO");
    // Removing the entry consumes the password, so each putString serves one call, and null is
    // sent if none was parked. The log prints the literal "PASSWORD" in its place.
    final String password = passwords.remove(key);
    final CallSettingsLiveData<Boolean> resultLiveData = new CallSettingsLiveData<>();
    LogUtils.logInfo("CM.CallBarringDataStore", ">> setCallBarringEnabled(%s, %s, %s, %s, %s)", phoneId,
        requestVideoCallBarringConfig, telephoneNumber, value, "PASSWORD");
    telephonySdk.setCallBarringEnabled(phoneId, requestVideoCallBarringConfig, telephoneNumber, value, password,
        (success, result, message) -> onSetCallBarringEnabledResult(resultLiveData, success, result, message));
    return resultLiveData;
  }

  @Override
  public LivePreference<String> putLiveString(String key, String value) {
    // containsKey is true even for a stored null, so this only checks that putString ran for the
    // key.
    if (!passwords.containsKey(key)) {
      throw new IllegalStateException("Does not have password info. call putString(KEY, password)");
    }
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    // Only the change-password keys are handled. Any other key returns null and leaves its parked
    // password in the map.
    if (dataKey == CallSettingsDataKey.DB_CB_CHANGE_PASSWORD || dataKey == CallSettingsDataKey.DB_CB_CHANGE_PASSWORD_SIM2) {
      final CallSettingsLiveData<String> resultLiveData = new CallSettingsLiveData<>();
      final int phoneId = dataKey.phoneId;
      // The parked password is sent as the old one, and value is sent as the new one.
      final String oldPassword = passwords.remove(key);
      LogUtils.logInfo("CM.CallBarringDataStore", ">> changeCallBarringPassword(%s, %s, %s)", phoneId,
          (oldPassword == null? -1 : oldPassword.length()), dataKey.rawKey);
      telephonySdk.changeCallBarringPassword(phoneId, oldPassword, value,
          (success, result, message) -> onChangePasswordResult(resultLiveData, value, success, result, message));
      return resultLiveData;
    }
    return null;
  }

  @Override
  public boolean getBoolean(String key, boolean defaultValue) {
    // Barring state is only available through getLiveBoolean, so this returns the caller's default
    // unchanged.
    return defaultValue;
  }

  @Override
  public void addChangeListener(Listener listener) {
    /* no-op */
  }

  @Override
  public void removeChangeListener(Listener listener) {
    /* no-op */
  }

  @Override
  public void putString(String key, String value) {
    // Nothing is persisted; the value waits here for the next live call on the same key.
    passwords.put(key, value);
  }
}
