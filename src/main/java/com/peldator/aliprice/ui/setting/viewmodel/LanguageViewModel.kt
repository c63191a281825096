/*
 * Builds the list of languages defined in LanguageEnum and publishes it through a LiveData for the
 * UI to observe.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.LanguagesBean
import com.peldator.aliprice.config.LanguageEnum

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LanguageViewModel : BaseViewModel(){
    val languagesBean: MutableLiveData<ArrayList<LanguagesBean>> by lazy { MutableLiveData<ArrayList<LanguagesBean>>() }

    fun languageData() {
        viewModelScope.launch {
            // The list is built on the IO dispatcher, and the assignment to value happens back in
            // viewModelScope on the main thread, as setValue requires.
            languagesBean.value = withContext(Dispatchers.IO){
                val arrayList = ArrayList<LanguagesBean>()
                // Entries follow enum declaration order, and each call builds a new list that
                // replaces the previous value.
                LanguageEnum.values().forEach {
                    arrayList.add(LanguagesBean(it.getLanguageCode(),it.getLanguageName(),it.getLanguageLogo(),it.getLanguageEnglishName()))
                }
                arrayList
            }
        }
    }
}
