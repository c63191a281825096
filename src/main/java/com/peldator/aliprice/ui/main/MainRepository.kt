/*
 * Repository for the main screen: it makes the network calls for favorite counts, price-drop
 * totals, favorite lists, favorite deletion, update checks and event processing, reads and deletes
 * goods cached in the local Room database, builds the drawer's external-app list, and filters
 * clipboard text for usable links. Every network call goes through the inherited apiCall block.
 * The list and delete requests first read language and currency from SpUtils, turn a request bean
 * into JSON with Gson, take a millisecond timestamp and sign the JSON together with that
 * timestamp. The two clipboard readers differ only in filtering, and only readClipBoard reads or
 * writes the stored "clip_board" text.
 */
package com.peldator.aliprice.ui.main

import android.content.Context
import com.peldator.aliprice.base.BaseRepository
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.CheckUpdateBean
import com.peldator.aliprice.bean.EventProcessingBean
import com.peldator.aliprice.bean.FavoriteAllCount
import com.peldator.aliprice.bean.FavoriteBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.bean.request.DeleteFavoriteBean
import com.peldator.aliprice.bean.request.FavoriteRequestBean
import com.peldator.aliprice.config.ExternalApp
import com.peldator.aliprice.config.ExternalModel
import com.peldator.aliprice.config.MultiLanguageConfig
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.dao.ProductGoodsRoomDatabase
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.CanShareUtils
import com.peldator.aliprice.utils.ParseUtils
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainRepository : BaseRepository() {

    /**
     * Runs on the IO dispatcher and sends an empty body, so the signature is built from null plus
     * the timestamp.
     */
    suspend fun favoriteCount(): AliPriceBean<FavoriteAllCount>? = withContext(Dispatchers.IO) {
        // The same st goes both to the request and into jsonSing, so the timestamp sent and the
        // one signed always match.
        val st = System.currentTimeMillis()
        apiCall {
            ApiClient.instance.favoriteCount(
                "",
                st,
                ApiClient.jsonSing(null, st)
            )
        }
    }

    /**
     * 获取降价总值
     */
    suspend fun tipTotal(): AliPriceBean<Int>? = withContext(Dispatchers.IO) {
        val st = System.currentTimeMillis()
        apiCall {
            ApiClient.instance.tipTotal(
                "",
                st,
                ApiClient.jsonSing(null, st)
            )
        }
    }

    /**
     * 获取外部应用抽屉数据
     */
    suspend fun mainDrawerData(): ArrayList<ExternalModel>? {
        // Any failure inside the block, whether from reflection, creating the instance or the
        // cast, is caught below, and the caller gets null rather than an exception.
        return try {
            withContext(Dispatchers.IO) {
                // 按国家地区反射取对应的数据方法,找不到时用全部
                val country = MultiLanguageConfig.instance().systemCountry()
                ALogUtils.e("MainRepository", "选中的国家地区:$country")
                // The method name is built from the country value, so "US" would look up
                // appUSInfo. If no such declared method exists, getDeclaredMethod throws and the
                // lookup falls back to appAllInfo.
                val method = try {
                    ExternalApp::class.java.getDeclaredMethod("app${country}Info")
                } catch (e: Exception) {
                    ExternalApp::class.java.getDeclaredMethod("appAllInfo")
                }
                // A new ExternalApp is made on every call through its no-argument constructor. The
                // result must be an ArrayList or the cast throws and null is returned.
                return@withContext method.invoke(ExternalApp::class.java.newInstance()) as ArrayList<ExternalModel>
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //我的关注
    suspend fun favorite(page: Int, size: Int, sort: String): AliPriceBean<FavoriteBean>? {
        val gson = Gson()
        // Both values are cast to String, so a non-string stored under either key throws here,
        // before any request is built.
        val languageEnglishName = SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
        val currency = SpUtils.value("currency_name", "USD") as String
        val json = gson.toJson(FavoriteRequestBean(page, size, sort, 83, languageEnglishName, currency))
        val st = System.currentTimeMillis()
        // The signature covers exactly the JSON string that is sent, so the JSON must not be
        // changed between signing and the call.
        val singData = ApiClient.jsonSing(json, st)
        return apiCall {
            ApiClient.instance.favorite(
                json,
                st,
                singData
            )
        }
    }

    /**
     * 降价精选
     */
    suspend fun priceDropFavorite(page: Int, size: Int, sort: String): AliPriceBean<FavoriteBean>? {
        val gson = Gson()
        val languageEnglishName = SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
        val currency = SpUtils.value("currency_name", "USD") as String
        // This builds the same request as favorite with the same fixed argument. Only the endpoint
        // called differs.
        val json = gson.toJson(FavoriteRequestBean(page, size, sort, 83, languageEnglishName, currency))
        val st = System.currentTimeMillis()
        val singData = ApiClient.jsonSing(json, st)
        return apiCall {
            ApiClient.instance.priceDropfavorite(
                json,
                st,
                singData
            )
        }
    }

    /**
     *删除关注
     */
    suspend fun deleteFavorite(adId: Int, skuId: Long): AliPriceBean<String>? {
        val gson = Gson()
        val languageEnglishName = SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
        val currency = SpUtils.value("currency_name", "USD") as String
        // Unlike the list requests, the delete body carries no paging or sort fields, only the two
        // ids plus language and currency.
        val json = gson.toJson(DeleteFavoriteBean(adId, skuId, languageEnglishName, currency))
        val st = System.currentTimeMillis()
        val singData = ApiClient.jsonSing(json, st)
        return apiCall {
            ApiClient.instance.delFavorite(
                json,
                st,
                singData
            )
        }
    }


    /**
     * 本地所有缓存商品
     */
    suspend fun allCacheGoods(context: Context) = withContext(Dispatchers.IO) {
        // This returns whatever the DAO's getAllGoods gives back, read on the IO dispatcher, and
        // catches nothing.
        ProductGoodsRoomDatabase.getDatabase(context).goodsDao().getAllGoods()
    }

    /**
     * 删除缓存数据
     */
    suspend fun deleteGoods(context: Context, productDetailsInfoBean: ProductDetailsInfoBean) {
        try {
            withContext(Dispatchers.IO) {
                // Errors from the delete are only printed, so the caller cannot tell whether the
                // row was removed.
                ProductGoodsRoomDatabase.getDatabase(context).goodsDao().deleteGoods(productDetailsInfoBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 解析剪贴板文本中的链接
     */
    suspend fun readClipBoard(clipBoard: String?, c: (all: String?, url: String?) -> Unit) {
        withContext(Dispatchers.IO) {
            //01-读取剪贴板文本(所有)
            if (clipBoard.isNullOrBlank()) {
                c.invoke(null, null)
                return@withContext
            }
            //02-提取http
            val httpUrl = ParseUtils.extractHttp(clipBoard)
            if (httpUrl.isNullOrBlank()) {
                c.invoke(null, null)
            } else if (CanShareUtils.urlIsShareUrl(httpUrl)) {
                //分享链接不处理
                c.invoke(null, null)
            } else if (!CanShareUtils.urlIsStandBy(httpUrl)) {
                //判断剪贴板文字是否是标准的链接
                c.invoke(null, null)
            } else {
                //与上次读取的内容相同则不处理
                val b = SpUtils.value("clip_board", "")
                // The check compares the whole clipboard text, not just the extracted URL, with
                // the last text that was accepted. Pasting the same text again gives null, null.
                if (clipBoard == b) {
                    c.invoke(null, null)
                    return@withContext
                }
                // The text is saved only after it passes every filter, so rejected text never
                // replaces the remembered value.
                SpUtils.putValue("clip_board", clipBoard)
                withContext(Dispatchers.Main) {
                    c.invoke(clipBoard, httpUrl)
                }
            }
        }
    }

    /**
     * 解析剪贴板文本中的链接,不过滤分享链接和重复内容
     */
    suspend fun etClickReadClipBoard(clipBoard: String?, c: (all: String?, url: String?) -> Unit) {
        withContext(Dispatchers.IO) {
            //01-读取剪贴板文本(所有)
            if (clipBoard.isNullOrBlank()) {
                c.invoke(null, null)
                return@withContext
            }
            //02-提取http
            val httpUrl = ParseUtils.extractHttp(clipBoard)
            // There is no share-link check and no "clip_board" read or write here. Text delivered
            // through this path can still be delivered once more by readClipBoard.
            if (httpUrl.isNullOrBlank()) {
                c.invoke(null, null)
            } else if (!CanShareUtils.urlIsStandBy(httpUrl)) {
                //判断剪贴板文字是否是标准的链接
                c.invoke(null, null)
            } else {
                withContext(Dispatchers.Main) {
                    c.invoke(clipBoard, httpUrl)
                }
            }
        }
    }

    /**
     * 版本检查
     */
    suspend fun checkUpdate(): AliPriceBean<CheckUpdateBean>? {
        // This call does no signing, adds no timestamp and does not switch dispatcher itself.
        return apiCall {
            ApiClient.instance.checkUpdate()
        }
    }

    /**
     * Like checkUpdate, this passes no arguments and no signature to the API.
     */
    suspend fun eventProcessing(): AliPriceBean<EventProcessingBean>? {
        return apiCall {
            ApiClient.instance.eventProcessing()
        }
    }


}
