/*
 * Runs a suspending server call on the IO dispatcher and prints and swallows any exception it
 * throws.
 */
package com.peldator.aliprice.base

import com.peldator.aliprice.bean.AliPriceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {
    //针对服务器返回的数据结构异常的处理 --> 在 IO 线程执行代码块，如果代码块有异常，打印异常并返回null
    protected suspend fun <T> apiCall(call: suspend () -> AliPriceBean<T>?): AliPriceBean<T>? {
        return withContext(Dispatchers.IO) {
            try {
                call()
            } catch (e: Exception) {
                e.printStackTrace()
                // A null result from this catch looks the same to callers as a null response from
                // call.
                null
            }
        }
    }
}
