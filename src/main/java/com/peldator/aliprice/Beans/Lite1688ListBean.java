/*
 * Has the same shape as ImageSearchBean, except that items holds Lite1688ItemBean entries instead.
 */
package com.peldator.aliprice.Beans;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Lite1688ListBean {
    public ArrayList<Lite1688ItemBean> items;
    public String phash, cateid;
    public ArrayList<ImageSearchCategoryBean> list_categories;
    public String uploadKey;
    /**
     * Gson maps the key "1688_cateid" here, since a Java field name cannot begin with a digit.
     */
    @SerializedName("1688_cateid")
    public String cateid_1688;
    public String taobao_cateid;

    public Lite1688ListBean(ArrayList<Lite1688ItemBean> items, String phash, String cateid, ArrayList<ImageSearchCategoryBean> list_categories, String uploadKey, String cateid_1688, String taobao_cateid) {
        this.items = items;
        this.phash = phash;
        this.cateid = cateid;
        this.list_categories = list_categories;
        this.uploadKey = uploadKey;
        this.cateid_1688 = cateid_1688;
        this.taobao_cateid = taobao_cateid;
    }
}
