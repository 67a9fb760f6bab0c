/*
 * Adds call-background sound and theme entries to the wrapped log's entries. This happens only
 * when the background provider package is enabled and the device-mode check on TuiUtilFeature
 * returns false. Once that gate passes, the first SIM is logged, and the second SIM is added only
 * when isSim2TurnedOn is true. The helper methods turn provider lookups into the strings that are
 * stored.
 */
package app.callstatus

import android.content.Context
import android.text.TextUtils
import app.cynelor.CyneLorDisplayMode
import app.cynelor.CyneLorProviderUtils
import app.carrier2.MultiSimUtils
import app.carrier2.TuiUtilFeature
import calls.settings.CallBackgroundUtils
import app.util2.PackageUtil

class CyneLorSoundStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    /**
     * Index passed as the first SIM to the provider helpers; secondarySimIndex is the fixed second
     * one.
     */
    var primarySimIndex: Int = 0
    val secondarySimIndex: Int = 1

    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val cyneLorPackage = PackageUtil.isPackageEnabled("com.samsung.android.callbgprovider")
        if (cyneLorPackage && !TuiUtilFeature.INSTANCE.isKnoxDoMode()) {
            var name = getSimContentName(context, primarySimIndex)
            // getSimContentName returns an empty name when no item is selected, and then 0500
            // stays unset.
            if (!TextUtils.isEmpty(name)) {
                logs["0500"] = name
            }
            logs["0501"] = if (CallBackgroundUtils.getUseVideoSoundForRingtone(context,
                            primarySimIndex)) "Call BG Sound" else "default ringtone"
            // This is written once, from a count over all user items, not per SIM.
            logs["0506"] = getRingVolumeRange(context)
            logs["0507"] = getSimColorTheme(context, primarySimIndex)

            if (MultiSimUtils.isSim2TurnedOn()) {
                name = getSimContentName(context, secondarySimIndex)
                if (!TextUtils.isEmpty(name)) {
                    logs["0502"] = name
                }
                logs["0503"] = if (!CallBackgroundUtils.getUseVideoSoundForRingtone(context,
                                secondarySimIndex)) "default ringtone" else "Call BG Sound"
                logs["0508"] = getSimColorTheme(context, secondarySimIndex)
            }
        }
        return logs
    }

    fun getSimContentName(context: Context, simIndex: Int): String {
        val cynelor = CyneLorProviderUtils.getSelectedItem(context, simIndex)
        return if (cynelor == null) "" else cynelor.contentName
    }

    fun getRingVolumeRange(context: Context): String {
        // Buckets the count. 0 and 1 are logged as themselves, 4 gives "2~5" and 15 gives "11~20".
        // Anything from 21 upward, or below 0, gives "21~30".
        val count = CyneLorProviderUtils.countUserItems(context)
        return when {
            count == 0 || count == 1 -> count.toString()
            2 <= count && count < 6 -> "2~5"
            6 <= count && count < 11 -> "6~10"
            11 <= count && count < 21 -> "11~20"
            else -> "21~30"
        }
    }

    /**
     * 1 maps to "Dark", 2 to "Light", and any other mode to "Match phone setting".
     */
    fun getSimColorTheme(context: Context, simIndex: Int): String {
        when (CyneLorDisplayMode.getDisplayMode(context,
                simIndex)) {
            1 -> return "Dark"
            2 -> return "Light"
            else -> return "Match phone setting"
        }
    }
}
