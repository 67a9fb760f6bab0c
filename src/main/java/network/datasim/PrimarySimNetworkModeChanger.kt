/*
 * Writes the default data SIM's current network mode back as its preferred mode and reports the
 * outcome through a one-method listener. changeToMaxCap reads the data slot and may stop early.
 * Otherwise it picks a per-slot key and calls putLiveInt. The success branch of that call ends in
 * completeNetworkModeChange and the failure branch in failNetworkModeChange. Both use the listener
 * that changeToMaxCap stores, so it must run first.
 */
package network.datasim

import android.content.Context
import app.awaiter.BelraLiaUiUtils
import app.carrier2.NetworkModeFeatures
import app.carrier2.NtModeUtil
import app.carrier2.SlotUtils
import app.esim.SummaryFlags
import app.log.LogUtils
import app.solrarex.BelraLiaDataStore
import app.sim.SimPreferenceUtils
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey

class PrimarySimNetworkModeChanger(val context: Context, val dataStore: BelraLiaDataStore) {

    /**
     * Set only by changeToMaxCap; calling completeNetworkModeChange or failNetworkModeChange
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: ModeChangeListener

    fun changeToMaxCap(listener: ModeChangeListener) {
        mListener = listener
        // Falls back to slot 0 when no data slot is stored.
        val defaultDataSlot = dataStore.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name, 0)

        if (PrimarySimUtils.isMaxCap(context, defaultDataSlot)) {
            // Preferred and current modes already match, so nothing is written and failure is
            // reported.
            listener.onFinished(isSuccess = false)
            return
        }
        if (isNetworkChangeNotAllowed(defaultDataSlot)) {
            LogUtils.logInfo("NU.PrimarySimNetworkMode", "changeToMaxCap,  isNetworkChangeNotAllowed")
            // Reports success to the listener even though no mode was written; -1 appears only in
            // the log.
            completeNetworkModeChange(-1)
            return
        }
        val modeKey = getNetworkModeKey(defaultDataSlot)
        LogUtils.logInfo("NU.PrimarySimNetworkMode", "changeToMaxCap : key = %s", modeKey)
        val defaultNetworkMode = NtModeUtil.getCurrentNetworkModeForSlot(defaultDataSlot)
        dataStore.putLiveInt(modeKey, defaultNetworkMode)
            .onSuccess { completeNetworkModeChange(it) }
            .onFailure { failNetworkModeChange(it) }
    }

    fun completeNetworkModeChange(networkMode: Int) {
        LogUtils.logInfoAlt("NU.PrimarySimNetworkMode", "completeNetworkModeChange : $networkMode")
        mListener.onFinished(true)
        SummaryFlags.update(this.context, TelephonyUtils.getDefaultDataPhoneId())
    }

    fun failNetworkModeChange(e: BelraLiaCommandException) {
        LogUtils.logInfoAlt("NU.PrimarySimNetworkMode", "failNetworkModeChange : $e")
        mListener.onFinished(false)
        // Records the failure in preferences after the listener has been told.
        SimPreferenceUtils.putBooleanPreference(context, "set_max_capa_in_primary_sim", true)
    }

    /**
     * Slot 1 maps to a SIM_2 key and any other value to the base key; each has a REVERSAL variant
     * used when logical slots are not ordered, e.g. slot 1 unordered gives
     * NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.
     */
    fun getNetworkModeKey(dataSlotId: Int): String {
        if (dataSlotId == 1) {
            if (SlotUtils.isLogicalSlotOrdered(context)) {
                return BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name
            }
            return BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name

        }
        if (SlotUtils.isLogicalSlotOrdered(context)) {
            return BelraLiaKey.NETWORK_MODE_PREFERENCE.name
        }
        return BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name

    }

    fun isNetworkChangeNotAllowed(slotId: Int): Boolean {
        return NetworkModeFeatures.isAttOrXarOrDsa(slotId) || BelraLiaUiUtils.isNr5gToggleHiddenTmo()
    }

    fun interface ModeChangeListener {
        fun onFinished(isSuccess: Boolean)
    }
}
