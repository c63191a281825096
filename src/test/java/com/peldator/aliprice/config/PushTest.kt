/*
 * Delivers pushes to AliFireBaseMessagingService as an intent with string extras and follows the
 * notification it posts to the activity that notification opens. Type 0 opens the product page and
 * type 1 the web page at href. Type 2 opens the identification screen, which starts a VIEW of the
 * home uri. Type 3 opens login after the stored user is dropped, and type 4 opens the main screen.
 * An unknown or missing type still posts a notification, but one with no content intent. opens
 * checks the target class before building the activity, so a wrong target fails on the class name.
 */
package com.peldator.aliprice.config

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host
import com.peldator.aliprice.app.ALiPrice
import com.peldator.aliprice.ui.IdentificationIntentActivity
import com.peldator.aliprice.ui.WebViewActivity
import com.peldator.aliprice.ui.goods.InsideJumpProductDetailsActivity
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.ui.setting.LoginActivity
import com.peldator.aliprice.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private val earbuds = "https://www.aliexpress.com/item/1005004417360081.html"

    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The host delivers a push as the system does; the user taps its notification: the intent that opens. */
    private fun tapPush(vararg data: Pair<String, String>): Intent? {
        // Clears earlier notifications so that single() below finds only the one this push posts.
        notifications.cancelAll()
        val push = Intent(app, AliFireBaseMessagingService::class.java)
        data.forEach { push.putExtra(it.first, it.second) }
        // Creates the service and starts it with the push intent, with flags 0 and start id 1.
        Robolectric.buildService(AliFireBaseMessagingService::class.java, push).create().startCommand(0, 1)
        // single throws if the service posts no notification or more than one; a notification
        // without a content intent gives null.
        return shadowOf(notifications).allNotifications.single().contentIntent?.let { shadowOf(it).savedIntent }
    }

    private fun <T : android.app.Activity> opens(type: Class<T>, intent: Intent?): T {
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun aPushOfEachTypeOpensItsTarget() {
        val page = opens(InsideJumpProductDetailsActivity::class.java, tapPush("title" to "Price drop", "content" to "Earbuds", "type" to "0", "href" to earbuds))
        // Repeats the check until the product page shows the title the backend returns.
        Host.until { Host.shows(page, "TWS Wireless Bluetooth 5.3 Earbuds") }

        val web = opens(WebViewActivity::class.java, tapPush("title" to "News", "content" to "Read", "type" to "1", "href" to "https://index.price-tracker.example/page.php?page=about_app"))
        assertEquals("https://index.price-tracker.example/page.php?page=about_app", web.intent.getStringExtra("url"))

        opens(IdentificationIntentActivity::class.java, tapPush("title" to "Deals", "content" to "Shop", "type" to "2", "adid" to "18"))
        // The identification screen starts this VIEW intent itself, so it is read from the
        // activities the app started.
        val shop = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertEquals(Uri.parse("aliexpress://home"), shop.data)

        // A stored user makes the app signed in beforehand, so the check after the type 3 push
        // shows that the push signed the user out.
        SpUtils.putValue("userInfo", "{\"username\":\"eve\"}")
        opens(LoginActivity::class.java, tapPush("title" to "Signed out", "content" to "Sign in again", "type" to "3"))
        assertFalse(ALiPrice.inst.isLogin())

        opens(MainActivity::class.java, tapPush("title" to "Hello", "content" to "Open", "type" to "4"))
    }

    @Test
    fun aPushOfAnUnknownOrMissingTypeShowsANotificationThatOpensNothing() {
        assertNull(tapPush("title" to "New", "content" to "Something", "type" to "7"))
        assertNull(tapPush("title" to "New", "content" to "Something"))
    }
}
