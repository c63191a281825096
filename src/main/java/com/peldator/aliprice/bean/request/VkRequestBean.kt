/*
 * Carries a VK access token, an optional secret, and language and currency values.
 */
package com.peldator.aliprice.bean.request

data class VkRequestBean(val accessToken : String,
                         val secret : String?,
                         val language : String,
                         val currency : String)
