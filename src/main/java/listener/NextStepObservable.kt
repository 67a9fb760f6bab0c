/*
 * Lets NextStepListener instances register and receive next-step events.
 */
package listener

import android.database.Observable

class NextStepObservable: Observable<NextStepListener>() {
    fun notifyNextStep() {
        // Copies under the lock so listeners can unregister during the callback without disturbing
        // iteration.
        val observers = synchronized(mObservers) {
            mObservers.toTypedArray()
        }
        observers.forEach { it.onNextStep() }
    }
}
