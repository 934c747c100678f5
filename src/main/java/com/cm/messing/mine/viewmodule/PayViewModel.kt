/*
 * Holds the VIP state as LiveData. loadUserInfo sets value synchronously, so it must run on the
 * main thread.
 */
package com.cm.messing.mine.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cm.messing.core.data.UserVipBean

class PayViewModel : ViewModel() {
    val vipStatus = MutableLiveData<UserVipBean>()

    /** Asks the membership server for the user's VIP state and hands it to [vipStatus]. */
    fun loadUserInfo() {
        vipStatus.value = MembershipServer.queryUserVip()
    }
}
