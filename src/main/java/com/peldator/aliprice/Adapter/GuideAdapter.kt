/*
 * A ViewPager adapter over views built in advance: when the pager asks for a page, it fills that
 * view with its drawable and title and adds it to the container. When the pager drops the page, it
 * removes the view.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.peldator.aliprice.R

/**
 * Guide pages: views[i] (a layout_guide_child) shows images[i] and titles[i].
 */
class GuideAdapter(
    private val context: Context,
    private val views: List<View>,
    private val images: IntArray,
    private val titles: Array<String>
) : PagerAdapter() {

    /**
     * The count comes from views alone, so images and titles need at least as many entries, or
     * instantiateItem goes out of bounds.
     */
    override fun getCount(): Int = views.size

    /**
     * instantiateItem returns the view itself as the page key, so identity matches a view to its
     * page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // Image and title are set again each time the page is re-created.
        view.findViewById<ImageView>(R.id.guide_child_iv_image).setImageDrawable(ContextCompat.getDrawable(context, images[position]))
        view.findViewById<TextView>(R.id.guide_child_tv_title).text = titles[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
