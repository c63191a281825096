package com.peldator.aliprice.bean

/**
 * Immutable holder combining a list of Items with one Total; equality compares both.
 */
data class FavoriteBean(
    val items: List<Items>,
    val total: Total
)
