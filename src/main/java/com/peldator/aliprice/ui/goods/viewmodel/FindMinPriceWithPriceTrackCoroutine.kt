/*
 * Gathers every non-zero phone and PC price from the tracks on the IO dispatcher, takes the
 * smallest and publishes it on minPrice as "MIN " plus the formatted amount.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import com.peldator.aliprice.bean.Price
import com.peldator.aliprice.utils.CurrencyFromat

import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description:获取最低价格
 */
class FindMinPriceWithPriceTrackCoroutine(
    private val model: ProductDetailsViewModel,
    private val priceTracks: List<Price>,
    private val country: String,
    private val lang: String
) {
    suspend operator fun invoke() {
        val priceList = withContext(Dispatchers.IO) {
            val result: ArrayList<Float> = ArrayList()
            priceTracks.forEach {
                val phonePrice = it.phonePrice
                val pcPrice = it.pcPrice
                // Zero counts as no price, so a track with phonePrice 0 and pcPrice 12.5 adds only
                // 12.5.
                if (phonePrice != 0f) {
                    result.add(phonePrice)
                }
                if (pcPrice != 0f) {
                    result.add(pcPrice)
                }
            }
            return@withContext result
        }
        // Collections.min throws on an empty list, so tracks with no non-zero prices yield 0
        // instead.
        val min = if (priceList.size == 0) 0f else Collections.min(priceList)
        model.minPrice.value = "MIN ${CurrencyFromat.moneyFromat(country, lang, min.toString())}"
    }
}
