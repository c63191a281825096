/*
 * Integer codes for the sort orders offered on the search results list.
 */
package com.peldator.aliprice.config

/**
 * 搜索列表页排序方式
 */
object SearchPageSortMethod {
    const val BEST_MATCH = 1 // 最佳匹配
    const val PRICE_TO_HIGH = 2
    const val PRICE_TO_LOW = 3
    const val NUMBER_OF_ORDERS = 4 // 订单数
    const val SELLERS_RATINGS = 5 // 卖家评级
}
