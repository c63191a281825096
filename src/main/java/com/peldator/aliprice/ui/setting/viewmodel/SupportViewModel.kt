/*
 * Sends an email and message to SupportRepository in a coroutine and gives the inherited apiCall
 * setters for the support and errorMsg LiveData.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.ui.setting.repository.SupportRepository

import kotlinx.coroutines.launch

class SupportViewModel:BaseViewModel() {

    private val supportRepository by lazy { SupportRepository() }
    val support by lazy { MutableLiveData<String?>() }
    val errorMsg by lazy { MutableLiveData<String?>() }

    fun support(email:String,message:String){
        viewModelScope.launch {
            // The repository call runs first, then apiCall receives its result with one lambda
            // writing support and one writing errorMsg.
            apiCall(supportRepository.support(email,message),{support.value=it},{errorMsg.value=it})
        }
    }

}
