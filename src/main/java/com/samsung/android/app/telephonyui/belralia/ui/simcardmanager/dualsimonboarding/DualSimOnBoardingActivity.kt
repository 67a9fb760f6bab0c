/*
 * Hosts the dual SIM onboarding flow. It inflates a panel with a title, a message and two buttons,
 * places preference fragments in the panel's fragment container, and lays the panel out side by
 * side in landscape or stacked in portrait. Title, message and button labels come from an
 * activity-scoped OnBoardingViewModel observed through LiveData, and button clicks go back to that
 * same ViewModel. Preference clicks that name a fragment push that fragment onto the back stack.
 * On eSIM devices, startup also compares active embedded subscriptions with enabled profiles and
 * asks the LPA service for a refresh when the counts differ.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.belralia.ui.PreferenceFactory
import app.simcard.ColorResources
import app.simcard.DimenIds
import app.simcard.ViewIds
import app.log.LogUtils
import app.ui.binding.ActionPanelBinding
import app.esim.SimSlotHelper
import app.belralia.onboarding.OnBoardingViewModel
import app.dualsim.setLayoutWeight
import app.dualsim.setPaddingRelativeFromDimens
import app.dualsim.setHorizontalPaddingFromDimens
import app.telephony.TelephonyUtils
import app.carrier2.SlotUtils
import app.carrier2.DeviceFeatures
import app.carrier2.TuiUtilFeature
import app.carrier2.MultiSimFeature
import app.sim.transfer2.ProfileDbManager
import accessibility.DisplayMetricsUtils
import app.esim.action.EsimAction

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler
import com.samsung.euicc.lib.message.data.SlpaError

class DualSimOnBoardingActivity : AppCompatActivity(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Set in onCreate before any layout or observer code reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: ActionPanelBinding

    /**
     * Replaces whatever fragment is in the container. With addToBackStack the transaction is
     * recorded under the tag so Back restores the previous fragment; the initial fragment is added
     * without it, so Back from there leaves the activity.
     */
    fun attachFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        LogUtils.logInfo(TAG, "attachFragment() tag : %s, %s", tag, addToBackStack)
        supportFragmentManager.beginTransaction().apply {
            if (addToBackStack) addToBackStack(tag)
            replace(ViewIds.fragment, fragment, tag)
            commit()
        }
    }

    fun createBinding(context: Context): ActionPanelBinding {
        // ViewModelProvider scoped to this activity returns the same instance that
        // observeViewModel uses, so clicks and labels share one ViewModel.
        val viewModel = ViewModelProvider(this)[OnBoardingViewModel::class.java]

        return ActionPanelBinding.inflate(LayoutInflater.from(context)).apply {
            negativeButton.setOnClickListener { viewModel.fireNextClick() }
            positiveButton.setOnClickListener { viewModel.fireBackClick() }
        }
    }

    /**
     * Passes the key's enum name as the rootKey argument, so the fragment can tell which screen it
     * shows.
     */
    fun createFragment(name: String, key: BelraLiaKey): Fragment =
        Fragment.instantiate(this, name, Bundle().apply { putString(KEY_ROOT, key.name) })

    fun countEmbeddedSubscriptions(): Int {
        // A null subscription list counts as zero.
        return TelephonyUtils.getActiveSubscriptionList()?.count { it.isEmbedded } ?: 0
    }

    fun isNightMode(): Boolean {
        // The infix and binds tighter than !=, so the night bit is masked out before the
        // comparison.
        return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_YES != 0
    }

    fun observeViewModel(binding: ActionPanelBinding) {
        ViewModelProvider(this)[OnBoardingViewModel::class.java].apply {
            // Observers are tied to the activity lifecycle, so updates arrive only while it is
            // started and stop on destroy.
            getTitleData().observe(this@DualSimOnBoardingActivity) { binding.titleText.text = it }
            getMessageData().observe(this@DualSimOnBoardingActivity) { binding.messageText.text = it }
            getNextLabelData().observe(this@DualSimOnBoardingActivity) {
                binding.positiveButton.text = it
            }
            getPreviousLabelData().observe(this@DualSimOnBoardingActivity) {
                binding.negativeButton.text = it
            }
        }
    }

    /**
     * Called only for changes the activity handles itself instead of being recreated, so layout
     * and display flags are re-applied here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyExtensionFlagsIfNeeded()
        updateLayoutForOrientation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.logInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        SimSlotHelper.resetSlot()
        SlotUtils.initSlotMappingState(this)
        // The binding must exist before updateLayoutForOrientation and observeViewModel, which
        // both read it.
        mBinding = createBinding(this)
        setContentView(mBinding.root)
        updateLayoutForOrientation()
        // On recreation the fragment manager restores the earlier fragments, so the first fragment
        // is added only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            addInitialFragment(BelraLiaKey.DUAL_SIM_ONBOARDING)
        }
        applyWindowStyle()
        observeViewModel(mBinding)
        applyExtensionFlagsIfNeeded()
        if (MultiSimFeature.INSTANCE.esimDevice) {
            checkEsimProfiles()
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.logInfo(TAG, "onPause")
    }

    override fun onPreferenceStartFragment(
        preferenceFragmentCompat: PreferenceFragmentCompat, preference: Preference
    ): Boolean {
        // A preference without a fragment class is logged and reported as not handled.
        val fragmentClass = preference.fragment ?: run {
            LogUtils.logInfo(TAG, "onPreferenceStartFragment, no fragment in %s", preference.key)
            return false
        }
        val newKey = preference.key
        // The preference key must equal a BelraLiaKey constant name, or valueOf throws.
        val fragment = createFragment(fragmentClass, BelraLiaKey.valueOf(newKey))
        // The preference key doubles as the back-stack tag, so Back returns to the screen the
        // click came from.
        attachFragment(fragment, newKey, true)
        return true
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logInfo(TAG, "onResume")
    }

    fun applyWindowStyle() {
        // When isNoActiveTheme is true the system bars keep their default styling.
        if (TuiUtilFeature.isNoActiveTheme(this)) return

        val navColor = getColor(ColorResources.systemBarBackground)
        window.navigationBarColor = navColor
        window.statusBarColor = navColor

        // A light bar appearance means dark icons, chosen whenever the UI is not in night mode.
        val isChannelLightModeEnabled = !isNightMode()
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightNavigationBars = isChannelLightModeEnabled
            isAppearanceLightStatusBars = isChannelLightModeEnabled
        }
    }

    fun applyExtensionFlagsIfNeeded() {
        // Display extension flags are updated on non-tablet devices only.
        if (!DeviceFeatures.INSTANCE.isTablet) {
            DisplayMetricsUtils.updateExtensionFlags(this)
        }
    }

    fun addInitialFragment(belraLiaKey: BelraLiaKey) {
        // If the factory has no fragment name for the key, nothing is attached and the container
        // stays empty.
        PreferenceFactory.getInstance().getFragmentName(belraLiaKey)?.let {
            attachFragment(createFragment(it, belraLiaKey), belraLiaKey.name, false)
        }
    }

    fun updateLayoutForOrientation() {
        // Landscape puts the header and fragment side by side with weight 1 each, splitting the
        // width evenly; portrait stacks them with weight 0, so each takes its content height.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBinding.contentBody.orientation = LinearLayout.HORIZONTAL
            mBinding.headerLayout.setLayoutWeight(1f)
            mBinding.frameLayout.setLayoutWeight(1f)
            mBinding.titleText.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        } else {
            mBinding.contentBody.orientation = LinearLayout.VERTICAL
            mBinding.headerLayout.setLayoutWeight(0f)
            mBinding.frameLayout.setLayoutWeight(0f)
            mBinding.titleText.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        // Paddings are re-read from dimension resources on every call, so the values for the
        // current configuration apply after a rotation; bottom padding stays at 0.
        mBinding.headerLayout.setPaddingRelativeFromDimens(
            DimenIds.titleLayoutPaddingStart, DimenIds.titleLayoutPaddingTop, DimenIds.titleLayoutPaddingEnd, 0
        )
        mBinding.titleText.setHorizontalPaddingFromDimens(DimenIds.textPaddingStart, DimenIds.textPaddingEnd)
        mBinding.messageText.setPaddingRelativeFromDimens(
            DimenIds.textPaddingStart, DimenIds.messagePaddingTop, DimenIds.textPaddingEnd, 0
        )
    }

    fun updateProfiles(context: Context) {
        // Requests a profile info update from the LPA service and unbinds the service on both
        // success and failure, so the connection is not left open after the one request.
        with(LpaServiceConnectionManager.getInstance(this)) {
            switchToEsimWithCallback(EsimAction.UI_UPDATE_PROFILES_INFO, null,
                object : ResponseHandler.ResponseCallback2 {
                    override fun onFailure(errorCode: SlpaError?) {
                        LogUtils.logInfo(TAG, "updateProfile, onFailure, $errorCode")
                        LpaServiceConnectionManager.getInstance(context).unbindLpaService()
                    }

                    override fun onSuccess() {
                        LogUtils.logInfo(TAG, "updateProfile, onSuccess")
                        LpaServiceConnectionManager.getInstance(context).unbindLpaService()
                    }
                })
        }
    }

    fun checkEsimProfiles() {
        val activeEsimCnt = countEmbeddedSubscriptions()
        val enabledEsimCnt = ProfileDbManager.getInstance().getEnabledProfileList().size
        LogUtils.logInfo(TAG, "updateProfileByLui, activeEsimCnt : $activeEsimCnt, " +
                "enabledEsimCnt : $enabledEsimCnt"
        )

        // Example: two active embedded subscriptions against one enabled profile triggers
        // updateProfiles; two against two, or zero active, skips it.
        if (activeEsimCnt == 0) {
            return
        } else if (enabledEsimCnt != activeEsimCnt) {
            updateProfiles(this)
        }
    }
}

private const val TAG = "NU.DualSimOnBoardingActivity"
private const val KEY_ROOT = "rootKey"
