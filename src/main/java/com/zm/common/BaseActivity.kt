/*
 * Records the latest created or resumed activity for KueRouter.push to start pages from. Back
 * presses go to BaseFragments first.
 */
package com.zm.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    companion object {
        /** The activity that was created or resumed last. */
        lateinit var activity: BaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // lateinit: reading activity before any BaseActivity has been created throws.
        activity = this
    }

    override fun onResume() {
        super.onResume()
        activity = this
    }

    /** Back goes to the shown BaseFragments first; the activity handles it when none does. */
    override fun onBackPressed() {
        // any stops at the first fragment that returns true, so later ones never see the press.
        // Only fragments in this activity's own manager are asked; their child fragments are not.
        val handled = supportFragmentManager.fragments.any { it is BaseFragment && it.isVisible && it.onBackPressed() }
        if (!handled) super.onBackPressed()
    }
}
