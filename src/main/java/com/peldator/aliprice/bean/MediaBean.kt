/*
 * Read-only data holder for a media path, integer size and display name.
 */
package com.peldator.aliprice.bean

data class MediaBean(
    val path:String,
    val size:Int,
    val disPlayName:String
)
