/*
 * Sets up storage for a single `goods_info` table at schema version 4 and hands out its DAO. Room
 * calls createOpenHelper. Its delegate creates the table on a new file and checks the table's
 * shape after migrations. On every open it records the database, starts the invalidation tracker
 * and runs registered callbacks. createInvalidationTracker makes the tracker watch `goods_info`,
 * so writes through the shared DAO from goodsDao notify observers of that table; clearAllTables
 * empties the table and then compacts the file.
 */
package com.peldator.aliprice.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ProductGoodsRoomDatabase_Impl extends ProductGoodsRoomDatabase {
  /**
   * Volatile so the unlocked null check in goodsDao sees a DAO that another thread has fully
   * built, not a partly constructed one.
   */
  private volatile ProductDetailsDao _productDetailsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 4 is the schema version. The two hash strings passed after the delegate are checked
    // against the one stored in room_master_table on open, so a table definition changed without a
    // version bump is caught instead of silently used.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key spans adid and sku_id, so one adid can have many rows that differ in
        // sku_id. Only coupons and shop_name allow NULL. This definition must stay identical to
        // the one validateMigration expects, or every migrated database fails to open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `goods_info` (`adid` INTEGER NOT NULL, `catid` INTEGER NOT NULL, `coupons` TEXT, `expired` INTEGER NOT NULL, `fav_price` TEXT NOT NULL, `href` TEXT NOT NULL, `is_favorite` INTEGER NOT NULL, `is_products` INTEGER NOT NULL, `is_subscribe` INTEGER NOT NULL, `itao_count` INTEGER NOT NULL, `m_price` TEXT NOT NULL, `orders` INTEGER NOT NULL, `ownermemberid` INTEGER NOT NULL, `picture` TEXT NOT NULL, `positive` REAL NOT NULL, `price` TEXT NOT NULL, `price_drop` INTEGER NOT NULL, `r_count` INTEGER NOT NULL, `rating` INTEGER NOT NULL, `real_url` TEXT NOT NULL, `reviews_count` INTEGER NOT NULL, `same_count` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rating_star` REAL NOT NULL, `shop_id` INTEGER NOT NULL, `shop_name` TEXT, `sku_id` INTEGER NOT NULL, `styleid` INTEGER NOT NULL, `time_update` INTEGER NOT NULL, `title` TEXT NOT NULL, `usd_price` TEXT NOT NULL, `searchTime` INTEGER NOT NULL, `fav_time` INTEGER NOT NULL, `currency` TEXT NOT NULL, `sPrice` REAL NOT NULL, `status` INTEGER NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `lang` TEXT NOT NULL, `country` TEXT NOT NULL, `symbol` TEXT NOT NULL, PRIMARY KEY(`adid`, `sku_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed id 42 with INSERT OR REPLACE keeps exactly one row. Its hash is the same string as
        // the first hash argument to the helper, which is what lets later opens pass the identity
        // check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fa9c6262dd493ecb1a667565e62d58da')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the data table; room_master_table is left in place and its row is rewritten
        // by createAllTables when the schema is recreated.
        _db.execSQL("DROP TABLE IF EXISTS `goods_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callbacks were added to the builder, hence the check
        // before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker and callbacks run, so anything they call
        // through this database finds it already open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS sync triggers are removed before migrations run so migration SQL does not
        // collide with them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected columns, sized for the 41 entries below. The last Column argument is the
        // position in the primary key: adid is 1, sku_id is 2 and all others are 0, matching
        // PRIMARY KEY(`adid`, `sku_id`).
        final HashMap<String, TableInfo.Column> _columnsGoodsInfo = new HashMap<String, TableInfo.Column>(41);
        _columnsGoodsInfo.put("adid", new TableInfo.Column("adid", "INTEGER", true, 1));
        _columnsGoodsInfo.put("catid", new TableInfo.Column("catid", "INTEGER", true, 0));
        _columnsGoodsInfo.put("coupons", new TableInfo.Column("coupons", "TEXT", false, 0));
        _columnsGoodsInfo.put("expired", new TableInfo.Column("expired", "INTEGER", true, 0));
        _columnsGoodsInfo.put("fav_price", new TableInfo.Column("fav_price", "TEXT", true, 0));
        _columnsGoodsInfo.put("href", new TableInfo.Column("href", "TEXT", true, 0));
        _columnsGoodsInfo.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0));
        _columnsGoodsInfo.put("is_products", new TableInfo.Column("is_products", "INTEGER", true, 0));
        _columnsGoodsInfo.put("is_subscribe", new TableInfo.Column("is_subscribe", "INTEGER", true, 0));
        _columnsGoodsInfo.put("itao_count", new TableInfo.Column("itao_count", "INTEGER", true, 0));
        _columnsGoodsInfo.put("m_price", new TableInfo.Column("m_price", "TEXT", true, 0));
        _columnsGoodsInfo.put("orders", new TableInfo.Column("orders", "INTEGER", true, 0));
        _columnsGoodsInfo.put("ownermemberid", new TableInfo.Column("ownermemberid", "INTEGER", true, 0));
        _columnsGoodsInfo.put("picture", new TableInfo.Column("picture", "TEXT", true, 0));
        _columnsGoodsInfo.put("positive", new TableInfo.Column("positive", "REAL", true, 0));
        _columnsGoodsInfo.put("price", new TableInfo.Column("price", "TEXT", true, 0));
        _columnsGoodsInfo.put("price_drop", new TableInfo.Column("price_drop", "INTEGER", true, 0));
        _columnsGoodsInfo.put("r_count", new TableInfo.Column("r_count", "INTEGER", true, 0));
        _columnsGoodsInfo.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0));
        _columnsGoodsInfo.put("real_url", new TableInfo.Column("real_url", "TEXT", true, 0));
        _columnsGoodsInfo.put("reviews_count", new TableInfo.Column("reviews_count", "INTEGER", true, 0));
        _columnsGoodsInfo.put("same_count", new TableInfo.Column("same_count", "INTEGER", true, 0));
        _columnsGoodsInfo.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
        _columnsGoodsInfo.put("rating_star", new TableInfo.Column("rating_star", "REAL", true, 0));
        _columnsGoodsInfo.put("shop_id", new TableInfo.Column("shop_id", "INTEGER", true, 0));
        _columnsGoodsInfo.put("shop_name", new TableInfo.Column("shop_name", "TEXT", false, 0));
        _columnsGoodsInfo.put("sku_id", new TableInfo.Column("sku_id", "INTEGER", true, 2));
        _columnsGoodsInfo.put("styleid", new TableInfo.Column("styleid", "INTEGER", true, 0));
        _columnsGoodsInfo.put("time_update", new TableInfo.Column("time_update", "INTEGER", true, 0));
        _columnsGoodsInfo.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsGoodsInfo.put("usd_price", new TableInfo.Column("usd_price", "TEXT", true, 0));
        _columnsGoodsInfo.put("searchTime", new TableInfo.Column("searchTime", "INTEGER", true, 0));
        _columnsGoodsInfo.put("fav_time", new TableInfo.Column("fav_time", "INTEGER", true, 0));
        _columnsGoodsInfo.put("currency", new TableInfo.Column("currency", "TEXT", true, 0));
        _columnsGoodsInfo.put("sPrice", new TableInfo.Column("sPrice", "REAL", true, 0));
        _columnsGoodsInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsGoodsInfo.put("code", new TableInfo.Column("code", "TEXT", true, 0));
        _columnsGoodsInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsGoodsInfo.put("lang", new TableInfo.Column("lang", "TEXT", true, 0));
        _columnsGoodsInfo.put("country", new TableInfo.Column("country", "TEXT", true, 0));
        _columnsGoodsInfo.put("symbol", new TableInfo.Column("symbol", "TEXT", true, 0));
        // Both sets are empty, so any foreign key or index found on disk makes the comparison
        // below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoodsInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoodsInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoodsInfo = new TableInfo("goods_info", _columnsGoodsInfo, _foreignKeysGoodsInfo, _indicesGoodsInfo);
        // Reads the table's actual columns, keys and indices from the open database. Any
        // difference in type, nullability or key position, such as shop_name having become NOT
        // NULL, throws here and aborts the open with both shapes in the message.
        final TableInfo _existingGoodsInfo = TableInfo.read(_db, "goods_info");
        if (! _infoGoodsInfo.equals(_existingGoodsInfo)) {
          throw new IllegalStateException("Migration didn't properly handle goods_info(com.peldator.aliprice.bean.ProductDetailsInfoBean).\n"
                  + " Expected:\n" + _infoGoodsInfo + "\n"
                  + " Found:\n" + _existingGoodsInfo);
        }
      }
    }, "fa9c6262dd493ecb1a667565e62d58da", "ab5933c7cd4b8ab6f9c1d6b181353514");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite backend can be swapped without
    // touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped, so the tracker watches only the one table name given.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "goods_info");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `goods_info`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if the DELETE fails, and the space-releasing steps after it only
      // make sense once the transaction is closed.
      super.endTransaction();
      // A full checkpoint moves write-ahead log pages into the main file; the returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ProductDetailsDao goodsDao() {
    // Fast path without locking. The second null check inside the lock stops two threads from each
    // creating a DAO, so every caller gets the same instance.
    if (_productDetailsDao != null) {
      return _productDetailsDao;
    } else {
      synchronized(this) {
        if(_productDetailsDao == null) {
          _productDetailsDao = new ProductDetailsDao_Impl(this);
        }
        return _productDetailsDao;
      }
    }
  }
}
