/*
 * Tests the shop table and link lookup under Robolectric's default configuration and under an
 * Indian one. Shops are found by adid and by name. The drawer's list is filtered by the device's
 * country, so India adds Flipkart and Snapdeal and drops Souq. For link lookup, viewed products
 * are saved through RecentlyListUtil with a chosen age. The tests then check that a product's page
 * link finds it only when it was viewed within the hour.
 */
package com.peldator.aliprice.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Beans.ShoppingDataBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.RecentlyListUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShoppingDataManagerTest {

    /**
     * Builds a recent product with only adid, sku_id and localUpdateTime set. The time is in
     * seconds and is set secondsAgo before now.
     */
    private static SearchItemBean viewed(String adid, String skuId, long secondsAgo) {
        long updated = System.currentTimeMillis() / 1000 - secondsAgo;
        return new Gson().fromJson("{\"adid\":\"" + adid + "\",\"sku_id\":\"" + skuId + "\",\"localUpdateTime\":" + updated + "}",
                SearchItemBean.class);
    }

    @Test
    public void shopsAreFoundByAdidAndByName() {
        ShoppingDataBean amazon = ShoppingDataManager.getShoppingDataByAdid("129");
        assertEquals("Amazon", amazon.shoppingName);
        assertEquals(R.mipmap.icon_amazon, amazon.shoppingIcon);
        assertEquals("https://www.amazon.com/", amazon.webUrl);
        // An unknown adid gives null.
        assertNull(ShoppingDataManager.getShoppingDataByAdid("999"));
        // One name can stand for several adids. LAZADA covers six, in this order.
        assertEquals(Arrays.asList("24", "25", "26", "27", "28", "29"), ShoppingDataManager.getAdidsByName("LAZADA"));
        assertEquals("Shopee MX", ShoppingDataManager.getAppNameByAdid("245"));
    }

    @Test
    public void theDrawerHidesTheShopsOfOtherRegions() {
        ArrayList<String> names = new ArrayList<>();
        for (ShoppingDataBean shop : ShoppingDataManager.getFilterShoppingListData()) {
            names.add(shop.shoppingName);
        }
        // The default configuration keeps Souq but has no Indian shops, and the expected order is
        // the order of the list.
        assertEquals(Arrays.asList("AliExpress", "Alibaba", "1688", "Amazon", "ebay", "Walmart", "Banggood", "Souq", "DHgate"), names);
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void theDrawerFollowsTheDevicesCountry() {
        ArrayList<String> names = new ArrayList<>();
        for (ShoppingDataBean shop : ShoppingDataManager.getFilterShoppingListData()) {
            names.add(shop.shoppingName);
        }
        assertEquals(Arrays.asList("AliExpress", "Alibaba", "1688", "Amazon", "ebay", "Walmart", "Banggood", "DHgate", "Flipkart", "Snapdeal"), names);
    }

    @Test
    public void aLinkFindsTheProductViewedWithinTheHour() {
        // Before anything is saved, the same link finds nothing.
        assertNull(ShoppingDataManager.getRecentlySearchModelByUrl("https://www.aliexpress.com/item/1005004417360081.html"));
        RecentlyListUtil.saveOrUpdateData(viewed("18", "1005004417360081", 60));
        // An eBay product seen two hours ago, which is outside the hour.
        RecentlyListUtil.saveOrUpdateData(viewed("140", "285123456789", 2 * 60 * 60));

        // The query string is ignored: the sku id in the link's path is what gets matched.
        SearchItemBean found = ShoppingDataManager.getRecentlySearchModelByUrl("https://www.aliexpress.com/item/1005004417360081.html?spm=1");
        assertEquals("1005004417360081", found.sku_id);
        assertFalse(RecentlyListUtil.isneedUpdate(found));
        // The eBay product is stored but older than an hour, so its link finds nothing.
        assertNull(ShoppingDataManager.getRecentlySearchModelByUrl("https://www.ebay.com/itm/x-/285123456789"));
        // Only the two-hour-old eBay entry is stale, so this passes only if get(0) is that entry.
        assertTrue(RecentlyListUtil.isneedUpdate(RecentlyListUtil.getAllRecentlyData().get(0)));
    }

    @Test
    public void eachShopsLinkFindsItsProduct() {
        // Each row is an adid, a sku id, and a link in that shop's format: eBay's /itm/ path,
        // Shopee's last path segment, Lazada's -i number and Amazon's /dp/ code.
        for (String[] viewed : new String[][]{{"140", "285123456789", "https://www.ebay.com/itm/x-/285123456789"},
                {"45", "2233445566", "https://shopee.sg/product/112233/2233445566"},
                {"24", "3344556677", "https://www.lazada.sg/products/x-i3344556677-s998877.html"},
                {"23", "B07XJ8C8F5", "https://www.amazon.com/Some-Thing/dp/B07XJ8C8F5?th=1"}}) {
            RecentlyListUtil.saveOrUpdateData(viewed(viewed[0], viewed[1], 60));
            // The sku id doubles as the assertion message, so a failure names the row that broke.
            assertEquals(viewed[2], viewed[1], ShoppingDataManager.getRecentlySearchModelByUrl(viewed[2]).sku_id);
        }
    }
}
