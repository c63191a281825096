/*
 * Checks favourites against the stub backend: adding through the signed API, reading the full and
 * price-drop lists, paging and retry in the main screen's favourites tab, the answer without a
 * session, and the update check. addFavorite talks to ApiClient directly, while the lists are read
 * through MainViewModel or MainActivity. Tests that need a session register a user first, because
 * favourites belong to a logged-in user.
 */
package com.peldator.aliprice.ui.main

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.request.DeleteFavoriteBean
import com.peldator.aliprice.event.RefreshFavoriteListEvent
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.ui.setting.viewmodel.RegisterViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.FileReader

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    @get:Rule
    val server = BackendRule()

    private val earbuds = 1005004417360081L

    /**
     * Sends one add-favourite request and returns the server's answer; the signature is computed
     * over the same JSON and timestamp that are sent with it.
     */
    private fun addFavorite(adid: Int, skuId: Long) = runBlocking {
        val json = Gson().toJson(DeleteFavoriteBean(adid, skuId, "english", "USD"))
        val time = System.currentTimeMillis()
        ApiClient.instance.addFavorite(json, time, ApiClient.jsonSing(json, time))
    }

    @Test
    fun aFavouriteShowsInTheListAndInTheDropListOnceItsPriceFalls() {
        val register = RegisterViewModel()
        register.userRegister("dan", "dan@example.com", "secret1")
        server.await(register.userRegister)
        assertEquals(Code.SUCCESS.mCode, addFavorite(18, earbuds).code)

        val main = MainViewModel()
        main.favorite(0, 8, "last")
        assertEquals(listOf(earbuds), server.await(main.getFavorite).data!!.items.map { it.sku_id })
        main.priceDropFavorite(0, 8, "last")
        // Right after adding, the price has not changed, so the drop list is empty.
        assertTrue(server.await(main.priceDropFavorite).data?.items.isNullOrEmpty())

        // Lowering the stub price below the 18.99 the earbuds had when added puts them in the drop
        // list, with a drop count of one.
        server.backend.changePrice(earbuds.toString(), 9.99)
        val later = MainViewModel()
        later.priceDropFavorite(0, 8, "last")
        val drops = server.await(later.priceDropFavorite).data!!
        assertEquals(listOf(earbuds), drops.items.map { it.sku_id })
        assertEquals(1, drops.total.drop_count)
    }

    @Test
    fun theLastAddedListRetriesAFailedPageAndReloadsFromTheFirst() {
        val register = RegisterViewModel()
        register.userRegister("gus", "gus@example.com", "secret1")
        server.await(register.userRegister)
        // The whole catalogue, 22 products, 8 a page.
        for (p in Gson().fromJson(FileReader("stubs/server/data/products.json"), Array<JsonObject>::class.java)) {
            addFavorite(p["adid"].asInt, p["sku_id"].asLong)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.item_favorite_page
        val rows = { main.findViewById<RecyclerView?>(R.id.favorite_recycler_view)?.adapter?.itemCount }
        // The favourites tab first loads one page of eight rows.
        Host.until { rows() == 8 }

        val pull = main.findViewById<SmartRefreshLayout>(R.id.favorite_refreshLayout)
        // setProperty hands back the old address, which is restored below; port 1 on localhost
        // refuses the connection, so this load fails.
        val backend = System.setProperty("aliprice.server", "http://127.0.0.1:1")
        pull.autoLoadMore()
        // The refresh layout returns to None once the failed load has finished.
        Host.until { pull.state == RefreshState.None }
        System.setProperty("aliprice.server", backend)
        pull.autoLoadMore()
        // The retried load brings the second page, so the rows grow to sixteen.
        Host.until { rows() == 16 }
        EventBus.getDefault().post(RefreshFavoriteListEvent())
        // A refresh event reloads from the first page, so the list drops back to eight rows.
        Host.until { rows() == 8 }
    }

    @Test
    fun withoutASessionTheServerAsksForALogin() {
        // No user is registered here, so the call runs without a session.
        val answer = runBlocking { MainRepository().favorite(0, 8, "last") }!!
        assertEquals(1004, answer.code)
    }

    @Test
    fun theUpdateCheckTellsAnOlderAppFromTheCurrentOne() {
        val main = MainViewModel()
        main.checkUpdate()
        val latest = server.await(main.checkUpdate).data!!.version
        // The installed version must be below the newest one the server reports.
        assertTrue(com.peldator.aliprice.utils.PhoneDeviceUtils.versionCode() < latest)

        val app = RuntimeEnvironment.getApplication()
        // Raising the package's version code shows that versionCode() reads it from the package
        // manager.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = latest
        assertEquals(latest, com.peldator.aliprice.utils.PhoneDeviceUtils.versionCode())
    }
}
