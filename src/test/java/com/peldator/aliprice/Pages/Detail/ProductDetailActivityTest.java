/*
 * Drives the product page against the backend run by BackendRule: each test opens
 * ProductDetailActivity with the product a shop link names, runs the main looper until the answers
 * show, and checks the chart, favourites, same items, reviews and analysis views. Opening goes
 * through searchBean, which passes the link as keyword to Host.post on Item/search and puts the
 * found data, as JSON, into the "SearchBean" extra. Every controller set up through started is
 * kept in the static opened list. closeAll, run after each test, tears each of them down and
 * empties the list.
 */
package com.peldator.aliprice.Pages.Detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Events.SameRightSortEvent;
import com.peldator.aliprice.Pages.Host;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.SearchManagerView;
import com.peldator.aliprice.Tools.SearchManagerViewTest;
import com.peldator.aliprice.Tools.ViewPagerLineChart;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.ImagePreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    /**
     * Its item id, 1005004417360081, is the sku_id checked in the tracking and favourite tests.
     */
    static final String EARBUDS = "https://www.aliexpress.com/item/1005004417360081.html";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Controllers set up through started, in order; closeAll walks it and then clears it, so each
     * screen is torn down once.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Runs after every test, so the screens of one test are gone before the next builds its
        // own.
        closeAll();
    }

    /** Closes the screens, as the host would: their pages leave the event bus. */
    public static void closeAll() {
        for (ActivityController<?> screen : opened) {
            // Follows the lifecycle order, pause then stop then destroy; each call returns the
            // same controller.
            screen.pause().stop().destroy();
        }
        // Clearing keeps a later call from destroying the same controllers a second time.
        opened.clear();
    }

    /** The product a shop link names, as the link lookup hands it to the screens. */
    static String searchBean(String link) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", link);
        // The answer is parsed as a BaseBean wrapping a SearchItemBean; only its data part is
        // passed on, turned back into JSON.
        BaseBean<SearchItemBean> found = new Gson().fromJson(Host.post("Item/search", params),
                new TypeToken<BaseBean<SearchItemBean>>() {}.getType());
        return new Gson().toJson(found.data);
    }

    /** The product page, started as the Java version's screens start it. */
    static ProductDetailActivity open(String link) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        // The page reads its product from this extra as a JSON string; OutShareActivityTest and
        // the history tests read the same key back.
        intent.putExtra("SearchBean", searchBean(link));
        return started(Robolectric.buildActivity(ProductDetailActivity.class, intent)).get();
    }

    /**
     * Records the controller in opened before setup runs, so closeAll reaches it even when setup
     * throws; returns the same controller, and callers take the activity with get.
     */
    public static <T extends android.app.Activity> ActivityController<T> started(ActivityController<T> screen) {
        opened.add(screen);
        return screen.setup();
    }

    /** Runs the main looper until the screen shows what the answer brought (answers come on OkHttp's thread). */
    public static void await(BooleanSupplier shown) throws InterruptedException {
        // A wall-clock limit: the looper's own clock moves only through idleFor, so real time is
        // what bounds the wait.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the paused main looper 10 ms and runs what is due before the check,
            // so even a condition already true costs one idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (shown.getAsBoolean()) {
                return;
            }
            // The pause gives OkHttp's thread time to post its answer to the main looper between
            // rounds.
            Thread.sleep(10);
        }
        throw new AssertionError("not shown within 10 s");
    }

    public static String text(android.app.Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is no TextView, and
        // NullPointerException if the root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of a list, bound as the list binds them: each row's text of the given view. */
    public static List<String> rows(RecyclerView list, int textId) {
        // An unchecked cast, so any list's adapter can be driven through the plain ViewHolder
        // type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder, created and bound apart from the list, so rows not
            // laid out on screen are read too and the list's own views stay as they are.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(text(holder.itemView, textId));
        }
        return texts;
    }

    /**
     * Same binding as rows, for one position; the returned view is not attached to the list, and
     * the tests click it as they would the row on screen.
     */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static int entries(ViewPagerLineChart chart) {
        // Zero until the chart has data; after that, the entry count of its first data set, the
        // one the tests read.
        return chart.getData() == null ? 0 : chart.getData().getDataSets().get(0).getEntries().size();
    }

    @Test
    public void theProductShowsItsPriceChartForThreeAndSixMonthsWithItsLowestPrice() throws Exception {
        ProductDetailActivity page = open(EARBUDS);
        ViewPagerLineChart chart = page.findViewById(R.id.product_details_fragment_price_chart);
        // The first data comes from the backend answer, so counts are read only after it arrives.
        await(() -> entries(chart) > 0);

        // Three months: the price 90 days ago, the changes since, and today.
        assertEquals(6, entries(chart));
        assertEquals("US $18.99", text(page, R.id.minValue));
        assertEquals("US $24.50", text(page, R.id.maxValue));
        assertEquals("US $18.99", text(page, R.id.pcValue));

        // The half-year range refills the chart from a new answer, so the test waits for the new
        // count of 9 rather than reading at once.
        page.findViewById(R.id.product_details_fragment_price_rb_half_a_year).performClick();
        await(() -> entries(chart) == 9);
        assertEquals("US $18.99", text(page, R.id.minValue));
        // The maximum rises from 24.50 to 24.99 over six months while the minimum stays 18.99, so
        // the longer range takes in a higher price.
        assertEquals("US $24.99", text(page, R.id.maxValue));
    }

    @Test
    public void theChartPlotsEachDayAtItsPlaceInTheHistoryAndATapShowsThatDay() throws Exception {
        ProductDetailActivity page = open(EARBUDS);
        ViewPagerLineChart chart = page.findViewById(R.id.product_details_fragment_price_chart);
        await(() -> entries(chart) > 0);
        // Asks the tracking endpoint directly, with the product's sku_id, adid 18 and 90 days (the
        // three-month range), to compare its days with the chart's points.
        HashMap<String, Object> params = new HashMap<>();
        params.put("sku_id", "1005004417360081");
        params.put("adid", "18");
        params.put("day", "90");
        JsonArray days = JsonParser.parseString(Host.post("Item/priceTracking", params)).getAsJsonObject().getAsJsonArray("data");

        List<Entry> points = chart.getData().getDataSets().get(0).getEntries();
        assertEquals(days.size(), points.size());
        for (int i = 0; i < days.size(); i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            // x is the day's index, not its date, so points are evenly spaced whatever the gaps
            // between dates.
            assertEquals(i, points.get(i).getX(), 0);
            assertEquals(day.get("m_local_price").getAsFloat(), points.get(i).getY(), 0.001);
            // The x axis formatter maps each index back to that day's time string.
            assertEquals(day.get("time").getAsString(), chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis()));
        }
        // The newest day shows first; a tap at the chart's left edge picks the oldest.
        assertEquals(days.get(days.size() - 1).getAsJsonObject().get("time").getAsString(), text(page, R.id.chartSelectTime));
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // ACTION_DOWN at x 0 and half the chart's height, that is, at its left edge.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, chart.getHeight() / 2f, 0));
        assertEquals(days.get(0).getAsJsonObject().get("time").getAsString(), text(page, R.id.chartSelectTime));
        // The oldest day's price, 24.50, is the three-month maximum asserted in the first test.
        assertEquals("US $24.50", text(page, R.id.pcValue));
    }

    @Test
    public void aTapOnTheChartWhileTheOtherRangeCannotLoadKeepsTheDayShown() throws Exception {
        ProductDetailActivity page = open(EARBUDS);
        ViewPagerLineChart chart = page.findViewById(R.id.product_details_fragment_price_chart);
        await(() -> entries(chart) > 0);
        // The day shown before the range changes, compared after the tap.
        String shown = text(page, R.id.chartSelectTime);
        // With the backend stopped before the half-year range is chosen, that range's request
        // cannot be answered while the tap is made.
        backend.backend.stop();
        page.findViewById(R.id.product_details_fragment_price_rb_half_a_year).performClick();
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, chart.getHeight() / 2f, 0));
        assertEquals(shown, text(page, R.id.chartSelectTime));
    }

    @Test
    public void buyOnAShopOtherThanAliExpressOpensTheProductPage() throws Exception {
        // A link on a site other than AliExpress; Buy must hand it back unchanged in an
        // ACTION_VIEW intent.
        String link = "https://shopee.sg/product/301245678/7812345601";
        ProductDetailActivity page = open(link);
        page.findViewById(R.id.bottom_buy_button).performClick();
        Intent shop = Host.next(page);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(link, shop.getDataString());
    }

    @Test
    public void aPriceReminderAddsTheProductToTheFavouritesAndTheHeartRemovesIt() throws Exception {
        // The page opens after the account call, with the heart still grey (color_999), as the
        // next line asserts.
        Host.account("ann", "ann@mail.example", "secret1");
        ProductDetailActivity page = open(EARBUDS);
        TextView heart = page.findViewById(R.id.bottom_favorite_button_title);
        assertEquals(page.getColor(R.color.color_999), heart.getCurrentTextColor());

        // The reminder form: a six-month term, with an alert below 17.5 or above 25.
        page.findViewById(R.id.remingButtonView).performClick();
        page.findViewById(R.id.month_6).performClick();
        ((EditText) page.findViewById(R.id.et_whenPrice)).setText("17.5");
        ((EditText) page.findViewById(R.id.et_orPrice)).setText("25");
        page.findViewById(R.id.remindSubmitButton).performClick();
        // Waits for the heart to turn color_orange instead of waiting on the request itself.
        await(() -> heart.getCurrentTextColor() == page.getColor(R.color.color_orange));

        JsonArray favourites = favourites();
        assertEquals(1, favourites.size());
        JsonObject favourite = favourites.get(0).getAsJsonObject();
        assertEquals("1005004417360081", favourite.get("sku_id").getAsString());
        // drop_price 17.5 and rise_price 25 come from the two fields; last_time 6 comes from the
        // month_6 choice.
        assertEquals(17.5, favourite.get("drop_price").getAsDouble(), 0.001);
        assertEquals(25, favourite.get("rise_price").getAsDouble(), 0.001);
        assertEquals(6, favourite.get("last_time").getAsInt());
        // The tracker text shows the drop threshold in the form "< US $ 17.5".
        await(() -> text(page, R.id.priceTrackerContentTextView).contains("< US $ 17.5"));

        // The favourite button first asks, with the delete tip as text; only yesButton goes on to
        // remove.
        page.findViewById(R.id.bottom_favorite_button).performClick();
        assertEquals(page.getString(R.string.favorite_delete_tips), text(page, R.id.deleteContentText));
        page.findViewById(R.id.yesButton).performClick();
        await(() -> heart.getCurrentTextColor() == page.getColor(R.color.color_999));
        // With the heart grey again, the favourite list read from the backend is empty.
        assertEquals(0, favourites().size());
    }

    static JsonArray favourites() throws Exception {
        // Posted with no parameters; the favourites are under data.items.
        JsonObject list = JsonParser.parseString(Host.post("Favorite/getList", new HashMap<>())).getAsJsonObject();
        return list.getAsJsonObject("data").getAsJsonArray("items");
    }

    @Test
    public void sameItemsAreGroupedBySiteAndFollowTheSortAndTheSitesChosen() throws Exception {
        // The same shopee link as the Buy test.
        ProductDetailActivity page = open("https://shopee.sg/product/301245678/7812345601");
        RecyclerView sites = page.findViewById(R.id.sameHeaderRecycleView);
        RecyclerView items = page.findViewById(R.id.sameContentListRecycleView);
        await(() -> sites.getAdapter().getItemCount() > 0);
        // No other item on this product's own site: the sites that have some are offered.
        assertEquals(List.of("AliExpress(2)", "Lazada(1)", "Amazon(1)"), rows(sites, R.id.sameHeaderItemTextView));
        // With no site chosen yet, the item list shows its empty view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyView).getVisibility());

        // A click on the first header, AliExpress(2), brings its two items, 18.99 before 28.99.
        row(sites, 0).performClick();
        await(() -> items.getAdapter().getItemCount() == 2);
        assertEquals(List.of("US $ 18.99", "US $ 28.99"), rows(items, R.id.itemPriceTextView));

        // The filter drawer's choice: price high to low, on AliExpress and Lazada only.
        EventBus.getDefault().post(new SameRightSortEvent("18,24", 2));
        // Both lists change: the headers drop to the two chosen sites, and the AliExpress items
        // now run 28.99 then 18.99.
        await(() -> sites.getAdapter().getItemCount() == 2 && items.getAdapter().getItemCount() == 2);
        assertEquals(List.of("AliExpress(2)", "Lazada(1)"), rows(sites, R.id.sameHeaderItemTextView));
        assertEquals(List.of("US $ 28.99", "US $ 18.99"), rows(items, R.id.itemPriceTextView));
    }

    @Test
    public void aCopiedLinkThatIsNoProductIsAnsweredWithAMessageOnThePage() throws Exception {
        ProductDetailActivity page = open(EARBUDS);
        // Looked up as the copied-link offer's Yes button looks it up; the answer comes on OkHttp's thread.
        String link = "https://www.aliexpress.com/item/42.html";
        // webViewOf gives the WebView of a SearchManagerView built on the page for the link with
        // item id 42.
        WebView web = SearchManagerViewTest.webViewOf(new SearchManagerView(page, link, "", "ProductDetailActivity"));
        // onPageFinished is called by hand, in place of the page load finishing.
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        // The expected message is the record_moment string, read back as the page's toast.
        await(() -> page.getString(R.string.record_moment).equals(Host.toast(page)));
    }

    @Test
    public void theAnalysisTabShowsTheShopAnalysisPage() throws Exception {
        ProductDetailActivity page = open(EARBUDS);
        WebView web = page.findViewById(R.id.analysisWebView);
        // Waits for the first loaded URL, since it comes only after the backend answers.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL is built on the backend's own address, with shop_id 910001, the product's sku_id
        // and currency USD.
        assertEquals(backend.backend.url() + "/index.price-tracker.example/shop/analysis.html?shop_id=910001&sku_id=1005004417360081&currency=USD",
                shadowOf(web).getLastLoadedUrl());
        // While this tab shows, the empty view stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void reviewsPageOnAndUserPhotosOpenInThePreview() throws Exception {
        ProductDetailActivity page = open(EARBUDS);
        ListView itao = page.findViewById(R.id.itaoListView);
        RecyclerView photos = page.findViewById(R.id.fragment_review_recycler_view);
        // Two iTao reviews and three user photos; the tab titles show these counts.
        await(() -> itao.getAdapter().getCount() == 2 && photos.getAdapter().getItemCount() == 3);
        // The tab strip's first child holds one title view for each tab, in order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals("iTao(2)", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("User photos(3)", ((TextView) tabs.getChildAt(1)).getText().toString());

        // The next page is asked and answered; it holds no more reviews, so nothing is shown twice.
        SmartRefreshLayout itaoPages = (SmartRefreshLayout) itao.getParent();
        // The second page holds nothing new, so the count stays at 2 after LoadFinish.
        itaoPages.autoLoadMore();
        await(() -> itaoPages.getState() == RefreshState.LoadFinish);
        assertEquals(2, itao.getAdapter().getCount());
        // Offline, the failed next page ends the loading too.
        backend.backend.stop();
        // Waits for the layout to settle back to None before the offline load is asked.
        await(() -> itaoPages.getState() == RefreshState.None);
        itaoPages.autoLoadMore();
        await(() -> itaoPages.getState() == RefreshState.LoadFinish);

        // The second photo, index 1; the preview must open at that index with all three pictures.
        row(photos, 1).performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, ImagePreview.getInstance().getIndex());
        assertEquals(3, ImagePreview.getInstance().getImageInfoList().size());
    }
}
