/*
 * Holds one user account record as read-only properties; as a data class it gets value-based
 * equals, hashCode, copy and toString.
 */
package com.peldator.aliprice.bean

/**
 * All thirty properties are non-null with no defaults, so every constructor call must supply each
 * one.
 */
data class RegisterBean(
	val addtime: String,
	val balance: String,
	val country: String,
	val currency: String,
	val description: String,
	val email: String,
	val fb_id: Int,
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
	val profilepicture: String,
	val remember_me_key: String,
	val remember_me_time: String,
	val shared: Int,
	val status: String,
	val time_update: String,
	val twitter_id: Int,
	val userid: Int,
	val username: String,
	val verified: String,
	val vk_id: Int,
	val website: String
)
