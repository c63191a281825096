/*
 * Captures the generic List<AllCurrencyBean> type so Gson can deserialize currency lists.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.bean.AllCurrencyBean
import com.google.gson.reflect.TypeToken

class AllCurrencyTypeToken : TypeToken< List<AllCurrencyBean>>()
