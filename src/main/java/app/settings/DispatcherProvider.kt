/*
 * Exposes the main and default coroutine dispatchers. DefaultDispatcherProvider returns
 * Dispatchers.Main and Dispatchers.Default.
 */
package app.settings

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    fun getMain(): CoroutineDispatcher
    fun getDefault(): CoroutineDispatcher
}
