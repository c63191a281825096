/*
 * Checks clipboard text for a supported link. The callback gets (null, null) when the text is
 * blank, has no extractable URL, or the URL fails urlIsStandBy.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.utils.CanShareUtils
import com.peldator.aliprice.utils.ParseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun etClickReadClipBoard(clipBoard: String?, c: (text: String?, url: String?) -> Unit) {
    if (clipBoard.isNullOrBlank()) {
        c(null, null)
    } else {
        ParseUtils.extractHttp(clipBoard).let {
            if (it.isNullOrBlank()) {
                c(null, null)
            } else {
                if (!CanShareUtils.urlIsStandBy(it)) {
                    c(null, null)
                } else {
                    // Only this success path switches to the main thread; the null callbacks run
                    // on the caller's dispatcher.
                    withContext(Dispatchers.Main) {
                        c(clipBoard, it)
                    }
                }
            }
        }
    }
}
