package com.peldator.aliprice.bean

/**
 * 服务器剪切板规则
 * @param content response 内容字符
 * @param url 校验规则 / 提取关键词
 *
 */
data class ClipBoardBean(
    val content: String,
    val url: String
)
