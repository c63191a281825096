/*
 * Reads the clipboard text and passes it to the repository's etClickReadClipBoard, which reports a
 * platform and adid through a callback.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import com.peldator.aliprice.bean.ClipBoardBean
import com.peldator.aliprice.utils.PhoneDeviceUtils

class EtClickReadClipboardCoroutine(
    private val model: ProductDetailsViewModel
) {
    suspend operator fun invoke() {
        val clipboardContent = PhoneDeviceUtils.readClipboard()   //读取剪切板信息
        model.productDetailsRepository.etClickReadClipBoard(clipboardContent) { platform, adid ->
            if (platform != null && adid != null) {
                model.etClickClipBoardContent.value = ClipBoardBean(platform, adid)
            }
        }
    }
}
