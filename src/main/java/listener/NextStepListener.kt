/*
 * Single callback that NextStepObservable invokes on each registered listener when notifyNextStep
 * runs.
 */
package listener

interface NextStepListener {
    fun onNextStep()
}
