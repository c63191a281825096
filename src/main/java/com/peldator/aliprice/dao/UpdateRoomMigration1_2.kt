/*
 * Moves schema 1 to 2 by adding the non-null integer column same_count to goods_info, filling
 * existing rows with 10.
 */
package com.peldator.aliprice.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class UpdateRoomMigration1_2 : Migration(1,2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE goods_info  ADD COLUMN same_count INTEGER NOT NULL DEFAULT 10")
    }
}
