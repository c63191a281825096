package com.peldator.aliprice.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldator.aliprice.Beans.SearchHistoryBean;
import com.peldator.aliprice.Config.SPKeys;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The links searched for, newest first, kept as JSON under "searchHistoryListData"; a link is listed once.
 */
public class SearchHistoryUtil {

    public static ArrayList<SearchHistoryBean> getHistoryListData() {
        String json = (String) SPUtils.get(SPKeys.SP_Search_History_List_Data, "");
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<SearchHistoryBean>>() {}.getType());
    }

    /**
     * Puts the search first, in place of an older search of the same link.
     */
    public static void saveOrUpdateHistory(SearchHistoryBean history) {
        ArrayList<SearchHistoryBean> list = getHistoryListData();
        Iterator<SearchHistoryBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (StringUtils.equals(iterator.next().url, history.url)) {
                iterator.remove();
            }
        }
        list.add(0, history);
        SPUtils.put(SPKeys.SP_Search_History_List_Data, new Gson().toJson(list));
    }

    public static void clearAllHistory() {
        SPUtils.put(SPKeys.SP_Search_History_List_Data, "");
    }
}
