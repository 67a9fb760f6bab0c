package common;

import com.samsung.android.feature.SemCscFeature;

/** Carrier switches of the network-lock screen, read from the carrier feature store. */
public final class NetworkPreferenceStrings {
    /** Carrier feature that tells the phone not to show the network-lock panel at all. */
    public static final String FEATURE_IGNORE_NETWORK_LOCK = "CscFeature_RIL_IgnoreNetworkLock";

    private NetworkPreferenceStrings() {
    }

    public static boolean isNetworkLockIgnored() {
        return SemCscFeature.getInstance().getBoolean(FEATURE_IGNORE_NETWORK_LOCK);
    }
}
