/*
 * Waits for the bootstrap state to leave its transitioning phase and reports the outcome through a
 * Listener. With no transition in progress the listener gets false at once. Otherwise a content
 * observer on the Global setting and a delayed timeout task start together. Whichever sees the end
 * first unregisters the observer and reports true. taskId links the two paths so the observer can
 * cancel the timeout. It holds one id, so a second wait on the same instance overwrites the first.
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
import app.sim2.BootStrapState
import app.task.BackgroundExecutor

/**Bootstrap ON/OFF state wait*/
class BootStrapOnOffAwaiter(val timeOutDelay: Long) {

  interface Listener {
    fun onUpdate(isUpdate: Boolean)
  }

  /**
   * -1 means no timeout is scheduled.
   */
  private var taskId: Int = -1

  fun waitUntilComplete(listener: Listener) {
    if (BootStrapState.isTransitioning()) {
      LogUtils.logInfo(TAG, "waitUntilComplete, ${BootStrapState.getCurrent()}")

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
        LogUtils.logInfo(TAG, "onChange, ${BootStrapState.getCurrent()}")
        // Global setting URIs end in the setting name, so the last path segment identifies the
        // key. A change that leaves the state still transitioning keeps the wait going.
        if (BOOT_STRAP_STATE == uri?.lastPathSegment) {
          if (!BootStrapState.isTransitioning()) {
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
    // The first lambda produces nothing. On timeout the status is reported and the listener still
    // gets true, so callers cannot tell a timeout from a finished transition.
    return BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed({ null }, {
      LogUtils.logInfo(TAG, "TimeOut, Delay : $timeOutDelay")
      EsimUtilFeature.reportBootstrapStatus()
      unregisterObserver(observer)
      listener.onUpdate(true)
    }, timeOutDelay)
  }

  private fun registerObserver(observer: ContentObserver) {
    AppContext.get().contentResolver
      .registerContentObserver(Settings.Global.getUriFor(BOOT_STRAP_STATE), false, observer)
  }

  private fun unregisterObserver(observer: ContentObserver) {
    AppContext.get().contentResolver.unregisterContentObserver(observer)
  }

  companion object {
    private const val TAG = "NU.BootStrapOnOffAwaiter"
    private const val BOOT_STRAP_STATE = "boot_strap_state"
  }
}
