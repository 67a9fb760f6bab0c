/*
 * Runs the old, sending phone's side of a device-to-device SIM transfer, talking to the new phone
 * over a BLE L2CAP channel. onCreate reads the peer's BLE address, PSM, last four digits and a
 * lock-screen flag from the intent and binds the BLE scan service. It then either asks the user to
 * start or connects at once through BleClientManager and OdaServiceManager, which call back into
 * this class through its PacketHandler, OdaEventCallback and TransferViewCallback methods.
 * Progress lives in the shared OdaTransferState state machine: the view model's refreshState live
 * data reports changes, bindView turns UI-category states into one dialog each, and outgoing steps
 * go to the peer as packets through handlePacket. Each dialog is kept in its own field, so
 * duplicates are skipped and setPaused can dismiss them, and finishStatic releases the screen lock
 * and the ODA service before finishing.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.PendingIntent
import android.bluetooth.le.ScanResult
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.telephony.PhoneNumberUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleClientManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleL2capClient
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.model.OdaD2dTransferModel
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDialogInfo
import com.samsung.android.app.telephonyui.belralia.ui.receiver.AuthRejectReceiver
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardManagerDialog
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons
import com.samsung.oda.lib.message.data.DownloadInfo
import com.samsung.oda.lib.message.data.OdaCountryData
import com.samsung.oda.lib.message.data.OdaOperatorInfo

import com.samsung.android.app.telephonyui.R

import app.solrarex.BelraLiaApi

import callback.OdaEventCallback

import app.context.AppContext

import app.oda.event2.OdaPrefUtil
import app.oda.event2.OdaServiceManager
import app.oda.event2.OldDeviceTransferredSimManager
import app.oda.event2.TransferTimer
import app.oda.event2.TransferredSimDisabler

import app.log.LogUtils

import app.task.BackgroundExecutor

import app.util2.PackageUtil
import util.ScreenAwakeHelper

import app.simcard2.SlotSubIdPair

import app.analytics.SamsungAnalyticsLog

import app.sim.SimPreferenceUtils

import app.sim.transfer2.ProfileDbManager

import app.sim.dialog.DialogFactory as AlertDialogFactory

import app.sim2.D2dTransferState as OdaTransferState

import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.carrier2.ConnectionFeature as NetworkUtil
import app.carrier2.TuiUtilFeature

import app.ble.BleFormatHelperBase
import app.ble.SimTransferPacket as BleL2capPacket
import app.ble.BleMcfManager
import app.ble.EsimTransferBleScanHelper
import app.ble.PacketHandler

import app.sim4.ApkUpdateUtils
import app.sim4.SimContactUtils
import app.sim4.SimMessageUtils

import app.telephony.TelephonyUtils

import esim.transfer.control.OdaD2dTransferClientCallback as ConnectionCallback
import esim.transfer.control.TransferViewCallback

import java.util.Locale
import sem.semSetPendingIntentAfterUnlock

class OdaD2dTransferActivity : AppCompatActivity(), PacketHandler, OdaEventCallback,
    TransferViewCallback {

    /**
     * JvmField makes these plain static fields readable from Java. isActivityAlive is true from
     * onCreate until onDestroy. isDisplayedOnLockScreen mirrors the lock-screen extra of the
     * latest launch. bleScanListener holds the BLE service listener between onCreate and
     * onDestroy, where it is unbound and then set to null.
     */
    companion object {
        @JvmField
        var isActivityAlive = false

        @JvmField
        var isDisplayedOnLockScreen: Boolean = false

        @JvmField
        var bleScanListener: BleMcfManager.BleStateListener? = null
    }

    /**
     * Records whether onPause released a held screen-awake lock, so onResume takes it back only in
     * that case and not after a result dialog has already released it.
     */
    private var wasBackgrounded = false

    /**
     * Message and contact counts for the transferred SIM, read on a background worker when the
     * transfer starts and checked by the finish dialog's button. While both stay at zero or below,
     * that button finishes the activity; otherwise it opens the dialog from
     * showNewPhoneLostDialog.
     */
    private var savedMessageCount: Int = 0
    private var savedContactCount: Int = 0

    lateinit var mViewModel: OdaD2dTransferModel
    /**
     * Peer data from the launching intent. psm starts at -1, but onCreate replaces it with the
     * extra, or 0 when the extra is missing. connectD2dTransfer opens the L2CAP channel only while
     * psm is not null.
     */
    private var bleAddress: String? = null
    private var lastFourDigits: String? = null
    private var psm: Int? = -1
    /**
     * Each dialog field keeps the last dialog of its kind. Show methods return early while it is
     * showing, isShowingDialogsFor reads it so bindView can skip a redraw, and setPaused dismisses
     * it.
     */
    private var pinVerifiedDialog: AlertDialog? = null
    private var transferProgressDialog: AlertDialog? = null
    private var wifiDisconnectionDialog: AlertDialog? = null
    private var bleConnectionDialog: AlertDialog? = null
    private var waitReconnectDialog: AlertDialog? = null
    private var transferIncompleteDialog: AlertDialog? = null
    private var connectionLostDialog: AlertDialog? = null
    private var transferConfirmDialog: AlertDialog? = null
    private var transferFinishDialog: AlertDialog? = null
    /**
     * Created only when the user confirms in showTransferConfirmDialog. Before that, every call
     * through getTransferredSimDisabler sees null and takes its fallback path.
     */
    private var transferredSimDisabler: TransferredSimDisabler? = null
    private var newPhoneLostDialog: AlertDialog? = null
    private var apkUpdateDialog: AlertDialog? = null
    private val logTag = "ODA.OdaD2dTransferActivity"
    /**
     * Read in onCreate and written into the relaunch intent built in showBleConnectionDialog, so
     * both places must use this same key.
     */
    private val lockScreenExtraKey = "com.samsung.android.app.telephonyui.extra.IS_DISPLAYED_TO_LOCK_SCREEN"
    /**
     * Acquired when the BLE connection dialog appears and again in onResume after a pause.
     * Released in onPause, in finishStatic and by the dialogs that end the flow.
     */
    private val screenAwakeHelper = ScreenAwakeHelper()
    /**
     * Bound to the BLE service through bleScanListener; takeResponse hands the same object to the
     * transfer code.
     */
    private val bleClient = EsimTransferBleScanHelper()

    /**
     * The state bindView last drew. It is compared with the next state so that an unchanged state
     * whose dialog is still visible is not drawn twice.
     */
    private var currentState = OdaTransferState.UNKNOWN

    /**
     * Shared by the first scan, the reconnect scan in refreshState and the retry scan in
     * onConnectFailed. A failed scan goes to onConnectFailed, which does nothing unless a transfer
     * is marked active.
     */
    private var scanCallback = object : BleMcfManager.ScanListener {
        override fun onScanFailed(errorCode: Int) {
            LogUtils.logInfo(logTag, "onScanFailed() Scan for reconnect has failed.")
            onConnectFailed()
        }

        override fun onScanResult(result: ScanResult) {
            LogUtils.logInfo(
                logTag,
                "onScanResult() bleAddress: ${LogUtils.maskMacAddress(result.device?.address)}"
            )
            // An advertisement whose launcher value is 127, logged as LAUNCHED_CANCELED, ends this
            // activity; any other value is only logged.
            if (EsimTransferBleScanHelper.ScannedData(result).launcher.toInt() == 127) {
                LogUtils.logInfo(logTag, "onScanResult() LAUNCHED_CANCELED")
                finishStatic()
            }
        }
    }

    /**
     * {@inheritDoc }
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtils.logInfo(logTag, "onCreate() eSIM transfer advertising device has been detected.")
        // Marks the shared state machine as not running before anything else reads it.
        OdaTransferState.stateManager.setRunning(false)
        isActivityAlive = true
        // Only state 1, logged as Connected, does work: it starts a scan with the default timeout
        // and, for a lock-screen launch, activates OLD_INITIAL_SCANNING. State 0 is only logged,
        // and any other value is ignored.
        bleScanListener = BleMcfManager.BleStateListener { state ->
            when (state) {
                0 -> {
                    LogUtils.logInfo(logTag, "onBleServiceStateChanged() Disconnected")
                }
                1 -> {
                    LogUtils.logInfo(logTag, "onBleServiceStateChanged() Connected")
                    bleClient.startScanWithDefaultTimeout(scanCallback)

                    if (isDisplayedOnLockScreen) {
                        OdaTransferState.OLD_INITIAL_SCANNING.activate()
                    }
                }
            }
        }

        // Registers the state observers before the connect path below can change states. It also
        // sets the lateinit mViewModel, which bindView, startTransfer and the dialogs read later.
        setViewModel()

        bleAddress = intent?.getStringExtra("com.samsung.android.app.telephonyui.extra.BLE_ADDRESS")
        psm = intent?.getIntExtra("com.samsung.android.app.telephonyui.extra.BLE_PSM", 0)
        lastFourDigits = intent?.getStringExtra("com.samsung.android.app.telephonyui.extra.BLE_ADVERTISER_LAST_FOUR_DIGIT")
        // Comparing with true turns a missing intent into false.
        isDisplayedOnLockScreen = intent?.getBooleanExtra(lockScreenExtraKey, false) == true
        LogUtils.logInfo(
            logTag,
            "onCreate() detected device: mBleAddress= ${LogUtils.maskMacAddress(bleAddress)}, mPsm= $psm, mLastFourDigitOfNewDevice= $lastFourDigits"
        )

        // A lock-screen launch connects at once, but on user builds only when checkApkUpdates
        // finds no update. An ordinary launch binds the scan service and moves to the BLE
        // connection dialog only when OLD_INITIAL_SCANNING is active; otherwise it starts nothing.
        if (isDisplayedOnLockScreen) {
            if (Build.TYPE == "user") {
                if (!checkApkUpdates()) {
                    connectD2dTransfer()
                }
            } else {
                connectD2dTransfer()
            }
        } else {
            if (OdaTransferState.OLD_INITIAL_SCANNING.isActive()) {
                LogUtils.logInfo(logTag, "onCreate() Start scanning")
                initBleScan()
                OdaTransferState.OLD_SHOW_BLE_CONNECTION_DIALOG.activate()
            }
        }
    }

    /**
     * {@inheritDoc }
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Keeps a touch outside the window from finishing the activity. onCreateView runs for each
        // inflated view, so this setter runs again each time with the same value.
        setFinishOnTouchOutside(false)
        return super.onCreateView(name, context, attrs)
    }

    /**
     * {@inheritDoc }
     */
    override fun onDestroy() {
        LogUtils.logInfo(
            logTag,
            "onDestroy() isFinishing: $isFinishing, isChangingConfigurations: $isChangingConfigurations"
        )
        // Only a real finish clears the shared states and stops the BLE client. A destroy for any
        // other reason, such as a configuration change, only dismisses the visible dialog.
        if (isFinishing) {
            OdaTransferState.stateManager.clear()
            BleClientManager.getInstance().stop()
        } else {
            setPaused(false)
        }
        // These lines run in both cases: the state machine is always marked inactive, and the
        // listener is unbound before it is set to null.
        isActivityAlive = false
        OdaTransferState.stateManager.setActive(false)
        bleClient.unbindBleService(bleScanListener)
        bleScanListener = null

        super.onDestroy()
    }

    /**
     * {@inheritDoc }
     */
    override fun onPause() {
        super.onPause()

        // setPaused(true) closes at most one dialog and keeps the transfer confirm dialog open
        // unless a call is active.
        LogUtils.logInfo(logTag, "onPause: " + OdaTransferState.stateManager.getNext())
        setPaused(true)

        // The lock is released while in the background and flagged so onResume can take it back.
        if (screenAwakeHelper.isHeld()) {
            wasBackgrounded = true
            screenAwakeHelper.release()
        } else {
            wasBackgrounded = false
        }

        val keyManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // && binds tighter than ||. The activity therefore finishes when the BLE connection dialog
        // state is active with the keyguard unlocked, or whenever OLD_RESPONDED_ESIM_CONFIGURATION
        // is active, whatever the keyguard state.
        if (!keyManager.isKeyguardLocked && OdaTransferState.OLD_SHOW_BLE_CONNECTION_DIALOG.isActive() || OdaTransferState.OLD_RESPONDED_ESIM_CONFIGURATION.isActive()) {
            LogUtils.logInfo(logTag, "onPause() destroy popup in case popup cannot be restored.")
            finishStatic()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logInfo(logTag, "onResume")
        // Reacquires only a lock that onPause released.
        if (wasBackgrounded) {
            screenAwakeHelper.acquire(AppContext.get(), "OdaD2dTransferActivity")
        }
    }

    override fun moveToTop() {
        LogUtils.logInfo(logTag, "moveToTop()")
        // Brings the existing instance forward with FLAG_ACTIVITY_REORDER_TO_FRONT, unless it is
        // already the top activity or a call is active. Assigning intent replaces this activity's
        // own intent, so later reads of its extras see this empty one.
        if (!isTopActivity() && !TuiUtilFeature.isCallActive(this)) {
            intent = Intent()
            intent.setClass(this, OdaD2dTransferActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
    }

    override fun onAddressSelected(profileAddress: String?) {
        // Not used
    }

    override fun onCountryListReceived(odaCountryDataList: List<OdaCountryData>?) {
        // Not used
    }

    override fun onOperatorListReceived(
        operatorInfoItemList: List<OdaOperatorInfo>?,
        countryCode: String?,
        needCheckServiceProviderCount: Boolean
    ) {
        // Not used
    }

    override fun onDownloadInfo(downloadInfo: DownloadInfo?) {
        // Not used
    }

    /* ------------------------ */
    /* View Model.              */
    /* ------------------------ */

    /**
     * Creates the view model and observes its live data.
     */
    private fun setViewModel() {
        // The provider ties the model to this activity, so a recreated instance reuses it after a
        // configuration change.
        mViewModel = ViewModelProvider(this).get(OdaD2dTransferModel::class.java)

        // updateEsimConfigurationComplete checks for itself whether the ODA work has finished, so
        // every emission is passed on.
        mViewModel.odaCompleteLiveData.observe(this) {
            updateEsimConfigurationComplete()
        }

        // Only UI-category states are drawn; states of other categories get no dialog here.
        mViewModel.refreshState().observe(this) {
            LogUtils.logInfo(
                logTag,
                "setViewModel() OdaD2dTransferState change detected("
                    + OdaTransferState.stateManager.getCurrent() + ")"
            )

            if (OdaTransferState.stateManager.getCurrent().category == OdaTransferState.Category.UI) {
                bindView()
            }
        }

        // When the network is back, each Wi-Fi-disconnected state resumes the step it blocked, the
        // same steps setSkipPinVerify takes when connected. Before PIN, it sends the PIN screen
        // request and shows PIN input. After PIN, it marks the PIN verified and starts the
        // transfer. Before confirm, it returns to the confirm dialog.
        mViewModel.getNetworkStateLive().observe(this) { state ->
            if (state == OdaD2dTransferModel.NetworkState.AVAILABLE) {
                val curState = OdaTransferState.stateManager.getCurrent()
                if (curState == OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_PIN) {
                    handlePacket(
                        BleL2capPacket(
                            OdaTransferState.OLD_REQUESTING_PIN_SCREEN.code,
                            "SAK test success".toByteArray()
                        )
                    )

                    OdaTransferState.OLD_INPUT_PIN_CODE.activate()
                } else if (curState == OdaTransferState.OLD_WIFI_DISCONNECTED_AFTER_PIN_V2) {
                    OdaTransferState.OLD_PIN_VERIFIED.activate()
                    startTransfer()
                } else if (curState == OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM) {
                    OdaTransferState.OLD_SHOW_TRANSFER_CONFIRM_DIALOG.activate()
                }
            }
        }

        // Lets the model follow this activity's lifecycle events.
        lifecycle.addObserver(mViewModel)
    }

    /* ------------------------ */
    /* Functions.               */
    /* ------------------------ */

    /**
     * Show confirm dialog for updates application
     */
    private fun checkApkUpdates(): Boolean {
        // Returns true whenever an update is available, which tells callers to skip connecting. OK
        // starts the update and Cancel finishes. A later call while the dialog field is set does
        // not show the dialog again; it dismisses it if it is showing.
        if (ApkUpdateUtils.isUpdatesAvailable(contentResolver)) {
            if (apkUpdateDialog == null) {
                apkUpdateDialog =
                    SimCardManagerDialog.showApkUpdateDialog(this@OdaD2dTransferActivity,
                                                             { okPressed: Boolean ->
                                                                 if (okPressed) {
                                                                     LogUtils.logInfo(
                                                                         logTag,
                                                                         "checkApkUpdates() Update clicked"
                                                                     )
                                                                     ApkUpdateUtils.startUpdate(
                                                                         this@OdaD2dTransferActivity,
                                                                         this@OdaD2dTransferActivity.contentResolver
                                                                     )
                                                                 }
                                                             },
                                                             { cancelPressed: Boolean ->
                                                                 if (cancelPressed) {
                                                                     LogUtils.logInfo(
                                                                         logTag,
                                                                         "checkApkUpdates() Cancel clicked"
                                                                     )
                                                                     finish()
                                                                 }
                                                             })
            } else {
                apkUpdateDialog?.apply {
                    if (isShowing) {
                        LogUtils.logInfo(
                            logTag,
                            "checkApkUpdates() apkUpdateDialog already showing"
                        )
                        dismiss()
                    }
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * to start the BLE connection.
     */
    private fun connectD2dTransfer() {
        LogUtils.logInfo(
            logTag,
            "connectD2dTransfer() connect to device : mBleAddress= ${LogUtils.maskMacAddress(bleAddress)}, mPsm= $psm, mLastFourDigitOfNewDevice= $lastFourDigits"
        )
        // createInstance sets up the L2CAP callbacks and the scan binding before the ODA service
        // manager is initialised and given this activity as its BLE peer.
        createInstance()
        OdaServiceManager.getInstance().init(this)
        OdaServiceManager.getInstance().notifier.setBlePeer(this)
        // The handler may still be null here, in which case this activity is not registered as its
        // view.
        if (null != OdaServiceManager.getInstance().handler) {
            LogUtils.logInfo(logTag, "connectD2dTransfer - odaEventHandler, set activity result handler")
            OdaServiceManager.getInstance().handler.setOdaView(this)
        }

        // Only an ordinary launch opens the L2CAP channel and arms the connection timer. A
        // lock-screen launch gets just the scan binding from createInstance, whose Connected
        // callback starts the scan.
        if (!isDisplayedOnLockScreen) {
            psm?.apply {
                BleClientManager.getInstance().l2capClient.connect(bleAddress, this)
            }

            // If this timer runs out, the activity finishes. The failed-connect callback in
            // initBleL2capClient cancels it before showing its own dialog.
            BleClientManager.getInstance().connectionTimer.start(object :
                                                                     TransferTimer.TimeOutListener {
                override fun onTimeOut() {
                    LogUtils.logInfo(logTag, "connect timer is expired.")
                    finishStatic()
                }
            },
                                                                 15L)
        }
    }

    /**
     * set L2cap client, set listener
     */
    private fun createInstance() {
        LogUtils.logInfo(logTag, "createInstance()")
        initBleL2capClient()
        initBleScan()
    }

    private fun initBleL2capClient() {
        val callback = object : BleL2capClient.ConnectListener {
            // Only a failed connection is handled here. The timer is stopped so it cannot finish
            // the activity under the dialog, then the lost-connection dialog is shown.
            override fun onConnectResult(status: Boolean) {
                if (!status) {
                    LogUtils.logInfo(
                        logTag,
                        "initBleL2capClient() onConnected() Failed to connect. show disconnection popup"
                    )
                    BleClientManager.getInstance().connectionTimer.cancel()
                    showTransferConnectToYourNewPhoneLostDialog()
                }
            }
        }

        // The activity is passed twice to the client callback, and the connect result comes back
        // through the listener above.
        BleClientManager.getInstance().initWithCallbacks(Handler(Looper.getMainLooper()),
                                                         ConnectionCallback(this, this),
                                                         callback)
    }

    /**
     * To invoke BLE service, have to set start BLE service
     */
    private fun initBleScan() {
        LogUtils.logInfo(logTag, "initBleScan()")
        // Unbinding first lets this run more than once without binding twice, as happens on an
        // ordinary launch when onCreate and then createInstance both call it.
        bleClient.unbindBleService(bleScanListener)

        // When the peer's last four digits are known, the service is bound with them; when they
        // are null or empty, it is bound without them.
        if (lastFourDigits.isNullOrEmpty()) {
            bleClient.bindBleService(bleScanListener)
        } else {
            bleClient.bindBleServiceWithLastFourDigit(bleScanListener, lastFourDigits)
        }
    }

    /**
     * Show transfer dialog, handle draw screen corresponding to the current state.
     * Handling logic for each statement should be implemented in a function called by this function.
     *
     */
    private fun bindView() {
        // Draws from the next state, while getStateCode at the end reads the current one.
        var nextState = OdaTransferState.stateManager.getNext()

        // A same-state call is skipped only while its dialog is still visible, so a dialog closed
        // by setPaused is drawn again.
        if (currentState == nextState && isShowingDialogsFor(nextState)) {
            LogUtils.logInfo(logTag, "bindView, curState is same with preState :"  + " state = $nextState")
            return
        }

        // Closes the dialog shown for the previous state before drawing the new one.
        setPaused(false)
        currentState = nextState
        LogUtils.logInfo(logTag, "bindView, curState = $nextState")

        when (nextState) {
            OdaTransferState.OLD_SHOW_BLE_CONNECTION_DIALOG -> {
                showBleConnectionDialog()
            }
            // PIN entry is a separate activity, and its result arrives in
            // verificationCodeLauncher.
            OdaTransferState.OLD_INPUT_PIN_CODE -> {
                showVerificationCodeDialog(baseContext)
            }
            OdaTransferState.OLD_PIN_VERIFIED -> {
                // A return inside apply leaves bindView itself, so the analytics log at the end is
                // skipped. The other branches guard the same way.
                pinVerifiedDialog?.apply {
                    if (isShowing) {
                        return
                    }
                }

                // keyListener swallows Back, so this dialog stays until the state changes.
                AlertDialogFactory(this).createInfoDialog(
                    getString(R.string.d2d_continue_on_new_device), null, AlertDialogFactory.ICON_SUCCESS
                ).apply {
                    setOnKeyListener(keyListener)
                    show()
                    pinVerifiedDialog = this
                }
            }
            OdaTransferState.OLD_SHOW_TRANSFER_CONFIRM_DIALOG -> {
                showTransferConfirmDialog()
            }
            OdaTransferState.STARTED_TRANSFER -> {
                transferProgressDialog?.apply {
                    if (isShowing) {
                        return
                    }
                }

                // SIM counts are read only when the old SIM is marked enabled. The subscription id
                // comes from its slot, falling back to -1, and the counts land in fields the
                // finish dialog reads.
                if (mViewModel.oldDialogInfo != null && mViewModel.oldDialogInfo?.mIsEnabled == true) {
                    val subId = (mViewModel.oldDialogInfo)?.let {
                        TelephonyUtils.getSubId(it.mSlotId)
                    } ?: -1
                    startContactSync(subId)
                    startMessageSync(subId)
                }

                AlertDialogFactory(this).createInfoDialog(
                    getString(R.string.d2d_transferring_sim), null, -0x1
                ).apply {
                    setOnKeyListener(keyListener)
                    show()
                    transferProgressDialog = this
                }
            }
            OdaTransferState.OLD_WAIT_FOR_RECONNECT_BEFORE_TRANSFER_DATA -> {
                waitReconnectDialog?.apply {
                    if (isShowing) {
                        return
                    }
                }

                // Unlike the progress dialogs, this one has no key listener, so Back behaves as
                // usual.
                AlertDialogFactory(this).createInfoDialog(
                    getString(R.string.d2d_bring_new_device_title), getString(R.string.waiting_reconnect_description),
                    -0x1
                ).apply {
                    show()
                    waitReconnectDialog = this
                }
            }
            OdaTransferState.OLD_RECONNECTED_BEFORE_TRANSFER_DATA -> {
                transferProgressDialog?.apply {
                    if (isShowing) {
                        return
                    }
                }

                // Once the peer reconnects, the wait dialog is replaced by the progress dialog.
                waitReconnectDialog?.dismiss()

                AlertDialogFactory(this).createInfoDialog(
                    getString(R.string.d2d_transferring_sim), null, R.drawable.ic_transferring
                ).apply {
                    setOnKeyListener(keyListener)
                    show()
                    transferProgressDialog = this
                }
            }
            OdaTransferState.OLD_TRANSFER_INCOMPLETE -> {
                transferIncompleteDialog?.apply {
                    if (isShowing) {
                        return
                    }
                }

                waitReconnectDialog?.dismiss()

                // The dialog title needs the peer's device name from oldDialogInfo, so without
                // that info the activity just finishes.
                if (mViewModel.oldDialogInfo == null) {
                    LogUtils.logInfo(
                        logTag,
                        "OLD_TRANSFER_INCOMPLETE, It seems delayed download finished (mDialogInfo is null)"
                    )
                    finishStatic()
                    return
                }

                AlertDialogFactory(this).createInfoDialogWithNeutral(
                    getString(R.string.transfer_incomplete,
                              mViewModel.oldDialogInfo?.mDeviceName),
                    getString(R.string.transfer_incomplete_msg),
                    R.drawable.ic_sap_fail,
                    R.string.okay,
                ) { _: DialogInterface?, _: Int ->
                    SamsungAnalyticsLog.logEvent(getStateCode(), "8478")
                    LogUtils.logInfo(
                        logTag,
                        "OLD_TRANSFER_INCOMPLETE, disable transferred eSIM or restore transferred pSIM"
                    )

                    // When the operator supports a reject code, the auth reject receiver is
                    // enabled and the activity finishes. Otherwise the transfer is recorded as
                    // complete and the SIM is disabled or restored first.
                    if (isOmcSupported()) {
                        enableAuthRejectReceiver()
                        finishStatic()
                    } else {
                        OldDeviceTransferredSimManager.completeD2dTransfer(getTransferredSimDisabler()?.getIccId())
                        // Each ?. yields null when the disabler is missing or a step returns null,
                        // and then the Elvis finishes at once. Otherwise only the onComplete or
                        // onError callback finishes, once the SIM operation ends.
                        getTransferredSimDisabler()?.disableEsimOrRestorePsim()?.onComplete {
                            finishStatic()
                        }?.onError {
                            finishStatic()
                        } ?: finishStatic()
                    }
                }.apply {
                    // Showing this result dialog ends the wait, so the screen lock is released.
                    show()
                    screenAwakeHelper.release()
                    transferIncompleteDialog = this
                }
            }
            OdaTransferState.OLD_TRANSFER_CONNECTION_LOST -> {
                // The SIM is returned to its earlier state before the lost dialog appears, with
                // the same Elvis fallback when there is no disabler.
                getTransferredSimDisabler()?.restoreToPreviousState()?.onComplete {
                    showTransferConnectLostDialog()
                }?.onError {
                    showTransferConnectLostDialog()
                } ?: showTransferConnectLostDialog()
            }
            OdaTransferState.OLD_TRANSFER_FINISH -> {
                showTransferFinishDialog()
            }
            OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM, OdaTransferState.OLD_WIFI_DISCONNECTED_AFTER_PIN_V2, OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_PIN -> {
                showWifiDisconnectionDialog()
            }
            else -> {
                // NOOP
            }
        }

        // Logs the screen code of the current state. States without a code give an empty string
        // and are not logged.
        getStateCode().apply {
            if (this.isNotEmpty()) {
                SamsungAnalyticsLog.logViewFlow(this)
            }
        }
    }

    /**
     * Records the transfer as complete, disables or restores the SIM, then moves to the finish
     * state through showProgress, whether that step succeeds, fails or cannot run.
     */
    override fun onRetry() {
        OldDeviceTransferredSimManager.completeD2dTransfer(
            getTransferredSimDisabler()?.getIccId()
        )

        getTransferredSimDisabler()?.disableEsimOrRestorePsim()?.onComplete {
            showProgress()
        }?.onError {
            showProgress()
        } ?: showProgress()
    }

    /**
     * Restores the SIM, then sends the SIM info again, falling back to sending at once when there
     * is no disabler.
     */
    override fun resetState() {
        getTransferredSimDisabler()?.restoreToPreviousState()?.onComplete {
            sendOldResponseSimInfo()
        }?.onError {
            sendOldResponseSimInfo()
        } ?: sendOldResponseSimInfo()
    }

    override fun dismissView() {
        LogUtils.logInfo(logTag, "finishActivity()")
        // Takes the same exit as the dialog buttons.
        finishStatic()
    }

    /**
     * Releases the transfer resources and finishes the activity.
     */
    override fun finishStatic() {
        // setPaused(false) also closes the dialog on screen before the activity finishes.
        LogUtils.logInfo(logTag, "removeInstance()")

        screenAwakeHelper.release()
        setPaused(false)
        OdaServiceManager.getInstance().release()
        finish()
    }

    /**
     * Restores the transferred SIM, then cancels the transfer.
     */
    override fun cancelStatic() {
        // Each outcome, and a missing disabler, ends in updateTransferCancelState.
        getTransferredSimDisabler()?.restoreToPreviousState()?.onComplete {
            updateTransferCancelState()
        }?.onError {
            updateTransferCancelState()
        } ?: updateTransferCancelState()
    }

    override fun finishTransfer() {
        dismissTransferDialogs()
    }

    private fun dismissTransferDialogs() {
        // Closes only one of the two: the confirm dialog if it is showing, otherwise the progress
        // dialog.
        if (transferConfirmDialog?.isShowing == true) {
            transferConfirmDialog?.dismiss()
        } else if (transferProgressDialog?.isShowing == true) {
            transferProgressDialog?.dismiss()
        }
    }

    override fun refreshState() {
        // Marks a transfer as active; onConnectFailed does nothing without this flag.
        OdaTransferState.stateManager.setActive(true)

        // Arms the reconnect timer and a scan for the peer. When the timer runs out, the scan
        // stops and onConnectFailed checks whether the timer is idle to choose between retrying
        // and giving up.
        BleClientManager.getInstance().pendingQueue.start(object : TransferTimer.TimeOutListener {
            override fun onTimeOut() {
                LogUtils.logInfo(logTag, "Reconnect Timer is expired")
                bleClient.stopScan()
                onConnectFailed()
            }
        },
                                                          30L)

        val timeOut = 30000
        bleClient.startScan(timeOut, scanCallback)
    }

    override fun showOldDialog(dialogInfo: D2dOldDialogInfo?) {
        // Only stores the info; the dialogs that bindView builds later read it.
        mViewModel.oldDialogInfo = dialogInfo
    }

    override fun parseDialogInfo(dialogInfo: String): D2dOldDialogInfo? {
        // Malformed JSON is logged and gives null, the same value callers get when no info is set.
        return try {
            val type = object : TypeToken<D2dOldDialogInfo>() {}.type
            Gson().fromJson<D2dOldDialogInfo>(dialogInfo, type)
        } catch (e: JsonParseException) {
            LogUtils.logError(logTag, "JsonParseException $e")
            null
        }
    }

    override fun setTargetOmcInfo(targetOmcInfo: String) {
        // Both OMC setters store the value and then start the ODA thread with true. Its completion
        // is handled by updateEsimConfigurationComplete through odaCompleteLiveData.
        OdaPrefUtil.getInstance(baseContext).putTargetEsimOmcInfo(targetOmcInfo)
        mViewModel.startOdaThread(true)
    }

    override fun setOmcInfo(omcInfo: String) {
        OdaPrefUtil.getInstance(baseContext).putEsimOmcInfo(omcInfo)
        mViewModel.startOdaThread(true)
    }

    override fun sendOldResponseSimInfo() {
        // Collect target sim information and binding oda service
        val targetSimList = ArrayList<SlotSubIdPair>()
        LogUtils.logInfo(logTag, "sendOldResponseSimInfo")
        // newSubId is true only when the handler has a non-empty target device id.
        val newDeviceId = OdaServiceManager.getInstance().handler.targetDeviceId
        var newSubId = false

        newDeviceId?.let {
            newSubId = it.isNotEmpty()
        }

        // collectSimInfos returns the SIM list to send and also adds entries to targetSimList,
        // whose size is tested next.
        OdaServiceManager.getInstance().handler.transferSimList = BleL2capPacket.collectSimInfos(
            baseContext, targetSimList, newSubId
        )

        // setting service binder
        if (targetSimList.size > 0 && newSubId) {
            // With targets and a device id, the handler gets the target list, and the service
            // binder arrives later through bindBinder. Otherwise the collected list goes to the
            // peer at once as OLD_RESPONDED_SIM_INFO.
            OdaServiceManager.getInstance().init(baseContext)
            OdaServiceManager.getInstance().handler.updateTargetSimList(targetSimList)
            OdaServiceManager.getInstance().bindService { binder -> bindBinder(binder) }
        } else {
            val gson = Gson()
            handlePacket(
                BleL2capPacket(
                    OdaTransferState.OLD_RESPONDED_SIM_INFO.code,
                    gson.toJson(
                        BleL2capPacket.SimDataPayload(
                            OdaServiceManager.getInstance().handler.transferSimList,
                            EsimUtilFeature.isTwoPsimAndEsimModel()
                        )
                    ).toByteArray()
                )
            )
        }
    }

    private fun bindBinder(binder: IBinder) {
        // Posts the binder to the handler as message 6079, so the handler takes it in its own
        // message loop.
        val msg = OdaServiceManager.getInstance().handler
            .obtainMessage(6079, binder)
        msg.sendToTarget()
    }

    override fun takeResponse(): BleFormatHelperBase {
        // The BLE scan helper doubles as the format helper returned to callers.
        return bleClient
    }

    override fun hideProgress() {
        // This dialog is kept in no field, so setPaused does not close it. Its only button
        // finishes the activity.
        val context = this@OdaD2dTransferActivity

        AlertDialogFactory(context).createInfoDialogWithNeutral(
            context.getString(R.string.disconnection_not_saved_title), context.getString(R.string.disconnection_not_saved_description), -0x1, R.string.ok
        ) { _: DialogInterface?, _: Int ->
            finishStatic()
        }.apply {
            show()
            screenAwakeHelper.release()
        }
    }

    override fun setPaused(isOnPause: Boolean) {
        // Despite the log text, this closes at most one dialog per call: the first one showing in
        // this order, progress, PIN verified, Wi-Fi, and then the second list.
        LogUtils.logInfo(logTag, "dismissDialogs() isOnPause: $isOnPause")

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        when {
            transferProgressDialog?.isShowing == true -> transferProgressDialog?.dismiss()
            pinVerifiedDialog?.isShowing == true -> pinVerifiedDialog?.dismiss()
            wifiDisconnectionDialog?.isShowing == true -> wifiDisconnectionDialog?.dismiss()
            else -> {
                // While the keyguard is locked, the BLE connection dialog stays up, since it is
                // shown over the lock screen. When unlocked, dismissing it returns before the
                // second list is checked.
                if (!keyguardManager.isKeyguardLocked) {
                    bleConnectionDialog?.apply {
                        if (isShowing) {
                            dismiss()
                            return
                        }
                    }
                }

                when {
                    waitReconnectDialog?.isShowing == true -> waitReconnectDialog?.dismiss()
                    transferFinishDialog?.isShowing == true -> transferFinishDialog?.dismiss()
                    newPhoneLostDialog?.isShowing == true -> newPhoneLostDialog?.dismiss()
                    transferConfirmDialog?.isShowing == true -> {
                        // On pause the confirm dialog is closed only during a call; any other
                        // setPaused call closes it.
                        if (isOnPause) {
                            if (TuiUtilFeature.isCallActive(this)) {
                                transferConfirmDialog?.dismiss()
                            }
                        } else {
                            transferConfirmDialog?.dismiss()
                        }
                    }
                    connectionLostDialog?.isShowing == true -> connectionLostDialog?.dismiss()
                }
            }
        }
    }

    override fun handlePacket(packet: BleL2capPacket): Boolean? {
        // Returns whatever the BLE client's send returns.
        return BleClientManager.getInstance().send(packet)
    }

    override fun getOmcInfo(): String {
        return OdaPrefUtil.getInstance(this).esimOmcInfo
    }

    override fun startOdaActivity(intent: Intent?, options: Bundle?, requestCode: Int) {
        // Not used
    }

    override fun getActivity(): Activity? {
        return null
    }

    override fun setStateValue(value: Int) {
        val newValue = OdaTransferState.UNKNOWN
        // UNKNOWN clears the visible dialog and resets the state. Transfer-selected moves to
        // STARTED_TRANSFER. A SIM info request resends the stored SIM list in the same payload as
        // sendOldResponseSimInfo. Other values are ignored.
        if (value == newValue.code) {
            setPaused(false)
            newValue.activate()
        } else if (value == OdaTransferState.OLD_INFORMED_TRANSFER_SELECTED.code) {
            OdaTransferState.STARTED_TRANSFER.activate()
        } else if (value == OdaTransferState.OLD_RESPONDED_SIM_INFO.code) {
            val gson = Gson()
            handlePacket(
                BleL2capPacket(
                    OdaTransferState.OLD_RESPONDED_SIM_INFO.code,
                    gson.toJson(
                        BleL2capPacket.SimDataPayload(
                            OdaServiceManager.getInstance().handler.transferSimList,
                            EsimUtilFeature.isTwoPsimAndEsimModel()
                        )
                    ).toByteArray()
                )
            )
        }
    }

    override fun getTransferredSimDisabler(): TransferredSimDisabler? {
        return transferredSimDisabler
    }

    override fun enableAuthRejectReceiver() {
        LogUtils.logInfo(logTag, "auth reject receiver is enabled because transfer reject code is supported")
        // For a physical SIM, its current enabled state is saved under the preference key before
        // the receiver component is turned on. With no disabler, nothing is saved.
        if (transferredSimDisabler?.isEmbedded() == false) {
            SimPreferenceUtils.putBooleanPreference(
                baseContext,
                "psim_onoff_to_restore_in_auth_reject_receiver",
                transferredSimDisabler?.isEnabled() == true
            )
        }
        PackageUtil.setComponentEnabled(this, true, AuthRejectReceiver::class.java.name)
    }

    override fun onStartOtherTransferFragment(key: BelraLiaKey?) {
        LogUtils.logInfo(logTag, "onStartOtherTransferFragment : BelraLiaKey = {$key}")
    }

    private fun startTransfer() {
        // With stored ODA config and the subscription flag set, only the compatibility check is
        // sent. Otherwise the config is parsed on the ODA thread with false, and
        // updateEsimConfigurationComplete carries on from there.
        if (OdaPrefUtil.getInstance(baseContext).odaConfigData != null && OdaServiceManager.getInstance().isD2dTransferSubscription) {
            LogUtils.logInfo(logTag, "startTransfer() compare oda config version to sync")
            sendCompatibilityMessage()
        } else {
            LogUtils.logInfo(logTag, "startTransfer() need to parse oda omc configuration json file")
            mViewModel.startOdaThread(false)
        }
    }

    /**
     * OLD Device is detected a failure of the transfer process to the new device.
     */
    fun onConnectFailed() {
        // Does nothing unless a transfer is marked active. While the reconnect timer still runs,
        // it restarts a short scan. Once the timer is idle, it sends message 5100 to the notifier,
        // marks the transfer inactive and moves to OLD_TRANSFER_INCOMPLETE.
        val isTransferring = OdaTransferState.stateManager.isActive()

        if (isTransferring) {
            if (!BleClientManager.getInstance().pendingQueue.isIdle()) {
                LogUtils.logInfo(logTag, "onConnectFailed() Reconnect retrying for synchronize with reconnect timer.")
                bleClient.stopScan()
                bleClient.startScan(5000, scanCallback)
            } else {
                LogUtils.logInfo(logTag, "onConnectFailed() Reconnect failed with time out.")
                OdaServiceManager.getInstance().notifier.obtainMessage(5100, 0, 0, null).sendToTarget()
                OdaTransferState.stateManager.setActive(false)
                OdaTransferState.OLD_TRANSFER_INCOMPLETE.activate()
            }
        }
    }

    fun getStateCode(): String {
        var stateCode = ""

        // Maps the current state to its analytics screen code. Every other state gives an empty
        // string, which bindView does not log.
        when (OdaTransferState.stateManager.getCurrent()) {
            OdaTransferState.OLD_TRANSFER_CONNECTION_LOST -> {
                stateCode = "747"
            }
            OdaTransferState.OLD_SHOW_BLE_CONNECTION_DIALOG -> {
                stateCode = "740"
            }
            OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM -> {
                stateCode = "751"
            }
            OdaTransferState.STARTED_TRANSFER, OdaTransferState.OLD_RECONNECTED_BEFORE_TRANSFER_DATA -> {
                stateCode = "744"
            }
            OdaTransferState.OLD_INPUT_PIN_CODE -> {
                stateCode = "741"
            }
            OdaTransferState.OLD_TRANSFER_INCOMPLETE -> {
                stateCode = "749"
            }
            OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_PIN, OdaTransferState.OLD_WIFI_DISCONNECTED_AFTER_PIN_V2 -> {
                stateCode = "746"
            }
            OdaTransferState.OLD_PIN_VERIFIED -> {
                stateCode = "742"
            }
            OdaTransferState.OLD_WAIT_FOR_RECONNECT_BEFORE_TRANSFER_DATA -> {
                stateCode = "748"
            }
            OdaTransferState.OLD_SHOW_TRANSFER_CONFIRM_DIALOG -> {
                stateCode = "743"
            }
            OdaTransferState.OLD_TRANSFER_FINISH -> {
                stateCode = "745"
            }
            else ->  {
                // NOOP
            }
        }

        return stateCode
    }

    override fun showProgress() {
        // Despite its name, this ends the flow with success. It activates OLD_TRANSFER_FINISH,
        // marks the transfer inactive, detaches this activity as BLE peer, releases the screen
        // lock and shows the finish dialog, whose own guard prevents a second copy.
        LogUtils.logInfo(logTag, "finishTransfer")
        OdaTransferState.OLD_TRANSFER_FINISH.activate()
        OdaTransferState.stateManager.setActive(false)
        OdaServiceManager.getInstance().notifier.setBlePeer(null)
        screenAwakeHelper.release()
        showTransferFinishDialog()
        SamsungAnalyticsLog.logViewFlow(getStateCode())
    }

    override fun clearDialog() {
        // Broadcasts the action for finishing the PIN verification screen, with no extras.
        val intent = Intent()
        intent.action = "com.samsung.android.app.telephonyui.action.ACTION_FINISH_PIN_VERIFICATON_ACTIVITY"
        sendBroadcast(intent)
    }

    override fun setSkipPinVerify(isNeedToSkipPinVerify: Boolean) {
        LogUtils.logInfo(logTag, "showPinVerifyOrWiFiSettings() isNeedToSkipPinVerify: $isNeedToSkipPinVerify")
        // The cases: no eSIM subscriptions sends OLD_RESPONDED_NO_SIM_TO_TRANSFER. With
        // subscriptions and no network, skip true gives OLD_WIFI_DISCONNECTED_AFTER_PIN_V2 and
        // false gives OLD_WIFI_DISCONNECTED_BEFORE_PIN. With a network, true verifies and starts
        // the transfer, and false requests the PIN screen and shows PIN input.
        val subscriptions = EsimUtilFeature.getEsimSubscriptions()
        if (subscriptions.isNullOrEmpty()) {
            LogUtils.logInfo(logTag, "showPinVerifyOrWiFiSettings() No SIM found on old device")
            handlePacket(
                BleL2capPacket(
                    OdaTransferState.OLD_RESPONDED_NO_SIM_TO_TRANSFER.code, "".toByteArray()
                )
            )
        } else {
            if (!TuiUtilFeature.isNetworkConnected(baseContext)) {
                if (isNeedToSkipPinVerify) {
                    OdaTransferState.OLD_WIFI_DISCONNECTED_AFTER_PIN_V2.activate()
                } else {
                    OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_PIN.activate()
                }
            } else {
                if (isNeedToSkipPinVerify) {
                    OdaTransferState.OLD_PIN_VERIFIED.activate()
                    startTransfer()
                } else {
                    handlePacket(
                        BleL2capPacket(
                            OdaTransferState.OLD_REQUESTING_PIN_SCREEN.code,
                            "SAK test success".toByteArray()
                        )
                    )
                    OdaTransferState.OLD_INPUT_PIN_CODE.activate()
                }
            }
        }
    }

    override fun isOmcSupported(): Boolean {
        // A missing handler, operator or feature list gives false.
        val featureList = OdaServiceManager.getInstance().handler?.mSelectedOperatorInfo?.featureList ?: return false
        // True once one feature is named NUMBER_TRANSFER_REJECT_CODE, in any letter case, with a
        // non-empty value. any stops at the first match, so later features are not logged.
        return featureList.any { operatorFeature ->
            LogUtils.logInfo(
                logTag,
                "hasTransferRejectCode : name = %s, value = %s",
                operatorFeature.name,
                operatorFeature.value
            )
            "NUMBER_TRANSFER_REJECT_CODE".equals(operatorFeature.name, ignoreCase = true) &&
                operatorFeature.value.isNotEmpty()
        }
    }

    override fun isTransferring(): Boolean {
        // False while no disabler exists.
        return getTransferredSimDisabler()?.isInProgress() == true
    }

    private fun startMessageSync(subId: Int) {
        // The count is read on the general worker, and the lambda returns null as its result. When
        // the message picker cannot be used, the count stays at zero.
        if (PackageUtil.canUseSamsungMessagePicker(this@OdaD2dTransferActivity)) {
            BackgroundExecutor.generalWorker.schedule {
                savedMessageCount = SimMessageUtils.getSimMessageCount(subId)
                null
            }
        }
    }

    private fun startContactSync(subId: Int) {
        // Same pattern as the message count: when the contacts package is not enabled, the contact
        // count stays at zero.
        if (PackageUtil.isPackageEnabled("com.samsung.android.app.contacts")) {
            BackgroundExecutor.generalWorker.schedule {
                savedContactCount = SimContactUtils.getSimContactCount(subId)
                null
            }
        }
    }

    private fun isTopActivity(): Boolean {
        // Looks only at the first running task and compares its top class name with this class's
        // full name, written as a literal string that must change if the class moves.
        val am = AppContext.get().getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        val rti = am.getRunningTasks(1)

        return if (rti != null && rti.size > 0 && rti[0] != null) {
            val topActivityData = rti[0]
            val className = topActivityData?.topActivity?.className

            if (className != null && "com.samsung.android.app.telephonyui.belralia.ui.esim.oda.OdaD2dTransferActivity" == className) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    private fun identity(defaultTitle: String): String  {
        return defaultTitle
    }

    private fun sendStateCode(value: Int) {
        // Sends only a state code, with an empty body.
        handlePacket(BleL2capPacket(value, "".toByteArray()))
    }

    private fun showBleConnectionDialog() {
        // Negative finishes. Positive acts only while OLD_SHOW_BLE_CONNECTION_DIALOG is active.
        // Cancelling the dialog also finishes.
        bleConnectionDialog?.apply {
            if (isShowing) {
                return
            }
        }

        val onClickListener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    SamsungAnalyticsLog.logEvent(getStateCode(), "8470")
                    dialog?.dismiss()
                    finishStatic()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    SamsungAnalyticsLog.logEvent(getStateCode(), "8471")
                    if (OdaTransferState.OLD_SHOW_BLE_CONNECTION_DIALOG.isActive()) {
                        val keyManager = getSystemService(
                            KEYGUARD_SERVICE
                        ) as KeyguardManager
                        // On a locked screen, the activity arranges a relaunch after unlock
                        // carrying only the last four digits and the lock-screen flag, then
                        // finishes now. The relaunch takes the lock-screen branch of onCreate.
                        if (keyManager.isKeyguardLocked) {
                            val intentSender = Intent(
                                applicationContext,
                                OdaD2dTransferActivity::class.java
                            )
                            LogUtils.logInfo(
                                logTag,
                                "onCreate() launched at lock screen. send pending intent "
                                    + "with mLastFourDigitOfNewDevice= $lastFourDigits"
                            )

                            // NEW_TASK with CLEAR_TASK starts the relaunch in a fresh task.
                            intentSender.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                            intentSender.putExtra(
                                "com.samsung.android.app.telephonyui.extra.BLE_ADVERTISER_LAST_FOUR_DIGIT",
                                lastFourDigits
                            )

                            // For lock Screen state
                            intentSender.putExtra(
                                lockScreenExtraKey,
                                true
                            )
                            intentSender.setPackage(applicationContext.packageName)
                            val pendingIntent
                                = PendingIntent.getActivity(applicationContext, 0, intentSender, PendingIntent.FLAG_IMMUTABLE)

                            val pendingIntentToRune = Intent().also {
                                it.putExtra("afterKeyguardGone", true)
                            }

                            keyManager.semSetPendingIntentAfterUnlock(pendingIntent, pendingIntentToRune)
                            dialog?.dismiss()
                            finishStatic()
                        } else {
                            // When unlocked, the same update check as in onCreate runs before
                            // connecting.
                            if (Build.TYPE == "user") {
                                if (!checkApkUpdates()) connectD2dTransfer()
                            } else {
                                connectD2dTransfer()
                            }
                        }
                    } else {
                        LogUtils.logInfo(
                            logTag,
                            "showConfirmDialog() OnClickListener() Current state is wrong. ignore this event."
                        )
                    }
                }
                else -> {
                    // NOOP
                }
            }
        }

        val newAlertDialog = AlertDialogFactory(this).createTitleDialog(
            identity(getString(R.string.d2d_init_confirm_title)),
            getString(
                if (EsimUtilFeature.isTwoPsimAndEsimModel()) R.string.d2d_init_confirm_msg_two_psim_and_esim
                else R.string.d2d_init_confirm_msg
            ),
            R.drawable.ic_esim_transfer,
            onClickListener,
            onClickListener
        )
        // So the dialog can be shown over the lock screen
        newAlertDialog.window?.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG)
        newAlertDialog.setOnCancelListener {
            LogUtils.logInfo(logTag, "Cancel clicked!")
            finishStatic()
        }
        newAlertDialog.show()
        bleConnectionDialog = newAlertDialog
        // The screen is kept on while the user decides.
        screenAwakeHelper.acquire(AppContext.get(), "OdaD2dTransferActivity")
    }

    private fun showNewPhoneLostDialog() {
        newPhoneLostDialog?.apply {
            if (isShowing) {
                return
            }
        }

        val onClickListener =
            DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                finishStatic()
            }

        // Built with the plain builder rather than the factory; its only button finishes the
        // activity.
        newPhoneLostDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.disconnection_from_the_new_device_title))
            .setMessage(getString(R.string.disconnection_from_the_new_device))
            .setNeutralButton(R.string.okay, onClickListener)
            .create()
        newPhoneLostDialog?.show()
    }

    private fun isShowingDialogsFor(curUi: OdaTransferState): Boolean {
        // The PIN input state and unlisted states give false, so bindView always draws them again.
        // OLD_TRANSFER_FINISH also counts the follow-up dialog, so the finish dialog is not
        // redrawn while that one is up.
        LogUtils.logInfo(logTag, "isShowingDialogs")
        return when (curUi) {
            OdaTransferState.OLD_SHOW_BLE_CONNECTION_DIALOG -> bleConnectionDialog?.isShowing == true
            OdaTransferState.OLD_PIN_VERIFIED -> pinVerifiedDialog?.isShowing == true
            OdaTransferState.OLD_SHOW_TRANSFER_CONFIRM_DIALOG -> transferConfirmDialog?.isShowing == true
            OdaTransferState.STARTED_TRANSFER, OdaTransferState.OLD_RECONNECTED_BEFORE_TRANSFER_DATA ->
                transferProgressDialog?.isShowing == true
            OdaTransferState.OLD_WAIT_FOR_RECONNECT_BEFORE_TRANSFER_DATA -> waitReconnectDialog?.isShowing == true
            OdaTransferState.OLD_TRANSFER_CONNECTION_LOST -> connectionLostDialog?.isShowing == true
            OdaTransferState.OLD_TRANSFER_FINISH -> (transferFinishDialog?.isShowing == true
                || newPhoneLostDialog?.isShowing == true)
            OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM, OdaTransferState.OLD_WIFI_DISCONNECTED_AFTER_PIN_V2, OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_PIN ->
                wifiDisconnectionDialog?.isShowing == true
            else -> false
        }
    }

    private fun showTransferConfirmDialog() {
        transferConfirmDialog?.apply {
            if (isShowing) {
                return
            }
        }

        LogUtils.logInfo(logTag, "show transfer confirm dialog with ${mViewModel.oldDialogInfo}" )
        // The fallbacks are the default device string when there is no display name, the raw
        // number when formatting returns null, and the unknown-number string when the number is
        // null or empty.
        var displayName = getString(R.string.device_info_default)
        if (mViewModel.oldDialogInfo != null && mViewModel.oldDialogInfo?.mDisplayName != null) {
            displayName = mViewModel.oldDialogInfo?.mDisplayName!!
        }

        val phoneNumber = mViewModel.oldDialogInfo?.mPhoneNumber

        val formattedPhoneNumber = if (phoneNumber != null) {
            // Formats for the default locale's country.
            PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().country) ?: phoneNumber
        } else {
            phoneNumber
        }

        val finalPhoneNumber = if (formattedPhoneNumber.isNullOrEmpty()) getString(R.string.unknown_phone_number) else formattedPhoneNumber
        // An eSIM takes its icon from the stored profile for its ICCID, or 0 when none is found. A
        // physical SIM uses its slot's icon setting: slot 1 reads SIMCARD_GENERAL_SETTING_2_ICON,
        // and slot 0 or any other reads SETTING_1.
        val iconResId = if (mViewModel.oldDialogInfo?.mIsEmbedded == true) {
            MultiSimIcons.getEsimLargeIcon(
                ProfileDbManager.getInstance().getProfileByIccid(mViewModel.oldDialogInfo?.mIccId)?.getIconRes() ?: 0
            )
        } else {
            val iconKey = if (mViewModel.oldDialogInfo?.mSlotId == 1) {
                BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON.name
            } else {
                BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON.name
            }
            MultiSimIcons.getPsimLargeIcon(
                BelraLiaApi.getInstance().getDataStore().getInt(iconKey, 0)
            )
        }

        val deviceName = mViewModel.oldDialogInfo?.mDeviceName ?: ""
        val positiveListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
            SamsungAnalyticsLog.logEvent(getStateCode(), "8473")
            // Without MEP support, either no network or isOnlyPsim sends the flow to the Wi-Fi
            // dialog; with MEP, only the network is checked. Each return stops before the transfer
            // is selected.
            if (!DeviceFeatures.INSTANCE.supportEuiccMep) {
                if (!TuiUtilFeature.isNetworkConnected(baseContext)) {
                    OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM.activate()
                    return@OnClickListener
                }
                if (isOnlyPsim(baseContext)) {
                    OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM.activate()
                    return@OnClickListener
                }
            } else {
                if (!TuiUtilFeature.isNetworkConnected(baseContext)) {
                    OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM.activate()
                    return@OnClickListener
                }
            }

            // Tells the peer the transfer was chosen, records it, then creates the disabler from
            // the SIM info, using fixed defaults for fields that are null.
            sendStateCode(OdaTransferState.OLD_INFORMED_TRANSFER_SELECTED.code)
            OldDeviceTransferredSimManager.insertD2dTransferInfo(
                mViewModel.oldDialogInfo?.mIccId,
                deviceName, displayName,
                finalPhoneNumber)
            if (mViewModel.oldDialogInfo != null) {
                transferredSimDisabler = TransferredSimDisabler(
                    mViewModel.oldDialogInfo?.mIccId ?: "",
                    mViewModel.oldDialogInfo?.mIsEmbedded ?: true,
                    mViewModel.oldDialogInfo?.mSlotId ?: 1,
                    mViewModel.oldDialogInfo?.mIsEnabled ?: false
                )
            }
        }
        val negativeListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
            SamsungAnalyticsLog.logEvent(getStateCode(), "8472")
            // Only tells the peer the user cancelled; nothing else changes here.
            sendStateCode(OdaTransferState.INFORMED_CANCEL_SELECTED.code)
        }
        AlertDialogFactory(this).createCarrierDialog(
            iconResId, displayName, finalPhoneNumber, positiveListener, negativeListener, true
        ).apply {
            show()
            transferConfirmDialog = this }
    }

    private fun isOnlyPsim(context: Context?): Boolean {
        // True only when the network check reports an eSIM-only connection and the SIM info marks
        // the eSIM disabled.
        return NetworkUtil.isOnlyEsimNetworkConnected(context) && mViewModel.oldDialogInfo?.mDisabledEsim == true
    }

    private fun showTransferFinishDialog() {
        transferFinishDialog?.apply {
            if (isShowing) {
                return
            }
        }

        // Without SIM info, the device name for the title is missing, so the activity finishes.
        if (mViewModel.oldDialogInfo == null) {
            LogUtils.logInfo(logTag, "OLD_TRANSFER_FINISH, It seems delayed download finished")
            finishStatic()
            return
        }

        val deviceName = (mViewModel.oldDialogInfo)?.mDeviceName

        val onClickListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                SamsungAnalyticsLog.logEvent(getStateCode(), "8474")
                LogUtils.logInfo(
                    logTag,"showTransferCompleteDialog, savedMsgCount: $savedMessageCount" +
                        " savedContactCount: $savedContactCount")

                // Example: 0 messages and 0 contacts finish at once; 0 messages and 3 contacts
                // close this dialog and open the one from showNewPhoneLostDialog.
                if (savedContactCount <= 0 && savedMessageCount <= 0) {
                    finishStatic()
                } else {
                    showNewPhoneLostDialog()
                    dialog.dismiss()
                }
            }

        transferFinishDialog = AlertDialogFactory(this).createInfoDialogWithNeutral(
            getString(R.string.simTransferredToDevice, deviceName),
            null,
            AlertDialogFactory.ICON_SUCCESS,
            R.string.okay,
            onClickListener)

        transferFinishDialog?.apply {
            show()
        }
    }

    private fun showTransferConnectLostDialog() {
        LogUtils.logInfo(logTag, "showTransferConnectLostDialog()")
        connectionLostDialog?.apply {
            if (isShowing) {
                return
            }
        }

        // OK logs and finishes. The screen lock is released after showing, which is skipped when
        // the dialog was already up.
        AlertDialogFactory(this).createInfoDialogWithNeutral(
            getString(R.string.connection_lost_title), getString(R.string.connection_lost_msg), -0x1, R.string.ok
        ) { _: DialogInterface?, _: Int ->
            SamsungAnalyticsLog.logEvent(getStateCode(), "8477")
            finishStatic()
        }.apply {
            show()
            connectionLostDialog = this
        }
        screenAwakeHelper.release()
    }

    private fun showTransferConnectToYourNewPhoneLostDialog() {
        LogUtils.logInfo(logTag, "showTransferConnectToYourNewPhoneLostDialog()")
        SamsungAnalyticsLog.logViewFlow("763")
        // Not kept in a field, so setPaused and isShowingDialogsFor do not see it; OK finishes.
        AlertDialogFactory(this).createInfoDialogWithNeutral(
            getString(R.string.connection_lost_title), getString(R.string.connection_lost_new_phone_msg), -0x1, R.string.ok
        ) { _: DialogInterface?, _: Int ->
            SamsungAnalyticsLog.logEvent("763", "8488")
            finishStatic()
        }.show()
        screenAwakeHelper.release()
    }

    private fun showWifiDisconnectionDialog() {
        LogUtils.logInfo(logTag, "showWifiDisconnectionDialog()")
        wifiDisconnectionDialog?.apply {
            if (isShowing) {
                LogUtils.logError(logTag, "showWifiDisconnectionDialog() The dialog is already shown")
                return
            }
        }

        // The pSIM-only wording and analytics codes apply only without MEP and in the
        // before-confirm state.
        val isOnlyPsimEnabled: Boolean = if (DeviceFeatures.INSTANCE.supportEuiccMep) {
            false
        } else if (OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM.isActive()) {
            isOnlyPsim(baseContext)
        } else {
            false
        }

        val onClickListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    SamsungAnalyticsLog.logEvent(getStateCode(), if (isOnlyPsimEnabled) "8481" else "8475")
                    dialog.dismiss()

                    // Before confirm, the negative button cancels the transfer on the peer in the
                    // pSIM-only case, and otherwise returns to the confirm dialog. In the two
                    // PIN-related states, it quits the connection.
                    if (OdaTransferState.OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM.isActive()) {
                        if (isOnlyPsimEnabled) {
                            sendStateCode(OdaTransferState.INFORMED_CANCEL_SELECTED.code)
                        } else {
                            OdaTransferState.OLD_SHOW_TRANSFER_CONFIRM_DIALOG.activate()
                        }
                    } else {
                        LogUtils.logInfo(logTag, "send OLD_REQUESTING_QUIT_CONNECTION()")
                        cancelD2dAndSendQuit()
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    SamsungAnalyticsLog.logEvent(getStateCode(), if (isOnlyPsimEnabled) "8482" else "8476")
                    dialog.dismiss()

                    // The settings result is only logged. The flow resumes from the network live
                    // data in setViewModel once a network is available.
                    val wifiSettingIntent = Intent(Settings.ACTION_WIFI_SETTINGS).also {
                        it.putExtra("settings_homekey_mode", "mode_invisible")
                    }

                    try {
                        wifiSettingsLauncher.launch(wifiSettingIntent)
                    } catch (e: ActivityNotFoundException) {
                        LogUtils.logError(logTag, "Wi-fi setting not found")
                    }
                }
            }

        wifiDisconnectionDialog = AlertDialogFactory(this).createMessageDialog(
            if (isOnlyPsimEnabled) getString(R.string.alert_internet_feature_will_be_disabled) else getString(R.string.not_connected_to_wifi_msg),
            -0x1,  /* No icon */
            onClickListener, onClickListener).apply {
            // Back also quits the connection, and returning false leaves the key to the dialog's
            // normal handling.
            setOnKeyListener(DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogUtils.logInfo(logTag, "showWifiDisconnectionDialog() onKeyListener() - KEYCODE_BACK ")
                    cancelD2dAndSendQuit()
                }
                false
            })
            show()
            wifiDisconnectionDialog = this
        }
    }

    private fun showVerificationCodeDialog(context: Context) {
        LogUtils.logInfo(logTag, "showVerificationCodeDialog()")

        // The PIN screen is launched within this package. A missing activity is only logged, and
        // the state stays unchanged.
        val showNumberAuthentication = Intent(context, OdaD2dVerificationCodeActivity::class.java)
        showNumberAuthentication.setPackage(context.packageName)

        try {
            verificationCodeLauncher.launch(showNumberAuthentication)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(logTag, e.toString())
        }
    }

    private fun sendCompatibilityMessage() {
        LogUtils.logInfo(
            logTag,
            "sendOdaCompatibilityMessage peerProtocolVersion : ${BleClientManager.getInstance().peerProtocolVersion}"
        )
        // Example: local protocol 3 with peer 3 sends the target compatibility request; local 3
        // with peer 2 sends the older request. Both carry the stored config version string.
        if (3 <= OdaTransferState.ProtocolInfo.getVersion()
            && 3 <= BleClientManager.getInstance().peerProtocolVersion) {
            handlePacket(
                BleL2capPacket(
                    OdaTransferState.OLD_REQUESTING_TO_CHECK_TARGET_ODA_COMPATIBILITY.code,
                    OdaPrefUtil.getInstance(applicationContext).configVersion.toByteArray()
                )
            )
        } else {
            handlePacket(
                BleL2capPacket(
                    OdaTransferState.OLD_REQUESTING_TO_CHECK_ODA_COMPATIBILITY.code,
                    OdaPrefUtil.getInstance(applicationContext).configVersion.toByteArray()
                )
            )
        }
    }

    /**
     * Runs once the running ODA thread has completed (as the new device's transfer preference does). A root device on protocol 3 or
     * higher sends its OMC info when the config was refreshed, otherwise an empty payload. Below
     * protocol 3 it goes straight to SIM info. A non-root device sends the compatibility check.
     * The thread stops afterwards in every case.
     */
    private fun updateEsimConfigurationComplete() {
        LogUtils.logInfo(logTag, "updateEsimConfigurationComplete()")
        // The observer acts only when the ODA work has finished and the thread is not idle.
        if (mViewModel.isOdaComplete() && !mViewModel.isThreadIdle()) {
            OdaServiceManager.getInstance().isD2dTransferSubscription
            if (mViewModel.transferUpdate) {
                if (3 <= OdaTransferState.ProtocolInfo.getVersion()) {
                    if (OdaPrefUtil.getInstance(baseContext).isConfigRefreshed) {
                        LogUtils.logInfo(
                            logTag,
                            "updateEsimConfigurationComplete() Current device config version is higher then peer. sending config data."
                        )
                        handlePacket(
                            BleL2capPacket(
                                OdaTransferState.OLD_RESPONDED_UPDATE_TARGET_ODA_CONFIGURATION.code,
                                OdaPrefUtil.getInstance(baseContext).esimOmcInfo.toByteArray()
                            )
                        )
                    } else {
                        LogUtils.logInfo(
                            logTag,
                            "updateEsimConfigurationComplete() Current device config version is lower then peer."
                        )
                        handlePacket(
                            BleL2capPacket(
                                OdaTransferState.OLD_RESPONDED_UPDATE_TARGET_ODA_CONFIGURATION.code,
                                "".toByteArray()
                            )
                        )
                    }
                } else {
                    sendOldResponseSimInfo()
                }
            } else {
                sendCompatibilityMessage()
            }

            // Stops the thread after whichever message was sent.
            mViewModel.stopOdaThread()
        }
    }

    private fun cancelD2dAndSendQuit() {
        LogUtils.logInfo(logTag, "cancelD2dAndSendQuitConnectionToNew()")
        // Clears the shared states before telling the peer to quit. This does not finish the
        // activity.
        OdaTransferState.stateManager.clear()
        // Send transfer cancel signal to New device
        handlePacket(
            BleL2capPacket(
                OdaTransferState.OLD_REQUESTING_QUIT_CONNECTION.code,
                "".toByteArray()
            )
        )
    }

    private fun updateTransferCancelState() {
        LogUtils.logInfo(logTag, "updateTransferCancelState")
        // Closes the confirm or progress dialog, then finishes.
        dismissTransferDialogs()
        finishStatic()
    }

    /* ------------------------ */
    /* Activity Result Launcher */
    /* ------------------------ */
    private val verificationCodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        LogUtils.logInfo(logTag, "startActivityResult() / result=%s", result?.resultCode)
        // Registered as a property initializer at construction, since result launchers must be
        // registered before the activity starts. OK with result true marks the PIN verified and
        // starts the transfer. OK with false only logs and leaves the state as is. Any other
        // result code quits the connection.
        if (result?.resultCode == RESULT_OK) {
            val isSameVerificationCode = result.data?.getBooleanExtra("result", false) == true

            LogUtils.logInfo(
                logTag,
                "startVerificationCodeActivityResult() / result=%s, isSameVerificationCode=%s",
                result.resultCode, isSameVerificationCode
            )

            if (isSameVerificationCode) {
                OdaTransferState.OLD_PIN_VERIFIED.activate()
                startTransfer()
            } else {
                LogUtils.logInfo(
                    logTag,
                    "different verificationCode"
                )
            }
        } else {
            LogUtils.logInfo(logTag, "send OLD_REQUESTING_QUIT_CONNECTION()")
            cancelD2dAndSendQuit()
        }
    }

    /**
     * Registered at construction like the launcher above; the result is only logged.
     */
    private val wifiSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        LogUtils.logInfo(
            logTag,
            "startWifiActivityResult() / result=%s",
            result?.resultCode
        )
    }

    /**
     * Consumes Back on the progress and PIN-verified dialogs, as the log says, until the flow
     * moves on. Other keys pass through.
     */
    private val keyListener = DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.logInfo(logTag, "OnKeyListener() back press not working till user action")
            return@OnKeyListener true
        }
        false
    }
}
