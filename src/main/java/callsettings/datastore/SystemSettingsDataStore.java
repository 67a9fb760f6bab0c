/*
 * Reads and writes call settings in Settings.System, mapping each CallSettingsDataKey to its raw
 * name and booleans to the key's on/off integers. The vibrate-while-ringing key goes through the
 * per-user SemSettings calls instead. Turning hearing aids on or off also pushes a parameter to
 * AudioManager. The constructor registers an observer that recomputes the auto-area-code-enabled
 * flag whenever the auto area code setting changes. Change listeners are served by one observer on
 * the whole Settings.System table, built by DataKeyObservers.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.SemSettings;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.callsettings2.CallSettingsDataStore;

public class SystemSettingsDataStore extends CallSettingsDataStore {

    private static final String TAG = "CM.SettingsSystemDataStore";
    public ContentResolver resolver;
    public ContentObserver observer;
    /**
     * Used only to pass the hearing-aid state to the audio system in putBoolean.
     */
    public AudioManager audioManager;

    /** Constructor for {@link SystemSettingsDataStore}
     *
     * @param contentResolver {@link ContentResolver} instance to access
     *                                               {@link Settings.System} database.
     */
    public SystemSettingsDataStore(ContentResolver contentResolver, AudioManager audioManager) {
        this.resolver = contentResolver;
        this.audioManager = audioManager;

        // Registered on the main looper for the auto area code URI and its descendants. The path
        // check below filters notifications by their last segment.
        contentResolver.registerContentObserver(
                Uri.withAppendedPath(Settings.System.CONTENT_URI, CallSettingsDataKey.AUTO_AREA_CODE.rawKey),
                true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        String lastPath = uri.getLastPathSegment();
                        // Matching ignores case, so a notification whose last segment differs only
                        // in letter case still triggers the refresh.
                        if (lastPath != null &&
                                lastPath.equalsIgnoreCase(CallSettingsDataKey.AUTO_AREA_CODE.rawKey)) {
                            refreshAutoAreaCode(SystemSettingsDataStore.this);
                        }
                    }
        });
    }

    /**
     * Worked example: a stored area code such as "02" sets the enabled key to its on value; a
     * missing or empty string sets it to off.
     */
    public final void updateAutoAreaCodeEnabled() {
        final String rawKey = CallSettingsDataKey.AUTO_AREA_CODE.rawKey;
        String value = Settings.System.getString(resolver, rawKey);
        final CallSettingsDataKey dataKey = CallSettingsDataKey.AUTO_AREA_CODE_ENABLED;
        int toPut = dataKey.on;
        if (value == null || value.isEmpty()) {
            toPut = dataKey.off;
        }
        // Written as an int, so the flag reads back through getBoolean's on/off mapping.
        boolean ret = Settings.System.putInt(resolver, dataKey.rawKey, toPut);
        LogUtils.logInfo(TAG, "updateAutoAreaCodeEnabled(%s, %s) : %s", dataKey.rawKey, toPut, ret);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        int on = dataKey.on;
        int off = dataKey.off;
        // def is converted to the matching on/off integer, so a missing setting reads back as def.
        int value = def ? on : off;

        // Worked example with on 1 and off 0: stored 1 gives true, stored 0 gives false, stored 5
        // gives def, and an absent setting yields the mapped default and so also def.
        if (getInt(key, value) != on && getInt(key, value) != off) {
            return def;
        }

        boolean result = getInt(key, value) == on;
        LogUtils.logInfo(TAG, "getBoolean(%s, %s) : %s", dataKey.rawKey, value, result);
        return result;
    }

    @Override
    public float getFloat(String key, float def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        final float value = Settings.System.getFloat(resolver, dataKey.rawKey, def);
        LogUtils.logInfo(TAG, "getFloat(%s, %s) : %s", dataKey.rawKey, def, value);
        return value;
    }

    @Override
    public int getInt(String key, int def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        final int value;
        // Only this key is read with semGetIntForUser and the user argument -2. Its put methods
        // use the matching call, so reads and writes reach the same entry.
        if (dataKey.equals(CallSettingsDataKey.VIBRATE_WHILE_RINGING)) {
            value = SemSettings.System.semGetIntForUser(resolver, dataKey.rawKey, def, -2);
            LogUtils.logInfo(TAG, "getInt(%s, %s) semGetIntForUser : %s", dataKey.rawKey, def, value);
        } else {
            value = Settings.System.getInt(resolver, dataKey.rawKey, def);
            LogUtils.logInfo(TAG, "getInt(%s, %s) : %s", dataKey.rawKey, def, value);
        }
        return value;
    }

    @Override
    public long getLong(String key, long def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        final long value = Settings.System.getLong(resolver, dataKey.rawKey, def);
        LogUtils.logInfo(TAG, "getLong(%s, %s) : %s", dataKey.rawKey, def, value);
        return value;
    }

    @Override
    public String getString(String key, String def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        String value = Settings.System.getString(resolver, dataKey.rawKey);

        // An empty stored string counts as missing, so callers never receive "" from this store.
        if (value == null || value.isEmpty()) {
            value = def;
        }

        LogUtils.logInfo(TAG, "getString(%s, %s) : %s", dataKey.rawKey, def, value);

        return value;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        if(dataKey.equals(CallSettingsDataKey.VIBRATE_WHILE_RINGING)) {
            boolean ret = SemSettings.System.semPutIntForUser(resolver, dataKey.rawKey, value ? dataKey.on : dataKey.off, -2);
            LogUtils.logInfo(TAG, "putBoolean (%s, %s) semPutIntForUser success:%s", dataKey.rawKey, value, ret);
        } else {
            boolean ret = Settings.System.putInt(resolver, dataKey.rawKey, value ? dataKey.on : dataKey.off);
            LogUtils.logInfo(TAG, "putBoolean(%s, %s) success:%s", dataKey.rawKey, value, ret);
        }
        // The audio parameter is sent after the setting write, whatever that write returned, as
        // HACSetting=ON or HACSetting=OFF.
        if (dataKey.equals(CallSettingsDataKey.HEARING_AIDS)) {
            String stateOfHac = value ? "ON" : "OFF";
            audioManager.setParameters(String.format("%s=%s", "HACSetting", stateOfHac));
        }
    }

    @Override
    public void putFloat(String key, float value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        boolean ret = Settings.System.putFloat(resolver, dataKey.rawKey, value);
        LogUtils.logInfo(TAG, "putFloat(%s, %s) success:%s", dataKey.rawKey, value, ret);
    }

    @Override
    public void putInt(String key, int value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        if (dataKey.equals(CallSettingsDataKey.VIBRATE_WHILE_RINGING)) {
            boolean ret = SemSettings.System.semPutIntForUser(resolver, dataKey.rawKey, value, -2);
            LogUtils.logInfo(TAG, "putInt (%s, %s) semPutIntForUser success:%s", dataKey.rawKey, value, ret);
        } else {
            boolean ret = Settings.System.putInt(resolver, dataKey.rawKey, value);
            LogUtils.logInfo(TAG, "putInt(%s, %s) success:%s", dataKey.rawKey, value, ret);
        }
    }

    @Override
    public void putLong(String key, long value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        boolean ret = Settings.System.putLong(resolver, dataKey.rawKey, value);
        LogUtils.logInfo(TAG, "putLong(%s, %s) success:%s", dataKey.rawKey, value, ret);
    }

    @Override
    public void putString(String key, String value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        boolean ret = Settings.System.putString(resolver, dataKey.rawKey, value);
        LogUtils.logInfo(TAG, "putString(%s, %s) success:%s", dataKey.rawKey, value, ret);
    }

    @Override
    public void addChangeListener(Listener listener) {
        // Watches all of Settings.System. Only the latest observer is kept in the field, so each
        // call unregisters and replaces the one removeChangeListener will unregister.
        if (this.observer != null) {
            resolver.unregisterContentObserver(this.observer);
        }
        this.observer = DataKeyObservers.createObserver(this, listener);
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, this.observer);
    }

    @Override
    public void removeChangeListener(Listener listener) {
        // The listener argument is not used; this unregisters whichever observer the last
        // addChangeListener installed.
        resolver.unregisterContentObserver(observer);
    }

    /**
     * Static bridge that lets the constructor's anonymous observer run the update on this store.
     */
    public static void refreshAutoAreaCode(SystemSettingsDataStore systemSettingsDataStore) {
        systemSettingsDataStore.updateAutoAreaCodeEnabled();
    }
}
