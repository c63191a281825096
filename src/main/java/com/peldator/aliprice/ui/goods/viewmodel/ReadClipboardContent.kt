/*
 * Passes the clipboard text to the repository and publishes the shop id and text it reports back.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import com.peldator.aliprice.bean.ClipBoardBean
import com.peldator.aliprice.utils.PhoneDeviceUtils

/**
 * @description: 读取粘贴板内容
 */
internal suspend fun ProductDetailsViewModel.readClipboardContent() {
    productDetailsRepository.readClipBoard(PhoneDeviceUtils.readClipboard()) { shopId, text ->
        if (shopId != null && text != null){
            clipBoardContent.value = ClipBoardBean(shopId, text)
        }
    }
}
