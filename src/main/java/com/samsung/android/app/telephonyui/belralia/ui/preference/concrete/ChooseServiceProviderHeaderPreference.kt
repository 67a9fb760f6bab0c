/*
 * Renders the header above the service-provider list and redraws it whenever the eSIM add progress
 * state changes. Each bind hides every view in the layout, then applyState re-shows the container.
 * It fills in either the default title, description and icon or, in WRAP_UP, an empty header with
 * a footer that fills its parent. When the context's base context is a NotificationContent, the
 * text and icon go to it instead of the bound views. Observation starts only once attachNotifier
 * is called with a lifecycle owner, and configuration changes also trigger a rebind.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.callback.ConfigurationListener
import app.callback.LifecycleNotifier
import databinding.ChooseServiceProviderHeaderBinding
import app.log.LogUtils
import ui.notify.NotificationContent
import app.simcard.DimenIds
import app.simcard.DrawableRes
import app.simcard.LayoutIds
import app.simcard.StringRes
import app.sim2.EsimAddProgressState
import app.sim2.SuwEsimActivationType

/**
 * A custom header preference that adapts its layout and visibility based on the current e-SIM add state.
 *
 * Title + Description + Icon -> DEFAULT
 * No Title + No Description + No Icon + Footer -> WRAP_UP
 */
class ChooseServiceProviderHeaderPreference(context: Context) :
    Preference(context),
    ConfigurationListener,
    LifecycleNotifier {

    companion object {
        private const val TAG = "NU.ChooseServiceProviderHeaderPreference"
        /**
         * Sentinel meaning no resource: resolveString turns it into null, and setIcon hides the
         * icon for it.
         */
        private const val NONE = 0

        fun refresh(preference: ChooseServiceProviderHeaderPreference) {
            // notifyChanged makes the list rebind this preference, which runs onBindViewHolder
            // again.
            preference.notifyChanged()
        }
    }

    // ----- BEGIN Init Methods -----

    init {
        layoutResource = LayoutIds.chooseServiceProviderHeader
        // The header is display only and cannot be selected.
        isSelectable = false
    }

    override fun attachNotifier(notifier: LifecycleNotifier.NotifierOwnerProvider) {
        val state = EsimAddProgressState.observeState()
        val owner = notifier.getLifecycleOwner()
        // Each state change triggers a full rebind through refresh rather than updating views
        // directly.
        state.observe(owner) { state ->
            LogUtils.logInfo(TAG, "state is updated to $state")
            refresh(this)
        }
    }
    // ----- END Init Methods -----

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        LogUtils.logInfo(TAG, "onBindViewHolder")
        // Keeps the list from drawing a divider under the header.
        holder.isDividerAllowedBelow = false
        val binding = ChooseServiceProviderHeaderBinding.bind(holder.itemView)
        updateMinHeight(binding)
        binding.rootLayout.apply {
            // Everything starts hidden, so views left visible by an earlier bind, such as the
            // footer, do not carry over; applyState then turns on only what the current state
            // needs.
            hideChildren(this)
        }

        // Reads the state at bind time, so the view reflects the latest value whichever change
        // caused the rebind.
        EsimAddProgressState.getCurrent()
            .apply { applyState(binding, this) }
    }

    /**
     * Recurses before hiding, so nested children are GONE too; setting a parent VISIBLE later does
     * not restore them.
     */
    fun hideChildren(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            viewGroup.getChildAt(i).apply {
                if (this is ViewGroup) {
                    hideChildren(this)
                }
                visibility = View.GONE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        notifyChanged()
    }

    fun updateMinHeight(binding: ChooseServiceProviderHeaderBinding) {
        // Zero while any setup-wizard eSIM activation type is active, otherwise the header
        // dimension in pixels.
        binding.rootLayout.minimumHeight =
            if (SuwEsimActivationType.isAnyActive()) 0 else context.resources.getDimensionPixelSize(DimenIds.headerMinHeight)
    }

    fun applyState(binding: ChooseServiceProviderHeaderBinding, state: EsimAddProgressState) {
        // Must run first, because hideChildren also hid the container and the root.
        showContainer(binding)
        when (state) {
            EsimAddProgressState.WRAP_UP -> applyWrapUpLayout(binding)
            else -> applyDefaultLayout(binding)
        }
    }

    fun showContainer(binding: ChooseServiceProviderHeaderBinding) {
        binding.container.visibility = View.VISIBLE
        binding.rootLayout.visibility = View.VISIBLE
    }

    fun applyWrapUpLayout(binding: ChooseServiceProviderHeaderBinding) {
        setTitle(binding, NONE)
        setDescription(binding, NONE)
        setIcon(binding, NONE)
        showFooter(binding)
    }

    fun applyDefaultLayout(binding: ChooseServiceProviderHeaderBinding) {
        setTitle(binding, StringRes.chooseServiceProviderTitle)
        setDescription(binding, StringRes.chooseServiceProviderDescription)
        setIcon(binding, DrawableRes.chooseServiceProviderIcon)
    }

    // Helper function to set title text and visibility
    fun setTitle(binding: ChooseServiceProviderHeaderBinding, titleRes: Int) {
        val title = titleRes.resolveString()
        (context as ContextWrapper).baseContext.also {
            if (it is NotificationContent) {
                // orEmpty turns a NONE title into an empty string.
                it.setTitle2(title.orEmpty())
            } else {
                binding.title.text = title
                binding.title.visibility = View.VISIBLE
            }
        }
    }

    // Helper function to set description text and visibility
    fun setDescription(binding: ChooseServiceProviderHeaderBinding, descRes: Int) {
        val description = descRes.resolveString()
        (context as ContextWrapper).baseContext.also {
            if (it is NotificationContent) {
                it.setDescription(description.orEmpty())
            } else {
                binding.description.text = description
                binding.description.visibility = View.VISIBLE
            }
        }
    }

    fun setIcon(binding: ChooseServiceProviderHeaderBinding, iconRes: Int) {
        (context as ContextWrapper).baseContext.also {
            if (it is NotificationContent) {
                it.setIcon(iconRes)
            } else {
                // NONE (0) hides the icon, while any other id is loaded and shown.
                if (iconRes == 0) {
                    binding.icon.visibility = View.GONE
                } else {
                    binding.icon.setImageDrawable(context.getDrawable(iconRes))
                    binding.icon.visibility = View.VISIBLE
                }
            }
        }
    }

    fun showFooter(binding: ChooseServiceProviderHeaderBinding) {
        // The header fills its parent in the wrap-up state.
        setRootHeight(binding, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.footerLayout.visibility = View.VISIBLE
        binding.footerDivider.visibility = View.VISIBLE
    }

    fun setRootHeight(binding: ChooseServiceProviderHeaderBinding, height: Int) {
        binding.rootLayout.apply {
            // Reassigning the params is what makes the view pick up the new height, and the root
            // must already have layout params from its parent.
            layoutParams = layoutParams.apply {
                this.height = height
            }
        }
    }

    /**
     * Returns null for NONE and the string for any other id, e.g. resolveString(NONE) gives null.
     */
    fun Int.resolveString() = if (this == NONE) {
        null
    } else {
        context.getString(this)
    }
}
