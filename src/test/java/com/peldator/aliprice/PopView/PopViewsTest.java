/*
 * Robolectric tests for pop-up views shown over a bare AppCompatActivity: the price history
 * question, the price reminder, the same-item filter drawer and the 1688 filter drawer. Each
 * pop-up reports the user's choice by posting an event on the default EventBus. The inner Screen
 * class subscribes to those four event types and adds each event it gets to posted, in arrival
 * order. Screen is registered before each test and unregistered after it, so the bus holds no
 * subscriber from a finished test. The tests then check the events, whether the pop-up is still
 * shown, and values saved in SPUtils.
 */
package com.peldator.aliprice.PopView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;
import com.peldator.aliprice.Beans.Lite1688FilterBean;
import com.peldator.aliprice.Beans.SamePlatformListBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.Events.ImageSearch1688FilterEvent;
import com.peldator.aliprice.Events.RemindPageButtonEvent;
import com.peldator.aliprice.Events.SameRightSortEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopViewsTest {
    /**
     * A new activity for the pop-ups is built before each test.
     */
    private AppCompatActivity activity;
    /**
     * Events in the order Screen received them; tests read them by index, 0 being the first
     * answer.
     */
    private final List<Object> posted = new ArrayList<>();

    /** What the screens that open these pop-ups subscribe to. */
    public class Screen {
        /**
         * EventBus picks a handler by its parameter type; each handler only records the event.
         */
        @Subscribe
        public void copyLinkPopButtonClick(CopyLinkButtonSelectEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void remindPageButtonClick(RemindPageButtonEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void sameRightFilterClick(SameRightSortEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void filterFor1688Lite(ImageSearch1688FilterEvent event) {
            posted.add(event);
        }
    }

    /**
     * One subscriber object per test, because register and unregister must be given the same
     * instance.
     */
    private final Screen screen = new Screen();

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventBus.getDefault().register(screen);
    }

    @After
    public void closeScreen() {
        EventBus.getDefault().unregister(screen);
    }

    /**
     * Reads a pop-up view's text as a String; it throws if the id is missing or is not a TextView.
     */
    private static String text(BasePopupView popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void thePriceHistoryQuestionReportsTheAnswer() {
        String link = "https://www.aliexpress.com/item/1005004417360081.html";
        PopupInfo info = new PopupInfo();
        // With touch outside not dismissing, the tap on the pop-up itself further down leaves it
        // shown.
        info.isDismissOnTouchOutside = false;
        BasePopupView no = new PriceHistoryPopView(activity, link, "Check the price history?", "", "MainActivity");
        no.popupInfo = info;
        no.show();
        assertTrue(no.isShow());
        assertEquals("Check the price history?", text(no, R.id.titleTextView));
        assertEquals(link, text(no, R.id.contentTextView));
        // A tap on the pop-up's own view must not close it under this popup info.
        no.performClick();
        assertTrue(no.isShow());

        no.findViewById(R.id.noButton).performClick();
        assertFalse(no.isShow());
        // Answering no also stores false under isNeedAddToSearchHistoryList; the default true
        // makes the check fail if nothing was stored.
        assertFalse((Boolean) SPUtils.get("isNeedAddToSearchHistoryList", true));

        BasePopupView yes = new PriceHistoryPopView(activity, link, "Check the price history?", "", "MainActivity");
        // The second pop-up keeps its default popup info.
        yes.show();
        yes.findViewById(R.id.yesButton).performClick();
        assertFalse(yes.isShow());
        // Both answers post a CopyLinkButtonSelectEvent, status false for no and then true for
        // yes.
        assertEquals(2, posted.size());
        assertFalse(((CopyLinkButtonSelectEvent) posted.get(0)).status);
        assertTrue(((CopyLinkButtonSelectEvent) posted.get(1)).status);
    }

    @Test
    public void thePriceReminderReportsThePricesAndMonthsChosen() {
        // Price 20.5 in USD with symbol $; the reminder shows "$ 20.5", prefills the target price
        // with 20.5, and has three months selected at first.
        SearchItemBean item = new Gson().fromJson("{\"sku_id\":\"1005004417360081\",\"price\":20.5,\"is_favorite\":\"0\","
                + "\"currencies\":{\"code\":\"USD\",\"symbol\":\"$\"}}", SearchItemBean.class);
        BasePopupView remind = new RemindPopView(activity, item);
        remind.show();
        assertEquals("$ 20.5", text(remind, R.id.et_currentPrice));
        assertEquals("20.5", text(remind, R.id.et_whenPrice));
        assertEquals(activity.getString(R.string.add_your_email), text(remind, R.id.EmailTextView));
        assertTrue(remind.findViewById(R.id.month_3).isSelected());

        // Six months, 18 and 25 must come back in the event as trackerTime 6, whenPrice 18 and
        // orPrice 25, with isEmailButton false because the submit button was used.
        remind.findViewById(R.id.month_6).performClick();
        ((EditText) remind.findViewById(R.id.et_whenPrice)).setText("18");
        ((EditText) remind.findViewById(R.id.et_orPrice)).setText("25");
        remind.findViewById(R.id.remindSubmitButton).performClick();

        assertFalse(remind.isShow());
        RemindPageButtonEvent event = (RemindPageButtonEvent) posted.get(0);
        assertFalse(event.isEmailButton);
        assertEquals(18f, event.whenPrice, 0);
        assertEquals(25f, event.orPrice, 0);
        assertEquals(6, event.trackerTime);
    }

    /** A tap on a row of one of the drawer's lists. */
    private static void tapRow(BasePopupView popup, int listId, int row) {
        // Builds and clicks the child view at group 0 and the given row, so each drawer list is
        // expected to hold its rows under a single group.
        ExpandableListView list = popup.findViewById(listId);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        adapter.getChildView(0, row, false, null, list).performClick();
    }

    @Test
    public void theSameItemFilterReturnsTheSortAndTheSitesChosen() {
        // Three sites with AliExpress as row 0. After taps on rows 2 and 0 the event carries only
        // "129", Amazon's id, so AliExpress is left out of the result.
        ArrayList<SamePlatformListBean> sites = new ArrayList<>(Arrays.asList(
                new SamePlatformListBean("18", 1, "AliExpress", 1),
                new SamePlatformListBean("140", 2, "eBay", 0),
                new SamePlatformListBean("129", 3, "Amazon", 0)));
        PopupInfo info = new PopupInfo();
        info.isDismissOnTouchOutside = true;
        info.popupPosition = PopupPosition.Right;
        BasePopupView filter = new SameRightFilterPopView(activity, sites);
        filter.popupInfo = info;
        filter.show();

        // Sort row 3 comes back as sortByTag 3 and is also saved under sameFilterSortByOrder.
        tapRow(filter, R.id.expand_list_sortBy, 3);
        tapRow(filter, R.id.expand_list_webSite, 2);
        tapRow(filter, R.id.expand_list_webSite, 0);
        filter.findViewById(R.id.okButton).performClick();

        assertFalse(filter.isShow());
        SameRightSortEvent event = (SameRightSortEvent) posted.get(0);
        assertEquals(3, event.sortByTag);
        assertEquals("129", event.webSites);
        assertEquals(3, SPUtils.get("sameFilterSortByOrder", 0));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.sortByDivideLine).getVisibility());
    }

    @Test
    public void the1688FilterKeepsTheRowsChosenEarlier() {
        ArrayList<Lite1688FilterBean> rows = new ArrayList<>(Arrays.asList(new Lite1688FilterBean(R.string.same_day_delivery, "shipInToday", 0),
                new Lite1688FilterBean(R.string.support_dropshipping, "isOnePsale", 0), new Lite1688FilterBean(R.string.support_free_shipping, "isOnePsaleFreePost", 0)));
        // The comma-separated keys passed in mark which rows start chosen; pressing OK without any
        // tap posts the same string back unchanged.
        BasePopupView filter = new ImageSearch1688LiteRightFilterPopView(activity, rows, "shipInToday,isOnePsaleFreePost");
        filter.show();
        filter.findViewById(R.id.draw_search_by_image_btn_left_ok).performClick();
        assertEquals("shipInToday,isOnePsaleFreePost", ((ImageSearch1688FilterEvent) posted.get(0)).selectValue);
    }
}
