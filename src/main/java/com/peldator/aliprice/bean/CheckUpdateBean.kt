package com.peldator.aliprice.bean

/**
 * 检测版本更新
 * @param must_update boolean true：强制更新否则都不强制更新
 * @param content response-String 更新内容
 * @param version int 版本号
 * @param download_link 应用下载地址
 */
class CheckUpdateBean(
    val version: Int,
    val content: String,
    val download_link: String,
    val must_update: Boolean
)
