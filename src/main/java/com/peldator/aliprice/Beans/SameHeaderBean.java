/*
 * Holds contentValue, adid and an int status.
 */
package com.peldator.aliprice.Beans;

public class SameHeaderBean {
    public String contentValue, adid;
    public int status;

    /**
     * The constructor takes status second and adid last, which differs from the field declaration
     * order.
     */
    public SameHeaderBean(String contentValue, int status, String adid) {
        this.contentValue = contentValue;
        this.status = status;
        this.adid = adid;
    }
}
