/*
 * Immutable value pairing two integer counts; equality compares both fields.
 */
package com.peldator.aliprice.bean

data class Total(
    val drop_count: Int,// 降价商品总数
    val fav_count: Int // 收藏
)
