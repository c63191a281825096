/*
 * Event object carrying two read-only Int counts, deleteCount and deleteDropCount.
 */
package com.peldator.aliprice.event

class DeleteFavoriteCount(
    val deleteCount: Int,
    val deleteDropCount: Int
)
