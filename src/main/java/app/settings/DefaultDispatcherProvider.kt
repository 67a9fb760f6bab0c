/*
 * Supplies the standard kotlinx coroutine dispatchers for DispatcherProvider.
 */
package app.settings

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DefaultDispatcherProvider: DispatcherProvider {
    override fun getMain(): CoroutineDispatcher = Dispatchers.Main
    override fun getDefault(): CoroutineDispatcher = Dispatchers.Default

    /**
     * io and unconfined are outside the interface, so they are reachable only through this object.
     */
    val io: CoroutineDispatcher = Dispatchers.IO
    val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
}
