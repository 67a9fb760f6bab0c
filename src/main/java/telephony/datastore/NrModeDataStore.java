package telephony.datastore;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.context.AppContext;
import app.log.LogUtils;
import app.solrarex.BelraLiaDataStore;

/**
 * The 5G (NR) auto switch mode of each SIM (AUTO_SWITCH_NR5G_MODE keys): kept in Settings.Global
 * under the key's rawKey as the key's on/off int, where the phone process reads it.
 */
public class NrModeDataStore extends BelraLiaDataStore {

    private static final String TAG = "NM.NrModeDataStore";
    public final TelephonyManager telephonyManager;

    public NrModeDataStore(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void addListener(OnValueChangeListener listener) {
    }

    @Override
    public void removeListener(OnValueChangeListener listener) {
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        return Settings.Global.getInt(AppContext.getContext().getContentResolver(), dataKey.rawKey,
                defValue ? dataKey.on : dataKey.off) == dataKey.on;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        Settings.Global.putInt(AppContext.getContext().getContentResolver(), dataKey.rawKey,
                value ? dataKey.on : dataKey.off);
        LogUtils.logInfo(TAG, "putBoolean(%s, %s) slot %s", key, value, dataKey.phoneId);
    }
}
