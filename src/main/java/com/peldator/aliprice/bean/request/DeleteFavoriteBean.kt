package com.peldator.aliprice.bean.request

/**
 * 删除收藏
 */
data class DeleteFavoriteBean(
    val adid: Int,              // 1code 2data
    val sku_id: Long,           // 商品id
    val language: String,       // en
    val currency: String        // $
)
