/*
 * Onboarding page for choosing the preferred SIM for messages. It extends
 * AbstractPreferredTextListPreference and shows a messages background image on top. The flow
 * matches the calls page: each bind refreshes the shared OnBoardingViewModel header and the image
 * padding, and a selection swaps the single message icon to the chosen slot. The next step applies
 * any pending change and then fires the preference click. Analytics calls pass 902 as their first
 * argument.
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
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.AbstractPreferredTextListPreference
import listener.NextStepListener
import listener.PreviousStepListener
import sesl.seslSetAllowDividerAfterLastItem

class DualSimOnBoardingPreferredSimForMessagesPreference(context: Context) : AbstractPreferredTextListPreference(context), PreviousStepListener, NextStepListener, ConfigurationListener {
    /**
     * Built with the messages background drawable; setSelectedPosition changes only its
     * simIconForMessage.
     */
    val binding = createBackgroundBinding(context, DrawableRes.messages_background)

    fun getHeaderMessage(context: Context): String {
        return context.getString(StringRes.preferred_sim_for_messages_header_message)
    }

    fun getTitle(context: Context): String {
        return context.getString(StringRes.preferred_sim_for_messages_title)
    }

    fun performPreferenceClick() {
        SamsungAnalyticsLog.logEvent("902", "8702")
        preferenceManager?.onPreferenceTreeClickListener?.onPreferenceTreeClick(this)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        updateHeader(context)
        updateImageLayout(binding)
        holder.setDividerAllowedBelow(false)
    }

    /**
     * Uses onboarding_list_divider when it resolves and keeps the default drawable otherwise; a
     * divider is allowed after the last row.
     */
    override fun createDivider(): DividerItemDecoration {
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        context.getDrawable(DrawableRes.onboarding_list_divider)?.apply {
            dividerItemDecoration.setDrawable(this)
        }
        dividerItemDecoration.seslSetAllowDividerAfterLastItem(true)
        return dividerItemDecoration
    }

    override fun onSelectionChanged() {
        super.onSelectionChanged()
        LogUtils.logInfo(TAG, "onApplySuccess")
    }

    override fun onPreviousStep() {
        SamsungAnalyticsLog.logEvent("902", "8709")
    }

    /**
     * A pending selection is applied first, and the click is then fired whether or not anything
     * was pending.
     */
    override fun onNextStep() {
        if (hasPendingChange()) {
            LogUtils.logInfo(TAG, "onNextStep, apply")
            applySelection()
        }
        performPreferenceClick()
    }

    override fun onPageShown() {
        super.onPageShown()
        SamsungAnalyticsLog.logViewFlow("902")
    }

    /**
     * Re-reads the padding dimens, which may resolve differently under the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtils.logInfo(TAG, "onConfigurationChanged")
        updateImageLayout(binding)
    }

    fun updateHeader(context: Context) {
        // The activity-scoped view model is shared by the onboarding pages, so the header always
        // shows the page that was bound last.
        with(ViewModelProvider(activity).get(OnBoardingViewModel::class.java)) {
            setTitleData(getTitle(context))
            setMessageData(getHeaderMessage(context))
        }
    }

    fun updateImageLayout(binding: IconGridBinding) {
        binding.apply {
            this.imageLayout.setVerticalPaddingFromDimens(DimenIds.onboarding_image_padding_top, DimenIds.onboarding_image_padding_bottom)
        }
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        // The displayed row goes through toOrderedSlot, so the icon follows the slot ordering
        // rather than the raw row index; for example, if row 0 maps to slot 1, slot 1's icon is
        // shown.
        val logicalSlotId = SlotUtils.toOrderedSlot(context, position)
        LogUtils.logInfo(TAG, "onPositionChanged, displayPosition : %s, logicalSlotId : %s", position, logicalSlotId)
        binding.simIconForMessage.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(logicalSlotId), false)
    }

    /**
     * Only rows 0 and 1 log an event; any other position logs nothing.
     */
    override fun onPositionClicked(position: Int) {
        when (position) {
            0 -> SamsungAnalyticsLog.logEvent("902", "8707")
            1 -> SamsungAnalyticsLog.logEvent("902", "8708")
        }
    }

    /**
     * Installs the background binding as the top view and turns off selection and rounded corners.
     */
    init {
        setTopView(binding.root)
        isSelectable = false
        isRoundedCorners = false
    }

    companion object {
        private const val TAG = "NU.DualSimOnBoardingPreferredSimForMessagesPreference"
    }
}
