/*
 * Adds the values stored under six BelraLiaKey entries, plus one system setting, on top of the
 * wrapped provider's map. This happens only while exactly two SIMs are turned on. Each value is
 * read from the BelraLiaApi data store and written only if its key reports itself available, so
 * the set of added entries varies by device.
 */
package app.simstatus

import android.content.Context
import android.provider.Settings
import app.carrier2.MultiSimUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import app.solrarex.BelraLiaApi

class SelectedCallSettings(statusLog: StatusProvider) : BaseStatusProvider(statusLog) {
    /**
     * Returned when a setting has never been stored, so missing integer values appear as -1.
     */
    private val DEFAULT_SETTINGS_VALUE: Int = -1

    override fun collect(context: Context): Map<String, String> {
        return addSimSelections(context, mStatusLog.collect(context).toMutableMap())
    }

    /**
     * With any other turned-on count, the map comes back unchanged. Key 2013 holds text from
     * describeSelectedCall, so an unset value (-1) shows as SIM1. Keys 2014 to 2017 hold raw
     * integers, and 2019 holds 1 or 0 from a boolean that defaults to false.
     */
    fun addSimSelections(context: Context, map: MutableMap<String, String>): Map<String, String> {
        if (MultiSimUtils.getTurnedOnSimCount() == 2) {
            val dataStore = BelraLiaApi.getInstance().dataStore
            if (BelraLiaKey.SELECT_CALL.isAvailable()) map["2013"] =
                    describeSelectedCall(dataStore.getInt(BelraLiaKey.SELECT_CALL.name, DEFAULT_SETTINGS_VALUE))
            if (BelraLiaKey.SELECT_TEXT_MESSAGE.isAvailable()) map["2014"] =
                    dataStore.getInt(BelraLiaKey.SELECT_TEXT_MESSAGE.name, DEFAULT_SETTINGS_VALUE).toString()
            if (BelraLiaKey.SELECT_MOBILE_DATA.isAvailable()) map["2015"] =
                    dataStore.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name, DEFAULT_SETTINGS_VALUE).toString()
            if (BelraLiaKey.PRIMARY_SIM.isAvailable()) map["2016"] =
                    dataStore.getInt(BelraLiaKey.PRIMARY_SIM.name, DEFAULT_SETTINGS_VALUE).toString()
            if (BelraLiaKey.DUAL_SIM_ALWAYS_ON.isAvailable()) {
                map["2017"] = dataStore.getInt(BelraLiaKey.DUAL_SIM_ALWAYS_ON.name, DEFAULT_SETTINGS_VALUE).toString()

                // Read from Settings.System rather than the data store, and written only together
                // with 2017.
                map["2018"] = Settings.System.getInt(context.contentResolver, "dsa_selected_simside", DEFAULT_SETTINGS_VALUE).toString()
            }
            if (BelraLiaKey.AUTO_DATA_SWITCHING.isAvailable()) map["2019"] =
                    if (dataStore.getBoolean(BelraLiaKey.AUTO_DATA_SWITCHING.name, false)) "1" else "0"
        }
        return map
    }

    // Any value other than 0, 2 or 3 is reported as SIM1.
    private fun describeSelectedCall(selectedCall: Int): String {
        return when (selectedCall) {
            0 -> "Show all SIMs"
            2 -> "SIM2"
            3 -> "Other"
            else -> "SIM1"
        }
    }
}
