/*
 * Immutable data class bundling a list of Item results with a phash string.
 */
package com.peldator.aliprice.bean

data class SearchByImageBean(
    val items: List<Item>,
    val phash: String
)
