/*
 * Builds, in a static initializer, a map from subscriber classes to lists of event class and
 * method name pairs, with one putIndex call per class. Each SubscriberMethodInfo ties an event
 * type to the name of the method on that class that takes it. Several event types recur across
 * screens: CopyLinkUrlEvent is listed under eight classes and LoginStatusChangeEvent under seven.
 */
package com.peldator.aliprice.Base;

import com.peldator.aliprice.Events.BackToSettingViewEvent;
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.Events.DeleteFavoriteCountEvent;
import com.peldator.aliprice.Events.FavoriteButtonClickEvent;
import com.peldator.aliprice.Events.ImageSearch1688FilterEvent;
import com.peldator.aliprice.Events.ImageSearch1688PriceEvent;
import com.peldator.aliprice.Events.ImageSearch1688SalesEvent;
import com.peldator.aliprice.Events.ImageSearchCategoryEvent;
import com.peldator.aliprice.Events.ImageSearchShopeeEvent;
import com.peldator.aliprice.Events.InsideAddFavoriteSuccessEvent;
import com.peldator.aliprice.Events.IsReadEvent;
import com.peldator.aliprice.Events.LanguageChangeEvent;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.Events.PriceTabImageRefreshEvent;
import com.peldator.aliprice.Events.RemindPageButtonEvent;
import com.peldator.aliprice.Events.SameRightSortEvent;
import com.peldator.aliprice.Events.ShareFromOtherApp;
import com.peldator.aliprice.Pages.Detail.OutShareActivity;
import com.peldator.aliprice.Pages.Detail.PriceFragment;
import com.peldator.aliprice.Pages.Detail.ProductDetailActivity;
import com.peldator.aliprice.Pages.Detail.SameFragment;
import com.peldator.aliprice.Pages.History.SearchHistoryActivity;
import com.peldator.aliprice.Pages.Home.FavoriteDropFragment;
import com.peldator.aliprice.Pages.Home.FavoriteFragment;
import com.peldator.aliprice.Pages.Home.FavoriteLatestFragment;
import com.peldator.aliprice.Pages.Home.FavoriteRiseFragment;
import com.peldator.aliprice.Pages.Home.RecentlyFragment;
import com.peldator.aliprice.Pages.ImageSearch.ImageSearchActivity;
import com.peldator.aliprice.Pages.MainActivity;
import com.peldator.aliprice.Pages.Personal.PersonalActivity;
import com.peldator.aliprice.Pages.Setting.SettingActivity;

import java.util.HashMap;
import java.util.Map;

import eventindex.SubscriberIndexEntry;
import eventindex.SubscriberInfo;
import eventindex.SubscriberMethodInfo;

public class MyEventBusIndex {
    /**
     * Keyed by subscriber class; putIndex overwrites, so listing a class twice keeps only the
     * later entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX =
            new HashMap<>();

    static {
        // Listed with an empty array, so the map holds a BaseActivity key with no method pairs.
        putIndex(new SubscriberIndexEntry(com.peldator.aliprice.Base.BaseActivity.class, new SubscriberMethodInfo[] {
        }));

        // Method names are plain strings that the compiler does not check against
        // PersonalActivity, so a renamed handler leaves a stale name here.
        putIndex(new SubscriberIndexEntry(PersonalActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(LoginStatusChangeEvent.class, "loginStatusChange"),
            new SubscriberMethodInfo(CopyLinkButtonSelectEvent.class, "copyLinkPopButtonClick"),
            new SubscriberMethodInfo(CopyLinkUrlEvent.class, "copyLinkPopEvent"),
        }));

        // MainActivity takes both copy-link events and LanguageChangeEvent; of the other classes
        // here, only FavoriteLatestFragment also lists that last event.
        putIndex(new SubscriberIndexEntry(MainActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(LoginStatusChangeEvent.class, "loginStatusChange"),
            new SubscriberMethodInfo(IsReadEvent.class, "isReadItem"),
            new SubscriberMethodInfo(CopyLinkUrlEvent.class, "copyLinkPopEvent"),
            new SubscriberMethodInfo(CopyLinkButtonSelectEvent.class, "copyLinkPopButtonClick"),
            new SubscriberMethodInfo(LanguageChangeEvent.class, "refreshLanguage"),
        }));

        // OutShareActivity is the only class here listed for ShareFromOtherApp.
        putIndex(new SubscriberIndexEntry(OutShareActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(LoginStatusChangeEvent.class, "loginStatusChange"),
            new SubscriberMethodInfo(IsReadEvent.class, "isReadItem"),
            new SubscriberMethodInfo(ShareFromOtherApp.class, "shareFromOtherAppEvent"),
        }));

        // A single pair: BackToSettingViewEvent appears nowhere else in the map.
        putIndex(new SubscriberIndexEntry(SettingActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(BackToSettingViewEvent.class, "backToSettingView"),
        }));

        // FavoriteFragment is the only class listed for DeleteFavoriteCountEvent; its other three
        // events recur in other entries.
        putIndex(new SubscriberIndexEntry(FavoriteFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(LoginStatusChangeEvent.class, "loginStatusChange"),
            new SubscriberMethodInfo(DeleteFavoriteCountEvent.class, "deleteFavoriteItem"),
            new SubscriberMethodInfo(IsReadEvent.class, "isReadItem"),
            new SubscriberMethodInfo(FavoriteButtonClickEvent.class, "favoriteButtonClick"),
        }));

        // Five image-search events with one method each; none of these event types is listed under
        // any other class.
        putIndex(new SubscriberIndexEntry(ImageSearchActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(ImageSearch1688PriceEvent.class, "SearchFor1688LitePrice"),
            new SubscriberMethodInfo(ImageSearch1688SalesEvent.class, "SearchFor1688LiteSale"),
            new SubscriberMethodInfo(ImageSearchShopeeEvent.class, "SearchForShopeeSelect"),
            new SubscriberMethodInfo(ImageSearchCategoryEvent.class, "SearchForCategorySelect"),
            new SubscriberMethodInfo(ImageSearch1688FilterEvent.class, "SearchFor1688LiteFilterSelect"),
        }));

        // The same two copy-link pairs as MainActivity, listed in the same order.
        putIndex(new SubscriberIndexEntry(SearchHistoryActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(CopyLinkUrlEvent.class, "copyLinkPopEvent"),
            new SubscriberMethodInfo(CopyLinkButtonSelectEvent.class, "copyLinkPopButtonClick"),
        }));

        // Only the URL event; unlike the favorite tab fragments, this class has no
        // FavoriteButtonClickEvent pair.
        putIndex(new SubscriberIndexEntry(RecentlyFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(CopyLinkUrlEvent.class, "copyLinkPopEvent"),
        }));

        // The three favorite tab fragments share the copy-link, favorite-button and login pairs;
        // only this one also lists LanguageChangeEvent.
        putIndex(new SubscriberIndexEntry(FavoriteLatestFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(CopyLinkUrlEvent.class, "copyLinkPopEvent"),
            new SubscriberMethodInfo(FavoriteButtonClickEvent.class, "favoriteButtonClick"),
            new SubscriberMethodInfo(LanguageChangeEvent.class, "refreshLanguage"),
            new SubscriberMethodInfo(LoginStatusChangeEvent.class, "loginStatusChange"),
        }));

        // The same three pairs, in the same order, as FavoriteDropFragment below.
        putIndex(new SubscriberIndexEntry(FavoriteRiseFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(CopyLinkUrlEvent.class, "copyLinkPopEvent"),
            new SubscriberMethodInfo(FavoriteButtonClickEvent.class, "favoriteButtonClick"),
            new SubscriberMethodInfo(LoginStatusChangeEvent.class, "loginStatusChange"),
        }));

        putIndex(new SubscriberIndexEntry(FavoriteDropFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(CopyLinkUrlEvent.class, "copyLinkPopEvent"),
            new SubscriberMethodInfo(FavoriteButtonClickEvent.class, "favoriteButtonClick"),
            new SubscriberMethodInfo(LoginStatusChangeEvent.class, "loginStatusChange"),
        }));

        // ProductDetailActivity alone lists PriceTabImageRefreshEvent and
        // InsideAddFavoriteSuccessEvent.
        putIndex(new SubscriberIndexEntry(ProductDetailActivity.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(PriceTabImageRefreshEvent.class, "refreshPriceTabbarImage"),
            new SubscriberMethodInfo(InsideAddFavoriteSuccessEvent.class, "insideFavoriteSuccess"),
            new SubscriberMethodInfo(CopyLinkUrlEvent.class, "copyLinkPopEvent"),
            new SubscriberMethodInfo(CopyLinkButtonSelectEvent.class, "copyLinkPopButtonClick"),
        }));

        // PriceFragment alone lists RemindPageButtonEvent; it shares FavoriteButtonClickEvent with
        // the favorite fragments.
        putIndex(new SubscriberIndexEntry(PriceFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(FavoriteButtonClickEvent.class, "favoriteButtonClick"),
            new SubscriberMethodInfo(RemindPageButtonEvent.class, "remindPageButtonClick"),
        }));

        // SameFragment alone lists SameRightSortEvent.
        putIndex(new SubscriberIndexEntry(SameFragment.class, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(SameRightSortEvent.class, "sameRightFilterClick"),
        }));

    }

    /**
     * The key comes from the info object itself, so the class passed to SubscriberIndexEntry
     * decides which entry is replaced.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}
