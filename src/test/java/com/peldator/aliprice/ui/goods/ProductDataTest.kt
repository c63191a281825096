/*
 * Drives ProductDetailsViewModel and ProductDetailsRepository against the BackendRule server and
 * reads each result through server.await. It covers finding a product from shared text, price
 * history over 90 and 180 days, the no-data message, and adding and removing a favourite after a
 * registration. It also covers same items filtered by site and sorted by price, review paging, and
 * reading a price in the currency the text is written in. Requests whose answers are compared side
 * by side each use their own view model, so one answer cannot overwrite the other.
 */
package com.peldator.aliprice.ui.goods

import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.ui.goods.repository.ProductDetailsRepository
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import com.peldator.aliprice.utils.SpUtils
import kotlinx.coroutines.runBlocking
import com.peldator.aliprice.ui.setting.viewmodel.RegisterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductDataTest {
    @get:Rule
    val server = BackendRule()

    private val earbuds = 1005004417360081L

    @Test
    fun aLinkGivesTheProductAndItsPriceHistoryOver90Or180Days() {
        val vm = ProductDetailsViewModel()
        // The link is picked out of the surrounding words and its query string, and the decimal
        // item id in the url becomes the product's sku_id.
        vm.productDetails("Look at this https://www.aliexpress.com/item/$earbuds.html?spm=a2g0o")
        val product = server.await(vm.productDetails)
        assertEquals(earbuds, product.sku_id)
        // The adid of 18 returned here is the one the history calls below pass back.
        assertEquals(18, product.adid)

        vm.priceTrack(product.adid, product.sku_id, 90)
        val days90 = server.await(vm.priceTrackDatas).prices
        // A second view model keeps the 180-day answer apart from the 90-day one held by vm.
        val shorter = ProductDetailsViewModel()
        shorter.priceTrack(product.adid, product.sku_id, 180)
        val days180 = server.await(shorter.priceTrackDatas).prices
        assertTrue(days180.size > days90.size)
        // The longer span gives more points and an earlier first point.
        assertTrue(days180.first().time < days90.first().time)
        assertTrue(server.await(vm.minPrice).startsWith("MIN"))
    }

    @Test
    fun anUnknownLinkGivesTheNoDataMessage() {
        val vm = ProductDetailsViewModel()
        vm.productDetails("https://www.aliexpress.com/item/42.html")
        // An item id the backend does not know yields "No data" on errNetWork instead of a
        // product.
        assertEquals("No data", server.await(vm.errNetWork))
    }

    @Test
    fun aFavouriteIsAddedThenRemoved() {
        val register = RegisterViewModel()
        // Registering first means the favourite calls below run with an account.
        register.userRegister("eve", "eve@example.com", "secret1")
        server.await(register.userRegister)

        val vm = ProductDetailsViewModel()
        vm.addFavorite(18, earbuds)
        assertEquals("Added to your favourites", server.await(vm.addFavorite))
        vm.delFavorite(18, earbuds)
        assertEquals("Removed from your favourites", server.await(vm.delFavorite))
        val again = ProductDetailsViewModel()
        again.delFavorite(18, earbuds)
        // Removing the favourite a second time fails; a fresh view model shows the error apart
        // from the earlier success.
        assertNotEquals(null, server.await(again.errNetWork))
    }

    @Test
    fun sameItemsFilteredBySiteAndSortedByPrice() {
        val vm = ProductDetailsViewModel()
        // "24,45" lists the adids to keep, and the results are sorted by price ascending, starting
        // at page 0.
        vm.shopSame(earbuds, "24,45", "asc", "price", 0)
        val same = server.await(vm.shopSameBean)
        assertTrue(same.isNotEmpty())
        assertTrue(same.all { it.adid == 24 || it.adid == 45 })
        // Sorting the prices leaves them unchanged, so the server already returned them in
        // ascending order.
        assertEquals(same.map { it.show_price.price }.sorted(), same.map { it.show_price.price })
    }

    @Test
    fun reviewsPageOnAndTheITaoReviewsGoToTheirOwnList() {
        val first = ProductDetailsViewModel()
        first.review(earbuds, 18, 0, 1)
        val second = ProductDetailsViewModel()
        second.review(earbuds, 18, 1, 1)
        // With the last argument 1, each page holds a single review, and pages 0 and 1 give
        // different ones.
        assertNotEquals(server.await(first.reviews).single().id, server.await(second.reviews).single().id)

        val itao = ProductDetailsViewModel()
        itao.reviewItao(earbuds, 18, 0, 8)
        // The iTao reviews come through their own list, reviewItao, which holds 2 entries here.
        assertEquals(2, server.await(itao.reviewItao).size)
    }

    @Test
    fun thePriceOfSharedTextIsReadInItsCurrencyFormat() = runBlocking {
        val repository = ProductDetailsRepository()
        // "US $12.34" reads as 12.34 and stores USD as the currency; "1.234,56 €" takes the dot as
        // a thousands mark and the comma as the decimal mark, giving 1234.56 and EUR.
        assertEquals(12.34, repository.parseMoney("US $12.34 | Desk lamp https://a.aliexpress.com/_x").parseMoney, 0.0)
        assertEquals("USD", SpUtils.value("currency_name", ""))
        assertEquals(1234.56, repository.parseMoney("1.234,56 € | Lampe https://a.aliexpress.com/_x").parseMoney, 0.0)
        assertEquals("EUR", SpUtils.value("currency_name", ""))
        // Text with no price reads as 0.0.
        assertEquals(0.0, repository.parseMoney("Desk lamp https://a.aliexpress.com/_x").parseMoney, 0.0)

        // Once the user has picked a currency, a price in another one is not taken.
        SpUtils.putValue("is_change_currency", true)
        SpUtils.putValue("currency_symbol", "£")
        SpUtils.putValue("currency_country", "GB")
        SpUtils.putValue("currency_name", "GBP")
        // With GBP chosen by the user, a dollar price reads as 0.0 while "£8.50" reads as 8.5.
        assertEquals(0.0, repository.parseMoney("US $12.34 | Desk lamp").parseMoney, 0.0)
        assertEquals(8.5, repository.parseMoney("£8.50 | Desk lamp").parseMoney, 0.0)
    }
}
