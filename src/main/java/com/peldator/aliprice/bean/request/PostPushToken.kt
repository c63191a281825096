/*
 * Wraps a single sender_id string as an immutable data value.
 */
package com.peldator.aliprice.bean.request

data class PostPushToken(
    val sender_id: String
)
