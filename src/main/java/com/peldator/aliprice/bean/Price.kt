/*
 * One price sample: phone and PC prices at a timestamp; phonePrice stays mutable.
 */
package com.peldator.aliprice.bean

data class Price(
    var phonePrice: Float,
    val pcPrice: Float,
    val time: Long//时间戳
)
