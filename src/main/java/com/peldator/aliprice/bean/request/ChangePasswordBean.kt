package com.peldator.aliprice.bean.request

/**
 * 更新用户密码
 */
data class ChangePasswordBean(
    val password: String,       //  老密码
    val newpassword: String,    // 新密码
    val confirmpwd: String,     // 确认密码
    val language: String,       // 语言
    val currency: String        // 货币单位
)
