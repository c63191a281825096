/*
 * Checks the search history kept by SearchHistoryUtil: the newest entry comes first, each url
 * appears once, and clearAllHistory empties the list. urls joins the stored urls with spaces in
 * list order, so a single string check covers both the order and the count.
 */
package com.peldator.aliprice.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldator.aliprice.Beans.SearchHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryUtilTest {

    private static String urls() {
        StringBuilder text = new StringBuilder();
        for (SearchHistoryBean bean : SearchHistoryUtil.getHistoryListData()) {
            text.append(bean.url).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void newestFirstEachLinkOnceAndClearedOnRequest() {
        assertTrue(SearchHistoryUtil.getHistoryListData().isEmpty());
        SearchHistoryUtil.saveOrUpdateHistory(new SearchHistoryBean("", "https://a.example/1.html", "", "", ""));
        SearchHistoryUtil.saveOrUpdateHistory(new SearchHistoryBean("", "https://b.example/2.html", "", "", ""));
        // Saving the first url again moves it to the front and puts this bean's title and adid on
        // that entry rather than adding a second one. After saves of a, b, a, the list reads "a
        // b".
        SearchHistoryUtil.saveOrUpdateHistory(new SearchHistoryBean("Earbuds", "https://a.example/1.html", "p.png", "1", "18"));

        assertEquals("https://a.example/1.html https://b.example/2.html", urls());
        ArrayList<SearchHistoryBean> list = SearchHistoryUtil.getHistoryListData();
        // The entry at the front now holds the newer fields, not the empty ones from the first
        // save of that url.
        assertEquals("Earbuds", list.get(0).title);
        assertEquals("18", list.get(0).adid);

        SearchHistoryUtil.clearAllHistory();
        assertTrue(SearchHistoryUtil.getHistoryListData().isEmpty());
    }
}
