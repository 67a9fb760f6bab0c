package app.esim;

import android.content.Context;

import app.carrier2.MultiSimFeature;
import app.carrier2.SlotUtils;
import app.log.LogUtils;

/**
 * Keeps whether the SIM tray (physical slot 0) of an eSIM device holds a card. NetworkStatusReceiver
 * refreshes it when the SIM state changes and when the tray is pulled out.
 */
public class EsimTrayDetector {
    private static final String TAG = "NU.EsimTrayDetector";
    private static final EsimTrayDetector sInstance = new EsimTrayDetector();

    private boolean mTrayInserted;

    public static EsimTrayDetector getInstance() {
        return sInstance;
    }

    public void refresh(Context context) {
        if (!MultiSimFeature.INSTANCE.esimDevice) {
            return;
        }
        mTrayInserted = SlotUtils.hasIccOnPhysicalSlot(context, 0);
        LogUtils.logInfo(TAG, "refresh, isTrayInserted = %s", mTrayInserted);
    }
}
