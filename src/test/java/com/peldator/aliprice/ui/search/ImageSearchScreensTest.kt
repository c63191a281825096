/*
 * Runs the image search screens against the stub backend: a gallery picture goes through the
 * selector into SearchImageActivity, a category is picked, and the results are checked for order,
 * category and site. Results are read straight from the adapter's sameShop list, and list rows are
 * found by building each row view and looking for its text. The helper searchTheWatchPicture
 * always runs first in the result tests, so each starts from a search that already has watch
 * results. Two tests cover a sort confirmed before any result and a camera photo that arrives
 * after the selector was recreated.
 */
package com.peldator.aliprice.ui.search

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host.galleryPicture
import com.peldator.aliprice.Host.pickThePicture
import com.peldator.aliprice.Host.tap
import com.peldator.aliprice.Host.until
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.SearchByImageRvAdapter
import com.peldator.aliprice.bean.Item
import com.peldator.aliprice.view.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ImageSearchScreensTest {
    @get:Rule
    val server = BackendRule()

    private fun pick(list: ListView, label: String) {
        // Builds each row as the list would and takes the first whose views hold the label;
        // first() throws if no row has it.
        val position = (0 until list.adapter.count).first { list.adapter.getView(it, null, list).findViewByText(label) }
        // Clicks by position with no view, which still reaches the list's item click listener.
        list.performItemClick(null, position, 0)
    }

    /**
     * True if this view or any view below it is a TextView with exactly this text.
     */
    private fun View.findViewByText(text: String): Boolean =
        (this is TextView && this.text.toString() == text) ||
            (this is ViewGroup && (0 until childCount).any { getChildAt(it).findViewByText(text) })

    /**
     * The adapter's current results, read without laying out the list.
     */
    private fun results(activity: Activity): List<Item> =
        (activity.findViewById<RecyclerView>(R.id.search_image_recycler_view).adapter as SearchByImageRvAdapter).sameShop

    /** A gallery picture of the catalogue's watch, picked in the selector, searched in the watches category. */
    private fun searchTheWatchPicture(): Activity {
        // Puts the stub watch picture in the gallery and returns its path.
        val picture = galleryPicture("stubs/server/data/pictures/1005003987654321.png")
        val selector = Robolectric.buildActivity(MultiImageSelectorActivity::class.java).setup().get()
        pickThePicture(selector)
        val intent = shadowOf(selector).nextStartedActivity
        // The selector hands the picked picture on by its path in pictPath.
        assertEquals(picture, intent.getStringExtra("pictPath"))

        val search = Robolectric.buildActivity(SearchImageActivity::class.java, intent).setup().get()
        val categories = search.findViewById<ListView>(R.id.search_image_list_view_title)
        // The category list fills in only after the picture has been sent, so it is polled.
        until { categories.adapter.count > 0 }
        pick(categories, search.getString(R.string.watches))
        until { results(search).isNotEmpty() }
        return search
    }

    @Test
    fun aGalleryPictureFindsItsProductFirst() {
        val search = searchTheWatchPicture()
        assertEquals(1005003987654321L, results(search).first().sku_id)
        // Every result must share catid 5, so the category pick filters the search.
        assertTrue(results(search).all { it.catid == 5 })
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.search_image_rl_content).visibility)
    }

    @Test
    fun theDrawersReSortTheResultsAndFilterTheNextSearchBySite() {
        val search = searchTheWatchPicture()
        // The first results must come from more than one site, or the site filter below could not
        // be seen.
        assertTrue(results(search).map { it.adid }.toSet().size > 1)

        tap(search.findViewById(R.id.include_tool_bar_image_iv_right))
        val sortBy = search.findViewById<ListView>(R.id.draw_search_result_list_view_sort_by)
        until { sortBy.adapter != null }
        pick(sortBy, "Price: low to high")
        tap(search.findViewById(R.id.draw_search_result_btn_right_ok))
        // Polled until each price is no higher than the next, which holds once the resort has been
        // applied.
        until { results(search).zipWithNext().all { (a, b) -> a.show_price.price <= b.show_price.price } }

        // Opens the same-category drawer and runs a new search in watches; after that, every
        // result must come from site 18 and the watch must still come first.
        tap(search.findViewById(R.id.search_image_iv_same_category))
        pick(search.findViewById(R.id.draw_search_by_image_list_view_categroy), search.getString(R.string.watches))
        tap(search.findViewById(R.id.draw_search_by_image_btn_left_ok))
        until { results(search).isNotEmpty() && results(search).all { it.adid == 18 } }
        assertEquals(1005003987654321L, results(search).first().sku_id)
    }

    @Test
    fun aSortConfirmedBeforeAnyResultLeavesNoLoadingOnShow() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchImageActivity::class.java)
            .putExtra("pictPath", galleryPicture("stubs/server/data/pictures/1005003987654321.png"))
        // No result wait here: the sort is confirmed while the first search may still be running.
        val search = Robolectric.buildActivity(SearchImageActivity::class.java, intent).setup().get()
        tap(search.findViewById(R.id.include_tool_bar_image_iv_right))
        until { search.findViewById<ListView>(R.id.draw_search_result_list_view_sort_by)?.adapter != null }
        tap(search.findViewById(R.id.draw_search_result_btn_right_ok))
        // No loading dialog may be left on screen.
        assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing })
    }

    @Test
    fun aPhotoTakenWhileTheSelectorWasRecreatedIsSearched() {
        // A fake camera app lets the capture intent resolve, so the selector can start it.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        val selector = Robolectric.buildActivity(MultiImageSelectorActivity::class.java).setup()
        val grid = selector.get().findViewById<RecyclerView>(R.id.multi_image_recycler_view)
        until { grid.findViewHolderForAdapterPosition(0) != null }
        // The grid's first cell starts the camera for a result.
        tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        val shot = shadowOf(selector.get()).nextStartedActivityForResult
        selector.recreate() // the system ended the app while the camera was in front
        // The photo result goes to the new selector instance, which must still start the search
        // with a .jpg path.
        shadowOf(selector.get()).receiveResult(shot.intent, Activity.RESULT_OK, null)
        assertTrue(shadowOf(selector.get()).nextStartedActivity.getStringExtra("pictPath")!!.endsWith(".jpg"))
    }
}
