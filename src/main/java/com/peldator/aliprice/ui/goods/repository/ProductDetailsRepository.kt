/*
 * Fetches and updates product-detail data for the goods screens, and parses a shared price string.
 * Most public suspend functions move their work to the IO dispatcher and wrap it in try/catch, so
 * a failure is printed and turned into null or Unit instead of being thrown. Signed ApiClient
 * calls build JSON from a request bean plus the stored language and currency, take the current
 * time, and pass both to ApiClient.jsonSing. Most other calls hand off to same-named top-level
 * functions in this package. parseMoney may write the currency preferences that currency() later
 * sends to the server.
 */
package com.peldator.aliprice.ui.goods.repository

import android.content.Context
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.AllCurrencyBean
import com.peldator.aliprice.bean.Item
import com.peldator.aliprice.bean.ParseMoneyBean
import com.peldator.aliprice.bean.PriceTrackBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.bean.ReviewsBean
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.bean.ShopSameBean
import com.peldator.aliprice.bean.request.DeleteFavoriteBean
import com.peldator.aliprice.bean.request.ReviewRequestBean
import com.peldator.aliprice.bean.request.ShopSameRequestBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.ui.search.repository.SearchImageRepository
import com.peldator.aliprice.utils.PhoneDeviceUtils
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.FileUtils
import com.peldator.aliprice.utils.RegexMatch
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * Holds no state; each call builds its own Gson and reads preferences fresh.
 */
class ProductDetailsRepository{

    /**
     * The JSON string, its timestamp and the jsonSing signature over both are sent together, as in
     * shopAnalysis and shopSame. language() and currency() run inside the try, so a failing
     * preference read also yields null.
     */
    suspend fun reviewItao(skuId: Long, adId: Int, page: Int, size: Int): AliPriceBean<List<ReviewsBean>>? = try {
        withContext(Dispatchers.IO){
            val params = Gson().toJson(ReviewRequestBean(skuId, adId, page, size, language(), currency()))
            val time = System.currentTimeMillis()
            ApiClient.instance.iTao(params, time, ApiClient.jsonSing(params, time), 1)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    suspend fun review(skuId: Long, adId: Int, page: Int, size: Int): AliPriceBean<List<ReviewsBean>>? = try {
        // The package-qualified name is required, because an unqualified review(...) would resolve
        // to this member and recurse. The same holds for the other qualified delegates below.
        withContext(Dispatchers.IO){ com.peldator.aliprice.ui.goods.repository.review(skuId, adId, page, size) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    suspend fun productDetails(keyWord: String, isNotice: Int = 0,type:Int): AliPriceBean<ProductDetailsInfoBean>? = try {
        withContext(Dispatchers.IO){
            com.peldator.aliprice.ui.goods.repository.productDetails(keyWord, isNotice, type)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * No return type is declared. Success yields whatever ApiClient.synchronizeMoney returns and
     * failure yields Unit, so the inferred type is a common supertype of both.
     */
    suspend fun synchronizeMoney(money:String,skuId: Long) = try {
        withContext(Dispatchers.IO){
            ApiClient.instance.synchronizeMoney(skuId, money, "app", PhoneDeviceUtils.versionCode(), "android")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Unit
    }

    suspend fun dataCrawler(ownerMemberId: Long,title:String,skuId:Long,shopId:Int): ResponseBody? = try {
        withContext(Dispatchers.IO){
            com.peldator.aliprice.ui.goods.repository.dataCrawler(ownerMemberId, title, skuId, shopId)
        }
    } catch (e: Exception) {
        e.printStackTrace()
       null
    }

    suspend fun priceTrack(adid: Int, skuId: Long, day: Int): AliPriceBean<List<PriceTrackBean>>? = try {
        withContext(Dispatchers.IO){com.peldator.aliprice.ui.goods.repository.priceTrack(adid,skuId,day)}
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    suspend fun addFavorite(adid: Int, skuId: Long): AliPriceBean<String>? = try {
        withContext(Dispatchers.IO){
            com.peldator.aliprice.ui.goods.repository.addFavorite(adid,skuId)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    suspend fun deleteFavorite(adid: Int, skuId: Long): AliPriceBean<String>? = try {
        withContext(Dispatchers.IO){
            com.peldator.aliprice.ui.goods.repository.deleteFavorite(adid,skuId)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Builds the body from DeleteFavoriteBean, which carries adid, skuId, language and currency.
     */
    suspend fun shopAnalysis(adid: Int, skuId: Long): AliPriceBean<String>? = try {
        withContext(Dispatchers.IO){
            val params = Gson().toJson(DeleteFavoriteBean(adid, skuId, language(), currency()))
            val time = System.currentTimeMillis()
            ApiClient.instance.shopAnalysis(params, time, ApiClient.jsonSing(params, time), 1)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Here adId is a String, unlike the Int in the other calls, and size defaults to 8.
     */
    suspend fun shopSame(skuId: Long,adId: String, order: String, orderBy: String, page: Int,size:Int=8): AliPriceBean<List<ShopSameBean>>? = try {
        withContext(Dispatchers.IO){
            val params = Gson().toJson(ShopSameRequestBean(skuId, adId, order, orderBy, page, size, language(), currency()))
            val time = System.currentTimeMillis()
            ApiClient.instance.shopSame(params, time, ApiClient.jsonSing(params, time), 1)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * The as String cast throws if the stored value has another type. Every caller invokes this
     * inside a try, so that case becomes a null result.
     */
    private fun language() = SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String

    /**
     * This is the currency_name key that parseMoney writes when it detects a currency.
     */
    private fun currency() = SpUtils.value("currency_name", "USD") as String

    /**
     * There is no try here, so exceptions from the delegate reach the caller.
     */
    suspend fun leftPopup(context: Context): ArrayList<SameDrawLeftBean> = withContext(Dispatchers.IO){
        com.peldator.aliprice.ui.goods.repository.leftPopup(context)
    }

    /**
     * Codes 2 to 5 sort the caller's list in place, as the image search sorts its results, and
     * return that same instance; any other code returns the list unchanged.
     */
    suspend fun sortShopSame(sameSort:Int,items:MutableList<Item>): List<Item>? = try {
        // No withContext wraps this, so it runs on the caller's dispatcher.
        SearchImageRepository().sortSearchData(sameSort, items)
        items
    }catch (e:java.lang.Exception){
        e.printStackTrace()
        null
    }

    suspend fun parseMoney(shareContent:String): ParseMoneyBean = withContext(Dispatchers.IO) {
            ALogUtils.i(TAG, "分享过来的全部数据:$shareContent")
            // The check needs " | " with spaces, but the split below cuts at the first bare "|".
            if (!shareContent.contains(" | ")) return@withContext  ParseMoneyBean(0.0, null)
            try {
                val shareMoney0 = shareContent.substring(0, shareContent.indexOf("|"))
                var shareMoney = shareMoney0
                // Drops the %, the two characters before it and everything after. shareMoney0 is a
                // prefix of shareContent that holds the %, so the index taken from shareContent
                // matches. Example: "US $12.34 -50% " becomes "US $12.34 -".
                if (shareMoney0.contains("%")) {
                    shareMoney = shareMoney0.substring(0, shareContent.indexOf("%") - 2)
                }
                ALogUtils.i(TAG, "拿到的价格$shareMoney")
                val finallyMoney = RegexMatch.matchCurrencyMoney(shareMoney)
                ALogUtils.i(TAG, "截取价格$finallyMoney")
                // The third character from the end decides the format. If it is ',' or '.', the
                // last two characters are cents: "1.234,56" gives "1234" + ".56" = 1234.56. For
                // "1,234" that character is '2', so all digits join to 1234.
                val currentMoney = finallyMoney.substring(finallyMoney.length - 3, finallyMoney.length - 2)
                val sb = StringBuffer()
                if (currentMoney == "," || currentMoney == ".") {
                    val onlyMoney = finallyMoney.substring(0, finallyMoney.length - 3)
                    val changeZeroMoney = finallyMoney.substring(finallyMoney.length - 2)
                    for (c in onlyMoney) {
                        if (Character.isDigit(c)) sb.append(c)
                    }
                    sb.append(".").append(changeZeroMoney)
                } else {
                    for (c in finallyMoney) {
                        if (Character.isDigit(c)) sb.append(c)
                    }
                }
                val s = sb.toString()
                // Exactly 0.01 is treated as no price.
                if (s.toDouble() == 0.01) return@withContext  ParseMoneyBean(0.0, null)
                ALogUtils.i(TAG, "计算出来的价格:" + s.toDouble())
                //是否更改货币
                var shareMoney1: Double
                val changeCurrency = SpUtils.value("is_change_currency", false) as Boolean
                ALogUtils.e(TAG, "是否更改过货币:$changeCurrency")
                // When no currency has been chosen, the first entry in search_currency.json whose
                // code or symbol appears in the price text becomes the stored language, country
                // and currency name. The parsed value is kept whether or not any entry matches.
                if (!changeCurrency) {
                    for (allCurrency in allCurrency()) {
                        if (shareMoney.contains(allCurrency.currency) || shareMoney.contains(allCurrency.symbol)) {
                            SpUtils.putValue("currency_language", allCurrency.lang)
                            SpUtils.putValue("currency_country", allCurrency.country)
                            SpUtils.putValue("currency_name", allCurrency.currency)
                            break
                        }
                    }
                    shareMoney1 = sb.toString().toDouble()
                } else {
                    val currencySymbol = SpUtils.value("currency_symbol", "$").toString()
                    val currencyCountry = SpUtils.value("currency_country", "US").toString()
                    val currencyName = SpUtils.value("currency_name", "USD").toString()
                    ALogUtils.e(TAG, "shareMoney:")
                    // The value survives only if the price text holds the stored symbol or
                    // country, or the whole shared text holds the stored currency name. Example:
                    // stored "€", text "US $5.00" and no "EUR" anywhere give 0.0.
                    shareMoney1 = if (shareMoney.contains(currencySymbol) || shareMoney.contains(currencyCountry)
                        || shareContent.contains(currencyName)
                    ) sb.toString().toDouble() else 0.0
                }
                // Returns the trimmed text before the pipe, not the full share.
                ParseMoneyBean(shareMoney1, shareMoney)
            } catch (e: Exception) {
                e.printStackTrace()
                ALogUtils.i(TAG, "异常:$e")
                ParseMoneyBean(0.0, null)
            }
        }

    /**
     * Re-reads and parses the asset on each call. TypeToken keeps the List element type that
     * erasure would otherwise lose.
     */
    @Throws(IOException::class)
    private fun allCurrency(): List<AllCurrencyBean> = Gson().fromJson<List<AllCurrencyBean>>(
        FileUtils.assetsFile("search_currency.json"), object : TypeToken<List<AllCurrencyBean>>() {}.type
    )

    /**
     * Errors are printed and swallowed, so a caller cannot tell a failed insert from a successful
     * one.
     */
    suspend fun insertGoods(context: Context, productDetailsInfoBean: ProductDetailsInfoBean) = try {
        withContext<Unit>(Dispatchers.IO){
            com.peldator.aliprice.ui.goods.repository.insertGoods(context, productDetailsInfoBean)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

//---------------------------------------------剪切板、edittext的剪切板---特殊--------------------------------------------------------
    suspend fun readClipBoard(clipBoard: String?, c: (String?, String?) -> Unit) = withContext<Unit>(Dispatchers.IO) {
        // The delegate receives the callback c while on the IO dispatcher, and nothing is caught
        // here.
        com.peldator.aliprice.ui.goods.repository.readClipBoard(clipBoard, c)
    }

    suspend fun etClickReadClipBoard(clipBoard: String?, c: (String?, String?) -> Unit) = withContext<Unit>(Dispatchers.IO) {
        // This is the edit-text variant of the clipboard read above, with the same dispatcher and
        // error behaviour.
        com.peldator.aliprice.ui.goods.repository.etClickReadClipBoard(clipBoard, c)
    }

    companion object{
        /**
         * Used as the log tag by parseMoney.
         */
        internal val TAG = ProductDetailsRepository::class.java.simpleName
    }
}
