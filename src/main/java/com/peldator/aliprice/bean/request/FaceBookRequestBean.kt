/*
 * Immutable request data carrying an access token with language and currency strings.
 */
package com.peldator.aliprice.bean.request

data class FaceBookRequestBean(
    val accessToken: String,       //  accessToken
    val language: String,       // en
    val currency: String        // $
)
