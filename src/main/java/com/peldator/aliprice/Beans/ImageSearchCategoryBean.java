package com.peldator.aliprice.Beans;

/**
 * A category of the image search results; status 1 marks the selected one.
 */
public class ImageSearchCategoryBean {
    public int cid;
    public String name;
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
