/*
 * Stores and reads the call background display mode for each SIM as a string in global settings,
 * and converts it to and from an integer index. setDisplayMode turns an index into its mode string
 * and writes it. getDisplayMode reads the string back and turns it into an index, and
 * isGradationDarkMode uses that index to decide on dark or light. Any unrecognized string or index
 * on either side resolves to MATCH_DEVICE_SETTING, so a stored "" and index 0 map onto each other.
 */
package app.cynelor

import android.content.Context
import android.provider.Settings
import app.log.LogUtils
import calls.settings.CallSettingsUiUtil
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import java.util.Arrays

/**
 * Each constant pairs the index callers use with the string saved in settings; both stay distinct
 * across constants so each lookup finds at most one match.
 */
internal enum class CyneLorDisplayMode(private var modeIndex: Int, private var modeString: String) {
    MATCH_DEVICE_SETTING(0, ""),
    DARK(1, "dark"),
    LIGHT(2, "light");

    fun getModeIndex(): Int {
        return modeIndex
    }

    fun getModeString(): String {
        return modeString
    }

    companion object {
        @JvmStatic
        fun getDisplayMode(context: Context, simIndex: Int): Int {
            // Only simIndex 0 selects the first key; every other value, including negatives,
            // selects the SIM2 key.
            val key = if (simIndex == 0)
                CallSettingsDataKey.CALL_BG_DISPLAY_MODE
            else
                CallSettingsDataKey.CALL_BG_DISPLAY_MODE_SIM2
            // An absent setting reads as null and becomes "", which resolves to
            // MATCH_DEVICE_SETTING, index 0.
            val modeString = Settings.Global.getString(context.contentResolver, key.rawKey) ?: ""
            val index = getModeIndexByName(modeString)
            LogUtils.logInfo("CU.CyneLorDisplayMode", "getDisplayMode() / simIndex=%s rawKey=%s modeStr=%s displayIdx=%s", simIndex, key.rawKey, modeString, index)
            return index
        }

        @JvmStatic
        fun isGradationDarkMode(context: Context, simIndex: Int): Boolean {
            val displayMode = getDisplayMode(context, simIndex)
            // Unknown or "match device" modes follow the system dark mode
            val isDarkTheme = when (displayMode) {
                // These literal indices mirror the enum's modeIndex values and must be changed
                // with them.
                0 -> CallSettingsUiUtil.isDarkMode(context)
                1 -> true
                2 -> false
                else -> CallSettingsUiUtil.isDarkMode(context)
            }
            LogUtils.logInfo("CU.CyneLorDisplayMode", "isGradationDarkMode() / displayMode=%s ret=%s", displayMode, isDarkTheme)
            return isDarkTheme
        }

        @JvmStatic
        fun setDisplayMode(context: Context, simIndex: Int, displayModeIdx: Int) {
            val key = (if (simIndex == 0) CallSettingsDataKey.CALL_BG_DISPLAY_MODE else CallSettingsDataKey.CALL_BG_DISPLAY_MODE_SIM2).rawKey
            // An unmatched index such as 5 yields "", so that value is stored and later reads back
            // as index 0.
            val modeString = getModeStringByIndex(displayModeIdx)
            Settings.Global.putString(context.contentResolver, key, modeString)
            LogUtils.logInfo("CU.CyneLorDisplayMode", "setDisplayMode() / simIndex=%s rawKey=%s modeIdx=%s modeStr=%s", simIndex, key, displayModeIdx, modeString)
        }

        @JvmStatic
        private fun getModeIndexByName(mode: String): Int {
            // Matching is exact: "dark" gives 1, while "Dark" or "auto" give 0.
            return Arrays.stream(values()).filter { displayMode -> displayMode.getModeString() == mode }.findAny().orElse(MATCH_DEVICE_SETTING).getModeIndex()
        }

        @JvmStatic
        private fun getModeStringByIndex(idx: Int): String {
            return Arrays.stream(values()).filter { displayMode -> displayMode.getModeIndex() == idx }.findAny().orElse(MATCH_DEVICE_SETTING).getModeString()
        }
    }
}
