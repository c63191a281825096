/*
 * Checks that a text shared to the app's share target, with a shop link at its end, opens that
 * item's product page and keeps the link in the search history. The test builds OutShareActivity
 * from an ACTION_SEND intent and takes the activity it starts from Screens.started. It then reads
 * the product id back from the JSON the intent carries under "SearchBean".
 */
package com.peldator.aliprice.Pages.Detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Pages.Screens;
import com.peldator.aliprice.Utils.SearchHistoryUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class OutShareActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void textSharedFromAShopAppOpensItsProductAndIsKeptInTheHistory() {
        // The item id in this link, 1005004417360081, is the sku_id the started product page must
        // carry.
        String link = "https://www.aliexpress.com/item/1005004417360081.html";
        // What the shop app sends to the chooser, which starts the share target.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "TWS Earbuds, only US $19.99 " + link)
                .setClassName(RuntimeEnvironment.getApplication(), OutShareActivity.class.getName());
        OutShareActivity screen = Robolectric.buildActivity(OutShareActivity.class, share).setup().get();
        Intent detail = Screens.started(screen);

        assertEquals("com.peldator.aliprice.Pages.Detail.ProductDetailActivity", detail.getComponent().getClassName());
        assertEquals("1005004417360081",
                new Gson().fromJson(detail.getStringExtra("SearchBean"), SearchItemBean.class).sku_id);
        // The history is read right after the share, so the link is expected as its first entry.
        assertEquals(link, SearchHistoryUtil.getHistoryListData().get(0).url);
    }
}
