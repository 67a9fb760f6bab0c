/*
 * Builds an onboarding preference row that shows two SIM cards side by side and lets the user
 * rename the tapped SIM through the inherited edit-text dialog. Each card is filled from
 * SimInfoUtils and MultiSimUtils for one logical slot. Tapping a card stores the matching data key
 * in editedKey. The dialog then shows the name currently stored under that key, and the change
 * listener set in onAttached checks the new name and writes it to the shared data store.
 * Subscription and carrier-config changes call notifyChanged, which rebinds the cards. editedKey
 * is carried across recreation in the Bundle that onSaveInstanceState builds.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.telephony.SubscriptionManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey
import com.samsung.android.app.telephonyui.belralia.ui.preference.CustomEditTextPreference
import app.callback.ConfigurationListener
import app.callback.Finishable
import app.callback.Resettable
import app.simcard.DimenIds
import app.simcard.LayoutIds
import app.simcard.StringRes
import app.solrarex.BelraLiaApi
import app.solrarex.BelraLiaDataStore
import app.log.LogUtils
import app.ui.binding.ConstraintPanelBinding
import app.ui.binding.StatusViewBinding
import app.esim.SimSlotHelper
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey.PRIMARY_SIM
import app.belralia.onboarding.OnBoardingViewModel
import app.dualsim.DualSimOnboardingUtils as Icon
import app.dualsim.setHorizontalPaddingFromDimens
import app.dualsim.setMarginsFromDimens
import app.dualsim.setVerticalPaddingFromDimens
import app.dualsim.setViewHeight
import listener.NextStepListener
import listener.PreviousStepListener
import app.analytics.SamsungAnalyticsLog
import latin.sim.PreferredLatinSim
import latin.sim.PreferredLatinUtils
import app.sim.transfer2.ProfileDbManager
import app.sim2.PortSlotType.EP1
import app.sim2.PortSlotType.EP2
import app.sim2.PortSlotType.NONE
import app.sim2.PortSlotType.PS1
import app.sim2.PortSlotType.PS2
import text.limit.LengthLimitFilter
import app.carrier2.EsimUtilFeature
import app.carrier2.MultiSimFeature
import app.carrier2.MultiSimUtils
import app.carrier2.SlotUtils
import app.sim4.SimCardManagerUtils2 as SimInfoUtils

/**
 * Onboarding step that shows one card per SIM slot and lets the user rename either SIM. finish
 * and reset must be called in pairs, because reset unregisters what finish registers.
 */
class DualSimOnBoardingSetUpYourSimsPreference(context: Context) :

    CustomEditTextPreference(context), PreviousStepListener, NextStepListener, ConfigurationListener, Finishable, Resettable {

    /**
     * Set on every bind. onConfigurationChanged checks isInitialized because a configuration
     * change can arrive before the first bind.
     */
    private lateinit var mBinding: ConstraintPanelBinding

    /**
     * Data-store key of the SIM being renamed. It stays null until a card is tapped or state is
     * restored. The dialog's initial text and the write in onSimNameChanged both read it, so it
     * must be set before the dialog opens.
     */
    private var editedKey: BelraLiaDataKey? = null

    private val dataStore: BelraLiaDataStore = BelraLiaApi.getInstance().dataStore
    private var progressDialog: ProgressDialog? = null

    /**
     * Nullable, so adding and removing the listener are both skipped when the service lookup
     * returns null.
     */
    private var subscriptionManager: SubscriptionManager? = context.getSystemService(SubscriptionManager::class.java)

    init {
        setLayoutResource(LayoutIds.set_up_your_sims_preference)
        setDialogTitle(StringRes.sim_name_dialog_title)
        // The row as a whole is not selectable. The dialog opens only from the card click
        // listeners set in bindSimInfoView.
        isSelectable = false
    }

    override fun onAttached() {
        super.onAttached()
        LogUtils.logInfo(TAG, "onAttached")
        // Forces a rebind so the cards show current SIM data as soon as the row joins the
        // hierarchy.
        notifyChanged()
        // The Boolean that onSimNameChanged returns is the listener's answer: false rejects the
        // value and true accepts it after the name is already written to the data store.
        onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference?, newValue: Any ->
                onSimNameChanged(
                    newValue as String
                )
            }
        // The null check stops a repeated attach from starting a second task. Only this line
        // assigns the field, so the task starts at most once per instance.
        if (PreferredLatinUtils.isLatinSimDetected() && dataSwitchTask == null) {
            dataSwitchTask = PreferredLatinSim(context).apply {
                execute()
                .observe {
                    // observe reports the target slot, and the user is blocked behind a
                    // non-cancelable progress dialog while the switch runs.
                    LogUtils.logInfo(TAG, "observe, start changing preferred data to slot $it")
                    showProgressDialog()
                }
                .onComplete {
                    LogUtils.logInfo(TAG, "onComplete")
                    showCompletePopup(this@DualSimOnBoardingSetUpYourSimsPreference.context)
                    dismissProgressDialog()
                }
                .onError { ex->
                    LogUtils.logInfo(TAG, "onError, " + ex.message)
                    // The error path only dismisses the progress dialog. Unlike onComplete, it
                    // shows no popup.
                    dismissProgressDialog() }
                }
        }
    }


    /**
     * Registered in finish and removed in reset. Any subscription change rebinds both cards
     * through notifyChanged.
     */
    private val subscriptionsListener: SubscriptionManager.OnSubscriptionsChangedListener =
    object : SubscriptionManager.OnSubscriptionsChangedListener() {
        override fun onSubscriptionsChanged() {
            super.onSubscriptionsChanged()
            LogUtils.logInfo(TAG, "onSubscriptionsChanged")
            notifyChanged()
        }
    }
    private val simStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Skips the sticky broadcast replayed at registration, so only changes that arrive
            // after registration trigger a rebind.
            if (isInitialStickyBroadcast) return
            LogUtils.logInfo(TAG, "onReceive, action : " + intent.action)
            // Only these two actions rebind; any other action is ignored.
            when (intent.action) {
                "android.telephony.action.CARRIER_CONFIG_CHANGED", "android.telephony.action.SERVICE_PROVIDERS_UPDATED" -> notifyChanged()
            }
        }
    }

    override fun finish() {
        LogUtils.logInfo(TAG, "onFragmentResume")
        // The analytics screen id depends on whether PRIMARY_SIM is enabled, the same choice made
        // in onPreviousStep, onNextStep and showEditTextDialog.
        SamsungAnalyticsLog.logViewFlow(
            if (PRIMARY_SIM.isEnabled()) "906" else "900"
        )
        val intentFilter = IntentFilter().apply {
            addAction("android.telephony.action.SERVICE_PROVIDERS_UPDATED")
            addAction("android.telephony.action.CARRIER_CONFIG_CHANGED")
        }
        // Registers the SIM-state receiver and the subscription listener that reset removes.
        // Unregistering a receiver that was never registered throws, so reset must not run
        // without a prior finish.
        context.registerReceiver(simStateReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        // Callbacks run on the main executor, so notifyChanged is called on the UI thread.
        subscriptionManager?.addOnSubscriptionsChangedListener(
            context.mainExecutor,
            subscriptionsListener
        )
    }

    override fun reset() {
        LogUtils.logInfo(TAG, "onFragmentPause")
        // Drops both registrations made in finish, so notifyChanged is no longer triggered by SIM
        // or subscription events until finish runs again.
        context.unregisterReceiver(simStateReceiver)
        subscriptionManager?.removeOnSubscriptionsChangedListener(subscriptionsListener)
    }

    override fun onPreviousStep() {
        SamsungAnalyticsLog.logEvent(
            if (PRIMARY_SIM.isEnabled()) "906" else "900",
            "8701"
        )
    }
    override fun onNextStep() {
        SamsungAnalyticsLog.logEvent(
            if (PRIMARY_SIM.isEnabled()) "906" else "900",
            "8702"
        )
        // Passes the row itself to the tree click listener, so the host reacts to the next step as
        // it would to a click on this row.
        preferenceManager?.onPreferenceTreeClickListener?.onPreferenceTreeClick(this)
    }

    private fun getHostActivity(): AppCompatActivity {
        // The preference library gives the rows the activity itself, or (before 1.2) a theme
        // wrapper around it.
        return context as? AppCompatActivity ?: (context as ContextWrapper).baseContext as AppCompatActivity
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtils.logInfo(TAG, "onConfigurationChanged, binding is isInitialized : " + this::mBinding.isInitialized)
        // Without the guard, updateLayout would touch an uninitialized lateinit binding and throw.
        if (this::mBinding.isInitialized) updateLayout()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        LogUtils.logInfo(
            TAG, "onBindViewHolder"
        )

        mBinding = ConstraintPanelBinding.bind(
            holder.itemView
        )
        mBinding.also {
            // Runs on every bind, so the shared ViewModel gets the title and message again each
            // time the row is rebound.
            initViewModel(context)
            it.titleText.text = getFooterMessage(context)

            // Position 0 of the ordered slots becomes the left card. If it maps to logical slot 1,
            // the right card gets 1 xor 1 = 0.
            val primarySlot = SlotUtils.toOrderedSlot(context, 0)

            bindSimInfoView(it.leftLayout, primarySlot)

            // The second card shows the other logical slot
            bindSimInfoView(
                it.rightLayout,
                primarySlot xor 1
            )

            updateLayout()

            // No divider is drawn below this row.
            holder.setDividerAllowedBelow(
                false
            )
        }
    }

    fun getFooterMessage(context: Context): String {
        return context.getString(StringRes.set_up_your_sims_footer_message)
    }

    /**
     * The ViewModel comes from a provider scoped to the host activity, so it outlives this row,
     * and each rebind updates the same instance.
     */
    private fun initViewModel(context: Context) {
        getHostActivity().run {
            (this as AppCompatActivity)
                .let {
                    ViewModelProvider(it).get(OnBoardingViewModel::class.java)
                }
        }
            .also {
                it.setTitleData(getSetUpTitle(context))
                it.setMessageData(getSetUpMessage(context))
            }
    }

    fun getSetUpTitle(context: Context): String {
        return context.getString(StringRes.set_up_your_sims_title)
    }

    private fun getSetUpMessage(context: Context): String {
        // Picks the primary-SIM or plain message, then appends the additional message after a
        // single space.
        return context.getString(
            if (PRIMARY_SIM.isEnabled()) StringRes.set_up_your_sims_primary_sim_message else StringRes.set_up_your_sims_message
        ) + " " + context.getString(StringRes.set_up_your_sims_additional_message)
    }

    /**
     * Fills one card with the slot's icon, SIM name, network name and number, and makes the whole
     * card open the rename dialog for that slot. The phone number is masked before it is logged.
     */
    private fun bindSimInfoView(view: View, slot: Int) {
        StatusViewBinding.bind(view).also {
            Icon.getPsimLargeIconForSlot(slot).also { icon ->
                it.rightImage.setImageResource(icon)
                getSimNameForSlot(slot).also { simName ->
                    it.primaryText.text = simName
                    getPlmnNameForSlot(slot).also { plmnName ->
                        it.tertiaryText.text = plmnName
                        getPhoneNumberForSlot(slot).also { phoneNumber ->
                            it.secondaryText.text = phoneNumber

                            LogUtils.logInfo(
                                TAG,
                                "logicalSlotId : " + slot + ", name : " + simName + " , icon : " + icon + ", plmn : " + plmnName + ", phoneNumber : " + LogUtils.maskSensitive(
                                    phoneNumber
                                )
                            )
                        }
                    }
                }
            }
            view.setOnClickListener {
                showEditTextDialog(slot)
            }
        }
    }

    private fun getPlmnNameForSlot(slot: Int): String = SimInfoUtils.getPhonePlmnName(context, slot)

    fun getPhoneNumberForSlot(slot: Int): String = SimInfoUtils.getDisplayPhoneNumber(
        context, slot
    )
    fun getSimNameForSlot(slot: Int): String = MultiSimUtils.getSimName(
        slot,
        context.getString(StringRes.sim1_default_name),
        context.getString(StringRes.sim2_default_name)
    )

    private fun updateLayout() {
        LogUtils.logInfo(TAG, "updateLayout")
        // In landscape the content wraps its height. In portrait it fills the parent.
        val isLandscape =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        setViewHeight(
            mBinding.contentLayout,
            if (isLandscape) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        )

        setVerticalPaddingFromDimens(
            mBinding.contentLayout, DimenIds.setup_layout_padding_top, 0
        )
        setHorizontalPaddingFromDimens(
            mBinding.centerLayout,
            DimenIds.sim_info_layout_padding_horizontal,
            DimenIds.sim_info_layout_padding_horizontal
        )

        // Margins are set only on the left card here. The right card keeps its layout defaults.
        setMarginsFromDimens(
            mBinding.leftLayout,
            0,
            DimenIds.sim_info_item_margin
        )

        setHorizontalPaddingFromDimens(
            mBinding.titleText,
            DimenIds.bottom_message_padding_horizontal,
            DimenIds.bottom_message_padding_horizontal
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        LogUtils.logInfo(
            TAG,
            "onRestoreInstanceState"
        )
        var superState = state

        // Only a Bundle is unpacked; any other state goes to super unchanged. An empty editKey
        // leaves editedKey as it is. An unknown name such as "FOO" makes valueOf throw, which
        // falls back to the SIM 1 name key.
        state?.takeIf { it is Bundle }?.let {
            (it as Bundle).run {
                getString("editKey", "")
                    .takeIf { editKey -> editKey.isNotEmpty() }
                    ?.let { editKey ->
                        editedKey = try {
                            BelraLiaDataKey.valueOf(editKey)
                        } catch (e: IllegalArgumentException) {
                            BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_NAME
                        }
                    }

                // The super state was nested under "superState" by onSaveInstanceState and is
                // handed back to super unwrapped.
                superState = getParcelable("superState")
            }
        }
        super.onRestoreInstanceState(superState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        LogUtils.logInfo(
            TAG,
            "onSaveInstanceState"
        )
        // A null editedKey is saved as an empty string, which the isNotEmpty check in
        // onRestoreInstanceState skips.
        return bundleOf(
            Pair(
                "editKey",
                editedKey?.name.orEmpty()
            ),
            Pair(
                "superState",
                super.onSaveInstanceState()
            )
        )
    }

    /**
     * A name counts as used if it equals SIM 1's stored name, SIM 2's stored name (checked only on
     * eSIM-supported devices), or, on eSIM devices, any stored profile's simName.
     */
    private fun isAlreadyUsedName(newSimName: String): Boolean {
        return isSim1Name(newSimName) || isSim2Name(newSimName) || isNameUsedByProfile(
            newSimName
        )
    }

        private fun isSimNameUnchanged(newSimName: String): Boolean {
            // Compares against the name stored under editedKey. Tapping Done without editing
            // returns true here, so nothing is written.
            return newSimName == dataStore.getString(editedKey?.name, "")
        }



    private val isSim1Name = { newSimName: String ->
        newSimName == dataStore.getString(
            BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_NAME.name, ""
        )
    }

    /**
     * The SIM 2 comparison is short-circuited off on devices that do not report eSIM support.
     */
    private val isSim2Name = { newSimName: String -> EsimUtilFeature.isEsimSupportedDevice() && newSimName == dataStore.getString(
        BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2_NAME.name, ""
    ) }

        private fun isNameUsedByProfile(simName: String): Boolean {
            if (MultiSimFeature.INSTANCE.esimDevice) {
                // Scans every stored profile and returns on the first simName match.
                for (profile in ProfileDbManager.getInstance().allProfiles) {
                    if (simName == profile.simName) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Checks run in order: empty, then unchanged, then already used, then write. Because the
         * unchanged check comes first, re-saving SIM 1's own name "Work" returns false quietly
         * instead of matching isSim1Name and showing the toast.
         */
        private fun onSimNameChanged(newSimName: String): Boolean {
            LogUtils.logInfo(TAG, "onSimNameChanged, newSimName : $newSimName, key : $editedKey")
            if (TextUtils.isEmpty(newSimName)) {
                return false
            }
            if (isSimNameUnchanged(newSimName)) {
                LogUtils.logInfo(TAG, "onSimNameChanged, isSimNameUnchanged")
                return false
            }
            if (isAlreadyUsedName(newSimName)) {
                LogUtils.logInfo(TAG, "onSimNameChanged, $newSimName is already used")
                context.resources.getString(StringRes.sim_name_already_in_use)
                    .let {
                        Toast.makeText(
                            context,
                            it,
                            Toast.LENGTH_SHORT
                        )
                    }
                .show()

                return false
            }
            // Only now is the store updated; the rejection paths above leave it untouched.
            dataStore.putString(editedKey?.name, newSimName)
            return true
        }

    fun onEditTextClick(v: View?) {
        SamsungAnalyticsLog.logEvent(
            "904",
            "8704"
        )
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        SamsungAnalyticsLog.logViewFlow(
            "904"
        )
        // Caps input through a LengthLimitFilter built with a limit of 10. It replaces any filters
        // already on the field.
        LengthLimitFilter(context, 10)
                .let { filter ->
                    view.findViewById<EditText>(android.R.id.edit)?.run {
                        filters =
                        arrayOf<InputFilter>(
                            filter
                        )

                        // Prefills the field with the name currently stored under editedKey, so
                        // showEditTextDialog must set the key before the dialog binds.
                        setText(
                            dataStore.getString(
                                editedKey?.name,
                                ""
                            )
                        )
                        setPrivateImeOptions(
                            "disableSticker=true;disableGifKeyboard=true;disableLiveMessage=true"
                        )
                        // Keeps the IME from switching to the full-screen extract editor, which it
                        // might otherwise do in landscape.
                        imeOptions = imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
                        isSingleLine = true
                        requestFocus()
                        // Puts the cursor after the prefilled text.
                        setSelection(
                            text.length
                        )
                        setTextDirection(
                            View.TEXT_DIRECTION_LOCALE
                        )
                        addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                            override fun afterTextChanged(s: Editable) {
                                // Disables Done while the field is empty, matching the empty-name
                                // rejection in onSimNameChanged.
                                getDialog()?.takeIf { it is AlertDialog }?.let {
                                    (it as AlertDialog).getButton(
                                        AlertDialog.BUTTON_POSITIVE
                                    ).isEnabled = s.length > 0
                                }
                            }
                        })
                        setOnClickListener(::onEditTextClick)
                    }
                }
    }

    override fun prepareDialogBuilder(
        builder: AlertDialog.Builder,
        listener: DialogInterface.OnClickListener
    ) {
        super.prepareDialogBuilder(builder, listener)
        builder.setPositiveButton(
            StringRes.done
        ) { dialogInterface, which ->
            LogUtils.logInfo(TAG, "done")
            SamsungAnalyticsLog.logEvent(
                "904",
                "8705"
            )
            // After logging, forwards the click to the listener passed in by super, so the usual
            // close handling runs with the clicked button.
            listener.onClick(
            dialogInterface,
            which
            )
        }
        .setNegativeButton(
            StringRes.cancel
        ) { _, _ ->
            LogUtils.logInfo(TAG, "cancel")
            SamsungAnalyticsLog.logEvent(
                "904",
                "8701"
            )
        }
    }

    private fun showEditTextDialog(logicalSlotId: Int) {
        SamsungAnalyticsLog.logEvent(
            if (PRIMARY_SIM.isEnabled()) "906" else "900",
            "8700"
        )
        // The key is set before showDialog so that onBindDialogView and onSimNameChanged both use
        // the tapped slot.
        editedKey = getKeyForLogicalSlot(logicalSlotId)
        LogUtils.logInfo(
            TAG, "onClicked, logicalSlotId : " + logicalSlotId + ", editedKey : " + editedKey
        )
        preferenceManager.showDialog(
            this
        )
    }

    /**
     * Maps the slot type to a data key. PS1 and PS2 get their own name keys. Both eSIM types share
     * the dynamic key and first record the slot's profile position under that key's name through
     * SimSlotHelper. NONE falls back to the SIM 1 key.
     */
    private fun getKeyForLogicalSlot(logicalSlotId: Int): BelraLiaDataKey {
        SlotUtils.getSlotTypeByLogicalSlot(context, logicalSlotId).also {
            LogUtils.logInfo(TAG, "assignEditedKey, type : $it")
            return when (it) {
                PS1 -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_NAME
                PS2 -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2_NAME
                EP1, EP2 -> BelraLiaDataKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME.also {
                    SimSlotHelper.setSlotFor(
                        it.name,
                        getSimColorForSlot(logicalSlotId)
                    )
                }

                NONE -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_NAME
            }
        }
    }

    companion object {
        private const val TAG = "NU.DualSimOnBoardingSetUpYourSimsPreference"
    }

    /**
     * Looks up the ICC ID in the logical slot, then finds that profile's position in
     * ProfileDbManager.
     */
    private fun getSimColorForSlot(logicalSlotId: Int) = SlotUtils.getIccIdByLogicalSlot(
        context, logicalSlotId
    )
        .let {
            ProfileDbManager.getInstance().findProfilePosition(it)
        }


    /**
     * Created once in onAttached when PreferredLatinUtils reports a detected SIM.
     */
    private var dataSwitchTask: PreferredLatinSim? = null

    private fun showProgressDialog() {
        // Indeterminate and not cancelable, so it stays up until onComplete or onError dismisses
        // it.
        progressDialog = ProgressDialog.show(
        context,
        context.getString(
            StringRes.progress_dialog_title
        ),
        context.getString(
            StringRes.progress_dialog_message
        ),
        true,
        false
    )
    }

    /**
     * Null-safe, so a dismiss is harmless when no progress dialog was shown.
     */
    private fun dismissProgressDialog() = progressDialog?.dismiss()

    // The view helpers of app.dualsim are View extensions; updateLayout passes the view first.
    private fun setViewHeight(view: View, height: Int) = view.setViewHeight(height)
    /**
     * These wrappers forward to the app.dualsim extensions unchanged.
     */
    private fun setVerticalPaddingFromDimens(view: View, top: Int, bottom: Int) = view.setVerticalPaddingFromDimens(top, bottom)
    private fun setHorizontalPaddingFromDimens(view: View, start: Int, end: Int) = view.setHorizontalPaddingFromDimens(start, end)
    private fun setMarginsFromDimens(view: View, top: Int, bottom: Int) = view.setMarginsFromDimens(top, bottom)
}
