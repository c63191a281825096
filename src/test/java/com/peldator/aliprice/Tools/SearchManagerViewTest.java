/*
 * Drives a SearchManagerView through a short shop link and checks three results: the product it
 * resolves is posted on the EventBus, the link goes into the search history, and the product goes
 * into the recently viewed list. The test registers a Screen subscriber and reads the view's
 * private web view by reflection. It then acts as the host, handing the web view client a redirect
 * navigation and a finished page load. The subscriber's future carries the event back to the test
 * thread. The finally block unregisters it, so a failed assertion leaves no subscriber on the
 * default bus.
 */
package com.peldator.aliprice.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.SearchHistoryUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchManagerViewTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Subscriber whose future completes with the first CopyLinkUrlEvent; completing a future that
     * is already done has no effect, so later events are ignored. EventBus finds the handler by
     * reflection, so the class and the method stay public.
     */
    public static class Screen {
        final CompletableFuture<CopyLinkUrlEvent> found = new CompletableFuture<>();

        @Subscribe
        public void copyLinkPopEvent(CopyLinkUrlEvent event) {
            found.complete(event);
        }
    }

    /** A navigation of the page, as the web view hands it to its client. */
    private static WebResourceRequest navigation(String url) {
        // Reports a main-frame redirect with no user gesture, which is the shape of a server
        // redirect from the short link to the product page.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The web view in which the lookup follows its link. */
    public static WebView webViewOf(SearchManagerView lookup) throws ReflectiveOperationException {
        // Looks the field up by its name, so renaming mWebView in SearchManagerView makes this
        // throw NoSuchFieldException.
        Field field = SearchManagerView.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        return (WebView) field.get(lookup);
    }

    @Test
    public void aShortShopLinkIsFollowedToItsProductWhichIsPostedAndRecorded() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Screen screen = new Screen();
        EventBus.getDefault().register(screen);
        try {
            // The short link carries the item id only in base 36; the product page below carries
            // the same id in decimal.
            String link = "https://a.aliexpress.com/_" + Long.toString(1005004417360081L, 36);
            WebView web = webViewOf(new SearchManagerView(activity, link, "", "MainActivity"));
            // Building the view loads the short link straight away, before the host takes any
            // step.
            assertEquals(link, shadowOf(web).getLastLoadedUrl());

            // The host follows the short link: the shop redirects to the product page, which the view lets the web
            // view load, and that load finishes.
            String page = "https://www.aliexpress.com/item/1005004417360081.html";
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A false answer means the view lets the web view load the product page itself instead
            // of taking over the navigation.
            assertFalse(client.shouldOverrideUrlLoading(web, navigation(page)));
            client.onPageFinished(web, page);

            // Waits at most 10 seconds; if no event arrives, get throws TimeoutException and the
            // test fails.
            CopyLinkUrlEvent event = screen.found.get(10, TimeUnit.SECONDS);
            assertEquals("1005004417360081", event.itemBean.sku_id);
            assertEquals("TWS Wireless Bluetooth 5.3 Earbuds with Charging Case", event.itemBean.title);
            assertEquals("MainActivity", event.fromActivity);
            // The history keeps the short link as the user gave it, not the product page it led
            // to.
            assertEquals(link, SearchHistoryUtil.getHistoryListData().get(0).url);
            // The recently viewed list is written on the request's thread just after the event goes out.
            long end = System.currentTimeMillis() + 5000;
            while (RecentlyListUtil.getAllRecentlyData().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals("1005004417360081", RecentlyListUtil.getAllRecentlyData().get(0).sku_id);
        } finally {
            EventBus.getDefault().unregister(screen);
        }
    }
}
