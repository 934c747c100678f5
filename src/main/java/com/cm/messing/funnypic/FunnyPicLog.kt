/*
 * Writes each message to the debug log under one fixed tag.
 */
package com.cm.messing.funnypic

import android.util.Log

object FunnyPicLog {
    fun log(msg: String) {
        Log.d("FunnyPic", msg)
    }
}
