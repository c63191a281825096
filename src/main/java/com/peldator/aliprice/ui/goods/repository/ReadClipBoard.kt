/*
 * Checks clipboard text for a usable link and reports the result through the callback. Every
 * rejection reports (null, null); a new text reports (text, link) only once.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.utils.CanShareUtils
import com.peldator.aliprice.utils.ParseUtils
import com.peldator.aliprice.utils.SpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 读取粘贴板数据
 */
suspend fun readClipBoard(clipBoard: String?, c: (String?, String?) -> Unit) {
    if (clipBoard.isNullOrBlank()) {
        c.invoke(null, null)
        return
    }
    // 解析文本中的链接
    val shareUrl = ParseUtils.extractHttp(clipBoard)
    if (shareUrl.isNullOrBlank()) {
        c.invoke(null, null)
        return
    }
    // 判断当前粘贴板是否为分享链接
    if (CanShareUtils.urlIsShareUrl(shareUrl)) {
        c.invoke(null, null)
        return
    }
    // 判断链接是否合规
    if (!CanShareUtils.urlIsStandBy(shareUrl)) {
        c.invoke(null, null)
        return
    }
    // 防止重复判断
    val oldClipBoardString = SpUtils.value("clip_board", "")
    // The whole text is compared, not the link, so the same link inside different text passes
    // again. The text is saved before notifying, so repeat reads stay silent.
    if (clipBoard == oldClipBoardString) {
        c.invoke(null, null)
        return
    }
    // 保存新的文本
    SpUtils.putValue("clip_board", clipBoard)
    // 在主线程通知调用方
    withContext(Dispatchers.Main) {
        // Only this success path switches to Main; the rejections above run the callback on the
        // caller's dispatcher.
        c.invoke(clipBoard, shareUrl)
    }
}
