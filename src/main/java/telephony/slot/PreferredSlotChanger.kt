/*
 * Switches the preferred call, SMS and mobile-data slots in a data store and, when needed, changes
 * the network mode for the chosen slot, reporting results through a ChangeListener.
 * changePreferredSlot is the entry point: it stores the listener, decides whether a mode change is
 * needed, then writes the slots. Only the data-slot write reports a result. On success it calls
 * resumeChange, which either runs the mode change or finishes by recording the default data slot.
 * The listener must be set before any write callback fires.
 */
package telephony.slot

import android.content.Context
import app.esim.SummaryFlags
import app.log.LogUtils
import app.solrarex.BelraLiaDataStore
import app.sim4.SimCardManagerUtils2
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import network.datasim.PrimarySimNetworkModeChanger
import network.datasim.PrimarySimUtils

class PreferredSlotChanger(
    val context: Context,
    val dataStore: BelraLiaDataStore
) {

    companion object {
        /**
         * Store keys are the names of the call, text-message and mobile-data enum constants.
         */
        @JvmField
        val preferredCallSlotKey: String =
            BelraLiaKey.SELECT_CALL.name
        @JvmField
        val preferredSmsSlotKey: String =
            BelraLiaKey.SELECT_TEXT_MESSAGE.name
        @JvmField
        val preferredDataSlotKey: String =
            BelraLiaKey.SELECT_MOBILE_DATA.name
    }

    /**
     * When a mode change runs, onModeChanged is the final report and onSlotChanged(true) is not
     * sent.
     */
    interface ChangeListener {
        fun onModeChanged(isSuccess: Boolean)
        fun onSlotChanged(isSuccess: Boolean)
    }

    /**
     * Sentinel used as the default when reading the stored data slot.
     */
    val unsetSlot = -1

    /**
     * Accessed by every write callback, so it throws if a callback fires before
     * changePreferredSlot has assigned it.
     */
    lateinit var mListener: ChangeListener

    /**
     * A non-null value means a network mode change is pending after the slot write.
     */
    var modeChanger: PrimarySimNetworkModeChanger? = null

    fun applyPreferredSlot(logicalSlot: Int) {
        // The call slot is stored one-based and the SMS and data slots as given; for example,
        // logicalSlot 0 stores call 1, SMS 0 and data 0.
        dataStore.putInt(preferredCallSlotKey, logicalSlot + 1)
        dataStore.putInt(preferredSmsSlotKey, logicalSlot)
        // Only this write decides the outcome: success continues to resumeChange, and failure
        // reports onSlotChanged(false).
        dataStore.putLiveInt(preferredDataSlotKey, logicalSlot)
            .onSuccess { resumeChange() }
            .onFailure { mListener.onSlotChanged(false) }
    }

    fun applyPreferredSlotChange(
        preferredSlotChangeInfo: PreferredSlotChangeInfo?
    ) {
        // Read before any write, so the comparison below sees the old data slot.
        val prevDataSlot = dataStore.getInt(
            BelraLiaKey.SELECT_MOBILE_DATA.name, unsetSlot
        )
        LogUtils.logInfo(
            "NU.PreferredSlotChange",
            "changeSubIdForPreferredSlot : $preferredSlotChangeInfo"
        )
        // Swaps the call slot, storing 2 for 1 and 1 for 2; any other value leaves the stored call
        // slot untouched.
        if (preferredSlotChangeInfo?.preferredCallSlot == 1 ||
            preferredSlotChangeInfo?.preferredCallSlot == 2
        ) {
            dataStore.putInt(
                preferredCallSlotKey,
                if (preferredSlotChangeInfo.preferredCallSlot == 1) 2 else 1
            )
        }
        // An input of 1 maps to 0 and anything else maps to 1, including -1 or a null info. For
        // example, an SMS slot of 2 stores 1.
        dataStore.putInt(
            preferredSmsSlotKey,
            1 xor if (preferredSlotChangeInfo?.preferredSmsSlot == 1) 1 else 0
        )
        val preferredDataSlot = 1 xor if (preferredSlotChangeInfo?.preferredDataSlot == 1) 1 else 0
        // Writes only if the slot changed or was unset. For example, a previous slot of 1 with a
        // computed 1 reports onSlotChanged(false), although the call and SMS writes have already
        // happened.
        if (prevDataSlot != preferredDataSlot || prevDataSlot == unsetSlot) {
            dataStore.putLiveInt(
                preferredDataSlotKey,
                preferredDataSlot
            ).onSuccess { resumeChange() }
                .onFailure { mListener.onSlotChanged(false) }
        } else {
            mListener.onSlotChanged(false)
        }
    }

    fun ensureNetworkMode(logicalSlot: Int) {
        // A changer is created only when the one-slot check is false and PrimarySimUtils.isMaxCap
        // is false for this slot.
        if (!SimCardManagerUtils2.isOneSlotCtcCard() && !PrimarySimUtils.isMaxCap(
                context, logicalSlot
            )
        ) {
            LogUtils.logInfo(
                "NU.PreferredSlotChange",
                "network mode needs to be changed to logicalSlot(%s)",
                logicalSlot
            )
            modeChanger = PrimarySimNetworkModeChanger(context, dataStore)
        } else {
            LogUtils.logInfo("NU.PreferredSlotChange", "keep current network mode")
        }
    }

    fun finishSlotChange() {
        val dataPhoneId = TelephonyUtils.getDefaultDataPhoneId()
        // Records the current default data phone id before reporting success.
        SummaryFlags.updateDefaultDataSlot(context, dataPhoneId)
        mListener.onSlotChanged(true)
    }

    fun changePreferredSlot(
        logicalSlot: Int,
        isOtherSlotOffInDefaultData: Boolean,
        preferredSlotChangeInfo: PreferredSlotChangeInfo?,
        listener: ChangeListener
    ) {
        LogUtils.logInfo(
            "NU.PreferredSlotChange",
            "change preferredSlot to logicalSlot(%s), isOtherSlotOffInDefaultData = %s",
            logicalSlot,
            isOtherSlotOffInDefaultData,
        )
        this.mListener = listener
        // Reset so that a changer left over from an earlier call cannot run.
        modeChanger = null
        // When this flag is true, no mode change is considered.
        if (!isOtherSlotOffInDefaultData) {
            ensureNetworkMode(logicalSlot)
        }
        // When present, the info decides the slot writes; logicalSlot is then used only for the
        // mode check.
        if (preferredSlotChangeInfo != null) {
            applyPreferredSlotChange(preferredSlotChangeInfo)
        } else {
            applyPreferredSlot(logicalSlot)
        }
    }

    fun resumeChange() {
        if (modeChanger != null) {
            runModeChange()
        } else {
            finishSlotChange()
        }
    }

    fun runModeChange() {
        // The result of the max-capability change goes straight to onModeChanged.
        modeChanger?.changeToMaxCap {
            mListener.onModeChanged(it)
        }
    }
}
