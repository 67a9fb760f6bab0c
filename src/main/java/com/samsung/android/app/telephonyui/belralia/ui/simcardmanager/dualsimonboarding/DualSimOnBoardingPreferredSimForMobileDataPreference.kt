/*
 * Onboarding page for choosing the SIM used for mobile data, built on
 * AbstractPreferredDataListPreference. Each bind sets the shared header from getTitle and a
 * country-dependent summary; unlike the calls, messages and primary SIM pages, it neither pads the
 * image layout nor listens for configuration changes. Going forward either applies a pending
 * change, after which onSelectionChanged leads to goNextPage, or calls goNextPage directly when
 * nothing is pending. goNextPage calls openSimCardActivity and finishes the hosting activity.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.DividerItemDecoration
import app.analytics.SamsungAnalyticsLog
import app.carrier2.SalesCodeFeature
import app.dualsim.DualSimOnboardingUtils
import app.dualsim.createBackgroundBinding as createIconGridBinding
import app.log.LogUtils
import app.belralia.onboarding.OnBoardingViewModel
import app.simcard.DrawableRes
import app.simcard.StringRes
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.AbstractPreferredDataListPreference
import listener.NextStepListener
import listener.PreviousStepListener
import sesl.seslSetAllowDividerAfterLastItem

class DualSimOnBoardingPreferredSimForMobileDataPreference(context: Context) : AbstractPreferredDataListPreference(context), PreviousStepListener, NextStepListener {
    val binding = createIconGridBinding(context)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        updateHeader(context)
        holder.setDividerAllowedBelow(false)
    }

    /**
     * Returns true unconditionally to the base class's data-off check.
     */
    override fun isDataOffSupported(): Boolean {
        return true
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
     * Skips super and goes straight to goNextPage, so a reported selection change ends this page's
     * activity.
     */
    override fun onSelectionChanged() {
        LogUtils.logInfo(TAG, "onApplySuccess")
        goNextPage()
    }

    override fun onPreviousStep() {
        SamsungAnalyticsLog.logEvent("903", "8709")
    }

    /**
     * Only a cancelled network mode change calls updateState; any other error is just logged and
     * the page stays open.
     */
    override fun onChangeFailed(error: AbstractPreferredDataListPreference.NetworkModeChangeError) {
        LogUtils.logInfo(TAG, "onApplyFailure : %s", error)
        if (error == AbstractPreferredDataListPreference.NetworkModeChangeError.CANCEL_NETWORK_MODE_CHANGE) {
            updateState()
        }
    }

    /**
     * With a pending change, leaving the page depends on onSelectionChanged; with none, the page
     * leaves at once.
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
        SamsungAnalyticsLog.logViewFlow("903")
    }

    /**
     * Korea gets its own message, and the extra message is then appended after one space, so "A"
     * and "B" give "A B".
     */
    fun getSummaryText(context: Context): String {
        val messageText = if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            context.getString(StringRes.preferred_sim_for_mobile_data_message_korea)
        } else {
            context.getString(StringRes.preferred_sim_for_mobile_data_message)
        }
        return with(context) {
            messageText + " " + getString(StringRes.preferred_sim_for_mobile_data_extra_message)
        }
    }

    fun updateHeader(context: Context) {
        with(ViewModelProvider(activity).get(OnBoardingViewModel::class.java)) {
            setTitleData(getTitle(context))
            setMessageData(getSummaryText(context))
        }
    }

    fun getTitle(context: Context): String {
        return context.getString(StringRes.preferred_sim_for_mobile_data_title)
    }

    /**
     * The next activity is started before the current one is finished; after finish, nothing
     * should rely on this page's activity.
     */
    fun goNextPage() {
        LogUtils.logInfo(TAG, "goNextPage")
        SamsungAnalyticsLog.logEvent("903", "8705")
        val context: Context = context
        DualSimOnboardingUtils.openSimCardActivity(context)
        activity.finish()
    }

    override fun onPositionClicked(position: Int) {
        when (position) {
            0 -> SamsungAnalyticsLog.logEvent("903", "8707")
            1 -> SamsungAnalyticsLog.logEvent("903", "8708")
            2 -> SamsungAnalyticsLog.logEvent("903", "8709")
        }
    }

    /**
     * Sets the grid as the top view and turns off selection and rounded corners for the
     * preference.
     */
    init {
        setTopView(binding.root)
        isSelectable = false
        isRoundedCorners = false
    }

    companion object {
        private const val TAG = "NU.DualSimOnBoardingPreferredSimForMobileDataPreference"
    }
}
