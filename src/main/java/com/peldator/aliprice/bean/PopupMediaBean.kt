/*
 * Holds a key, a count and a path, compared by value.
 */
package com.peldator.aliprice.bean

data class PopupMediaBean(
    val key: String,
    val count: Int,
    val path: String
)
