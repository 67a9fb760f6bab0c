/*
 * Shows the alert dialogs used by call settings screens for supplementary-service errors, FDN
 * failures and mobile-data prompts. Dialog references are held in shared object state, so a new
 * error, SIM-card or per-slot FDN dialog is skipped while an earlier one is still showing or the
 * activity is finishing. The mobile-data prompts chain in a fixed order: turn on data, then offer
 * data roaming when roaming with it off, then warn about possible data use. Only after the user
 * confirms does the original preference click resume through continuePerformingClick. clearDialogs
 * dismisses and drops every held reference.
 */
package calls.settings

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.analytics.SamsungAnalyticsLog
import app.carrier2.DataRoamingFeatures
import app.carrier2.MultiSimUtils
import app.carrier2.TuiUtilFeature
import app.context.AppContext
import app.log.LogUtils
import app.res.StringRes
import app.telephony.NetworkProxy
import app.telephony.TelephonyUtils
import app.telephony.ui.ErrorUiFactory
import calls.settings.CallSettingsUiFeature.getSimSlotIndex
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException.Error as ErrorCode
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK
import java.util.Locale
import java.util.Optional

object SupplementaryServiceDialogUtil {
    private const val LOG_TAG: String = "CU.SupplementaryServiceDialogUtil"
    private const val NO_VALUE: String = ""

    /**
     * The one shared general error dialog; createErrorDialog refuses to build another while this
     * one is showing.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * The single mobile-data prompt for a SIM card, kept so repeated taps do not stack dialogs.
     */
    private var simCardDialog: AlertDialog? = null

    // FDN dialogs indexed by the slot value from getSimSlot (1 or 2)
    private val fdnDialogs: Array<AlertDialog?> = arrayOfNulls(3)

    /**
     * Uses the context itself when it is an AppCompatActivity, otherwise unwraps one level of
     * ContextWrapper and casts its base context to an activity.
     */
    private fun getActivity(context: Context?): AppCompatActivity? {
        var activity: AppCompatActivity? = null
        activity = if (context is AppCompatActivity) {
            context
        } else {
            val baseContext = (context as ContextWrapper).baseContext
            baseContext as AppCompatActivity
        }
        return activity
    }

    /**
     * For call barring keys, isSetError picks between two ids of the same error UI entry built
     * from the error code.
     */
    private fun getSetOrClearMessageResId(errCode: ErrorCode?, isSetError: Boolean): Int {
        val errorUi = ErrorUiFactory.create(errCode)
        if (isSetError) {
            return errorUi.getSubtitleId()
        }
        return errorUi.getMessageId()
    }

    private fun getSetOrClearTitleResId(errCode: ErrorCode?, isSetError: Boolean): Int {
        val errorUi = ErrorUiFactory.create(errCode)
        if (isSetError) {
            return errorUi.getIconId()
        }
        return errorUi.getTitleId()
    }

    /**
     * A China CBN SIM with a call forwarding key always gets the dedicated CBN message, whatever
     * the error code; call barring keys then depend on isSetError, and every other key takes its
     * id from the error UI entry.
     */
    private fun getMessageResId(errCode: ErrorCode?, key: String? = NO_VALUE, isSetError: Boolean = false): Int {
        if (TuiUtilFeature.INSTANCE.isChinaCbnSim(getSimSlotIndex(key)) &&
            containsKey("CALL_FORWARDING", key)
        ) {
            return StringRes.call_forwarding_cbn_error
        }

        return if (isCallBarringKey(key)) {
            getSetOrClearMessageResId(errCode, isSetError)
        } else ErrorUiFactory.create(errCode).getNegativeButtonId()
    }

    // Slot number shown to the user: 1 for the first SIM, 2 otherwise
    private fun getSimSlot(key: String?): Int {
        // Example: a key whose slot index is 0 gives 1, and a slot index of 1 gives 2.
        return run { if (getSimSlotIndex(key) == 0) 1 else 2 }
    }

    private fun getTitleResId(errCode: ErrorCode?, key: String?, isSetError: Boolean): Int {
        if (isCallBarringKey(key)) {
            return getSetOrClearTitleResId(errCode, isSetError)
        }
        return ErrorUiFactory.create(errCode).getPositiveButtonId()
    }

    /**
     * Matches by substring, so a key such as "CB_VOICE_SIM2" also counts as call barring.
     */
    private fun isCallBarringKey(key: String?): Boolean {
        return containsKey("CB_VOICE", key) || containsKey("CB_VIDEO", key)
    }

    /**
     * A null preference key never matches.
     */
    private fun containsKey(key: String, prefKey: String?): Boolean {
        return prefKey?.contains(key) ?: false
    }

    /**
     * A null activity is treated like a finishing one, so callers return without building a
     * dialog.
     */
    private fun isDialogShowingOrFinishing(dialog: AlertDialog?, activity: AppCompatActivity?): Boolean {
        return if (activity == null || activity.isFinishing) {
            true
        } else {
            dialog?.isShowing == true
        }
    }

    /**
     * This is the last step before the click resumes: OK forwards the held preference click,
     * Cancel only closes the dialog.
     */
    private fun showDataMayBeCausedDialog(
        context: Context,
        preferenceManager: PreferenceManager,
        preference: Preference
    ) {
        LogUtils.logInfo(
            LOG_TAG, "showDataMayBeCausedDialog"
        )
        val dataMayBeCausedDialog = AlertDialog.Builder(context).setMessage(StringRes.data_may_be_caused_message)
            .setPositiveButton(
                StringRes.ok
            ) { _, _ ->
                continuePerformingClick(preferenceManager, preference)
            }.setNegativeButton(
                StringRes.cancel
            ) { dialog, _ -> dialog.dismiss() }.create()
        dataMayBeCausedDialog.show()
    }

    /**
     * The message changes only for the four call forwarding keys; every other preference gets the
     * generic mobile-data text.
     */
    fun showSimCardUseMobileDataDialog(
        context: Context, preferenceManager: PreferenceManager?,
        preference: Preference, simIndex: Int
    ) {
        val activity = getActivity(context)
        val isShowingDialogOrFinishingActivity =
            isDialogShowingOrFinishing(simCardDialog, activity)
        LogUtils.logInfo(
            LOG_TAG, "showSimCardUseMobileDataDialog"
                + " isShowingDialogOrFinishingActivity : " + isShowingDialogOrFinishingActivity
        )
        if (isShowingDialogOrFinishingActivity) {
            return
        }

        val defaultSimName: CharSequence =
            MultiSimUtils.getSimName(
                simIndex,
                context.getString(StringRes.default_sim1_name),
                context.getString(StringRes.default_sim2_name)
            )
        val title = context.getString(StringRes.sim_card_mobile_data_title, defaultSimName)
        val message: String?
        message = if ((preference.key == CallSettingsKey.CALL_FORWARDING.name) ||
            (preference.key == CallSettingsKey.CALL_FORWARDING_SIM2.name) ||
            (preference.key == CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL.name) ||
            (preference.key == CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL_SIM2.name)
        ) {
            context.getString(StringRes.sim_card_mobile_data_call_forwarding_message, defaultSimName)
        } else {
            context.getString(StringRes.sim_card_mobile_data_message, defaultSimName)
        }
        // Not cancelable, so the user must choose a button; the positive button resumes the click
        // before dismissing.
        simCardDialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(
            StringRes.sim_card_mobile_data_positive
        ) { dialog, _ ->
            continuePerformingClick(preferenceManager, preference)
            dialog.dismiss()
        }.setNegativeButton(
            StringRes.cancel
        ) { dialog, _ -> dialog.dismiss() }.setCancelable(false).show()

    }

    /**
     * Positive enables mobile data and moves on to the roaming check instead of resuming the click
     * directly; both buttons log an analytics event.
     */
    fun showTurnOnMobileDataDialog(
        context: Context, preferenceManager: PreferenceManager,
        preference: Preference, titleStr: String?
    ) {
        LogUtils.logInfo(
            LOG_TAG, "showTurnOnMobileDataDialog"
        )
        val turnOnMobileDataDialog = AlertDialog.Builder(context).setMessage(
            context.resources.getString(
                StringRes.turn_on_mobile_data_message,
                titleStr
            )
        ).setTitle(StringRes.turn_on_mobile_data_title).setPositiveButton(
            StringRes.turn_on
        ) { _, _ ->
            SamsungAnalyticsLog.logEvent(
                "911",
                "9195"
            )
            NetworkProxy.setDataEnabled(true)
            checkDataRoamingState(context, preferenceManager, preference)
        }.setNegativeButton(
            StringRes.cancel
        ) { dialog, _ ->
            SamsungAnalyticsLog.logEvent(
                "911",
                "9194"
            )
            dialog.dismiss()
        }.create()
        turnOnMobileDataDialog.show()
    }

    fun checkDataRoamingState(
        context: Context,
        preferenceManager: PreferenceManager,
        preference: Preference
    ) {
        LogUtils.logInfo(LOG_TAG, "checkDataRoamingState")
        // The roaming prompt appears only when roaming with data roaming off; otherwise the flow
        // goes straight to the data-use warning.
        if (TelephonyUtils.isRoaming() && !DataRoamingFeatures.isDataRoamingOn()) {
            val enableDataRoamingDialog = AlertDialog.Builder(context)
                .setMessage(StringRes.turn_on_data_roaming_message).setPositiveButton(
                StringRes.turn_on
            ) { _, _ ->
                SamsungAnalyticsLog.logEvent(
                    "912",
                    "9197"
                )
                val semTelephoneSDK = SemTelephoneSDK(AppContext.get())
                // Enables roaming on the default data phone, then continues to the data-use
                // warning.
                semTelephoneSDK.setDataRoamingEnabled(TelephonyUtils.getDefaultDataPhoneId(), true, null)
                showDataMayBeCausedDialog(context, preferenceManager, preference)
            }.setNegativeButton(
                StringRes.cancel
            ) { dialog, _ ->
                SamsungAnalyticsLog.logEvent(
                    "912",
                    "9196"
                )
                dialog.dismiss()
            }.create()
            enableDataRoamingDialog.show()
        } else {
            showDataMayBeCausedDialog(context, preferenceManager, preference)
        }
    }

    /**
     * Called to drop every held dialog, for example when the screen goes away, so no reference to
     * an old activity's dialog remains.
     */
    fun clearDialogs() {
        LogUtils.logInfo(LOG_TAG, "clearDialog")

        alertDialog?.let { if (it.isShowing) it.dismiss() }
        alertDialog = null

        simCardDialog?.let { if (it.isShowing) it.dismiss() }
        simCardDialog = null

        // Walks all three FDN entries, including the unused index 0.
        for (slotIds in 0..<3) {
            var dialog = fdnDialogs[slotIds]
            dialog?.let { if (it.isShowing) it.dismiss() }
            fdnDialogs[slotIds] = null
        }
    }

    private fun continuePerformingClick(
        preferenceManager: PreferenceManager?, preference: Preference
    ) {
        LogUtils.logInfo(
            LOG_TAG, "continuePerformingClick"
        )
        // Each step is skipped when its value is null: no manager or no listener means nothing
        // happens; otherwise the held preference's click is forwarded and its result is discarded.
        Optional.ofNullable(preferenceManager)
            .map { manager: PreferenceManager -> manager.onPreferenceTreeClickListener }
            .map { listener -> listener?.onPreferenceTreeClick(preference) }
    }

    fun showErrorDialog(context: Context, errCode: ErrorCode, key: String?) {
        createAlertDialog(context, errCode, key, false)
    }

    /**
     * FDN failures go to a per-slot dialog so each SIM can show its own; every other error shares
     * the single alertDialog.
     */
    fun createAlertDialog(context: Context, errCode: ErrorCode, key: String?, isSetError: Boolean = false) {
        LogUtils.logInfo(
            LOG_TAG, ("createAlertDialog"
                + " start errCode: " + errCode + ", key: " + key)
        )

        if (errCode == ErrorCode.FDN_CHECK_FAILURE) {
            createFdnDialog(getActivity(context), errCode, key)
            return
        }
        createErrorDialog(getActivity(context), errCode, key, isSetError)
    }

    private fun createErrorDialog(activity: AppCompatActivity?, errCode: ErrorCode?, key: String?, isSetError: Boolean) {
        val isShowingDialogOrFinishingActivity =
            isDialogShowingOrFinishing(alertDialog, activity)
        LogUtils.logInfo(
            LOG_TAG, ("createAlertDialog"
                + " mAlertDialog : " + alertDialog
                + ", isShowingDialogOrFinishingActivity : " + isShowingDialogOrFinishingActivity)
        )
        if (isShowingDialogOrFinishingActivity) {
            return
        }

        if (activity != null) {
            val builder = AlertDialog.Builder(activity)

            builder.setTitle(
                activity.resources.getText(
                    getTitleResId(errCode, key, isSetError)
                )
            )
            // Locale.ENGLISH keeps the formatted slot number in ASCII digits whatever the device
            // locale.
            val text = String.format(
                Locale.ENGLISH,
                activity.getString(getMessageResId(errCode, key, isSetError)),
                getSimSlot(key)
            )
            builder.setMessage(text)
            builder.setPositiveButton(
                activity.resources.getText(StringRes.ok)
            ) { dialog, _ -> dialog.dismiss() }
            // Stored in the shared field so the next call sees it as showing and skips.
            alertDialog = builder.create()
            LogUtils.logInfo(
                LOG_TAG, "createAlertDialog show", alertDialog
            )
            alertDialog?.show()
        }
    }

    /**
     * The index is the user-facing slot (1 or 2), so two SIMs can each hold one FDN dialog at a
     * time.
     */
    private fun createFdnDialog(activity: AppCompatActivity?, errCode: ErrorCode?, key: String?) {
        val simSlot = getSimSlot(key)
        val isShowingDialogOrFinishingActivity = isDialogShowingOrFinishing(fdnDialogs[simSlot], activity)
        val fdnDialog = fdnDialogs[simSlot]
        LogUtils.logInfo(
            LOG_TAG, ("createFdnDialog"
                + " fdnDialog : " + fdnDialog
                + ", isShowingDialogOrFinishingActivity : " + isShowingDialogOrFinishingActivity)
        )

        if (isShowingDialogOrFinishingActivity) {
            return
        }

        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            // Uses the default call barring choice with isSetError false, and no title is set on
            // this dialog.
            val text = String.format(
                Locale.ENGLISH, activity.getString(getMessageResId(errCode, key)), simSlot
            )
            builder.setMessage(text)
            builder.setPositiveButton(
                activity.resources.getText(StringRes.ok)
            ) { dialog, _ -> dialog.dismiss() }
            val alertDialog = builder.create()
            LogUtils.logInfo(
                LOG_TAG, "createFdnDialog show", alertDialog
            )
            alertDialog.show()
            // Stored after show so the next FDN error on this slot is skipped while it stays
            // visible.
            fdnDialogs[simSlot] = alertDialog
        }
    }

}
