/*
 * Runs an image search through SearchImageViewModel: a copy of the watch picture is compressed,
 * searched, and the next page is then fetched with the phash from the first answer. The first page
 * must lead with the watch and hold four items, and the second page must share no SKU with the
 * first.
 */
package com.peldator.aliprice.ui.search

import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.ui.search.viewmodel.SearchImageViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageSearchTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun aPictureCloseToAProductFindsItFirstAndTheNextPageFollowsTheRanking() {
        val picture = File.createTempFile("photo", ".png")
        // Copied to a temporary file so that compressing it never touches the stub picture.
        File("stubs/server/data/pictures/1005003987654321.png").copyTo(picture, overwrite = true)
        val vm = SearchImageViewModel()
        vm.imageCompression(RuntimeEnvironment.getApplication(), picture)
        val compressed = server.await(vm.imageCompressionPath)

        // The first request sends an empty phash and 0, and asks for four items.
        vm.searchByImage(0, "", 0, 4, "", compressed)
        val first = server.await(vm.searchByImage)
        assertEquals(1005003987654321L, first.items.first().sku_id)
        assertEquals(4, first.items.size)

        val next = SearchImageViewModel()
        // A second view model asks again, with the first answer's phash and 1 in place of 0.
        next.searchByImage(0, first.phash, 1, 4, "", compressed)
        val second = server.await(next.searchByImage).items
        assertTrue(second.isNotEmpty())
        // No product from the first page may come back on the second.
        assertTrue(second.none { item -> first.items.any { it.sku_id == item.sku_id } })
    }
}
