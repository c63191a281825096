/*
 * Provides one process-wide Room database over ProductDetailsInfoBean, created on the first
 * getDatabase call and reused after that. The database file is named goods_info. Three chained
 * migrations carry an existing file from schema 1 up to 4 without dropping rows, and goodsDao
 * supplies the queries.
 */
package com.peldator.aliprice.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.peldator.aliprice.ROOM_VERSION
import com.peldator.aliprice.bean.ProductDetailsInfoBean

@Database(entities = [ProductDetailsInfoBean::class], version = ROOM_VERSION, exportSchema = false)
abstract class ProductGoodsRoomDatabase : RoomDatabase() {

    abstract fun goodsDao(): ProductDetailsDao

    companion object {
        @Volatile
        private var INSTANCE: ProductGoodsRoomDatabase? = null

        internal fun getDatabase(context: Context): ProductGoodsRoomDatabase {
            if (INSTANCE == null) {
                synchronized(ProductGoodsRoomDatabase::class.java) {
                    // The second check inside the lock stops two threads that both saw null from
                    // building two databases.
                    if (INSTANCE == null) {
                        // The application context is used, so the singleton holds no Activity.
                        INSTANCE = Room.databaseBuilder(context.applicationContext, ProductGoodsRoomDatabase::class.java, "goods_info")
                            .addMigrations(UpdateRoomMigration1_2(), UpdateRoomMigration2_3(), UpdateRoomMigration3_4())
                            .build()
                    }
                }
            }

            return INSTANCE!!
        }
    }

}
