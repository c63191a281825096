/*
 * Carries the same fields as SearchByImage plus a nullable image string, and phash and webSite
 * also accept null.
 */
package com.peldator.aliprice.bean.request

data class SearchByImageUrl(
    val cateid: Int,
    val phash: String?,
    val page: Int,
    val webSite: String?,
    val size: Int,
    val image: String?,
    val language: String,
    val currency: String,
)
