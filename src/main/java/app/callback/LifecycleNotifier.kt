/*
 * Lets an implementer receive a provider that hands out a LifecycleOwner on request.
 */
package app.callback

import androidx.lifecycle.LifecycleOwner

interface LifecycleNotifier {
    fun attachNotifier(notifier: NotifierOwnerProvider)

    interface NotifierOwnerProvider {
        fun getLifecycleOwner(): LifecycleOwner
    }
}
