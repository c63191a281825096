/*
 * Suspending Room access to goods_info rows: read all, insert, delete. An insert whose primary key
 * already exists replaces the stored row.
 */
package com.peldator.aliprice.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peldator.aliprice.bean.ProductDetailsInfoBean

@Dao
interface ProductDetailsDao {
    /**
     * Rows with the newest searchTime come first.
     */
    @Query("SELECT * FROM goods_info ORDER BY searchTime DESC")
    suspend fun getAllGoods(): List<ProductDetailsInfoBean>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGoods(productDetailsInfoBean: ProductDetailsInfoBean)

    @Delete
    suspend fun deleteGoods(productDetailsInfoBean: ProductDetailsInfoBean)
}
