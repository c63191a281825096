/*
 * Tests the currency picker, its search and its letter side bar, and the support form, against
 * BackendRule. find walks the view tree depth-first and returns the first TextView whose text
 * equals the given string, or null. It only sees views that exist, so currency() opens
 * CurrencyActivity and waits until rows for both EUR and AED are present before a test uses the
 * list.
 */
package com.peldator.aliprice.ui.setting

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host.tap
import com.peldator.aliprice.Host.until
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.SortCurrencyBean
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.view.SideBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @get:Rule
    val server = BackendRule()

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        // The first match found in a child's subtree ends the search, so an earlier sibling's text
        // wins over a later one.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun currency(): Activity {
        val activity = Robolectric.buildActivity(CurrencyActivity::class.java).setup().get()
        until { find(activity.window.decorView, "EUR") != null && find(activity.window.decorView, "AED") != null }
        return activity
    }

    @Test
    fun pickACurrencyAndItIsStored() {
        val activity = currency()
        // Picking a row finishes the screen right away, so the lines below can check without
        // waiting.
        tap(find(activity.window.decorView, "EUR")!!)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("EUR", SpUtils.value("currency_name", ""))
        assertEquals("€", SpUtils.value("currency_symbol", ""))
        // Three values are kept: the code, its symbol, and a flag saying the currency was changed.
        assertEquals(true, SpUtils.value("is_change_currency", false))
    }

    @Test
    fun theSearchListsTheCurrenciesWhoseCodeHoldsTheTypedLetters() {
        val activity = currency()
        // Lowercase "n" finds codes with an uppercase N, such as "CNY" and "PLN", so the match
        // ignores case.
        activity.findViewById<EditText>(R.id.currency_et_search).setText("n")
        val list = activity.findViewById<ListView>(R.id.currency_search_list_view)
        until { list.visibility == View.VISIBLE }

        val found = (0 until list.adapter.count).map { (list.adapter.getItem(it) as SortCurrencyBean).currency }
        // Sorting first makes the check ignore the order in which the search list shows its
        // matches.
        assertEquals(listOf("CNY", "INR", "MXN", "NOK", "NPR", "NZD", "PLN", "VND"), found.sorted())
    }

    @Test
    fun touchingALetterOfTheSideBarScrollsToItsFirstCurrency() {
        val activity = currency()
        // The first character of every "currency" value in the asset, deduplicated and sorted, is
        // taken as the column of letters the side bar shows.
        val letters = Regex("\"currency\": \"(.)").findAll(File("src/main/assets/currency.json").readText())
            .map { it.groupValues[1] }.toSortedSet().toList()
        val bar = activity.findViewById<SideBarView>(R.id.currency_side_bar_view)
        // Each letter gets at most 18 dp, less when the bar is too short for all of them; for
        // example, density 1, 26 letters and a 390 px bar give min(18, 15) = 15 px.
        val slot = minOf(18 * bar.resources.displayMetrics.density, bar.height.toFloat() / letters.size)
        val index = letters.indexOf("L")
        // The letters are taken as centred in the bar. With a 500 px bar, 20 letters and 18 px
        // slots, the top gap is (500 − 360) / 2 = 70, so "L" at index 9 is touched at 70 + 18 ×
        // 9.5 = 241.
        val y = (bar.height - slot * letters.size) / 2 + slot * (index + 0.5f)
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, y, 0))

        val rv = activity.findViewById<RecyclerView>(R.id.currency_rv_list)
        // A first child whose header reads "L" shows the list was scrolled to the start of that
        // section.
        until { rv.getChildAt(0)?.findViewById<TextView>(R.id.item_currency_tv_title)?.text == "L" }
        val top = (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // The first visible item must be "LKR", the first currency under "L".
        assertEquals("LKR", rv.findViewHolderForAdapterPosition(top)!!.itemView.findViewById<TextView>(R.id.item_currency_tv_name).text)
    }

    @Test
    fun sendASupportMessageOnlyWithAValidEmail() {
        val support = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val submit = support.findViewById<TextView>(R.id.support_tv_submit)
        support.findViewById<EditText>(R.id.support_et_message).setText("The price of my watch is not updated")
        support.findViewById<EditText>(R.id.support_et_email).setText("hal@example")
        // "hal@example" has no dot after the @, so submit stays off until the full address is
        // typed.
        assertFalse(submit.isEnabled)
        support.findViewById<EditText>(R.id.support_et_email).setText("hal@example.com")
        tap(submit)

        until { support.findViewById<View>(R.id.support_ll_succeed).visibility == View.VISIBLE }
        // The backend's state.json sits beside its outbox and must hold both the message and the
        // sender's address.
        val stored = server.backend.outbox().resolveSibling("state.json").toFile().readText()
        assertTrue(stored.contains("The price of my watch is not updated") && stored.contains("hal@example.com"))
    }
}
