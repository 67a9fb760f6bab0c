package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete

import android.content.Context
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat
import app.callback.Finishable
import app.callback.Resettable
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import app.esim.FeatureGate
import app.solrarex.BelraLiaApi
import app.solrarex.BelraLiaDataStore
import network.cap.RestrictionConfigManager

/**
 * The {@code CommonRoamingPreference} is an abstract base preference class
 * for displaying roaming-related settings in the UI.
 * <p>
 * It extends {@link SwitchPreferenceCompat} and provides shared handling for:
 * <ul>
 *     <li>Enabled and checked state of the switch for its key</li>
 *     <li>Observing value changes through {@link BelraLiaDataStore}</li>
 * </ul>
 */
abstract class CommonRoamingPreference(context: Context) : SwitchPreferenceCompat(context, null), Finishable, Resettable,
    BelraLiaDataStore.OnValueChangeListener, Preference.OnPreferenceChangeListener {

    val dataStore: BelraLiaDataStore = BelraLiaApi.getInstance().getDataStore()
    var itemView: View? = null

    init {
        // Combined with onPreferenceChange returning false, user taps never flip the switch.
        // isChecked changes only through refreshEnabledState.
        onPreferenceChangeListener = this
    }

    /**
     * Paired with finish: the data-store listener is added there and removed here.
     */
    override fun reset() {
        dataStore.removeListener(this)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Holds the most recently bound view; null until the first bind.
        itemView = holder.itemView
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Always rejects the change.
        return false
    }

    override fun onValueChanged(store: BelraLiaDataStore, key: String) {
        // The store reports every key, so only changes to this preference's own key are handled.
        if (this.key == key) {
            refreshEnabledState()
        }
    }

    fun refreshEnabledState() {
        // With the feature off, the switch is disabled and unchecked whatever the store holds.
        if (FeatureGate.isFeatureEnabled(key)) {
            val restrictionManager = RestrictionConfigManager(context)
            // Enabled only when isEnabledInPrefs is false and the key is not restricted.
            val enabled = !FeatureGate.isEnabledInPrefs(key) &&
                !restrictionManager.isRestricted(BelraLiaKey.valueOf(key))
            isEnabled = enabled
            // Shows unchecked when the key has no stored value.
            isChecked = dataStore.getBoolean(key, false)
        } else {
            isEnabled = false
            isChecked = false
        }
    }

    override fun finish() {
        // Registering first and then refreshing shows the current value at once and keeps it in
        // step with later changes.
        dataStore.addListener(this)
        refreshEnabledState()
    }
}
