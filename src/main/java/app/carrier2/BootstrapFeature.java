package app.carrier2;

import com.samsung.android.feature.SemCscFeature;

/**
 * Whether the bootstrap SIM (the carrier's SIM that only downloads the eSIM plan) is looked for
 * in the primary slot as well as the second one.
 */
public enum BootstrapFeature {
    INSTANCE;

    public final boolean primarySlotEnabled =
            SemCscFeature.getInstance().getBoolean("CscFeature_RIL_SupporteSimBootstrapOnPrimarySlot");
}
