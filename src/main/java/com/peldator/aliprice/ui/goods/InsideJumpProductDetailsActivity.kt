/*
 * Shows a product's details page, reached either by a VIEW intent whose data carries a "url" query
 * parameter or by an in-app intent carrying a "keyword" extra plus cached price extras. initData
 * picks the source and asks ProductDetailsViewModel to load it. The productDetails observer then
 * fills the header through initTitleView and builds the four tabs through initTabView, in that
 * order, because initTitleView sets the drop-price flag that the price tab reads. Network errors
 * show the empty layout, whose refresh button runs initData again. Clipboard content read on
 * resume, or when the search field is tapped, opens a dialog that restarts this screen with the
 * clipboard url.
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
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.base.BaseViewPagerAdapter
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.showToast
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

class InsideJumpProductDetailsActivity : BaseActivity() {
    // Request code for the camera permission request, log tag, and the permissions the camera
    // button checks before opening the image selector.
    companion object {
        private const val REQUEST_PERMISSIONS_CODE = 125

        internal val TAG: String = InsideJumpProductDetailsActivity::class.java.simpleName

        /**
         * Both must be granted; isRequiredPermissionsGranted returns false as soon as either one
         * is denied.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    // Parsed from the assets JSON on first access only; initTitleView matches the product's adid
    // against these entries to show a store name.
    private val adIdBeans: List<AdidBean> by lazy {
        Gson().fromJson<List<AdidBean>>(
                FileUtils.assetsFile("adid.json"),
                object : TypeToken<List<AdidBean>>() {}.type
        )
    }

    // Obtained lazily from the provider scoped to this activity, so every caller here shares one
    // ViewModel instance and its LiveData.
    private val insideJumpProductDetailsViewModel: ProductDetailsViewModel by lazy {
        ViewModelProviders.of(this)
                .get(ProductDetailsViewModel::class.java)
    }

    // Assigned only in the productDetails observer; the buy and share handlers read it, so those
    // clicks depend on a successful load having happened first.
    internal lateinit var productDetailsData: ProductDetailsInfoBean

    // Set to true by initTitleView when the saved favorite price is above the current price;
    // initTabView then shows the door icon and uses the drop color for the price tab text.
    private var isDropPrice=false

    // Price taken from the extras on the in-app path. It replaces the server price only when the
    // local updateTime is newer than the server's time_update; otherwise it is reset to 0.0 before
    // being passed to PriceFragment.
    internal var money=0.0

    //0:打开App的方式1:推送通知
    private var isNotice=0

    // Local cache timestamp from the extras, compared against the server's time_update; stays 0 on
    // the VIEW path, so the server price wins there.
    internal var updateTime=0L

    // Stays -1 on the VIEW path or when the extra is absent, and is forwarded to productDetails
    // together with isNotice.
    private var type=-1

    override fun layoutView(): Int {
        return R.layout.activity_product_details
    }

    override fun initView() {
    }

    // For an ACTION_VIEW intent, the url comes from the data's "url" query parameter and isNotice
    // is 0. Any other action reads money, updateTime, type and keyword from the extras, sets
    // isNotice to 1, and uses keyword as the url.
    override fun initData() {
        val intent=this.intent
        val url= if (intent.action== Intent.ACTION_VIEW){
            isNotice=0
            // The !! makes a VIEW intent without data throw a NullPointerException instead of
            // continuing with no source.
            intent.data!!.getQueryParameter("url")
        }else{
            isNotice=1
            money=intent.getDoubleExtra("money",0.0)
            updateTime=intent.getLongExtra("updateTime",0L)
            type=intent.getIntExtra("type",-1)
            intent.getStringExtra("keyword")

        }
        // With a null or blank source, the empty state is shown, the content is hidden, and no
        // request or progress dialog is started.
        if (url.isNullOrBlank()){
            product_details_include_empty.visibility= View.VISIBLE
            product_details_include_empty_rl_content.visibility= View.GONE
            return
        }

            ALogUtils.e(TAG,"区别---isNotice:"+isNotice+";type:"+type)

            // The dialog is closed by initTitleView on success or by the errNetWork observer on
            // failure.
            showProgressDialog()
            insideJumpProductDetailsViewModel.productDetails(url, isNotice,type)
        }

        // Runs on every return to the foreground; any result arrives through the clipBoardContent
        // observer.
        override fun onResume() {
            super.onResume()
            insideJumpProductDetailsViewModel.readClipboard()
        }

        override fun onClickListener() {

            // Hides both layouts and then reruns initData, which reads the same intent again, so
            // the reload uses the original source.
            layout_product_details_tv_refresh.clickDelay {
                product_details_include_empty.visibility = View.GONE
                product_details_include_empty_rl_content.visibility = View.GONE
                initData()
            }

            include_details_title_camera.clickDelay {
                // On API 23 and above with either permission missing, both are requested; below 23
                // the check is skipped and the selector opens directly.
                if (!isRequiredPermissionsGranted() && Build.VERSION.SDK_INT >= 23
                ) {
                    requestPermissions(REQUIRED_PERMISSIONS, REQUEST_PERMISSIONS_CODE)
                } else {
                    startActivity(Intent(this, MultiImageSelectorActivity::class.java))
                }
            }

            include_details_title_back_home.clickDelay {
                startActivity(Intent(this, MainActivity::class.java))
            }

            include_details_title_iv_back.clickDelay {
                AppManageHelper.finishActivity(this)
            }

            // This listener and the pager listener below keep the tabs and pages in step; the
            // bottom bar is visible only on position 0, the price page.
            product_details_tab_layout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabSelected(tab: TabLayout.Tab) {
                    product_details_viewpager.currentItem = tab.position
                    if (tab.position == 0) {
                        product_details_ll_bottom.visibility = View.VISIBLE
                    } else {
                        product_details_ll_bottom.visibility = View.GONE
                    }
                }
            })

            product_details_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Moves the tab indicator to the page the user swiped to, so swiping and
                    // tapping end in the same state.
                    product_details_tab_layout.setScrollPosition(position, 0f, true)
                    if (position == 0) {
                        product_details_ll_bottom.visibility = View.VISIBLE
                    } else {
                        product_details_ll_bottom.visibility = View.GONE
                    }
                }
            })

            // Needs productDetailsData to be loaded; passes both real_url and href to the external
            // opener.
            product_details_tv_buy.clickDelay {
                StartActivityUtils.toOutAppWithUrl(this, productDetailsData.real_url, productDetailsData.href)
            }

            product_details_ll_share.clickDelay {
                // Joins sku_id, adid, the stored language English name and the currency name with
                // hyphens, e.g. "123-5-English-USD"; the language falls back to SpKey's default
                // and the currency to "USD".
                var content ="${productDetailsData.sku_id}-" + productDetailsData.adid + "-" + (SpUtils.value("languageEnglishName",  SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String) + "-" + (SpUtils.value("currency_name", "USD") as String)
                ALogUtils.e(TAG, "分享到外部内容:$content")
                content = ApiSingUtil.AesEncrypt(content)
                ALogUtils.e(TAG,"dsdddd"+content.substring(0, 1))
                // Only the first slash is replaced with "_", and only when the encrypted text
                // starts with one; later slashes stay as they are.
                if ("/"==content.substring(0, 1)){
                    content = content.replaceFirst("/", "_")
                }
                ALogUtils.e(TAG, "加密出来的内容:$content")
                // The shared link is SHARE_OUTSIDE followed directly by the encrypted token.
                val shareUrl = Api.SHARE_OUTSIDE + content
                ALogUtils.e(TAG, "内部分享出来的内容:$shareUrl")
                // Sent as plain text through a chooser, with a hashtag line followed by the link
                // on the next line.
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_TEXT, "#AliExpress #" + getString(R.string.share_title) + "\n" + shareUrl)
                startActivity(Intent.createChooser(share, getString(R.string.share_title)))
            }

            // Returns false so the EditText still gets the touch for focus and typing; the
            // clipboard check runs once per tap, on ACTION_UP.
            et_search.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    insideJumpProductDetailsViewModel.etClickReadClipboard()
                }
                false
            }
        }

        // All observers use this activity as lifecycle owner, so callbacks run only while it is
        // active.
        override fun onViewModelData() {
            insideJumpProductDetailsViewModel.run {

                productDetails.observe(this@InsideJumpProductDetailsActivity, Observer { bean ->
                    productDetailsData = bean

                    ALogUtils.e(TAG,"内部:服务端时间:"+productDetailsData.time_update)
                    ALogUtils.e(TAG,"内部:本地缓存时间:"+updateTime)
                    // Example: updateTime 1700 against time_update 1600 with money 9.99 shows 9.99
                    // as the price. With updateTime 1500, money becomes 0.0 and the server price
                    // stays.
                    if (updateTime> productDetailsData.time_update){
                        if (money!=0.0){
                            productDetailsData.show_price.price=money
                        }
                    }else{
                        money=0.0
                    }

                    // Must run before initTabView, because it sets isDropPrice, which the price
                    // tab reads.
                    initTitleView(bean)

                    initTabView(bean)

                    product_details_include_empty_rl_content.visibility = View.VISIBLE

                    //缓存
                    insertData(this@InsideJumpProductDetailsActivity,productDetailsData)
                })

                // A toast appears only for a non-empty message, but the dialog is dismissed and
                // the empty state is shown for every emission, including null.
                errNetWork.observe(this@InsideJumpProductDetailsActivity,
                        Observer<String?> { t ->
                            if (!t.isNullOrEmpty()) {
                                this@InsideJumpProductDetailsActivity.showToast(
                                        t
                                )
                            }

                            disMissProgressDialog()
                            product_details_include_empty.visibility = View.VISIBLE
                            product_details_include_empty_rl_content.visibility = View.GONE
                        })

                clipBoardContent.observe(this@InsideJumpProductDetailsActivity,
                        Observer { bean ->
                            ALogUtils.e(TAG, "粘贴板内容Dialog:"+bean)
                            // Both dialog buttons do the same thing: open the clipboard url as a
                            // new details screen.
                            DialogUtil.showDialogButton(
                                    this@InsideJumpProductDetailsActivity,bean.content,{
                                startProductDetails(bean.url)
                            }, {
                                startProductDetails(bean.url)
                            })
                        })

                // Same dialog as for the resume-time clipboard read, but fed by the search field
                // tap.
                etClickClipBoardContent.observe(this@InsideJumpProductDetailsActivity,
                        Observer { bean ->
                            ALogUtils.e(TAG, "粘贴板内容Dialog:"+bean)
                            DialogUtil.showDialogButton(
                                this@InsideJumpProductDetailsActivity,bean.content,{
                                startProductDetails(bean.url)
                            }, {
                                startProductDetails(bean.url)
                            })
                        })
            }
        }

        // The new intent has no action, so its initData takes the extras path with isNotice 1, and
        // money, updateTime and type at their defaults of 0.0, 0 and -1.
        internal fun startProductDetails(keyWord: String) {
            val intent = Intent(this, InsideJumpProductDetailsActivity::class.java)
            intent.putExtra("keyword", keyWord)
            startActivity(intent)
        }

        // Adds the price, same, analysis and reviews tabs in that order. The order must match the
        // fragment list, because a tab's position is used directly as the pager index.
        internal fun initTabView(data: ProductDetailsInfoBean) {

            val tabPriceView = product_details_tab_layout.newTab()
            val priceView = View.inflate(this, R.layout.view_tab_layout_price, null)
            val ivDoor = priceView.findViewById(R.id.view_tab_layout_price_iv_door) as ImageView
            val tvTabPrice = priceView.findViewById(R.id.view_tab_layout_price_tv_tab_price) as TextView
            if (isDropPrice){
                ivDoor.visibility=View.VISIBLE
                tvTabPrice.setTextColor(Color.parseColor("#0ead51"))
            }else{
                ivDoor.visibility=View.GONE
                tvTabPrice.setTextColor(Color.parseColor("#fd6802"))
            }
            tvTabPrice.text = data.show_price.currency
            tabPriceView.customView = priceView
            product_details_tab_layout.addTab(tabPriceView)

            val tabSameView = product_details_tab_layout.newTab()
            tabSameView.setCustomView(R.layout.view_tab_layout_same)
            product_details_tab_layout.addTab(tabSameView)


            // The Double's string form is shown on the tab and parsed back to a Double for
            // AnalysisFragment.
            val tabAnalysis = data.positive.toString()
            val tabAnalysisView = product_details_tab_layout.newTab()
            val analysisView = View.inflate(this, R.layout.view_tab_layout_analysis, null)
            val tvTabAnalysis = analysisView.findViewById(R.id.view_tab_layout_analysis_tv_tab_analysis) as TextView
            // A zero rate is shown as "0" without a percent sign; 85.5 becomes "85.5%".
            tvTabAnalysis.text = if (data.positive != 0.0) "$tabAnalysis%" else "0"
            tabAnalysisView.customView = analysisView
            product_details_tab_layout.addTab(tabAnalysisView)


            val tabReviewView = product_details_tab_layout.newTab()
            val reviewView = View.inflate(this, R.layout.view_tab_layout_review, null)
            val tvTabReview = reviewView.findViewById(R.id.view_tab_layout_review_tv_review_count) as TextView
            tvTabReview.text = data.reviews_count.toString()
            tabReviewView.customView = reviewView
            product_details_tab_layout.addTab(tabReviewView)

            // The list order is price, same, analysis, reviews, which mirrors the tabs added
            // above.
            val list: MutableList<Fragment> = mutableListOf()

            list.add(PriceFragment().apply {
                // Receives money, which is nonzero only when the cached local price was newer than
                // the server's.
                fActivityData(data.sku_id, data.adid, data.is_favorite,money)

            })
            list.add(SameFragment().apply {
                fActivityData(data.sku_id, data.adid, data.picture, data.same_count)
            })
            list.add(
                    AnalysisFragment().apply {
                        fActivityData(data.sku_id, data.adid, tabAnalysis.toDouble())
                    })
            list.add(ReviewsFragment().apply {
                fActivityData(data.itao_count, data.r_count, data.sku_id, data.adid)
            })

            // The adapter is built from supportFragmentManager over the four fragments just
            // created.
            product_details_viewpager.run {
                adapter = BaseViewPagerAdapter(supportFragmentManager, list)
                offscreenPageLimit = 0
            }
        }

        // Fills the header from the bean, compares the saved favorite price with the current price
        // to set the trend icon and isDropPrice, and finally dismisses the progress dialog.
        internal fun initTitleView(data: ProductDetailsInfoBean) {
            val cover = data.picture
            ImageLoadUtils.load(this, cover, product_details_iv_head)
            product_details_tv_title.text = data.title
            val shopName = data.shop_name
            product_details_tv_title_bottom.text = shopName

            // Without a shop name, the icon beside it is hidden while the empty text still goes in
            // place.
            if (shopName.isNullOrEmpty()) {
                product_details_iv_yuan.visibility = View.GONE
            }

            product_details_tv_orders.text =
                    data.orders.toString() + " " + getString(R.string.order)

            val price = data.show_price.price
            val oldPriceStr = data.fav_price
            // fav_price is a string; a value Kotlin cannot parse as a Double throws
            // NumberFormatException here.
            val oldPrice = oldPriceStr.toDouble()

            // Every matching entry writes the text, so the last match wins; with no match, the
            // store name is left unchanged.
            adIdBeans.forEach {
                if (it.adid == data.adid) {
                    product_details_tv_store_name.text = it.name
                }
            }

            // A zero rating leaves the rating icon and text at their layout visibility.
            if (data.rating_star != 0.0) {
                product_details_iv_rating.visibility = View.VISIBLE
                product_details_tv_rating.visibility = View.VISIBLE
                product_details_tv_rating.text = data.rating_star.toString()
            }

            // Formatting uses the product's currencies country and lang, the same as the old price
            // below.
            product_details_tv_price.text = CurrencyFromat.moneyFromat(data.currencies.country,data.currencies.lang,price.toString())

            if (oldPrice == 0.0) {
                product_details_tv_old_price.visibility = View.GONE
            } else {
                product_details_tv_old_price.visibility = View.VISIBLE
                product_details_tv_old_price.text =CurrencyFromat.moneyFromat(data.currencies.country,data.currencies.lang,oldPrice.toString())
            }
            // fav_time is in seconds and is multiplied by 1000 to give milliseconds for
            // formatting.
            if (data.fav_time != 0L) {
                product_details_tv_date.text =
                        TimeUtil.stampToDateHHmm(data.fav_time * 1000)
            }

            // The heart shows only when both a saved price and a saved time exist.
            if (oldPrice != 0.0 && data.fav_time != 0L) {
                product_details_iv_heart.visibility = View.VISIBLE
            } else {
                product_details_iv_heart.visibility = View.GONE
            }


            ALogUtils.e(TAG, "price:$price;oldPrice:$oldPrice")

            //大于 涨价
            if (oldPrice != 0.0 && price != 0.0) {
                if (oldPrice < price) {
                    ALogUtils.e(TAG, "涨价:price:$price;oldPrice:$oldPrice")
                    product_details_tv_price.setTextColor(Color.parseColor("#fd6802"))
                    product_details_iv_trend.setImageResource(R.mipmap.icon_arrow_up)
                    product_details_iv_trend.visibility = View.VISIBLE
                } else if (oldPrice > price) {
                    ALogUtils.e(TAG, "降价:price:$price;oldPrice:$oldPrice")
                    isDropPrice=true
                    product_details_tv_price.setTextColor(Color.parseColor("#0ead51"))
                    product_details_iv_trend.setImageResource(R.mipmap.icon_arrow_down)
                    product_details_iv_trend.visibility = View.VISIBLE
                }else{
                    product_details_iv_trend.visibility = View.GONE
                }
            }else{
                product_details_iv_trend.visibility = View.GONE
            }

            // Dismissed only after the whole header has been filled, so the dialog covers the full
            // update.
            disMissProgressDialog()
        }

        // Stops at the first denied permission; returns true only when every entry in
        // REQUIRED_PERMISSIONS is granted.
        private fun isRequiredPermissionsGranted(): Boolean {
            for (permission in REQUIRED_PERMISSIONS) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this, permission)) {
                    return false
                }
            }
            return true
        }
    }
