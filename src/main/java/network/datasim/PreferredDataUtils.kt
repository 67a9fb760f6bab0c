/*
 * Builds the choices for a preferred-data-SIM list. makeDataStoreValues picks the selectable SIM
 * slots in display order plus a data-off entry. makeEntryList turns those into labels,
 * makeEntryValues turns them into string positions, and indexOfValue maps a stored value back to
 * its position. It also reports whether the default data slot differs from a given slot and
 * whether a slot's network mode should be changed.
 */
package network.datasim

import android.content.Context
import app.awaiter.BelraLiaUiUtils
import app.carrier2.MultiSimUtils
import app.carrier2.NetworkModeFeatures
import app.carrier2.NtModeUtil
import app.carrier2.SimUtils
import app.context.AppContext
import app.esim.BelraLiaUtils
import app.log.LogUtils
import app.simcard.StringRes
import app.sim4.SimCardManagerUtils2
import app.telephony.TelephonyUtils
import solrarex.BelraLiaMenuFeatureUtils

object PreferredDataUtils {
    private const val TAG: String = "NU.PreferredDataUtils"

    /**
     * The data-off entry is offered unless isNorthAmericaSpecial holds.
     */
    fun isDataAvailable(): Boolean = !BelraLiaMenuFeatureUtils.isNorthAmericaSpecial

    @JvmStatic
    fun getSimName(logicalSlotId: Int): String =
        BelraLiaUiUtils.getSimName(AppContext.getContext(), logicalSlotId)

    @JvmStatic
    fun isDataSlotChanged(slotId: Int): Boolean {
        val prefDataSlotId: Int = TelephonyUtils.getDefaultDataPhoneId()
        LogUtils.logInfo(TAG, "isDataSlotChanged, prefDataSlotId : %s, slotId : %s", prefDataSlotId, slotId)
        return prefDataSlotId != slotId
    }

    /**
     * Slot 1 is excluded while an opportunistic group is active. Any slot also needs an active
     * SIM, no data lock, and mobile data allowed by enterprise policy.
     */
    fun isSlotSelectable(logicalSlotId: Int): Boolean =
        (logicalSlotId != 1 || !SimUtils.isOpportunisticGroupActive()) &&
            SimUtils.isSimActive(logicalSlotId) &&
            !MultiSimUtils.isDataLockEnabled(logicalSlotId) &&
            BelraLiaUtils.isMobileDataEnabledByEnterprise(logicalSlotId)

    @JvmStatic
    fun makeDataStoreValues(): MutableList<DataStoreValue> {
        val values: MutableList<DataStoreValue> = ArrayList()
        // The first candidate is slot 0 mapped by toDisplayPosition, and the second is its partner
        // via xor 1. With unordered slots the list therefore starts with 1, then 0. fromValue maps
        // 0 and 1 to LOGICAL_SLOT1 and LOGICAL_SLOT2.
        val slot1: Int = 0.toDisplayPosition()
        if (isSlotSelectable(slot1)) {
            values.add(DataStoreValue.fromValue(slot1))
        }
        val slot2: Int = slot1 xor 1
        if (isSlotSelectable(slot2)) {
            values.add(DataStoreValue.fromValue(slot2))
        }
        if (isDataAvailable()) {
            values.add(DataStoreValue.DATA_OFF)
        }
        LogUtils.logInfo(TAG, "makeDataStoreValues, %s", values)
        return values
    }

    @JvmStatic
    fun makeEntryList(dataStoreValue: ArrayList<DataStoreValue>): MutableList<String> {
        val labelsList: MutableList<String> = ArrayList()
        // Labels line up index by index with the given values, so the shown list and the stored
        // values stay in the same order.
        for (i in dataStoreValue.indices) {
            if (dataStoreValue[i] == DataStoreValue.DATA_OFF) {
                val entryString: String = AppContext.getContext().getString(StringRes.mobile_data_off_for_kor)
                labelsList.add(entryString)
            } else {
                labelsList.add(getSimName(dataStoreValue[i].getValue()))
            }
        }
        LogUtils.logInfo(TAG, "makeEntryList, %s", labelsList)
        return labelsList
    }

    @JvmStatic
    fun makeEntryValues(dataStoreValue: ArrayList<DataStoreValue>): MutableList<String> {
        val entryValues: MutableList<String> = ArrayList()
        for (i in dataStoreValue.indices) {
            // Entry values are positions, not slot ids: [LOGICAL_SLOT2, LOGICAL_SLOT1, DATA_OFF]
            // gives "0", "1", "2".
            entryValues.add(i.toString())
        }
        LogUtils.logInfo(TAG, "makeEntryValue, %s", entryValues)
        return entryValues
    }

    @JvmStatic
    fun indexOfValue(
        dataStoreValue: ArrayList<DataStoreValue>,
        value: Int,
    ): Int {
        // Returns the first position whose enum value equals value, or -1 when none does, for
        // example when that slot was filtered out.
        for (index in dataStoreValue.indices) {
            if (dataStoreValue[index].getValue() == value) {
                return index
            }
        }
        return -1
    }

    @JvmStatic
    fun shouldSetMaxCapa(
        context: Context,
        slotId: Int,
    ): Boolean {
        // The result is true only when NtModeUtil's preferred mode differs from the slot's current
        // mode, and always false when isOneSlotCtcCard holds.
        if (SimCardManagerUtils2.isOneSlotCtcCard()) {
            LogUtils.logInfo(TAG, "shouldSetMaxCapa, restrictNetworkModeChange")
            return false
        }

        val currentMode: Int = NtModeUtil.getPreferredNetworkModeValue(context, slotId)
        val defaultMode: Int = NtModeUtil.getCurrentNetworkModeForSlot(slotId)
        LogUtils.logInfo(TAG, "shouldSetMaxCapa : current network mode : $currentMode, default = $defaultMode")
        return currentMode != defaultMode
    }

    @JvmStatic
    fun shouldSetNetworkMode(
        context: Context,
        slotId: Int,
    ): Boolean {
        // Always false for slots where isAttOrXarOrDsa holds; otherwise the result is whatever
        // shouldSetMaxCapa returns.
        if (NetworkModeFeatures.isAttOrXarOrDsa(slotId)) {
            LogUtils.logInfo(TAG, "shouldSetNetworkMode, skip because of att operator")
            return false
        }

        return shouldSetMaxCapa(context, slotId)
    }

    enum class DataStoreValue(private val value: Int) {
        LOGICAL_SLOT1(0),
        LOGICAL_SLOT2(1),
        DATA_OFF(2);

        fun getValue(): Int = value

        companion object {
            /**
             * Unknown values fall back to LOGICAL_SLOT1 instead of failing, so fromValue(5) gives
             * LOGICAL_SLOT1.
             */
            fun fromValue(value: Int): DataStoreValue = entries.firstOrNull { it.value == value } ?: LOGICAL_SLOT1
        }
    }
}
