// Stand-in for the vendor framework's sem* members of device classes (display and desktop mode of
// a Configuration, window extension flags, vibration, audio devices, Bluetooth, BLE scan filters,
// button shapes, build version numbers). The device is not rebuilt: where the stock platform has
// an equivalent it is used; a value only the vendor's device knows is read from the property
// store (android.os.SemSystemProperties), so the start can set what a device would report; the
// rest does nothing. Java calls SemDevice.x(receiver, ...).
@file:JvmName("SemDevice")

package sem

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.le.ScanFilter
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.os.SemSystemProperties
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner

/** The kind of display the configuration is for (0 the main display); the property store holds the device's. */
val Configuration.semDisplayDeviceType: Int
    get() = SemSystemProperties.getInt("sem.display_device_type", 0)

/** 1 when the device runs its desktop mode; the property store holds the device's. */
val Configuration.semDesktopModeEnabled: Int
    get() = SemSystemProperties.getInt("sem.desktop_mode_enabled", 0)

/** The vendor's platform version (e.g. 140000 for 14.0); the property store holds the device's. */
@JvmField
val SEM_PLATFORM_INT: Int = SemSystemProperties.getInt("ro.build.version.sep", 0)

/** The API level the device first shipped with. */
@JvmField
val SEM_FIRST_SDK_INT: Int = SemSystemProperties.getInt("ro.product.first_api_level", android.os.Build.VERSION.SDK_INT)

/** Window flags of the vendor's window manager; the stock window has none. */
fun WindowManager.LayoutParams.semAddExtensionFlags(flags: Int) {
}

fun WindowManager.LayoutParams.semClearExtensionFlags(flags: Int) {
}

/** 2 when the vibrator plays rich (amplitude-controlled) haptics, 1 for a plain motor, 0 for none. */
fun Vibrator.semGetSupportedVibrationType(): Int = when {
    !hasVibrator() -> 0
    hasAmplitudeControl() -> 2
    else -> 1
}

/** The vendor's haptic pattern index of a feedback constant; the stock platform uses the constant itself. */
fun semGetVibrationIndex(feedbackConstant: Int): Int = feedbackConstant

/**
 * The vendor's haptic pattern as a stock waveform: its timings (milliseconds off, on, off, ...) are
 * the device's, from the property store (sem.vibration.pattern.INDEX; a 20 ms pulse where the
 * device has none), repeated from the index given (-1: once). The stock waveform plays at the
 * default amplitude, which stands for the touch magnitude.
 */
fun semCreateWaveform(index: Int, repeat: Int, magnitudeType: Int): VibrationEffect {
    val timings = SemSystemProperties.get("sem.vibration.pattern.$index", "0,20").split(",").map { it.trim().toLong() }
    return VibrationEffect.createWaveform(timings.toLongArray(), if (repeat < timings.size) repeat else -1)
}

/** The vendor's magnitude types of a haptic pattern. */
object SemMagnitudeType {
    const val TYPE_TOUCH = 0
}

/** 1 for the built-in earpiece, else the stock device type. */
fun AudioDeviceInfo.semGetInternalType(): Int =
    if (type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) 1 else type

/**
 * A vendor feature setting of the connected headset (feature 300: in-band ringtone, 1 off): the
 * device's, from the property store (bt.headset.feature.FEATURE; unset: 1); with no headset
 * connected, off (1).
 */
fun BluetoothHeadset.semGetFeatureSetting(feature: Int): Int {
    val connected = try {
        connectedDevices.isNotEmpty()
    } catch (e: SecurityException) {
        false
    }
    return if (connected) SemSystemProperties.getInt("bt.headset.feature.$feature", 1) else 1
}

/** Turns Bluetooth LE on or off without classic Bluetooth (the stock BLE-only mode). */
fun BluetoothAdapter.semSetStandAloneBleMode(enable: Boolean): Boolean = try {
    if (enable) enableBLE() else disableBLE()
} catch (e: RuntimeException) {
    false
}

fun BluetoothAdapter.semIsBleEnabled(): Boolean = try {
    isLeEnabled
} catch (e: RuntimeException) {
    false
}

/** A passive scan listens without asking devices for more; stock scan filters have no such switch. */
fun ScanFilter.Builder.semEnablePassiveScan(): ScanFilter.Builder = this

/** The accessibility "button shapes" of the vendor's buttons; a stock button draws its own background. */
fun TextView.semSetButtonShapeEnabled(enabled: Boolean) {
}

/** Closes the spinner's drop-down; a stock spinner offers no call for it and closes it with its window. */
fun AppCompatSpinner.semDismissPopup() {
}
