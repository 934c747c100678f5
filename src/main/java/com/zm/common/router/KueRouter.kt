/*
 * Builds one implicit Intent per route. That Intent starts an activity from BaseActivity.activity,
 * or a service from the application context.
 */
package com.zm.common.router

import android.content.Intent
import android.net.Uri
import com.zm.common.BaseActivity
import com.zm.common.Kue
import java.io.Serializable

/**
 * Routes by path. A route's target is found by the app's package and the path in the Intent's
 * data (kue://route<path>); the params travel as extras.
 */
object KueRouter {

    /** Starts the page at [path] from the current activity. */
    fun push(path: String, params: Map<String, Any> = emptyMap()) {
        BaseActivity.activity.startActivity(routeIntent(path, params))
    }

    /** Starts the service at [path]. */
    fun init(path: String) {
        Kue.kue.startService(routeIntent(path, emptyMap()))
    }

    private fun routeIntent(path: String, params: Map<String, Any>): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kue://route$path")).setPackage(Kue.kue.packageName)
        // Every value must be Serializable, or the cast throws. Int, Boolean, String and
        // TemplateInfo all qualify.
        params.forEach { (key, value) -> intent.putExtra(key, value as Serializable) }
        return intent
    }
}
