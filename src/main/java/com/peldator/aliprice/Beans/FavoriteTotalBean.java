/*
 * Holds three counts as Strings, set in the order drop, fav, rise.
 */
package com.peldator.aliprice.Beans;

public class FavoriteTotalBean {
    public String drop_count, fav_count, rise_count;

    /**
     * This order puts drop_count first, while FavoriteListBean.totalBean takes fav_count first.
     */
    public FavoriteTotalBean(String drop_count, String fav_count, String rise_count) {
        this.drop_count = drop_count;
        this.fav_count = fav_count;
        this.rise_count = rise_count;
    }
}
