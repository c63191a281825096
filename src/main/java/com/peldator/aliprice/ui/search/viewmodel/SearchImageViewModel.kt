/*
 * Connects the image-search screen to SearchImageRepository. Each public method launches a
 * coroutine in viewModelScope, calls one repository method, and publishes the result to a matching
 * MutableLiveData that the UI observes. Both search methods go through apiCall, which sends
 * successes to searchByImage and failures to errorMsg. Because viewModelScope runs on the main
 * dispatcher, the direct value assignments happen on the main thread.
 */
package com.peldator.aliprice.ui.search.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.Item
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.bean.SearchByImageBean
import com.peldator.aliprice.ui.search.repository.SearchImageRepository
import com.peldator.aliprice.utils.ALogUtils
import java.io.File
import kotlinx.coroutines.launch

class SearchImageViewModel : BaseViewModel() {

    private val searchImageRepository by lazy { SearchImageRepository() }
    /**
     * Both search methods write here, so an observer cannot tell whether a URL search or a file
     * search produced a given result.
     */
    val searchByImage: MutableLiveData<SearchByImageBean> by lazy { MutableLiveData<SearchByImageBean>() }
    val errorMsg: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val imageCompressionPath: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val leftPopup: MutableLiveData<List<SameDrawLeftBean>> by lazy { MutableLiveData<List<SameDrawLeftBean>>() }
    val sortSearchByImageData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * 图片压缩
     */
    fun imageCompression(context: Context, file: File) {
        viewModelScope.launch {
            // If two compressions finish close together, LiveData may deliver only the later path
            // to observers.
            imageCompressionPath.value = searchImageRepository.imageCompression(context, file)
        }
    }

    /**
     * 通过Url以图搜图
     */
    fun searchByImageUrl(
        cateid: Int,
        plats: String,
        page: Int,
        size: Int,
        webSite: String,
        imagePath: String
    ) {
        // Logs every request parameter at error level before the request is sent.
        ALogUtils.e(
            "SearchImageViewModel",
            "cateid:$cateid;plats:$plats;page:$page;size:$size;webSite:$webSite;imagePath:$imagePath"
        )
        viewModelScope.launch {
            apiCall(
                searchImageRepository.searchByImageUrl(
                    cateid, plats, page, size, webSite, imagePath
                ),
                { searchByImage.value = it },
                { errorMsg.value = it }
            )
        }
    }

    /**
     * Same flow as searchByImageUrl, except that it calls the repository's searchByImage.
     */
    fun searchByImage(
        cateid: Int,
        plats: String,
        page: Int,
        size: Int,
        webSite: String,
        imagePath: String
    ) {
        ALogUtils.e(
            "SearchImageViewModel",
            "cateid:$cateid;plats:$plats;page:$page;size:$size;webSite:$webSite;imagePath:$imagePath"
        )
        viewModelScope.launch {
            apiCall(searchImageRepository.searchByImage(cateid, plats, page, size, webSite, imagePath),
                { searchByImage.value = (it) },
                { errorMsg.value = (it) })
        }
    }

    fun leftPopup(context: Context) {
        viewModelScope.launch {
            leftPopup.value = searchImageRepository.leftPopup(context)
        }
    }

    /**
     * 排序
     */
    fun sortSearchByImageData(sameSort: Int, sortData: MutableList<Item>) {
        viewModelScope.launch {
            searchImageRepository.sortSearchData(sameSort, sortData)
            // The emitted value carries no data. It only tells observers that sortSearchData has
            // returned.
            sortSearchByImageData.value = ""
        }
    }
}
