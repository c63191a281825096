/*
 * Robolectric tests that bind real rows of the favourites and currency adapters and check what
 * each row shows. The favourites test binds three items built from JSON, one per state: dropped
 * and unread, risen and expired, unchanged and read. Meanwhile, a subscriber on the default
 * EventBus records the read-state events. The currency test stores a chosen currency before
 * binding, then checks that only that row is ticked. openScreen gives each test a fresh activity
 * that hosts the parent the rows inflate into.
 */
package com.peldator.aliprice.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.peldator.aliprice.Beans.CurrencyBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Events.IsReadEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private AppCompatActivity activity;
    private FrameLayout parent;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    /**
     * All favourites share title, shop id, prices, timestamp and currency symbol. The caller's
     * fields, given without braces, are spliced in, so only is_tip, drop_rise_status and expired
     * differ.
     */
    private static SearchItemBean favourite(String json) {
        return new Gson().fromJson("{\"title\":\"Earbuds\",\"adid\":\"18\",\"f_price\":24.5,\"price_2\":18.99,\"fav_time\":1760000000,"
                + "\"currencies\":{\"symbol\":\"$\"}," + json + "}", SearchItemBean.class);
    }

    /**
     * Gives the resource id the drawable was made from, so icons are compared by resource and not
     * by drawable instance.
     */
    private static int drawn(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    public static class Screen {
        final List<Boolean> read = new ArrayList<>();

        @Subscribe
        public void isReadItem(IsReadEvent event) {
            read.add(event.status);
        }
    }

    @Test
    public void aFavouriteShowsItsDropItsExpiryAndItsUnreadDotOnce() {
        ArrayList<SearchItemBean> favourites = new ArrayList<>(Arrays.asList(
                favourite("\"is_tip\":1,\"drop_rise_status\":1,\"expired\":\"0\""),
                favourite("\"is_tip\":1,\"drop_rise_status\":2,\"expired\":\"1\""),
                favourite("\"is_tip\":0,\"drop_rise_status\":0,\"expired\":\"0\"")));
        FavoriteListAdapter adapter = new FavoriteListAdapter(activity, favourites);
        Screen screen = new Screen();
        // Registered before binding so that events posted during onBindViewHolder are caught. It
        // is unregistered in finally so a failing bind does not leave it on the shared default
        // bus.
        EventBus.getDefault().register(screen);
        List<FavoriteListViewHolder> rows = new ArrayList<>();
        try {
            for (int i = 0; i < favourites.size(); i++) {
                FavoriteListViewHolder row = adapter.onCreateViewHolder(parent, 0);
                adapter.onBindViewHolder(row, i);
                rows.add(row);
            }
        } finally {
            EventBus.getDefault().unregister(screen);
        }

        FavoriteListViewHolder dropped = rows.get(0);
        assertEquals(View.VISIBLE, dropped.greenDotImageView.getVisibility());
        // The shown price comes from price_2 (18.99) with the symbol and a space in front, not
        // from f_price.
        assertEquals("$ 18.99", dropped.currentPriceTextView.getText().toString());
        // A drop_rise_status of 1 shows the down arrow.
        assertEquals(R.mipmap.icon_arrow_down, drawn(dropped.arrowStatusImage));
        assertEquals(R.mipmap.icon_bell_green_fill, drawn(dropped.bearStatusImage));
        assertEquals(View.GONE, dropped.expriedTextView.getVisibility());

        FavoriteListViewHolder expired = rows.get(1);
        assertEquals(View.VISIBLE, expired.expriedTextView.getVisibility());
        assertEquals(View.VISIBLE, expired.expriedImageView.getVisibility());
        assertEquals(R.mipmap.icon_bell_off, drawn(expired.bearStatusImage));

        FavoriteListViewHolder read = rows.get(2);
        assertEquals(View.GONE, read.greenDotImageView.getVisibility());
        assertEquals(View.GONE, read.arrowStatusImage.getVisibility());
        // Two unread rows, one event: the first tells the home screen to show its dot.
        assertEquals(Arrays.asList(true), screen.read);
        // Besides sending the event, binding also stores the flag in preferences.
        assertTrue((Boolean) SPUtils.get("PriceDropedRoundDotShow", false));
    }

    @Test
    public void theCurrencyListChecksOnlyTheChosenCurrency() {
        // Stored before any row binds, because rows take the chosen currency from this preference.
        SPUtils.put("CurrencyUnit", "EUR");
        CurrencyContentAdapter adapter = new CurrencyContentAdapter();
        // The header takes adapter position 0, so data rows start at 1 and rows.get(0) is USD.
        adapter.addHeaderView(new View(activity));
        adapter.setNewData(Arrays.asList(new CurrencyBean("USD", "US Dollar", "en", "US", "$", "U"),
                new CurrencyBean("EUR", "Euro", "de", "DE", "€", "E")));

        List<BaseViewHolder> rows = new ArrayList<>();
        for (int position = 1; position < adapter.getItemCount(); position++) {
            // Asking for each position's view type makes the adapter create data rows, not header
            // rows.
            BaseViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(row, position);
            rows.add(row);
        }

        // The title is the currency code and symbol joined by a space.
        assertEquals("USD $", rows.get(0).<android.widget.TextView>getView(R.id.title).getText().toString());
        // Rows that are not chosen use INVISIBLE rather than GONE, so the tick keeps its space.
        assertEquals(View.INVISIBLE, rows.get(0).getView(R.id.item_same_drawer_left_iv_check).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).getView(R.id.item_same_drawer_left_iv_check).getVisibility());
    }
}
