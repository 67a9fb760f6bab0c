/*
 * Chooses a detector animation asset by screen size, maps a display rotation constant to an angle
 * in degrees, and builds a short rotation animation around a view's centre. The angles from
 * getRotationAngle or getInverseRotationAngle can be passed as the from and to values of
 * createRotateAnimation.
 */
package app.esim2

import android.content.res.Configuration
import android.view.Surface
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import app.context.AppContext
import app.util2.PackageUtil

/**
 * Returns the larger asset only when isLargeScreen holds. A wide screen on a device that
 * PackageUtil does not class as a tablet still gets the smaller asset.
 */
internal fun getDetectorAnimationAsset(configuration: Configuration): String {
    return if (isLargeScreen(configuration)) {
        // Tablet
        "qr_detector_w600_h600.json"
    } else {
        "qr_detector_w330_h440.json"
    }
}

/**
 * Turns the opposite way to the display: ROTATION_90 gives -90 and ROTATION_270 gives 90. Any
 * unrecognised value falls back to 0.
 */
internal fun getRotationAngle(rotation: Int) = when (rotation) {
    Surface.ROTATION_90 -> ANGLE_ROTATION_270
    Surface.ROTATION_180 -> ANGLE_ROTATION_180
    Surface.ROTATION_270 -> ANGLE_ROTATION_90
    else -> ANGLE_ROTATION_ZERO
}

/**
 * Mirrors getRotationAngle: ROTATION_90 gives 90 here. The two results for one rotation sum to 0,
 * or to 360 for ROTATION_180.
 */
internal fun getInverseRotationAngle(rotation: Int) = when (rotation) {
    Surface.ROTATION_90 -> ANGLE_ROTATION_90
    Surface.ROTATION_180 -> ANGLE_ROTATION_180
    Surface.ROTATION_270 -> ANGLE_ROTATION_270
    else -> ANGLE_ROTATION_ZERO
}

/**
 * Both tests must pass, so a smallest width of 600dp is not enough on its own.
 */
internal fun isLargeScreen(configuration: Configuration): Boolean {
    return configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP &&
            PackageUtil.isTablet(AppContext.getContext())
}

internal fun createRotateAnimation(fromDegrees: Int, toDegrees: Int): RotateAnimation {
    // Pivots of 0.5 relative to the view itself put the turn at the view's centre.
    return RotateAnimation(
            fromDegrees.toFloat(),
            toDegrees.toFloat(),
            Animation.RELATIVE_TO_SELF,
            ROTATION_ANIMATION_PIVOT_X,
            Animation.RELATIVE_TO_SELF,
            ROTATION_ANIMATION_PIVOT_Y
    ).apply {
        interpolator = LinearInterpolator()
        duration = ROTATION_ANIMATION_DURATION_MS
        // Keeps the final angle after the 200 ms turn ends instead of snapping back to the start.
        fillAfter = true
    }
}

private const val ROTATION_ANIMATION_PIVOT_X = 0.5f
private const val ROTATION_ANIMATION_PIVOT_Y = 0.5f
private const val ROTATION_ANIMATION_DURATION_MS = 200L

private const val ANGLE_ROTATION_ZERO = 0
private const val ANGLE_ROTATION_90 = 90
private const val ANGLE_ROTATION_180 = 180
/**
 * Stored as -90 rather than 270, which is the same orientation, so a turn from 0 animates through
 * 90 degrees instead of 270.
 */
private const val ANGLE_ROTATION_270 = -90

private const val TABLET_MIN_WIDTH_DP = 600
