/*
 * Extension helpers complete a suspended update step with a fixed UpdateState, and the top-level
 * wrappers offer the same results with the continuation passed as an argument.
 */
package app.esim.sequence

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

fun CancellableContinuation<UpdateSequence.UpdateState>.resumeDone() {
    // Checking isActive first makes a late or repeated result, or one after cancellation, a silent
    // no-op instead of a second resume, which would throw.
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

/** The same results for the sequences that pass the continuation as an argument. */
@JvmName("resumeDoneOf")
fun resumeDone(cont: CancellableContinuation<UpdateSequence.UpdateState>) = cont.resumeDone()

/**
 * Each wrapper needs its own JVM name because an extension function compiles to a static method
 * taking the receiver first, which would clash with this signature.
 */
@JvmName("resumeSkippedOf")
fun resumeSkipped(cont: CancellableContinuation<UpdateSequence.UpdateState>) = cont.resumeSkipped()

@JvmName("resumeUpdateOf")
fun resumeUpdate(cont: CancellableContinuation<UpdateSequence.UpdateState>) = cont.resumeUpdate()
