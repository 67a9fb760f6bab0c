/*
 * Exposes one boolean, PHONE_NUMBER_LOCATOR, fetched on each read by calling a method on an
 * external content provider. addChangeListener keeps the listener, registers a content observer on
 * Settings.System, and registers a receiver for package-data-cleared broadcasts. When one
 * particular package's data is cleared, the receiver reports a change of PHONE_NUMBER_LOCATOR so
 * the value is read again. removeChangeListener undoes both registrations.
 */
package callsettings.datastore;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;

import java.util.Optional;

public class PhoneNumberLocatorDataStore extends CallSettingsDataStore {
    public static final Uri PHONE_NUMBER_URI = Uri.parse("content://com.meltabex.phonenumberlocatorservice.phonenumberlocator");

    public final ContentResolver resolver;
    public final Context context;

    /**
     * Assigned before the receiver is registered, so a delivered broadcast finds a listener.
     */
    public Listener callback;
    public ContentObserver contentObserver;
    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The package name is the scheme-specific part of the package: data URI; a broadcast
            // without data yields "" and matches nothing.
            String packageName = Optional.ofNullable(intent.getData())
                    .map(Uri::getSchemeSpecificPart)
                    .orElse("");
            LogUtils.logInfo("CM.PhoneNumberLocatorDataStore", "onReceive packageName: %s", packageName);
            if ("com.sec.android.app.firewall".equals(packageName)) {
                callback.onValueChanged(
                        PhoneNumberLocatorDataStore.this, CallSettingsDataKey.PHONE_NUMBER_LOCATOR.name());
            }
        }
    };

    public PhoneNumberLocatorDataStore(Context context, ContentResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    @Override
    public void addChangeListener(Listener listener) {
        LogUtils.logInfo("CM.PhoneNumberLocatorDataStore", "register");
        this.callback = listener;

        contentObserver = DataKeyObservers.createObserver(this, listener);
        // The second argument makes the observer fire for every entry under Settings.System, not
        // just the root URI.
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver);

        IntentFilter intent = new IntentFilter(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intent.addDataScheme("package");
        // A second addChangeListener call replaces the stored observer, and removeChangeListener
        // unregisters only the latest one, so adds and removes need to alternate.
        context.registerReceiver(packageReceiver, intent, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void removeChangeListener(Listener listener) {
        LogUtils.logInfo("CM.PhoneNumberLocatorDataStore", "unregister");
        resolver.unregisterContentObserver(contentObserver);
        context.unregisterReceiver(packageReceiver);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        // Keys other than PHONE_NUMBER_LOCATOR return def unchanged.
        boolean result = def;
        if (CallSettingsDataKey.PHONE_NUMBER_LOCATOR.equals(dataKey)) {
            result = hasAdvancedLocatorEnabled();
        }
        LogUtils.logInfo("CM.PhoneNumberLocatorDataStore", "getBoolean(%s, %s): %s", key, def, result);
        return result;
    }

    /**
     * Returns false when the bundle is null or lacks the flag. An IllegalArgumentException from
     * the call is logged and also gives false, while other exceptions reach the caller.
     */
    public final boolean hasAdvancedLocatorEnabled() {
        boolean enabled = false;
        try {
            Bundle result = context.getContentResolver().call(PHONE_NUMBER_URI,
                    "get_adv_pnl_setting_state", null, null);
            if (result != null && result.containsKey(
                    "is_chn_advanced_phone_number_locator_on")) {
                enabled = result.getBoolean("is_chn_advanced_phone_number_locator_on");
            }
        } catch (IllegalArgumentException e) {
            LogUtils.logError("CM.PhoneNumberLocatorDataStore", "getAdvPnlSettingState, illegalArgumentException: %s", e.toString());
        }
        return enabled;
    }
}
