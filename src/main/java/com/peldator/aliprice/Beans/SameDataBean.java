/*
 * Groups per-key lists of SearchItemBean with per-key totals and a list of SamePlatformListBean
 * entries.
 */
package com.peldator.aliprice.Beans;

import java.util.ArrayList;
import java.util.Map;

public class SameDataBean {
    public String styleid;
    public Map<String, ArrayList<SearchItemBean>> same_data;
    /**
     * Nothing ties these keys to those of same_data. get() returns null for a missing key, and
     * unboxing that null into an int throws NullPointerException.
     */
    public Map<String, Integer> same_total;
    public ArrayList<SamePlatformListBean> same_platform_list;

    public SameDataBean(String styleid, Map<String, ArrayList<SearchItemBean>> same_data, Map<String, Integer> same_total, ArrayList<SamePlatformListBean> same_platform_list) {
        this.styleid = styleid;
        this.same_data = same_data;
        this.same_total = same_total;
        this.same_platform_list = same_platform_list;
    }
}
