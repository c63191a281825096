/*
 * Read-only review entry whose eight non-null fields give value-based equality and copy.
 */
package com.peldator.aliprice.bean

data class ReviewsBean(
        val author_id: Int,
        val href: String,
        val id: String,
        val image: String,
        val sku_id: String,
        val tip: String,
        val title: String,
        val url: String
)
