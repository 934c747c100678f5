/*
 * Starts MainActivity with no switches written and checks that the bottom bar is visible with only
 * its two tabs and that the template-kind list is on screen.
 */
package com.cm.messing

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsHomeScreenWithBottomNavigation() {
        // setupActivity brings the activity to resumed and visible, so the home fragment's views
        // exist without calling idle.
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation)
        assertEquals(View.VISIBLE, navigation.visibility)
        assertEquals(listOf("首页", "我的"), (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rv_template_kind).visibility)
    }
}
