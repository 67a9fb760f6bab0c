/*
 * Reads and writes Settings.Global entries named by each CallSettingsDataKey's rawKey, taking the
 * constant name as the key. Typed getters pass the caller's default through to Settings.Global,
 * and booleans are stored as the key's own on and off integers. addChangeListener registers one
 * ContentObserver per listener on the whole Global content URI. The observers map tracks these so
 * removeChangeListener can unregister them, and DataKeyObservers turns each change into key names.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;

public class SettingsGlobalDataStore extends CallSettingsDataStore {

  public ContentResolver resolver;
  /**
   * Holds only the observer from the most recent addChangeListener call.
   */
  public ContentObserver contentObserver;
  /**
   * Holds one registered observer per listener; removeChangeListener finds it through this map.
   */
  private final Map<Listener, ContentObserver> observers = new HashMap<>();

  public SettingsGlobalDataStore(ContentResolver resolver) {
    this.resolver = resolver;
  }

  @Override
  public boolean getBoolean(String key, boolean defaultValue) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    // Using the on or off code as the read default makes a missing setting come back as
    // defaultValue.
    final int o = (defaultValue) ? dataKey.on : dataKey.off;
    // A stored code equal to neither on nor off also yields defaultValue: with on=1 and off=0, a
    // stored 2 returns the default. Each getInt call reads and logs the setting again.
    if (getInt(key, o) != dataKey.on && getInt(key, o) != dataKey.off) {
      return defaultValue;
    }
    boolean value = getInt(key, o) == dataKey.on;
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "getBoolean(%s, %s) : %s", dataKey.rawKey, o, value);
    return value;
  }

  @Override
  public float getFloat(String key, float defaultValue) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    // Settings.Global.getFloat returns defaultValue when the setting is absent or is not a valid
    // float.
    float value = Settings.Global.getFloat(resolver, dataKey.rawKey, defaultValue);
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "getFloat(%s, %s) : %s", dataKey.rawKey, defaultValue, value);
    return value;
  }

  @Override
  public int getInt(String key, int defaultValue) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    int value = Settings.Global.getInt(resolver, dataKey.rawKey, defaultValue);
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "getInt(%s, %s) : %s", dataKey.rawKey, defaultValue, value);
    return value;
  }

  @Override
  public long getLong(String key, long defaultValue) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    long value = Settings.Global.getLong(resolver, dataKey.rawKey, defaultValue);
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "getLong(%s, %s) : %s", dataKey.rawKey, defaultValue, value);
    return value;
  }

  @Override
  public String getString(String key, String defaultValue) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    String value = Settings.Global.getString(resolver, dataKey.rawKey);
    // An empty stored string is treated the same as a missing one.
    if (value == null || value.isEmpty()) {
      value = defaultValue;
    }
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "getString(%s, %s) : %s", dataKey.rawKey, defaultValue, value);
    return value;
  }

  @Override
  public void addChangeListener(final Listener listener) {
    // A new observer is made on every call. Re-adding a listener replaces its map entry and
    // unregisters the old observer, so each listener stays registered only once.
    contentObserver = DataKeyObservers.createObserver(this, listener);
    ContentObserver previous = observers.put(listener, contentObserver);
    if (previous != null) {
      resolver.unregisterContentObserver(previous);
    }
    // notifyForDescendants is true, so a change to any Global setting arrives, and
    // DataKeyObservers then filters it by rawKey.
    resolver.registerContentObserver(Settings.Global.CONTENT_URI, true, contentObserver);
  }

  @Override
  public void removeChangeListener(final Listener listener) {
    // The observer created for this listener by addChangeListener is unregistered. The
    // contentObserver field is not cleared.
    ContentObserver observer = observers.remove(listener);
    // A listener that was never added, or was already removed, is ignored.
    if (observer != null) {
      resolver.unregisterContentObserver(observer);
    }
  }

  @Override
  public void putBoolean(String key, boolean value) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    final int o;
    if (value) {
      o = dataKey.on;
    } else {
      o = dataKey.off;
    }
    // Writing the key's on or off code lets getBoolean read the value back. A failed write is only
    // logged and is not reported to the caller.
    boolean result = Settings.Global.putInt(resolver, dataKey.rawKey, o);
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "putBoolean(%s, %s) success:%s", dataKey.rawKey, value,
        result);
  }

  @Override
  public void putFloat(String key, float value) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    boolean result = Settings.Global.putFloat(resolver, dataKey.rawKey, value);
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "putFloat(%s, %s) success:%s", dataKey.rawKey, value, result);
  }

  @Override
  public void putInt(String key, int value) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    boolean result = Settings.Global.putInt(resolver, dataKey.rawKey, value);
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "putInt(%s, %s) success:%s", dataKey.rawKey, value, result);
  }

  @Override
  public void putLong(String key, long value) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    boolean result = Settings.Global.putLong(resolver, dataKey.rawKey, value);
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "putLong(%s, %s) success:%s", dataKey.rawKey, value, result);
  }

  @Override
  public void putString(String key, String value) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    boolean result = Settings.Global.putString(resolver, dataKey.rawKey, value);
    LogUtils.logVerbose("CM.SettingsGlobalDataStore", "putString(%s, %s) success:%s", dataKey.rawKey, value, result);
  }
}
