package com.peldator.aliprice.http

/**
 * data is null when the call failed; check it before use.
 */
data class HttpBaseModel<T>(
  val code: Int,
  val error: String?,
  val data : T?,
)
