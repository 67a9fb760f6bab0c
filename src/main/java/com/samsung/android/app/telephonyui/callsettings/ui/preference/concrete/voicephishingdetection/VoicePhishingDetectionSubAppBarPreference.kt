/*
 * Sub app bar switch for voice phishing detection that depends on a speech recognition resource
 * package for Korean. Turning the switch on while that package is missing opens a dialog offering
 * to install it. Either way the new state is saved and written to the call settings store, and
 * cancelling the dialog saves the switch as off. query turns the switch off whenever the
 * VishingAnalyzer reports that it is not available.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicephishingdetection

import android.content.Context

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SeslSwitchBar

import app.callsettings.codes.CallSettingsSetter

import app.log.LogUtils

import app.res.StringRes

import app.util2.PackageUtil

import calls.settings.CallSettingsUiUtil

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference
import com.samsung.android.scamdetector.one.sdk.VishingAnalyzer
import com.samsung.android.sdk.scs.ai.asr.ConnectionType
import com.samsung.android.sdk.scs.ai.asr.Environment

import java.util.Locale

class VoicePhishingDetectionSubAppBarPreference(context: Context) : SubAppBarPreference(context) {

    private var installedVersion =
        if (PackageUtil.isPackageInstalled(languagePackageName, 0)) {
            PackageUtil.getVersionCode(languagePackageName)
        } else {
            0L
        }

    override fun onSwitchToggled(switchView: SeslSwitchBar, on: Boolean) {
        LogUtils.logInfo(TAG, "onSubAppBarSwitchChanged")

        // Only the on transition checks the package, and if no package name resolves, no dialog is
        // shown.
        if (on && !PackageUtil.isPackageInstalled(languagePackageName, 0)) {
            LogUtils.logInfo(TAG, "Language pack is not installed")
            languagePackageName?.let { showDownloadDialog(it, StringRes.downloadMessage) }
        }

        // The dialog does not block, so the on state is saved and written at once; only the
        // dialog's cancel button later reverts the saved state.
        saveSwitchState(on)
        LogUtils.logInfo(TAG, "onSubAppBarSwitchChanged isChecked : %s", on)
        CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(key), on)
    }

    private val languagePackageName: String?
        get() {
            // The package name is resolved on each read for the ko-KR locale with a local
            // connection type.
            val locale = Locale("ko", "KR")
            val env: Environment =
                Environment.get(context, locale, ConnectionType.LOCAL)
            return env.targetResourcePackageName
        }

    private fun isVishingAnalyzerAvailable(): Boolean {
        LogUtils.logInfo(TAG, "isAvailable : %d", VishingAnalyzer(context).isAvailable())
        return VishingAnalyzer(context).isAvailable()
    }

    private fun showDownloadDialog(packageName: String, msgStringId: Int) {
        LogUtils.logInfo(TAG, "showDownloadDialog packageName : %s", packageName)
        val dialog = AlertDialog.Builder(context)
        dialog.setMessage(context.getString(msgStringId))
        dialog.setPositiveButton(StringRes.downloadConfirm) { _, _ ->
            launchInstallActivity(packageName)
        }
        dialog.setNegativeButton(StringRes.cancel) { di, _ ->
            saveSwitchState(false)
            di.dismiss()
        }
        // Back presses and outside touches do not close the dialog, so one of the two buttons must
        // be chosen.
        dialog.setCancelable(false)
        dialog.create()
        dialog.show()
    }

    private fun launchInstallActivity(packageName: String) {
        val detailIntent = CallSettingsUiUtil.createProductDetailIntent(context, packageName).apply {
            putExtra("form", "popup")
        }
        context.startActivity(detailIntent)
    }

    override fun query() {
        super.query()
        LogUtils.logInfo(TAG, "onFragmentResumed")
        // Runs after the parent's query, so an unavailable analyzer forces the switch off whatever
        // the parent did.
        if (!isVishingAnalyzerAvailable()) {
            LogUtils.logInfo(TAG, "lang pack is not installed and scam call settings is changed to off")
            saveSwitchState(false)
        }
    }

    private companion object {
        const val TAG = "CU.VoicePhishingDetectionSubAppBarPreference"
    }
}
