/*
 * Turns change notifications for settings URIs back into CallSettingsDataKey names. findKeyFromUri
 * matches a URI's last path segment against each constant's rawKey. createObserver builds a
 * main-thread ContentObserver that uses this lookup to tell one listener about each constant
 * sharing that rawKey.
 */
package callsettings.datastore;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;

import java.util.Arrays;

public class DataKeyObservers {

  public static CallSettingsDataKey keyFromUri(final Uri uri) {
    return findKeyFromUri(uri);
  }

  public static ContentObserver createObserver(final CallSettingsDataStore dataStore,
      final CallSettingsDataStore.Listener listener) {
    // The observer is bound to the main looper, so onChange and the listener calls run on the main
    // thread.
    return new ContentObserver(new Handler(Looper.getMainLooper())) {

      private void dispatchChange(final CallSettingsDataStore.Listener listener,
          final CallSettingsDataStore dataStore, final String key) {
        listener.onValueChanged(dataStore, key);
      }

      @Override
      public void onChange(boolean selfChange, Uri uri) {
        final CallSettingsDataKey key = keyFromUri(uri);
        // Changes to settings whose name matches no rawKey are dropped.
        if (key == null) {
          return;
        }

        // The listener receives the enum constant name, not the rawKey: every constant stored
        // under that rawKey (a row and its sub app bar switch share one) is dispatched.
        Arrays.stream(CallSettingsDataKey.values())
            .filter(candidate -> key.rawKey.equals(candidate.rawKey))
            .map(CallSettingsDataKey::name)
            .forEach(candidateKey -> dispatchChange(listener, dataStore, candidateKey));
      }
    };
  }

  /**
   * Returns the first constant in declaration order whose rawKey equals the segment, or null when
   * none does.
   */
  public static CallSettingsDataKey findKeyFromUri(final Uri uri) {
    final String lastPathSegment = uri.getLastPathSegment();
    return Arrays.stream(CallSettingsDataKey.values())
            .filter(key -> matchesRawKey(lastPathSegment, key))
            .findFirst()
            .orElse(null);
  }

  public static boolean matchesRawKey(final String keyPathSegment, final CallSettingsDataKey candidate) {
    return candidate.rawKey.equals(keyPathSegment);
  }

}
