package app.awaiter

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.log.LogUtils
import app.sim2.EsimAddProgressState
import esim.add.EsimAddTimer

/**
 * Observes the [EsimAddProgressState] LiveData and monitors until
 * [EsimAddProgressState.REGISTERING] phase completes.
 * The wait function with a status-check gate ([waitUntilEnabled]) stops the observer when the
 * callback runs.
 */
class EsimRegisteringAwaiter(val timeOutDelay: Long) {

  private val timer = EsimAddTimer()

  /**
   * observeForever has no lifecycle owner, so the observer must be removed explicitly, either by
   * PredicateObserver or by the timeout.
   */
  private fun <T> LiveData<T>.observeUntil(
      complete: (T) -> Unit,
      predicate: () -> Boolean
  ): Observer<T> = PredicateObserver(predicate, this, complete).also { observeForever(it) }

  /**
   * Waits until the REGISTERING phase completes.
   * @param isUpdate gets `true` when the phase has ended, `false` if it was not registering or
   * on timeout.
   */
  fun waitUntilEnabled(isUpdate: (Boolean) -> Unit) {
    when {
      // Outside REGISTERING, false is reported at once and nothing is observed.
      !EsimAddProgressState.REGISTERING.isCurrent() -> isUpdate(false)
      else -> {
        val livedata = EsimAddProgressState.observeState()
        val observer = livedata.observeUntil(
            complete = {
              LogUtils.logInfo(
                  TAG,
                  "waitUntilEnabled - observeUntil : EsimAddProgressState = %s",
                  EsimAddProgressState.getCurrent()
              )
              // Cancel the timeout.
              timer.cancelTimer()
              isUpdate(true)
            },
            predicate = NotRegisteringPredicate
        )
        // Start the timeout.
        timer.startTimer(timeOutDelay) {
          LogUtils.logInfo(
              TAG,
              "waitUntilEnabled - timeOut : EsimAddProgressState = %s",
              EsimAddProgressState.getCurrent()
          )
          // Removing the observer keeps a later state change from reporting true after the timeout
          // reported false.
          livedata.removeObserver(observer)
          // Reset the state to UNKNOWN.
          EsimAddProgressState.UNKNOWN.saveState()
          isUpdate(false)
        }
      }
    }
  }

  /**Removes itself and calls [complete] once [predicate] holds on a change.*/
  private class PredicateObserver<T> (
      private val predicate: () -> Boolean,
      private val source: LiveData<T>,
      private val complete: (T) -> Unit
  ) : Observer<T> {

    override fun onChanged(value: T) {
      LogUtils.logInfo(TAG, "onChanged : $value, predicate : ${predicate()}")
      // The predicate reads the current saved state, not the delivered value.
      if (predicate()) {
        // The observer removes itself before completing, so completion runs at most once per
        // observer.
        source.removeObserver(this)
        complete(value)
      }
    }
  }

  /**
   * Holds for any state other than REGISTERING, not only a successful one.
   */
  private object NotRegisteringPredicate : () -> Boolean {

    override fun invoke(): Boolean = !EsimAddProgressState.REGISTERING.isCurrent()
  }

  companion object {
    private const val TAG = "NU.EsimRegisteringAwaiter"
  }
}
