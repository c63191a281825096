/*
 * Keeps two child screens in one frame layout and swaps them by hiding and showing, not replacing,
 * so each child keeps its view and state. The two buttons call switchFragment with index 0 or 1.
 * The child list reuses children that the child fragment manager restored under the tags "0" and
 * "1". lastIndex records which child is showing.
 */
package com.peldator.aliprice.ui.main.search

import androidx.fragment.app.FragmentTransaction
import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_search.*

class SearchFragment : BaseFragment() {


    companion object{
        private val TAG = javaClass.simpleName;
    }

    // The lookup tags match the tags passed to add, so after recreation the restored children are
    // reused rather than added a second time; a child's list index equals its tag.
    private val mFragments : ArrayList<BaseFragment> by lazy {
        arrayListOf(
            childFragmentManager.findFragmentByTag("0") as? BaseFragment ?: RecentlyFragment(),
            childFragmentManager.findFragmentByTag("1") as? BaseFragment ?: ShoppingFragment()
        )
    }

    private  var lastIndex: Int = -1

    override fun initView() {
        switchFragment(0)
    }

    override fun viewListener() {
        search_rb_recently.setOnClickListener { switchFragment(0) }
        search_rb_shopping.setOnClickListener { switchFragment(1) }
    }
    private fun switchFragment(index: Int){
        // A second click on the button for the child already showing does nothing, so no
        // transaction is started.
        if (lastIndex == index) return
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        // -1 means no child has been switched to yet, so any restored child other than the target
        // is hidden.
        if (lastIndex>=0)
            transaction.hide(mFragments[lastIndex])
        else
            mFragments.forEachIndexed { i, f -> if (i != index && f.isAdded) transaction.hide(f) }
        val fragment = mFragments[index]
        if (fragment.isAdded){
            transaction.show(fragment)
        }else{
            // The tag is the index as text, which is what the lazy list looks up on recreation.
            transaction.add(R.id.search_frame_layout,fragment,index.toString())
        }
        lastIndex = index
        // Committing this way does not throw if state has already been saved, but the switch can
        // then be lost when the state is restored.
        transaction.commitAllowingStateLoss()

    }

    override fun initData() {

    }

    override fun layoutView(): Int = R.layout.fragment_search

    override fun onViewModelData() {
    }
}
