/*
 * Immutable request data pairing username and password with language and currency settings.
 */
package com.peldator.aliprice.bean.request

data class LoginRequestBean(
    val username: String,       //  用户名
    val password: String,    // 密码
    val language: String,       // 语言
    val currency: String        // 货币单位
)
