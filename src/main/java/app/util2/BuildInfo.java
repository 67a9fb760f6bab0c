/*
 * Answers build and device-version questions from values read from Build, system properties and
 * SemDevice fields. Platform checks compare SemDevice.SEM_PLATFORM_INT against fixed thresholds.
 * SDK checks compare SemDevice.SEM_FIRST_SDK_INT, not the running Build.VERSION.SDK_INT, against
 * Build.VERSION_CODES, and two methods combine one check of each kind. The two fields are computed
 * once, when the class loads.
 */
package app.util2;

import android.os.Build;
import android.os.SemSystemProperties;
import sem.SemDevice;

public class BuildInfo {
    public static final boolean isEngBuild = "eng".equals(Build.TYPE);
    /**
     * True only when both properties read true; an unset property counts as false.
     */
    public static final boolean isSingleSkuUnified = SemSystemProperties.getBoolean("mdc.singlesku", false) && SemSystemProperties.getBoolean("mdc.unified", false);

    public static String getModelName() {
        // replaceFirst takes a regular expression, but this pattern has no special characters, so
        // it removes the first literal occurrence wherever it sits; a model name without it comes
        // back unchanged.
        return Build.MODEL.replaceFirst("SAMSUNG-", "");
    }

    public static int getOneUiVersion() {
        // Gives 0 when the property is unset.
        return SemSystemProperties.getInt("ro.build.version.oneui", 0);
    }

    public static boolean isPlatformAtLeast14() {
        return SemDevice.SEM_PLATFORM_INT >= 140000;
    }

    public static boolean isSdkAtLeast30() {
        // Build.VERSION_CODES.R is API level 30, so this holds for 30 and higher.
        return SemDevice.SEM_FIRST_SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isSdkAtLeast31() {
        // S is API level 31.
        return SemDevice.SEM_FIRST_SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isPlatformAtLeast135AndSdk31() {
        return isPlatformAtLeast135() && isSdkAtLeast31();
    }

    public static boolean isSdkAtLeast33AndPlatformAbove14() {
        // sdk33 = TIRAMISU
        return SemDevice.SEM_FIRST_SDK_INT >= Build.VERSION_CODES.TIRAMISU && isPlatformAbove14();
    }

    public static boolean isSdkAtLeast34() {
        // UPSIDE_DOWN_CAKE is API level 34.
        return SemDevice.SEM_FIRST_SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isPlatformAtLeast12() {
        return SemDevice.SEM_PLATFORM_INT >= 120000;
    }

    public static boolean isPlatformAtLeast121() {
        return SemDevice.SEM_PLATFORM_INT >= 120100;
    }

    public static boolean isPlatformAtLeast131() {
        return SemDevice.SEM_PLATFORM_INT >= 130100;
    }

    public static boolean isPlatformAtLeast135() {
        return SemDevice.SEM_PLATFORM_INT >= 130500;
    }

    /**
     * Strictly greater, unlike the AtLeast checks: a value of exactly 140000 passes
     * isPlatformAtLeast14 but fails this check.
     */
    public static boolean isPlatformAbove14() {
        return SemDevice.SEM_PLATFORM_INT > 140000;
    }

    public static boolean isPlatformAbove15() {
        return SemDevice.SEM_PLATFORM_INT > 150000;
    }

    /** The screen-call voice speech rate comes with platform 15. */
    public static boolean isSpeechRateAvailable() {
        return SemDevice.SEM_PLATFORM_INT >= 150000;
    }
}
