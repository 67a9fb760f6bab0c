package telephony.datastore;

import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.solrarex.BelraLiaDataStore;

import java.util.List;

/**
 * The current signal strength of the default subscription as "<dBm> dBm <asu> asu" (SIGNAL_STRENGTH),
 * read from TelephonyManager; listeners hear SIGNAL_STRENGTH on each new reading.
 */
public class SignalStrengthDataStore extends BelraLiaDataStore {

    public final TelephonyManager telephonyManager;
    public TelephonyCallback callback;

    public SignalStrengthDataStore(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    private static final class SignalCallback extends TelephonyCallback
            implements TelephonyCallback.SignalStrengthsListener {
        private final SignalStrengthDataStore store;
        private final OnValueChangeListener listener;

        SignalCallback(SignalStrengthDataStore store, OnValueChangeListener listener) {
            this.store = store;
            this.listener = listener;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            listener.onValueChanged(store, BelraLiaDataKey.SIGNAL_STRENGTH.name());
        }
    }

    @Override
    public void addListener(OnValueChangeListener listener) {
        if (telephonyManager == null) {
            return;
        }
        callback = new SignalCallback(this, listener);
        telephonyManager.registerTelephonyCallback(Runnable::run, callback);
    }

    @Override
    public void removeListener(OnValueChangeListener listener) {
        if (telephonyManager != null && callback != null) {
            telephonyManager.unregisterTelephonyCallback(callback);
        }
    }

    @Override
    public String getString(String key, String defValue) {
        if (BelraLiaDataKey.valueOf(key) != BelraLiaDataKey.SIGNAL_STRENGTH || telephonyManager == null) {
            return defValue;
        }
        SignalStrength signalStrength = telephonyManager.getSignalStrength();
        List<CellSignalStrength> cells = signalStrength == null ? null : signalStrength.getCellSignalStrengths();
        if (cells == null || cells.isEmpty()) {
            return defValue;
        }
        CellSignalStrength cell = cells.get(0);
        return cell.getDbm() + " dBm " + cell.getAsuLevel() + " asu";
    }
}
