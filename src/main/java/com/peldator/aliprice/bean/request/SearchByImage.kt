/*
 * Data class bundling category, page, size and locale values, where phash and webSite may be null.
 */
package com.peldator.aliprice.bean.request

data class SearchByImage(
    val cateid: Int,
    val phash: String?,
    val page: Int,
    val webSite: String?,
    val size: Int,
    val language: String,
    val currency: String,
)
