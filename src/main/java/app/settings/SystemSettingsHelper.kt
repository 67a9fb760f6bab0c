/*
 * Writes an integer system setting only when it has no value yet, falling back to an unconditional
 * write if the lookup throws.
 */
package app.settings

import android.content.Context
import android.provider.Settings
import app.log.LogUtils

object SystemSettingsHelper {
    // A missing entry is read back as -1
    @JvmStatic
    fun isSystemSettingEmpty(context: Context, key: String): Boolean {
        // A stored value of -1 also counts as empty, so putIntIfEmpty would overwrite it.
        return Settings.System.getInt(context.contentResolver, key, -1) == -1
    }

    @JvmStatic
    fun putIntIfEmpty(context: Context, key: String, value: Int) {
        try {
            if (isSystemSettingEmpty(context, key)) {
                Settings.System.putInt(context.contentResolver, key, value)
                LogUtils.logInfoAlt("UT.SettingsSystem", "putIntToSystemSettingsIfEmpty, key : %s, value : %s", key, value)
            }
        } catch (e: NullPointerException) {
            LogUtils.logError("UT.SettingsSystem", "Undefined db key: %s", key)
            Settings.System.putInt(context.contentResolver, key, value)
            LogUtils.logInfoAlt("UT.SettingsSystem", "putIntToSystemSettingsIfEmpty, key : %s, value : %s", key, value)
        }
    }
}
