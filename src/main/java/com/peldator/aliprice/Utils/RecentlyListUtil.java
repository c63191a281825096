package com.peldator.aliprice.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Config.SPKeys;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The recently viewed products, newest first, kept as JSON under "RecentListData" (ShoppingDataManager reads it too).
 * A product is one adid and sku_id.
 */
public class RecentlyListUtil {

    public static ArrayList<SearchItemBean> getAllRecentlyData() {
        String json = (String) SPUtils.get(SPKeys.SP_Recent_List_Data, "");
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<SearchItemBean>>() {}.getType());
    }

    public static boolean judgeHaveRecentlyListData() {
        return !getAllRecentlyData().isEmpty();
    }

    /**
     * Puts the product first, in place of an older entry of the same product.
     */
    public static void saveOrUpdateData(SearchItemBean item) {
        ArrayList<SearchItemBean> list = getAllRecentlyData();
        Iterator<SearchItemBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            SearchItemBean old = iterator.next();
            if (StringUtils.equals(old.adid, item.adid) && StringUtils.equals(old.sku_id, item.sku_id)) {
                iterator.remove();
            }
        }
        list.add(0, item);
        SPUtils.put(SPKeys.SP_Recent_List_Data, new Gson().toJson(list));
    }

    /**
     * True unless the product's data was fetched within the last hour (the window ShoppingDataManager uses too).
     */
    public static boolean isneedUpdate(SearchItemBean item) {
        return item.localUpdateTime == null || System.currentTimeMillis() / 1000 - item.localUpdateTime >= 60 * 60;
    }
}
