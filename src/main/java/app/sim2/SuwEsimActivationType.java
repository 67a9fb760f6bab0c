/*
 * Stores which eSIM activation type setup uses, as an integer in SIM preferences under
 * "suw_esim_activation_type_key". setByCarrier picks the constant from a carrier code and saves
 * it. getCurrent reads it back, mapping missing or unmatched values to UNKNOWN, and isCurrent and
 * isAnyActive compare against a fresh read.
 */
package app.sim2;

import android.content.Context;

import app.context.AppContext;

import java.util.Arrays;

import app.log.LogUtils;
import app.sim.SimPreferenceUtils;

public enum SuwEsimActivationType {
    UNKNOWN(0),
    COMMON(1),
    TMO(2),
    VZW(3);
    public final int value;

    SuwEsimActivationType(int value) {
        this.value = value;
    }

    public static SuwEsimActivationType[] getAll() {
        return new SuwEsimActivationType[]{UNKNOWN, COMMON, TMO, VZW};
    }

    public static boolean matches(int value, SuwEsimActivationType status) {
        return status.value == value;
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static SuwEsimActivationType fromValue(int value) {
        return Arrays.stream(values()).filter(s -> matches(value, s)).findAny().orElse(UNKNOWN);
    }

    public static SuwEsimActivationType getCurrent() {
        return fromValue(SimPreferenceUtils.getIntPreference(getContext(), "suw_esim_activation_type_key", UNKNOWN.value));
    }

    public static boolean isAnyActive() {
        // True for any stored type except UNKNOWN; reads the preference up to three times.
        return COMMON.isCurrent() ||
                TMO.isCurrent() ||
                VZW.isCurrent();
    }

    public static void setByCarrier(String carrier) {
        // Example: "VZW" saves VZW, "TMK" saves TMO, and any other code, null included, saves
        // COMMON.
        boolean isTmoCarrier = "TMB".equals(carrier) || "XAU".equals(carrier) || "TMK".equals(carrier) || "ASR".equals(carrier);

        if ("VZW".equals(carrier))
            VZW.saveState();
        else if (isTmoCarrier)
            TMO.saveState();
        else
            COMMON.saveState();
    }

    public boolean isCurrent() {
        return this == getCurrent();
    }

    public void saveState() {
        // Logs the stored type before overwriting it.
        LogUtils.logInfo("UT.SuwEsimActivationType", "put state : %s -> %s", getCurrent(), this);
        SimPreferenceUtils.putIntPreference(getContext(), "suw_esim_activation_type_key", value);
    }
}
