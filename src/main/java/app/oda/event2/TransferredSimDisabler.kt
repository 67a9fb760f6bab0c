/*
 * Carries out one disable or restore request for a single SIM and reports the outcome through one
 * BelraLiaLiveData that both public entry points return. An entry point checks that no call is
 * active and that multi-SIM is on, then picks one of three paths: disable an enabled eSIM profile
 * and move preferences to slot 0, move preferences to the other slot, or disable a physical slot.
 * Asynchronous data-store writes finish in postComplete or postThrowError, which clear
 * isInProgress and post the notification to the main looper. cancel drops notifications still
 * queued there.
 */
package app.oda.event2

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.carrier2.MultiSimFeature
import app.carrier2.SimUtils
import app.esim.SimSlotHelper
import app.log.LogUtils
import app.async.BelraLiaLiveData
import app.solrarex.BelraLiaApi
import app.solrarex.BelraLiaDataStore
import app.sim.transfer2.ProfileDbManager
import app.sim2.SimActionType
import app.telephony.NetworkProxy
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException
import app.context.AppContext

/**
 * Disables a SIM transferred by D2D or converted to eSIM, or restores it to its previous state.
 */
class TransferredSimDisabler(
    private val iccId: String,
    private val isEmbeddedSim: Boolean,
    private val slotId: Int,
    private val isEnabled: Boolean
) {
    private val dataStore: BelraLiaDataStore = BelraLiaApi.getInstance().dataStore

    /**
     * isInProgress is set when a path starts and cleared by postComplete, postThrowError or
     * cancel. isCanceled is set only by cancel and stops disableEsimOrRestorePsim from acting.
     */
    private var isInProgress = false
    private var isCanceled = false

    private val result = BelraLiaLiveData<Void?>()
    private val handler: Handler = Handler(Looper.getMainLooper())

    init {
        LogUtils.logInfo("ODA.TransferredSimDisabler", "init TransferredSimDisabler : $this")
    }

    /**
     * The call preference is stored as slot + 1 and left alone when it already reads 3, while the
     * text and data preferences take the slot index itself; for slot 1 that gives call 2, text 1,
     * data 1. An inactive slot or a failing isSubIdInvalid check posts an error instead and writes
     * nothing.
     */
    private fun changePreferredSlot(targetSlotId: Int) {
        if (!SimUtils.isSimActive(targetSlotId) || TelephonyUtils.isSubIdInvalid(targetSlotId)) {
            LogUtils.logInfo("ODA.TransferredSimDisabler", "changePreferredSlot, slot $targetSlotId is disabled or invalid")
            this.postThrowError("Fail to change Preferred Slot : $this")
            return
        }
        LogUtils.logInfo("ODA.TransferredSimDisabler", "changePreferredSlot, slot $targetSlotId")
        val keyCall = BelraLiaDataKey.SELECT_CALL.name
        if (dataStore.getInt(keyCall, -1) != 3) {
            dataStore.putInt(keyCall, targetSlotId + 1)
        }
        val keyMsg = BelraLiaDataKey.SELECT_TEXT_MESSAGE.name
        dataStore.putInt(keyMsg, targetSlotId)
        val keyData = BelraLiaDataKey.SET_DEFAULT_DATA_SLOT.name
        dataStore.putInt(keyData, targetSlotId)
        this.postComplete()
    }

    /**
     * Disables the enabled eSIM profile of [iccId], then makes slot 0 the preferred slot.
     */
    private fun disableEmbeddedSim(iccId: String) {
        LogUtils.logInfoAlt("ODA.TransferredSimDisabler", "disableEmbeddedSim")
        val esimSlotId = this.getEsimSlotId(iccId)
        // A position of -1 means no profile matched, which is reported as completion rather than
        // as an error.
        if (esimSlotId == -1) {
            LogUtils.logInfoAlt("ODA.TransferredSimDisabler", "disableEmbeddedSim, wrong position. skip disabling the SIM")
            this.postComplete()
            return
        }
        val key = BelraLiaDataKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC.name
        // The position is set on the dynamic key before that key is read and written below.
        SimSlotHelper.setSlotFor(key, esimSlotId)
        val isEnabledProfile = dataStore.getBoolean(key, false)

        if (isEnabledProfile) {
            val liveData = getApi().getDataStore().putLiveInt(key, SimActionType.DISABLE.value)
            // Preferences move to slot 0 only after the disable write succeeds. The settings value
            // on the next line is written at once, without waiting for that result.
            liveData.observe { this.changePreferredSlot(0) }.onError { this.postThrowError("Fail to disable eSIM : $this") }
            Settings.Global.putInt(AppContext.getContext().contentResolver, "subid_for_disable_omc", -1)
        } else {
            LogUtils.logInfoAlt("ODA.TransferredSimDisabler", "disableEmbeddedSim, disabled profile. skip disabling the SIM")
            this.postComplete()
        }
    }

    private fun getEsimSlotId(iccId: String?): Int {
        return ProfileDbManager.getInstance().findProfilePosition(SimUtils.toFullIccId(iccId))
    }

    /**
     * Posting instead of notifying directly lets a caller on the main thread attach observers to
     * the returned result before the notification runs, even when a path finishes synchronously.
     */
    private fun postComplete() {
        LogUtils.logInfo("ODA.TransferredSimDisabler", "postComplete")
        this.isInProgress = false
        handler.post { result.notifyCompleted() }
    }

    private fun postThrowError(msg: String) {
        LogUtils.logInfo("ODA.TransferredSimDisabler", "postThrowError, $msg")
        this.isInProgress = false
        handler.post { result.notifyError(createException(msg)) }
    }

    private fun disablePhysicalSim(slotId: Int) {
        LogUtils.logInfo("ODA.TransferredSimDisabler", "disablePhysicalSim, slotId : $slotId")
        // Slot 0 maps to setting 1 and slot 1 to setting 2; any other slot, for example 2, falls
        // back to setting 1.
        val key: String? = when (slotId) {
            0 -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1.name
            1 -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2.name
            else -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1.name
        }
        val liveData = getApi().getDataStore().putLiveInt(key, SimActionType.DISABLE.value)
        liveData
            .observe { this.postComplete() }
            .onError { e -> this.postThrowError(e.message ?: "Fail to disable pSIM : $this") }
        Settings.Global.putInt(AppContext.getContext().contentResolver, "subid_for_disable_omc", -1)
    }

    private fun getApi(): BelraLiaApi {
        return BelraLiaApi.getInstance()
    }

    private fun createException(msg: String): BelraLiaCommandException {
        return BelraLiaCommandException(CommandException.Error.GENERIC_FAILURE, msg)
    }

    fun cancel() {
        LogUtils.logInfo("ODA.TransferredSimDisabler", "cancel, $this")
        this.isInProgress = false
        this.isCanceled = true
        // Removing every queued message means a notification that was posted but has not yet run
        // is never delivered.
        handler.removeCallbacksAndMessages(null)
    }

    fun isEnabled(): Boolean {
        return this.isEnabled
    }

    fun isEmbedded(): Boolean {
        return this.isEmbeddedSim
    }


    fun getIccId(): String? {
        return this.iccId
    }

    fun isInProgress(): Boolean {
        return this.isInProgress
    }

    override fun toString(): String {
        return "IccId=" + LogUtils.maskSensitive(this.iccId) + ", isEmbedded=" + isEmbeddedSim + ", slotId=" + slotId + ", isInProgress=" + this.isInProgress + ", isCanceled=" +
                this.isCanceled + ", isEnabled=" + isEnabled
    }

    fun disableEsimOrRestorePsim(): BelraLiaLiveData<Void?> {
        LogUtils.logInfo("ODA.TransferredSimDisabler", "disableEsimOrRestorePsim, $this")
        // The in-call error still reaches observers of the returned result, because it is posted
        // rather than sent at once.
        if (!NetworkProxy.isCallIdle()) {
            this.postThrowError("cannot change the phone state in call")
            return result
        }
        if (!this.isCanceled && MultiSimFeature.INSTANCE.multiSimEnabled) {
            this.isInProgress = true
            if (isEmbeddedSim) {
                this.disableEmbeddedSim(this.iccId)
            } else if (isEnabled) {
                // XOR with 1 flips the slot, so slot 0 hands preferences to slot 1 and slot 1
                // hands them to slot 0.
                changePreferredSlot(1 xor slotId)
            } else {
                disablePhysicalSim(slotId)
                SimUtils.setSubIdForPsimToEsimTransfer(slotId)
            }
        } else {
            this.postComplete()
        }
        return result
    }

    fun restoreToPreviousState(): BelraLiaLiveData<Void?> {
        LogUtils.logInfo("ODA.TransferredSimDisabler", "restoreToPreviousState, $this")

        if (!NetworkProxy.isCallIdle()) {
            this.postThrowError("cannot change the phone state in call")
            return result
        }

        // Only a SIM that was not enabled is acted on: an eSIM profile goes through the same
        // disable path, and a physical SIM goes through disablePhysicalSim. Otherwise the result
        // completes at once.
        if (!isEnabled && MultiSimFeature.INSTANCE.multiSimEnabled) {
            this.isInProgress = true
            if (isEmbeddedSim) {
                disableEmbeddedSim(iccId)
            } else {
                disablePhysicalSim(slotId)
            }
        } else {
            postComplete()
        }
        return result
    }
}
