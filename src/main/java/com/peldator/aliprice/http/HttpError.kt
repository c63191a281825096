/*
 * Immutable pair of a numeric code and its error message text.
 */
package com.peldator.aliprice.http

data class HttpError(val code: Int, val errMsg: String)
