/*
 * Reads two device flags from system settings: whether setup has finished (the global
 * DEVICE_PROVISIONED value) and whether the secure shopdemo value is 1.
 */
package app.util2

import android.content.Context
import android.provider.Settings
import app.log.LogUtils

class DeviceStateUtils {
    companion object {
        /**
         * @return true: finished setupwizard, false: not finished
         */
        @JvmStatic
        fun isDeviceProvisioned(context: Context): Boolean {
            // A missing setting reads as 0, so an unset value counts as not provisioned; any
            // nonzero value counts as provisioned.
            if (Settings.Global.getInt(
                    context.contentResolver, Settings.Global.DEVICE_PROVISIONED, 0,
                ) == 0
            ) {
                LogUtils.logInfo("UT.DeviceStateUtils", "SetupWizard is not finished")
                return false
            } else {
                return true
            }
        }

        fun isShopDemo(context: Context): Boolean {
            LogUtils.logInfo(
                "UT.DeviceStateUtils",
                "isShopDemo: %s", Settings.Secure.getInt(
                    context.contentResolver,
                    "shopdemo",
                    0,
                ),
            )
            // Only exactly 1 returns true; a missing value defaults to 0.
            return (
                Settings.Secure.getInt(
                    context.contentResolver,
                    "shopdemo",
                    0,
                ) == 1
            )
        }
    }
}
