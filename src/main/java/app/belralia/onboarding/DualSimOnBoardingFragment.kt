/*
 * Runs one step of a dual SIM onboarding flow as a preference screen, sharing an activity-scoped
 * OnBoardingViewModel with the rest of the flow. As preferences are initialized, those that
 * implement the step listener interfaces are collected into two observables, and next and back
 * click events from the view model are relayed to them. Back presses, the first-step previous
 * action and the exit dialog all leave in one of two ways: by popping the back stack, or by
 * opening the SIM card activity and finishing the host activity. While resumed, a broadcast
 * receiver disables the screen in airplane mode and reacts to the SIM tray popup.
 */
package app.belralia.onboarding

import android.content.BroadcastReceiver
import sesl.seslSetFillBottomEnabled
import sesl.seslSetRoundedCorner
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.analytics.SamsungAnalyticsLog
import app.carrier2.MultiSimUtils
import app.carrier2.TuiUtilFeature
import app.dualsim.DualSimOnboardingUtils
import app.dualsim.setHorizontalPaddingFromDimens
import app.log.LogUtils
import app.simcard.DimenIds
import app.simcard.DrawableRes
import app.simcard.StringRes
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.ui.preference.SimPreferenceKeys as PreferenceKeys
import listener.NextStepListener
import listener.NextStepObservable
import listener.PreviousStepListener
import listener.PreviousStepObservable
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey as SettingsFeature

public class DualSimOnBoardingFragment : PreferenceKeys() {
    /**
     * Holds preferences that implement PreviousStepListener; they are notified when the view model
     * fires a next-click event.
     */
    private val summaryObservers: PreviousStepObservable = PreviousStepObservable()
    /**
     * Holds preferences that implement NextStepListener; they are notified when the view model
     * fires a back-click event.
     */
    private val switchObservers: NextStepObservable = NextStepObservable()
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Lazy, so onResume and onPause register and unregister the same instance, which
     * unregisterReceiver needs in order to match it.
     */
    private val receiver: BroadcastReceiver by lazy { createSimReceiver() }

    public override fun onAttach(context: Context): Unit {
        super.onAttach(context)
        // Enabled from the start, so it takes over system back for as long as the fragment is
        // attached; onDetach removes it again.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            public override fun handleOnBackPressed(): Unit {
                // The screen argument comes from resolveScreenId, so the same event code is logged
                // with the id of whichever step is showing.
                SamsungAnalyticsLog.logEvent(resolveScreenId(), "8703")
                onPreviousClicked()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    public override fun initializePreference(pref: Preference): Unit {
        super.initializePreference(pref)
        // A preference that implements both interfaces is registered with both observables.
        if (pref is PreviousStepListener) {
            summaryObservers.registerObserver(pref)
        }
        if (pref is NextStepListener) {
            switchObservers.registerObserver(pref)
        }
    }

    public override fun onPause(): Unit {
        super.onPause()
        // Pairs with the registration in onResume; by the time this runs, the lazy receiver has
        // already been created there.
        context?.unregisterReceiver(receiver)
    }

    public override fun onResume(): Unit {
        super.onResume()
        // The receiver is registered only while resumed, so airplane mode changes made while
        // paused go unseen; the updateEnabledState call below brings the screen up to date on each
        // resume.
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE")
        intentFilter.addAction("com.samsung.systemui.popup.intent.SIM_CARD_TRAY_PROTECTION_POPUP")
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach this receiver.
        context?.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
        updateEnabledState()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
        super.onViewCreated(view, savedInstanceState)
        // The view model is fetched through the activity, so these observers and labels share one
        // instance with everything else scoped to that activity.
        observeViewModel()
        bindButtonLabels()
        seslSetRoundedCorner(false)
        configureList()
        updateScrollbarThumb()
        applyListStyle()
    }

    public override fun onConfigurationChanged(newConfig: Configuration): Unit {
        super.onConfigurationChanged(newConfig)
        // Horizontal padding is read from dimension resources, which can differ per configuration,
        // so it is applied again on every change.
        applyListStyle()
    }

    public override fun onDetach(): Unit {
        super.onDetach()
        onBackPressedCallback.remove()
    }

    /**
     * Builds a key-to-screen-id table in a fixed priority order, keeps only the keys whose
     * preference exists on this screen, and returns the first id. LinkedHashMap keeps insertion
     * order, so a screen holding both the preferred-calls and the primary SIM preferences yields
     * 901. firstNotNullOf throws NoSuchElementException when none of the five preferences is
     * present.
     */
    private fun resolveScreenId(): String {
        val preferenceScreenMap: MutableMap<BelraLiaKey?, String?> = LinkedHashMap()
        // The set-up step reports 906 when PRIMARY_SIM is enabled and 900 otherwise.
        val isCaAvailable: Boolean = SettingsFeature.PRIMARY_SIM.isEnabled()
        preferenceScreenMap[BelraLiaKey.DUAL_SIM_ONBOARDING_SET_UP_YOUR_SIMS] =
            if (isCaAvailable) "906" else "900"
        preferenceScreenMap[BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_CALLS] = "901"
        preferenceScreenMap[BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MESSAGES] = "902"
        preferenceScreenMap[BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MOBILE_DATA] = "903"
        preferenceScreenMap[BelraLiaKey.DUAL_SIM_ONBOARDING_PRIMARY_SIM] = "907"
        val availablePreferenceScreenMap: MutableMap<BelraLiaKey?, String?> = LinkedHashMap()
        preferenceScreenMap.entries.forEach { (key, value) ->
            if (preferenceManager.findPreference<Preference?>(key!!.name) != null) {
                availablePreferenceScreenMap[key] = value
            }
        }
        return availablePreferenceScreenMap.values.firstNotNullOf { it }
    }

    private fun observeViewModel(): Unit {
        val viewModelProvider: ViewModelProvider = ViewModelProvider(requireActivity())
        val preferenceViewModel: OnBoardingViewModel = viewModelProvider.get(OnBoardingViewModel::class.java)
        // A next-click first notifies the PreviousStepListener preferences and then runs
        // onPreviousClicked, which leaves the current step.
        preferenceViewModel.getNextClickEvent().observe(this, Observer { event ->
            if (event.consume()) {
                summaryObservers.notifyPreviousStep()
                onPreviousClicked()
            }
        })
        // A back-click notifies the NextStepListener preferences and does not navigate.
        preferenceViewModel.getBackClickEvent().observe(this, Observer { event ->
            if (event.consume()) {
                switchObservers.notifyNextStep()
            }
        })
    }

    private fun bindButtonLabels(): Unit {
        val viewModelProvider: ViewModelProvider = ViewModelProvider(requireActivity())
        val preferenceViewModel: OnBoardingViewModel = viewModelProvider.get(OnBoardingViewModel::class.java)
        // Both labels go through postValue, so observers receive them later on the main thread,
        // not during this call.
        preferenceViewModel.setNextLabelData(getNextLabel())
        preferenceViewModel.setPreviousLabelData(getPreviousLabel())
    }

    private fun getNextLabel(): String {
        // A screen with a preferred-SIM or primary SIM preference counts as the last step and gets
        // the last-step label; any other screen gets the plain next label.
        if (DualSimOnboardingUtils.hasPreferredOrPrimaryPreference(preferenceManager)) {
            return getString(StringRes.last_step_next_label)
        } else {
            return getString(StringRes.button_next)
        }
    }

    private fun getPreviousLabel(): String {
        // The set-up-your-SIMs screen counts as the first step, so its previous button gets the
        // first-step label instead of the plain one.
        if (DualSimOnboardingUtils.hasSetUpYourSimsPreference(preferenceManager)) {
            return getString(StringRes.first_step_previous_label)
        } else {
            return getString(StringRes.previous)
        }
    }

    private fun onPreviousClicked() {
        // On the first step it leaves the flow by opening the SIM card activity and then finishing
        // the host activity; with a null context the activity is not opened but the host still
        // finishes. On later steps it pops the back stack.
        if (DualSimOnboardingUtils.hasSetUpYourSimsPreference(preferenceManager)) {
            context?.let { DualSimOnboardingUtils.openSimCardActivity(it) }
            finishActivity()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    private fun configureList(): Unit {
        listView.seslSetFillBottomEnabled(false)
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
    }

    private fun updateScrollbarThumb(): Unit {
        // Leaves the scrollbar thumb unchanged when isNoActiveTheme reports true.
        if (TuiUtilFeature.isNoActiveTheme(context)) {
            return
        }
        val isNightModeOn: Boolean =
            context?.resources?.configuration?.let { it.uiMode and Configuration.UI_MODE_NIGHT_MASK } == Configuration.UI_MODE_NIGHT_YES
        val drawable: Int = if (isNightModeOn) DrawableRes.scrollbar_thumb_night else DrawableRes.scrollbar_thumb_day
        listView.setVerticalScrollbarThumbDrawable(context?.getDrawable(drawable))
    }

    private fun applyListStyle(): Unit {
        listView.setHorizontalPaddingFromDimens(DimenIds.list_horizontal_padding_start, DimenIds.list_horizontal_padding_end)
    }

    private fun createSimReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent): Unit {
                LogUtils.logInfo("NU.DualSimOnBoardingFragment", "onReceive : %s", intent.action)
                val action: String? = intent.action
                if (action != null) {
                    // Actions other than the two registered in onResume are ignored.
                    when (action) {
                        "android.intent.action.AIRPLANE_MODE" -> {
                            // Re-reads airplane mode and enables or disables the whole screen to
                            // match.
                            updateEnabledState()
                        }

                        "com.samsung.systemui.popup.intent.SIM_CARD_TRAY_PROTECTION_POPUP" -> {
                            // A missing dismiss extra reads as false, so the exit dialog appears
                            // unless the intent says dismiss and only while dual SIM is off.
                            val dismissed: Boolean = intent.getBooleanExtra("dismiss", false)
                            if (!dismissed && !MultiSimUtils.isDualSimTurnedOn()) {
                                showExitDialog()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun updateEnabledState(): Unit {
        // Disabling the screen also disables its child preferences, and they are enabled again
        // once airplane mode is off.
        preferenceScreen.setEnabled(!TuiUtilFeature.INSTANCE.isAirplaneModeOn())
    }

    /**
     * The dialog cannot be cancelled and has only a positive button, so the only way out is to
     * open the SIM card activity and finish the host. View flow 905 is logged when the dialog
     * appears, and event 8712 when it is confirmed.
     */
    private fun showExitDialog(): Unit {
        val context: Context = this.context!!
        SamsungAnalyticsLog.logViewFlow("905")
        AlertDialog.Builder(context)
            .setTitle(StringRes.exit_dialog_title)
            .setMessage(StringRes.exit_dialog_message)
            .setPositiveButton(StringRes.exit_dialog_positive, DialogInterface.OnClickListener { _, _ ->
                SamsungAnalyticsLog.logEvent("905", "8712")
                this@DualSimOnBoardingFragment.context?.let { DualSimOnboardingUtils.openSimCardActivity(it) }
                finishActivity()
            })
            .setCancelable(false)
            .show()
    }

    private fun finishActivity(): Unit {
        // Does nothing once the fragment is no longer attached to an activity.
        activity?.finish()
    }

    companion object {
        val TAG: String = DualSimOnBoardingFragment::class.java.getName()
    }
}
