/*
 * Builds a lazy chain of suspend steps that switch between the main and default dispatchers, then
 * launches the chain with callbacks. Each Task2 holds one lambda that produces its value. The hop
 * methods return a new Task2 whose lambda awaits the previous one before running the new step.
 * launchWithCallbacks invokes the last lambda, which unwinds back to the no-op start, so steps run
 * in the order added and each receives its predecessor's result.
 */
package app.task

import app.log.LogUtils
import app.settings.DefaultDispatcherProvider
import app.settings.DispatcherProvider
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

object TaskFactory {
    private const val TAG = "UT.CoroutineSwitcher"

    //region Creator
    fun create(
        dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
    ): Task2<Unit> {
        // The chain starts with a step yielding Unit, so the first hop's block receives Unit.
        return Task2<Unit>(
            dispatcherProvider = dispatcherProvider,
            priorTask = NoOpTask()
        )
    }
    //endregion

    //region Task 2 -------------------------------------------------------------------------------
    class Task2<Param>(
        private val dispatcherProvider: DispatcherProvider,
        private val priorTask: suspend () -> Param
    ) {
        // Runs the prior task, then hands its result to [task] on [context].
        private suspend fun <Return> execute(
            context: CoroutineContext,
            task: suspend (param: Param) -> Return
        ): Return {
            // Earlier steps run in the caller's context before the switch below, so each step
            // changes the dispatcher only for its own block.
            return priorTask().let { result ->
                var returnValue: Return? = null
                withContext(context) {
                    // A throwable from the step is held and rethrown at the end of this block, so
                    // it propagates out of execute to launchWithCallbacks.
                    var exception: Throwable? = null
                    try {
                        returnValue = task(result)
                        // If the job was cancelled while the step ran, yield throws
                        // CancellationException and the result is not passed on.
                        yield()
                    } catch (e: Throwable) {
                        exception = e
                    }

                    exception?.let { throw it }
                }

                // The unchecked cast lets a nullable Return pass null through.
                @Suppress("UNCHECKED_CAST")
                val value = returnValue as Return
                value
            }
        }

        //region Thread hopping methods -------------------------------------------------------
        fun <Return> runOnMain(
            task: suspend (param: Param) -> Return
        ): Task2<Return> {
            return Task2(
                dispatcherProvider = dispatcherProvider,
                priorTask = {
                    execute(
                        context = dispatcherProvider.getMain(),
                        task = task
                    )
                },
            )
        }

        fun <Return> runOnBackground(
            task: suspend (param: Param) -> Return
        ): Task2<Return> {
            return Task2(
                dispatcherProvider = dispatcherProvider,
                priorTask = {
                    execute(
                        context = dispatcherProvider.getDefault(),
                        task = task
                    )
                },
            )
        }
        //endregion ----------------------------------------------------------------------------

        //region Launch methods ----------------------------------------------------------------
        fun launchWithCallbacks(
            scope: CoroutineScope = CoroutineScope(dispatcherProvider.getMain()),
            onSuccess: ((Param) -> Unit)? = null,
            onCancel: ((Throwable) -> Unit)? = null,
            onError: ((Throwable) -> Unit)? = null
        ): Job {
            // The default scope has no parent, so only the returned Job can cancel it.
            return scope.launch {
                var param: Param? = null
                try {
                    param = priorTask()
                } catch (e: CancellationException) {
                    onCancel?.let {
                        LogUtils.logInfo(TAG, "onCancel : $e")
                        it(e)
                    }
                } catch (e: Throwable) {
                    onError?.let {
                        LogUtils.logInfo(TAG, "onError : $e")
                        it(e)
                    }
                }

                // onSuccess is skipped after a caught failure and also when the last step returns
                // null, e.g. a chain ending in runOnBackground { null } calls no callback.
                param?.let {
                    onSuccess?.let {
                        LogUtils.logInfo(TAG, "onSuccess : $param")
                        it(param)
                    }
                }
            }
        }
        //endregion ----------------------------------------------------------------------------
    }
    //endregion -----------------------------------------------------------------------------------

    private class NoOpTask : suspend () -> Unit {
        override suspend fun invoke() {}
    }
}
