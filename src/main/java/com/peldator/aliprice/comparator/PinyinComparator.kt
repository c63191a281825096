/*
 * Sorts SortCurrencyBean items by their pinyin string, placing every item whose letter is "#"
 * after all other items. Two "#" items compare as equal.
 */
package com.peldator.aliprice.comparator

import android.text.TextUtils

import com.peldator.aliprice.bean.SortCurrencyBean

import java.util.Comparator

class PinyinComparator : Comparator<SortCurrencyBean> {
    override fun compare(o1: SortCurrencyBean, o2: SortCurrencyBean): Int {
        return if (TextUtils.equals(o1.letter, "#")) {
            if (TextUtils.equals(o2.letter, "#")) 0 else 1
        } else if (TextUtils.equals(o2.letter, "#")) {
            -1
        } else {
            o1.pinyin.compareTo(o2.pinyin)
        }
    }
}
