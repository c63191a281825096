/*
 * Event object carrying two read-only Int counts, allCount and dropCount.
 */
package com.peldator.aliprice.event

class FavoriteCount(val allCount: Int, val dropCount: Int)
