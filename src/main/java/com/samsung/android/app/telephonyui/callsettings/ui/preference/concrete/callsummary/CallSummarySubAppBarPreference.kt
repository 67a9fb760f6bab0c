/*
 * A call summary switch built on the intelligence service preference, on by default. When the
 * switch is turned on and shouldShowConfirmDialog returns true, it shows a dialog offering to open
 * the system intelligence service settings and saves the switch as off. The dialog's positive
 * button starts that settings screen.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callsummary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.IntelligenceServicePreference
import app.netdialog.DialogHelper
import app.res.StringRes

class CallSummarySubAppBarPreference(
    context: Context
) : IntelligenceServicePreference(context) {

    override fun getDefaultState(): Boolean {
        return true
    }

    override fun onSwitchEnabled() {
        if (shouldShowConfirmDialog()) {
            // Offer to open the intelligence service settings
            showConfirmDialog()
            // The switch is stored as off once the dialog is shown. Neither dialog button turns it
            // back on.
            saveSwitchState(false)
        }
    }

    fun launchIntelligenceSettings() {
        // These are the Settings app's fragment-args extras. The key names the item the settings
        // screen should open at.
        val extra = Bundle().apply { putString(":settings:fragment_args_key", "prevent_online_processing") }
        Intent(ACTION_INTELLIGENCE_SERVICE_GLOBAL_SETTINGS).apply {
            setPackage("com.android.settings")
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK clears any
            // existing task for it first.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra(":settings:show_fragment_args", extra)
            context.startActivity(this)
        }
    }

    fun shouldShowConfirmDialog() = false

    fun showConfirmDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context).apply {
            setTitle(StringRes.call_summary_warning_for_on_device_ai_turn_on_dialog_title)
            setMessage(StringRes.call_summary_warning_for_on_device_ai_turn_on_dialog_message)
            setPositiveButton(StringRes.call_summary_warning_for_on_device_ai_turn_on_dialog_button_go_to) { _, _ ->
                launchIntelligenceSettings()
            }
            setNegativeButton(StringRes.no) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        }

        val dialog: AlertDialog = builder.create()
        // Passes switchBarContainer as the dialog's anchor view before showing.
        DialogHelper.setAnchor(dialog, switchBarContainer, 1)

        dialog.show()
    }

    companion object {
        private const val ACTION_INTELLIGENCE_SERVICE_GLOBAL_SETTINGS =
            "com.samsung.android.settings.action.INTELLIGENCE_SERVICE_GLOBAL_SETTINGS"
    }
}
