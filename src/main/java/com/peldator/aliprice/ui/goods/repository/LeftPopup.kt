/*
 * Builds the fixed list of category entries shown in the left popup. Each entry pairs an icon
 * resource, a label read from string resources through the given context, and a string code. The
 * function never suspends; it only resolves strings, so the labels follow whatever locale the
 * passed context carries.
 */
package com.peldator.aliprice.ui.goods.repository

import android.content.Context
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.SameDrawLeftBean

/**
 * 左侧弹窗
 */
suspend fun leftPopup(context: Context): ArrayList<SameDrawLeftBean> {
    // List order is the display order and does not follow the codes: the first entry carries "13",
    // and "Others" comes last with "12". The 14 entries use each code from "1" to "14" once, so a
    // new entry needs a code not already used here.
    return arrayListOf(
        SameDrawLeftBean(
            R.mipmap.icon_women,
            context.getString(R.string.women_clothing),
            "13"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_menclothing,
            context.getString(R.string.men_clothing),
            "1"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_weddings,
            context.getString(R.string.weddings_events),
            "14"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_shoes,
            context.getString(R.string.shoes),
            "2"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_jewelry,
            context.getString(R.string.jewelry),
            "4"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_kids,
            context.getString(R.string.kids_clothing_toys),
            "9"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_bags,
            context.getString(R.string.bags),
            "3"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_watches,
            context.getString(R.string.watches),
            "5"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_automotive,
            context.getString(R.string.automotive),
            "6"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_home,
            context.getString(R.string.home_garden),
            "7"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_beauty,
            context.getString(R.string.health_beauty),
            "8"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_sports,
            context.getString(R.string.sports_outdoor),
            "10"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_electronics,
            context.getString(R.string.electronics),
            "11"
        ),
        SameDrawLeftBean(
            R.mipmap.icon_others,
            context.getString(R.string.others),
            "12"
        )
    )
}
