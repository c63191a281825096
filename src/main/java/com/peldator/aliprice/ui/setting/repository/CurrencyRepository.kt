/*
 * Loads currency lists from bundled JSON assets and parses them with Gson into SortCurrencyBean
 * lists, doing the file read and parse on the IO dispatcher so callers can invoke the suspend
 * functions from the main thread.
 */
package com.peldator.aliprice.ui.setting.repository

import com.peldator.aliprice.bean.SortCurrencyBean
import com.peldator.aliprice.utils.FileUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CurrencyRepository {

    /**
     * Any failure while reading or parsing is caught, printed and turned into a null result.
     */
    suspend fun currencyDatas(): List<SortCurrencyBean>? = try {
        withContext(Dispatchers.IO) {
            val currency = FileUtils.assetsFile("currency.json")
            Gson().fromJson<List<SortCurrencyBean>>(
                currency,
                object : TypeToken<List<SortCurrencyBean>>() {}.type
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Unlike currencyDatas, there is no try/catch here, so a read or parse exception reaches the
     * caller.
     */
    suspend fun hotCurrencyDatas(): List<SortCurrencyBean>? =
        withContext(Dispatchers.IO) {
            val hotCurrency = FileUtils.assetsFile("hot_currency.json")
            Gson().fromJson<List<SortCurrencyBean>>(hotCurrency,
                object : TypeToken<List<SortCurrencyBean>>() {}.type)
        }

    suspend fun searchCurrencyDatas(): List<SortCurrencyBean>? =
        withContext(Dispatchers.IO) {
            val searchCurrency = FileUtils.assetsFile("search_currency.json")
            Gson().fromJson<List<SortCurrencyBean>>(searchCurrency,
                object : TypeToken<List<SortCurrencyBean>>() {}.type)

        }
}
