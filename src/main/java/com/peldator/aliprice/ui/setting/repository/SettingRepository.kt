/*
 * Gathers the calls behind the settings screen. User info and the update check are passed on to
 * PersonRepository and MainRepository. Cache size and cache clearing run CacheUtil on the IO
 * dispatcher. Logging out sends a request stamped with the current time.
 */
package com.peldator.aliprice.ui.setting.repository

import android.content.Context
import com.peldator.aliprice.Utils.CacheUtil
import com.peldator.aliprice.base.BaseRepository
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.CheckUpdateBean
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.ui.main.MainRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingRepository : BaseRepository() {

    suspend fun userInfo(): LoginInfoBean? = PersonRepository().userInfo()

    /**
     * The size of the app's cache folders, e.g. "1.20MB".
     */
    suspend fun appCache(context: Context): String = withContext(Dispatchers.IO) { CacheUtil.getCacheString() }

    suspend fun clearAppCache(context: Context) = withContext(Dispatchers.IO) { CacheUtil.deleteCacheDirectory() }

    suspend fun checkUpdate(): AliPriceBean<CheckUpdateBean>? = MainRepository().checkUpdate()

    /**
     * The body is empty and is signed as null.
     */
    suspend fun loginOut(): AliPriceBean<String>? {
        // The same st is sent as the timestamp and also goes into the signature, so the two always
        // agree.
        val st = System.currentTimeMillis()
        return apiCall { ApiClient.instance.loginOut("", st, ApiClient.jsonSing(null, st)) }
    }
}
