package com.peldator.aliprice.bean

/**
 * A button of a server notice: type "text" closes the dialog, type "link" opens href.
 */
data class Btn(
    val type: String,
    val text: String,
    val href: String
)
