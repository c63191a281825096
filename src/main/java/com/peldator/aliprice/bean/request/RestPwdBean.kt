/*
 * Data class grouping an email string with language and currency strings.
 */
package com.peldator.aliprice.bean.request

data class RestPwdBean(
    val email: String,
    val language: String,
    val currency: String,
)
