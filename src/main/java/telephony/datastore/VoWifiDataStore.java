/*
 * Stores Wi-Fi calling on or off in System settings. Each key supplies its raw setting name and
 * its own on and off integers. Without dual VoLTE, the caller's key is replaced by one chosen from
 * the default data slot and the logical slot ordering, so reads and writes reach the same setting.
 * addListener watches wifi_call_enable.
 */
package telephony.datastore;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.carrier2.SlotUtils;
import app.carrier2.VolteFeature;
import app.context.AppContext;
import app.log.LogUtils;
import app.solrarex.BelraLiaDataStore;
import app.telephony.TelephonyUtils;

public class VoWifiDataStore extends BelraLiaDataStore {
    public ContentResolver contentResolver;
    /**
     * Set by addListener and unregistered by removeListener.
     */
    public ContentObserver observer;

    public VoWifiDataStore(ContentResolver cr) {
        this.contentResolver = cr;
    }

    @Override
    public void addListener(OnValueChangeListener listener) {
        observer = SettingsObserverFactory.createObserver(this, listener);
        Uri uri = Settings.System.getUriFor("wifi_call_enable");
        contentResolver.registerContentObserver(uri, true, observer);
    }

    @Override
    public void removeListener(OnValueChangeListener listener) {
        if (observer != null) {
            contentResolver.unregisterContentObserver(observer);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // Example: default data slot 1 with logical ordering gives WI_FI_CALLING_SIM_2; slot 0
        // without ordering gives WI_FI_CALLING_REVERSAL. Any slot other than 1 is handled like
        // slot 0.
        if (!VolteFeature.isDualVolteEnabled()) {
            int slotId = TelephonyUtils.getDefaultDataPhoneId();
            key = SlotUtils.isLogicalSlotOrdered(AppContext.getContext()) ?
                    (slotId == 1 ? BelraLiaDataKey.WI_FI_CALLING_SIM_2.name() :
                            BelraLiaDataKey.WI_FI_CALLING.name()) :
                    (slotId == 1 ? BelraLiaDataKey.WI_FI_CALLING_SIM_2_REVERSAL.name() :
                            BelraLiaDataKey.WI_FI_CALLING_REVERSAL.name());
        }
        BelraLiaDataKey preferenceKey = BelraLiaDataKey.valueOf(key);
        // A missing setting falls back to the key's on or off value for defValue. Any stored value
        // other than on reads as false.
        int status = Settings.System.getInt(contentResolver, preferenceKey.rawKey,
                defValue ? preferenceKey.on : preferenceKey.off);
        LogUtils.logInfo("VoWifiDataStore", "getWifiCall key : %s  value : %s", key, status == preferenceKey.on);
        return status == preferenceKey.on;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Same remapping as getBoolean, so a write lands on the setting that a later read checks.
        if (!VolteFeature.isDualVolteEnabled()) {
            int slotId = TelephonyUtils.getDefaultDataPhoneId();
            key = SlotUtils.isLogicalSlotOrdered(AppContext.getContext()) ?
                    (slotId == 1 ? BelraLiaDataKey.WI_FI_CALLING_SIM_2.name() :
                            BelraLiaDataKey.WI_FI_CALLING.name()) :
                    (slotId == 1 ? BelraLiaDataKey.WI_FI_CALLING_SIM_2_REVERSAL.name() :
                            BelraLiaDataKey.WI_FI_CALLING_REVERSAL.name());
        }
        LogUtils.logInfo("VoWifiDataStore", "setWifiCalling key : %s  value : %s", key, value);
        BelraLiaDataKey preferenceKey = BelraLiaDataKey.valueOf(key);
        Settings.System.putInt(contentResolver, preferenceKey.rawKey,
                value ? preferenceKey.on : preferenceKey.off);
    }
}
