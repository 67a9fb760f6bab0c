/*
 * Shows the list screen for choosing a service provider inside a setup host activity, sharing the
 * activity-scoped EsimAddViewModel. Once the view exists, it styles the list, clears a stored
 * progress flag and reports a page code to the view model and analytics. onStart and onStop notify
 * the host through SetupCallback and toggle its setup theme. Every host call is skipped when the
 * activity does not implement SetupCallback.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference

import app.analytics.SamsungAnalyticsLog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel
import decoration.ListItemDecoration as SpacingItemDecoration
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.simcard.ColorResources
import app.simcard.DrawableRes
import app.simcard2.BackPressHandler
import app.simcard2.SetupCallback
import app.sim2.SuwEsimActivationType
import sesl.seslSetFillBottomColor
import sesl.seslSetFillBottomEnabled
import sesl.seslSetRoundedCorner

class ChooseServiceProviderFragment : PreferenceKeys(), BackPressHandler {
    companion object {
        @JvmField val TAG = ChooseServiceProviderFragment::class.java.name
    }

    /**
     * Set in onAttach, so it must not be read before the fragment is attached.
     */
    lateinit var viewModel: EsimAddViewModel
    // ----- BEGIN LifeCycle Methods -----

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so other fragments of the same activity get this same instance.
        viewModel = ViewModelProvider(requireActivity()).get(EsimAddViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        notifyHostStart()
        setHostSuwTheme(true)
    }

    override fun onStop() {
        super.onStop()
        notifyHostStop()
        setHostSuwTheme(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.logInfo("NU.EsimChooseServiceProviderFragment", "onViewCreated")

        setupList()
        // Reset to false each time the view is created.
        SimPreferenceUtils.putBooleanPreference(context, "simple_progress_for_add_esim", false)
        // The code is "1053" while any SuwEsimActivationType is active and "1057" otherwise; the
        // same value goes to the view model and to analytics.
        viewModel.postName(pageCode)
        SamsungAnalyticsLog.logViewFlow(pageCode)
    }

    // ----- BEGIN Helper Methods -----
    val pageCode: String
        get() =
            if (SuwEsimActivationType.isAnyActive()) {
                "1053"
            } else {
                "1057"
            }

    /**
     * Runs on every onStart, so the host's onConfirm may be called more than once.
     */
    fun notifyHostStart() {
        (activity as? SetupCallback)?.onConfirm()
    }

    fun setupList() {
        seslSetRoundedCorner(false)
        setDivider(context?.getDrawable(DrawableRes.listDivider))
        with(listView) {
            // Adjust bottom fill enabled
            seslSetFillBottomEnabled(true)
            overScrollMode = View.OVER_SCROLL_NEVER

            // The same colour is used for the list background and for the area filled below the
            // last item, so the two match.
            val color = this@ChooseServiceProviderFragment.resources.getColor(ColorResources.listBackground, null)
            setBackgroundColor(color)
            seslSetFillBottomColor(color)

            // Add space item decoration
            addItemDecoration(SpacingItemDecoration())
        }
    }

    fun setHostSuwTheme(isEnabled: Boolean) {
        (activity as? SetupCallback)?.onThemeChanged(isEnabled)
    }

    fun notifyHostStop() {
        (activity as? SetupCallback)?.onCancel()
    }
    // ----- END Helper Methods -----
}
