/*
 * Drives the product screen end to end under Robolectric against the stub backend from
 * BackendRule. Each test opens the page from a VIEW link, a shared text or a clipboard offer, then
 * waits on the UI with until and checks titles, prices, charts, tabs, dialogs and the intents the
 * page starts. Started activities are never run by Robolectric, so follow-on screens are read from
 * nextStartedActivity and, where needed, built by hand from that intent. Some tests first register
 * a user because favourites need a session. The last test calls the minimum price step directly,
 * without any screen.
 */
package com.peldator.aliprice.ui.goods

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cc.shinichi.library.view.ImagePreviewActivity
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host.shows
import com.peldator.aliprice.Host.showsPicture
import com.peldator.aliprice.Host.tap
import com.peldator.aliprice.Host.until
import com.peldator.aliprice.R
import com.peldator.aliprice.Utils.ApiSingUtil
import com.peldator.aliprice.bean.Price
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.ui.goods.viewmodel.FindMinPriceWithPriceTrackCoroutine
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.ui.main.MainViewModel
import com.peldator.aliprice.ui.search.MultiImageSelectorActivity
import com.peldator.aliprice.ui.setting.viewmodel.RegisterViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProductPageTest {
    @get:Rule
    val server = BackendRule()

    /**
     * The catalogue's earbuds; their SKU, 1005004417360081, is what several assertions look for in
     * lists, URLs and intents.
     */
    private val earbuds = "https://www.aliexpress.com/item/1005004417360081.html"

    /** Starts the screen as the host does for an intent that its manifest entry takes. */
    private fun <A : Activity> host(intent: Intent, screen: Class<A>): A {
        // Queries the manifest's intent filters with no flags, so a test fails if the screen could
        // not really receive this intent from the system.
        val takers = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(intent, 0)
        assertTrue(takers.any { it.activityInfo.name == screen.name })
        // setup() runs create, start, resume and a visible layout, so the screen is live when it
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Opens a link as a VIEW link with its `url` parameter and waits for the product's title. */
    private fun open(link: String): InsideJumpProductDetailsActivity {
        // The product link is encoded because its own slashes and colons must not split the outer
        // link's query.
        val page = host(Intent(Intent.ACTION_VIEW, Uri.parse("https://m.shopcompare.example/item?url=" + Uri.encode(link))),
            InsideJumpProductDetailsActivity::class.java)
        // The title is filled only once the product answer arrives, so an empty title means the
        // page is still loading.
        until { page.text(R.id.product_details_tv_title).isNotEmpty() }
        return page
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.tab(position: Int) {
        findViewById<TabLayout>(R.id.product_details_tab_layout).getTabAt(position)!!.select()
        // Selecting a tab only queues the fragment change; idling the main looper runs it so the
        // tab's views can be found right away.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null while the chart view, its data or its first data set is missing; otherwise the number
     * of points in the first data set.
     */
    private fun Activity.chartPoints(): Int? =
        findViewById<LineChart>(R.id.product_details_fragment_price_chart)?.data?.dataSets?.get(0)?.entries?.size

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLinkShowsTheProductWithItsPictureItsPriceAndChartAndGoesToTheRecentList() {
        val page = open(earbuds)
        assertEquals("TWS Wireless Bluetooth 5.3 Earbuds with Charging Case", page.text(R.id.product_details_tv_title))
        showsPicture(page.findViewById(R.id.product_details_iv_head), "https://index.price-tracker.example/pictures/1005004417360081.png")
        assertEquals("$18.99", page.text(R.id.product_details_tv_price))
        // The minimum price comes with the price track, so the chart must be loaded before it is
        // read.
        until { page.chartPoints() != null }
        assertEquals("MIN $18.99", page.text(R.id.product_details_fragment_price_tv_min_price))
        // Neither label may be on screen for this product.
        assertFalse(shows(page, "Expand") || shows(page, "Price alert"))

        val recent = MainViewModel()
        // Reads the locally cached goods; opening the page must already have stored the earbuds
        // there.
        recent.allCacheGoods(page)
        assertEquals(1005004417360081L, server.await(recent.allGoods).first().sku_id)
    }

    @Test
    fun halfAYearShowsMorePoints() {
        val page = open(earbuds)
        until { page.chartPoints() != null }
        // The point count the chart shows before any range is picked.
        val threeMonths = page.chartPoints()!!
        page.findViewById<View>(R.id.product_details_fragment_price_rb_half_a_year).performClick()
        // Passes only once the longer range brings in more points than the count saved before it.
        until { page.chartPoints()!! > threeMonths }
    }

    @Test
    fun aFavouriteMadeOnThePageIsInTheFavouritesList() {
        val register = RegisterViewModel()
        // Registering gives the session the favourite call needs; without it the collect box
        // cannot save to the server.
        register.userRegister("fay", "fay@example.com", "secret1")
        server.await(register.userRegister)

        val page = open(earbuds)
        until { page.chartPoints() != null }
        tap(page.findViewById<CheckBox>(R.id.product_details_fragment_price_cb_collect))
        until { ShadowToast.getTextOfLatestToast() == "Added to your favourites" }

        val main = MainViewModel()
        // Asks for the first page of eight favourites.
        main.favorite(0, 8, "last")
        assertEquals(listOf(1005004417360081L), server.await(main.getFavorite).data!!.items.map { it.sku_id })
    }

    @Test
    fun sameItemsOnOtherSitesFilteredToOneSite() {
        val page = open(earbuds)
        page.tab(1)
        val list = page.findViewById<RecyclerView>(R.id.fragment_same_recycler_view)
        // Four same-item rows from other sites before any filter.
        until { list.adapter!!.itemCount == 4 }

        tap(page.findViewById(R.id.fragment_same_iv_more))
        val sites = page.findViewById<ListView>(R.id.draw_search_result_list_view_web_site)
        // The site drawer lists seven sites once its adapter is filled.
        until { sites.adapter?.count == 7 }
        // The drawer's rows as the list makes them (the small test screen shows only the first).
        fun site(name: String) = (0 until sites.adapter.count).map { sites.adapter.getView(it, null, sites)
            .findViewById<CheckBox>(R.id.item_same_drawer_right_web_site_checkbox) }.first { it.text == name }
        // Toggles two site boxes and confirms; the result must keep only the Lazada row.
        tap(site("AliExpress"))
        tap(site("Lazada"))
        tap(page.findViewById(R.id.draw_search_result_btn_right_ok))
        until { list.adapter!!.itemCount == 1 }
        // A RecyclerView has no child views until it is measured and laid out, so the test lays it
        // out at a fixed phone size before reading its first row.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("Lazada SG", list.getChildAt(0).findViewById<TextView>(R.id.item_same_shop_tv_lai_yuan).text)
    }

    @Test
    fun photoReviewsOpenInThePreviewAndPagingOnEndsWithNoData() {
        val page = open(earbuds)
        page.tab(3)
        val grid = page.findViewById<RecyclerView>(R.id.fragment_review_recycler_view)
        until { grid?.adapter?.itemCount == 3 }
        val tabs = page.findViewById<TabLayout>(R.id.review_fragment_table_layout)
        // Each review tab's label carries its count in brackets.
        assertEquals(listOf("Review photos(4)", "iTao(2)"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        // A photo opens the full-screen preview; paging on past its last picture asks for the next page.
        grid.measure(0, 0)
        // Laid out by hand so the first photo exists as a child view that can be tapped.
        grid.layout(0, 0, 1080, 1920)
        tap(grid.getChildAt(0))
        // The preview is built from the intent the photo tap started, since Robolectric only
        // records that intent.
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // Depth-first search of the view tree; returns the first ViewPager it meets, or null if
        // none is found.
        fun pagerIn(v: View): ViewPager? = v as? ViewPager
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { pagerIn(g.getChildAt(it)) } }
        val pager = pagerIn(preview.window.decorView)!!
        // The preview holds the same three photos the grid shows.
        assertEquals(3, pager.adapter!!.count)
        // Moving to the last of the three pictures makes the preview ask for the next page; the
        // backend has none, so a "No data" toast follows and the grid keeps its three items.
        pager.currentItem = 2
        until { ShadowToast.getTextOfLatestToast() == "No data" }
        assertEquals(3, grid.adapter!!.itemCount)
    }

    @Test
    fun theAnalysisTabLoadsTheSellersPage() {
        val page = open(earbuds)
        page.tab(2)
        val web = page.findViewById<WebView>(R.id.analysisWebView)
        // The web view exists only after the analysis tab's fragment is made, so both the view and
        // a loaded URL are polled.
        until { web != null && shadowOf(web).lastLoadedUrl != null }
        // The analysis URL carries both the shop ID and the product's SKU.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/shop/analysis.html?shop_id=910001&sku_id=1005004417360081"))
    }

    @Test
    fun textSharedFromAnotherAppShowsTheProductAtTheSharedPrice() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "US $17.50 | TWS Wireless Earbuds https://a.aliexpress.com/_9w8snlnftd")
        // A plain-text share is routed to the outside-entry screen, which reads the link out of
        // the text.
        val page = host(share, OutJumpProductDetailsActivity::class.java)
        until { page.text(R.id.product_details_tv_title).isNotEmpty() }
        assertEquals("TWS Wireless Bluetooth 5.3 Earbuds with Charging Case", page.text(R.id.product_details_tv_title))
        // The price is the one written in the shared text, 17.50, not the 18.99 a plain link
        // shows.
        assertEquals("$17.50", page.text(R.id.product_details_tv_price))
    }

    @Test
    fun sharingThePageSendsTheShareLinkInTheDefaultCurrency() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Look https://a.aliexpress.com/_9w8snlnftd")
        val page = host(share, OutJumpProductDetailsActivity::class.java)
        until { page.text(R.id.product_details_tv_title).isNotEmpty() }
        tap(page.findViewById(R.id.product_details_ll_share))

        // Sharing goes through a chooser, so the real send intent sits inside its EXTRA_INTENT.
        val sent = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = sent.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("#AliExpress #Share\n" + Api.SHARE_OUTSIDE))
        // A leading underscore in the token is turned back into a slash before decryption; the
        // token must decrypt to the SKU and the asserted fields in that order.
        val token = text.substringAfter(Api.SHARE_OUTSIDE).replaceFirst(Regex("^_"), "/")
        assertEquals("1005004417360081-18-english-USD", ApiSingUtil.AesDecrypt(token))
    }

    @Test
    fun buyHomeAndCameraOpenTheShopTheMainScreenAndTheImageSearch() {
        val page = open(earbuds)
        // Buy starts a VIEW intent whose link names the product's SKU.
        tap(page.findViewById(R.id.product_details_tv_buy))
        val shop = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertTrue(shop.dataString!!.contains("1005004417360081"))
        tap(page.findViewById(R.id.include_details_title_back_home))
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // Both permissions are granted first, so the camera button goes straight on to the image
        // selector.
        shadowOf(page.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(page.findViewById(R.id.include_details_title_camera))
        assertEquals(MultiImageSelectorActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun aShopLinkOnTheClipboardIsOfferedAndOpensThatProduct() {
        val watch = "https://www.aliexpress.com/item/1005003987654321.html"
        // The clipboard holds a different product than the one opened, so the page must offer it.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("", "Look $watch"))
        val page = open(earbuds)
        fun offer(): Dialog? = ShadowDialog.getShownDialogs().firstOrNull {
            it.findViewById<TextView>(R.id.dialog_public_notice_tv_message)?.text == "Look $watch" }
        // The offer is found among shown dialogs by its message, which must be the copied text
        // unchanged.
        until { offer() != null }
        tap(offer()!!.findViewById(R.id.dialog_public_notice_tv_yes))

        val next = shadowOf(page).nextStartedActivity
        // The started page gets only the link itself from the copied text, as its keyword extra.
        assertEquals(watch, next.getStringExtra("keyword"))
        val other = Robolectric.buildActivity(InsideJumpProductDetailsActivity::class.java, next).setup().get()
        until { other.text(R.id.product_details_tv_title).isNotEmpty() }
    }

    @Test
    fun anUnknownLinkShowsTheNotFoundMessage() {
        // An item the catalogue does not have, so the product lookup returns nothing.
        val page = host(Intent(Intent.ACTION_VIEW, Uri.parse("https://m.shopcompare.example/item?url="
            + Uri.encode("https://www.aliexpress.com/item/42.html"))), InsideJumpProductDetailsActivity::class.java)
        until { ShadowToast.getTextOfLatestToast() == "No data" }
        // With no data the refresh view is shown and the buy button hidden.
        assertTrue(page.findViewById<View>(R.id.layout_product_details_tv_refresh).isShown)
        assertFalse(page.findViewById<View>(R.id.product_details_tv_buy).isShown)
    }

    @Test
    fun theLowestPriceIsTheSmallestOfBothPricesAndSkipsMissingOnes() = runBlocking {
        val vm = ProductDetailsViewModel()
        // Zero marks a missing price: the smallest nonzero value among 12.5, 9.9, 11 and 10.5 is
        // 9.9, shown as "MIN $9.90".
        val prices = listOf(Price(0f, 12.5f, 1L), Price(9.9f, 0f, 2L), Price(11f, 10.5f, 3L))
        FindMinPriceWithPriceTrackCoroutine(vm, prices, "US", "en")()
        assertEquals("MIN $9.90", vm.minPrice.value)
        // When every price is zero there is nothing to pick, and the result is "MIN $0.00".
        FindMinPriceWithPriceTrackCoroutine(vm, listOf(Price(0f, 0f, 1L)), "US", "en")()
        assertEquals("MIN $0.00", vm.minPrice.value)
    }
}
