/*
 * Loads a product's price history into viewModel.priceTracks, then reshapes it on IO into chart
 * points. Each timestamp is multiplied by 1000 to match System.currentTimeMillis. The shared-in
 * price may be merged in. The minimum-price search runs before the model is posted to
 * priceTrackDatas on the main thread.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import com.peldator.aliprice.bean.Price
import com.peldator.aliprice.bean.PriceTrackModel
import com.peldator.aliprice.utils.TimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PriceTrackTask(
    private val viewModel: ProductDetailsViewModel,
    private val adid: Int,
    private val skuId: Long,
    private val day: Int,
    private val shareMoney: Double
) {
    suspend fun run() {
        // This call is awaited before the IO block, so priceTracks is already set, or cleared to
        // null on error, when the list is built.
        viewModel.apiCall(viewModel.productDetailsRepository.priceTrack(adid, skuId, day), {
            viewModel.priceTracks = it
        }, {
            viewModel.priceTracks = null
            viewModel.errNetWork.value = it
        })
        //获取到数据 进行内容准备 方便UI展示
        withContext(Dispatchers.IO) {
            val pricesList = arrayListOf<Price>()
            viewModel.priceTracks?.forEach {
                pricesList.add(
                        Price(
                                it.m_price.toFloat(),
                                it.m_local_price.toFloat(),
                                it.timestamp.toLong() * 1000
                        )
                )
            }
            // A shareMoney of 0.0 skips the merge, and an empty history also drops the shared
            // price.
            if (shareMoney != 0.0) {
                //赋值当前的时间
                val currentTime = System.currentTimeMillis()
                //获取手机内的价格 和当前日期比对 如果是当前日期，则修改
                if (pricesList.isNotEmpty()) {
                    val time1 = pricesList[pricesList.size - 1].time
                    val a = TimeUtil.stampToDate(time1)
                    val b = TimeUtil.stampToDate(currentTime)
                    // When both dates match, only the last point's phonePrice is overwritten.
                    // Otherwise a point for now is appended with shareMoney and 0. For example, a
                    // last point from yesterday and shareMoney 12.5 make the list one longer.
                    if (a == b) {
                        pricesList[pricesList.size - 1].phonePrice = shareMoney.toFloat()
                    } else {
                        pricesList.add(Price(shareMoney.toFloat(), 0f, currentTime))
                    }
                }
            }
            // Country and language come from the first entry only. The model is null when
            // priceTracks is null or empty, so null is posted and no minimum is searched.
            val priceTrackModel = viewModel.priceTracks?.takeIf { it.isNotEmpty() }?.let {
                PriceTrackModel(
                        it[0].currencies.country,
                        it[0].currencies.lang,
                        pricesList
                )
            }
            //找到包含折线图的最小值
            if (priceTrackModel != null) {
                viewModel.findMinPriceWithPriceTrack(
                        priceTrackModel.country,
                        priceTrackModel.lang,
                        priceTrackModel.prices
                )
            }
            withContext(Dispatchers.Main) {
                //UI展示
                viewModel.priceTrackDatas.value = priceTrackModel
            }
        }
    }
}
