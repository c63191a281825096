/*
 * Tests the main screen: the recently viewed list filled from the Room database, opening and
 * deleting a recent product, recreation without duplicate pages, and the offer of a shop link
 * found on the clipboard. Recent products are put in with viewed(), which writes straight to the
 * goods DAO, so the screen reads them as if the product page had stored them. Clipboard tests set
 * the clip before the screen resumes, and offered() runs the same clipboard read the screen does,
 * off the main thread.
 */
package com.peldator.aliprice.ui.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.Currencies
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.bean.ShowPrice
import com.peldator.aliprice.dao.ProductGoodsRoomDatabase
import com.peldator.aliprice.ui.goods.InsideJumpProductDetailsActivity
import com.peldator.aliprice.ui.main.search.SearchFragment
import com.peldator.aliprice.utils.PhoneDeviceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private val earbuds = "https://www.aliexpress.com/item/1005004417360081.html"
    /**
     * A getter, so each use asks for the database again instead of holding one DAO.
     */
    private val dao get() = ProductGoodsRoomDatabase.getDatabase(app).goodsDao()

    /** A product the user looked at earlier, as the product page keeps it. */
    private fun viewed() = runBlocking {
        // Stored with the current time in seconds; the earbuds link is kept as the product's link.
        dao.insertGoods(ProductDetailsInfoBean(
            18, 11, null, 0, "", earbuds, false, 1, 0, 0, "", 15230, 0L, "", 97.0, "18.99", 0, 0, 96, earbuds, 4, 10, 48,
            4.8, 910001, "shop", ShowPrice("USD", 18.99, 1), 1005004417360081L, 101, 0L,
            "TWS Wireless Bluetooth 5.3 Earbuds", "18.99", System.currentTimeMillis() / 1000,
            Currencies("USD", "US Dollar", "en", "US", "$"), 0L))
    }

    private fun copy(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))

    private fun recentRow(main: MainActivity): View {
        val list = main.findViewById<RecyclerView>(R.id.recently_recycler_view)
        // Waits until the list shows exactly the one stored product.
        Host.until { list.childCount == 1 }
        return list.getChildAt(0)
    }

    @Test
    fun aRecentProductOpensItsPage() {
        viewed()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.tap(recentRow(main).findViewById(R.id.favorite_item_shop_ll_surface))
        val page = Host.next(InsideJumpProductDetailsActivity::class.java)
        assertEquals(earbuds, page.intent.getStringExtra("keyword"))
        // The opened page must load the product named by the link.
        Host.until { Host.shows(page, "TWS Wireless Bluetooth 5.3 Earbuds") }
    }

    @Test
    fun aRecentProductIsDeletedOnceConfirmed() {
        viewed()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.tap(recentRow(main).findViewById(R.id.favorite_item_shop_bottom_wrapper))
        // Tapping the row's bottom part asks for confirmation first; nothing is deleted yet.
        val confirm = Host.dialogWith(R.id.dialog_public_notices_tv_yes)
        assertEquals(main.getString(R.string.dialog_messge), confirm.findViewById<android.widget.TextView>(R.id.dialog_public_notices_tv_message).text)
        Host.tap(confirm.findViewById(R.id.dialog_public_notices_tv_yes))
        // The database is polled until no goods are left, then the empty view must be shown.
        Host.until { runBlocking { dao.getAllGoods() }.isNullOrEmpty() }
        assertTrue(main.findViewById<View>(R.id.layout_recently_empty).isShown)
    }

    @Test
    fun aTurnedScreenShowsItsPagesOnce() {
        // recreate() rebuilds the activity as after a screen turn.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        Host.until { main.supportFragmentManager.fragments.any { it is SearchFragment && it.isResumed } }
        val search = main.supportFragmentManager.fragments.filterIsInstance<SearchFragment>()
        // After recreation there must be just one search page, holding one child fragment.
        assertEquals(1, search.size)
        assertEquals(1, search[0].childFragmentManager.fragments.size)
    }

    @Test
    fun aCopiedShopLinkIsOfferedOnResume() {
        // Copied before the screen starts, so the offer appears when it first resumes.
        copy("TWS Earbuds, only 18.99 USD! $earbuds")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val offer = Host.dialogWith(R.id.dialog_public_notice_tv_yes)
        Host.tap(offer.findViewById(R.id.dialog_public_notice_tv_yes))
        // Confirming opens the product page with the link alone, without the surrounding text.
        assertEquals(earbuds, Host.next(InsideJumpProductDetailsActivity::class.java).intent.getStringExtra("keyword"))
    }

    /** The link the main screen offers for the copied text, as it reads the clipboard on resume. */
    private fun offered(text: String): String? {
        copy(text)
        var link: String? = null
        // The link is set only when readClipBoard calls back with one; otherwise it stays null.
        val read = GlobalScope.launch(Dispatchers.IO) {
            MainRepository().readClipBoard(PhoneDeviceUtils.readClipboard()) { _, url -> link = url }
        }
        // Waits until the clipboard read has finished before reading the result.
        Host.until { read.isCompleted }
        return link
    }

    @Test
    fun aCopiedTextIsOfferedOnceTillAnotherIsCopied() {
        assertEquals(earbuds, offered("Earbuds $earbuds"))
        // The same text copied again is not offered twice.
        assertNull(offered("Earbuds $earbuds"))
        // Different text with the same link counts as a new copy and is offered.
        assertEquals(earbuds, offered("Earbuds, 2 pairs $earbuds"))
        // A link to another site is never offered.
        assertNull(offered("Notes https://notes.example/x"))
    }
}
