/*
 * Runs the network and helper steps behind the image search screen: two signed search requests,
 * image compression, the category list for the left popup, and in-place sorting of returned items.
 * Both search methods switch to Dispatchers.IO and read language and currency from SpUtils. They
 * serialize a request object to JSON with Gson, sign it with a fresh millisecond timestamp through
 * ApiClient, and call ApiClient.instanceLongConnect, returning null instead of throwing.
 * sortSearchData hands the caller's list to one of four comparator helpers, which reorder that
 * same list object. The only state the class holds is TAG.
 */
package com.peldator.aliprice.ui.search.repository

import android.content.Context
import android.graphics.Bitmap
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.Item
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.bean.SearchByImageBean
import com.peldator.aliprice.bean.request.SearchByImage
import com.peldator.aliprice.bean.request.SearchByImageUrl
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.FileUtils
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson
import com.nanchen.compresshelper.CompressHelper
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SearchImageRepository {


    companion object {
        /**
         * Used as the log tag when searchByImage reports a failure through ALogUtils.
         */
        private val TAG = SearchImageRepository::class.java.simpleName
    }


    /**
     * 根据图片路径搜索
     *
     * @param cateid     筛选条件ID
     * @param phash      图片哈希值
     * @param page       页码
     * @param size       分页条数
     * @param webSite    渠道
     * @param imagePath  地址
     */
    suspend fun searchByImageUrl(
        cateid : Int ,
        phash : String?,
        page : Int ,
        size : Int ,
        webSite : String? ,
        imagePath : String?
    ) : AliPriceBean<SearchByImageBean>? {
        return try {
            withContext(Dispatchers.IO) {
                // Positional arguments pass webSite before size, unlike this method's parameter
                // order. The SpUtils values are cast with as String, so a stored non-String value
                // throws ClassCastException, which the catch below turns into null.
                val data = Gson().toJson(
                    SearchByImageUrl(
                        cateid ,
                        phash ,
                        page ,
                        webSite ,
                        size ,
                        imagePath ,
                        SpUtils.value("languageEnglishName" ,SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String ,
                        SpUtils.value("currency_name" ,"USD") as String
                    )
                )
                // The same timeStamp is signed together with data by jsonSing and sent beside data
                // and sign, so all three values must come from this one call.
                val timeStamp : Long = System.currentTimeMillis()
                val sign : String = ApiClient.jsonSing(data , timeStamp)

                // The response object is the result of withContext and becomes this method's
                // return value.
                ApiClient.instanceLongConnect.searchByImageUrl(data , timeStamp , sign)

            }
        } catch (e : Exception) {
            // Any Exception from serializing, signing or the network call ends here, so a null
            // return means the search failed and callers must check for it.
            e.printStackTrace()
            null
        }
    }


    /**
     * 根据图片路径搜索
     *
     * @param cateid     筛选条件ID
     * @param phash      图片哈希值
     * @param page       页码
     * @param size       分页条数
     * @param webSite    渠道
     * @param imagePath  地址
     */
    suspend fun searchByImage(
        cateid : Int ,
        phash : String?,
        page : Int ,
        size : Int ,
        webSite : String? ,
        imagePath : String?
    ) : AliPriceBean<SearchByImageBean>? {
        return try {
            withContext(Dispatchers.IO) {
                val data = Gson().toJson(
                    SearchByImage(
                        cateid ,
                        phash ,
                        page ,
                        webSite ,
                        size ,
                        SpUtils.value("languageEnglishName" ,SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String ,
                        SpUtils.value("currency_name" ,"USD") as String
                    )
                )
                val timeStamp : Long = System.currentTimeMillis()
                val sign : String = ApiClient.jsonSing(data , timeStamp)
                // The image is sent as the raw file at imagePath. A null imagePath makes the File
                // constructor throw NullPointerException, and the catch below turns that into
                // null.
                val body : RequestBody = RequestBody.create(MediaType.get("multipart/form-data") ,
                    File(imagePath))
                // The form field is named "image", and the full imagePath string is sent as its
                // file name.
                val part : MultipartBody.Part = MultipartBody.Part.createFormData("image" , imagePath ,
                    body)
                // The JSON and the signature are wrapped as RequestBody parts, while the timestamp
                // is passed as a Long alongside the image part.
                ApiClient.instanceLongConnect.searchByImage(
                    ApiClient.toRequestBody(data) ,
                    timeStamp ,
                    ApiClient.toRequestBody(sign) ,
                    part
                )

            }
        } catch (e : Exception) {
            // This path logs through ALogUtils as well as printing the stack trace, unlike
            // searchByImageUrl.
            e.printStackTrace()
            ALogUtils.e(TAG ,e.toString())
            null
        }
    }



    /**
     * 图片压缩
     */
    suspend fun
            imageCompression(
        context : Context ,
        file : File
    ) : String {
        // The inner val file shadows the parameter. The returned path is that of the new
        // compressed JPEG in the disk cache directory, not of the input file. The output is
        // limited to 50x50 at quality 80. Exceptions are not caught here, so they reach the
        // caller.
        return withContext(Dispatchers.IO) {
                val file = CompressHelper.Builder(context).setMaxWidth(50f) //最大宽度
                    .setMaxHeight(50f)//最大高度
                    .setQuality(80)    // 压缩质量80
                    .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置压缩为jpg格式
                    .setDestinationDirectoryPath(FileUtils.getDiskCachePath(context)).build()
                    .compressToFile(file)

                file.absolutePath
            }

    }


    /**
     * 左侧弹窗数据
     */
    suspend fun leftPopup(context : Context): ArrayList<SameDrawLeftBean> {
        // Builds fourteen entries, each pairing an icon, a localized label and a category id
        // string. The list order is the display order, and the ids are not sequential: "13" comes
        // first and "12" last.
        return withContext(Dispatchers.IO) {
            val womenClothing = context.getString(R.string.women_clothing)
            val menClothing = context.getString(R.string.men_clothing)
            val weddings = context.getString(R.string.weddings_events)
            val shoes = context.getString(R.string.shoes)
            val jewelry = context.getString(R.string.jewelry)
            val kids = context.getString(R.string.kids_clothing_toys)
            val bags = context.getString(R.string.bags)
            val watches = context.getString(R.string.watches)
            val automotive = context.getString(R.string.automotive)
            val home = context.getString(R.string.home_garden)
            val beauty = context.getString(R.string.health_beauty)
            val sports = context.getString(R.string.sports_outdoor)
            val electronics = context.getString(R.string.electronics)
            val others = context.getString(R.string.others)

            arrayListOf<SameDrawLeftBean>(
                SameDrawLeftBean(R.mipmap.icon_women ,womenClothing ,"13") ,
                SameDrawLeftBean(R.mipmap.icon_menclothing ,menClothing ,"1") ,
                SameDrawLeftBean(R.mipmap.icon_weddings ,weddings ,"14") ,
                SameDrawLeftBean(R.mipmap.icon_shoes ,shoes ,"2") ,
                SameDrawLeftBean(R.mipmap.icon_jewelry ,jewelry ,"4") ,
                SameDrawLeftBean(R.mipmap.icon_kids ,kids ,"9") ,
                SameDrawLeftBean(R.mipmap.icon_bags ,bags ,"3") ,
                SameDrawLeftBean(R.mipmap.icon_watches ,watches ,"5") ,
                SameDrawLeftBean(R.mipmap.icon_automotive ,automotive ,"6") ,
                SameDrawLeftBean(R.mipmap.icon_home ,home ,"7") ,
                SameDrawLeftBean(R.mipmap.icon_beauty ,beauty ,"8") ,
                SameDrawLeftBean(R.mipmap.icon_sports ,sports ,"10") ,
                SameDrawLeftBean(R.mipmap.icon_electronics ,electronics ,"11") ,
                SameDrawLeftBean(R.mipmap.icon_others ,others ,"12")
            )
        }
    }

    /**
     * 搜索结果数据排序
     */
    suspend fun sortSearchData(sameSort : Int ,items : MutableList<Item>?) {
        withContext(Dispatchers.IO) {
            // Only values 2 to 5 pick a sort, so 1 or any other value leaves the list unchanged. A
            // null items list reaches Collections.sort when a sort is picked, and it throws
            // NullPointerException, which is not caught.
            when (sameSort) {
                //价格: 低到高
                2 -> sortPriceToHigh(items)
                //价格: 高到低
                3 -> sortPriceToLow(items)

                //订单数量

                4 -> sortNumberOfOrders(items)
                //卖家评分
                5 -> sortSellersRatings(items)

            }

        }
    }


    //价格: 低到高
    private fun sortPriceToHigh(oldList : MutableList<Item>?) {
        // Sorts ascending by show_price.price by returning 1 when o1 costs more, so prices 5, 2, 9
        // become 2, 5, 9. Collections.sort is stable, so items with equal prices keep their
        // previous relative order.
        Collections.sort(oldList ,object : Comparator<Item> {
            override fun compare(o1 : Item ,o2 : Item) : Int {

                return if (o1.show_price.price > o2.show_price.price) {
                    1
                } else if (o1.show_price.price == o2.show_price.price) {
                    0
                } else {
                    -1
                }
            }

        })
    }


    //价格: 高到低
    private fun sortPriceToLow(oldList : MutableList<Item>?) {
        // Sorts descending by price by returning 1 when o1 is cheaper, so prices 5, 2, 9 become 9,
        // 5, 2.
        Collections.sort(oldList ,object : Comparator<Item> {
            override fun compare(o1 : Item ,o2 : Item) : Int {

                return if (o1.show_price.price < o2.show_price.price) {
                    1
                } else if (o1.show_price.price == o2.show_price.price) {
                    0
                } else {
                    -1
                }
            }

        })
    }


    //订单数量
    private fun sortNumberOfOrders(oldList : MutableList<Item>?) {
        // Sorts descending by orders, so items with 3, 10 and 0 orders end up ordered 10, 3, 0.
        // Ties stay in their previous order.
        Collections.sort(oldList ,object : Comparator<Item> {
            override fun compare(o1 : Item ,o2 : Item) : Int {
                return if (o1.orders < o2.orders) {
                    1
                } else if (o1.orders == o2.orders) {
                    0
                } else {
                    -1
                }
            }

        })
    }


    //卖家评分
    private fun sortSellersRatings(oldList : MutableList<Item>?) {
        // Sorts descending by positive, so the highest value comes first. Items with equal values
        // keep their previous relative order.
        Collections.sort(oldList ,object : Comparator<Item> {
            override fun compare(o1 : Item ,o2 : Item) : Int {

                return if (o1.positive < o2.positive) {
                    1
                } else if (o1.positive == o2.positive) {
                    0
                } else {
                    -1
                }
            }

        })
    }


}
