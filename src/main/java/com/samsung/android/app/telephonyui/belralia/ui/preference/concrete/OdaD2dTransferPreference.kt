/*
 * Renders each screen of a device-to-device SIM transfer flow inside one preference row, choosing
 * the layout from the global D2dTransferState each time the row is bound. State changes arrive
 * through LiveData on the activity-scoped OdaD2dTransferModel and call notifyChanged, so
 * onBindViewHolder runs bindLayout. There a fresh ViewBuilder rebuilds the EsimPagerBinding views
 * and returns the QuickSetupHelper kept in quickSetupController. User actions go to the
 * TransferHandler given through setTransferHandler, to GmsNumberTransfer credential calls, or to
 * goNextSuwStep, which either hands back to the controller or finishes the activity. While
 * SuwEsimActivationType.isAnyActive() is true, the title, message and icon go to the hosting
 * NotificationContent instead of the card views, and analytics use the SUW screen ids. ViewBuilder
 * also draws the QR code with ZXing and runs an auto-advancing help pager on a Handler that
 * onFragmentPause clears.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete

import android.app.Activity
import android.app.SemStatusBarManager
import android.app.StatusBarManager
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.IBinder
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.analytics.SamsungAnalyticsLog
import app.callback.ConfigurationListener
import app.callback.Finishable
import app.callback.Refreshable
import app.callback.OnUpdateListener
import app.callback.Resettable
import app.ui.binding.EsimPagerBinding
import app.sim.dialog.DialogFactory
import dialogs.PreferenceListenerRegistry
import accessibility.DisplayMetricsUtils
import app.dialogs.EsimUtils
import app.belralia.ui.PreferenceFactory
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.esim.gmstransfer.GmsNumberTransfer
import app.log.LogUtils
import app.oda.event2.OdaServiceManager
import app.oda.event2.OdaUtils
import app.oda.event2.SimSelectionListener
import app.simcard.ColorResources
import app.simcard.DimenIds
import app.simcard.DrawableRes
import app.simcard.LayoutIds
import app.simcard.StringRes
import app.simcard.StyleRes
import app.simcard.ViewIds
import app.simcard2.TransferSimInfoData
import app.velralor.OdaConnectHelpAdapter
import app.velralor.VelraLorAdapter
import ui.notify.NotificationContent
import textutils.TextLimitUtils
import app.sim.transfer.TransferHandler
import app.sim2.D2dTransferState
import app.sim2.SuwEsimActivationType
import app.awaiter.BelraLiaUiUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.esim.ProfileTransferCredential
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.google.zxing.qrcode.encoder.Encoder
import com.samsung.android.app.SemMultiWindowManager
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager as BleServerManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.SuwAddMobilePlanActivity
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.model.OdaD2dTransferModel
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDialogInfo
import java.util.stream.IntStream

/**
 * Receives host callbacks: onFragmentResume, onFragmentPause and onFragmentDestroy, finish and
 * reset, setTransferHandler from TransferHandler.Listener, onSimSelected from
 * SimSelectionListener, refresh and onUpdate for redraws, and onConfigurationChanged for layout.
 * The constructor needs a ContextWrapper whose base is an AppCompatActivity, because init calls
 * getActivityContext.
 */
class OdaD2dTransferPreference(val mContext: Context) : Preference(mContext), Finishable, Resettable,
    TransferHandler.Listener, SimSelectionListener, OnUpdateListener, Refreshable, ConfigurationListener {

    /**
     * Every bindLayout branch assigns this from ViewBuilder.build(). onSimSelected,
     * clearSimSelection and onConfigurationChanged use it, and they throw
     * UninitializedPropertyAccessException if they run before the first bind.
     */
    private lateinit var quickSetupController: QuickSetupHelper
    private lateinit var viewModel: OdaD2dTransferModel
    /**
     * Stays null until setTransferHandler is called. Every use goes through ?., so an action taken
     * before then does nothing on the controller side.
     */
    private var transferController: TransferHandler? = null
    /**
     * Read from the controller on the PIN code screen and used only in the masked log line.
     */
    private var blePeerAddress: String? = null
    /**
     * ViewBuilder.setupPager creates this for the help pager's timed page changes, and
     * onFragmentPause drops it, so no page advance runs while the screen is paused.
     */
    private var handler: Handler? = null
    /**
     * Kept so that setupPager can detach the listener from an earlier bind before adding a new
     * one, because the same pager view can be bound again.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Holds the transfer waiting dialog. showTransferWaitingDialog replaces it only when it is not
     * showing, and the SIM list and transferring screens dismiss it.
     */
    private var dialog: AlertDialog? = null
    private var simListDialog: AlertDialog? = null
    /**
     * The SIM last picked in the list. The transfer button reads it, and STARTED_TRANSFER reads it
     * again for its ICCID. clearSimSelection leaves it set.
     */
    private var selectedSim: TransferSimInfoData? = null

    /**
     * Physical and embedded SIM counts from the latest updateTransferList. SpacingDecoration reads
     * pSimCount to find the rows that get no spacing.
     */
    private var pSimCount: Int = 0
    private var eSimCount: Int = 0

    val logTag = "ODA.OdaD2dTransferPreference"
    /**
     * The UI state from the previous bindLayout. showNonGalaxyLayout limits text scale only when
     * the current UI state differs from it, and both old-device launchers reset it to UNKNOWN.
     */
    private var lastState = D2dTransferState.UNKNOWN
    /**
     * Holds the last screen id logged as a view flow, not a title, so rebinding the same screen
     * logs it only once.
     */
    private var lastTitle = ""
    /**
     * Gates the help pager's auto-advance in updatePageIndicator and advancePage.
     */
    private var resumed = true
    /**
     * Passed as both codes to setErrorCode. Because setErrorCode hides its subtitle when the API
     * code equals this value, screens that pass it show the error layout without a code line.
     */
    private var lastApiCode = -1000
    /**
     * Created once per preference. setSimList attaches it to the RecyclerView only while that view
     * has no adapter yet.
     */
    private val simAdapter: VelraLorAdapter

    /**
     * The order matters here. layoutResource is set before any bind, and simAdapter is built
     * before setupViewModel registers observers that lead into bindLayout, which reads simAdapter.
     */
    init {
        LogUtils.logInfo(logTag, "init()")
        layoutResource = LayoutIds.oda_d2d_transfer_preference
        simAdapter = VelraLorAdapter(mContext, this)
        setupViewModel()
        PreferenceListenerRegistry().registerFragmentListener(this)
        PreferenceListenerRegistry().registerRefreshListener(this)
        GmsNumberTransfer.initialize(context)
    }

    /**
     * Handle returned by ViewBuilder.build(). It lets the outer class change the views built by
     * the latest bind: selection marks, action button enablement, PIN text and layout heights.
     */
    interface QuickSetupHelper {
        fun updateSelection(prevPosition: Int)
        fun refreshLayout()
        fun setNextEnabled(enable: Boolean)
        fun setItemSelected(selectedPosition: Int, selected: Boolean)
        fun setPinCode(pinCode: String)
    }

    /**
     * Unwraps one ContextWrapper level. It throws ClassCastException if context is not a
     * ContextWrapper or its base is not an AppCompatActivity, and the ViewModel, dialog and finish
     * paths all depend on it.
     */
    private fun getActivityContext(): AppCompatActivity {
        return (context as ContextWrapper).baseContext as AppCompatActivity
    }

    /**
     * Builds the message under the SIM list title. With transferable SIMs it picks singular or
     * plural wording from simAdapter.hasMultipleSims. With none, it is empty in the USA; elsewhere
     * it depends on itemCount: above 0 means SIMs exist but cannot move, 0 means no SIMs at all.
     * An empty result leaves the card message hidden outside SUW, because setMessage skips empty
     * text.
     */
    private fun getTransferMessage(transferableSimCount: Int): String {
        return if (transferableSimCount > 0) {
            if (simAdapter.hasMultipleSims) context.getString(StringRes.d2d_select_sims_to_transfer)
            else context.getString(StringRes.d2d_select_sim_to_transfer)
        } else {
            if (SalesCodeFeature.CountryCode.USA.isCurrentCountry) "" else {
                if (simAdapter.itemCount > 0) context.getString(StringRes.d2d_sims_not_available_for_transferring)
                else context.getString(StringRes.d2d_no_sims_for_transferring)
            }
        }
    }

    /**
     * Gives the SIM list title: the normal transfer title when at least one SIM can move,
     * otherwise a no-SIM title with a separate USA variant.
     */
    private fun getTransferSubtitle(transferableSimCount: Int): String {
        return if (transferableSimCount > 0) {
            getTransferTitle()
        } else {
            if (SalesCodeFeature.CountryCode.USA.isCurrentCountry) context.getString(StringRes.d2d_no_sim_title_usa)
            else context.getString(StringRes.d2d_no_sim_title)
        }
    }

    private fun getTransferTitle(): String {
        return context.getString(StringRes.d2d_transfer_title)
    }

    /**
     * In SUW the skip button reads cancel for operators XAU and XAC and a SUW set-up-later text
     * for all others. Outside SUW it uses the D2D set-up-later string.
     */
    private fun getSkipButtonText(): String {
        return if (SuwEsimActivationType.isAnyActive()) {
            if (SalesCodeFeature.CarrierOperator.XAU.isCurrentOperator ||
                SalesCodeFeature.CarrierOperator.XAC.isCurrentOperator
            ) {
                context.getString(StringRes.cancel)
            } else {
                context.getString(StringRes.suw_set_up_later)
            }
        } else {
            context.getString(StringRes.d2d_set_up_later)
        }
    }

    /**
     * Returns the analytics screen id: SUW ids while an activation type is active, ODA ids
     * otherwise. An empty id means the state has no screen id, and ViewBuilder then logs no view
     * flow.
     */
    private fun getScreenId(): String {
        return if (SuwEsimActivationType.isAnyActive()) getEventIdSuw() else getEventIdOda()
    }

    // Screen ids are keyed by the ordinal of the current UI state
    private fun getEventIdSuw(): String {
        val currentTransferState = D2dTransferState.getUiState()
        // The mapping depends on D2dTransferState declaration order, so adding or moving enum
        // constants changes which ids are logged. For ordinal 38 the id also depends on whether a
        // SIM is selected (position above 0); for 39 and 53 it depends on whether TMO is the
        // current type.
        return when (currentTransferState.ordinal) {
            2 -> "710"
            19 -> "711"
            38 -> {
                if (D2dTransferState.getSelectedPosition() > 0) "713" else "712"
            }

            39 -> {
                if (SuwEsimActivationType.TMO.isCurrent) "733" else "732"
            }

            47, 66 -> "714"
            64 -> "716"
            53 -> {
                if (SuwEsimActivationType.TMO.isCurrent) "731" else "730"
            }

            40, 41 -> "715"
            else -> ""
        }
    }

    private fun getEventIdOda(): String {
        val currentTransferState = D2dTransferState.getUiState()
        // Uses the same ordinals as getEventIdSuw with the ODA id set. Here ordinals 39 and 53 do
        // not depend on the activation type.
        return when (currentTransferState.ordinal) {
            2 -> "720"
            19 -> "721"
            38 -> {
                if (D2dTransferState.getSelectedPosition() > 0) "723" else "722"
            }

            39 -> "736"
            47, 66 -> "724"
            64 -> "726"
            53 -> "734"
            40, 41 -> "725"
            else -> ""
        }
    }

    /**
     * Skip action on the PIN code screen: leaves the step through goNextSuwStep, then logs the
     * event against getScreenId().
     */
    private fun onPinCodeBackClick(view: View?) {
        goNextSuwStep()
        SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) "8445" else "8465")
    }

    /**
     * Primary action on the SIM list. With transferable SIMs and a ready GMS transfer it moves
     * straight to STARTED_TRANSFER, whose bind requests the credential. Otherwise it announces the
     * selected SIM to the notifier and the controller, moves to the confirm-dialog state and shows
     * the waiting dialog. If selectedSim is null, both let blocks are skipped but the state change
     * and the dialog still happen. With no transferable SIMs the button reads OK and only leaves
     * the step.
     */
    private fun onSimListButtonClick(transferableSimCount: Int, view: View?) {
        SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) "8443" else "8463")
        if (transferableSimCount > 0) {
            if (BleServerManager.getInstance().isGmsTransferReady) {
                D2dTransferState.STARTED_TRANSFER.put()
            } else {
                selectedSim?.let { sendTransferDialogInfo(it) }
                selectedSim?.let { transferController?.setTransferSimInfo(it) }
                D2dTransferState.NEW_SHOW_TRANSFER_CONFIRM_DIALOG.put()
                showTransferWaitingDialog()
            }
        } else {
            goNextSuwStep()
        }
    }

    /**
     * Next button on the couldn't-transfer screen when no GMS transfer is ready: hands control
     * back through refresh. It shares its analytics event pair with onGmsNumberTransferBack.
     */
    private fun onGoBackToAddEsim(view: View?) {
        transferController?.refresh()
        LogUtils.logInfo(this.logTag, "OnClickListener() go back to add eSIM")
        SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) "8451" else "8455")
    }

    /**
     * Same screen when a GMS transfer is ready; it finishes the controller instead of refreshing
     * it.
     */
    private fun onGmsNumberTransferBack(view: View?) {
        transferController?.finish()
        LogUtils.logInfo(this.logTag, "OnClickListener() go back to add eSIM in case GmsNumberTransfer")
        SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) "8451" else "8455")
    }

    /**
     * Next button on the SUW couldn't-transfer screen, which leaves the step.
     */
    private fun onGmsTransferNextClick(view: View?) {
        goNextSuwStep()
        SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) "8449" else "8453")
    }

    /**
     * Next button on the no-SIM screen: in SUW it leaves the step, and outside SUW it refreshes
     * the controller. Since each branch has already fixed isAnyActive, the SUW branch logs 8450
     * and the other branch logs 8456.
     */
    private fun onNoSimNextClick(view: View?) {
        if (SuwEsimActivationType.isAnyActive()) {
            goNextSuwStep()
            SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) "8450" else "8454")
        } else {
            transferController?.refresh()
            SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) "8452" else "8456")
        }
    }

    /**
     * Skip on the QR screen leaves the step without logging an analytics event.
     */
    private fun onQrNextClick(view: View?) {
        goNextSuwStep()
    }

    /**
     * Skip on the SIM list. The stored selected position, not a SIM count, picks the event: a
     * value above 0 means a SIM was chosen.
     */
    private fun onSimListNextClick(view: View?) {
        goNextSuwStep()
        val transferableSimCount = D2dTransferState.getSelectedPosition()
        SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) (if (transferableSimCount > 0) "8447" else "8446") else if (transferableSimCount > 0) "8467" else "8466")
    }

    /**
     * The waiting dialog's negative button cancels the transfer through the controller.
     */
    private fun onWaitingDialogCancel(dialogInterface: DialogInterface?, position: Int) {
        LogUtils.logInfo(this.logTag, "showTransferWaitingDialogWithCancel() cancel clicked")
        transferController?.cancelTransfer()
        SamsungAnalyticsLog.logEvent(getScreenId(), if (SuwEsimActivationType.isAnyActive()) "8444" else "8464")
    }

    /**
     * Returning false leaves the dialog's own back handling in place, so back cancels the transfer
     * and then gets the dialog's default treatment.
     */
    private fun onWaitingDialogKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.logInfo(this.logTag, "showTransferWaitingDialogWithCancel() onKeyListener() - KEYCODE_BACK ")
            transferController?.cancelTransfer()
        }
        return false
    }

    /**
     * Passing false always restores the back key. Clearing the handler stops the help pager timer,
     * and setupPager creates a new handler on the next bind.
     */
    override fun onFragmentPause() {
        LogUtils.logInfo(this.logTag, "onFragmentPause")
        updateNavigationBar(false, D2dTransferState.getState())
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * Dims and disables the action button, unchecks the row at the stored position and resets the
     * position to 0, which counts as nothing selected.
     */
    fun clearSimSelection() {
        quickSetupController.setNextEnabled(false)
        quickSetupController.setItemSelected(D2dTransferState.getSelectedPosition(), false)
        D2dTransferState.setSelectedPosition(0)
    }

    /**
     * Dismisses only a showing dialog. The next showTransferWaitingDialog call builds a new one
     * because this one is no longer showing.
     */
    private fun dismissDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * A position of 0 or below is stored but changes neither the button nor the row marks. A
     * positive position enables the action button and moves the check from prevPosition to the new
     * row. For example, prev 2 and new 3 unchecks row 2 and checks row 3.
     */
    override fun onSimSelected(selectedPosition: Int, transferSimInfoData: TransferSimInfoData?) {
        selectedSim = transferSimInfoData
        val prevPosition = D2dTransferState.getSelectedPosition()
        D2dTransferState.setSelectedPosition(selectedPosition)
        if (D2dTransferState.getSelectedPosition() > 0) {
            quickSetupController.setNextEnabled(true)
            quickSetupController.updateSelection(prevPosition)
        }
    }

    /**
     * Leaves the current step. Outside SUW, or for operator XAU, it only hands back to the
     * controller: refresh when no GMS transfer is ready, otherwise end the GMS session and finish
     * the controller. In SUW with SIM bootstrap supported on a bootstrap network, it first asks
     * SuwAddMobilePlanActivity to exit with bootstrap off, then does the same hand-back.
     * Otherwise, without a GMS transfer, it refreshes and finishes the activity with RESULT_OK. A
     * failure in endTransferSession is logged and never skips transferController.finish().
     */
    private fun goNextSuwStep() {
        LogUtils.logInfo(this.logTag, "goNextSuwStep()")
        if (SalesCodeFeature.CarrierOperator.XAU.isCurrentOperator || !SuwEsimActivationType.isAnyActive()) {
            LogUtils.logInfo(this.logTag, "just finish current fragment")
            if (!BleServerManager.getInstance().isGmsTransferReady) {
                transferController?.refresh()
            } else {
                try {
                    GmsNumberTransfer.endTransferSession(context)
                } catch (e: Exception) {
                    LogUtils.logError(this.logTag, "Failed to call endTransferSession() $e")
                }
                transferController?.finish()
            }
        } else {
            if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
                LogUtils.logInfo(this.logTag, "finish activity after disabling boot strap")
                val activityContext = getActivityContext()
                if (activityContext is SuwAddMobilePlanActivity) {
                    activityContext.exitWithBootstrapOff()
                }
                if (!BleServerManager.getInstance().isGmsTransferReady) {
                    transferController?.refresh()
                } else {
                    try {
                        GmsNumberTransfer.endTransferSession(context)
                    } catch (e: Exception) {
                        LogUtils.logError(this.logTag, "Failed to call endTransferSession() $e")
                    }
                    transferController?.finish()
                }
            } else {
                LogUtils.logInfo(this.logTag, "finish activity directly")
                if (!BleServerManager.getInstance().isGmsTransferReady) {
                    transferController?.refresh()
                    getActivityContext().setResult(Activity.RESULT_OK, null)
                    getActivityContext().finish()
                } else {
                    try {
                        GmsNumberTransfer.endTransferSession(context)
                    } catch (e: Exception) {
                        LogUtils.logError(this.logTag, "Failed to call endTransferSession() $e")
                    }
                    transferController?.finish()
                }
            }
            return
        }
    }

    /**
     * Sends message 5002 to the ODA notifier. It carries the confirm-dialog state code, this
     * device's name from Settings.Global, and the SIM's name, number, ICCID, slot and state flags.
     * The fifth field is true only for an embedded SIM whose simState is false.
     * Settings.Global.getString returns null when the setting is absent.
     */
    private fun sendTransferDialogInfo(transferSIMInfo: TransferSimInfoData) {
        val newMessage = OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, D2dOldDialogInfo(
                D2dTransferState.NEW_INFORMED_SHOW_TRANSFER_CONFIRM_DIALOG.getCode(),
                Settings.Global.getString(context.getContentResolver(), "device_name"),
                transferSIMInfo.simName,
                transferSIMInfo.phoneNumber,
                transferSIMInfo.isEmbedded && !transferSIMInfo.simState,
                transferSIMInfo.iccId,
                transferSIMInfo.slotId,
                transferSIMInfo.isEmbedded,
                transferSIMInfo.simState))
        newMessage.sendToTarget()
    }

    /**
     * Each emission ignores the emitted value and reads the global D2dTransferState instead.
     * UI-kind states rebind the row through notifyChanged; other kinds are only logged.
     */
    private fun observeTransferState(viewModel: OdaD2dTransferModel) {
        viewModel.refreshState().observe(getActivityContext(), {
            when (D2dTransferState.getState().getKind()) {
                D2dTransferState.Kind.UI -> {
                    LogUtils.logInfo(logTag, "UI state(" + D2dTransferState.getState() + ") is put. Updating preference")
                    refreshPreference()
                    return@observe
                }
                else -> {
                    LogUtils.logError(logTag, "Non-UI state type(" + D2dTransferState.getState() + ")")
                    return@observe
                }
            }
        })
    }

    /**
     * The ViewModel is scoped to the activity, so it outlives this preference. Removing all
     * refreshState observers for the activity first stops an earlier preference instance from
     * still observing. odaCompleteLiveData observers are removed only in onFragmentDestroy. Adding
     * the ViewModel as a lifecycle observer lets it follow the activity's lifecycle.
     */
    private fun setupViewModel() {
        LogUtils.logInfo(this.logTag, "setViewModel()")
        viewModel = ViewModelProvider(getActivityContext()).get(OdaD2dTransferModel::class.java)
        viewModel.refreshState().removeObservers(getActivityContext())
        observeTransferState(viewModel)
        viewModel.odaCompleteLiveData.observe(getActivityContext(), {
            updateEsimConfigurationComplete()
        })
        getActivityContext().getLifecycle().addObserver(viewModel)
    }

    /**
     * Builds a new negative-button dialog only when none is showing, so repeated binds in the
     * confirm state do not stack dialogs. The view-flow event is logged each time a new dialog is
     * shown.
     */
    private fun showTransferWaitingDialog() {
        LogUtils.logInfo(this.logTag, "showTransferWaitingDialogWithCancel()")
        if (dialog?.isShowing != true) {
            dialog = context?.let { DialogFactory(it) }
                ?.createNegativeDialog(context.getString(StringRes.d2d_continue_on_old_device), null, -1) { dialogInterface, which ->
                    onWaitingDialogCancel(dialogInterface, which)
                }
            dialog?.setOnKeyListener { dialogInterface, keyCode, keyEvent ->
                onWaitingDialogKey(dialogInterface, keyCode, keyEvent)
            }
            dialog?.show()
            SamsungAnalyticsLog.logViewFlow(getScreenId())
        }
    }

    /**
     * Runs when odaCompleteLiveData fires. It acts only when the ODA thread is not idle and
     * reports completion. With peer protocol version 3 or higher, the target-configuration state
     * passes the transfer SIM list to BleServerManager and starts the controller, and the JSON
     * state moves to the SIM list. Any other combination, including any version below 3, cancels
     * the transfer. Every call that passes the first check stops the thread.
     */
    private fun updateEsimConfigurationComplete() {
        LogUtils.logInfo(this.logTag, "updateEsimConfigurationComplete()")

        if (viewModel.isThreadIdle() || !viewModel.isOdaComplete()) {
            return
        }

        val peerProtocol = D2dTransferState.OdaProtocol
        if (peerProtocol.getVersion() >= 3 && D2dTransferState.UPDATE_TARGET_CONFIGURATION_WITH_ODA_THREAD.isCurrent()) {
            BleServerManager.getInstance().setProfileList(OdaServiceManager.getInstance().getHandler().getTransferSimList())
            transferController?.start()
        } else if (peerProtocol.getVersion() >= 3 && D2dTransferState.UPDATE_JSON_WITH_ODA_THREAD.isCurrent()) {
            LogUtils.logInfo(this.logTag, "updateEsimConfigurationComplete() update with Source device config is done. show list.")
            OdaServiceManager.getInstance().getHandler().getTransferSimList()
            D2dTransferState.NEW_SHOW_SIM_LIST.put()
        } else {
            transferController?.cancelTransfer()
        }
        viewModel.stopOdaThread()
    }

    /**
     * Chooses which states hide the back key. In SUW these are only the couldn't-transfer and
     * wait-for-reconnect states; outside SUW they also include STARTED_TRANSFER and the
     * data-from-new-device state. disable(0) clears the earlier flag, so leaving those states or
     * pausing brings the back key back.
     */
    private fun updateNavigationBar(isEnable: Boolean, state: D2dTransferState) {
        val isBackKeyRemoved: Boolean = if (SuwEsimActivationType.isAnyActive()) {
            state == D2dTransferState.NEW_TRANSFER_COULDNT_TRANSFER_SIM ||
                state == D2dTransferState.NEW_WAIT_FOR_RECONNECT_AFTER_TRANSFER_DATA
        } else {
            state == D2dTransferState.NEW_WAIT_FOR_RECONNECT_AFTER_TRANSFER_DATA ||
                state == D2dTransferState.STARTED_TRANSFER ||
                state == D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE ||
                state == D2dTransferState.NEW_TRANSFER_COULDNT_TRANSFER_SIM
        }

        LogUtils.logInfo(this.logTag, "updateNavigationBar() state = %s, isBackKeyRemoved = %s", state.name, isBackKeyRemoved)
        val semStatusBarManager = context.getSystemService("sem_statusbar") as SemStatusBarManager
        // Hides the back key while the preference is resumed in one of the states above
        if (isEnable && isBackKeyRemoved) {
            semStatusBarManager.disable(StatusBarManager.DISABLE_BACK)
        } else {
            semStatusBarManager.disable(0)
        }
    }

    /**
     * notifyChanged makes the preference list rebind this row, which runs onBindViewHolder and
     * therefore bindLayout for the current state.
     */
    private fun refreshPreference() {
        this.notifyChanged()
    }

    /**
     * Reloads the adapter from the controller's SIM list, and a null list counts as zero SIMs of
     * each kind. isMepSwitchingModel is true only while BleServerManager has its pending flag set
     * and the controller is transferring. It returns how many SIMs carry odaOperatorInfo. For
     * example, two physical SIMs and one embedded SIM, with operator info on one of them, give
     * pSimCount 2, eSimCount 1 and a return value of 1.
     */
    private fun updateTransferList(): Int {
        val transferSimList: List<TransferSimInfoData>? = transferController?.getTransferSimList()

        pSimCount = transferSimList?.count { simInfo -> !simInfo.isEmbedded } ?: 0
        eSimCount = transferSimList?.count { simInfo -> simInfo.isEmbedded } ?: 0

        val isMepSwitchingModel = BleServerManager.getInstance().isPendingFlag() &&
            (transferController?.isTransferring() ?: false)
        LogUtils.logInfo(
            this.logTag,
            "updateTransferList, pSimCount: $pSimCount, eSimCount: $eSimCount, isMepSwitchingModel: $isMepSwitchingModel"
        )
        simAdapter.updateList(
            transferSimList,
            pSimCount,
            eSimCount,
            isMepSwitchingModel,
        )
        return transferSimList?.count { it.odaOperatorInfo != null } ?: 0
    }

    /**
     * Fetches the same activity-scoped ViewModel again and detaches both LiveData observers owned
     * by the activity. The dialog is dismissed unless the activity is finishing while also
     * changing configurations.
     */
    override fun onFragmentDestroy() {
        LogUtils.logInfo(this.logTag, "onFragmentDestroy")
        viewModel = ViewModelProvider(getActivityContext()).get(OdaD2dTransferModel::class.java)
        viewModel.refreshState().removeObservers(getActivityContext())
        viewModel.odaCompleteLiveData.removeObservers(getActivityContext())
        if (!getActivityContext().isFinishing) {
            dismissDialog()
        } else if (!getActivityContext().isChangingConfigurations) {
            dismissDialog()
        }
    }

    /**
     * Rebinds the row and applies the back key rule for the current state again.
     */
    override fun onFragmentResume() {
        LogUtils.logInfo(this.logTag, "onFragmentResume")
        refreshPreference()
        updateNavigationBar(true, D2dTransferState.getState())
    }

    /**
     * bindLayout rebuilds the card content on every bind, and the divider below this row is always
     * suppressed.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        LogUtils.logInfo(this.logTag, "onBindViewHolder()")
        super.onBindViewHolder(holder)
        holder.itemView.let { bindLayout(it) }
        holder.isDividerAllowedBelow = false
    }

    /**
     * notifyChanged asks for a rebind under the new configuration, and refreshLayout recomputes
     * the heights on the helper's current views.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        LogUtils.logInfo(this.logTag, "onConfigurationChanged")
        notifyChanged()
        quickSetupController.refreshLayout()
    }

    /**
     * All controller calls in this class are null-safe, so passing null turns the controller-side
     * effects of later actions into no-ops.
     */
    override fun setTransferHandler(transferHandler: TransferHandler?) {
        transferController = transferHandler
    }

    override fun refresh() {
        refreshPreference()
    }

    // The belralia screen's resume and pause arrive as finish and reset, and QuickSetupHelper's
    // update as reset.
    override fun finish() = onFragmentResume()

    override fun reset() = onFragmentPause()

    override fun onUpdate() = refreshPreference()

    /**
     * Picks the layout for D2dTransferState.getUiState(). Each branch builds a fresh ViewBuilder,
     * which resets every section, and stores the returned helper in quickSetupController. After
     * the branch it records the state in lastState and applies the back key rule for getState(),
     * which can differ from the UI state.
     */
    private fun bindLayout(parent: View) {
        val curState = D2dTransferState.getUiState()
        LogUtils.logInfo(this.logTag, "bindLayout, curState = $curState")
        when (curState) {
            D2dTransferState.NEW_INITIAL_ADVERTISING -> {
                quickSetupController = ViewBuilder(mContext, parent).setTitle(getTransferTitle()).setupPager()
                    .setLogoImage().showNonGalaxyLayout().build()
            }

            // Only the two ODA-thread states start the thread on bind. Its completion returns
            // through odaCompleteLiveData to updateEsimConfigurationComplete, while the plain JSON
            // states show the same checking screen without starting it.
            D2dTransferState.UPDATE_JSON,
            D2dTransferState.UPDATE_TARGET_CONFIGURATION_JSON,
            D2dTransferState.UPDATE_JSON_WITH_ODA_THREAD,
            D2dTransferState.UPDATE_TARGET_CONFIGURATION_WITH_ODA_THREAD -> {
                if (D2dTransferState.UPDATE_JSON_WITH_ODA_THREAD.isCurrent() ||
                    D2dTransferState.UPDATE_TARGET_CONFIGURATION_WITH_ODA_THREAD.isCurrent()
                ) {
                    viewModel.startOdaThread(true)
                }
                quickSetupController = ViewBuilder(mContext, parent).setTitle(getTransferTitle()).showHeaderImage()
                    .setDescriptionRes(StringRes.d2d_checking_sim_info).setLogoImage().build()
            }

            D2dTransferState.NEW_SHOW_PIN_CODE -> {
                quickSetupController = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_pin_code_title)
                    .setMessageRes(StringRes.d2d_pin_code_message).showTopView()
                    .setSkipButton(getSkipButtonText(), View.OnClickListener { onPinCodeBackClick(it) })
                    .setLogoImage().build()
                // blePeerAddress is used only in the masked log line below. The PIN shown on
                // screen is BleServerManager's sessionId.
                blePeerAddress = transferController?.getBlePeerAddress()
                LogUtils.logInfo(
                    this.logTag,
                    "updateEsimConfigurationComplete mBlePeerAddress = " + LogUtils.maskAddress(blePeerAddress)
                )
                BleServerManager.getInstance()?.let {
                    quickSetupController.setPinCode(it.sessionId)
                }
            }

            D2dTransferState.NEW_SHOW_QR_CODE -> {
                val builder = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_qr_code_title)
                    .setMessageRes(StringRes.d2d_qr_code_message)
                // createQrCode encodes outside its try block, so an encoding failure or a link
                // beyond version 28 throws WriterException out of bindLayout. A drawing failure
                // caught inside leaves the image empty.
                val qrDeepLinkUrl = BleServerManager.getInstance().qrDeepLinkUrl
                quickSetupController = builder.setQrCode(qrDeepLinkUrl)
                    .setSkipButton(getSkipButtonText(), View.OnClickListener { onQrNextClick(it) })
                    .setLogoImage().build()
            }

            // Dismisses any open dialog, reloads the list, then builds the SIM list screen. The
            // action button is enabled when there is nothing to pick, since it then only
            // continues, or when a SIM is already selected. For example, 2 transferable SIMs at
            // position 0 start disabled until onSimSelected runs.
            D2dTransferState.NEW_SHOW_SIM_LIST -> {
                if (simListDialog?.isShowing == true) {
                    simListDialog?.dismiss()
                }
                dismissDialog()
                updateTransferList()
                val transferableSimCount = simAdapter.simCountWithIcon
                val builder = ViewBuilder(mContext, parent).setTitle(getTransferSubtitle(transferableSimCount))
                    .setMessage(getTransferMessage(transferableSimCount)).setSimList().setLogoImage()
                    .setSkipButton(getSkipButtonText(), View.OnClickListener { onSimListNextClick(it) })
                val buttonText = mContext.getString(
                    if (transferableSimCount > 0) StringRes.d2d_transfer_button else StringRes.ok
                )
                quickSetupController = builder.setPrimaryButton(
                    buttonText,
                    View.OnClickListener { onSimListButtonClick(transferableSimCount, it) }
                ).build()
                quickSetupController.setNextEnabled(
                    transferableSimCount <= 0 || D2dTransferState.getSelectedPosition() > 0
                )
                // While the confirm state is current, the waiting dialog dismissed above is shown
                // again, so a rebind keeps it on screen.
                if (D2dTransferState.NEW_INFORMED_SHOW_TRANSFER_CONFIRM_DIALOG.isCurrent()) {
                    showTransferWaitingDialog()
                }
            }

            D2dTransferState.NEW_NO_SIM_FOUND -> {
                val builder = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_no_sim_found_title)
                    .setMessageRes(StringRes.d2d_no_sim_found_message)
                // Using lastApiCode for both codes makes setErrorCode show the error layout
                // without the code subtitle. The button reads set up later when eSIM is not
                // supported, and next otherwise.
                val apiCode = lastApiCode
                val errorBuilder = builder.setErrorCode(apiCode, apiCode)
                val buttonText = mContext.getString(
                    if (EsimUtils.isNotSupported()) StringRes.suw_set_up_later else StringRes.button_next
                )
                quickSetupController = errorBuilder.setPrimaryButton(
                    buttonText,
                    View.OnClickListener { onNoSimNextClick(it) }
                ).setLogoImage().build()
            }

            // When a GMS transfer is ready and a SIM was picked, this bind requests a transfer
            // credential for that SIM's profile. SUW uses the plain call, and other flows use the
            // call with verification. A non-empty token marks the profile ICCID as pending, sends
            // the token to the controller and stores it. An empty token or a failure ends the
            // session and moves to the couldn't-transfer state. A cancel only ends the session and
            // leaves the state unchanged.
            D2dTransferState.STARTED_TRANSFER -> {
                dismissDialog()
                quickSetupController = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_transferring_title)
                    .showHeaderImage().setLogoImage().build()
                if (BleServerManager.getInstance().isGmsTransferReady) {
                    selectedSim?.let { simInfo ->
                        val profileTransferData = BleServerManager.getInstance().findProfileByIccId(simInfo.iccId)
                        if (profileTransferData != null) {
                            LogUtils.logInfo(
                                this.logTag,
                                "OnClickListener() selectedProfile iccId: " +
                                    LogUtils.maskIccId(profileTransferData.profileInfo.profileIccId)
                            )
                            try {
                                if (SuwEsimActivationType.isAnyActive()) {
                                    GmsNumberTransfer.retrieveProfileTransferCredential(
                                        mContext,
                                        profileTransferData,
                                        object : GmsNumberTransfer.CredentialCallback {
                                            override fun onFailure() {
                                                LogUtils.logInfo(logTag, "retrieveProfileTransferCredential onFailure()")
                                                GmsNumberTransfer.endTransferSession(mContext)
                                                D2dTransferState.NEW_TRANSFER_COULDNT_TRANSFER_SIM.put()
                                            }

                                            override fun onSuccess(credential: ProfileTransferCredential) {
                                                LogUtils.logInfo(logTag, "retrieveProfileTransferCredential onSuccess()")
                                                if (credential.token.isNotEmpty()) {
                                                    BleServerManager.getInstance()
                                                        .setPendingIccId(profileTransferData.profileInfo.profileIccId)
                                                    transferController?.sendCredentialToken(credential.token)
                                                    GmsNumberTransfer.storeTransferToken(mContext, credential.token)
                                                } else {
                                                    GmsNumberTransfer.endTransferSession(mContext)
                                                    D2dTransferState.NEW_TRANSFER_COULDNT_TRANSFER_SIM.put()
                                                }
                                            }

                                            override fun onCanceled() {
                                                LogUtils.logInfo(logTag, "retrieveProfileTransferCredential onCanceled()")
                                                GmsNumberTransfer.endTransferSession(mContext)
                                            }
                                        })
                                } else {
                                    GmsNumberTransfer.retrieveProfileTransferCredentialWithVerification(
                                        mContext,
                                        profileTransferData,
                                        object : GmsNumberTransfer.CredentialCallback {
                                            override fun onFailure() {
                                                LogUtils.logInfo(
                                                    logTag,
                                                    "retrieveProfileTransferCredentialWithVerification onFailure()"
                                                )
                                                GmsNumberTransfer.endTransferSession(mContext)
                                                D2dTransferState.NEW_TRANSFER_COULDNT_TRANSFER_SIM.put()
                                            }

                                            override fun onSuccess(credential: ProfileTransferCredential) {
                                                LogUtils.logInfo(
                                                    logTag,
                                                    "retrieveProfileTransferCredentialWithVerification onSuccess()"
                                                )
                                                if (credential.token.isNotEmpty()) {
                                                    BleServerManager.getInstance()
                                                        .setPendingIccId(profileTransferData.profileInfo.profileIccId)
                                                    transferController?.sendCredentialToken(credential.token)
                                                    GmsNumberTransfer.storeTransferToken(mContext, credential.token)
                                                } else {
                                                    GmsNumberTransfer.endTransferSession(mContext)
                                                    D2dTransferState.NEW_TRANSFER_COULDNT_TRANSFER_SIM.put()
                                                }
                                            }

                                            override fun onCanceled() {
                                                LogUtils.logInfo(
                                                    logTag,
                                                    "retrieveProfileTransferCredentialWithVerification onCanceled()"
                                                )
                                                GmsNumberTransfer.endTransferSession(mContext)
                                            }
                                        })
                                }
                            } catch (e: Exception) {
                                LogUtils.logError(this.logTag, "Failed to call retrieveProfileTransferCredential() $e")
                            }
                        } else {
                            LogUtils.logError(this.logTag, "OnClickListener() selectedProfile is null")
                        }
                    }
                }
            }

            D2dTransferState.NEW_RECONNECTED_AFTER_TRANSFER_DATA -> {
                quickSetupController = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_transferring_title)
                    .showHeaderImage().setLogoImage().build()
            }

            D2dTransferState.NEW_WAIT_FOR_RECONNECT_AFTER_TRANSFER_DATA -> {
                quickSetupController = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_wait_reconnect_title)
                    .setMessageRes(StringRes.d2d_wait_reconnect_message).setLogoImage().build()
            }

            D2dTransferState.NEW_TRANSFER_COULDNT_TRANSFER_SIM -> {
                val defaultMessage = StringRes.d2d_couldnt_transfer_message
                // A sessionCount of exactly 9999 swaps in the error variant of the message. The
                // branch below for a ready GMS transfer always uses the default message.
                val messageRes = if (BleServerManager.getInstance().sessionCount == 9999) {
                    StringRes.d2d_couldnt_transfer_error_message
                } else {
                    defaultMessage
                }
                // Three layouts. SUW with eSIM support continues through goNextSuwStep. Otherwise,
                // without a GMS transfer, the button refreshes the controller; with one, it
                // finishes the controller. The first two show sessionMode:sessionCount as the
                // error code unless sessionMode equals lastApiCode.
                if (SuwEsimActivationType.isAnyActive() && !EsimUtils.isNotSupported()) {
                    val builder = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_couldnt_transfer_title)
                        .setMessageRes(messageRes)
                        .setErrorCode(
                            BleServerManager.getInstance().sessionMode,
                            BleServerManager.getInstance().sessionCount
                        )
                    val buttonText = mContext.getString(StringRes.button_next)
                    quickSetupController = builder.setPrimaryButton(
                        buttonText,
                        View.OnClickListener { onGmsTransferNextClick(it) }
                    ).build()
                } else {
                    LogUtils.logInfo(
                        this.logTag,
                        "GmsNumberTransfer isGmsTransfer: %s",
                        BleServerManager.getInstance().isGmsTransferReady
                    )
                    if (!BleServerManager.getInstance().isGmsTransferReady) {
                        val builder = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_couldnt_transfer_title)
                            .setMessageRes(messageRes)
                            .setErrorCode(
                                BleServerManager.getInstance().sessionMode,
                                BleServerManager.getInstance().sessionCount
                            )
                        val buttonText = mContext.getString(StringRes.button_next)
                        quickSetupController = builder.setPrimaryButton(
                            buttonText,
                            View.OnClickListener { onGoBackToAddEsim(it) }
                        ).build()
                    } else {
                        val builder = ViewBuilder(mContext, parent).setTitleRes(StringRes.d2d_couldnt_transfer_title)
                            .setMessageRes(defaultMessage)
                        val apiCode = lastApiCode
                        val errorBuilder = builder.setErrorCode(apiCode, apiCode)
                        val buttonText = mContext.getString(StringRes.button_next)
                        quickSetupController = errorBuilder.setPrimaryButton(
                            buttonText,
                            View.OnClickListener { onGmsNumberTransferBack(it) }
                        ).build()
                    }
                }
            }

            else -> {
                // Any other UI state gets the same advertising pager as NEW_INITIAL_ADVERTISING.
                quickSetupController = ViewBuilder(mContext, parent).setTitle(getTransferTitle()).setupPager()
                    .setLogoImage().showNonGalaxyLayout().build()
            }
        }
        // Assigned only after the branch, so showNonGalaxyLayout above compared against the state
        // of the previous bind.
        lastState = curState
        updateNavigationBar(true, D2dTransferState.getState())
    }

    /**
     * Builds one card layout over the bound item view. Construction sizes the card, hides every
     * optional section and logs the screen view. Chained setters then reveal only the parts a
     * state needs, and build() returns a helper that edits these same views later. Several methods
     * read and write outer fields such as handler, lastState and simAdapter.
     */
    inner class ViewBuilder(private val context: Context, private val parentView: View) {
        private var binding: EsimPagerBinding = EsimPagerBinding.bind(parentView)

        /**
         * Logs a view flow only for a non-empty screen id that differs from the last one logged,
         * so repeated rebinds of one screen log once.
         */
        init {
            setLayoutHeight()
            resetViews()
            getScreenId().let {
                if (it.isEmpty() || lastTitle == it) return@let
                SamsungAnalyticsLog.logViewFlow(it)
                lastTitle = it
            }
        }

        fun getBinding(): EsimPagerBinding = binding

        private fun setViewHeight(view: View, height: Int) {
            val layoutParams = view.layoutParams
            layoutParams.height = height
            view.layoutParams = layoutParams
        }

        /**
         * Caps the button at 60 percent of the screen width, or of half the width in landscape. A
         * 1080 px portrait screen gives 648 px, and a 2400 px landscape screen gives 720 px.
         */
        private fun setButtonMaxWidth(button: Button) {
            val isLandscape: Boolean = context.resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE
            val screenWidth: Int = DisplayMetricsUtils.getScreenWidth(context)
            val maxWidth = if (isLandscape) screenWidth / 2 else screenWidth
            button.maxWidth = (0.6 * maxWidth.toDouble()).toInt()
        }

        /**
         * Every builder starts from this baseline, with only boxLayout visible among the sections.
         * In SUW the status layout is hidden, because title and message go to the host.
         * setMessage(null) clears the SUW description; outside SUW it returns early with titleText
         * already hidden.
         */
        fun resetViews() {
            binding.cardLayout.requestFocus()
            if (SuwEsimActivationType.isAnyActive()) {
                binding.statusLayout.visibility = View.GONE
            } else {
                binding.statusLayout.visibility = View.VISIBLE
                binding.hintText.visibility = View.GONE
                binding.titleText.visibility = View.GONE
            }
            setMessage(null)
            binding.boxLayout.visibility = View.VISIBLE
            binding.footerLayout.visibility = View.GONE
            binding.emptyLayout.visibility = View.GONE
            binding.sectionTwo.visibility = View.GONE
            binding.headerLayout.visibility = View.GONE
            binding.panelOne.visibility = View.GONE
            binding.panelTwo.visibility = View.GONE
            binding.errorLayout.visibility = View.GONE
            binding.simListLayout.visibility = View.GONE
            binding.sectionOne.visibility = View.GONE
            binding.bottomLayout.visibility = View.GONE
        }

        /**
         * Chooses fixed or stretched sizing. When getMode() returns 1 (kept as isScreenPinned), in
         * landscape orientation or device landscape mode, or with large text on the advertising
         * screen, the card and scroll view wrap their content and boxLayout gets a per-state
         * height: advertising, QR, or default. Otherwise the card fills its parent, and the scroll
         * view and box get height 0.
         */
        private fun setLayoutHeight() {
            var isScreenPinned = false
            if (SemMultiWindowManager().getMode() == 1) {
                isScreenPinned = true
            }
            val isLandscape: Boolean = context.resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE
            val isLargeTextScreen: Boolean = DisplayMetricsUtils.isLargeFontScale(context)
            val isDeviceLandScapeMode: Boolean = DisplayMetricsUtils.isDeviceLandscapeMode(context)

            LogUtils.logInfo(logTag, "setLayoutHeight() isLandscape: " + isLandscape +
                ", isLargeTextScreen: " + isLargeTextScreen +
                ", isDeviceLandScapeMode: " + isDeviceLandScapeMode)

            val currentState: D2dTransferState = D2dTransferState.getState()
            val boxHeight = when (currentState) {
                D2dTransferState.NEW_INITIAL_ADVERTISING ->
                    context.resources.getDimensionPixelSize(DimenIds.d2d_advertising_progress_height)
                D2dTransferState.NEW_SHOW_QR_CODE ->
                    context.resources.getDimensionPixelSize(DimenIds.d2d_qr_code_progress_height)
                else -> context.resources.getDimensionPixelSize(DimenIds.d2d_default_progress_height)
            }

            if (isScreenPinned || isLandscape || isDeviceLandScapeMode) {
                setViewHeight(binding.cardLayout, ViewGroup.LayoutParams.WRAP_CONTENT)
                setViewHeight(binding.scrollView, ViewGroup.LayoutParams.WRAP_CONTENT)
                setViewHeight(binding.boxLayout, boxHeight)
            } else if (isLargeTextScreen && D2dTransferState.NEW_INITIAL_ADVERTISING.isCurrent()) {
                setViewHeight(binding.cardLayout, ViewGroup.LayoutParams.WRAP_CONTENT)
                setViewHeight(binding.scrollView, ViewGroup.LayoutParams.WRAP_CONTENT)
                setViewHeight(binding.boxLayout, boxHeight)
            } else {
                setViewHeight(binding.cardLayout, ViewGroup.LayoutParams.MATCH_PARENT)
                setViewHeight(binding.scrollView, 0)
                setViewHeight(binding.boxLayout, 0)
            }
        }

        fun setTitleRes(id: Int): ViewBuilder {
            return setTitle(context.getString(id))
        }

        /**
         * In SUW the title goes to the activity's NotificationContent, and it is dropped if the
         * base context is not one. Outside SUW it is shown in hintText.
         */
        fun setTitle(title: String): ViewBuilder {
            if (SuwEsimActivationType.isAnyActive()) {
                val baseContext = (context as ContextWrapper).baseContext
                (baseContext as? NotificationContent)?.setTitle2(title)
            } else {
                binding.hintText.visibility = View.VISIBLE
                binding.hintText.text = title
            }
            return this
        }

        fun setMessageRes(id: Int): ViewBuilder {
            return setMessage(context.getString(id))
        }

        /**
         * Outside SUW, null or empty text leaves titleText as resetViews left it. In SUW, null
         * becomes an empty description.
         */
        fun setMessage(comment: String?): ViewBuilder {
            if (SuwEsimActivationType.isAnyActive()) {
                val baseContext = (context as ContextWrapper).baseContext
                (baseContext as? NotificationContent)?.setDescription(comment.orEmpty())
            } else {
                if (comment.isNullOrEmpty()) return this
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.text = comment
                binding.titleText.gravity = Gravity.CENTER
            }
            return this
        }

        /**
         * Always shows the error layout. The subtitle appears only when esApiCode differs from
         * lastApiCode; for example, codes 3 and 7 fill the format with "3:7".
         */
        fun setErrorCode(esApiCode: Int, esErrorCode: Int): ViewBuilder {
            binding.errorLayout.visibility = View.VISIBLE
            if (esApiCode == lastApiCode) {
                binding.subtitleText.visibility = View.GONE
            } else {
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.text = context.getString(
                    StringRes.error_code_format, "$esApiCode:$esErrorCode"
                )
            }
            return this
        }

        fun setLogoImage(): ViewBuilder {
            if (SuwEsimActivationType.isAnyActive()) {
                val baseContext = (context as ContextWrapper).baseContext
                (baseContext as? NotificationContent)?.setIcon(DrawableRes.ic_d2d_transfer)
            } else {
                binding.iconImage.visibility = View.VISIBLE
                binding.iconImage.setImageResource(DrawableRes.ic_d2d_transfer)
            }
            return this
        }

        /**
         * Configures the RecyclerView only when it has no adapter yet, so rebinding the same view
         * does not add a second SpacingDecoration or touch listener. The touch listener never
         * intercepts touches.
         */
        fun setSimList(): ViewBuilder {
            binding.simListLayout.visibility = View.VISIBLE
            if (binding.recyclerView.adapter == null) {
                val linearLayoutManager = LinearLayoutManager(context)
                binding.recyclerView.layoutManager = linearLayoutManager
                val itemDecoration = SpacingDecoration()
                binding.recyclerView.addItemDecoration(itemDecoration)
                binding.recyclerView.adapter = simAdapter
                binding.recyclerView.isNestedScrollingEnabled = true
                binding.recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                        return false
                    }

                    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
                    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
                })
                binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                })
            }
            return this
        }

        /**
         * In SUW with eSIM supported, a SIM list with no transferable SIMs hides the action button
         * and returns before the footer is shown. In every other case the footer, spacer and
         * button become visible with the given text and listener, and in SUW the button width is
         * capped.
         */
        fun setPrimaryButton(buttonText: String, onClickListener: View.OnClickListener): ViewBuilder {
            if (!EsimUtils.isNotSupported() &&
                D2dTransferState.getUiState() == D2dTransferState.NEW_SHOW_SIM_LIST &&
                SuwEsimActivationType.isAnyActive() &&
                simAdapter.simCountWithIcon <= 0
            ) {
                binding.emptyLayout.visibility = View.GONE
                binding.actionButton.visibility = View.GONE
                return this
            }
            binding.footerLayout.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.VISIBLE
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.text = buttonText
            binding.actionButton.setOnClickListener(onClickListener)
            if (SuwEsimActivationType.isAnyActive()) setButtonMaxWidth(binding.actionButton)
            return this
        }

        /**
         * Shown when eSIM is supported and at least one of these holds: the screen is not the SIM
         * list, the flow is SUW, or some SIM is transferable. So outside SUW, a SIM list with
         * nothing to transfer shows only the primary OK button. When eSIM is not supported, the
         * skip button is always hidden.
         */
        fun setSkipButton(buttonText: String, onClickListener: View.OnClickListener): ViewBuilder {
            if (!EsimUtils.isNotSupported() &&
                (D2dTransferState.getUiState() != D2dTransferState.NEW_SHOW_SIM_LIST ||
                    SuwEsimActivationType.isAnyActive() ||
                    simAdapter.simCountWithIcon > 0)
            ) {
                binding.footerLayout.visibility = View.VISIBLE
                binding.sectionTwo.visibility = View.VISIBLE
                binding.secondaryButton.visibility = View.VISIBLE
                binding.secondaryButton.text = buttonText
                binding.secondaryButton.setOnClickListener(onClickListener)
                if (SuwEsimActivationType.isAnyActive()) setButtonMaxWidth(binding.secondaryButton)
            } else {
                binding.sectionTwo.visibility = View.GONE
                binding.secondaryButton.visibility = View.GONE
            }
            return this
        }

        fun setDescriptionRes(resId: Int): ViewBuilder {
            return setDescription(context.getString(resId))
        }

        fun setDescription(description: String): ViewBuilder {
            binding.valueText.visibility = View.VISIBLE
            binding.valueText.text = description
            return this
        }

        /**
         * createQrCode can return null, and the image is then left empty.
         */
        fun setQrCode(url: String): ViewBuilder {
            binding.sectionOne.visibility = View.VISIBLE
            binding.qrCodeLayout.visibility = View.VISIBLE
            binding.qrCodeImage.setImageBitmap(createQrCode(url))
            return this
        }

        fun showTopView(): ViewBuilder {
            binding.panelOne.visibility = View.VISIBLE
            return this
        }

        fun showHeaderImage(): ViewBuilder {
            binding.panelTwo.visibility = View.VISIBLE
            binding.badgeImage.foregroundGravity = Gravity.CENTER
            return this
        }

        /**
         * Works only when D2D send is supported. It shows a bottom text whose whole string is one
         * bold, underlined link to launchOdaOld, and LinkMovementMethod is what lets the
         * ClickableSpan receive taps. Text scale is limited once per state change, judged against
         * lastState.
         */
        fun showNonGalaxyLayout(): ViewBuilder {
            if (!OdaUtils.isD2dSendSupported()) {
                LogUtils.logInfo(logTag, "withNonGalaxyLayout() eSIM ODA transfer is not supported")
            } else {
                LogUtils.logInfo(logTag, "withNonGalaxyLayout() shows NonGalaxyLayout")
                binding.bottomLayout.visibility = View.VISIBLE
                binding.messageText.movementMethod = LinkMovementMethod.getInstance()
                val odaOldDescString = context.getString(StringRes.d2d_non_galaxy_device_link)
                binding.messageText.text = makeSpannableLink(odaOldDescString, 0, odaOldDescString.length, object : ClickableSpan() {
                    override fun onClick(view: View) {
                        launchOdaOld()
                    }
                })
                if (lastState != D2dTransferState.getUiState()) {
                    DisplayMetricsUtils.limitTextScale(context, binding.messageText)
                    DisplayMetricsUtils.limitTextScale(context, binding.captionText)
                }
            }
            return this
        }

        /**
         * All three spans cover the same range, so the underline, bold style and click area match.
         * SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing when text is inserted at their edges.
         */
        private fun makeSpannableLink(text: String, start: Int, end: Int, clickableSpan: ClickableSpan): SpannableString {
            val spannableString = SpannableString(text)
            spannableString.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        /**
         * Switches to the old-device ODA flow. It resets lastState so that the next advertising
         * bind limits text scale again, marks the flow as started and sets the handler's
         * transfer-active flag to false. When BelraLiaUiUtils.isLocked() is true, it binds the old
         * service and forwards the binder as message 6072. Otherwise it opens the
         * SIMCARD_ESIM_ADD_ODA_OLD_PLAN preference through the activity's fragment callback.
         */
        private fun launchOdaOld() {
            lastState = D2dTransferState.UNKNOWN
            D2dTransferState.setOdaOldStarted(true)
            OdaServiceManager.getInstance().getHandler().setTransferActive(false)
            if (BelraLiaUiUtils.isLocked()) {
                OdaServiceManager.getInstance().bindOdaOldService(getActivityContext())
                OdaServiceManager.getInstance().setOnServiceConnected { iBinder ->
                    sendBinderToTransfer(iBinder)
                }
            } else {
                // The cast throws if the container holds anything other than a
                // PreferenceFragmentCompat.
                val fragment = getActivityContext().getSupportFragmentManager().findFragmentById(ViewIds.fragment_container) as PreferenceFragmentCompat
                sendPreferenceToFragment(fragment, createPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN))
            }
        }

        private fun sendBinderToTransfer(iBinder: IBinder) {
            OdaServiceManager.getInstance().getHandler().obtainMessage(6072, iBinder).sendToTarget()
        }

        /**
         * Same sequence as launchOdaOld but opens the SUW preference key. The help pager adapter
         * calls it from setupPager.
         */
        fun launchOdaOldSuw() {
            lastState = D2dTransferState.UNKNOWN
            D2dTransferState.setOdaOldStarted(true)
            OdaServiceManager.getInstance().getHandler().setTransferActive(false)
            if (BelraLiaUiUtils.isLocked()) {
                OdaServiceManager.getInstance().bindOdaOldService(getActivityContext())
                OdaServiceManager.getInstance().setOnServiceConnected { iBinder ->
                    sendBinderToEsim(iBinder)
                }
            } else {
                val fragment = getActivityContext().getSupportFragmentManager().findFragmentById(ViewIds.fragment_container) as PreferenceFragmentCompat
                sendPreferenceToFragment(fragment, createPreference(BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN))
            }
        }

        private fun sendBinderToEsim(iBinder: IBinder) {
            OdaServiceManager.getInstance().getHandler().obtainMessage(6072, iBinder).sendToTarget()
        }

        /**
         * Wraps the activity in the preference theme so the created preference is built with that
         * style.
         */
        private fun createPreference(key: BelraLiaKey): Preference {
            val customContext = ContextThemeWrapper(getActivityContext(), StyleRes.preference_theme)
            return PreferenceFactory.getInstance().createPreference(customContext, key)
        }

        /**
         * Does nothing when the activity does not implement OnPreferenceStartFragmentCallback.
         */
        private fun sendPreferenceToFragment(curFragment: PreferenceFragmentCompat, preference: Preference) {
            val activityContext = getActivityContext()
            if (activityContext is PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) {
                val callback = activityContext as PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
                callback.onPreferenceStartFragment(curFragment, preference)
            }
        }

        /**
         * The helper captures this builder's binding. It therefore edits the views of the bind
         * that created it, and bindLayout replaces it on every bind.
         */
        fun build(): QuickSetupHelper {
            return object : QuickSetupHelper {
                /**
                 * A previous position of 0 or below is not unchecked.
                 */
                override fun updateSelection(prevPosition: Int) {
                    if (prevPosition > 0) {
                        setItemSelected(prevPosition, false)
                    }
                    setItemSelected(D2dTransferState.getSelectedPosition(), true)
                }

                override fun refreshLayout() {
                    setLayoutHeight()
                }

                /**
                 * A disabled button is dimmed to 40 percent opacity as well as made unclickable.
                 */
                override fun setNextEnabled(enable: Boolean) {
                    if (enable) {
                        binding.actionButton.alpha = 1.0f
                    } else {
                        binding.actionButton.alpha = 0.4f
                    }
                    binding.actionButton.isEnabled = enable
                }

                /**
                 * Also sets a content description on the PIN panel, built from the code by
                 * TextLimitUtils.
                 */
                override fun setPinCode(pinCode: String) {
                    binding.pinCodeText.text = pinCode
                    binding.panelOne.contentDescription = TextLimitUtils.toContentDescription(pinCode)
                }

                override fun setItemSelected(selectedPosition: Int, selected: Boolean) {
                    // findViewHolderForAdapterPosition returns null for a row that is not laid
                    // out, and then nothing is changed.
                    val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(selectedPosition)
                    val view: View? = viewHolder?.itemView
                    view?.isSelected = selected
                    val findViewById = view?.findViewById<RadioButton>(ViewIds.radio_button)
                    findViewById?.isChecked = selected
                }
            }
        }

        /**
         * Frames the QR bitmap in a rounded border, scaling every size from qr_code_size to the
         * bitmap width. For example, qr_code_size 500, width 495, margin 20 and corner 24 give
         * fullSize 534, qrMargin 20.8 and cornerRadius 23.76. The stroke is drawn at half-stroke
         * inset and the background at full-stroke inset. The code is placed at qrMargin with
         * corners rounded by cornerRadius minus qrMargin.
         */
        private fun addBorder(qrCodeBitmap: Bitmap?): Bitmap? {
            if (qrCodeBitmap == null) {
                return null
            }
            val qrSize = context.resources.getDimensionPixelSize(DimenIds.qr_code_size)
            val strokeSize = context.resources.getDimensionPixelSize(DimenIds.qr_code_border_stroke_width).toFloat()
            val margin = context.resources.getDimension(DimenIds.qr_code_margin)
            val cornerSize = context.resources.getDimension(DimenIds.qr_code_corner_radius)
            val fullSize = (qrCodeBitmap.width * (margin * 2 / qrSize.toFloat() + 1)).toInt()
            val qrMargin = qrCodeBitmap.width * margin / qrSize.toFloat() + 1
            val cornerRadius = qrCodeBitmap.width * cornerSize / qrSize.toFloat()
            val frameBitmap = Bitmap.createBitmap(fullSize, fullSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(frameBitmap)
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.isAntiAlias = true
            paint.color = context.getColor(ColorResources.qr_code_border)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeSize
            canvas.drawRoundRect(
                strokeSize / 2, strokeSize / 2, fullSize.toFloat() - strokeSize / 2,
                fullSize.toFloat() - strokeSize / 2, cornerRadius, cornerRadius, paint
            )
            val paintForRect =
                Paint().apply {
                    isAntiAlias = true
                    color = context.getColor(ColorResources.qr_code_background)
                }
            canvas.drawRoundRect(
                strokeSize, strokeSize, fullSize.toFloat() - strokeSize,
                fullSize.toFloat() - strokeSize, cornerRadius, cornerRadius, paintForRect
            )
            canvas.drawBitmap(roundBitmap(qrCodeBitmap, cornerRadius - qrMargin), qrMargin, qrMargin, null)
            return frameBitmap
        }

        /**
         * Masks src to a square of its width. Only the bottom-right corner stays rounded, because
         * the two rects refill the top and left strips that drawRoundRect left curved. SRC_IN then
         * keeps src pixels only where the mask is opaque.
         */
        private fun roundBitmap(src: Bitmap, round: Float): Bitmap {
            val size = src.width.toFloat()
            val output = Bitmap.createBitmap(src.width, src.width, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint =
                Paint().apply {
                    this.color = context.getColor(ColorResources.qr_code_background)
                }
            canvas.drawRoundRect(0.0f, 0.0f, size, size, round, round, paint)
            canvas.drawRect(0.0f, 0.0f, size, round, paint)
            canvas.drawRect(0.0f, 0.0f, round, size, paint)
            val paint2 =
                Paint().apply {
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                }
            canvas.drawBitmap(src, 0.0f, 0.0f, paint2)
            return output
        }

        /**
         * Draws one finder mark: a ring whose outer edge touches the bitmap border, plus a filled
         * dot of radius fillRadius / 2. With size 77, stroke 11 and fillRadius 33, the ring radius
         * is 38 - 5 = 33 and the dot radius is 16.
         */
        private fun createCircleMark(size: Int, strokeWidth: Int, fillRadius: Int): Bitmap {
            val circleColor = context.getColor(ColorResources.qr_code_finder_pattern)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            val paint = Paint().apply {
                isAntiAlias = true
                color = circleColor
                style = Paint.Style.STROKE
                this.strokeWidth = strokeWidth.toFloat()
            }
            val radiusOffset = strokeWidth / 2
            val center = (size / 2).toFloat()
            canvas.drawCircle(center, center, center - radiusOffset, paint)
            paint.style = Paint.Style.FILL
            canvas.drawCircle(center, center, (fillRadius / 2).toFloat(), paint)
            return bitmap
        }

        /**
         * Draws each set module as a dot, using integer division throughout. A 495 px bitmap over
         * 45 modules gives moduleSize 11, offset 0, dotRadius 5 and a drawn radius of 4, which
         * leaves gaps between the dots. ByteMatrix.get takes x before y, so col is passed first.
         */
        private fun drawQrModules(canvas: Canvas, matrix: ByteMatrix, bitmapSize: Int, matrixSize: Int) {
            val id = context.getColor(ColorResources.qr_code_dot)
            val paint = Paint().apply {
                isAntiAlias = true
                this.color = id
                style = Paint.Style.FILL
            }
            val moduleSize = bitmapSize / matrixSize
            val offset = (Math.max(matrixSize, bitmapSize) - moduleSize * matrixSize) / 2
            val dotRadius = moduleSize / 2
            val radius1 = dotRadius - (dotRadius / 4)
            for (row in 0 until matrixSize) {
                for (col in 0 until matrixSize) {
                    val centerX = col * moduleSize + offset + dotRadius
                    val centerY = row * moduleSize + offset + dotRadius
                    if (matrix.get(col, row).toInt() == 1) {
                        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius1.toFloat(), paint)
                    }
                }
            }
        }

        // Clears the three finder-pattern corners so they can be redrawn as circle marks
        private fun clearQuietZoneCell(row: Int, quiteZone: Int, matrixSize: Int, matrix: ByteMatrix, col: Int) {
            // Example with a 45-module matrix and a zone of 7. Rows and columns 0 to 6 form the
            // top-left block, rows 38 to 44 with columns 0 to 6 form the bottom-left block, and
            // rows 0 to 6 with columns 38 to 44 form the top-right block. The bottom-right corner
            // keeps its data.
            val quietZoneEnd = matrixSize - quiteZone
            val isInQuiteZone =
                (
                    (row < quiteZone && col < quiteZone) ||
                        (row >= quietZoneEnd && col < quiteZone) ||
                        (row < quiteZone && col >= quietZoneEnd))
            if (isInQuiteZone) {
                matrix[row, col] = 0
            }
        }

        private fun clearQuietZoneRow(matrixSize: Int, quiteZone: Int, matrix: ByteMatrix, row: Int) {
            // Clears this row's corner cells across all columns using a parallel stream.
            IntStream.range(0, matrixSize).parallel().forEach { col -> clearQuietZoneCell(row, quiteZone, matrixSize, matrix, col) }
        }

        /**
         * Encodes the text at error-correction level L first. A result above version 28 is
         * rejected, and one below version 7 is encoded again at level M for more error correction.
         * After that it clears the three corner blocks, draws the dot modules, stamps circle marks
         * into those corners and adds the border.
         */
        fun createQrCode(quickSetupText: String): Bitmap? {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            var qrCode = Encoder.encode(
                quickSetupText,
                ErrorCorrectionLevel.L,
                hints
            )
            if (qrCode.version.versionNumber > 28) {
                throw WriterException("Data is to big")
            }
            if (qrCode.version.versionNumber < 7) {
                qrCode = Encoder.encode(
                    quickSetupText,
                    ErrorCorrectionLevel.M,
                    hints
                )
            }
            LogUtils.logInfo(logTag, "QR code Version: " + qrCode.version.versionNumber)
            val matrix = qrCode.matrix
            val matrixSize = matrix.width
            try {
                IntStream.range(0, matrixSize).parallel().forEach { row ->
                    clearQuietZoneRow(matrixSize, 7, matrix, row)
                }

                val screenWidth = context.resources.getDimensionPixelSize(DimenIds.qr_code_size)
                // Uses integer scale. qr_code_size 500 over 45 modules gives scale 11 and
                // pixelSize 495. A matrix wider than the dimension gives scale 0, and createBitmap
                // with size 0 throws IllegalArgumentException, which is caught below.
                val scale = screenWidth / matrixSize
                val pixelSize = matrixSize * scale

                LogUtils.logInfo(logTag, "createQrCode matrixSize : $matrixSize pixelSize : $pixelSize scale : $scale")

                // Each corner mark covers 7 modules. At scale 11 that is 77 px, placed at (0,0),
                // at (0,418) for the bottom-left and at (418,0) for the top-right.
                val quiteZone = scale * 7
                val qrCodeBitmap = Bitmap.createBitmap(pixelSize, pixelSize, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(qrCodeBitmap)

                drawQrModules(canvas, matrix, pixelSize, matrixSize)

                // The ring stroke is one module wide and the dot diameter three modules, inside
                // the 7-module mark.
                val circlePattern = createCircleMark(quiteZone, scale * 1, scale * 3)

                canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                canvas.drawBitmap(circlePattern, 0f, 0f, null)
                val xAxis = (pixelSize - quiteZone).toFloat()
                canvas.drawBitmap(circlePattern, 0f, xAxis, null)
                canvas.drawBitmap(circlePattern, xAxis, 0f, null)

                return addBorder(qrCodeBitmap)
            } catch (e: WriterException) {
                LogUtils.logError(logTag, "createQrCode() failed with $e")
            } catch (e: IllegalArgumentException) {
                LogUtils.logError(logTag, "createQrCode() failed with $e")
            }
            return null
        }

        /**
         * Restarts the 5-second timer for the next page and lights the indicator dot for index 0,
         * 1 or 2.
         */
        private fun updatePageIndicator(index: Int) {
            handler?.removeCallbacksAndMessages(null)
            if (resumed) {
                handler?.postDelayed({
                    advancePage(index)
                }, 5000L)
            }
            binding.imageOne.isEnabled = index == 0
            binding.imageTwo.isEnabled = index == 1
            binding.imageThree.isEnabled = index == 2
        }

        /**
         * Wraps after the third page, so index 2 moves to page 0.
         */
        private fun advancePage(index: Int) {
            if (binding.pager != null && resumed) {
                val nextIndex = index + 1
                binding.pager.currentItem = if (nextIndex > 2) 0 else nextIndex
            }
        }

        /**
         * A negative currentItem is treated as page 0.
         */
        private fun showCurrentPageIndicator() {
            var currentIndex = binding.pager.currentItem
            if (currentIndex < 0) {
                currentIndex = 0
            }
            updatePageIndicator(currentIndex)
        }

        /**
         * Shows the three-page help pager and starts its cycle. Any earlier handler is cleared and
         * replaced, and the old page listener is removed. After 100 ms the indicator for the
         * current page is set, which schedules the first advance. Handler() binds to the Looper of
         * the calling thread.
         */
        fun setupPager(): ViewBuilder {
            binding.headerLayout.visibility = View.VISIBLE
            binding.pager.visibility = View.VISIBLE
            binding.linearContainer.visibility = View.VISIBLE

            if (DisplayMetricsUtils.isLargeFontScale(context)) {
                val params: ViewGroup.LayoutParams = binding.headerLayout.layoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.headerLayout.layoutParams = params
            }

            handler?.removeCallbacksAndMessages(null)
            handler = Handler()
            binding.pager.adapter = OdaConnectHelpAdapter(getActivityContext(), context) {
                launchOdaOldSuw()
            }

            pageChangeListener?.let { binding.pager.removeOnPageChangeListener(it) }
            val listener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Returns early when the selected page's indicator is already lit, so only a real
                // page change replays the Lottie animation and restarts the timer. The animation
                // view is taken from child 1, or from the last child when page 2 is selected.
                override fun onPageSelected(position: Int) {
                    if ((binding.imageOne.isEnabled || position != 0) &&
                        (binding.imageTwo.isEnabled || position != 1) &&
                        (binding.imageThree.isEnabled || position != 2)
                    ) return

                    var childIndex = 1
                    if (position == 2) {
                        childIndex = binding.pager.childCount - 1
                    }
                    val currentView: View? = binding.pager[childIndex]

                    if (currentView != null) {
                        val animationView: LottieAnimationView = currentView.findViewById(ViewIds.help_animation_view)!!
                        animationView.animation?.cancel()
                        animationView.clearAnimation()
                        animationView.playAnimation()
                    }

                    updatePageIndicator(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }
            pageChangeListener = listener
            binding.pager.addOnPageChangeListener(listener)

            handler?.postDelayed({ showCurrentPageIndicator() }, 100L)
            return this
        }
    }

    /**
     * Gives SIM list rows side and bottom margins from dimension resources, with no top offset,
     * and skips some rows entirely.
     */
    inner class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val childPosition = parent.getChildAdapterPosition(view)

            if (childPosition == 0) return

            // No offset around the rows that follow the physical SIM entries
            if ((childPosition == pSimCount + 1 || childPosition == pSimCount + 2) && pSimCount > 0) return

            // Example: pSimCount 2 leaves positions 0, 3 and 4 without offsets, while every other
            // row gets the horizontal margin on both sides and the bottom margin. With no physical
            // SIMs, every row after 0 gets margins.
            val res = view.context.resources
            val bottom = res.getDimensionPixelOffset(DimenIds.sim_list_item_bottom_margin)
            val leftRight = res.getDimensionPixelOffset(DimenIds.sim_list_item_horizontal_margin)
            outRect.set(leftRight, 0, leftRight, bottom)
        }
    }
}
