package com.peldator.aliprice.ui.goods

import com.peldator.aliprice.bean.Price
import com.peldator.aliprice.ui.goods.viewmodel.FindMinPriceWithPriceTrackCoroutine
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductPageTest {

    @Test
    fun theLowestPriceIsTheSmallestOfBothPricesAndSkipsMissingOnes() = runBlocking {
        val vm = ProductDetailsViewModel()
        val prices = listOf(Price(0f, 12.5f, 1L), Price(9.9f, 0f, 2L), Price(11f, 10.5f, 3L))
        FindMinPriceWithPriceTrackCoroutine(vm, prices, "US", "en")()
        assertEquals("MIN $9.90", vm.minPrice.value)
        FindMinPriceWithPriceTrackCoroutine(vm, listOf(Price(0f, 0f, 1L)), "US", "en")()
        assertEquals("MIN $0.00", vm.minPrice.value)
    }
}
