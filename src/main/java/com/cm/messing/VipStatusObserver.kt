/*
 * Applies each VIP status update: stores it in Constants, sends non-VIP users to the VIP page,
 * toggles HomeFragment's contact entry and reports the state.
 */
package com.cm.messing

import androidx.lifecycle.Observer
import com.cm.messing.core.data.UserVipBean
import com.zm.common.router.KueRouter
import configs.Constants
import datareport.ReportTracker

object VipStatusObserver : Observer<UserVipBean> {
    
    override fun onChanged(bean: UserVipBean?) {
        // A null bean is ignored entirely.
        bean?.let {
            //1.会员变更
            Constants.isVip = it.is_vip() == 1
            Constants.vipTime = it.vip_expiration_time
            Constants.canShow = true
            //2.非会员跳转会员页
            if (!Constants.isVip) {
                // Pushed on every non-VIP emission, not only the first.
                KueRouter.push("/qmdr_mine/vip", mapOf("source" to 1))
            }

            //3.会员显示客服入口
            if (Constants.isVip) HomeFragment.refreshContactLayout(true)
            else HomeFragment.refreshContactLayout(false)

            when {
                Constants.isVip -> ReportTracker.reportState("r", "1", "1")
                else -> {
                    ReportTracker.reportState("r", "1", "0")
                }
            }
        }
    }
}
