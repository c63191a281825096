/*
 * Turns server response wrappers into results for the UI. launch posts a HttpBaseModel to the
 * LiveData it is given. The success code keeps the data and has no message. Any other code becomes
 * NODATA with the server's errMsg. A null response or a thrown exception becomes NetWorkError with
 * a localized string. The two deprecated helpers report through callbacks instead, and differ only
 * in what they pass on success: the data, or errMsg.
 */
package com.peldator.aliprice.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.peldator.aliprice.R
import com.peldator.aliprice.app.ALiPrice
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.http.HttpBaseModel

open class BaseViewModel:ViewModel() {
    companion object{
        private val TAG = BaseViewModel::class.java.simpleName
    }

    /**
     * 将本demo的网络请求集中处理，可简化请求的书写
     */

    protected fun <T> launch(
        block: AliPriceBean<T>?,
        httpData: MutableLiveData<HttpBaseModel<T>>
    ) {
        // postValue lets this be called from a background thread, and observers receive the value
        // later on the main thread.
        try {
            block?.let {
                // A code equal to Code.SUCCESS.mCode posts (SUCCESS, null, data). Every other code
                // posts NODATA with errMsg and still forwards whatever data came back.
                when (block.code) {
                    Code.SUCCESS.mCode -> httpData.postValue(
                        HttpBaseModel(
                            Code.SUCCESS.mCode,
                            null,
                            block.data
                        )
                    )
                    else -> httpData.postValue(
                            HttpBaseModel(
                                Code.NODATA.mCode,
                                it.errMsg,
                                block.data
                            )
                    )
                }
            }?: run {
                // A null response, which is what BaseRepository.apiCall returns on failure, is
                // reported as a network error.
                httpData.postValue(
                    HttpBaseModel(
                        Code.NetWorkError.mCode,
                        ALiPrice.inst.getString(R.string.net_error),
                        null
                    )
                )
            }
        } catch (e: Exception) {
            // An exception while building or posting the model also falls back to the
            // network-error model.
            e.printStackTrace()
            httpData.postValue(
                HttpBaseModel(
                    Code.NetWorkError.mCode,
                    ALiPrice.inst.getString(R.string.net_error),
                    null
                )
            )
        }
    }

    /**
     * 针对阿里官方接口的请求参数进行处理
     */
    @Deprecated(message = "请采用launch()方法")
    fun <T> apiCall(call: AliPriceBean<T>?, result: (T) -> Unit, errorMessages: (String?) -> Unit) {
        call?.let {
            when (call.code) {
                // NODATA is matched before the else branch, so it gets the localized no-data text
                // rather than errMsg.
                Code.NODATA.mCode -> {
                    //"无数据！"
                    errorMessages(ALiPrice.inst.getString(R.string.no_data))
                }
                Code.SUCCESS.mCode -> {
                    result(call.data)
                }
                else ->{
                    // The code is already known not to be SUCCESS here, so only errMsg's blankness
                    // decides between passing errMsg and passing null.
                    if (call.code != Code.SUCCESS.mCode && call.errMsg.isNotBlank()) {
                        //errMsg
                        errorMessages(call.errMsg)
                    }else if(call.code != Code.SUCCESS.mCode && call.errMsg.isBlank()){

                        //"网络错误，请检查网络是否连接！"
                        errorMessages(null)
                    }
                }
            }
        } ?: run {
            //"网络错误，请检查网络是否连接！"
            errorMessages(null)
        }
    }



    @Deprecated(message = "请采用launch()方法")
    fun <T> apiCallDataNull(
        call: AliPriceBean<T>?, result: (String?) -> Unit, errorMessages: (String?) -> Unit) {
        call?.let {
            when (call.code) {
                Code.NODATA.mCode -> {
                    //"无数据！"
                    errorMessages(ALiPrice.inst.getString(R.string.no_data))
                }
                Code.SUCCESS.mCode -> {
                    // On success this variant passes errMsg to result and ignores data.
                    result(call.errMsg)
                }
                else ->{
                    if (call.code != Code.SUCCESS.mCode && call.errMsg.isNotBlank()) {
                        //errMsg
                        errorMessages(call.errMsg)
                    }else if(call.code != Code.SUCCESS.mCode && call.errMsg.isBlank()){
                        //"网络错误，请检查网络是否连接！"
                        errorMessages(null)
                    }
                }
            }
        } ?: run {
            //"网络错误，请检查网络是否连接！"
            errorMessages(null)
        }
    }

}
