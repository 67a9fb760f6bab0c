package app.esim.sequence

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * The isActive check ignores a callback that arrives after the continuation was resumed or
 * cancelled. Resuming twice throws IllegalStateException.
 */
fun CancellableContinuation<UpdateSequence.UpdateState>.resumeDone() {
    if (isActive) {
        resume(UpdateSequence.UpdateState.DONE)
    }
}

fun CancellableContinuation<UpdateSequence.UpdateState>.resumeSkipped() {
    if (isActive) {
        resume(UpdateSequence.UpdateState.SKIPPED)
    }
}

fun CancellableContinuation<UpdateSequence.UpdateState>.resumeUpdate() {
    if (isActive) {
        resume(UpdateSequence.UpdateState.UPDATE)
    }
}
