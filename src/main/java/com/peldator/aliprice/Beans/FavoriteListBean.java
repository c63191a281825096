/*
 * Pairs a totalBean of two string counts with a list of SearchItemBean entries.
 */
package com.peldator.aliprice.Beans;

import java.util.ArrayList;

public class FavoriteListBean {
    public totalBean total;
    public ArrayList<SearchItemBean> items;

    public FavoriteListBean(totalBean total, ArrayList<SearchItemBean> items) {
        this.total = total;
        this.items = items;
    }

    public class totalBean {
        /**
         * These fields are private and have no accessors, so only code in this class and its outer
         * FavoriteListBean can read them.
         */
        private String fav_count, drop_count;

        public totalBean(String fav_count, String drop_count) {
            this.fav_count = fav_count;
            this.drop_count = drop_count;
        }
    }
}
