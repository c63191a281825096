/*
 * Loads a product page, then replays its cookies and referer on a second request to a related
 * header URL. The raw body of that second response is sent, with the SKU and shop ids, to the
 * server's synchronizeJson call, and the server's reply is returned.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.http.Api
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.http.CrawlHttp
import com.peldator.aliprice.utils.ALogUtils
import java.util.HashMap
import okhttp3.ResponseBody
import org.jsoup.Connection
import org.jsoup.Jsoup

suspend fun dataCrawler(
    ownerMemberId: Long,
    title: String,
    skuId: Long,
    shopId: Int
): ResponseBody {
    val url = CrawlHttp.url(ownerMemberId, title)
    val execute = Jsoup.connect(Api.url(url))
        .method(Connection.Method.GET)
        .execute()
    val cookies = execute.cookies()
    val connect = Jsoup.connect(Api.url(CrawlHttp.headUrl(ownerMemberId, title)))
    val headers = HashMap<String, String>()
    // Cookies from the first response are joined as "a=1; b=2" so the second request carries the
    // session that the page set.
    headers["cookie"] = cookies.entries.joinToString("; ") { "${it.key}=${it.value}" }
    headers["referer"] = url
    headers["amp-same-origin"] = "true"
    connect.headers(headers)
    val headJson = connect
        .method(Connection.Method.GET)
        .ignoreContentType(true)
        .execute()
    val jsonData = headJson.body()

    val responseBody =
        ApiClient.instance.synchronizeJson(skuId, jsonData, shopId.toString())
    // string() consumes the body, so a new ResponseBody is built from the same content for the
    // caller to read.
    val content = responseBody.string()
    ALogUtils.e(ProductDetailsRepository.TAG, "同步JSON:$content")
    return ResponseBody.create(responseBody.contentType(), content)

}
