/*
 * Builds eSIM profile names that clash with neither physical slot names nor stored profiles, and
 * extracts the digits from a name. generateName formats the numbered default-name resource for
 * rising numbers and returns the first candidate that isUniqueSimName accepts. That check compares
 * the candidate with the slot names read through getSlotSimName from the data store and with every
 * profile's simName from ProfileDbManager.
 */
package app.dialogs

import android.content.Context
import android.text.TextUtils
import app.carrier2.EsimUtilFeature
import app.log.LogUtils.logError
import app.log.LogUtils.logInfo
import app.belralia.model.ProfileInfo
import app.solrarex.BelraLiaApi
import app.simcard.StringRes
import app.sim.transfer2.ProfileDbManager
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey
import app.context.AppContext

object EsimNameGenerator {
    private const val TAG = "NU.EsimNameGenerator"

    @JvmStatic
    fun extractNumber(name: String?): Int {
        if (name.isNullOrEmpty()) {
            return -1
        }
        // Every non-digit is stripped and the rest is parsed, so "eSIM 12" gives 12 and "a1b2"
        // gives 12. With no digits left, or too many for an Int, toInt throws and -1 is returned,
        // the same as for null or empty input.
        return try {
            val replace = "[^0-9]".toRegex().replace(name, "")
            replace.toInt().apply {
                logInfo(TAG, "extractNumber, name : $name, icon : $this")
            }
        } catch (e: NumberFormatException) {
            logInfo(TAG, "extractNumber, ${e.message}")
            -1
        }
    }

    @JvmStatic
    fun generateName(context: Context, startNum: Int): String {
        val profileItems = ProfileDbManager.getInstance().allProfiles
        // Tries a few more numbers than there are profiles
        val end = profileItems.size + startNum + 2

        // The range is inclusive: with 3 profiles and startNum 1, end is 6 and the numbers 1 to 6
        // are tried. If all of them are taken, the default name below is returned instead of
        // failing.
        for (i in startNum..end) {
            val name = context.getString(StringRes.esim_default_name, i.toString())
            if (isUniqueSimName(profileItems, name)) {
                return name
            }
        }
        logError(TAG, "cannot find proper eSIM name")
        return getDefaultName(context)
    }

    @JvmStatic
    fun getDefaultName(context: Context): String {
        return context.getString(StringRes.device_info_default)
    }

    @JvmStatic
    fun getSlotSimName(slotId: Int): String {
        // Slot id 1 selects the second setting, and any other id, including negative ones, selects
        // the first.
        val key = if (slotId == 1) {
            BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2_NAME
        } else {
            BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_NAME
        }
        // When the key has no stored value, the default device name is returned.
        return BelraLiaApi.getInstance().dataStore.getString(key.name, getDefaultName(AppContext.context)).toString()
    }

    @JvmStatic
    fun isUniqueSimName(profileItems: ArrayList<ProfileInfo>, simName: String): Boolean {
        logInfo(TAG, "isUniqueSimName, simName : $simName")
        if (TextUtils.isEmpty(simName)) {
            logInfo(TAG, "isUniqueSimName, sim name is empty")
            return false
        }

        if (simName == getSlotSimName(0)) {
            logInfo(TAG, "isUniqueSimName, already used in slot1")
            return false
        }

        // The second slot's name is only compared on eSIM-supported devices.
        if (EsimUtilFeature.isEsimSupportedDevice() && simName == getSlotSimName(1)) {
            logInfo(TAG, "isUniqueSimName, already used in slot2")
            return false
        }

        profileItems.forEach { profile ->
            if (profile.simName == simName) {
                logInfo(TAG, "isUniqueSimName, already used in eSIM")
                return false
            }
        }

        return true
    }
}
