package com.peldator.aliprice.bean

/**
 * Immutable holder pairing a title and content string with a list of Btn values.
 */
data class EventProcessingBean(
    val btn: List<Btn>,
    val content: String,
    val title: String
)
