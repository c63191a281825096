/*
 * Carries a Twitter access token and its secret, together with language and currency values.
 */
package com.peldator.aliprice.bean.request

data class TwitterRequestBean(val accessToken : String,
                              val accessTokenSecret : String,
                              val language : String,
                              val currency : String)
