/*
 * Runs deferred work as coroutines on a shared scheduled thread pool, optionally on the main
 * thread once the delay has passed, and returns the launched Job so callers can cancel it.
 */
package com.welrolix.nanoengine

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TasksExecutor  {

    companion object Exec {
        /**
         * The pool is sized at twice the processor count: on a four-core device it holds eight
         * threads.
         */
        internal val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)

        @JvmStatic
        fun executeRunnable(runnable: Runnable, timeout: Long = 0, runOnUI: Boolean) : Job? {
            // The timeout argument becomes the delay before the runnable runs.
            return execute( { runnable.run() }, timeout, runOnUI )
        }

        // Waits on the shared pool, then runs fn either on the main thread or on the pool.
        @JvmStatic
        fun execute(fn: () -> Unit, delayMl: Long = 0, runOnUI: Boolean) : Job? {

            return GlobalScope.launch(executor.asCoroutineDispatcher()) {

                Log.v("coroutines", "${Thread.currentThread().name}: executing task, delaying for $delayMl")
                // Cancelling the returned Job during this delay stops fn from running.
                delay(delayMl)

                // With runOnUI false, the launch context is reused, so fn stays on a pool thread.
                withContext(if(runOnUI) Dispatchers.Main else this.coroutineContext) {
                    Log.v("coroutines", "${Thread.currentThread().name}: run executed function")
                    fn()

                }
            }
        }
    }
}
