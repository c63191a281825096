/*
 * Eight String attributes of one review photo, all given to the constructor in the same order as
 * their declaration.
 */
package com.peldator.aliprice.Beans;

public class ReviewPhotoListBean {
    public String author_id, href, id, image, sku_id, tip, title, url;

    public ReviewPhotoListBean(String author_id, String href, String id, String image, String sku_id, String tip, String title, String url) {
        this.author_id = author_id;
        this.href = href;
        this.id = id;
        this.image = image;
        this.sku_id = sku_id;
        this.tip = tip;
        this.title = title;
        this.url = url;
    }
}
