/*
 * Implements ProductDetailsDao on Room for the goods_info table: it saves, removes and lists
 * ProductDetailsInfoBean rows. Each bean is flattened into 41 columns, with the nested ShowPrice
 * in columns 34–36 and Currencies in 37–41, and rebuilt from those columns when read. The
 * constructor builds an insert adapter and a delete adapter over the shared RoomDatabase. Each
 * method wraps its work in a Callable handed to CoroutinesRoom.execute, which runs it and delivers
 * the result or exception through the Continuation. The writes run inside an explicit transaction,
 * while the read returns every row with the newest searchTime first.
 */
package com.peldator.aliprice.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peldator.aliprice.bean.Currencies;
import com.peldator.aliprice.bean.ProductDetailsInfoBean;
import com.peldator.aliprice.bean.ShowPrice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDetailsDao_Impl implements ProductDetailsDao {
  // The one database handle behind both adapters and the query, so every operation here hits the
  // same Room database.
  private final RoomDatabase __db;

  // Reused for every insert; it compiles the INSERT statement from createQuery and fills it
  // through bind below.
  private final EntityInsertionAdapter __insertionAdapterOfProductDetailsInfoBean;

  // Reused for every delete. Despite the type, this one only ever runs the DELETE statement below.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfProductDetailsInfoBean;

  public ProductDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductDetailsInfoBean = new EntityInsertionAdapter<ProductDetailsInfoBean>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing one on a key or unique
        // constraint replaces it instead of failing. The 41 placeholders follow this column list,
        // and bind must use the same positions.
        return "INSERT OR REPLACE INTO `goods_info`(`adid`,`catid`,`coupons`,`expired`,`fav_price`,`href`,`is_favorite`,`is_products`,`is_subscribe`,`itao_count`,`m_price`,`orders`,`ownermemberid`,`picture`,`positive`,`price`,`price_drop`,`r_count`,`rating`,`real_url`,`reviews_count`,`same_count`,`score`,`rating_star`,`shop_id`,`shop_name`,`sku_id`,`styleid`,`time_update`,`title`,`usd_price`,`searchTime`,`fav_time`,`currency`,`sPrice`,`status`,`code`,`name`,`lang`,`country`,`symbol`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductDetailsInfoBean value) {
        // Indices are 1-based and match the column list in createQuery. Adding or moving a column
        // means renumbering every later bind and the placeholders.
        stmt.bindLong(1, value.getAdid());
        stmt.bindLong(2, value.getCatid());
        // Nullable strings take an explicit bindNull, because bindString does not accept null.
        // getAllGoods reads these columns back as null.
        if (value.getCoupons() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCoupons());
        }
        stmt.bindLong(4, value.getExpired());
        if (value.getFav_price() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFav_price());
        }
        if (value.getHref() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHref());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0. getAllGoods turns any nonzero value back into true.
        _tmp = value.is_favorite() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // is_products and is_subscribe are bound as plain integers, not as booleans, so they
        // round-trip with their full value.
        stmt.bindLong(8, value.is_products());
        stmt.bindLong(9, value.is_subscribe());
        stmt.bindLong(10, value.getItao_count());
        if (value.getM_price() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getM_price());
        }
        stmt.bindLong(12, value.getOrders());
        stmt.bindLong(13, value.getOwnermemberid());
        if (value.getPicture() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPicture());
        }
        // positive and, later, rating_star are stored as REAL through bindDouble and read back
        // with getDouble.
        stmt.bindDouble(15, value.getPositive());
        if (value.getPrice() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPrice());
        }
        stmt.bindLong(17, value.getPrice_drop());
        stmt.bindLong(18, value.getR_count());
        stmt.bindLong(19, value.getRating());
        if (value.getReal_url() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReal_url());
        }
        stmt.bindLong(21, value.getReviews_count());
        stmt.bindLong(22, value.getSame_count());
        stmt.bindLong(23, value.getScore());
        stmt.bindDouble(24, value.getRating_star());
        stmt.bindLong(25, value.getShop_id());
        if (value.getShop_name() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getShop_name());
        }
        stmt.bindLong(27, value.getSku_id());
        stmt.bindLong(28, value.getStyleid());
        stmt.bindLong(29, value.getTime_update());
        if (value.getTitle() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTitle());
        }
        if (value.getUsd_price() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getUsd_price());
        }
        stmt.bindLong(32, value.getSearchTime());
        stmt.bindLong(33, value.getFav_time());
        // A null ShowPrice writes NULL to all three of its columns. A ShowPrice with a null
        // currency still writes its price and status, so it comes back non-null when read.
        final ShowPrice _tmpShow_price = value.getShow_price();
        if (_tmpShow_price != null) {
          if (_tmpShow_price.getCurrency() == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindString(34, _tmpShow_price.getCurrency());
          }
          // ShowPrice's price goes to the sPrice column, not to column 16. Column 16 holds the
          // bean's own string price.
          stmt.bindDouble(35, _tmpShow_price.getPrice());
          stmt.bindLong(36, _tmpShow_price.getStatus());
        } else {
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
        }
        // Currencies fills five columns the same way. Either a null Currencies or one whose five
        // fields are all null writes five NULLs, and getAllGoods then reads it back as null.
        final Currencies _tmpCurrencies = value.getCurrencies();
        if (_tmpCurrencies != null) {
          if (_tmpCurrencies.getCode() == null) {
            stmt.bindNull(37);
          } else {
            stmt.bindString(37, _tmpCurrencies.getCode());
          }
          if (_tmpCurrencies.getName() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpCurrencies.getName());
          }
          if (_tmpCurrencies.getLang() == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindString(39, _tmpCurrencies.getLang());
          }
          if (_tmpCurrencies.getCountry() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmpCurrencies.getCountry());
          }
          if (_tmpCurrencies.getSymbol() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmpCurrencies.getSymbol());
          }
        } else {
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
        }
      }
    };
    this.__deletionAdapterOfProductDetailsInfoBean = new EntityDeletionOrUpdateAdapter<ProductDetailsInfoBean>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on adid and sku_id together. Other fields of the bean passed in are
        // ignored, so any bean with the same two values deletes the same row.
        return "DELETE FROM `goods_info` WHERE `adid` = ? AND `sku_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductDetailsInfoBean value) {
        // Bound in the order of the two WHERE placeholders: adid first, then sku_id.
        stmt.bindLong(1, value.getAdid());
        stmt.bindLong(2, value.getSku_id());
      }
    };
  }

  @Override
  public Object insertGoods(final ProductDetailsInfoBean productDetailsInfoBean,
      Continuation<? super Unit> $completion) {
    // The true flag tells CoroutinesRoom that this call writes and should run in a transaction
    // context. The callable below also opens its own transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
        // block rolls the insert back. The exception then reaches the caller through the
        // continuation.
        __db.beginTransaction();
        try {
          __insertionAdapterOfProductDetailsInfoBean.insert(productDetailsInfoBean);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the empty result the suspend function resumes with once the
          // transaction has committed.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteGoods(final ProductDetailsInfoBean productDetailsInfoBean,
      Continuation<? super Unit> $completion) {
    // Same transaction pattern as insertGoods. A failure inside handle rolls back, and the
    // exception reaches the caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds adid and sku_id and runs the DELETE. It returns the affected row count,
          // which is dropped here, so deleting a bean with no matching row is silently a no-op.
          __deletionAdapterOfProductDetailsInfoBean.handle(productDetailsInfoBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllGoods(Continuation<? super List<ProductDetailsInfoBean>> $completion) {
    // Rows come newest searchTime first. Rows with equal searchTime have no guaranteed order among
    // themselves.
    final String _sql = "SELECT * FROM goods_info ORDER BY searchTime DESC";
    // The query takes 0 bound arguments. The statement comes from Room's pool and is released in
    // the finally block below, so it must not be reused after this call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag marks a read that needs no transaction. Every row is still read inside this
    // one callable.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ProductDetailsInfoBean>>() {
      @Override
      public List<ProductDetailsInfoBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indices are looked up by name once before the loop, so SELECT * works whatever the
          // table's physical column order. getColumnIndexOrThrow throws if any listed column is
          // absent from the result.
          final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
          final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
          final int _cursorIndexOfCoupons = CursorUtil.getColumnIndexOrThrow(_cursor, "coupons");
          final int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "expired");
          final int _cursorIndexOfFavPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_price");
          final int _cursorIndexOfHref = CursorUtil.getColumnIndexOrThrow(_cursor, "href");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
          final int _cursorIndexOfIsProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "is_products");
          final int _cursorIndexOfIsSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscribe");
          final int _cursorIndexOfItaoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itao_count");
          final int _cursorIndexOfMPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "m_price");
          final int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
          final int _cursorIndexOfOwnermemberid = CursorUtil.getColumnIndexOrThrow(_cursor, "ownermemberid");
          final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
          final int _cursorIndexOfPositive = CursorUtil.getColumnIndexOrThrow(_cursor, "positive");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfPriceDrop = CursorUtil.getColumnIndexOrThrow(_cursor, "price_drop");
          final int _cursorIndexOfRCount = CursorUtil.getColumnIndexOrThrow(_cursor, "r_count");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRealUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "real_url");
          final int _cursorIndexOfReviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reviews_count");
          final int _cursorIndexOfSameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "same_count");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
          final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
          final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_name");
          final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
          final int _cursorIndexOfStyleid = CursorUtil.getColumnIndexOrThrow(_cursor, "styleid");
          final int _cursorIndexOfTimeUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "time_update");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUsdPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "usd_price");
          // searchTime is camel-cased in the schema, unlike most other columns. The name must
          // match exactly, or the lookup throws.
          final int _cursorIndexOfSearchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "searchTime");
          final int _cursorIndexOfFavTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_time");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfSPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sPrice");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
          // The list is sized to the row count. An empty table yields an empty list, never null.
          final List<ProductDetailsInfoBean> _result = new ArrayList<ProductDetailsInfoBean>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext both advances and ends the loop
          // after the last row.
          while(_cursor.moveToNext()) {
            final ProductDetailsInfoBean _item;
            final int _tmpAdid;
            // With Android's SQLite cursor, getInt or getLong on a NULL column gives 0, while
            // getString gives null. So a numeric field never comes back as null.
            _tmpAdid = _cursor.getInt(_cursorIndexOfAdid);
            final int _tmpCatid;
            _tmpCatid = _cursor.getInt(_cursorIndexOfCatid);
            final String _tmpCoupons;
            _tmpCoupons = _cursor.getString(_cursorIndexOfCoupons);
            final int _tmpExpired;
            _tmpExpired = _cursor.getInt(_cursorIndexOfExpired);
            final String _tmpFav_price;
            _tmpFav_price = _cursor.getString(_cursorIndexOfFavPrice);
            final String _tmpHref;
            _tmpHref = _cursor.getString(_cursorIndexOfHref);
            final boolean _tmp_favorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            // Any nonzero stored value counts as true. This matches the 1 or 0 that the insert
            // binds.
            _tmp_favorite = _tmp != 0;
            final int _tmp_products;
            _tmp_products = _cursor.getInt(_cursorIndexOfIsProducts);
            final int _tmp_subscribe;
            _tmp_subscribe = _cursor.getInt(_cursorIndexOfIsSubscribe);
            final int _tmpItao_count;
            _tmpItao_count = _cursor.getInt(_cursorIndexOfItaoCount);
            final String _tmpM_price;
            _tmpM_price = _cursor.getString(_cursorIndexOfMPrice);
            final int _tmpOrders;
            _tmpOrders = _cursor.getInt(_cursorIndexOfOrders);
            final long _tmpOwnermemberid;
            // ownermemberid, sku_id, time_update, searchTime and fav_time are read as long. The
            // other whole-number columns are read as int.
            _tmpOwnermemberid = _cursor.getLong(_cursorIndexOfOwnermemberid);
            final String _tmpPicture;
            _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            final double _tmpPositive;
            _tmpPositive = _cursor.getDouble(_cursorIndexOfPositive);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final int _tmpPrice_drop;
            _tmpPrice_drop = _cursor.getInt(_cursorIndexOfPriceDrop);
            final int _tmpR_count;
            _tmpR_count = _cursor.getInt(_cursorIndexOfRCount);
            final int _tmpRating;
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            final String _tmpReal_url;
            _tmpReal_url = _cursor.getString(_cursorIndexOfRealUrl);
            final int _tmpReviews_count;
            _tmpReviews_count = _cursor.getInt(_cursorIndexOfReviewsCount);
            final int _tmpSame_count;
            _tmpSame_count = _cursor.getInt(_cursorIndexOfSameCount);
            final int _tmpScore;
            _tmpScore = _cursor.getInt(_cursorIndexOfScore);
            final double _tmpRating_star;
            _tmpRating_star = _cursor.getDouble(_cursorIndexOfRatingStar);
            final int _tmpShop_id;
            _tmpShop_id = _cursor.getInt(_cursorIndexOfShopId);
            final String _tmpShop_name;
            _tmpShop_name = _cursor.getString(_cursorIndexOfShopName);
            final long _tmpSku_id;
            _tmpSku_id = _cursor.getLong(_cursorIndexOfSkuId);
            final int _tmpStyleid;
            _tmpStyleid = _cursor.getInt(_cursorIndexOfStyleid);
            final long _tmpTime_update;
            _tmpTime_update = _cursor.getLong(_cursorIndexOfTimeUpdate);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUsd_price;
            _tmpUsd_price = _cursor.getString(_cursorIndexOfUsdPrice);
            final long _tmpSearchTime;
            _tmpSearchTime = _cursor.getLong(_cursorIndexOfSearchTime);
            final long _tmpFav_time;
            _tmpFav_time = _cursor.getLong(_cursorIndexOfFavTime);
            final ShowPrice _tmpShow_price;
            // ShowPrice is rebuilt unless all three of its columns are NULL. If only some are
            // NULL, those fields come back as 0 or null inside a non-null ShowPrice.
            if (! (_cursor.isNull(_cursorIndexOfCurrency) && _cursor.isNull(_cursorIndexOfSPrice) && _cursor.isNull(_cursorIndexOfStatus))) {
              final String _tmpCurrency;
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
              final double _tmpSPrice;
              // sPrice feeds ShowPrice's price. It is a separate value from the string price read
              // from the price column above.
              _tmpSPrice = _cursor.getDouble(_cursorIndexOfSPrice);
              final int _tmpStatus;
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              _tmpShow_price = new ShowPrice(_tmpCurrency,_tmpSPrice,_tmpStatus);
            }  else  {
              _tmpShow_price = null;
            }
            final Currencies _tmpCurrencies;
            // Currencies is rebuilt unless all five of its columns are NULL. Partly filled rows
            // give a Currencies with some null fields.
            if (! (_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfLang) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfSymbol))) {
              final String _tmpCode;
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpLang;
              _tmpLang = _cursor.getString(_cursorIndexOfLang);
              final String _tmpCountry;
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
              final String _tmpSymbol;
              _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
              _tmpCurrencies = new Currencies(_tmpCode,_tmpName,_tmpLang,_tmpCountry,_tmpSymbol);
            }  else  {
              _tmpCurrencies = null;
            }
            // The argument order differs from the column order. Show price comes after shop_name,
            // and currencies sits between searchTime and fav_time. A change to the bean's
            // constructor must be mirrored here.
            _item = new ProductDetailsInfoBean(_tmpAdid,_tmpCatid,_tmpCoupons,_tmpExpired,_tmpFav_price,_tmpHref,_tmp_favorite,_tmp_products,_tmp_subscribe,_tmpItao_count,_tmpM_price,_tmpOrders,_tmpOwnermemberid,_tmpPicture,_tmpPositive,_tmpPrice,_tmpPrice_drop,_tmpR_count,_tmpRating,_tmpReal_url,_tmpReviews_count,_tmpSame_count,_tmpScore,_tmpRating_star,_tmpShop_id,_tmpShop_name,_tmpShow_price,_tmpSku_id,_tmpStyleid,_tmpTime_update,_tmpTitle,_tmpUsd_price,_tmpSearchTime,_tmpCurrencies,_tmpFav_time);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even if mapping throws: the cursor is closed, and the pooled statement goes back
          // to Room's pool for later queries.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
