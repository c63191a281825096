/*
 * Holds three int counts and a list of ReviewPhotoListBean results.
 */
package com.peldator.aliprice.Beans;

import java.util.ArrayList;

public class ReviewPhotoBean {
    /**
     * These counts are stored separately from results, so they need not equal results.size().
     */
    public int all_count, itao_count, pictures_count;
    public ArrayList<ReviewPhotoListBean> results;

    public ReviewPhotoBean(int all_count, int itao_count, int pictures_count, ArrayList<ReviewPhotoListBean> results) {
        this.all_count = all_count;
        this.itao_count = itao_count;
        this.pictures_count = pictures_count;
        this.results = results;
    }
}
