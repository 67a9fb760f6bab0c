/*
 * Makes the slot holding a Latin SIM the default data slot and reports the outcome through the
 * single live-data object that execute() returns. execute() may first set the preferred call slot.
 * It then either writes the data slot and waits for a success or fail broadcast, or only rewrites
 * the network mode. The DDS receiver and a 30-second timeout on the main-looper handler cancel
 * each other. When dataSwitching is set, a successful switch continues into the network-mode
 * change before completion is signalled.
 */
package latin.sim

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.appcompat.util.SeslKoreanGeneralizer
import app.awaiter.BelraLiaUiUtils
import app.async.BelraLiaLiveData
import app.carrier2.MultiSimUtils
import app.carrier2.NtModeUtil
import app.carrier2.SalesCodeFeature
import app.carrier2.SlotUtils
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import app.solrarex.BelraLiaLivePreference
import app.solrarex.BelraLiaDataStore as BelraLiaStore
import app.simcard.StringRes
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException
import network.datasim.PreferredDataUtils

class PreferredLatinSim(mContext: Context) {
  private val context: Context = mContext
  private val dataStore: BelraLiaStore
  private val resultSubject: BelraLiaLiveData<Int>
  private val handler: Handler
  private val ddsReceiver: BroadcastReceiver
  /**
   * Set when the new data slot needs max capability; once the switch broadcast reports success,
   * the network mode change runs before completion is signalled.
   */
  private var dataSwitching: Boolean
  private fun changeNetworkMode() {
    // The data slot is read back from the store (default 0) rather than passed in, so it reflects
    // the value changePreferredData wrote or whatever was stored before.
    val dataSlot = dataStore.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name, 0)
    val modePreference = getNetworkModePreference(dataSlot)
    LogUtils.logInfo(TAG, "changeNetworkMode to %s", dataSlot)
    // The register flag is written before the mode value. The live write's observer signals
    // completion, and its error path posts a failure.
    dataStore.putBoolean(
      BelraLiaKey.REGISTER_ALL_NETWORK_MODE_MAP.name,
      true
    )
    dataStore.putLiveInt(
      modePreference,
      NtModeUtil.getCurrentNetworkMode()
    )
      .observe { networkMode ->
        LogUtils.logInfo(TAG, "Network Mode Changed : %s", networkMode)
        resultSubject.notifyCompleted()
      }
      .onError {
        postThrowError("Fail to change network mode")
      }
  }

  private fun changePreferredCallIfZvv() {
    if (!SalesCodeFeature.CarrierOperator.ZVV.isCurrentOperator()) {
      return
    }

    // The call slot changes only on a ZVV-operator device with exactly two inserted SIMs, and only
    // when getZvvSlot finds the ZVV SIM in exactly one slot. A result of -1 leaves SELECT_CALL
    // untouched.
    if (MultiSimUtils.getInsertedSimCount() != 2) {
      return
    }

    val zvvSlot = PreferredLatinUtils.getZvvSlot(context)

    LogUtils.logInfo(
      TAG, "changePreferredCallIfZvv, preferred call slot should be %s", zvvSlot)

    if (zvvSlot != -1) {
      dataStore.putInt(BelraLiaDataKey.SELECT_CALL.name, zvvSlot)
    }
  }

  private fun changePreferredData(position: Int) {
    LogUtils.logInfo(TAG, "changePreferredData, position = %s", position)
    if (PreferredDataUtils.shouldSetMaxCapa(context, position)) {
      dataSwitching = true
    }
    dataStore.putInt(BelraLiaKey.SELECT_MOBILE_DATA.name, position)
    // The position is posted at once. Completion or error follows later from the DDS broadcast,
    // and the timeout unregisters the receiver, logs and reports an error.
    resultSubject.postValue(Integer.valueOf(position))
    registerDdsReceiver()
    scheduleTimeout(30000L)
  }

  private fun createCommandException(message: String): BelraLiaCommandException {
    return BelraLiaCommandException(CommandException.Error.GENERIC_FAILURE, message)
  }

  private fun createDdsReceiver(): BroadcastReceiver {
    return object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // The sticky copy delivered on registration is ignored, so only a fresh result ends the
        // wait.
        if (isInitialStickyBroadcast()) {
          return
        }
        LogUtils.logInfo(TAG, "onReceive, " + intent.action)
        // Clearing every pending handler message drops the timeout. The receiver is also
        // unregistered before handling, so one registration produces one result.
        handler.removeCallbacksAndMessages(null)
        this@PreferredLatinSim.context
          .unregisterReceiver(ddsReceiver)
        val action = intent.action
        if (action != null) {
          val hashCode = action.hashCode()
          // The hash check only selects a branch; the string comparison inside each branch
          // decides. An action matching neither leaves the result unsignalled.
          if (hashCode != -1305885536) {
            if (hashCode == -602747103
              && action.equals(
                "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS"
              )
            ) {
              // When max capability was required, completion is reported by the network mode
              // change instead of by this branch.
              if (dataSwitching) {
                changeNetworkMode()
                return
              }
              resultSubject.notifyCompleted()
            }
          } else if (action.equals(
              "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL"
            )
          ) {
            resultSubject.notifyError(
              createCommandException("DDS change fail")
            )
          }
        }
      }
    }
  }

  private fun getCompleteMessage(context: Context): String {
    val dataSlot = dataStore.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name, 0)
    val slotName = BelraLiaUiUtils.getSimName(
      this.context,
      dataSlot
    )
    if (SalesCodeFeature.CarrierOperator.ZVV.isCurrentOperator()) {
      // The message uses the stored data slot's SIM name, looked up with the instance context, and
      // the ZVV operator gets its own string.
      return context.getString(StringRes.preferredLatinSimCompleteZvv, slotName)
    }
    return context.getString(StringRes.preferredLatinSimComplete, slotName)
  }

  private fun getNetworkModePreference(dataSlot: Int): String {
    if (dataSlot == 0) {
      // Slot 1 maps to the SIM_2 keys and every other value maps to the base keys. The REVERSAL
      // variant is chosen when logical slots are not ordered; for example, slot 1 on an unordered
      // device gives NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.
      return if (SlotUtils.isLogicalSlotOrdered(
          context
        )
      ) BelraLiaKey.NETWORK_MODE_PREFERENCE.name else BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name
    } else if (dataSlot != 1) {
      return if (SlotUtils.isLogicalSlotOrdered(
          context
        )
      ) BelraLiaKey.NETWORK_MODE_PREFERENCE.name else BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name
    } else {
      return if (SlotUtils.isLogicalSlotOrdered(
          context
        )
      ) BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name else BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name
    }
  }

  private fun postThrowError(message: String) {
    val commandException = createCommandException(message)
    LogUtils.logInfo(TAG, "postThrowError, %s", commandException.message)
    // The error is posted to the main looper rather than sent directly, so it arrives in a later
    // turn, after a caller on that thread already holds the returned object.
    handler.post { resultSubject.notifyError(commandException) }
  }

  private fun registerDdsReceiver() {
    val intent = IntentFilter()
    intent.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS")
    intent.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL")
    // Registering as exported lets broadcasts sent from other processes reach this receiver.
    context.registerReceiver(ddsReceiver, intent, Context.RECEIVER_EXPORTED)
  }

  private fun scheduleTimeout(delayMillis: Long) {
    handler.postDelayed(object : Runnable {
        override fun run() {
          try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is no longer
            // registered. A timeout firing after a broadcast has been handled therefore reports no
            // error.
            context.unregisterReceiver(ddsReceiver)
            LogUtils.logError(TAG, "TimeOut, DDS change intent is not coming")
            resultSubject.notifyError(
              createCommandException("DDS change timeout")
            )
          } catch (e: IllegalArgumentException) {
            // receiver was already unregistered
          }
        }
      },
      delayMillis)
  }

  fun execute(): BelraLiaLivePreference<Int> {
    val latinSlot = PreferredLatinUtils.getSlotLatinSimInserted(
      context
    )

    LogUtils.logInfo(TAG, "execute, latinSlot : %s", latinSlot)
    // A value of -1 means no Latin SIM, or one in both slots, so nothing is changed.
    if (latinSlot == -1) {
      postThrowError("There is no latin slot inserted")
      return resultSubject
    }

    changePreferredCallIfZvv()

    // When isDataSlotChanged is true, the broadcast path runs. Otherwise shouldSetMaxCapa selects
    // a mode-only update, and if both are false an error is posted.
    if (PreferredDataUtils.isDataSlotChanged(latinSlot)) {
      changePreferredData(latinSlot)
    } else if (PreferredDataUtils.shouldSetMaxCapa(context, latinSlot)) {
      changeNetworkMode()
    } else {
      postThrowError("Latin SIM is already DefaultDataSlot")
    }

    return resultSubject
  }

  fun showCompletePopup(context: Context) {
    LogUtils.logInfo(TAG, "showCompletePopup")
    AlertDialog.Builder(context)
      .setPositiveButton(StringRes.ok, null as DialogInterface.OnClickListener?)
      .setMessage(SeslKoreanGeneralizer()
        .naturalizeText(getCompleteMessage(context)))
      .create()
      .show()
  }

  companion object {
    private const val TAG = "NU.PreferredLatinSim"
  }

  init {
    dataStore = BelraLiaApi.getInstance().dataStore
    resultSubject = BelraLiaLiveData<Int>()
    handler = Handler(Looper.getMainLooper())
    ddsReceiver = createDdsReceiver()
    dataSwitching = false
  }
}
