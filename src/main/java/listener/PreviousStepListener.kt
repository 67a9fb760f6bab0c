/*
 * Single callback that PreviousStepObservable invokes on each registered listener when
 * notifyPreviousStep runs.
 */
package listener

interface PreviousStepListener {
    fun onPreviousStep()
}
