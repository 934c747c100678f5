/*
 * Reading kue before MyApp.onCreate sets it throws.
 */
package com.zm.common

import android.content.Context

object Kue {
    /** The application context, set by the application when it is created. */
    lateinit var kue: Context
}
