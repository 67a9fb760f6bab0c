/*
 * Onboarding page for choosing the primary SIM, built on AbstractPrimarySimListPreference with a
 * background image whose call and message icons both show the chosen slot. Each bind refreshes the
 * shared OnBoardingViewModel header with getTitle and a two-part summary and re-applies the image
 * padding, which configuration changes also re-apply. As on the mobile data page, going forward
 * applies a pending change and relies on onSelectionChanged to reach goNextPage, or calls
 * goNextPage directly when nothing is pending. goNextPage calls openSimCardActivity and finishes
 * the activity.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.DividerItemDecoration
import app.analytics.SamsungAnalyticsLog
import app.callback.ConfigurationListener
import app.carrier2.SlotUtils
import app.dualsim.DualSimOnboardingUtils
import app.dualsim.createBackgroundBinding
import app.dualsim.setImageResourceMirrored as setImageResource
import app.dualsim.setVerticalPaddingFromDimens
import app.log.LogUtils
import app.belralia.onboarding.OnBoardingViewModel
import app.simcard.DimenIds
import app.simcard.DrawableRes
import app.simcard.StringRes
import app.ui.binding.IconGridBinding
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.AbstractPrimarySimListPreference
import listener.NextStepListener
import listener.PreviousStepListener
import sesl.seslSetAllowDividerAfterLastItem

class DualSimOnBoardingPrimarySimPreference(context: Context) : AbstractPrimarySimListPreference(context), PreviousStepListener, NextStepListener, ConfigurationListener {
    val binding = createBackgroundBinding(context, DrawableRes.primary_sim_background)

    /**
     * Joins the primary SIM message and its extra message with a single space, so "A" and "B" give
     * "A B".
     */
    fun getSummaryText(context: Context): String {
        return with(context) {
            getString(StringRes.primary_sim_message) + " " + getString(StringRes.primary_sim_extra_message)
        }
    }

    /**
     * Runs on every bind, refreshing the header and padding and suppressing the list divider below
     * this row.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        updateHeader(context)
        updateImageLayout(binding)
        holder.setDividerAllowedBelow(false)
    }

    override fun createDivider(): DividerItemDecoration {
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        context.getDrawable(DrawableRes.onboarding_list_divider)?.apply {
            dividerItemDecoration.setDrawable(this)
        }
        dividerItemDecoration.seslSetAllowDividerAfterLastItem(true)
        return dividerItemDecoration
    }

    /**
     * Skips super and calls goNextPage, so a reported selection change closes this page's
     * activity.
     */
    override fun onSelectionChanged() {
        LogUtils.logInfo(TAG, "onApplySuccess")
        goNextPage()
    }

    override fun onPreviousStep() {
        SamsungAnalyticsLog.logEvent("907", "8709")
    }

    /**
     * With a pending change, leaving the page depends on onSelectionChanged; with none, goNextPage
     * runs at once.
     */
    override fun onNextStep() {
        if (hasPendingChange()) {
            LogUtils.logInfo(TAG, "onNextStep, apply")
            applySelection()
        } else {
            goNextPage()
        }
    }

    override fun onPageShown() {
        super.onPageShown()
        SamsungAnalyticsLog.logViewFlow("907")
    }

    /**
     * Padding dimens can resolve differently under the new configuration, so they are read again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtils.logInfo(TAG, "onConfigurationChanged")
        updateImageLayout(binding)
    }

    fun updateHeader(context: Context) {
        with(ViewModelProvider(activity).get(OnBoardingViewModel::class.java)) {
            setTitleData(getTitle(context))
            setMessageData(getSummaryText(context))
        }
    }

    fun updateImageLayout(binding: IconGridBinding) {
        binding.apply {
            this.imageLayout.setVerticalPaddingFromDimens(DimenIds.onboarding_image_padding_top, DimenIds.onboarding_image_padding_bottom)
        }
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        // Both the call icon and the message icon get the same slot's icon, mapped from the
        // displayed row; if toOrderedSlot maps row 1 to slot 0, both show slot 0's icon.
        val logicalSlotId = SlotUtils.toOrderedSlot(context, position)
        LogUtils.logInfo(TAG, "onPositionChanged, displayPosition = %s, logicalSlotId = %s", position, logicalSlotId)
        binding.simIconForPrimarySimCall.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(logicalSlotId), false)
        binding.simIconForPrimarySimMessage.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(logicalSlotId), false)
    }

    /**
     * Only rows 0 and 1 log an event; any other position logs nothing.
     */
    override fun onPositionClicked(position: Int) {
        when (position) {
            0 -> SamsungAnalyticsLog.logEvent("907", "8707")
            1 -> SamsungAnalyticsLog.logEvent("907", "8708")
        }
    }

    fun getTitle(context: Context): String {
        return context.getString(StringRes.onboarding_primary_sim_title)
    }

    /**
     * Starts the next activity through openSimCardActivity before finishing the current one.
     */
    fun goNextPage() {
        LogUtils.logInfo(TAG, "goNextPage")
        SamsungAnalyticsLog.logEvent("907", "8705")
        val context: Context = context
        DualSimOnboardingUtils.openSimCardActivity(context)
        activity.finish()
    }

    /**
     * Installs the background binding as the top view once and turns off selection and rounded
     * corners.
     */
    init {
        setTopView(binding.root)
        isSelectable = false
        isRoundedCorners = false
    }

    companion object {
        private const val TAG = "NU.DualSimOnBoardingPrimarySimPreference"
    }
}
