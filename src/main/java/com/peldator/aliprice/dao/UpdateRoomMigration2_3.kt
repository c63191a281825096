/*
 * Moves schema 2 to 3 by adding the non-null real column rating_star to goods_info, setting
 * existing rows to 0.
 */
package com.peldator.aliprice.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class UpdateRoomMigration2_3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE goods_info  ADD COLUMN rating_star REAL NOT NULL DEFAULT 0")
    }
}
