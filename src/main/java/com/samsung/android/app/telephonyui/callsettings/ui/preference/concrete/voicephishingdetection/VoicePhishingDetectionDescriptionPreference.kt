/*
 * Shows the voice phishing detection description as a Lottie animation beside or above a text
 * block, laid out by configuration. onBindViewHolder finds the three views, rounds their corners
 * and loads a light or dark animation once per view. It then calls updateLayoutOrientation, which
 * picks horizontal or vertical orientation, the animation width and the text padding. start
 * re-runs that layout step so the views from the last bind follow a changed configuration. The
 * view fields stay null until the first bind, and every update goes through safe calls, so nothing
 * is sized before then.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicephishingdetection

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.airbnb.lottie.LottieAnimationView

import accessibility.DisplayMetricsUtils

import app.callbacks.Startable

import app.carrier2.TuiFunctionFeature

import app.log.LogUtils

import app.res.ColorRes
import res.LayoutIds
import res.ResourceIds
import res.ViewIds

import calls.settings.CallSettingsUiUtil
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners

class VoicePhishingDetectionDescriptionPreference(
    context: Context
) : Preference(context), Startable {

    init {
        layoutResource = LayoutIds.voice_phishing_description_layout
    }

    private var descriptionLayout: LinearLayout? = null
    private var animationView: LottieAnimationView? = null
    private var descriptionText: TextView? = null

    /**
     * Returns the host [AppCompatActivity] by unwrapping the base context.
     */
    private val hostActivity: AppCompatActivity
        get() = (context as ContextWrapper).baseContext as AppCompatActivity

    /**
     * Updates layout [LinearLayout.orientation] and view sizes based on current [Configuration].
     */
    private fun updateLayoutOrientation() {
        // The side-by-side layout is used only in a single window, outside desktop mode, with
        // landscape orientation; multi-window or desktop mode falls back to the vertical layout
        // even on a landscape screen. Reading hostActivity here requires the context to wrap an
        // AppCompatActivity, or the cast throws.
        val isLandscape = hostActivity.isInMultiWindowMode.not() &&
            TuiFunctionFeature.isDesktopMode().not() &&
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // Both ratios scale the screen width into the animation width in landscape, and they are
        // read on every call, so values for a new configuration are picked up.
        val pageWidth = DisplayMetricsUtils.getTabletScaleRatio(context)
        val helpImage = CallSettingsUiUtil.getResourceFloat(context, ResourceIds.help_image_width_ratio)

        val totalMargin = context.resources.getDimension(ResourceIds.description_text_horizontal_padding).toInt()
        // In landscape the text sits beside the animation, so it gets no top padding.
        val topMargin = if (isLandscape) {
            0
        } else {
            context.resources.getDimension(ResourceIds.description_text_top_padding).toInt()
        }

        LogUtils.logInfo(
            TAG,
            "setLayoutOrientation isLandscape = %s, pageWidth = %s, helpImage = %s",
            isLandscape, pageWidth, helpImage
        )

        // Set orientation of the whole layout
        // Landscape = horizontal / Portrait = vertical orientation
        descriptionLayout?.orientation = if (isLandscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL

        // In landscape the animation view width is scaled from the screen width
        animationView?.layoutParams = LinearLayout.LayoutParams(
            if (isLandscape) {
                // The width is screen pixels times both ratios, truncated: with 2000 px, 0.8 and
                // 0.5 the animation is 800 px wide.
                val widthPixels = context.resources.displayMetrics.widthPixels
                (widthPixels * pageWidth * helpImage).toInt()
            } else {
                LinearLayout.LayoutParams.MATCH_PARENT
            },
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        descriptionText?.setPaddingRelative(totalMargin, topMargin, totalMargin, 0)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The casts are not nullable, so the layout must contain these view IDs or binding throws.
        animationView = holder.findViewById(ViewIds.voice_phishing_description_animation) as LottieAnimationView
        animationView?.semSetRoundedCorners(15)
        animationView?.semSetRoundedCornerColor(
            15,
            context.getColor(ColorRes.corner_color)
        )

        // A view without a composition gets the theme's animation, so every new view gets one
        // and rebinds of the same view keep it.
        if (animationView?.composition == null) {
            if (CallSettingsUiUtil.isDarkMode(hostActivity)) {
                animationView?.setAnimation("voice_phishing_detection_dark.json")
            } else {
                animationView?.setAnimation("voice_phishing_detection_light.json")
            }
        }

        descriptionLayout = holder.findViewById(ViewIds.voice_phishing_description_baseLayout) as LinearLayout
        descriptionLayout?.semSetRoundedCorners(15)
        descriptionLayout?.semSetRoundedCornerColor(
            15,
            context.getColor(ColorRes.corner_color)
        )
        descriptionText = holder.findViewById(ViewIds.voice_phishing_description_text) as TextView

        // Layout runs last so that all three fields refer to the views just bound.
        updateLayoutOrientation()
    }

    /**
     * Re-applies orientation, sizes and padding without a rebind, acting on the views kept from
     * the last bind.
     */
    override fun start() {
        updateLayoutOrientation()
    }

    private companion object {
        const val TAG = "CU.VoicePhishingDetectionDescriptionPreference"
    }
}
