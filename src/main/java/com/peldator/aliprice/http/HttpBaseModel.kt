package com.peldator.aliprice.http

/**
 * Gson can leave data null despite the non-null T; check it before use.
 */
data class HttpBaseModel<T>(
  val code: Int,
  val error: String?,
  val data : T,
)
