/*
 * Moves the Room schema from version 1 to 2 by adding goods_info.same_count.
 */
package com.peldator.aliprice.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class UpdateRoomMigration : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get the DEFAULT of 10, which a NOT NULL column needs.
        database.execSQL("ALTER TABLE goods_info  ADD COLUMN same_count INTEGER NOT NULL DEFAULT 10")
    }
}
