/*
 * Maps each request result name to its integer code, held in mCode.
 */
package com.peldator.aliprice.http

/**
 * 请求结果code
 */
enum class Code(val mCode: Int) {

    SUCCESS(200),
    NODATA(2002),


    NetWorkError(-1000)
}
