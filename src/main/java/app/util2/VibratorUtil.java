/*
 * Reports vibration hardware through the Vibrator system service; both checks return false when
 * the service is absent.
 */
package app.util2;

import android.os.Vibrator;

import com.samsung.android.feature.SemFloatingFeature;

import app.log.LogUtils;
import app.context.AppContext;
import sem.SemDevice;

public final class VibratorUtil {
    public static boolean hasVibrator() {
        Vibrator vibrator = AppContext.getContext().getSystemService(Vibrator.class);
        return vibrator != null && vibrator.hasVibrator();
    }

    public static boolean hasDcMotorHaptic() {
        Vibrator vibrator = AppContext.getContext().getSystemService(Vibrator.class);
        boolean supportDCMotorHaptic = SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_AUDIO_SUPPORT_DC_MOTOR_HAPTIC_FEEDBACK");
        LogUtils.logInfo("HwUtils", "SEC_FLOATING_FEATURE_AUDIO_SUPPORT_DC_MOTOR_HAPTIC_FEEDBACK is support: %s", supportDCMotorHaptic);
        // A supported vibration type above 1 is enough. Exactly 1 also needs the floating-feature
        // flag, so type 1 with the flag false gives false, and type 0 gives false either way.
        return vibrator != null && (SemDevice.semGetSupportedVibrationType(vibrator) > 1 || (supportDCMotorHaptic && SemDevice.semGetSupportedVibrationType(vibrator) == 1));
    }
}
