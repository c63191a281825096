package com.peldator.aliprice.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * BaseViewPagerAdapter with a title for each page, for a TabLayout set up with the pager.
 */
class BaseFragmentPagerAdapter(fm: FragmentManager, fragments: List<Fragment>, private val titles: List<String>) :
    BaseViewPagerAdapter(fm, fragments) {

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
