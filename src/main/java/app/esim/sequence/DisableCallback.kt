/*
 * Bridges the bootstrap-disable callback to a suspended coroutine. Success resumes it through
 * resumeDone, and failure cancels it with an UpdateException naming disableBootStrap.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager
import kotlinx.coroutines.CancellableContinuation

internal class DisableCallback(private val continuation: CancellableContinuation<UpdateState>) : BootstrapManager.BootstrapCallback {

  override fun onSuccess() {
    continuation.resumeDone()
  }

  override fun onFailure() {
    continuation.cancel(UpdateException("onFailure, disableBootStrap"))
  }
}
