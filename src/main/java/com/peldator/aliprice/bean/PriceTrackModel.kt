/*
 * Groups Price samples under one country and language in a mutable list.
 */
package com.peldator.aliprice.bean

data class PriceTrackModel(
    val country: String,
    val lang: String,
    val prices: ArrayList<Price>
)
