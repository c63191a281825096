package com.peldator.aliprice.bean

/**
 * Immutable pair of integer counts, fav_count and drop_count, compared by value.
 */
data class FavoriteAllCount(
    val fav_count: Int,
    val drop_count: Int
)
