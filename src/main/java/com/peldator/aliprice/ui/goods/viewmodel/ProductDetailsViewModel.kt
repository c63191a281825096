/*
 * Holds the product-details screen state as lazily created LiveData fields and offers one public
 * method per user action. Each method launches a coroutine on viewModelScope and hands the work to
 * a private suspend request function, which passes it on to a task object or a load function. The
 * task objects receive this ViewModel. Only leftPopup and sortShopSame assign their LiveData
 * inside this class. Work launched on viewModelScope is cancelled when the ViewModel is cleared.
 * Several names serve as both a LiveData property and a function, and Kotlin tells them apart by
 * call syntax.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.ClipBoardBean
import com.peldator.aliprice.bean.Item
import com.peldator.aliprice.bean.ParseMoneyBean
import com.peldator.aliprice.bean.Price
import com.peldator.aliprice.bean.PriceTrackBean
import com.peldator.aliprice.bean.PriceTrackModel
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.bean.ReviewsBean
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.bean.ShopSameBean
import com.peldator.aliprice.ui.goods.repository.ProductDetailsRepository
import com.peldator.aliprice.utils.ALogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The repository and every LiveData field are created through lazy, so a field the screen never
 * reads is never allocated.
 */
class ProductDetailsViewModel : BaseViewModel() {

    companion object {
        /**
         * The simple class name serves as the log tag for the ALogUtils calls below, and internal
         * visibility lets other code in the module log under it.
         */
        internal val TAG = ProductDetailsViewModel::class.java.simpleName
    }

    ///仓库层
    internal val productDetailsRepository: ProductDetailsRepository by lazy { ProductDetailsRepository() }
    /**
     * Null until the first price track has loaded.
     */
    internal var priceTracks: List<PriceTrackBean>? = null

    /**
     * 商品详情
     */
    val productDetails: MutableLiveData<ProductDetailsInfoBean> by lazy {
        MutableLiveData<ProductDetailsInfoBean>()
    }

    /**
     * 收藏(删除)
     */
    val delFavorite by lazy {
        MutableLiveData<String>()
    }

    /**
     * 收藏(添加)
     */
    val addFavorite by lazy {
        MutableLiveData<String>()
    }

    /**
     * 价格追踪
     */
    val priceTrackDatas by lazy {
        MutableLiveData<PriceTrackModel>()
    }

    /**
     * 最小价格
     */
    val minPrice by lazy {
        MutableLiveData<String>()
    }

    /**
     * 店铺分析
     */
    val shopAnalysis by lazy {
        MutableLiveData<String>()
    }

    /**
     * 网络错误
     */
    val errNetWork by lazy {
        MutableLiveData<String>()
    }

    /**
     * 相同优惠的店铺数据
     */
    val shopSameBean by lazy {
        MutableLiveData<List<ShopSameBean>>()
    }

    //评论
    val reviewItao by lazy {
        // Carries the same element type as reviews but is kept as a separate list, whose request
        // path is reviewItao() rather than review().
        MutableLiveData<List<ReviewsBean>>()
    }

    /**
     * 评论
     */
    val reviews by lazy {
        MutableLiveData<List<ReviewsBean>>()
    }

    /**
     * 省钱金额
     */
    val shareMoney by lazy {
        MutableLiveData<ParseMoneyBean>()
    }

    /**
     * 左侧标签
     */
    val leftPopup by lazy {
        MutableLiveData<List<SameDrawLeftBean>>()
    }

    /**
     * 自动排序的数据
     */
    val sortShopSame by lazy {
        MutableLiveData<List<Item>>()
    }

    /**
     * 从剪贴板获得的新的skuId
     */
    val clipBoardContent by lazy {
        MutableLiveData<ClipBoardBean>()
    }

    /**
     * 从剪贴板获得的新的skuId
     */
    val etClickClipBoardContent by lazy {
        // Kept apart from clipBoardContent so that a read triggered by tapping the input field can
        // be observed separately from readClipboard().
        MutableLiveData<ClipBoardBean>()
    }


    /**
     * 寻找最小价格
     */
    internal fun findMinPriceWithPriceTrack(country: String, lang: String, priceTracks: List<Price>) {
        // The parameter priceTracks shadows the priceTracks property, so the List<Price> argument
        // is what gets forwarded, reordered to (priceTracks, country, lang), and not the stored
        // List<PriceTrackBean>.
        viewModelScope.launch {
            findMinPriceRequest(priceTracks, country, lang)
        }
    }


    /**
     * 价格追踪
     */
    fun priceTrack(adid: Int, skuId: Long, day: Int, currPrice: Double = 0.00) {
        // currPrice defaults to 0.00 when omitted, so in that case the log shows 0.0.
        ALogUtils.e(TAG, "当前最新价格${currPrice}")
        viewModelScope.launch {
            priceTrackRequest(adid, skuId, day, currPrice)
        }
    }

    /**
     * 商品详情
     */
    fun productDetails(keyWord: String, isNotice: Int = 0, type: Int = -1) {
        // When omitted, isNotice is 0 and type is -1, and both pass through unchanged with
        // keyWord.
        viewModelScope.launch {
            productDetailsRequest(keyWord,isNotice, type)
        }
    }

    /**
     * 添加收藏
     */
    fun addFavorite(adid: Int, skuId: Long) {
        viewModelScope.launch {
            addFavoriteRequest(adid, skuId)
        }
    }

    /**
     * 删除收藏
     */
    fun delFavorite(adid: Int, skuId: Long) {
        viewModelScope.launch {
            delFavoriteRequest(adid, skuId)
        }
    }

    /**
     * 店铺分析
     */
    fun shopAnalysis(adid: Int, skuId: Long) {
        viewModelScope.launch {
            shopAnalysisRequest(adid, skuId)
        }
    }

    /**
     * 相同优惠的店铺列表
     */
    fun shopSame(skuId: Long, adId: String, order: String, orderBy: String, page: Int) {
        // Here adId is a String, unlike the Int adid of the other calls, while order and orderBy
        // are forwarded as given without checks.
        ALogUtils.e(TAG, "排序字段:${orderBy}")
        ALogUtils.e(TAG, "排序方式:$order")
        viewModelScope.launch {
            shopSameRequest(skuId, adId, order, orderBy, page)
        }
    }

    /**
     * 评论
     */
    fun reviewItao(skuId: Long, adid: Int, page: Int, size: Int) {
        viewModelScope.launch {
            reviewItaoRequest(skuId, adid, page, size)
        }
    }

    /**
     * 评论
     */
    fun review(skuId: Long, adid: Int, page: Int, size: Int) {
        ALogUtils.e(TAG, "Reviews页数 page:$page")
        viewModelScope.launch {
            reviewRequest(skuId, adid, page, size)
        }
    }

    /**
     * 处理外部传递数据
     */
    fun parseOutContent(intent: Intent) {
        // Explicitly pinned to Dispatchers.Main, which matches viewModelScope's default main
        // dispatcher, and the Intent is handed to ParseOutContentTask together with this
        // ViewModel.
        viewModelScope.launch(Dispatchers.Main) {
            parseOutContentRequest(intent)
        }
    }

    /**
     * 同步金额
     */
    fun synchroizeMoney(skuId: Long, money: String) {
        viewModelScope.launch {
            // The repository takes money first and skuId second, the reverse of this method's
            // parameter order.
            productDetailsRepository.synchronizeMoney(money, skuId)
        }
    }

    /**
     * 左侧标签
     */
    fun leftPopup(context: Context) {
        viewModelScope.launch {
            // The coroutine runs on viewModelScope's main dispatcher, so setting value directly
            // instead of using postValue is allowed here.
            leftPopup.value = productDetailsRepository.leftPopup(context)
        }
    }


    /**
     * 插入数据
     */
    fun insertData(context: Context, productDetailsInfoBean: ProductDetailsInfoBean) {
        viewModelScope.launch {
            // No LiveData receives the outcome of insertGoods, so the screen is not told when the
            // insert finishes or fails.
            productDetailsRepository.insertGoods(context, productDetailsInfoBean)
        }
    }

    /**
     * 排序
     */
    fun sortShopSame(sameSort: Int, sortData: MutableList<Item>) {
        viewModelScope.launch {
            // The list returned for the chosen sameSort replaces the whole sortShopSame value,
            // while sortData is handed over as the caller's own MutableList.
            sortShopSame.value = productDetailsRepository.sortShopSame(sameSort, sortData)
        }
    }


    /**
     * 读取剪贴板
     */
    fun readClipboard() {
        viewModelScope.launch {
            readClipboardRequest()
        }
    }

    /**
     * 点击输入框时读取剪贴板
     */
    fun etClickReadClipboard() {
        viewModelScope.launch {
            etClickReadClipboardRequest()
        }
    }



    // The work of each request lives in the classes and functions beside this file.
    private suspend fun findMinPriceRequest(priceTracks: List<Price>, country: String, lang: String) =
        FindMinPriceWithPriceTrackCoroutine(this, priceTracks, country, lang)()

    /**
     * The task objects take this ViewModel as their first argument. PriceTrackTask and
     * ParseOutContentTask are started with run(), and the ...Coroutine classes through the invoke
     * operator ().
     */
    private suspend fun priceTrackRequest(adid: Int, skuId: Long, day: Int, currPrice: Double) =
        PriceTrackTask(this, adid, skuId, day, currPrice).run()

    /**
     * Forwards the arguments in the order they arrive, and the other load helpers below follow the
     * same pattern.
     */
    private suspend fun productDetailsRequest(keyWord: String, isNotice: Int, type: Int) = loadProductDetails(keyWord, isNotice, type)

    private suspend fun addFavoriteRequest(adid: Int, skuId: Long) = AddFavoriteCoroutine(this, adid, skuId)()

    private suspend fun delFavoriteRequest(adid: Int, skuId: Long) = DelFavoriteCoroutine(this, adid, skuId)()

    private suspend fun shopAnalysisRequest(adid: Int, skuId: Long) = loadShopAnalysis(adid, skuId)

    private suspend fun shopSameRequest(skuId: Long, adId: String, order: String, orderBy: String, page: Int) =
        loadShopSame(skuId, adId, order, orderBy, page)

    private suspend fun reviewItaoRequest(skuId: Long, adid: Int, page: Int, size: Int) = loadReviewItao(skuId, adid, page, size)

    private suspend fun reviewRequest(skuId: Long, adid: Int, page: Int, size: Int) = loadReviews(skuId, adid, page, size)

    private suspend fun parseOutContentRequest(intent: Intent) = ParseOutContentTask(this, intent).run()

    private suspend fun readClipboardRequest() = readClipboardContent()

    /**
     * Receives only this ViewModel and runs as a separate path from readClipboardContent above.
     */
    private suspend fun etClickReadClipboardRequest() = EtClickReadClipboardCoroutine(this)()
}
