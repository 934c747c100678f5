package com.zm.common.utils

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object ZMThreadUtils {
    private val worker = Executors.newSingleThreadScheduledExecutor()

    /** Runs [block] on a worker thread after [delayMs] milliseconds. */
    fun runDelayInSubThread(delayMs: Long, block: () -> Unit) {
        worker.schedule(block, delayMs, TimeUnit.MILLISECONDS)
    }
}
