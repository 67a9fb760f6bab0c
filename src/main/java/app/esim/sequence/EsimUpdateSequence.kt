/*
 * Update step that asks BootstrapManager to disable bootstrap when SIM bootstrap is both supported
 * and active, then suspends until DisableCallback answers. Otherwise it resumes at once through
 * resumeSkipped. The updateState listener receives SHOW_PROGRESS before the request is sent.
 */
package app.esim.sequence

import android.content.Context
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.esim.sequence.UpdateSequence.UpdateState
import app.log.LogUtils
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class EsimUpdateSequence : UpdateSequence {

  override suspend fun update(context: Context, updateState: (UpdateState) -> Unit): UpdateState {
    // The block runs synchronously, and the coroutine stays suspended until the callback resumes
    // or cancels the continuation.
    return suspendCancellableCoroutine {
      if (checkAvailable()) {
        disableBootStrap(it, updateState)
      } else {
        it.resumeSkipped()
      }
    }
  }

  fun checkAvailable(): Boolean {
    return TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()
  }

  fun disableBootStrap(continuation: CancellableContinuation<UpdateState>, updateState: (UpdateState) -> Unit) {
    LogUtils.logInfo("NU.EsimUpdateSequence", "DisableBootStrapSequence, disableBootStrap")
    updateState(UpdateState.SHOW_PROGRESS)
    BootstrapManager.getInstance().disableBootstrap(DisableCallback(continuation))
  }
}
