/*
 * Covers the search-history screen: a link reaches it from the home search box, the clipboard, the
 * typed search box or a history row, and each lookup starts the product page with the item's id in
 * the "SearchBean" extra. open builds the screen and runs the main looper once, so work posted
 * during start-up is done before views are read. The history is read through SearchHistoryUtil,
 * and the last test shows which lookups add to it, depending on the isNeedAddToSearchHistoryList
 * preference.
 */
package com.peldator.aliprice.Pages.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Beans.SearchHistoryBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Pages.MainActivity;
import com.peldator.aliprice.Pages.Screens;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.SearchManagerView;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.SearchHistoryUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class SearchHistoryActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static final String EARBUDS = "https://www.aliexpress.com/item/1005004417360081.html";

    private static SearchHistoryActivity open(Intent intent) {
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
        // Runs only what is already due on the main looper, without moving its clock; delayed
        // work, such as the copied-link offer, still waits.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    private static RecyclerView list(SearchHistoryActivity history) {
        return history.findViewById(R.id.historyRecycleView);
    }

    private static String product(Intent detail) {
        // Fails unless the started screen is the product page; returns the sku_id decoded from its
        // extra.
        assertEquals("com.peldator.aliprice.Pages.Detail.ProductDetailActivity", detail.getComponent().getClassName());
        return new Gson().fromJson(detail.getStringExtra("SearchBean"), SearchItemBean.class).sku_id;
    }

    @Test
    public void aShopLinkLookedUpFromTheSearchBoxOpensItsProductAndIsKeptInTheHistory() {
        MainActivity main = Screens.home();
        View box = main.findViewById(R.id.et_app_bar_keyword);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5) on the home search box, both at the same time; the box
        // answers by starting the history screen.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent search = Screens.started(main);
        assertEquals(SearchHistoryActivity.class.getName(), search.getComponent().getClassName());

        // The link copied from the shop app shows above the history a moment after the screen opens.
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "Earbuds " + EARBUDS));
        // The clipboard is filled before the screen opens, so the screen finds the link when it
        // reads it.
        SearchHistoryActivity history = open(search);
        assertTrue(list(history).getAdapter().getItemCount() == 0);
        // A second of main-looper time brings the delayed offer in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(EARBUDS, ((TextView) history.findViewById(R.id.copyLinkUrl)).getText().toString());

        // The toolbar button starts the lookup; the product page it opens is the copied link's
        // item.
        history.findViewById(R.id.include_tool_bar_user).performClick();
        assertEquals("1005004417360081", product(Screens.started(history)));

        // Runs what the lookup posted, so the list shows its new row.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list(history);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView url = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemUrl);
        assertEquals(EARBUDS, url.getText().toString());
    }

    @Test
    public void aLinkInTheHistoryIsLookedUpAgainAndTheHistoryIsCleared() {
        // One saved entry with a title and a link, its other three fields empty.
        SearchHistoryUtil.saveOrUpdateHistory(new SearchHistoryBean("Earbuds", EARBUDS, "", "", ""));
        SearchHistoryActivity history = open(new Intent(RuntimeEnvironment.getApplication(), SearchHistoryActivity.class));
        RecyclerView rows = list(history);

        // A click on the first row looks its link up again.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1005004417360081", product(Screens.started(history)));
        // After the second lookup the entry holds the product's skuid and keeps its title.
        SearchHistoryBean again = SearchHistoryUtil.getHistoryListData().get(0);
        assertEquals("Earbuds", again.title);
        assertEquals("1005004417360081", again.skuid);

        // Clearing swaps the list for the empty view and empties the stored history.
        history.findViewById(R.id.clearButton).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        assertTrue(SearchHistoryUtil.getHistoryListData().isEmpty());
    }

    @Test
    public void aLinkTypedIntoTheSearchBoxIsLookedUp() {
        SearchHistoryActivity history = open(new Intent(RuntimeEnvironment.getApplication(), SearchHistoryActivity.class));
        ((EditText) history.findViewById(R.id.et_app_bar_keyword)).setText(EARBUDS);
        history.findViewById(R.id.include_tool_bar_user).performClick();
        assertEquals("1005004417360081", product(Screens.started(history)));
    }

    /** Rules of the list: a product reopened from a list row is not added; a link no shop answers for still is. */
    @Test
    public void onlyLookupsOfTypedOrCopiedLinksAreKeptEvenWithoutAProduct() {
        SearchHistoryActivity host = open(new Intent(RuntimeEnvironment.getApplication(), SearchHistoryActivity.class));
        String unknown = "https://www.aliexpress.com/item/42.html";
        SPUtils.put("isNeedAddToSearchHistoryList", true); // as the search screen sets it
        // The constructor alone starts the lookup; the test then waits on the history, not on a
        // screen.
        new SearchManagerView(host, unknown, "", "SearchHistoryActivity");
        Screens.until(() -> !SearchHistoryUtil.getHistoryListData().isEmpty());
        assertEquals(unknown, SearchHistoryUtil.getHistoryListData().get(0).url);
        // skuid stays "" because no product was found for this link, yet the entry is kept.
        assertEquals("", SearchHistoryUtil.getHistoryListData().get(0).skuid);

        SPUtils.put("isNeedAddToSearchHistoryList", false); // as the recently viewed and favourite rows set it
        // With the flag false, only the recently viewed list gains the product; waiting on that
        // list shows the lookup has ended, and the history still holds its one entry.
        new SearchManagerView(host, EARBUDS, "", "RecentlyFragment");
        Screens.until(() -> !RecentlyListUtil.getAllRecentlyData().isEmpty());
        assertEquals(1, SearchHistoryUtil.getHistoryListData().size());
    }
}
