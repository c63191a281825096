/*
 * Checks the home screen's favourites for a signed-in user with the whole catalogue saved: tab
 * titles carry counts, the Latest list loads in pages, a row can be deleted, and a price alert
 * puts a dot on the bottom tab until the drop list is refreshed. Two prices are changed on the
 * backend first, so tabs 1 and 2 each hold one product. Each list is found in its pager page's
 * view, and every check waits with Screens.until, since answers come off the main thread.
 */
package com.peldator.aliprice.Pages.Home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Pages.MainActivity;
import com.peldator.aliprice.Pages.Screens;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    private View list(FragmentPagerItemAdapter pages, int page, int id) {
        return pages.getPage(page).getView().findViewById(id);
    }

    private static int rows(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    @Test
    public void theSignedInUsersFavouritesListByPagesWithTheirDropsAndRisesAndCanBeDeleted() throws Exception {
        Screens.signIn("fay");
        // The whole catalogue, 22 products: a first page of 20 and a second of 2. The newest comes first.
        for (JsonObject p : new Gson().fromJson(new FileReader("stubs/server/data/products.json"), JsonObject[].class)) {
            // Each product is favourited by the sku_id and adid it has in the catalogue file.
            Screens.favourite(p.get("sku_id").getAsLong(), p.get("adid").getAsInt());
        }
        // One price is lowered and one raised, giving one product in the drop list and one in the
        // rise list.
        server.backend.changePrice("1005004417360081", 9.99);
        server.backend.changePrice("1005004888999000", 999);

        MainActivity main = Screens.home();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.item_favorite_page);
        // Lets the selected page build its fragments before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout titles = main.findViewById(R.id.favorite_tab_layout);
        Screens.until(() -> "Latest(22)".equals(String.valueOf(titles.getTabAt(0).getText())));
        assertEquals("Price Rise(1)", titles.getTabAt(2).getText().toString());
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter)
                ((ViewPager) main.findViewById(R.id.favorite_no_scroll_view_pager)).getAdapter();

        View latest = list(pages, 0, R.id.favorite_recycler_view);
        // 20 rows: the first page.
        Screens.until(() -> rows(latest) == 20);
        // A load-more that can't reach the server ends; the next one still brings the second page.
        SmartRefreshLayout latestPull = (SmartRefreshLayout) list(pages, 0, R.id.favorite_refreshLayout);
        // setProperty returns the earlier address, which is kept to restore it; port 1 on the
        // local host is where the load-more cannot reach the server.
        String backend = System.setProperty("aliprice.server", "http://127.0.0.1:1");
        latestPull.autoLoadMore();
        Screens.until(() -> latestPull.getState() == RefreshState.None);
        // Restored before the second load-more, which then brings rows 21 and 22.
        System.setProperty("aliprice.server", backend);
        latestPull.autoLoadMore();
        Screens.until(() -> rows(latest) == 22);

        ((RecyclerView) latest).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteButton).performClick();
        // The row's delete asks first; yesButton confirms, and both the list and the tab count
        // fall from 22 to 21.
        main.findViewById(R.id.yesButton).performClick();
        Screens.until(() -> rows(latest) == 21 && "Latest(21)".equals(String.valueOf(titles.getTabAt(0).getText())));

        // The fallen price raised an alert: the favourite tab's dot shows until the drop list is pulled down.
        View dot = main.findViewById(R.id.iv_layout_main_bottom);
        Screens.until(dot::isShown);
        titles.getTabAt(1).select();
        Screens.until(() -> rows(list(pages, 1, R.id.favorite_recycler_view)) == 1);
        ((SmartRefreshLayout) list(pages, 1, R.id.favorite_refreshLayout)).autoRefresh();
        Screens.until(() -> !dot.isShown());
        // The stored flag now reads false; the default of true passed to get is what would be read
        // if it had never been set.
        assertEquals(false, SPUtils.get("PriceDropedRoundDotShow", true));

        titles.getTabAt(2).select();
        // The rise list holds the one raised product.
        Screens.until(() -> rows(list(pages, 2, R.id.favorite_recycler_view)) == 1);
    }
}
