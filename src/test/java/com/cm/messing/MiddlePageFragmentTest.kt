/*
 * Robolectric tests of the middle home page: the kind list and its shown kind, page reports on
 * each show, and the four shortcuts. Each shortcut is followed through the storage permission, the
 * settings dialog after a refusal, the PictureSelector gallery and the route the pick starts. pick
 * never runs the selector's activity. It calls the selector's static result listener directly,
 * then resets the double-open guard so the next open in the same test is not ignored.
 */
package com.cm.messing

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cm.messing.core.data.template.TemplateInfo
import com.cm.messing.mine.viewmodule.MembershipServer
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MiddlePageFragmentTest {
    /**
     * The two storage permissions in the order the page requests them; results are passed in this
     * same order.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** PictureSelector ignores an open within 800 ms of the last one; tests open it faster. */
    @Before
    fun galleryNotJustOpened() = ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", 0L)

    @After
    fun notVip() = MembershipServer.setVipExpirationForTest(0)

    /**
     * The middle page sits at index 1 of HomeFragment's fragments.
     */
    private val MainActivity.middle get() = home.fragments[1] as MiddlePageFragment

    private fun MainActivity.kind(position: Int) =
        findViewById<RecyclerView>(R.id.rv_template_kind).findViewHolderForAdapterPosition(position)!!.itemView

    private fun MainActivity.shownKind() =
        middle.childFragmentManager.fragments.single() as HomeListFragment

    /** Checks that the gallery opened, picks [path] in it (none: an empty result) and returns what that started. */
    private fun pick(path: String?): List<Intent> {
        // started() also drops every earlier start, so the list returned at the end holds only
        // what the pick caused.
        val gallery = started().last()
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, gallery.component!!.className)
        // A path becomes one LocalMedia with that compressPath. null gives an empty list, as when
        // nothing is picked.
        PictureSelectionConfig.listener.onResult(listOfNotNull(path?.let { LocalMedia().apply { compressPath = it } }))
        // Without this reset, the next shortcut in the same test would fall inside the 800 ms
        // window and the gallery would not open.
        galleryNotJustOpened()
        return started()
    }

    @Test
    fun kindsLoadWithTheFirstShownAndAClickShowsAnother() {
        val activity = launch()
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.rv_template_kind).adapter!!.itemCount)
        assertTrue(activity.kind(0).findViewById<TextView>(R.id.tv_kind).isSelected)
        // The first kind is shown without a click, and its ListView holds that kind's first page
        // of names: three here.
        assertEquals(3, (activity.shownKind().view as ListView).count)

        activity.kind(2).performClick()
        // idle(100) runs work posted up to 100 ms after the click.
        idle(100)
        assertTrue(activity.kind(2).findViewById<TextView>(R.id.tv_kind).isSelected)
        assertFalse(activity.kind(0).findViewById<TextView>(R.id.tv_kind).isSelected)
        assertEquals("亲子情感", activity.shownKind().titleInfo.title)
        // Adapter position 2 is reported as 3, so the page report counts kinds from 1.
        assertTrue("page c 3 亲子情感" in reports())
    }

    @Test
    fun pageLoadsOnceAndReportsEachTimeItIsShownAgain() {
        val activity = launch(dressTab = true)
        fun show(tab: Int): List<String> {
            activity.findViewById<View>(tab).performClick()
            idle()
            return reports().filter { it.startsWith("page s") }
        }
        // A dress-on launch shows tab 0 first, so this is the middle page's first showing and
        // gives a report numbered 1.
        show(R.id.hw_navigation_1)
        // Leaving for tab 0 adds no report.
        assertEquals(listOf("page s 1 "), show(R.id.hw_navigation_0))
        // The second showing reports 2. The empty value leaves the trailing space that the match
        // needs.
        assertEquals(listOf("page s 1 ", "page s 2 "), show(R.id.hw_navigation_1))
    }

    @Test
    fun withoutPermissionAShortcutAsksAndTheRequestCodeCarriesItsModeToTheRoute() {
        // tryOn writes try switch 2, and the cutout route later carries is_try true.
        val activity = launch(tryOn = true)
        // With no storage permission granted, the shortcut requests both permissions instead of
        // opening the gallery.
        activity.findViewById<View>(R.id.btn_sceend).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(storage.toList(), request.requestedPermissions.toList())
        // Both granted: the gallery opens and its open event is logged.
        activity.onRequestPermissionsResult(request.requestCode, storage, intArrayOf(0, 0))
        assertTrue("event mt_pic s " in reports())
        // The picked path travels as imgLocalPath and the template as a Serializable extra, which
        // TemplateInfo's Serializable makes possible.
        val cutout = pick("/sdcard/a.jpg").single()
        assertEquals("/qmdr_mine/cutout_img", cutout.data!!.path)
        assertEquals(TemplateInfo(101, "汉服少女"), cutout.getSerializableExtra("templateInfo"))
        assertEquals("/sdcard/a.jpg", cutout.getStringExtra("imgLocalPath"))
        assertTrue(cutout.getBooleanExtra("is_try", false))

        // Request code 2000, passed straight to the middle page, makes this non-VIP user's pick
        // start the VIP page with source 3.
        activity.middle.onRequestPermissionsResult(2000, storage, intArrayOf(0, 0))
        val vipPage = pick("/sdcard/b.jpg").single()
        assertEquals("/qmdr_mine/vip", vipPage.data!!.path)
        assertEquals(3, vipPage.getIntExtra("source", 0))

        // Code 1 makes the pick start change_age with type 1.
        activity.middle.onRequestPermissionsResult(1, storage, intArrayOf(0, 0))
        val age = pick("/sdcard/c.jpg").single()
        assertEquals("/qmdr_mine/change_age", age.data!!.path)
        assertEquals(1, age.getIntExtra("type", 0))

        // A denial of the first permission alone is enough for the storage toast, and the gallery
        // stays closed.
        activity.middle.onRequestPermissionsResult(2000, storage, intArrayOf(PackageManager.PERMISSION_DENIED, 0))
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        assertTrue(started().isEmpty())
    }

    @Test
    fun afterARefusalAShortcutShowsTheSettingsDialog() {
        val activity = launch()
        activity.findViewById<View>(R.id.btn_frist).performClick()
        // Refuses request code 1 once, so the next shortcut tap shows the dialog instead of asking
        // again.
        activity.middle.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_DENIED))
        activity.findViewById<View>(R.id.btn_frist).performClick()
        val dialog = ShadowDialog.getLatestDialog() as PictureCustomDialog
        // The dialog shows the selector's permission strings for its title and content.
        assertEquals(activity.getString(R.string.picture_jurisdiction), dialog.findViewById<TextView>(R.id.tv_content).text)
        assertEquals(activity.getString(R.string.picture_prompt), dialog.findViewById<TextView>(R.id.tvTitle).text)
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        val settingsApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "AppDetails" } }
        // Registers a settings activity for the app-details Intent of this package, so starting it
        // from the dialog resolves.
        shadowOf(activity.packageManager).addResolveInfoForIntent(settings, settingsApp)
        // Drops earlier starts, so the settings start is the only one counted.
        started()
        dialog.findViewById<View>(R.id.btn_commit).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().single().action)

        // Any shortcut shows the dialog again while permission is missing; cancel closes it and
        // starts nothing.
        activity.findViewById<View>(R.id.btn_thred).performClick()
        val again = ShadowDialog.getLatestDialog()
        again.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(again.isShowing)
        assertTrue(started().isEmpty())
    }

    @Test
    fun withPermissionShortcutsOpenTheGalleryAndThePickRoutesByMembership() {
        // Permissions granted and a VIP expiry set before launch, so a tap opens the gallery at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        MembershipServer.setVipExpirationForTest(System.currentTimeMillis() + 60_000)
        val activity = launch()
        activity.findViewById<View>(R.id.btn_thred).performClick()
        assertTrue("event mt_pic s " in reports())
        val cutout = pick("/sdcard/a.jpg").single()
        assertEquals(TemplateInfo(201, "樱花雨"), cutout.getSerializableExtra("templateInfo"))
        // The default of true makes this prove that is_try was sent as false for a VIP user with
        // no try switch.
        assertFalse(cutout.getBooleanExtra("is_try", true))

        activity.findViewById<View>(R.id.btn_for).performClick()
        // An empty result starts no route.
        assertTrue(pick(null).isEmpty())
        activity.findViewById<View>(R.id.btn_for).performClick()
        // Cancelling the gallery logs a cancel event carrying 2 and selectedStyleFrom=1 through
        // reportEventWithExtras.
        PictureSelectionConfig.listener.onCancel()
        assertTrue("event mt_pic c 2 selectedStyleFrom=1" in reports())
    }
}
