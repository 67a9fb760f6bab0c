/*
 * Receives the outcome of the result steps: RESULT_FAILED calls onError, and RESULT_SUCCESS calls
 * onNext.
 */
package korea.domestic.sequence

interface SequenceCallback {
    fun onError()
    fun onNext()
}
