/*
 * Immutable data class holding username, email, password, language and currency strings together.
 */
package com.peldator.aliprice.bean.request

data class RegisterRequestBean(
    val username: String,
    val email: String,
    val password: String,
    val language: String,
    val currency: String,
)
