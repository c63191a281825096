/*
 * Extracts the numeric part of a price string.
 */
package com.peldator.aliprice.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

object RegexMatch {

    /**
     * The greedy match runs from the first digit to the last, so "US $1,234.56 x" yields
     * "1,234.56".
     */
    private val MATCH_MONEY = Pattern.compile("\\d.*\\d")

    private val CURRENCY_MONEY = Pattern.compile("([,\\.\\d])")

    fun matchCurrencyMoney(str: String): String {
        var result: String = str
        try {
            val matcher: Matcher = MATCH_MONEY.matcher(str)
            // With fewer than two digits, find fails and group throws, so the input is returned
            // unchanged.
            matcher.find()
            result = matcher.group()
        } catch (e: Exception) {
        }

        return result
    }

}
