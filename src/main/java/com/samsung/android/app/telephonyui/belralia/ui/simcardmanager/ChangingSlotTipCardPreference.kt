/*
 * Dismissible tip card in the SIM settings list. It is shown only while the user has not closed
 * it, an eSIM port is active, the second physical SIM is inserted and the first is absent.
 * updateVisibility recomputes this at construction, on each finish call, on every physical SIM
 * state change seen through attachNotifier, and on changes to three data-store keys. The store
 * listener is added by finish and removed by reset. Binding fills the card and dims its children
 * while airplane mode is on.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager

import android.content.Context
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.ui.binding.IconTextBinding
import app.callback.Finishable
import app.callback.LifecycleNotifier
import app.callback.Resettable
import app.carrier2.SlotUtils
import app.carrier2.TuiUtilFeature
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey
import java.util.Optional
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import app.solrarex.BelraLiaDataStore
import app.sim.SimPreferenceUtils
import app.simcard.LayoutIds
import app.sim2.Psim1State
import app.sim2.Psim2State

class ChangingSlotTipCardPreference(context: Context) : Preference(context), Finishable,
    Resettable, BelraLiaDataStore.OnValueChangeListener, LifecycleNotifier {

    companion object

    private val dataStore = BelraLiaApi.getInstance().dataStore

    init {
        layoutResource = LayoutIds.changingSlotTipCard
        updateVisibility()
    }

    override fun reset() {
        dataStore.removeListener(this)
    }

    // Once closed, the card stays hidden
    private fun dismissCard() {
        // The stored flag is what keeps the card hidden across later updateVisibility calls and
        // new instances, because that check runs first.
        isVisible = false
        SimPreferenceUtils.putBooleanPreference(
            context,
            "changing_slot_tip_card_displayed",
            true
        )
    }

    // Dims the card while airplane mode is on
    private fun updateChildAlpha(binding: IconTextBinding) {
        val alpha = if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) 0.4f else 1.0f
        // Alpha is set on each child rather than on the root, and only at bind time, so a change
        // in airplane mode shows only after the next bind.
        for (i in 0 until binding.root.childCount) {
            binding.root.getChildAt(i).alpha = alpha
        }
    }

    private fun updateVisibility() {
        if (SimPreferenceUtils.getBooleanPreference(
                context,
                "changing_slot_tip_card_displayed",
                false
            )
        ) {
            isVisible = false
            return
        }
        LogUtils.logInfo(
            "NU.ChangingSlotTipCardPreference",
            "updateVisibility() isEsimEnabled : %s, Psim2Inserted : %s, Psim1Absent : %s",
            SlotUtils.hasActiveEuiccPort(context),
            Psim2State.INSERTED.isCurrent,
            Psim1State.ABSENT.isCurrent
        )
        // Example: with an active eSIM port, SIM 2 inserted and SIM 1 present, the third term is
        // false and the card is hidden.
        isVisible = SlotUtils.hasActiveEuiccPort(context)
                && Psim2State.INSERTED.isCurrent
                && Psim1State.ABSENT.isCurrent
    }

    override fun finish() {
        LogUtils.logInfo("NU.ChangingSlotTipCardPreference", "onFragmentResume()")
        updateVisibility()
        // reset removes the listener added here.
        dataStore.addListener(this)
    }

    override fun attachNotifier(provider: LifecycleNotifier.NotifierOwnerProvider) {
        Psim1State.observeState().observe(
            provider.getLifecycleOwner()
        ) { updateVisibility() }
        Psim2State.observeState().observe(
            provider.getLifecycleOwner()
        ) { updateVisibility() }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val binding = IconTextBinding.bind(holder.itemView)
        binding.messageView.text = title
        binding.titleView.text = summary
        // The icon acts as the close button.
        binding.iconView.setOnClickListener {
            LogUtils.logInfo(
                "NU.ChangingSlotTipCardPreference",
                "changing slot tip card close button clicked"
            )
            dismissCard()
        }
        updateChildAlpha(binding)
    }

    override fun onValueChanged(store: BelraLiaDataStore, key: String) {
        // Keys must be non-null names of BelraLiaDataKey. Optional.of throws on null, and
        // valueOf throws on any other name.
        when (val dataKey = BelraLiaDataKey.valueOf(Optional.of(key).get())) {
            // Only these three keys re-evaluate visibility; any other valid key is ignored.
            BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1, BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2, BelraLiaDataKey.SIMCARD_ESIM_CATEGORY -> {
                LogUtils.logInfo(
                    "NU.ChangingSlotTipCardPreference",
                    "onBelraLiaDataStoreChanged() belraLiaKey : %s",
                    dataKey
                )
                updateVisibility()
            }

            else -> {}
        }
    }
}
