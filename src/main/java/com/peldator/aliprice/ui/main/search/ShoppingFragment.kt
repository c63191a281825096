/*
 * Shows ExternalModel entries in a four-column grid and opens the tapped entry's links. initData
 * asks MainViewModel for the data through mainDrawData. The observer set in onViewModelData copies
 * each list it receives into shoppingDatas, the same list the adapter was built with, and then
 * refreshes the grid.
 */
package com.peldator.aliprice.ui.main.search

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.ShoppingRvAdapter
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.config.ExternalModel
import com.peldator.aliprice.ui.main.MainViewModel
import com.peldator.aliprice.utils.StartActivityUtils
import kotlinx.android.synthetic.main.fragment_shopping.*

class ShoppingFragment : BaseFragment() {

    // of(this) scopes the view model to this fragment, so this instance is not shared with the
    // activity or with other fragments.
    private val shoppingVm: MainViewModel by lazy { ViewModelProviders.of(this).get(MainViewModel::class.java) }
    private val shoppingDatas: ArrayList<ExternalModel> by lazy { ArrayList<ExternalModel>() }
    // The adapter keeps a reference to shoppingDatas, so updates must change that list in place
    // rather than assign a new one.
    private val shoppingRvAdapter by lazy { ShoppingRvAdapter(mActivity,shoppingDatas) }
    override fun initView() {
        shopping_recycler_view.layoutManager = GridLayoutManager(context,4)
        shopping_recycler_view.adapter = shoppingRvAdapter
    }

    override fun viewListener() {
        shoppingRvAdapter.setOnItemClickLinser(object : ShoppingRvAdapter.OnItemClickLinser{
            override fun onItemClick(externalModel: ExternalModel) {
                // Both the entry's app link and its web URL are passed on.
                StartActivityUtils.toOutAppWithUrl(mActivity,externalModel.appUrl,externalModel.url)
            }

        })
    }

    override fun initData() {
        shoppingVm.mainDrawData()
    }

    override fun layoutView(): Int = R.layout.fragment_shopping

    override fun onViewModelData() {
        shoppingVm.drawerData.observe(this, Observer<List<ExternalModel>> {
            // Clearing and refilling the list keeps the instance the adapter holds, and the full
            // refresh then redraws every cell.
            shoppingDatas.clear()
            shoppingDatas.addAll(it)
            shoppingRvAdapter.notifyDataSetChanged()
        })

    }

}
