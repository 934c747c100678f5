/*
 * Hosts a bottom-navigation screen whose three child fragments share one container and are swapped
 * by hide and show, so each keeps its state once added. onActivityCreated picks the starting tab
 * from FKUtils.isShowDressTab, removes the first menu item when that tab is hidden, and shows the
 * starting fragment. Taps then go through onNavigationItemSelected to switchFragment, with
 * currentIndex tracking the visible fragment. The navigation view and contact layout sit in
 * companion fields so VipStatusObserver, registered on first visibility, can toggle the contact
 * entry. Camera permission requests and the back key are handled here as well.
 */
package com.cm.messing

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.MyApp
import com.alibaba.android.arouter.facade.annotation.Route
import com.cm.messing.funnypic.FunnyPicLog
import com.cm.messing.funnypic.room.FunnyPic
import com.cm.messing.funnypic.room.FunnyPicDataBase
import com.cm.messing.funnypic.widget.ContactDialog
import com.cm.messing.mine.viewmodule.PayViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.permissions.PermissionChecker
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.ImmersiveModeUtil
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils
import com.zm.common.utils.ZMThreadUtils
import configs.FKUtils
import configs.getSp
import datareport.ReportTracker
import datareport.ReportUtils
import helpers.DataReportHelper
import helpers.TrackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.util.Log
import java.util.Calendar

@Route(path = "/module_camera/camera_index")
class HomeFragment : BaseFragment(), BottomNavigationView.OnNavigationItemSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    companion object {
        /**
         * These are set in onActivityCreated, so calling checkFirstTab or refreshContactLayout
         * before that throws UninitializedPropertyAccessException; they always point at the most
         * recently created instance's views.
         */
        private lateinit var navigationView: BottomNavigationView
        private lateinit var contactLayout: RelativeLayout

        /**
         * 选中第一个tab
         */
        fun checkFirstTab() {
            // Index 0 is the first remaining item, which is hw_navigation_1 when the dress tab was
            // removed; only the checked state changes here, currentIndex is not touched.
            val item = navigationView.menu.getItem(0)
            item.isChecked = true
        }

        fun refreshContactLayout(show: Boolean) {
            // Posting to the main dispatcher lets callers on any thread change visibility; GONE
            // also frees the entry's layout space.
            CoroutineScope(Dispatchers.Main).launch {
                if (show) {
                    contactLayout.visibility = View.VISIBLE
                } else {
                    contactLayout.visibility = View.GONE
                }
            }
        }
    }

    var currentIndex: Int = 0
    /**
     * Created on first use in onFragmentFirstVisible and scoped to this fragment.
     */
    private val _viewModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }  //获取VIP状态
    var isPermissionRequested = false
    /**
     * List order is the tab index: 0, 1 and 2 match hw_navigation_0, _1 and _2 in
     * onNavigationItemSelected, and these instances are reused for the fragment's lifetime.
     */
    val fragments: MutableList<Fragment> = mutableListOf(
        ChangeDressFragment(),
        MiddlePageFragment(),
        MineFragment(),
    )

    /**
     * 申请相机权限
     */
    fun requestCameraPermission(requestCode: Int) {
        // The answer arrives in onRequestPermissionsResult, which ignores requestCode and checks
        // only the first result.
        this.requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
    }

    protected fun showPermissionDialog(errorMsg: String?) {
//如果Activity已结束不做任何操作
        if (requireActivity().isFinishing) {
            return
        }
        val alertDialog = PictureCustomDialog(this.context, R.layout.picture_wind_base_dialog)
        // With both off, only the two buttons can close the dialog.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        val btn_cancel = alertDialog.findViewById<Button>(R.id.btn_cancel)
        val btn_commit = alertDialog.findViewById<Button>(R.id.btn_commit)
        btn_commit.text = getString(R.string.picture_go_setting)
        val tvTitle = alertDialog.findViewById<TextView>(R.id.tvTitle)
        val tv_content = alertDialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.text = getString(R.string.picture_prompt)
        tv_content.text = errorMsg
        btn_cancel.setOnClickListener {
            if (!requireActivity().isFinishing) {
                alertDialog.dismiss()
            }
        }
        btn_commit.setOnClickListener {
            if (!requireActivity().isFinishing) {
                alertDialog.dismiss()
            }
            // Runs whether or not the dialog was dismissed above.
            PermissionChecker.launchAppDetailsSettings(this.context)
        }
        alertDialog.show()
    }


    /**
     * Example: first switch from 1 to 2 hides MiddlePageFragment, adds MineFragment to
     * hw_main_pager and shows it; returning to 1 later only hides and shows.
     * commitAllowingStateLoss lets a switch go through after state is saved.
     */
    private fun switchFragment(lastIndex: Int, index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(fragments[lastIndex])

        if (!fragments[index].isAdded) {
            transaction.add(R.id.hw_main_pager, fragments[index])
        }
        transaction.show(fragments[index]).commitAllowingStateLoss()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Example: when isShowDressTab is false the start is 1 (MiddlePageFragment) and the first
        // item is removed below, leaving two tabs.
        currentIndex = if (FKUtils.isShowDressTab()) 0 else 1
        navigationView = requireView().findViewById(R.id.hw_bottom_navigation)
        contactLayout = requireView().findViewById(R.id.contact_layout)
        navigationView.setOnNavigationItemSelectedListener(this)

        // 保留图标原本颜色
        navigationView.itemIconTintList = null
        /** 移除换装首页tab */
        if (currentIndex == 1) {
            // The remaining ids stay hw_navigation_1 and _2, so the index mapping in
            // onNavigationItemSelected still holds.
            navigationView.menu.removeItem(R.id.hw_navigation_0)
        }

        // After this the starting fragment counts as added, so switchFragment will not add it a
        // second time.
        childFragmentManager.beginTransaction().replace(R.id.hw_main_pager, fragments[currentIndex])
            .show(fragments[currentIndex]).commit()

        val dao = FunnyPicDataBase.getDatabase(requireContext()).dao()
        // Seeds one type-1 row only when none exists, storing the current millis times 100 as its
        // third value.
        if (dao.getByType(1).isEmpty()) {
            dao.insert(FunnyPic(1, "", System.currentTimeMillis() * 100))
            FunnyPicLog.log("---------->${dao.count()} ")
        }

    }

    private fun getPayViewModel(): PayViewModel {
        return this._viewModel
    }

    /**
     * 相机权限申请结果
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Set on any result, granted or denied.
        this.isPermissionRequested = true
        // An empty grantResults array falls through to the toast, like a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getRouter().push(
                "/qmdr_mine/camera"
            )
        } else {
            ToastUtils.toast("请打开相机权限")
        }
    }

    override fun onBackPressed(): Boolean {
        // A pending fake press is consumed once and swallows just this back press.
        if (BaseFragment.isPressBackFakeed) {
            BaseFragment.isPressBackFakeed = false
            return true
        }
        // When canClick is false the base handling runs and the home screen is launched, moving
        // the app to the background; otherwise a toast asks for another press. Both paths return
        // true, so the press is always consumed here.
        if (!canClick()) {
            super.onBackPressed()
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } else {
            val toast = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, 300)
            toast.show()
        }
        return true
    }


    // 回到前台统一不处理
    @SuppressLint("LogNotTimber")
    override fun onResume() {
        super.onResume()
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        //获取会员信息，决定含有客服展示
        getPayViewModel().loadUserInfo()
        // Registered with this fragment as lifecycle owner, so updates stop once it is destroyed.
        getPayViewModel().vipStatus.observe(this, VipStatusObserver)

        KueRouter.init("/mine/service")

        //冷启动上报
        if (MyApp.isColdStart()) {
            // Reports run on a background thread after 3000 ms; finishColdStart comes last, so
            // this block runs only while the cold-start flag is still set.
            ZMThreadUtils.runDelayInSubThread(3000) {
                LogUtils.tag("report online").d("MainFragment 冷启动 onLine 上报 ")
                DataReportHelper.reportEvent("", mapOf("campaign_id" to "app_active"))
                TrackHelper.track(
                    "online", mutableListOf(), "View:MainFragment"
                )
                Log.e("--------->","-------->ColdStartState")
                ReportTracker.reportParams("o", listOf("", "","","","", "1"))
                MyApp.finishColdStart()
            }
        }

        // The key changes with the day of year, e.g. day 45 gives sh_first_day_45, and it is set
        // to false on the first visit that day.
        val key = "sh_first_day_" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        if (getSp(Kue.kue).getBoolean(key, true)) {
            val editor = getSp(Kue.kue).edit()
            editor.putBoolean(key, false)
            editor.apply()
        }



        //状态栏
        if (activity != null) {
            // The window comes from BaseActivity.activity, not this fragment's own activity; the
            // null check covers only the latter.
            val window = BaseActivity.activity.window
            val decorView = window.decorView
            val light_white= ContextCompat.getColor(requireActivity(), R.color.light_white)
            decorView.background = ColorDrawable(light_white) //状态栏底色透明后的底图
            ImmersiveModeUtil.quitFullScreen(requireActivity())
            ImmersiveModeUtil.setStatusBarTransparent(requireActivity())
            ImmersiveModeUtil.setStatusBarDarkMode(requireActivity(),true)

        }

        // The entry is visible only for VIP users, per VipStatusObserver; dim amount 0 keeps the
        // screen behind the dialog undarkened.
        requireView().findViewById<RelativeLayout>(R.id.contact_layout).setOnClickListener {

            ReportTracker.reportClick("mi_kf", "3")
            val dialog = ContactDialog(requireContext())
            dialog.window?.setDimAmount(0F)
            dialog.show()
        }

    }


    override fun onVisible() {
        super.onVisible()
        // Runs on every onVisible, not only the first.
        ReportUtils.setVisible(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Known ids return true even when already current, so the item is still shown selected;
        // any other id returns false.
        when (item.itemId) {
            R.id.hw_navigation_0 -> {
                if (currentIndex != 0) {
                    switchFragment(currentIndex, 0)
                    currentIndex = 0
                }
                return true
            }
            R.id.hw_navigation_1 -> {
                if (currentIndex != 1) {
                    switchFragment(currentIndex, 1)
                    currentIndex = 1
                }
                return true
            }

            R.id.hw_navigation_2 -> {
                if (currentIndex != 2) {
                    switchFragment(currentIndex, 2)
                    currentIndex = 2
                }
                return true
            }

        }
        return false
    }



}
