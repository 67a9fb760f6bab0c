/*
 * Lets PreviousStepListener instances register and receive previous-step events.
 */
package listener

import android.database.Observable

class PreviousStepObservable: Observable<PreviousStepListener>() {
    fun notifyPreviousStep() {
        // Copies under the lock so listeners can unregister during the callback without disturbing
        // iteration.
        val observers = synchronized(mObservers) {
            mObservers.toTypedArray()
        }
        observers.forEach { it.onPreviousStep() }
    }
}
