/*
 * Maps each subscriber class to the event-handling methods EventBus should call on it, so EventBus
 * can look them up here instead of scanning classes at registration time. The static block fills
 * the map once, through putIndex, when the class loads. After that, getSubscriberInfo only reads
 * from it.
 */
package com.example.myapp;

import com.peldator.aliprice.event.DeleteFavoriteCount;
import com.peldator.aliprice.event.FavoriteCount;
import com.peldator.aliprice.event.FinishLoginPage;
import com.peldator.aliprice.event.ReaderOrders;
import com.peldator.aliprice.event.RefreshFavoriteListEvent;
import com.peldator.aliprice.event.RefreshRecentlyListEvent;
import com.peldator.aliprice.event.UnReaderOrders;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class with one entry per class. It is written only during class
     * initialization and only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument asks EventBus to also check the subscriber's superclasses. Since the
        // event type is String, any posted String reaches changeAvatar, and the same holds for
        // PersonInfoActivity below.
        putIndex(new SimpleSubscriberInfo(com.peldator.aliprice.ui.setting.SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeAvatar", String.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.peldator.aliprice.ui.main.favorite.LastAddedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshList", RefreshFavoriteListEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.peldator.aliprice.ui.main.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshList", RefreshFavoriteListEvent.class),
            new SubscriberMethodInfo("deleteBadge", UnReaderOrders.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.peldator.aliprice.ui.main.favorite.FavoriteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("favoriteCount", FavoriteCount.class),
            new SubscriberMethodInfo("deleteFavoriteCount", DeleteFavoriteCount.class),
            new SubscriberMethodInfo("isReader", ReaderOrders.class, ThreadMode.POSTING, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.peldator.aliprice.ui.main.favorite.PriceDropFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshList", RefreshFavoriteListEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.peldator.aliprice.ui.setting.LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("finishPage", FinishLoginPage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.peldator.aliprice.ui.main.search.RecentlyFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshCache", RefreshRecentlyListEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.peldator.aliprice.ui.setting.PersonInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeAvatar", String.class),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // A second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Null means this index has no entry for the class.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
