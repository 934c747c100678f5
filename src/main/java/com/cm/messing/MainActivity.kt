/*
 * Adds HomeFragment to the content view on a fresh start only. After recreation the restored
 * fragment is kept, so no second copy is stacked on it.
 */
package com.cm.messing

import android.os.Bundle
import com.zm.common.BaseActivity

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, HomeFragment()).commit()
        }
    }
}
