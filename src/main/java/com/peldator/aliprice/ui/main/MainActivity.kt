/*
 * Hosts the main screen: a bottom bar switching between a search fragment and a favorite fragment,
 * a side drawer of outside links, and a toolbar for settings, camera image picking and a keyword
 * field. initData registers with EventBus and asks MainViewModel for event, update, drawer and
 * unread-count data. onViewModelData observes the matching LiveData to show dialogs, fill the
 * drawer and show a badge on the favorite tab. EventBus events refresh the unread count or hide
 * that badge, and onDestroy unregisters.
 */
package com.peldator.aliprice.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.MainDrawerLvAdapter
import com.peldator.aliprice.app.ALiPrice
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.bean.Btn
import com.peldator.aliprice.config.ExternalModel
import com.peldator.aliprice.event.ReaderOrders
import com.peldator.aliprice.event.RefreshFavoriteListEvent
import com.peldator.aliprice.event.UnReaderOrders
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.ui.goods.InsideJumpProductDetailsActivity
import com.peldator.aliprice.ui.main.favorite.FavoriteFragment
import com.peldator.aliprice.ui.main.search.SearchFragment
import com.peldator.aliprice.ui.search.MultiImageSelectorActivity
import com.peldator.aliprice.ui.setting.SettingActivity
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.PhoneDeviceUtils
import com.peldator.aliprice.utils.StartActivityUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.DialogUtil
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity() {

    /**
     * Scoped to this activity, so the same view model comes back after a configuration change.
     */
    private val mainVm: MainViewModel by lazy { ViewModelProviders.of(this).get(MainViewModel::class.java) }
    /**
     * Tags "0" and "1" match the tags switchFragment adds with, so fragments restored by the
     * fragment manager are reused. A new instance is made only when no tagged fragment exists.
     * List position equals tag and bottom-bar index.
     */
    private val mFragments: ArrayList<BaseFragment> by lazy {
        arrayListOf(
            supportFragmentManager.findFragmentByTag("0") as? BaseFragment ?: SearchFragment(),
            supportFragmentManager.findFragmentByTag("1") as? BaseFragment ?: FavoriteFragment()
        )
    }
    /**
     * Same list instance the adapter reads, so appending to it and notifying is enough to refresh
     * the drawer.
     */
    private val mainDrawerData: ArrayList<ExternalModel> by lazy { arrayListOf<ExternalModel>() }
    private val mainDrawerLvAdapter: MainDrawerLvAdapter by lazy { MainDrawerLvAdapter(this, mainDrawerData) }
    /**
     * -1 means nothing has been shown yet, which makes switchFragment hide any restored fragments
     * on its first run.
     */
    private var lastIndex = -1
    /**
     * Stays null until the first nonzero unread count creates the badge.
     */
    private var imageBadge: ImageView? = null


    override fun layoutView(): Int = R.layout.activity_main
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }


    override fun initView() {

        // A null tint list keeps the menu icons' own colors instead of tinting them.
        main_bottom_navigation.itemIconTintList = null
        switchFragment(0)
        // If the selection listener is already set, this calls switchFragment(0) again, which
        // returns at once because lastIndex is already 0.
        main_bottom_navigation.selectedItemId = R.id.item_search_page
        main_drawer_list_view.adapter = mainDrawerLvAdapter

    }

    override fun initData() {
        EventBus.getDefault().register(this)

        mainVm.eventProcessing()
        mainVm.checkUpdate()
        mainVm.mainDrawData()
        // The unread count is fetched here only for a logged-in user; refreshList fetches it on
        // every favorite-list event.
        if (ALiPrice.inst.isLogin()) {
            mainVm.tipTotal()
        }
    }

    @Subscribe
    fun refreshList(refreshFavoriteListEvent: RefreshFavoriteListEvent) {
            mainVm.tipTotal()
    }

    override fun onClickListener() {
        include_tool_bar_user.clickDelay {
            val intent = Intent(this, SettingActivity::class.java)
            startActivity(intent)
        }
        include_tool_bar_list.clickDelay {
            main_drawer_layout.openDrawer(GravityCompat.START)
        }

        //底部导航栏
        main_bottom_navigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.item_search_page -> {
                    switchFragment(0)//search
                    true
                }

                R.id.item_favorite_page -> {
                    switchFragment(1)//favorite
                    true
                }
                else -> false
            }
        }
        include_tool_bar_camera.clickDelay {
            // Below API 23 this goes straight to the picker, since runtime permissions are not
            // requested there.
            if (!isRequiredPermissionsGranted() && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(REQUIRED_PERMISSIONS, REQUEST_PERMISSIONS_CODE)
            } else {
                val intent = Intent(this, MultiImageSelectorActivity::class.java)
                startActivity(intent)

            }
        }
        // Returning false leaves normal touch handling to the field. The clipboard is read only
        // when the finger lifts, so one tap triggers one read.
        et_app_bar_keyword.setOnTouchListener { _, event ->
            if (event.action==MotionEvent.ACTION_UP){
                mainVm.etClickReadClipboard()
            }
            false
        }

        // position indexes mainDrawerData directly, the same list the adapter displays.
        main_drawer_list_view.setOnItemClickListener { parent, view, position, id ->
            StartActivityUtils.toOutAppWithUrl(this, mainDrawerData[position].appUrl, mainDrawerData[position].url)
        }
    }


    @Subscribe
    fun deleteBadge(unReaderOrders: UnReaderOrders) {
        imageBadge?.visibility = View.GONE
    }

    /**
     * Reaches into the bottom bar's internal views: child 0 is taken as the menu view and item 1
     * as the favorite tab. The first call inflates and attaches the badge view, kept in
     * imageBadge; later calls show that same view again.
     */
    private fun bottomNavigationBadge() {
        // The return inside let leaves the whole function, so the badge view is inflated at most
        // once.
        imageBadge?.let {
            it.visibility = View.VISIBLE
            return
        }
        val bottomNavigationView = main_bottom_navigation.getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationView.getChildAt(1) as BottomNavigationItemView
        val badge = LayoutInflater.from(this).inflate(R.layout.layout_main_bottom, bottomNavigationView, false)
        imageBadge = badge.findViewById(R.id.iv_layout_main_bottom)
        itemView.addView(badge)
    }

    override fun onResume() {
        super.onResume()
        //检查剪切板内容
        mainVm.readClipboard()
    }

    override fun onViewModelData() {
        mainVm.tipTotalData.observe(this, Observer {
            ALogUtils.e(TAG, "未读消息:$it")
            // Example: data 3 posts a sticky ReaderOrders, so subscribers registered later still
            // receive it, and shows the badge. Data 0 does nothing, and null data skips the block.
            if (it.code == Code.SUCCESS.mCode) {
                it.data?.apply {
                    if (this != 0) {
                        EventBus.getDefault().postSticky(ReaderOrders())
                        //小红点
                        bottomNavigationBadge()
                    }
                }
            }
        })

        mainVm.clipBoardContent.observe(this, Observer {
            ALogUtils.e(TAG, "粘贴板内容Dialog:$it")
            // Both dialog callbacks open product details with the same url.
            DialogUtil.showDialogButton(this, it.content, { startProductDetails(it.url) }, { _ -> startProductDetails(it.url) })
        })

        mainVm.etClickClipBoardContent.observe(this, Observer {
            ALogUtils.e(TAG, "粘贴板内容Dialog:$it")
            DialogUtil.showDialogButton(this, it.content, { startProductDetails(it.url) }, { _ -> startProductDetails(it.url) })
        })

        mainVm.drawerData.observe(this, Observer {
            //获取Drawer 数据
            mainDrawerData.addAll(it)
            mainDrawerLvAdapter.notifyDataSetChanged()
        })

        mainVm.checkUpdate.observe(this, Observer {
            if (it.code == Code.SUCCESS.mCode) {
                // The dialog shows only when both conditions hold. Example: installed code 10,
                // server version 12 and must_update true show it. With must_update false, nothing
                // happens.
                if (PhoneDeviceUtils.versionCode() < it.data!!.version && it.data!!.must_update) {
                    DialogUtil.showDialog(this, getString(R.string.update), "",
                        getString(R.string.pro_update), getString(R.string.wait_updata), true) { StartActivityUtils.toOutAppWithUrl(this, it.data!!.download_link) }
                }
            }
        })
        //处理事件
        mainVm.getEventProcessingLiveData().observe(this, Observer {
            if (it.code == Code.SUCCESS.mCode) {
                val eventProcessingBean = it.data!!
                // These defaults stay when no button of that type arrives. When several buttons
                // share a type, the last one's text wins.
                var hrefYes: String = getString(R.string.yes)
                var hrefNo: String = getString(R.string.no)
                for (btn: Btn in eventProcessingBean.btn) {
                    if (btn.type == "text") {
                        hrefNo = btn.text
                    }
                    if (btn.type == "link") {
                        hrefYes = btn.text
                    }
                }
                // The fourth argument is true only for exactly two buttons. The confirm action
                // opens btn[0].href, whichever type that first button has.
                DialogUtil.showDialog(this, eventProcessingBean.title, eventProcessingBean.content, hrefYes, hrefNo, eventProcessingBean.btn.size==2) {
                    StartActivityUtils.toWeb(this, eventProcessingBean.btn[0].href)
                }
            }
        })

    }

    internal fun startProductDetails(keyWord: String) {
        val intent = Intent(this, InsideJumpProductDetailsActivity::class.java)
        intent.putExtra("keyword", keyWord)
        startActivity(intent)
    }

    private fun switchFragment(index: Int) {
        // Selecting the current tab again does no transaction.
        if (lastIndex == index) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()

        if (lastIndex >= 0) {
            ft.hide(mFragments[lastIndex])
        } else {
            // A restored fragment other than the target is hidden.
            mFragments.forEachIndexed { i, f -> if (i != index && f.isAdded) ft.hide(f) }
        }
        val fragment = mFragments[index]
        // A fragment is added on its first visit (or restored) and only shown again after that.
        if (fragment.isAdded) {
            ft.show(fragment)
        } else {
            ft.add(R.id.main_frame_layout, fragment, index.toString())
        }
        // lastIndex is set before commit, so the next call hides this fragment even though commit
        // runs asynchronously.
        lastIndex = index
        ft.commit()
    }

    override fun onBackPressed() {
        //如果左侧侧滑栏打开则关闭
        if (main_drawer_layout.isDrawerOpen(GravityCompat.START)) {
            main_drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 判断所需权限是否已全部授予
     */
    private fun isRequiredPermissionsGranted(): Boolean {
        // Returns false at the first denied permission. Otherwise every entry is granted.
        for (permission: String in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Used as the log tag in onViewModelData.
         */
        val TAG = MainActivity::class.java.simpleName

        /**
         * Camera and storage read are both checked before the image picker opens from the camera
         * button.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE

        )

        private const val REQUEST_PERMISSIONS_CODE = 100 + 25
    }
}
