/*
 * Tests MainActivity's home against the stub backend, named `server` here: its bottom tabs and the
 * fragment each one shows, the shop drawer, the list of recently looked-up products, the favourite
 * tab's dot for price alerts, the popup for a copied link, and a notification's intent. Setup and
 * waiting go through `Screens`, and `shown` finds which fragment is currently visible. Each test
 * prepares state first, such as a saved recent item, a favourite with a changed price or a
 * clipboard link, and only then opens the home, because the checks read what the home shows on
 * start.
 */
package com.peldator.aliprice.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Beans.ShoppingDataBean;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.Pages.Detail.ProductDetailActivity;
import com.peldator.aliprice.Pages.Home.FavoriteFragment;
import com.peldator.aliprice.Pages.Home.HowToUseFragment;
import com.peldator.aliprice.Pages.Home.SearchFragment;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.SearchHistoryUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Returns the first visible fragment in the manager's order, or null when none is visible.
     */
    static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theHomeShowsItsSearchAndFavouriteTabsAndTheShopDrawer() {
        MainActivity main = Screens.home();
        // Runs the pending main-thread work, including the fragment transactions, before reading
        // which fragment is shown.
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView tabs = main.findViewById(R.id.main_bottom_navigation);
        assertEquals("Search", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("Favorite", tabs.getMenu().getItem(1).getTitle().toString());
        // Nothing looked up yet: the search tab shows how to use the app.
        assertTrue(shown(main) instanceof HowToUseFragment);

        tabs.setSelectedItemId(R.id.item_favorite_page);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof FavoriteFragment);
        TabLayout lists = shown(main).getView().findViewById(R.id.favorite_tab_layout);
        assertEquals(3, lists.getTabCount());

        main.findViewById(R.id.include_tool_bar_list).performClick();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // Steps at most 100 frames of 16 ms, about 1.6 s of looper time, so a drawer that never
        // opens fails the assert below instead of looping forever.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll(); // the slide moves on each frame drawn
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView shops = main.findViewById(R.id.main_drawer_list_view);
        assertEquals(ShoppingDataManager.getFilterShoppingListData().size(), shops.getAdapter().getCount());
        // Tapping the first row should open the first shop of the filtered list through an
        // ACTION_VIEW intent carrying its app scheme URL.
        shops.getAdapter().getView(0, null, shops).performClick();
        ShoppingDataBean first = ShoppingDataManager.getFilterShoppingListData().get(0);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(Uri.parse(first.appSchemeUrl), shop.getData());
    }

    @Test
    public void onceAProductWasLookedUpTheSearchTabListsItBesideTheShops() throws Exception {
        // The link is wrapped in a list under "keyword", and the search answer's data is saved as
        // a recent item before the home opens, so the search tab shows SearchFragment instead of
        // the how-to page.
        HashMap<String, Object> search = new HashMap<>();
        search.put("keyword", Collections.singletonList("https://www.aliexpress.com/item/1005004417360081.html"));
        RecentlyListUtil.saveOrUpdateData(new Gson().fromJson(Screens.call("Item/search", search).data, SearchItemBean.class));

        MainActivity main = Screens.home();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof SearchFragment);
        RecyclerView recent = main.findViewById(R.id.recently_recycler_view);
        assertEquals(1, recent.getAdapter().getItemCount());

        // This button switches the search tab to its shop list, which must hold as many shops as
        // the filtered list.
        main.findViewById(R.id.search_rb_shopping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shops = main.findViewById(R.id.shopping_recycler_view);
        assertEquals(ShoppingDataManager.getFilterShoppingListData().size(), shops.getAdapter().getItemCount());
    }

    @Test
    public void theFavouriteTabDotShowsWhileAPriceAlertIsUnseen() throws Exception {
        // A signed-in user's favourite at 18 whose price the backend then changes to 9.99 gives an
        // alert that has not been seen yet.
        Screens.signIn("tia");
        Screens.favourite(1005004417360081L, 18);
        server.backend.changePrice("1005004417360081", 9.99);

        MainActivity main = Screens.home();
        View dot = main.findViewById(R.id.iv_layout_main_bottom);
        Screens.until(() -> dot.isShown());
        // Besides showing the dot, the home sets the flag "PriceDropedRoundDotShow" in
        // preferences.
        assertEquals(true, SPUtils.get("PriceDropedRoundDotShow", false));

        // All alerts are marked seen with type "all", then a login status event with the current
        // user is posted, after which the dot is awaited to hide and the flag to turn false.
        HashMap<String, Object> seen = new HashMap<>();
        seen.put("type", "all");
        Screens.call("Favorite/viwed", seen);
        EventBus.getDefault().post(new LoginStatusChangeEvent(com.peldator.aliprice.Utils.UserInfoUtil.getUserInfo()));
        Screens.until(() -> !dot.isShown());
        assertEquals(false, SPUtils.get("PriceDropedRoundDotShow", true));
    }

    /**
     * The product link used both in the clipboard text and in the notification extras.
     */
    private static final String EARBUDS = "https://www.aliexpress.com/item/1005004417360081.html";

    @Test
    @Config(shadows = Screens.LoadingWebView.class)
    public void aCopiedLinkLookedUpFromThePopupIsKeptInTheHistory() {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "Earbuds " + EARBUDS));
        // The copied text has a word before the link, and after a second of looper time the
        // popup's yes button is looked up in the activity's window.
        MainActivity main = Screens.home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getWindow().getDecorView().findViewById(R.id.yesButton).performClick();
        Screens.started(main);
        // The newest history entry holds only the link, without the word that came before it in
        // the clipboard.
        assertEquals(EARBUDS, SearchHistoryUtil.getHistoryListData().get(0).url);
    }

    @Test
    @Config(shadows = Screens.LoadingWebView.class)
    public void aNotificationOpensItsProductOnceAndNotAgainOnReturn() {
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        notification.putExtra("NotificationUrl", EARBUDS);
        notification.putExtra("NotificationContent", "Earbuds");
        // The notification permission is granted before the home is built, so it is already held
        // when the home starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, notification).setup();
        MainActivity main = home.get();
        assertEquals(ProductDetailActivity.class.getName(), Screens.started(main).getComponent().getClassName());
        // Pausing, stopping and restarting the activity stands for coming back from the product
        // page; the two seconds of looper time that follow must not start the product page a
        // second time.
        home.pause().stop().restart().start().resume(); // back from the product page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
