/*
 * Starts the app through the launcher intent and follows WelcomeActivity to the guide or the main
 * screen. Which one depends on the launch flag and the stored time of the last start. laterStart
 * marks the app as already started and moves spLaunchTime back by the given span. sinceLastStart
 * reads how long ago that stored time is. splashWait measures SystemClock uptime, which under
 * Robolectric advances only as the main looper's clock runs, so it gives the splash's scheduled
 * wait and not wall time.
 */
package com.peldator.aliprice.ui

import android.os.SystemClock
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host
import com.peldator.aliprice.R
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val server = BackendRule()

    private val hour = 60 * 60 * 1000L

    /** The host starts the app as the launcher does. */
    private fun launch(): ActivityController<WelcomeActivity> {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher entry has to be WelcomeActivity for the tests below to start
        // where a real launch would.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WelcomeActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup()
    }

    private fun laterStart(sinceLast: Long) {
        SpUtils.putValue("launch", false)
        SpUtils.putValue("spLaunchTime", System.currentTimeMillis() - sinceLast)
    }

    private fun sinceLastStart() = System.currentTimeMillis() - SpUtils.value("spLaunchTime", 0L) as Long

    /** How long the main looper's clock ran until the splash opened the main screen. */
    private fun splashWait(): Long {
        val start = SystemClock.uptimeMillis()
        Host.next(MainActivity::class.java)
        return SystemClock.uptimeMillis() - start
    }

    @Test
    fun aFirstStartShowsTheSplashThenTheGuideThenTheMainScreen() {
        launch()
        val guide = Host.next(GuideActivity::class.java)
        // The guide's button is tapped only after the pager is moved to page index 3.
        guide.findViewById<ViewPager>(R.id.guide_viewpager).currentItem = 3
        Host.tap(guide.findViewById(R.id.guide_btn_now))
        val main = Host.next(MainActivity::class.java)
        assertTrue(main.findViewById<View>(R.id.main_bottom_navigation).isShown)
    }

    @Test
    fun aLaterStartGoesStraightToTheMainScreen() {
        laterStart(hour)
        launch()
        // A last start one hour ago opens the main screen in under 3000 ms.
        assertTrue(splashWait() < 3000)
    }

    @Test
    fun theSplashWaitsThreeSecondsWhenTheLastStartIsADayAgo() {
        laterStart(24 * hour)
        launch()
        // A last start a day ago makes the splash wait at least 3000 ms and resets the stored
        // start time to now.
        assertTrue(splashWait() >= 3000)
        assertTrue(sinceLastStart() < hour)
    }

    @Test
    fun aSplashLeftDuringItsWaitOpensNothing() {
        laterStart(24 * hour)
        val splash = launch()
        // A fresh stored start time shows the splash has reached its wait before it is torn down.
        Host.until { sinceLastStart() < hour }
        splash.pause().stop().destroy()
        // Runs 5 seconds of looper time, past the 3-second wait; no started activity means the
        // pending jump was dropped with the destroyed splash.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
