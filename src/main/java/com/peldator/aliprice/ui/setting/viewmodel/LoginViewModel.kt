/*
 * Drives sign-in for the settings screen: each login method starts a coroutine in viewModelScope
 * and passes a repository call plus loginInfo to the two-argument launch helper, so all four login
 * paths report into the same LiveData. Push-token updates take a separate path on the IO
 * dispatcher that serializes the token, signs it and posts it, then signals completion through
 * updateMessageToken.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.bean.request.PostPushToken
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.http.HttpBaseModel
import com.peldator.aliprice.ui.setting.repository.LoginRepository
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.Utils.ApiSingUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel : BaseViewModel() {
    private val loginRepository: LoginRepository by lazy {
        LoginRepository()
    }

    //登陆
    val loginInfo: MutableLiveData<HttpBaseModel<LoginInfoBean>> by lazy {
        MutableLiveData<HttpBaseModel<LoginInfoBean>>()
    }

    //更新token
    val updateMessageToken: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    //登陆
    fun startLogin(username: String, password: String) {

        viewModelScope.launch {

            // The password is AES-encrypted through ApiSingUtil before it reaches the repository,
            // while the username goes as given.
            launch(loginRepository.userLogin(username, ApiSingUtil.AesEncrypt(password)), loginInfo)

        }
    }

    /**
     * secret may be null and is passed to the repository unchanged.
     */
    fun vkLogin(accessToken: String, secret: String?) {

        viewModelScope.launch {

            launch(loginRepository.vKLogin(accessToken, secret), loginInfo)

        }
    }

    fun twitterLogin(accessToken: String, accessTokenSecret: String) {

        viewModelScope.launch {

            launch(loginRepository.twitterLogin(accessToken, accessTokenSecret), loginInfo)

        }
    }

    fun faceBookLogin(accessToken: String) {

        viewModelScope.launch {

            launch(loginRepository.faceBookLogin(accessToken), loginInfo)

        }
    }

    //更新消息推送Token
    fun updateMessageToken(token: String) {

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {


                    var postString = Gson().toJson(
                        PostPushToken(token)
                    )
                    var timestamp = System.currentTimeMillis()
                    // The signature covers both the JSON body and this timestamp, so the same
                    // timestamp value must go to postToken.
                    var sign = ApiClient.jsonSing(postString, timestamp)

                    var data = ApiClient.instance.postToken(postString, timestamp, sign)

                    withContext(Dispatchers.Main) {
                        // The empty string is posted only after postToken returns; if any step
                        // above throws, the catch skips this and observers receive nothing.
                        updateMessageToken.postValue("")
                    }

                    ALogUtils.e("登陆之后:", "data:${data}")

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }
    }

}
