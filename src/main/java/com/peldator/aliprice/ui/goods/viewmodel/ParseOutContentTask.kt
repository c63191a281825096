/*
 * Turns content shared in from another app into a product-details request on the view model. On
 * the IO dispatcher it reads the shared text from the intent. When that text has neither '?' nor
 * '&', it sets shareMoney on the main thread from the parsed text. It then follows the extracted
 * link with Jsoup and passes the final location to productDetails.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import android.content.Intent
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.ParseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

internal class ParseOutContentTask(
    private val viewModel: ProductDetailsViewModel,
    private val intent: Intent
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val content = ParseUtils.outAppExtractHttp(intent)
            ALogUtils.e(ProductDetailsViewModel.TAG, "外部分享过来的内容:$content")
            val url = ParseUtils.extractHttp(content)
            if (!content.contains("?") && !content.contains("&")) {
                withContext(Dispatchers.Main) {
                    viewModel.shareMoney.value = viewModel.productDetailsRepository.parseMoney(content)
                    ALogUtils.e(ProductDetailsViewModel.TAG, "拿到的最终价格:${viewModel.shareMoney.value}")
                }
            }
            ALogUtils.i(ProductDetailsViewModel.TAG, "外部分享过来的短链接:$url")
            try {
                // A null url makes the !! throw inside the try, so it is handled like a failed
                // request: productDetails receives an empty string.
                val doc = Jsoup.connect(Api.url(url!!)).get()
                val longUrl = doc.location()
                ALogUtils.i(ProductDetailsViewModel.TAG, "外部分享过来的长链接:$longUrl")
                viewModel.productDetails(longUrl)
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.productDetails("")
            }
        }
    }
}
