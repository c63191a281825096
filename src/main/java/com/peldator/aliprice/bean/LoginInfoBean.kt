/*
 * User login record as a data class, so equality, hashing, copy and toString all derive from every
 * constructor property.
 */
package com.peldator.aliprice.bean

/**
 * Only profilepicture is var, so it alone can be reassigned in place; IDs are typed Long or Int,
 * while balance stays String.
 */
data class LoginInfoBean(
    val addtime: String,
    val balance: String,
    val country: String,
    val currency: String,
    val description: String,
    val email: String,
    val fb_id: Long,
    val fname: String,
    val gender: Int,
    val ip: String,
    val lang: String,
    val lastlogin: String,
    val lip: String,
    val lname: String,
    val location: String,
    val logins: Int,
    val pending: String,
    val points: Int,
    var profilepicture: String,
    val remember_me_key: String,
    val remember_me_time: String,
    val shared: Int,
    val status: String,
    val time_update: String,
    val twitter_id: Long,
    val userid: Int,
    val username: String,
    val verified: String,
    val vk_id: Int,
    val website: String
)
