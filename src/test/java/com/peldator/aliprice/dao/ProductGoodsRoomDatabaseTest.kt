/*
 * Builds a version 1 goods_info database by hand, then opens it through ProductGoodsRoomDatabase
 * so the migrations bring it to version 4. It checks that the old row survives, with default
 * values in the added columns. It then inserts two new products and checks three things: the list
 * order by searchTime, newest first; an exact round trip of one product; and deletion of the
 * migrated row. product fills every constructor argument positionally, and only the url, sku_id,
 * title and searchTime vary.
 */
package com.peldator.aliprice.dao

import android.content.ContentValues
import com.peldator.aliprice.bean.Currencies
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.bean.ShowPrice
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProductGoodsRoomDatabaseTest {

    private fun product(skuId: Long, searchTime: Long) = ProductDetailsInfoBean(
        1, 5, null, 0, "", "https://www.aliexpress.com/item/$skuId.html", false, 1, 0, 0, "", 3, 9L, "", 98.5, "12.50", 0,
        0, 5, "", 2, 10, 0, 4.5, 7, "shop", ShowPrice("USD", 12.5, 1), skuId, 0, 0L, "Lamp $skuId", "12.50", searchTime,
        Currencies("USD", "US Dollar", "en", "US", "$"), 0L
    )

    @Test
    fun aVersionOneDatabaseMigratesToFourAndKeepsItsProducts() {
        val context = RuntimeEnvironment.getApplication()
        // Version 1: today's table without the columns the three migrations add.
        context.openOrCreateDatabase("goods_info", 0, null).use { db ->
            db.execSQL("CREATE TABLE goods_info (adid INTEGER NOT NULL, catid INTEGER NOT NULL, coupons TEXT, expired INTEGER NOT NULL, fav_price TEXT NOT NULL, href TEXT NOT NULL, is_favorite INTEGER NOT NULL, is_products INTEGER NOT NULL, is_subscribe INTEGER NOT NULL, itao_count INTEGER NOT NULL, m_price TEXT NOT NULL, orders INTEGER NOT NULL, ownermemberid INTEGER NOT NULL, picture TEXT NOT NULL, positive REAL NOT NULL, price TEXT NOT NULL, price_drop INTEGER NOT NULL, r_count INTEGER NOT NULL, rating INTEGER NOT NULL, real_url TEXT NOT NULL, reviews_count INTEGER NOT NULL, score INTEGER NOT NULL, shop_id INTEGER NOT NULL, shop_name TEXT, sku_id INTEGER NOT NULL, styleid INTEGER NOT NULL, time_update INTEGER NOT NULL, title TEXT NOT NULL, usd_price TEXT NOT NULL, searchTime INTEGER NOT NULL, currency TEXT NOT NULL, sPrice REAL NOT NULL, status INTEGER NOT NULL, code TEXT NOT NULL, name TEXT NOT NULL, lang TEXT NOT NULL, country TEXT NOT NULL, symbol TEXT NOT NULL, PRIMARY KEY(adid, sku_id))")
            // Every NOT NULL column needs a value, or insert returns -1 without adding a row and
            // single() below throws. Numeric columns get 0 and text columns get an empty string
            // before the key, title and searchTime are set.
            val row = ContentValues()
            for (column in listOf("catid", "expired", "is_favorite", "is_products", "is_subscribe", "itao_count", "orders",
                    "ownermemberid", "positive", "price_drop", "r_count", "rating", "reviews_count", "score", "shop_id",
                    "styleid", "time_update", "sPrice", "status")) {
                row.put(column, 0)
            }
            for (column in listOf("fav_price", "href", "m_price", "picture", "price", "real_url", "title", "usd_price",
                    "currency", "code", "name", "lang", "country", "symbol")) {
                row.put(column, "")
            }
            row.put("adid", 1)
            row.put("sku_id", 100L)
            row.put("title", "Old lamp")
            row.put("searchTime", 50L)
            db.insert("goods_info", null, row)
            // Writes the database's user_version, so Room finds version 1 and runs each migration
            // instead of treating the file as current.
            db.version = 1
        }

        // getDatabase has to open the goods_info file made above for the old row to appear.
        val dao = ProductGoodsRoomDatabase.getDatabase(context).goodsDao()
        runBlocking {
            val migrated = dao.getAllGoods()!!.single()
            assertEquals("Old lamp", migrated.title)
            // The three columns missing from version 1 come back as 10, 0.0 and 0, the values the
            // migrations give to existing rows.
            assertEquals(10, migrated.same_count)
            assertEquals(0.0, migrated.rating_star, 0.0)
            assertEquals(0L, migrated.fav_time)

            dao.insertGoods(product(200L, 60L))
            dao.insertGoods(product(300L, 40L))
            // Sorted by searchTime, newest first: 200 at 60, then the migrated 100 at 50, then 300
            // at 40.
            assertEquals(listOf(200L, 100L, 300L), dao.getAllGoods()!!.map { it.sku_id })
            // The stored product reads back equal to a new bean built the same way, nested price
            // and currency included, so every field survives the round trip.
            assertEquals(product(200L, 60L), dao.getAllGoods()!!.first())

            dao.deleteGoods(migrated)
            // Deleting the migrated bean removes only its row and keeps the other two in order.
            assertEquals(listOf(200L, 300L), dao.getAllGoods()!!.map { it.sku_id })
        }
    }
}
