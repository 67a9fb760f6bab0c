/*
 * Shows the auto data switching toggle inside the dual SIM onboarding flow, reusing the parent
 * preference and adding a highlighted title, a 14sp summary and an underlined learn-more line.
 * When the PRIMARY_SIM key is enabled the learn-more text is empty, so no hint is appended and a
 * click on the row does nothing. Otherwise a row click logs an analytics event and opens the SIM
 * card activity at the auto data switching screen. Visibility is decided when the preference is
 * attached, from what the preference manager holds.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder

import app.awaiter.NavigationKeys
import app.simcard.ColorResources
import app.simcard.DrawableRes
import app.simcard.StringRes
import app.analytics.SamsungAnalyticsLog
import app.log.LogUtils
import app.dualsim.DualSimOnboardingUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey as SettingsFeature

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.AutoDataSwitchingPreference

class DualSimOnBoardingAutoDataSwitchingPreference(context: Context) :
    AutoDataSwitchingPreference(context) {
    /**
     * Computed once at construction; the summary, the link span and both click handlers all test
     * this value.
     */
    private val learnMoreText =
        if (SettingsFeature.PRIMARY_SIM.isEnabled()) "" else context.getString(StringRes.learnMoreButton)

    /**
     * Reports each switch change as an analytics event with value 1 for on and 0 for off.
     */
    override fun reportSwitchState(isSwitchedOn: Boolean) =
        SamsungAnalyticsLog.logEventWithValue("903", "8711", if (isSwitchedOn) 1L else 0L)

    /**
     * Colors and underlines the first occurrence of coloredString; summaryWithHint is what appends
     * that text to the summary so it is present.
     */
    fun createColoredSummary(summary: String, coloredString: String) =
        SpannableStringBuilder(summary).apply {
            setSpan(
                LinkClickSpan(context.getColor(ColorResources.highlightText)),
                indexOf(coloredString),
                indexOf(coloredString) + coloredString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    /**
     * Example: summary "Use mobile data" with hint "Learn more" gives "Use mobile data\nLearn
     * more"; a null summary gives the hint alone, and with no hint the summary is returned
     * unchanged.
     */
    fun summaryWithHint(): String {
        return summary?.run { toString().let { if (!TextUtils.isEmpty(learnMoreText)) "$it\n$learnMoreText" else it } } ?: learnMoreText
    }

    /**
     * NEW_TASK lets startActivity run from a context that may not be an Activity, and CLEAR_TOP
     * reuses an existing instance of the target instead of stacking another. The root key opens
     * the target on the auto data switching screen.
     */
    fun createOpenSimCardIntent() = Intent().apply {
        action = "com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY"
        putExtra("launched_by_auto_start", true)
        putExtra(NavigationKeys.ROOT_KEY, BelraLiaKey.AUTO_DATA_SWITCHING.name)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    fun launchSimCardActivity() {
        // If no activity handles the action, the failure is logged instead of crashing the
        // onboarding screen.
        try {
            context.startActivity(createOpenSimCardIntent())
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(TAG, "ActivityNotFoundException")
        }
    }

    override fun onAttached() {
        super.onAttached()
        // The summary is set once at attach; binding later replaces the view text with a spanned
        // copy of it.
        summary = summaryWithHint()
        isVisible = DualSimOnboardingUtils.hasPreferredOrPrimaryPreference(preferenceManager)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.findViewById<TextView>(android.R.id.title)
            ?.setTextColor(context.getColor(ColorResources.highlightText))
        holder.itemView.findViewById<TextView>(android.R.id.summary)?.apply {
            // Rebuilt on every bind from the current summary, so the span follows any change to
            // the summary.
            text = createColoredSummary("$summary", learnMoreText)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        holder.itemView.background =
            ContextCompat.getDrawable(context, DrawableRes.itemBackground)
    }

    override fun onClick() {
        // Without a learn-more hint, a click on the row has no effect.
        if (!TextUtils.isEmpty(learnMoreText)) {
            SamsungAnalyticsLog.logEvent("903", "8710")
            launchSimCardActivity()
        }
    }

    /**
     * Draws the hint as an underlined link in the given color; its click only logs the analytics
     * event.
     */
    inner class LinkClickSpan(val textColor: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (!TextUtils.isEmpty(learnMoreText)) {
                SamsungAnalyticsLog.logEvent("903", "8710")
            }
        }

        override fun updateDrawState(textPaint: TextPaint) {
            // Text, link and underline share one color, so the link matches the highlighted title.
            textPaint.apply {
                isUnderlineText = true
                underlineColor = textColor
                linkColor = textColor
                color = textColor
            }
        }
    }

    companion object {
        private const val TAG = "NU.DualSimOnBoardingAutoDataSwitchingPreference"
    }
}
