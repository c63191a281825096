/*
 * Stores five Strings for one history entry: title, url, picture, skuid and adid, in constructor
 * order.
 */
package com.peldator.aliprice.Beans;

public class SearchHistoryBean {
    public String title, url, picture, skuid, adid;

    public SearchHistoryBean(String title, String url, String picture, String skuid, String adid) {
        this.title = title;
        this.url = url;
        this.picture = picture;
        this.skuid = skuid;
        this.adid = adid;
    }
}
