/*
 * Holds one history entry of version, date_added and content, set by the constructor and
 * changeable through the setters or the public fields.
 */
package com.peldator.aliprice.Beans;

public class VersionHistoryListBean {

    public String version;
    /**
     * Primitive long, so it can never be null; when no value exists, the caller must still pass
     * some number.
     */
    public long date_added;
    public String content;

    public VersionHistoryListBean(String version, long date_added, String content) {
        this.version = version;
        this.date_added = date_added;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public long getDate_added() {
        return date_added;
    }

    public String getVersion() {
        return version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
