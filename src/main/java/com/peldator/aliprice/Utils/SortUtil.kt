package com.peldator.aliprice.utils

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.bean.SortCurrencyBean
import com.peldator.aliprice.comparator.PinyinComparator

/**
 * Letter index of the currency list. The list's adapter (CurrencyRvAdapter) shows the hot
 * currencies at position 0, so the currency at index i of the sorted list sits at position i + 1.
 */
class SortUtil {

    private var datas: List<SortCurrencyBean> = emptyList()

    /**
     * Gives every currency its letter (the first letter of its code, "#" for any other first
     * character), sorts the list in place by code, marks the first currency of each letter and
     * returns the letters in list order.
     */
    fun sortDatas(datas: List<SortCurrencyBean>): List<String> {
        for (bean in datas) {
            val first = bean.currency.take(1).uppercase()
            bean.letter = if (first.length == 1 && first[0] in 'A'..'Z') first else "#"
            bean.pinyin = bean.currency.uppercase()
        }
        (datas as? MutableList<SortCurrencyBean>)?.sortWith(PinyinComparator())
        val letters = ArrayList<String>()
        datas.forEachIndexed { index, bean ->
            bean.isLetter = index == 0 || datas[index - 1].letter != bean.letter
            if (bean.isLetter) {
                letters.add(bean.letter)
            }
        }
        this.datas = datas
        return letters
    }

    /**
     * Shows the letter of the first visible currency in the sticky title, hidden while the hot
     * currencies are at the top; the next letter's row pushes the title up as it arrives.
     */
    fun onScrolled(recyclerView: RecyclerView, llTitle: LinearLayout, tvLetter: TextView) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first <= 0 || first > datas.size) {
            llTitle.visibility = View.GONE
            return
        }
        llTitle.visibility = View.VISIBLE
        tvLetter.text = datas[first - 1].letter
        val firstView = layoutManager.findViewByPosition(first)
        // datas[first] is the currency of the row below the first visible one.
        if (first < datas.size && datas[first].isLetter && firstView != null && firstView.bottom < llTitle.height) {
            llTitle.translationY = (firstView.bottom - llTitle.height).toFloat()
        } else {
            llTitle.translationY = 0f
        }
    }

    /**
     * Scrolls the list so that the first currency of letter is at its top.
     */
    fun onChange(index: Int, letter: String, recyclerView: RecyclerView) {
        val position = datas.indexOfFirst { it.letter == letter }
        if (position >= 0) {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position + 1, 0)
        }
    }
}
