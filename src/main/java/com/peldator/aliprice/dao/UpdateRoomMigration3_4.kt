/*
 * Moves schema 3 to 4 by adding the non-null integer column fav_time to goods_info, setting
 * existing rows to 0.
 */
package com.peldator.aliprice.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class UpdateRoomMigration3_4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE goods_info  ADD COLUMN fav_time INTEGER NOT NULL DEFAULT 0")
    }
}
