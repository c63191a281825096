/*
 * Tests the picture search screen against the stub backend. Each test copies a picture from the
 * stub server's data into a temporary file and starts ImageSearchActivity with that file's path,
 * or with only a URL. It then clicks the site tabs, the category drawer and the 1688 lite sort and
 * price bar, and compares the result titles that `rows` reads from one of two lists. The 1688 lite
 * results use a list of their own, and the other sites share one. After each test, `closeAll`
 * runs; `await`, `rows` and `started` come from ProductDetailActivityTest.
 */
package com.peldator.aliprice.Pages.ImageSearch;

import static com.peldator.aliprice.Pages.Detail.ProductDetailActivityTest.await;
import static com.peldator.aliprice.Pages.Detail.ProductDetailActivityTest.rows;
import static com.peldator.aliprice.Pages.Detail.ProductDetailActivityTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Pages.Detail.ProductDetailActivityTest;
import com.peldator.aliprice.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchActivityTest {
    /**
     * The picture file used by most tests; the two titles are what the shared list and the 1688
     * lite list should show for it before any filter.
     */
    private static final String SHOES = "1005005555666777.png";
    private static final String SHOES_ALIEXPRESS = "Men Running Shoes Breathable Mesh Lightweight Sneakers";
    private static final String SHOES_1688 = "Running Shoes Men Mesh Breathable Wholesale";

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void closeScreens() {
        ProductDetailActivityTest.closeAll();
    }

    /** The search for a picture of the gallery, started as the product page's camera button starts it. */
    private static ImageSearchActivity open(String picture) throws IOException {
        // `createTempFile` already makes an empty file, so the copy below needs
        // `REPLACE_EXISTING`, or it would throw because the target exists.
        File photo = File.createTempFile("photo", ".png");
        Files.copy(Paths.get("stubs/server/data/pictures", picture), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSearchActivity.class);
        intent.putExtra("searchImagePath", photo.getPath());
        intent.putExtra("searchImageUrl", "");
        // The intent is handed to `started` around the controller, and `get()` returns the live
        // screen that the tests click on.
        return started(Robolectric.buildActivity(ImageSearchActivity.class, intent)).get();
    }

    /**
     * Reads titles from the list that AliExpress, Shopee, eBay and Taobao lite results share.
     */
    private static List<String> found(ImageSearchActivity page) {
        return rows(page.findViewById(R.id.search_image_recycler_view), R.id.itemTitleTextView);
    }

    /**
     * 1688 lite results go to a separate list, so its titles must be read from this one.
     */
    private static List<String> found1688(ImageSearchActivity page) {
        return rows(page.findViewById(R.id.search_image_recycler_view_1688lite), R.id.itemTitleTextView);
    }

    /** A tap on the row of a drawer list that shows the given text. */
    private static void tap(ListView list, String row) {
        // Each row is built anew with `getView(i, null, list)` rather than taken from the screen,
        // so the click reaches whatever listener the adapter sets on the row; only the first row
        // with that text is tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (((TextView) view.findViewById(R.id.item_same_drawer_left_tv_text)).getText().toString().equals(row)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /**
     * A row counts as checked when its check icon is visible; a missing row fails the test rather
     * than returning false.
     */
    private static boolean checked(ListView list, String row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (((TextView) view.findViewById(R.id.item_same_drawer_left_tv_text)).getText().toString().equals(row)) {
                return view.findViewById(R.id.item_same_drawer_left_iv_check).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError("no row " + row);
    }

    @Test
    public void aPictureIsSearchedOnEachOfTheFiveSitesAndThenOnItsNextPage() throws Exception {
        ImageSearchActivity page = open(SHOES);
        await(() -> found(page).equals(List.of(SHOES_ALIEXPRESS)));

        // Besides its results, the Shopee tab also shows its own category list, which is checked
        // right after the click.
        page.findViewById(R.id.tv_shopee).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.categoryForShopeeRecyclerView).getVisibility());
        await(() -> found(page).equals(List.of("Men Sport Running Shoes Mesh")));
        page.findViewById(R.id.tv_ebay).performClick();
        await(() -> found(page).equals(List.of("Mens Running Shoes Lightweight Breathable Sneakers")));
        // Switching to 1688 lite moves the results into the other list and shows its header, so
        // both are asserted.
        page.findViewById(R.id.tv_1688Lite).performClick();
        await(() -> found1688(page).equals(List.of(SHOES_1688)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lite_1688_header).getVisibility());
        page.findViewById(R.id.tv_taobaoLite).performClick();
        await(() -> found(page).equals(List.of("Children Building Blocks Educational Bricks 1000")));

        // The next page goes on from the first (the catalogue has no more here): nothing repeats, the list stays.
        SmartRefreshLayout more = page.findViewById(R.id.search_image_smart_refresh);
        // One-element array, because the listener below cannot assign a plain local variable.
        boolean[] loaded = {false};
        more.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {
                loaded[0] = true;
            }
        });
        // The footer's finish callback sets the flag once the load has ended, whatever its result,
        // and only then are the views checked.
        more.autoLoadMore();
        await(() -> loaded[0]);
        assertEquals(View.GONE, page.findViewById(R.id.noDataEmptyView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_image_recycler_view).getVisibility());
        assertEquals(List.of("Children Building Blocks Educational Bricks 1000"), found(page));
    }

    @Test
    public void aPictureThatCannotBeDownloadedEndsInTheEmptyView() throws Exception {
        // Only a URL the stub cannot serve is given and no file path, so the search has no picture
        // and the screen must end on the empty view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSearchActivity.class);
        intent.putExtra("searchImageUrl", "https://img.shop.example/missing.png");
        ImageSearchActivity page = started(Robolectric.buildActivity(ImageSearchActivity.class, intent)).get();
        await(() -> page.findViewById(R.id.noDataEmptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theCategorySalesAndPriceFiltersNarrowTheSearch() throws Exception {
        ImageSearchActivity page = open(SHOES);
        await(() -> found(page).equals(List.of(SHOES_ALIEXPRESS)));
        // The toolbar's right image opens the drawer whose category list and OK button are used
        // next.
        page.findViewById(R.id.include_tool_bar_image_iv_right).performClick();
        tap(page.findViewById(R.id.draw_search_by_image_list_view_categroy), "Watches");
        page.findViewById(R.id.draw_search_by_image_btn_left_ok).performClick();
        await(() -> found(page).equals(List.of("Men Quartz Watch Stainless Steel Waterproof Chronograph")));

        page.findViewById(R.id.tv_1688Lite).performClick();
        await(() -> found1688(page).equals(List.of(SHOES_1688)));
        // Sales, high to low, then Go: right after Go the list is empty, and the same single title
        // comes back once the answer arrives.
        page.findViewById(R.id.lite_1688_Sale).performClick();
        page.findViewById(R.id.highToLowView).performClick();
        page.findViewById(R.id.goButton).performClick();
        assertEquals(List.of(), found1688(page));
        await(() -> found1688(page).equals(List.of(SHOES_1688)));

        // A price range from 1 to 5 leaves out the 8.90 pair; one from 5 to 10 brings it back.
        page.findViewById(R.id.lite_1688_Price).performClick();
        ((EditText) page.findViewById(R.id.lowPrice_et)).setText("1");
        ((EditText) page.findViewById(R.id.highPrice_et)).setText("5");
        page.findViewById(R.id.goButton).performClick();
        // With nothing in the 1-to-5 range, the empty view shows and the 1688 list stays empty.
        await(() -> page.findViewById(R.id.noDataEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), found1688(page));
        page.findViewById(R.id.lite_1688_Price).performClick();
        ((EditText) page.findViewById(R.id.lowPrice_et)).setText("5");
        ((EditText) page.findViewById(R.id.highPrice_et)).setText("10");
        page.findViewById(R.id.goButton).performClick();
        await(() -> found1688(page).equals(List.of(SHOES_1688)));
    }

    @Test
    public void theCategoryDrawerMarksTheCategorySearchedWhichTheShopSitesShareAnd1688KeepsItsOwn() throws Exception {
        ImageSearchActivity page = open(SHOES);
        await(() -> found(page).equals(List.of(SHOES_ALIEXPRESS)));
        page.findViewById(R.id.include_tool_bar_image_iv_right).performClick();
        ListView categories = page.findViewById(R.id.draw_search_by_image_list_view_categroy);
        // When the drawer opens, the picture's own category, Shoes, is marked, and Watches is not
        // until it is tapped.
        assertEquals(true, checked(categories, "Shoes"));
        assertEquals(false, checked(categories, "Watches"));
        tap(categories, "Watches");
        page.findViewById(R.id.draw_search_by_image_btn_left_ok).performClick();
        // After choosing Watches, the shared list holds a single title that is not the shoe one.
        await(() -> found(page).size() == 1 && !found(page).contains(SHOES_ALIEXPRESS));

        // eBay is searched in the category chosen (it has no watches); 1688 lite in the picture's own.
        page.findViewById(R.id.tv_ebay).performClick();
        // eBay keeps the category chosen in the drawer and has nothing in it, so its search ends
        // on the empty view.
        await(() -> page.findViewById(R.id.noDataEmptyView).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_1688Lite).performClick();
        await(() -> found1688(page).equals(List.of(SHOES_1688)));
    }
}
