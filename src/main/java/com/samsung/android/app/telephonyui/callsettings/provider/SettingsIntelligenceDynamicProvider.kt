/*
 * Publishes one dynamic menu entry, keyed key_call, to an external settings provider. onCreateData
 * builds the entry with the call settings title and summary strings and passes it to addMenuData.
 * The entry is visible only when the code runs as the system user and the feature check for
 * intelligence menus passes.
 */
package com.samsung.android.app.telephonyui.callsettings.provider

import app.feature.CallSettingsMenuFeatureUtils
import app.log.LogUtils
import app.res.StringRes
import app.user.UserRestrictionUtil
import com.samsung.android.settings.external.DynamicMenuData
import com.samsung.android.settings.external.ExternalSettingsProvider

class SettingsIntelligenceDynamicProvider : ExternalSettingsProvider() {
    override fun onCreateData() {
        buildMenuData().let {
            updateMenuData(it)
        }
    }

    /**
     * Accepts every toggle change without acting on the key or on the checked state.
     */
    override fun onCheckedChanged(key: String?, checked: Boolean): Boolean {
        return true
    }

    private fun buildMenuData(): DynamicMenuData {
        return DynamicMenuData.Builder()
            .setKey(KEY)
            .setTitleRes(StringRes.callSettingsTitle)
            .setSummaryRes(getSummaryRes())
            .setVisible(isVisible())
            .build()
    }

    private fun getSummaryRes(): Int {
        return StringRes.callSettingsSummary
    }

    private fun isVisible(): Boolean {
        val isSystemUser = UserRestrictionUtil.isRunningAsSystemUser()
        val isSupported = CallSettingsMenuFeatureUtils.isSupportIntelligenceMenus()
        return isSystemUser && isSupported
    }

    private fun updateMenuData(menuData: DynamicMenuData) {
        // A failure to add the entry is logged and swallowed, so onCreateData still returns
        // normally.
        try {
            addMenuData(menuData)
        } catch (e: Exception) {
            LogUtils.logError("ExternalSettingsProvider", "updateMenuData  :  $e")
        }
    }

    companion object {
        const val KEY = "key_call"
    }
}
