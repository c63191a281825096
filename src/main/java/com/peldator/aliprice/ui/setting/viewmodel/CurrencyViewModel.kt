/*
 * Loads currency lists from CurrencyRepository into LiveData for observers, filters a private
 * search list by keyword, and stores a chosen currency through SpUtils. currencyDatas() fills all
 * three lists in one coroutine. searchCurrency() then reads the search list on an IO thread and
 * publishes the matches to searchResult.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.SortCurrencyBean
import com.peldator.aliprice.ui.setting.repository.CurrencyRepository
import com.peldator.aliprice.utils.SpUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CurrencyViewModel : BaseViewModel() {

    private val currencyRepository by lazy { CurrencyRepository() }
    val currencyDatas by lazy { MutableLiveData<List<SortCurrencyBean>>() }
    val hotCurrencyDatas by lazy { MutableLiveData<List<SortCurrencyBean>>() }
    private val searchCurrencyDatas by lazy { MutableLiveData<List<SortCurrencyBean>>() }
    val searchResult by lazy { MutableLiveData<List<SortCurrencyBean>>() }

    fun currencyDatas() {
        viewModelScope.launch {
            // These LiveData values are set on viewModelScope's main dispatcher, which setValue
            // requires. The search source is set last.
            currencyDatas.value = currencyRepository.currencyDatas()
            hotCurrencyDatas.value = currencyRepository.hotCurrencyDatas()
            searchCurrencyDatas.value = currencyRepository.searchCurrencyDatas()
        }
    }

    fun searchCurrency(keyWord: String) {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                val arPostCate = ArrayList<SortCurrencyBean>()
                // Needs currencyDatas() to have filled searchCurrencyDatas first; while its value
                // is null, the search yields no results.
                for (bean in searchCurrencyDatas.value.orEmpty()) {
                    // Only the keyword is upper-cased, and it is matched as a substring. So "usd"
                    // finds "USD", and an empty keyword matches every bean.
                    if (bean.currency.contains(keyWord.toUpperCase())) {
                        arPostCate.add(bean)
                    }
                }
                arPostCate
            }
            // This runs after withContext returns, back on the main dispatcher, so setting value
            // here is allowed.
            searchResult.value = list
        }
    }

    fun saveCurrency(language: String, country: String, name: String, symbol: String) {
        SpUtils.putValue("currency_language", language)
        SpUtils.putValue("currency_country", country)
        SpUtils.putValue("currency_name", name)
        // Every save sets this flag to true along with the four currency fields.
        SpUtils.putValue("is_change_currency", true)
        SpUtils.putValue("currency_symbol", symbol)
    }

    companion object {
        private val TAG = CurrencyViewModel::class.java.simpleName
    }
}
