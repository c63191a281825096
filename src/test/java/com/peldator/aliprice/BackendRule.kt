package com.peldator.aliprice

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import backend.Backend
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.peldator.aliprice.app.ALiPrice
import com.peldator.aliprice.dao.ProductGoodsRoomDatabase
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.SpUtils
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

/**
 * Starts the backend replacement on a free loopback port and points the app at it, with a fresh store, cookie jar and
 * recent-products database: the app's singletons outlive each test's Application under Robolectric, so they are given
 * this test's one.
 */
class BackendRule : ExternalResource() {
    lateinit var backend: Backend

    override fun before() {
        backend = Backend.start(0, Files.createTempDirectory("backend"))
        System.setProperty("aliprice.server", backend.url())
        SpUtils.clearSp()
        ALiPrice.inst.getSharedPreferences("AliPrice", Context.MODE_PRIVATE).edit().clear().commit()
        ApiClient.cookieJars = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(ALiPrice.inst))
        ApiClient.cookieJars.clear()
        closeRecentProducts()
    }

    override fun after() {
        System.clearProperty("aliprice.server")
        backend.stop()
        // The default EventBus outlives the test's Application too: its screens' subscriptions and its main-thread
        // poster, whose message the test's looper may drop, would reach into the next test. The next one gets a
        // new bus, as a new process would.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        closeRecentProducts()
    }

    /** The recent-products database opens again in the next test's Application, empty. */
    private fun closeRecentProducts() {
        val instance = ProductGoodsRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as ProductGoodsRoomDatabase?)?.close()
        instance.set(null, null)
    }

    /** Runs the main looper until the view model has set the value (the request runs on another thread). */
    fun <T> await(liveData: LiveData<T>): T {
        val end = System.currentTimeMillis() + 10_000
        while (liveData.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return liveData.value ?: throw AssertionError("no value within 10 s")
    }
}
