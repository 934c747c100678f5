/*
 * Stand-in for the membership (billing) server, which is not part of this code. It answers
 * not-VIP; only a test's own call to setVipExpirationForTest makes it answer VIP, until that time.
 */
package com.cm.messing.mine.viewmodule

import com.cm.messing.core.data.UserVipBean

object MembershipServer {
    private var vipExpiration = 0L

    fun setVipExpirationForTest(expirationMs: Long) {
        vipExpiration = expirationMs
    }

    fun queryUserVip(): UserVipBean =
        UserVipBean(if (vipExpiration > System.currentTimeMillis()) 1 else 0, vipExpiration)
}
