/*
 * Holds the settings screen's state and work. Each public method launches a coroutine on
 * viewModelScope, calls SettingRepository and writes the result into one of the lazily created
 * LiveData fields the UI observes. The methods share no state beyond those fields and can be
 * called in any order, but results arrive asynchronously.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.CheckUpdateBean
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.config.LanguageEnum
import com.peldator.aliprice.http.HttpBaseModel
import com.peldator.aliprice.ui.setting.repository.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingViewModel: BaseViewModel() {
    /**
     * Created on first use, so a view model that never calls a method never builds a repository.
     */
    private val settingRepository by lazy {
        SettingRepository()
    }
    val userInfo by lazy {
        MutableLiveData<LoginInfoBean>()
    }

    val appCache by lazy {
        MutableLiveData<String>()
    }

    val languageLogo by lazy {
        MutableLiveData<Int>()
    }

    val errorNetWork by lazy { MutableLiveData<String>() }

    val checkUpdate by lazy { MutableLiveData<HttpBaseModel<CheckUpdateBean>>() }

    val loginOut by lazy { MutableLiveData<String>() }
    fun userInfo() {
        viewModelScope.launch {
            userInfo.value = settingRepository.userInfo()
        }
    }

    fun appCache(context: Context) {
        viewModelScope.launch {
            appCache.value = settingRepository.appCache(context)
        }
    }

    /**
     * Does not update appCache, so call appCache(context) afterwards to show the new value.
     */
    fun clearAppCache(context: Context) {
        viewModelScope.launch {
            settingRepository.clearAppCache(context)
        }
    }
    /**
     * Leaves languageLogo unchanged when no LanguageEnum name matches.
     */
    fun languageIcon(languageName:String){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                // Publish the logo of the first language matching the name
                for (languageEnum in LanguageEnum.values()) {
                    if (languageEnum.getLanguageName()==languageName){
                        // LiveData.value may only be set on the main thread, so the IO loop
                        // switches back before publishing.
                        withContext(Dispatchers.Main){
                            languageLogo.value = languageEnum.getLanguageLogo()
                        }
                        break
                    }
                }
            }
        }
    }

    fun checkUpdate() {
        viewModelScope.launch {
            // This is the two-argument launch taking the repository call and the target LiveData,
            // not the coroutine builder.
            launch(settingRepository.checkUpdate(), checkUpdate)
        }
    }

    fun loginOut() {
        viewModelScope.launch {
            // A successful result goes to loginOut and a failure message to errorNetWork.
            apiCall(settingRepository.loginOut(), { loginOut.value = it }, { errorNetWork.value = it })
        }
    }


}
