/*
 * Shows a product's details when the activity is opened by a text share (ACTION_SEND), and offers
 * a retry or empty state for any other start. The view model parses the shared content and then
 * publishes through LiveData: an optional shared price, which must arrive before the product so it
 * can override the displayed price, and the product itself. The product then fills the header and
 * builds four tabs with matching fragments. Each time the screen resumes, and whenever the search
 * field is tapped, clipboard content can raise a dialog that opens the in-app details screen.
 */
package com.peldator.aliprice.ui.goods

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.peldator.aliprice.R
import com.peldator.aliprice.showToast
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.base.BaseViewPagerAdapter
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.ParseMoneyBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.ui.goods.reviews.ReviewsFragment
import com.peldator.aliprice.ui.goods.same.SameFragment
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.ui.search.MultiImageSelectorActivity
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.Utils.ApiSingUtil
import com.peldator.aliprice.utils.CurrencyFromat
import com.peldator.aliprice.utils.FileUtils
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.StartActivityUtils
import com.peldator.aliprice.utils.TimeUtil
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.DialogUtil
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_product_details.*

class OutJumpProductDetailsActivity : BaseActivity() {
    // Set from the shared-price LiveData; when non-null, initTitleView asks the view model to
    // synchronize prices for the current sku with this value.
    private var originalMoney: String? = null

    // Parsed once, on first use, from the bundled adid.json asset; initTitleView scans it to find
    // the store name whose adid matches the product's.
    private val adIdBeans: List<AdidBean> by lazy {
        val gson = Gson()
        val adid = FileUtils.assetsFile("adid.json")
        gson.fromJson(adid, object : TypeToken<List<AdidBean>>() {}.type)
    }
    // Set in initTitleView when the favourite price is above the current price, and read by
    // initTabView, so the title must be built before the tabs.
    private var isDropPrice = false
    // Price parsed from the shared content; 0.00 means none, so the product's own show_price is
    // kept.
    var shareMoneys = 0.00
    // Scoped to this activity through ViewModelProviders, so it survives configuration changes and
    // keeps its LiveData values across them.
    private val outJumpProductDetailsViewModel: ProductDetailsViewModel by lazy {
        ViewModelProviders.of(this).get(ProductDetailsViewModel::class.java)
    }

    // Last product received from the view model; the buy and share handlers dereference it with
    // !!, so they depend on a product having loaded.
    private var productDetailsData: ProductDetailsInfoBean? = null

    // Shared by reference with viewPagerAdapter; initTabView clears and refills this list before
    // the adapter is set again.
    private val fragments: ArrayList<Fragment> by lazy {
        ArrayList<Fragment>()
    }
    private val viewPagerAdapter: BaseViewPagerAdapter by lazy {
        BaseViewPagerAdapter(
            supportFragmentManager,
            fragments
        )
    }

    override fun layoutView(): Int {
        return R.layout.activity_product_details
    }

    override fun initView() {
    }

    // Only a share intent carries content to parse; any other action goes straight to the empty
    // view with the content area hidden.
    override fun initData() {
        ALogUtils.e(TAG, "外部浏览器过来的")
        val intent = intent
        val action = intent.action
        if (Intent.ACTION_SEND == action) {
            showProgressDialog()
            // The progress dialog shown above is dismissed either by initTitleView when a product
            // arrives or by the errNetWork observer on failure.
            outJumpProductDetailsViewModel.parseOutContent(intent)
        } else {
            product_details_include_empty.visibility = View.VISIBLE
            product_details_include_empty_rl_content.visibility = View.GONE
        }
    }

    // Runs on every resume, including returning from another app, so fresh clipboard content can
    // trigger a dialog through clipBoardContent.
    override fun onResume() {
        super.onResume()
        outJumpProductDetailsViewModel.readClipboard()
    }

    override fun onClickListener() {
        // Retry hides both views first, then repeats the same intent check as initData, so a
        // non-share start shows the empty view again.
        layout_product_details_tv_refresh.clickDelay {
            product_details_include_empty.visibility = View.GONE
            product_details_include_empty_rl_content.visibility = View.GONE
            val intent = intent
            val action = intent.action
            if (Intent.ACTION_SEND == action) {
                showProgressDialog()
                outJumpProductDetailsViewModel.parseOutContent(intent)
            } else {
                product_details_include_empty.visibility = View.VISIBLE
                product_details_include_empty_rl_content.visibility = View.GONE
            }
        }
        include_details_title_back_home.clickDelay {
            startActivity(Intent(this@OutJumpProductDetailsActivity, MainActivity::class.java))
        }
        include_details_title_camera.clickDelay {
            // Permissions are requested at runtime only on API 23 and above; otherwise the image
            // selector opens directly.
            if (!isRequiredPermissionsGranted()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions(
                    REQUIRED_PERMISSIONS,
                    REQUEST_PERMISSIONS_CODE
                )
            }else{
                startActivity(Intent(this, MultiImageSelectorActivity::class.java))
            }

        }
        include_details_title_iv_back.clickDelay {
            onBackPressed()
        }
        product_details_tab_layout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                // Tab positions match fragment positions (0 price, 1 same, 2 analysis, 3 reviews);
                // the bottom bar is shown only on the price page.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    //改变Viewpager的选择
                    product_details_viewpager.currentItem = tab.position
                    if (tab.position == 0) {
                        //价格
                        product_details_ll_bottom.visibility = View.VISIBLE
                    } else {
                        product_details_ll_bottom.visibility = View.GONE
                    }
                }
            })
        //Viewpager改变，引起TabLayout的状态改变
        product_details_viewpager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Moves only the tab indicator, not the selection, and applies the same
                    // bottom-bar rule so swiping and tapping stay in step.
                    product_details_tab_layout.setScrollPosition(position, 0f, true)
                    if (position == 0) {
                        //价格
                        product_details_ll_bottom.visibility = View.VISIBLE
                    } else {
                        product_details_ll_bottom.visibility = View.GONE
                    }
                }
            }
        )
        // Opens the product outside the app, using its real_url and href.
        product_details_tv_buy.clickDelay {
            StartActivityUtils.toOutAppWithUrl(
                this,
                productDetailsData!!.real_url,
                productDetailsData!!.href
            )
        }
        product_details_ll_share.clickDelay {
            try {

                // Joins sku_id, adid, stored language name and currency name with hyphens, falling
                // back to the default language and "USD" when nothing is saved.
                val shareContent =
                    "${productDetailsData!!.sku_id}-${productDetailsData!!.adid}-${SpUtils.value(
                        "languageEnglishName",
                        SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
                    ) as String}-${SpUtils.value("currency_name", "USD") as String}"

                var encryptContent: String = ApiSingUtil.AesEncrypt(shareContent)
                // Only a leading slash is replaced, e.g. "/Ab/c" becomes "_Ab/c", so the token
                // never starts with a separator when appended to Api.SHARE_OUTSIDE; an empty
                // result makes substring throw, and the catch below logs it.
                val s = encryptContent.substring(0, 1)
                if ("/" == s) {
                    encryptContent = encryptContent.replaceFirst("/", "_")
                }
                ALogUtils.e(TAG, "外部拼接出来的内容:$encryptContent")
                val url = Api.SHARE_OUTSIDE + encryptContent
                val intent = Intent(Intent.ACTION_SEND)
                ALogUtils.e(TAG, "外部分享出来的内容:$url")
                intent.type = "text/plain"
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "#AliExpress #${getString(R.string.share_title)}\n$url"
                ) // 分享的内容
                // The chooser lets the user pick the target app for the plain-text share.
                startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Returning false leaves the touch unconsumed, so the field still focuses and edits as
        // usual after the clipboard check.
        et_search.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                outJumpProductDetailsViewModel.etClickReadClipboard()
            }
            false
        }
    }

    override fun onViewModelData() {
        // On any network error the progress dialog closes, a toast appears only for a non-empty
        // message, and the empty view with its retry button is shown.
        outJumpProductDetailsViewModel.errNetWork.observe(this, Observer { t ->
            disMissProgressDialog()
            if (!t.isNullOrEmpty()) showToast(this@OutJumpProductDetailsActivity, t)
            product_details_include_empty.visibility = View.VISIBLE
            product_details_include_empty_rl_content.visibility = View.GONE
        })
        // A null product leaves the screen unchanged; otherwise the header is filled, the tabs are
        // rebuilt, the content is revealed and the product is passed to the view model's
        // insertData.
        outJumpProductDetailsViewModel.productDetails.observe(this, Observer<ProductDetailsInfoBean>{

                productDetailsData = it
                ALogUtils.e(TAG,
                    "商品搜索详情:shareMoney:${shareMoneys};productDetailsData:${productDetailsData == null}")
                if (productDetailsData!= null) {
                    // A nonzero shared price overwrites show_price.price on the product object
                    // itself, so the header, insertData and PriceFragment all see the shared
                    // value.
                    if (0.00 !=shareMoneys) productDetailsData!!.show_price.price = shareMoneys
                    initTitleView(productDetailsData!!)
                    initTabView(productDetailsData!!)
                    product_details_include_empty_rl_content.visibility = View.VISIBLE
                    outJumpProductDetailsViewModel.insertData(
                        this@OutJumpProductDetailsActivity,
                        productDetailsData!!
                    )
                }
        })
        // Only stores the values; they take effect the next time a product arrives.
        outJumpProductDetailsViewModel.shareMoney.observe(this, Observer<ParseMoneyBean> {
                shareMoneys = it.parseMoney
                originalMoney = it.originalMoney
                ALogUtils.e(TAG,
                    "分享过来的货币:shareMoney:${shareMoneys};productDetailsData:${productDetailsData == null}")
        })
        // Both dialog buttons run the same action, opening the in-app details screen for the
        // clipboard URL.
        outJumpProductDetailsViewModel.clipBoardContent.observe(this, Observer {
                DialogUtil.showDialogButton(this, it.content, {
                    startProductDetails(it.url)
                }, { _ ->
                    startProductDetails(it.url)
                })
        })
        outJumpProductDetailsViewModel.etClickClipBoardContent.observe(this, Observer {
            ALogUtils.e(TAG,"粘贴板内容Dialog:$it")
                DialogUtil.showDialogButton(this, it.content, {
                    startProductDetails(it.url)
                }, { _ -> startProductDetails(it.url) })
        })
    }

    // The URL is passed under the "keyword" extra for InsideJumpProductDetailsActivity to read.
    private fun startProductDetails(keyWord: String) {
        startActivity(Intent(this, InsideJumpProductDetailsActivity::class.java).apply {
            putExtra("keyword", keyWord)
        })
    }

    // Rebuilds all tabs and fragments from scratch on each call, so a repeated product emission
    // does not add duplicate pages.
    private fun initTabView(data: ProductDetailsInfoBean) {
        product_details_tab_layout.removeAllTabs()
        fragments.clear()
        // 添加价格标题
        val priceTab = product_details_tab_layout.newTab()
        val priceTabView =
            View.inflate(this@OutJumpProductDetailsActivity, R.layout.view_tab_layout_price, null)
        val tvTabPrice = priceTabView.findViewById<TextView>(R.id.view_tab_layout_price_tv_tab_price)
        val ivDoor = priceTabView.findViewById<ImageView>(R.id.view_tab_layout_price_iv_door)
        // isDropPrice was decided by initTitleView just before this call and sets the price tab's
        // colour and icon.
        if (isDropPrice) {
            ivDoor.visibility = View.VISIBLE
            tvTabPrice.setTextColor(Color.parseColor("#0ead51"))
        } else {
            ivDoor.visibility = View.GONE
            tvTabPrice.setTextColor(Color.parseColor("#fd6802"))
        }
        tvTabPrice.text = data.show_price.currency
        priceTab.customView = priceTabView
        product_details_tab_layout.addTab(priceTab)

        val sameTab: TabLayout.Tab = product_details_tab_layout.newTab()
        sameTab.setCustomView(R.layout.view_tab_layout_same)
        product_details_tab_layout.addTab(sameTab)

        // Formats the positive rate once and reuses it: 95.5 shows "95.5%" and is parsed back to
        // 95.5 for AnalysisFragment, while 0.0 shows "0".
        val positive = "${data.positive}"
        val analysisTab: TabLayout.Tab = product_details_tab_layout.newTab()
        val analysisTabView =
            View.inflate(this@OutJumpProductDetailsActivity, R.layout.view_tab_layout_analysis, null)
        val tvAnalysis =
            analysisTabView.findViewById<TextView>(R.id.view_tab_layout_analysis_tv_tab_analysis)
        // A zero rate is shown as "0" without a percent sign; any other value gets "%".
        tvAnalysis.text = if (0.0 != data.positive) positive + "%" else "0"
        analysisTab.customView = analysisTabView
        product_details_tab_layout.addTab(analysisTab)

        val reviewsTab: TabLayout.Tab = product_details_tab_layout.newTab()
        val reviewsTabView =
            View.inflate(this@OutJumpProductDetailsActivity, R.layout.view_tab_layout_review, null)
        val reviewsTvCount =
            reviewsTabView.findViewById<TextView>(R.id.view_tab_layout_review_tv_review_count)
        reviewsTvCount.text = "${data.reviews_count}"
        reviewsTab.customView = reviewsTabView
        product_details_tab_layout.addTab(reviewsTab)

        // Fragments are added in the same order as the tabs above, since the tab and page
        // listeners use the same position for both.
        val priceFragment = PriceFragment()
        priceFragment.fActivityData(
            data.sku_id,
            data.adid,
            data.is_favorite,
            shareMoneys
        )
        fragments.add(priceFragment)

        val sameFragment = SameFragment()
        sameFragment.fActivityData(data.sku_id, data.adid, data.picture, data.same_count)
        fragments.add(sameFragment)

        val analysisFragment = AnalysisFragment()
        analysisFragment.fActivityData(data.sku_id, data.adid, positive.toDouble())
        fragments.add(analysisFragment)

        val reviewsFragment = ReviewsFragment()
        reviewsFragment.fActivityData(
            data.itao_count,
            data.r_count,
            data.sku_id,
            data.adid
        )
        fragments.add(reviewsFragment)

        ALogUtils.e(TAG, "一共" + product_details_tab_layout.tabCount + "个tab")
        ALogUtils.e(TAG, "一共" + fragments.size + "个fragment")
        // Setting the adapter again after the list changes makes the ViewPager load the new
        // fragments.
        product_details_viewpager.adapter = viewPagerAdapter
        product_details_viewpager.offscreenPageLimit = 0
    }

    // Fills the header from the product, sets isDropPrice for initTabView and ends by dismissing
    // the progress dialog opened in initData or on retry.
    private fun initTitleView(data: ProductDetailsInfoBean) {
        originalMoney?.let {
            ALogUtils.e(TAG, "同步价格")
            outJumpProductDetailsViewModel.synchroizeMoney(productDetailsData!!.sku_id, it)
        }
        // Every entry is checked with no break, so if adid.json holds duplicate adids, the last
        // match sets the store name.
        for (adIdBean in adIdBeans) {
            if (adIdBean.adid == data.adid) {
                product_details_tv_store_name.text = adIdBean.name
            }
        }
        val ratingStar = data.rating_star
        // The rating views are touched only for a nonzero rating; a zero rating leaves them as the
        // layout defines them.
        if (0.0 != ratingStar) {
            product_details_iv_rating.visibility = View.VISIBLE
            product_details_tv_rating.visibility = View.VISIBLE
            product_details_tv_rating.text = "$ratingStar"
        }
        ImageLoadUtils.load(
            this,
            data.picture,
            product_details_iv_head
        )
        product_details_tv_title.text = data.title
        product_details_tv_title_bottom.text = data.shop_name
        if (data.shop_name.isNullOrEmpty()) {
            product_details_iv_yuan.visibility = View.GONE
        }
        product_details_tv_orders.text = "${data.orders} " + getString(R.string.order)

        val price = data.show_price.price
        // A favourite price of 0.0 means none, which hides the old price, the heart and the trend
        // arrow.
        val favPrice = data.fav_price.toDouble()
        product_details_tv_price.text =
            CurrencyFromat.moneyFromat(data.currencies.country, data.currencies.lang, "${price}")
        if (0.0 == favPrice) {
            product_details_tv_old_price.visibility = View.GONE
        } else {
            product_details_tv_old_price.visibility = View.VISIBLE
            product_details_tv_old_price.text = CurrencyFromat.moneyFromat(
                data.currencies.country,
                data.currencies.lang,
                "${favPrice}"
            )
        }
        val favTime = data.fav_time
        if (0L != favTime) {
            // fav_time is multiplied by 1000 before formatting, so it is read as seconds: 60
            // becomes 60000 milliseconds.
            product_details_tv_date.text = TimeUtil.stampToDateHHmm(data.fav_time * 1000)
        }
        if (0.0 != favPrice && 0L != favTime) {
            product_details_iv_heart.visibility = View.VISIBLE
        } else {
            product_details_iv_heart.visibility = View.GONE
        }
        // Compares only when both prices are nonzero: favourite 8 against current 10 shows the up
        // arrow, and 12.5 against 10 sets isDropPrice and shows the down arrow; equal prices hide
        // the arrow.
        if (0.0 != favPrice && 0.0 != price) {
            if (favPrice < price) {
                product_details_tv_price.setTextColor(Color.parseColor("#fd6802"))
                product_details_iv_trend.setImageResource(R.mipmap.icon_arrow_up)
                product_details_iv_trend.visibility = View.VISIBLE
            } else if (favPrice > price) {
                isDropPrice = true
                product_details_tv_price.setTextColor(Color.parseColor("#0ead51"))
                product_details_iv_trend.setImageResource(R.mipmap.icon_arrow_down)
                product_details_iv_trend.visibility = View.VISIBLE
            } else {
                product_details_iv_trend.visibility = View.GONE
            }
        } else {
            product_details_iv_trend.visibility = View.GONE
        }
        disMissProgressDialog()
    }

    companion object{
        private const val REQUEST_PERMISSIONS_CODE = 125
        /**
         * Both entries must be granted for the camera button to open the selector without asking
         * first.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        /**
         * Log tag taken from the class's simple name.
         */
        val TAG: String = OutJumpProductDetailsActivity::class.java.simpleName
    }
    // Returns false at the first permission reported as denied and true only when every required
    // permission is granted.
    private fun isRequiredPermissionsGranted(): Boolean {

        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this,
                    permission) == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }
}
