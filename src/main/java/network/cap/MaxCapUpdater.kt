/*
 * Applies a setting by asking the primary-SIM network mode changer for max cap when the bundle's
 * value is 1.
 */
package network.cap

import android.os.Bundle
import app.context.AppContext
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import network.datasim.PrimarySimNetworkModeChanger

class MaxCapUpdater : SettingApplier {
    override fun apply(bundle: Bundle, dbName: String) {
        val value = bundle.getString("value")
        // A non-numeric value makes toInt throw NumberFormatException; dbName is not used.
        if (!value.isNullOrEmpty() && value.toInt() == 1) {
            requestMaxCap()
        }
    }

    fun requestMaxCap() {
        val context = AppContext.getContext()
        val api = BelraLiaApi.getInstance()
        val dataStore = api.dataStore
        val changer = PrimarySimNetworkModeChanger(context, dataStore)
        changer.changeToMaxCap(::logMaxCapSuccess)
    }

    /**
     * The flag is not read, so the same line is logged for either outcome.
     */
    private fun logMaxCapSuccess(success: Boolean) {
        LogUtils.logInfo("NU.RequestSetMaxCapa", "changeNetworkModeMaxCap : Success")
    }
}
