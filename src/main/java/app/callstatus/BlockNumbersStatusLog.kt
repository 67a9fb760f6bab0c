/*
 * Adds blocked-number status entries on top of whatever the wrapped StatusLog collected. fillLogs
 * reads two system settings and asks the blocked-numbers provider for a row count. The provider
 * query runs only after canAccessBlockProvider passes all of its checks.
 */
package app.callstatus

import android.content.Context
import android.provider.BlockedNumberContract
import android.provider.Settings
import app.carrier2.CallSettingFeature
import app.carrier2.FactoryUtilFeature
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiGuiFeature
import app.log.LogUtils
import app.util2.PackageUtil

class BlockNumbersStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(
    decoratedLog
) {
    override fun collect(context: Context): Map<String, String> {
        // toMutableMap copies the inner result into a new map that this decorator writes into.
        // Keys written here replace any same keys from the inner log.
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver
        // The unknown-mode and count keys are gathered only when the firewall is not installed or
        // the block-call UI flag is off. When both are true, this whole block is skipped.
        if (!TuiFunctionFeature.isFirewallInstalled() || !TuiGuiFeature.blockCallUi) {
            if (!CallSettingFeature.INSTANCE.blockedNumberCategories) {
                if (Settings.System.getInt(resolver, "unknown_mode", 0) == 1)
                    logs["0209"] = "ON" else logs["0209"] = "OFF"
            }

            // If the provider cannot be reached, 0210 is left out rather than set to zero.
            if (canAccessBlockProvider(context)) {
                try {
                    // A null cursor leaves 0210 absent. So does any exception from the query,
                    // which is only logged.
                    resolver.query(BlockedNumberContract.BlockedNumbers.CONTENT_URI, null, null, null, null)
                        ?.use { c ->
                            logs["0210"] = c.count.toString()
                        }
                } catch (e: Exception) {
                    LogUtils.logInfo(TAG, "addCommonStatusLog ", e.toString())
                }
            }
        }

        // 9221 holds the raw setting string. It is written only on Korean builds, and only when
        // the setting exists.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry) {
            val temp = Settings.System.getString(resolver, "block_number_criteria")
            if (temp != null) {
                logs["9221"] = temp
            }
        }
        return logs
    }

    /**
     * The checks stop at the first failure, in this order: factory binary, then a disabled
     * provider package, then the platform's check for the current user.
     */
    fun canAccessBlockProvider(context: Context): Boolean {
        if (FactoryUtilFeature.isFactoryBinary()) {
            LogUtils.logInfo(TAG, "canAccessBlockProvider: This is FactoryBinary so cannot access Block provider")
            return false
        }

        if (PackageUtil.isPackageEnabled(BLOCK_PACKAGE) == false) {
            LogUtils.logInfo(TAG, "canAccessBlockProvider: The BLOCK PROVIDER is not enabled")
            return false
        }

        // canCurrentUserBlockNumbers can throw IllegalArgumentException. That case is treated as
        // no access, so collection is not interrupted.
        try {
            if (!BlockedNumberContract.canCurrentUserBlockNumbers(context)) {
                LogUtils.logInfo(TAG, "canAccessBlockProvider: The context can't be access Block provider")
                return false
            }
        } catch (e: IllegalArgumentException) {
            LogUtils.logError(TAG, "IllegalArgumentException")
            return false
        }

        return true
    }

    companion object {
        private const val TAG = "CU.BlockNumbersStatusLogDecorator"
        private const val BLOCK_PACKAGE = "com.android.providers.blockednumber"
    }

}
