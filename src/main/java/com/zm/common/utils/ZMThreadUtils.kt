/*
 * Runs delayed blocks on one background thread, which starts on first use. The blocks run one at a
 * time, in the order they fall due.
 */
package com.zm.common.utils

import android.os.Handler
import android.os.HandlerThread

object ZMThreadUtils {
    private val worker by lazy { Handler(HandlerThread("ZMThreadUtils").apply { start() }.looper) }

    /** Runs [block] on a worker thread after [delayMs] milliseconds. */
    fun runDelayInSubThread(delayMs: Long, block: () -> Unit) {
        worker.postDelayed(block, delayMs)
    }
}
