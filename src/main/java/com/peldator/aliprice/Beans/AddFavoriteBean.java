/*
 * Holds one nullable Long, last_notify_time, given through the constructor.
 */
package com.peldator.aliprice.Beans;

public class AddFavoriteBean {

    public Long last_notify_time;

    public AddFavoriteBean(Long last_notify_time) {
        this.last_notify_time = last_notify_time;
    }
}
