/*
 * Carries version data plus a list of VersionHistoryListBean entries read through getters; with no
 * constructor or setters, every field starts null until assigned directly.
 */
package com.peldator.aliprice.Beans;

import java.util.List;

public class UpdataVersionBean {

    public String title;
    public String content;
    public String version;
    public Boolean is_must;
    public List<VersionHistoryListBean> results;

    public String getContent() {
        return content;
    }

    public List<VersionHistoryListBean> getResults() {
        return results;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Unboxes the Boolean is_must into a boolean, so calling this while the field is null throws
     * NullPointerException.
     */
    public boolean isIs_must() {
        return is_must;
    }
}
