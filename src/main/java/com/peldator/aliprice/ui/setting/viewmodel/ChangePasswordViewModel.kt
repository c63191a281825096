/*
 * Sends a password change through ChangePasswordRepository, passing all three passwords through
 * ApiSingUtil.AesEncrypt, and publishes the outcome to observers as LiveData.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.ui.setting.repository.ChangePasswordRepository
import com.peldator.aliprice.Utils.ApiSingUtil
import kotlinx.coroutines.launch

class ChangePasswordViewModel : BaseViewModel() {
    private val mRepository by lazy { ChangePasswordRepository() }

    val errorMessage by lazy { MutableLiveData<String>() }
    val changePassword by lazy { MutableLiveData<String>() }

    /**
     * Runs in viewModelScope, so the request is tied to this view model's lifetime; apiCall
     * receives one callback for success and one for failure.
     */
    fun changePassword(password: String, newPassword: String, rePassword: String) {
        viewModelScope.launch {
            apiCall(
                mRepository.changePassword(
                    ApiSingUtil.AesEncrypt(password),
                    ApiSingUtil.AesEncrypt(newPassword),
                    ApiSingUtil.AesEncrypt(rePassword)
                ),
                { changePassword.value = it }, {
                    // A failure leaves changePassword untouched, so observers must watch both
                    // fields.
                    errorMessage.value = it

                })
        }
    }

}
