/*
 * Robolectric tests of the home screen, launched through MainActivity. They cover the dress switch
 * and the picture row, tab visibility, the camera permission path, membership routing, the contact
 * entry, the delayed cold-start report, the back-press sequence and the first-show window setup.
 * MembershipServer is set back to a past expiry after each test, so a VIP case cannot carry into
 * the next one.
 */
package com.cm.messing

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import app.MyApp
import com.cm.messing.funnypic.room.FunnyPicDataBase
import com.cm.messing.funnypic.widget.ContactDialog
import com.cm.messing.mine.viewmodule.MembershipServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zm.common.BaseFragment
import configs.Constants
import configs.getSp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @After
    fun notVip() = MembershipServer.setVipExpirationForTest(0)

    private fun MainActivity.navigation() = findViewById<BottomNavigationView>(R.id.hw_bottom_navigation)

    @Test
    fun dressSwitchOpensTabZeroAndOnlyTheFirstStartWritesAPictureRow() {
        val activity = launch(dressTab = true)
        // Three items means the dress tab was added; MainActivityTest sees only two without the
        // switch. With the switch on, tab 0 is the page shown first.
        assertEquals(3, activity.navigation().menu.size())
        assertTrue(activity.home.fragments[0].isVisible)
        val dao = FunnyPicDataBase.getDatabase(activity).dao()
        // The first launch writes one type-1 row. A second launch against the same database leaves
        // the total at one.
        assertEquals(1, dao.getByType(1).size)
        launch(dressTab = true)
        assertEquals(1, dao.count())
    }

    @Test
    fun eachTabShowsItsPageAndHidesTheLast() {
        val activity = launch()
        // Setting selectedItemId runs the bar's listener as a tap would, and idle lets the
        // fragment work finish.
        activity.navigation().selectedItemId = R.id.hw_navigation_2
        idle()
        assertTrue(activity.home.fragments[2].isVisible)
        assertTrue(activity.home.fragments[1].isHidden)
        // checkFirstTab is called on HomeFragment's companion and moves the live bar's check back
        // to item 0.
        HomeFragment.checkFirstTab()
        assertTrue(activity.navigation().menu.getItem(0).isChecked)
    }

    @Test
    fun cameraPermissionGrantedOpensCameraOtherwiseAsksForIt() {
        val activity = launch()
        // Drops the starts made during launch, such as the VIP page for this non-VIP user.
        started()
        activity.home.requestCameraPermission(7)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Answering with the activity's recorded code lets the activity pass the grant back to the
        // fragment that asked, which then starts the camera route.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("/qmdr_mine/camera", started().last().data!!.path)
        // An empty grant array, as after an interrupted request, counts as a refusal: the fragment
        // shows the camera toast and starts nothing.
        activity.home.onRequestPermissionsResult(7, request.requestedPermissions, IntArray(0))
        assertEquals("请打开相机权限", ShadowToast.getTextOfLatestToast())
        assertTrue(started().isEmpty())
    }

    @Test
    fun notVipGoesToVipPageWithoutContactEntryAndVipSeesIt() {
        val activity = launch()
        // A non-VIP launch starts exactly one route, the VIP page, with source 1.
        val vipPage = started().single()
        assertEquals("/qmdr_mine/vip", vipPage.data!!.path)
        assertEquals(1, vipPage.getIntExtra("source", 0))
        assertFalse(Constants.isVip())
        // canShow is true once the membership answer is in, whichever way it went.
        assertTrue(Constants.canShow)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.contact_layout).visibility)

        // An expiry one minute ahead makes the server answer VIP for the next launch, which then
        // starts no route and shows the contact entry.
        MembershipServer.setVipExpirationForTest(System.currentTimeMillis() + 60_000)
        val vip = launch()
        assertTrue(Constants.isVip())
        assertTrue(started().isEmpty())
        assertEquals(View.VISIBLE, vip.findViewById<View>(R.id.contact_layout).visibility)
    }

    @Test
    fun contactEntryOpensUndimmedDialogAndReports() {
        // performClick fires the listener even while the entry is GONE, as it is for this non-VIP
        // launch.
        launch().findViewById<View>(R.id.contact_layout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ContactDialog
        assertTrue(dialog.isShowing)
        // dimAmount 0 means nothing behind the dialog is darkened.
        assertEquals(0f, dialog.window!!.attributes.dimAmount)
        assertTrue("click mi_kf 3" in reports())
    }

    @Test
    fun coldStartReportRunsOnceThreeSecondsAfterFirstShow() {
        launch()
        // The report falls due 3000 ms after the first show, so the flag is still set at 2900 ms
        // and cleared by 3100.
        idle(2900)
        assertTrue(MyApp.isColdStart())
        idle(200)
        assertFalse(MyApp.isColdStart())
        // MyApp is not created again here, so the flag stays false; after 3100 more ms there is
        // still only the one params line.
        launch()
        idle(3100)
        assertEquals(listOf("params o [, , , , , 1]"), reports().filter { it.startsWith("params") })
    }

    @Test
    fun backPressSwallowsFakeThenHintsThenGoesToLauncher() {
        val activity = launch()
        started()
        BaseFragment.isPressBackFakeed = true
        // The faked press is swallowed: the flag is cleared and no toast appears.
        activity.onBackPressed()
        assertFalse(BaseFragment.isPressBackFakeed)
        assertEquals(0, ShadowToast.shownToastCount())
        // A real press first only shows the press-again toast.
        activity.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // The next press starts the home launcher instead of finishing, so the activity stays
        // alive.
        activity.onBackPressed()
        assertTrue(started().single().hasCategory(Intent.CATEGORY_HOME))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun firstShowMakesStatusBarTransparentWithDarkIconsAndClearsTheDayFlag() {
        val activity = launch()
        val window = activity.window
        assertEquals(Color.TRANSPARENT, window.statusBarColor)
        assertTrue(window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        assertEquals(activity.getColor(R.color.light_white), (window.decorView.background as ColorDrawable).color)
        val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // The default of true makes this check prove that false was stored, not merely that the
        // key is absent.
        assertFalse(getSp(activity).getBoolean("sh_first_day_$day", true))
    }
}
