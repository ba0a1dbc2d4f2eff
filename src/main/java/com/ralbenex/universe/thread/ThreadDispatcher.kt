package com.ralbenex.universe.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * The main thread's handler and one background pool.
 */
object ThreadDispatcher {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Threads are made as needed and reused, so a task never waits behind another; idle ones end
     * after a minute.
     */
    private val background = Executors.newCachedThreadPool()

    /** Runs block on the main thread, after what is queued there. */
    fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    fun postDelayed(delayMillis: Long, block: () -> Unit) {
        // On the main thread, delayMillis after this call.
        mainHandler.postDelayed(block, delayMillis)
    }

    /** Runs block at once when called on the main thread, else posts it there. */
    fun runOnMainThread(block: () -> Unit) {
        // When already on the main thread block runs before anything still queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else post(block)
    }

    fun runOnBackground(block: () -> Unit) {
        background.execute(block)
    }
}
