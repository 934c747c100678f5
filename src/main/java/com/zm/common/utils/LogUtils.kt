/*
 * Makes loggers bound to one tag, each writing debug lines.
 */
package com.zm.common.utils

import android.util.Log

object LogUtils {
    fun tag(tag: String) = TagLogger(tag)

    class TagLogger(private val tag: String) {
        fun d(msg: String) {
            Log.d(tag, msg)
        }
    }
}
