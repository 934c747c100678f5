/*
 * Plain data holder; is_vip returns the vip integer unchanged.
 */
package com.cm.messing.core.data

/** The membership server's answer: [vip] 1 for a VIP; expiry time in milliseconds. */
data class UserVipBean(val vip: Int, val vip_expiration_time: Long) {
    fun is_vip() = vip
}
