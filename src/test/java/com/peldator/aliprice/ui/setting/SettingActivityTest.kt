/*
 * Runs the settings flows from the main screen against BackendRule: signing in through settings
 * and seeing the favourites and unread badge, picking a language that restarts the main screen,
 * and logging out. Host.next is given only a class and builds the screen that was started.
 * accountFollowingTheEarbuds signs up and follows a product through ApiClient directly, then
 * clears ApiClient.cookieJars, so the app starts signed out while the server keeps that favourite.
 * follow() sends the request body, a timestamp and the signature jsonSing makes over both.
 */
package com.peldator.aliprice.ui.setting

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host
import com.peldator.aliprice.R
import com.peldator.aliprice.app.ALiPrice
import com.peldator.aliprice.bean.request.DeleteFavoriteBean
import com.peldator.aliprice.event.RefreshFavoriteListEvent
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.ui.main.MainRepository
import com.peldator.aliprice.ui.main.MainViewModel
import com.peldator.aliprice.ui.setting.viewmodel.RegisterViewModel
import com.peldator.aliprice.utils.SpUtils
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule
    val server = BackendRule()

    private val earbuds = 1005004417360081L

    /** An account made elsewhere that follows the earbuds; the app is left signed out. */
    private fun accountFollowingTheEarbuds(name: String) {
        val register = RegisterViewModel()
        register.userRegister(name, "$name@example.com", "secret1")
        server.await(register.userRegister)
        // follow runs before the cookies are cleared, so the favourite is added while the signup's
        // session is still held.
        follow(earbuds)
        ApiClient.cookieJars.clear()
    }

    private fun follow(skuId: Long) {
        val json = Gson().toJson(DeleteFavoriteBean(18, skuId, "english", "USD"))
        // The same time value goes into the call and into jsonSing, so the signature covers this
        // exact body and timestamp.
        val time = System.currentTimeMillis()
        // addFavorite runs inside runBlocking, so follow returns only after the request is done.
        runBlocking { ApiClient.instance.addFavorite(json, time, ApiClient.jsonSing(json, time)) }
    }

    @Test
    fun aLoginFromSettingsFillsTheFavouritesAndShowsTheUnreadBadge() {
        accountFollowingTheEarbuds("eve")
        // The price of the followed product changes before the login, which is what the "Price
        // dropped (1)" tab and the badge later reflect.
        server.backend.changePrice(earbuds.toString(), 9.99)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.tap(main.findViewById(R.id.include_tool_bar_user))
        val settings = Host.next(SettingActivity::class.java)
        Host.tap(settings.findViewById(R.id.setting_rl_person))

        val login = Host.next(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.login_et_username).setText("eve")
        login.findViewById<EditText>(R.id.login_et_password).setText("secret1")
        Host.tap(login.findViewById(R.id.login_tv_login))
        Host.until { login.isFinishing }
        // Only the login's result code reaches settings; no data intent is passed.
        shadowOf(settings).receiveResult(login.intent, shadowOf(login).resultCode, null)
        Host.until { settings.findViewById<TextView>(R.id.setting_tv_username).text == "eve" }

        Host.until { main.findViewById<View>(R.id.iv_layout_main_bottom)?.isShown == true }
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.item_favorite_page
        // The tab titles carry their counts, so waiting for "Last added (1)" waits for the
        // favourites of the new session to load.
        Host.until { main.findViewById<TabLayout>(R.id.favorite_tab_layout)?.getTabAt(0)?.text == "Last added (1)" }
        assertEquals("Price dropped (1)", main.findViewById<TextView>(R.id.layout_tab_tv_price_dropped).text)
        assertTrue(main.findViewById<View>(R.id.layout_tab_iv_price_dropped).isShown)
        Host.until { main.findViewById<RecyclerView>(R.id.favorite_recycler_view).childCount == 1 }

        // Opening the drop tab clears the badge, also after a refresh counted the alert again; a later count keeps
        // that tab open.
        val counts = ViewModelProviders.of(main).get(MainViewModel::class.java).tipTotalData
        val first = counts.value
        EventBus.getDefault().post(RefreshFavoriteListEvent())
        // !== compares identity, so any newly posted count object ends the wait, even one equal to
        // the first.
        Host.until { counts.value !== first }
        val tabs = main.findViewById<TabLayout>(R.id.favorite_tab_layout)
        // Selecting the second tab, "Price dropped", is what the next wait expects to hide the
        // badge.
        tabs.getTabAt(1)!!.select()
        Host.until { !main.findViewById<View>(R.id.iv_layout_main_bottom).isShown }
        follow(1005006111222333L)
        EventBus.getDefault().post(RefreshFavoriteListEvent())
        Host.until { tabs.getTabAt(0)?.text == "Last added (2)" }
        // After the second follow the count reads 2, yet the selected tab stays at position 1, so
        // a refresh does not move the user off the drop tab.
        assertEquals(1, tabs.selectedTabPosition)
    }

    @Test
    fun aNewLanguageRestartsTheMainScreenInIt() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        Host.tap(settings.findViewById(R.id.setting_rl_language))
        val languages = Host.next(LanguageActivity::class.java).findViewById<RecyclerView>(R.id.language_recycler_view)
        // The wait needs at least five rows because the fifth row, index 4, is tapped; the test
        // expects that row to be German.
        Host.until { languages.childCount > 4 }
        Host.tap(languages.getChildAt(4))

        val main = Host.next(MainActivity::class.java)
        // Masking with both flags ignores any other flag, and the result must hold both, so the
        // main screen is started in a new task that replaces the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            main.intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertEquals("de", main.resources.configuration.locales[0].language)
        // The choice is kept by English name under "languageEnglishName", beside the locale
        // applied to the new screen.
        assertEquals("german", SpUtils.value("languageEnglishName", ""))
    }

    @Test
    fun loggingOutFromSettingsEndsTheSession() {
        val register = RegisterViewModel()
        register.userRegister("fay", "fay@example.com", "secret1")
        SpUtils.putValue("userInfo", Gson().toJson(server.await(register.userRegister).data))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val name = settings.findViewById<TextView>(R.id.setting_tv_username)
        // The name appears once the kept account has been read, so the logout starts from a
        // signed-in screen.
        Host.until { name.text == "fay" }

        Host.tap(settings.findViewById(R.id.setting_sign_out))
        // The logout asks first; Host.dialogWith finds the open dialog holding the yes button,
        // which is then tapped.
        Host.tap(Host.dialogWith(R.id.dialog_public_notices_tv_yes).findViewById(R.id.dialog_public_notices_tv_yes))
        Host.until { name.text == settings.getString(R.string.sing_in) }
        assertFalse(ALiPrice.inst.isLogin())
        // After logout a favourites request made straight through MainRepository gets code 1004
        // back instead of a success.
        assertEquals(1004, runBlocking { MainRepository().favorite(0, 8, "new") }!!.code)
    }
}
