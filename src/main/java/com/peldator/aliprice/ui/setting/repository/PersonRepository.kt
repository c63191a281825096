/*
 * Reads the cached user profile JSON stored in SpUtils under "userInfo" and parses it into a
 * LoginInfoBean on the IO dispatcher, returning the parsed bean.
 */
package com.peldator.aliprice.ui.setting.repository

import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PersonRepository {

    suspend fun userInfo(): LoginInfoBean? {
        return withContext(Dispatchers.IO) {
            var jsonStr = SpUtils.value("userInfo", "") as String
            Gson().fromJson(jsonStr,LoginInfoBean::class.java)
        }
    }

}
