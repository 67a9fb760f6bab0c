/*
 * Onboarding page where the user picks the preferred SIM for calls. It builds on
 * AbstractPreferredCallListPreference and shows an icon grid above the list. Each bind pushes the
 * page title and header message into the activity-scoped OnBoardingViewModel and re-applies the
 * image padding; configuration changes re-apply the padding as well. setSelectedPosition redraws
 * the illustration for the chosen row, mapping rows to slots through SlotUtils.toOrderedSlot.
 * Going forward applies any pending selection and then fires the preference click, while row
 * clicks, back steps and page display are only logged.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.DividerItemDecoration
import app.analytics.SamsungAnalyticsLog
import app.callback.ConfigurationListener
import app.carrier2.SlotUtils
import app.dualsim.DualSimOnboardingUtils
import app.dualsim.createBackgroundBinding as createIconGridBinding
import app.dualsim.setImageResourceMirrored as setImageResource
import app.dualsim.setImageResourceMirrored
import app.dualsim.setVerticalPaddingFromDimens
import app.log.LogUtils
import app.belralia.onboarding.OnBoardingViewModel
import app.simcard.DimenIds
import app.simcard.DrawableRes
import app.simcard.StringRes
import app.sim4.SimCardManagerUtils2 as SimCardManagerFeatures
import app.ui.binding.IconGridBinding
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.AbstractPreferredCallListPreference
import listener.NextStepListener
import listener.PreviousStepListener
import sesl.seslSetAllowDividerAfterLastItem

class DualSimOnBoardingPreferredSimForCallsPreference(context: Context) : AbstractPreferredCallListPreference(context), PreviousStepListener, NextStepListener, ConfigurationListener {
    /**
     * Grid view that init installs as the top view; setSelectedPosition and hideAllIcons toggle
     * its icons, and updateImageLayout pads its image layout.
     */
    val binding = createIconGridBinding(context)

    fun getHeaderMessage(context: Context): String {
        return context.getString(StringRes.preferred_sim_for_calls_header_message)
    }

    fun getTitle(context: Context): String {
        return context.getString(StringRes.preferred_sim_for_calls_title)
    }

    /**
     * Logs the forward event, then passes this preference to the manager's tree-click listener; if
     * the manager or its listener is null, the safe calls drop the click.
     */
    fun performPreferenceClick() {
        SamsungAnalyticsLog.logEvent("901", "8702")
        preferenceManager?.onPreferenceTreeClickListener?.onPreferenceTreeClick(this)
    }

    /**
     * Runs on every bind, so the header text and padding are refreshed whenever the row is
     * redrawn; setDividerAllowedBelow(false) stops the list from drawing a divider under this row.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        updateHeader(context)
        updateImageLayout(binding)
        holder.setDividerAllowedBelow(false)
    }

    /**
     * setDrawable is only called inside the null-safe apply, so the stock divider drawable stays
     * when onboarding_list_divider resolves to null.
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
        SamsungAnalyticsLog.logEvent("901", "8709")
    }

    /**
     * This page applies a pending choice and still fires the preference click in the same call, so
     * moving on never waits for onSelectionChanged.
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
        SamsungAnalyticsLog.logViewFlow("901")
    }

    /**
     * Dimension resources can resolve differently after a configuration change, so the padding is
     * read again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtils.logInfo(TAG, "onConfigurationChanged")
        updateImageLayout(binding)
    }

    /**
     * Resets the grid before a row is drawn so that icons from a previous selection do not linger;
     * the frame container is made visible.
     */
    fun hideAllIcons() {
        binding.frameContainer.visibility = View.VISIBLE
        binding.sim1IconForAlwaysAsk.visibility = View.GONE
        binding.sim2IconForAlwaysAsk.visibility = View.GONE
        binding.sim1IconForAlwaysAskCn.visibility = View.GONE
        binding.sim2IconForAlwaysAskCn.visibility = View.GONE
        binding.simIconForCall.visibility = View.GONE
    }

    fun updateHeader(context: Context) {
        // ViewModelProvider keyed on the activity returns one shared OnBoardingViewModel, so this
        // page's title and message replace whatever the previous page set.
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
        // firstIndex is the slot for row 0; xor 1 turns 0 into 1 and 1 into 0, so an ordered slot
        // of 1 gives a secondIndex of 0.
        val firstIndex = SlotUtils.toOrderedSlot(context, 0)
        val secondIndex = firstIndex xor 0x1
        hideAllIcons()
        // 0 shows both SIMs ("always ask"), 1 and 2 show a single SIM
        when (position) {
            0 -> {
                // The background and the icon pair both test isChineseCarrier, so the Cn
                // background is paired with the Cn icons.
                binding.backgroundImage.setImageResourceMirrored(
                    if (SimCardManagerFeatures.isChineseCarrier()) DrawableRes.always_ask_background_cn else DrawableRes.always_ask_background,
                    true
                )
                if (SimCardManagerFeatures.isChineseCarrier()) {
                    binding.sim1IconForAlwaysAskCn.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(firstIndex), false)
                    binding.sim2IconForAlwaysAskCn.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(secondIndex), false)
                } else {
                    binding.sim1IconForAlwaysAsk.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(firstIndex), false)
                    binding.sim2IconForAlwaysAsk.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(secondIndex), false)
                }
            }

            // Rows 1 and 2 share one background and one icon and differ only in the slot whose
            // icon is shown; any other position leaves the grid as hideAllIcons left it.
            1 -> {
                binding.backgroundImage.setImageResourceMirrored(DrawableRes.preferred_sim_background, true)
                binding.simIconForCall.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(firstIndex), false)
            }

            2 -> {
                binding.backgroundImage.setImageResourceMirrored(DrawableRes.preferred_sim_background, true)
                binding.simIconForCall.setImageResource(DualSimOnboardingUtils.getPsimSmallIconForSlot(secondIndex), false)
            }
        }
    }

    override fun onPositionClicked(position: Int) {
        when (position) {
            0 -> SamsungAnalyticsLog.logEvent("901", "8706")
            1 -> SamsungAnalyticsLog.logEvent("901", "8707")
            2 -> SamsungAnalyticsLog.logEvent("901", "8708")
        }
    }

    /**
     * Sets the grid as the top view once, at construction, and turns off selection and rounded
     * corners for the preference itself.
     */
    init {
        setTopView(binding.root)
        isSelectable = false
        isRoundedCorners = false
    }

    companion object {
        private const val TAG = "NU.DualSimOnBoardingPreferredSimForCallsPreference"
    }
}
