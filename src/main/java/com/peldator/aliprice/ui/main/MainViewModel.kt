/*
 * Connects the main screen to MainRepository. Each public method starts a coroutine in
 * viewModelScope, asks the repository for data and delivers the result to one LiveData field that
 * the UI observes. Remote-style results go through launch together with their target LiveData.
 * Local results, such as drawer entries and cached goods, are assigned straight to value.
 */
package com.peldator.aliprice.ui.main

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.CheckUpdateBean
import com.peldator.aliprice.bean.ClipBoardBean
import com.peldator.aliprice.bean.EventProcessingBean
import com.peldator.aliprice.bean.FavoriteBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.config.ExternalModel
import com.peldator.aliprice.http.HttpBaseModel
import com.peldator.aliprice.utils.PhoneDeviceUtils
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository is built only when a method here first needs it.
     */
    val mainRepository by lazy {
        MainRepository()
    }
    /**
     * Lazy, so this LiveData is created on first access, and every later access returns that same
     * instance.
     */
    val tipTotalData: MutableLiveData<HttpBaseModel<Int>> by lazy {
        MutableLiveData()
    }
    val delFavorite: MutableLiveData<HttpBaseModel<String>> by lazy {
        MutableLiveData()
    }
    val drawerData: MutableLiveData<List<ExternalModel>> by lazy {
        MutableLiveData<List<ExternalModel>>()
    }
    val getFavorite: MutableLiveData<HttpBaseModel<FavoriteBean>> by lazy {
        MutableLiveData<HttpBaseModel<FavoriteBean>>()
    }
    val priceDropFavorite: MutableLiveData<HttpBaseModel<FavoriteBean>> by lazy {
        MutableLiveData<HttpBaseModel<FavoriteBean>>()
    }
    val allGoods: MutableLiveData<List<ProductDetailsInfoBean>> by lazy {
        MutableLiveData<List<ProductDetailsInfoBean>>()
    }
    val clipBoardContent: MutableLiveData<ClipBoardBean> by lazy {
        MutableLiveData()
    }

    val etClickClipBoardContent: MutableLiveData<ClipBoardBean> by lazy {
        MutableLiveData()
    }

    val checkUpdate: MutableLiveData<HttpBaseModel<CheckUpdateBean>> by lazy {
        MutableLiveData()
    }

    /**
     * Private, but getEventProcessingLiveData returns this same mutable instance, not a read-only
     * view.
     */
    private val eventProcessingLiveData = MutableLiveData<HttpBaseModel<EventProcessingBean>>()


    fun tipTotal() {
        viewModelScope.launch {
            // The repository call runs inside the coroutine, and its result is then passed with
            // tipTotalData to launch.
            launch(mainRepository.tipTotal(), tipTotalData)
        }
    }

    fun deleteFavorite(adId: Int, skuId: Long) {
        viewModelScope.launch {
            launch(mainRepository.deleteFavorite(adId, skuId), delFavorite)
        }
    }

    fun mainDrawData() {
        viewModelScope.launch {
            // Setting value directly works here because viewModelScope dispatches on the main
            // thread.
            drawerData.value = mainRepository.mainDrawerData()
        }
    }

    /**
     * Because sort follows the defaulted size, keeping size at 8 needs a named argument. For
     * example, favorite(1, sort = s) uses 8, while favorite(1, 20, s) asks for 20.
     */
    fun favorite(page: Int, size: Int = 8, sort: String) {
        viewModelScope.launch {
            launch(mainRepository.favorite(page, size, sort), getFavorite)
        }
    }

    fun priceDropFavorite(page: Int, size: Int = 8, sort: String) {
        viewModelScope.launch {
            launch(
                mainRepository.priceDropFavorite(page, size, sort),
                priceDropFavorite
            )
        }
    }

    fun allCacheGoods(context: Context) {
        viewModelScope.launch {
            allGoods.value = mainRepository.allCacheGoods(context)
        }
    }

    /**
     * Nothing is emitted after the delete, so allGoods keeps its last list until allCacheGoods
     * runs again.
     */
    fun deleteGoods(context: Context, productDetailsInfoBean: ProductDetailsInfoBean) {
        viewModelScope.launch {
            mainRepository.deleteGoods(context, productDetailsInfoBean)
        }
    }

    fun readClipboard() {
        viewModelScope.launch {
            // The callback emits only when both skuId and adId are non-null. Any other result
            // leaves the previous ClipBoardBean in place.
            mainRepository.readClipBoard(PhoneDeviceUtils.readClipboard()) { skuId, adId ->
                if (skuId != null && adId != null) {
                    clipBoardContent.value = ClipBoardBean(skuId, adId)
                }
            }
        }
    }
    fun etClickReadClipboard() {
        viewModelScope.launch {
            // Follows the same flow as readClipboard, but writes to etClickClipBoardContent so the
            // two triggers can be observed separately.
            mainRepository.etClickReadClipBoard(PhoneDeviceUtils.readClipboard()) { skuId, adId ->
                if (skuId != null && adId != null) {
                    etClickClipBoardContent.value = ClipBoardBean(skuId, adId)
                }
            }
        }
    }

    fun checkUpdate() {
        viewModelScope.launch {
            launch(mainRepository.checkUpdate(), checkUpdate)
        }
    }

    fun getEventProcessingLiveData(): MutableLiveData<HttpBaseModel<EventProcessingBean>> {
        return eventProcessingLiveData
    }

    /**
     * Results land in the private field, so observers must get it through
     * getEventProcessingLiveData.
     */
    fun eventProcessing() {
        viewModelScope.launch {
            launch(mainRepository.eventProcessing(), eventProcessingLiveData)
        }
    }

}
