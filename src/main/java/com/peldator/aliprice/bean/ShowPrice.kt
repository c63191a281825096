/*
 * Pairs a currency and status with a price, the only mutable field.
 */
package com.peldator.aliprice.bean

data class ShowPrice(
    val currency: String,
    var price: Double,
    val status: Int
)
