/*
 * Integer identifiers for the sites a search can target; the values are not sequential.
 */
package com.peldator.aliprice.config

/**
 * 搜索网站类型
 */
object SearchWebSite {
    const val ALI_EXPRESS = 18
    const val JOU_BUY = 40
    const val JD_ID = 41
    const val BANG_GOOD = 95
    const val GEAR_BEST = 82
    const val LAZADA = 24
    const val AMAZON = 23
}
