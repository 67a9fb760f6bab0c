/*
 * Waits for the SIM slot switching state to finish and reports the outcome through a Listener.
 * When no switch is in progress the listener gets false immediately. Otherwise a content observer
 * on the Global setting is registered and a timeout is scheduled on the shared background worker.
 * The first path to see the end unregisters the observer and reports true. taskId lets the
 * observer cancel the pending timeout. A second wait on the same instance overwrites the first
 * wait's id.
 */
package app.awaiter

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.carrier2.EsimUtilFeature
import app.context.AppContext
import app.log.LogUtils
import app.sim2.SimSwitchState
import app.task.BackgroundExecutor

/**Wait until eSIM switch state completes.*/
class EsimSwitchAwaiter(val timeOutDelay: Long) {

  interface Listener {
    fun onUpdate(isUpdate: Boolean)
  }

  private var taskId: Int = -1

  fun waitUntilSwitched(listener: Listener) {
    if (SimSwitchState.isSwitching()) {
      LogUtils.logInfo(TAG, "waitUntilSwitched, ${SimSwitchState.getState()}")

      val observer = createObserver(listener)
      registerObserver(observer)
      taskId = scheduleTimeout(observer, listener)
    } else {
      listener.onUpdate(false)
    }
  }

  private fun cancelPendingTask() {
    BackgroundExecutor.generalWorker.cancel(taskId)
    taskId = -1
  }

  private fun createObserver(listener: Listener): ContentObserver {
    return object : ContentObserver(Handler(Looper.getMainLooper())) {
      override fun onChange(selfChange: Boolean, uri: Uri?) {
        LogUtils.logInfo(TAG, "onChange, ${SimSwitchState.getState()}")
        // Only changes to this setting count, and the listener fires only after the state has
        // actually left switching.
        if (SIM_SLOT_SWITCHING_STATE == uri?.lastPathSegment) {
          if (!SimSwitchState.isSwitching()) {
            unregisterObserver(this)
            // Cancelling the timeout stops it from unregistering again and calling the listener a
            // second time.
            cancelPendingTask()
            listener.onUpdate(true)
          }
        }
      }
    }
  }

  private fun scheduleTimeout(observer: ContentObserver, listener: Listener): Int {
    return BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed({ null }, {
      LogUtils.logInfo(TAG, "TimeOut, Delay : $timeOutDelay")
      // A timeout also passes true after reporting the switch status, so callers cannot tell it
      // from a completed switch.
      EsimUtilFeature.reportSimSwitchStatus()
      unregisterObserver(observer)
      listener.onUpdate(true)
    }, timeOutDelay)
  }

  private fun registerObserver(observer: ContentObserver) {
    AppContext.get().contentResolver
        .registerContentObserver(Settings.Global.getUriFor(SIM_SLOT_SWITCHING_STATE), false, observer)
  }

  private fun unregisterObserver(observer: ContentObserver) {
    AppContext.get().contentResolver.unregisterContentObserver(observer)
  }

  companion object {
    private const val TAG = "NU.EsimSwitchAwaiter"
    private const val SIM_SLOT_SWITCHING_STATE = "sim_slot_switching_state"
  }
}
