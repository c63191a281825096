/*
 * Holds two Strings, adid and name, and two ints, id and status, given in the order adid, id,
 * name, status.
 */
package com.peldator.aliprice.Beans;

public class SamePlatformListBean {
    public String adid;
    public int id, status;
    public String name;

    public SamePlatformListBean(String adid, int id, String name, int status) {
        this.adid = adid;
        this.id = id;
        this.name = name;
        this.status = status;
    }
}
