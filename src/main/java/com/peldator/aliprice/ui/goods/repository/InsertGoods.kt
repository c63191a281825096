/*
 * Saves a viewed product to the local Room database with searchTime in seconds, then posts a
 * RefreshRecentlyListEvent.
 */
package com.peldator.aliprice.ui.goods.repository

import android.content.Context
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.dao.ProductGoodsRoomDatabase
import com.peldator.aliprice.event.RefreshRecentlyListEvent
import org.greenrobot.eventbus.EventBus

suspend fun insertGoods(context: Context, bean: ProductDetailsInfoBean) {
    val goodsDao =
        ProductGoodsRoomDatabase.getDatabase(context).goodsDao()
    bean.searchTime = System.currentTimeMillis() / 1000
    goodsDao.insertGoods(bean)
    // The event is posted only after the insert call returns.
    EventBus.getDefault().post(RefreshRecentlyListEvent())
}
