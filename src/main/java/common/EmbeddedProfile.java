package common;

import com.samsung.android.feature.SemCscFeature;

import app.log.LogUtils;
import app.sim2.EsimNetworkLock;

/**
 * Remote SIM unlock (RSU): on models whose carrier unlocks the device remotely, a network lock is
 * recorded as the lock state of the embedded profile instead of showing the unlock panel.
 */
public final class EmbeddedProfile {
    /** Carrier feature of models that are unlocked remotely by the carrier. */
    public static final String FEATURE_RSU = "CscFeature_RIL_SupportRemoteSimUnlock";
    private static final EmbeddedProfile INSTANCE = new EmbeddedProfile();

    private EmbeddedProfile() {
    }

    public static EmbeddedProfile getInstance() {
        return INSTANCE;
    }

    public boolean isRsuSupported() {
        return SemCscFeature.getInstance().getBoolean(FEATURE_RSU);
    }

    public void onNetworkLocked() {
        LogUtils.logInfo("CU.EmbeddedProfile", "onNetworkLocked");
        EsimNetworkLock.applyLock(true);
    }
}
