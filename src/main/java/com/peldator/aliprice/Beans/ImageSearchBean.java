/*
 * Holds an image-search result: a list of ImageSearchItemBean items, a list of categories, and
 * several string identifiers.
 */
package com.peldator.aliprice.Beans;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ImageSearchBean {
    public ArrayList<ImageSearchItemBean> items;
    public String phash, cateid;
    public ArrayList<ImageSearchCategoryBean> list_categories;
    public String uploadKey;
    /**
     * A Java identifier cannot start with a digit, so Gson's SerializedName maps the key
     * "1688_cateid" to this field.
     */
    @SerializedName("1688_cateid")
    public String cateid_1688;
    public String taobao_cateid;

    public ImageSearchBean(ArrayList<ImageSearchItemBean> items, String phash, String cateid, ArrayList<ImageSearchCategoryBean> list_categories, String uploadKey, String cateid_1688, String taobao_cateid) {
        this.items = items;
        this.phash = phash;
        this.cateid = cateid;
        this.list_categories = list_categories;
        this.uploadKey = uploadKey;
        this.cateid_1688 = cateid_1688;
        this.taobao_cateid = taobao_cateid;
    }
}
