/*
 * Pairs a status name string with an item bean, both set through the constructor and exposed as
 * public fields.
 */
package com.peldator.aliprice.Events;

import com.peldator.aliprice.Beans.SearchItemBean;

public class FavoriteButtonClickEvent {
    public String statusName;
    public SearchItemBean itemBean;

    public FavoriteButtonClickEvent(String statusName, SearchItemBean itemBean) {
        this.statusName = statusName;
        this.itemBean = itemBean;
    }
}
