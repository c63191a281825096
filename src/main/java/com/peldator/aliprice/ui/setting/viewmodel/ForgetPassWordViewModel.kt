/*
 * Sends a password-reset request for an email through the repository inside viewModelScope and
 * reports the outcome through two LiveData fields, one for the success text and one for the error
 * text.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.ui.setting.repository.ForgetPasswordRepository

import kotlinx.coroutines.launch

class ForgetPassWordViewModel : BaseViewModel(){
    private val forgetPwdRepository by lazy { ForgetPasswordRepository() }

    val restPwd :MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val errMessage : MutableLiveData<String>  by lazy { MutableLiveData<String>() }
    fun restPassWord(email:String) {
        viewModelScope.launch {
            // The repository call runs before apiCall is entered, and the callbacks route success
            // to restPwd and failure to errMessage.
            apiCall(forgetPwdRepository.findPassWord(email),{restPwd.value = it},{errMessage.value = it})
        }
    }

}
