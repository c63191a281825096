/*
 * Fetches the user's info from PersonRepository in a coroutine and publishes the nullable result
 * through the userInfo LiveData for observers.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.ui.setting.repository.PersonRepository

import kotlinx.coroutines.launch

class PersonViewModel:BaseViewModel() {

    private val personRepository by lazy { PersonRepository() }
    val userInfo by lazy { MutableLiveData<LoginInfoBean?>() }

    fun userInfo() {
        viewModelScope.launch {
            // Each call replaces the LiveData value, and a null result is published as-is.
            userInfo.value = personRepository.userInfo()
        }
    }

}
