/*
 * Hosts the home page: a horizontal tab strip of template kinds loaded from TemplateRepository,
 * each backed by a HomeListFragment that is swapped into fragment_container, plus top shortcut
 * buttons that start a single-image pick. Setup runs once in onFragmentFirstVisible, which must
 * call initView before bindItemClick because the adapter is created in initView. A pick goes
 * through openPicker, which either opens PictureSelector at once or first requests storage
 * permission and resumes in onRequestPermissionsResult. Both paths set pickMode, which
 * PictureResultCallback reads to send the chosen image to the age page, the cutout page or the VIP
 * page. currentTitle and selectedStyleId, set by the shortcut buttons, carry the template kind and
 * report data into that callback.
 */
package com.cm.messing

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cm.messing.api.TemplateRepository
import com.cm.messing.core.data.template.TitleInfo
import com.cm.messing.tools.ImageEngineProvider
import com.cm.messing.view.HomeQutuTopView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils
import configs.Constants
import configs.FKUtils
import datareport.ReportTracker

/**
 * 首页Fragment
 */
class MiddlePageFragment : BaseFragment() {
    /**
     * Created in initView; bindItemClick and the tab clicks use it, so they must not run before
     * initView.
     */
    lateinit var mHomeKindAdapter: HomeKindAdapter
    /**
     * Becomes true after the first permission result, whether granted or not. From then on a
     * missing permission shows the settings dialog instead of asking the system again.
     */
    var permissionRequested = false
    /**
     * These values are the pick modes stored in pickMode; typeAgeFirst is also reused as a
     * permission request code.
     */
    val typeAgeFirst = 1
    val typeAgeSecond = 2
    val typeTryOn = 3
    /**
     * Mode of the pick in progress, read later by PictureResultCallback; it stays -1 until the
     * first pick starts, so no result branch matches before then.
     */
    private var pickMode = -1
    /**
     * Compressed path of the last chosen image, overwritten on each result.
     */
    private var selectedPath = ""
    /**
     * Filled in the same order as titleInfos, so one adapter position indexes both the tab title
     * and its child page.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val titleInfos: MutableList<TitleInfo> = ArrayList()
    /**
     * Set by the top shortcut buttons before a try-on pick; onResult wraps it in a TitleInfo with
     * id 0 to look up the template.
     */
    var currentTitle = ""
    /**
     * Sent only with the try-on cancel report.
     */
    var selectedStyleId = -1

    /**
     * 显示种类child页面
     *
     * @param pos 位置
     */
    private fun showKindFragment(pos: Int) {
        // pos comes from the adapter position, so it must be within fragments. replace drops the
        // previous child page from the container.
        val fragment = fragments[pos]
        val transaction = childFragmentManager
            .beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * 选择图片参数配置
     *
     * @param mode 模式
     */
    private fun openPicker(mode: Int, tryMode: Boolean = false) {
        // Both read and write storage must be granted; otherwise no picker opens and the
        // permission branch below runs.
        if (PermissionChecker.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
            PermissionChecker.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            // Stored before the picker opens because the callback reads pickMode, not its own
            // requestCode.
            pickMode = mode
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngineProvider.createImageEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isCompress(true)
                .isWeChatStyle(true)
                .forResult(mode, PictureResultCallback(mode, tryMode))
            // The age modes report under md_pic; every other mode reports under mt_pic.
            if (pickMode == typeAgeFirst || pickMode == typeAgeSecond) ReportTracker.reportEvent(
                "md_pic",
                "s"
            ) else ReportTracker.reportEvent(
                "mt_pic",
                "s"
            )
        } else {
            if (permissionRequested) {
                showPermissionDialog(getString(com.luck.picture.lib.R.string.picture_jurisdiction))
            } else {
                // The request code carries the mode across the system permission prompt:
                // typeAgeFirst keeps 1, and other modes become 1000 with tryMode or 2000 without.
                // For example, openPicker(typeTryOn, true) requests with 1000, which
                // onRequestPermissionsResult turns back into pickMode 3 with isTry true.
                val permissionId =
                    if (mode == typeAgeFirst) typeAgeFirst else if (tryMode) 1000 else 2000
                requestStoragePermission(permissionId)
            }
        }
    }

    /**
     * 打开抠图页面
     *
     * @param path 图片地址
     */
    private fun openCutout(titleInfo: TitleInfo, path: String, tryMode: Boolean = false) {
        // Asks for one template of the given kind. When the list is null or empty, or its first
        // entry is null, nothing opens and the picked image is dropped.
        val templates = TemplateRepository.loadTemplates(titleInfo, 1, false)
        if (templates != null && templates.size > 0) {
            val templateInfo = templates[0]
            if (templateInfo != null) {
                // pageSource and mPosition are fixed at 1 here, and is_try passes the try flag on
                // to the cutout page.
                router.push("/qmdr_mine/cutout_img", mapOf(
                    "templateInfo" to templateInfo,
                    "imgLocalPath" to path,
                    "pageSource" to 1,
                    "mPosition" to 1,
                    "is_try" to tryMode))
            }
        }
    }

    private fun bindItemClick() {
        // Must run after initView has created mHomeKindAdapter.
        mHomeKindAdapter.setOnItemClickListener { _, _, position ->
            mHomeKindAdapter.selectedPosition = position
            // Rebinding every row lets convert move the highlight from the old tab to the new one.
            mHomeKindAdapter.notifyDataSetChanged()
            ReportTracker.reportPageEvent("c", "3", mHomeKindAdapter.getItem(position).title)
            showKindFragment(position)
        }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        //初始化Navigation
        mHomeKindAdapter = HomeKindAdapter(R.layout.item_template_kind)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_template_kind).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_template_kind).adapter = mHomeKindAdapter
        // Cleared before reloading so that the tab list holds only the freshly loaded kinds.
        titleInfos.clear()
        titleInfos.addAll(TemplateRepository.loadTitleList())
        mHomeKindAdapter.setNewData(titleInfos)
        // Read once here and captured by the shortcut listeners and by each HomeListFragment, so a
        // later change is not seen until the view is built again.
        val tryEnabled = FKUtils.getFKTry(2)
        for (titleInfo in titleInfos) { //循环创建种类list对应页面
            val homeListFragment = HomeListFragment(titleInfo, titleInfos.indexOf(titleInfo), tryEnabled)
            fragments.add(homeListFragment)
        }
        // Shows the first kind, which matches the adapter's default selectedPosition of 0; with no
        // kinds the container stays empty.
        if (fragments.size > 0) showKindFragment(0)

        // 顶部快捷点击
        requireView().findViewById<HomeQutuTopView>(R.id.top_layout).findViewById<ImageView>(R.id.btn_frist).
            setOnClickListener {
            // The age shortcut passes no try flag, so a missing permission is requested with code
            // typeAgeFirst.
            openPicker(typeAgeFirst)
            ReportTracker.reportPageEvent("c", "1") }
        requireView().findViewById<HomeQutuTopView>(R.id.top_layout).findViewById<RelativeLayout>(R.id.btn_sceend).
            setOnClickListener {
            // The title and style id must be set before openPicker, since the result and cancel
            // callbacks read them when the picker returns.
            currentTitle = "一秒回到古代"
            selectedStyleId = 1
            if (tryEnabled) openPicker(typeTryOn, true)
            else openPicker(typeTryOn, false)
            ReportTracker.reportPageEvent("c", "2", "1") }
        requireView().findViewById<HomeQutuTopView>(R.id.top_layout).findViewById<RelativeLayout>(R.id.btn_thred).
            setOnClickListener {
            currentTitle = "花海剪同款"
            selectedStyleId = 1
            if (tryEnabled) openPicker(typeTryOn, true)
            else openPicker(typeTryOn, false)
            ReportTracker.reportPageEvent("c", "2", "2") }
        requireView().findViewById<HomeQutuTopView>(R.id.top_layout).findViewById<ImageView>(R.id.btn_for).
            setOnClickListener {
            // This shortcut never uses try mode, so a user who is not VIP is sent to the VIP page
            // after picking.
            currentTitle = "亲子情感"
            selectedStyleId = 1
            openPicker(typeTryOn)
            ReportTracker.reportPageEvent("c", "2", "3") }
    }

    /**
     * 打开权限弹窗
     */
    protected fun showPermissionDialog(errorMsg: String?) {
        // A dialog cannot be shown on a finishing activity, so the call is ignored.
        if (requireActivity().isFinishing) {
            return
        }
        val dialog = PictureCustomDialog(context, R.layout.picture_wind_base_dialog)
        // Neither the back key nor a tap outside closes it; the user must choose a button.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val btnCommit = dialog.findViewById<Button>(R.id.btn_commit)
        btnCommit.text = getString(R.string.picture_go_setting)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.text = getString(R.string.picture_prompt)
        tvContent.text = errorMsg
        btnCancel.setOnClickListener {
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
        }
        // Opens the app's system settings page so the user can grant storage there; the dialog is
        // dismissed first when the activity is still alive.
        btnCommit.setOnClickListener {
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
            PermissionChecker.launchAppDetailsSettings(context)
        }
        dialog.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No views are looked up here; initView does that later, on first visibility.
        return inflater.inflate(R.layout.home_page_fragment, container, false)
    }

    /**
     * Runs the one-time setup; initView must come before bindItemClick.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        ReportTracker.reportPageEvent("s", "1")
        initView()
        bindItemClick()
    }

    /**
     * 页面显示隐藏上报
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reports only when the page becomes shown, not when it is hidden.
        if (hidden.not()) ReportTracker.reportPageEvent("s", "2")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Turns the request code set in openPicker back into pickMode; any other code leaves
        // pickMode as it was.
        if (requestCode == 1000 || requestCode == 2000) pickMode = typeTryOn
        else if (requestCode == typeAgeFirst) pickMode = typeAgeFirst
        val isTry = (requestCode == 1000)
        // Set whatever the outcome, so the next attempt without permission goes to the settings
        // dialog.
        this.permissionRequested = true
        // Entry 0 is WRITE_EXTERNAL_STORAGE, the first permission passed to requestPermissions.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the same picker setup as openPicker, but the callback gets the request code,
            // such as 1000, in place of the mode.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngineProvider.createImageEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isCompress(true)
                .isWeChatStyle(true)
                .forResult(requestCode, PictureResultCallback(requestCode, isTry))
            if (pickMode == typeAgeFirst || pickMode == typeAgeSecond) ReportTracker.reportEvent(
                "md_pic",
                "s"
            ) else ReportTracker.reportEvent(
                "mt_pic",
                "s"
            )
        } else {
            // On denial no picker opens; the toast asks the user to turn on storage permission.
            ToastUtils.toast("请打开存储权限")
        }
    }

    /**
     * 申请保存权限
     */
    fun requestStoragePermission(requestCode: Int) {
        // Write is listed first because onRequestPermissionsResult decides from the first grant
        // result alone.
        requestPermissions(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            requestCode
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 展示列表适配器
     */
    class HomeKindAdapter(layoutResId: Int) : BaseQuickAdapter<TitleInfo, BaseViewHolder>(layoutResId) {
        /**
         * Starts at 0 to match the first child page shown by initView; the click listener updates
         * it and refreshes every row.
         */
        var selectedPosition = 0

        /**
         * 重写适配器视图
         */
        override fun convert(helper: BaseViewHolder, titleInfo: TitleInfo) {
            val tvTemplateName = helper.getView<TextView>(R.id.tv_kind)
            val lineView = helper.getView<View>(R.id.line_bottom)
            tvTemplateName.text = titleInfo.title
            // Compares the row's current adapter position with selectedPosition, so only that row
            // gets the selected text state and the underline. INVISIBLE, not GONE, keeps the
            // underline's space so rows keep the same height.
            val selected = (helper.adapterPosition == selectedPosition)
            tvTemplateName.isSelected = selected
            lineView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Picture回调结果
     */
    private inner class PictureResultCallback(var requestCode: Int, var tryMode: Boolean) : OnResultCallbackListener<LocalMedia> {
        /**
         * The callback is inner so it can read and write the fragment's pickMode, selectedPath,
         * currentTitle and selectedStyleId.
         */
        @SuppressLint("LogNotTimber")
        override fun onResult(result: List<LocalMedia>) {
            // Single selection returns at most one item; an empty list does nothing.
            if (result.size > 0) {
                val media = result[0]
                // compressPath is used because the picker is opened with isCompress(true).
                selectedPath = media.compressPath
                LogUtils.tag("Path").d(selectedPath)
                // The route depends on the fragment's pickMode when the result arrives.
                if (pickMode == typeAgeFirst) {
                    ReportTracker.reportEvent("md_pic", "c", "3")
                    router.push(
                        "/qmdr_mine/change_age",
                        mapOf("path" to selectedPath,
                            "type" to typeAgeFirst))
                } else if (pickMode == typeAgeSecond) {
                    ReportTracker.reportEvent("md_pic", "c", "3")
                    router.push(
                        "/qmdr_mine/change_age",
                        mapOf("path" to selectedPath,
                            "type" to typeAgeSecond))
                } else if (pickMode == typeTryOn) {
                    ReportTracker.reportEventWithExtras("mt_pic", "c", "3")
                    // Try mode opens the cutout with is_try true whatever the VIP status.
                    // Otherwise only VIP users reach the cutout, and others go to the VIP page
                    // with source 3.
                    if (tryMode) { //试用
                        openCutout(TitleInfo(0, currentTitle), selectedPath, true)
                    } else if (Constants.isVip()) { // 是会员
                        openCutout(TitleInfo(0, currentTitle), selectedPath)
                    } else { // 非会员
                        KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
                    }
                }
            }
        }

        override fun onCancel() {
            // Cancel reports use action c with code 2, where a successful pick sends 3; try-on
            // cancels also carry selectedStyleId.
            if (pickMode == typeAgeFirst) ReportTracker.reportEvent("md_pic", "c", "2")
            else if (pickMode == typeAgeSecond) ReportTracker.reportEvent("md_pic", "c", "2")
            else if (pickMode == typeTryOn) ReportTracker.reportEventWithExtras("mt_pic", "c", "2",
                selectedStyleFrom = selectedStyleId.toString())
        }

    }

}
