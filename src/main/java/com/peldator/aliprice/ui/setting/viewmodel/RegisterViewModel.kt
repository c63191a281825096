/*
 * Runs user registration, VK/Twitter/Facebook logins and push-token sync on viewModelScope and
 * reports results through LiveData fields that the UI observes. Registration and the three logins
 * each call RegisterRepository inside a coroutine and hand that call's result, with the LiveData
 * to fill, to the two-argument launch. Token sync does its own signed network call on the IO
 * dispatcher.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.bean.RegisterBean
import com.peldator.aliprice.bean.request.PostPushToken
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.http.HttpBaseModel
import com.peldator.aliprice.ui.setting.repository.RegisterRepository
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.Utils.ApiSingUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterViewModel : BaseViewModel() {
    /**
     * One repository instance, created on first use, serves every request from this ViewModel.
     */
    private val registerRepository by lazy { RegisterRepository() }
    val userRegister: MutableLiveData<HttpBaseModel<RegisterBean>> by lazy { MutableLiveData() }
    val loginInfo: MutableLiveData<HttpBaseModel<LoginInfoBean>> by lazy { MutableLiveData() }
    val updateMessageToken: MutableLiveData<String> by lazy { MutableLiveData() }



    //用户注册
    fun userRegister(userName:String,email:String,password:String){
        viewModelScope.launch{
            // The password goes through ApiSingUtil.AesEncrypt before the repository receives it,
            // so the plain password is not passed on.
            launch(registerRepository.userRegister(userName, email,ApiSingUtil.AesEncrypt(password)), userRegister)
        }
    }



    //VK登录
    fun vkLogin(accessToken:String, secret:String?) {
        viewModelScope.launch{
            // VK, Twitter and Facebook logins all feed loginInfo, so an observer cannot tell from
            // the value which provider produced it.
            launch(registerRepository.vKLogin(accessToken,secret), loginInfo)
        }

    }

    //推特登录
    fun twitterLogin(accessToken:String,accessTokenSecret:String){
        viewModelScope.launch{
            launch(registerRepository.twitterLogin(accessToken,accessTokenSecret), loginInfo)
        }

    }

    //facebook登录
    fun faceBookLogin(accessToken:String){
        viewModelScope.launch{
            launch(registerRepository.faceBookLogin(accessToken), loginInfo)
        }

    }
    //同步messageToken
    fun updateMessageToken(token:String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    var json: String = Gson().toJson(PostPushToken(token))
                    val timeStamp = System.currentTimeMillis()
                    // The sign is computed from the same json string and timeStamp that are sent
                    // with it in postToken.
                    val sign = ApiClient.jsonSing(json, timeStamp)
                    val data = ApiClient.instance.postToken(json, timeStamp, sign)
                    withContext(Dispatchers.Main) {
                        // An empty string serves only as a completion signal; the response data is
                        // only logged.
                        updateMessageToken.postValue("");
                    }
                    ALogUtils.e("登陆之后:", "data:$data");
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                }
            }
        }
    }


}
