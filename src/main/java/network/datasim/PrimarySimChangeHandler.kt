/*
 * Changes the primary data slot. setPrimarySlot decides whether a network mode change will follow,
 * registers a receiver for the success and failure broadcasts, and writes the slot to the data
 * store. On success it either commits, which updates the summary flags and reports
 * onChangeFinished(true), or asks PrimarySimNetworkModeChanger to move to max capability and
 * reports through onChangeSucceeded. On failure it reports onChangeFinished(false).
 */
package network.datasim

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.esim.SummaryFlags
import app.log.LogUtils
import app.solrarex.BelraLiaDataStore
import app.sim4.SimCardManagerUtils2
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey

class PrimarySimChangeHandler(
    private val context: Context,
    private val dataStore: BelraLiaDataStore,
) {
    /**
     * setPrimarySlot sets this, and the receiver's callbacks read it, so setPrimarySlot must run
     * before any result is handled.
     */
    private lateinit var mListener: PrimarySimChangeListener

    /**
     * Non-null only when the new slot still needs a network mode change after the data switch.
     */
    private var rtsHandler: PrimarySimNetworkModeChanger? = null

    private val changeReceiver = createChangeReceiver()

    private fun applyNetworkModeIfNeeded(slotId: Int) {
        // When no mode change is needed, rtsHandler is cleared.
        if (SimCardManagerUtils2.isOneSlotCtcCard() || PrimarySimUtils.isMaxCap(context, slotId)) {
            LogUtils.logInfo(TAG, "keep current network mode")
            rtsHandler = null
        } else {
            LogUtils.logInfo(TAG, "network mode needs to be changed to %s", slotId)
            rtsHandler = PrimarySimNetworkModeChanger(context, dataStore)
        }
    }

    private fun commitPrimarySim() {
        SummaryFlags.onDefaultDataSlotChanged(context, TelephonyUtils.getDefaultDataPhoneId())
        mListener.onChangeFinished(true)
    }

    private fun createChangeReceiver() = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            // Skips a sticky broadcast replayed at registration, so only a fresh result completes
            // the change.
            if (isInitialStickyBroadcast) return

            LogUtils.logInfo(TAG, "onReceive, action : %s", intent.action)
            // The receiver unregisters on the first real result, which makes each registration
            // one-shot; the next setPrimarySlot call registers it again.
            context.unregisterReceiver(this)
            when (intent.action) {
                "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS" -> applyPendingChange()

                "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL" -> mListener.onChangeFinished(false)
            }
        }
    }

    fun setPrimarySlot(
        slotId: Int,
        listener: PrimarySimChangeListener,
    ) {
        LogUtils.logInfo(TAG, "change primary slot to %s", slotId)
        mListener = listener

        applyNetworkModeIfNeeded(slotId)
        // The receiver is registered before the slot is written, so it is already listening when
        // the write is made.
        registerChangeReceiver()
        dataStore.putInt(PRIMARY_SIM_KEY, slotId)
    }

    private fun applyPendingChange() {
        if (rtsHandler != null) {
            notifyPendingChange()
        } else {
            commitPrimarySim()
        }
    }

    private fun notifyPendingChange() {
        // This path reports through onChangeSucceeded, not onChangeFinished, and does not call
        // commitPrimarySim.
        rtsHandler?.changeToMaxCap { isSucceeded ->
            mListener.onChangeSucceeded(isSucceeded)
        }
    }

    private fun registerChangeReceiver() {
        val filter =
            IntentFilter().apply {
                addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS")
                addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL")
            }
        // RECEIVER_EXPORTED lets broadcasts from other processes reach the receiver. The null
        // permission and null scheduler mean no sender permission is required and delivery happens
        // on the main thread.
        context.registerReceiver(changeReceiver, filter, null, null, Context.RECEIVER_EXPORTED)
    }

    interface PrimarySimChangeListener {
        fun onChangeFinished(isSuccess: Boolean)

        fun onChangeSucceeded(isSuccess: Boolean)
    }

    private companion object {
        private const val TAG: String = "NU.PrimarySimChange"
        private val PRIMARY_SIM_KEY: String = BelraLiaKey.PRIMARY_SIM.name
    }
}
