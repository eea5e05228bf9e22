/*
 * Waits for the given delay, then runs a callback on either the Android main thread or the current
 * coroutine context, logging both steps.
 */
package com.welrolix.nanoengine

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.executeTask(
    delayMl: Long,
    runOnUI: Boolean,
    fn: () -> Unit
) {
    Log.v("coroutines",

        "${Thread.currentThread().name}: executing task, delaying for $delayMl")

    // Suspends without blocking the thread; a zero or negative delay returns at once.
    delay(delayMl)

    // Without runOnUI, fn stays in the current context instead of switching threads.
    withContext(if (runOnUI) Dispatchers.Main else coroutineContext) {

            Log.v("coroutines", "${Thread.currentThread().name}: run executed function")

            fn.invoke()
    }
}
