/*
 * Holds a name, an adid and an int status, which can be set through the constructor, the setters
 * or the public fields directly; nothing checks the values, so null strings and any int status are
 * accepted.
 */
package com.peldator.aliprice.Beans;

public class ShopeeItemBean {

    public String shopeeName;
    public String shopeeAdid;
    public int shopeeStatus;

    public ShopeeItemBean(String shopeeName, String shopeeAdid, int shopeeStatus) {
        this.shopeeName = shopeeName;
        this.shopeeAdid = shopeeAdid;
        this.shopeeStatus = shopeeStatus;
    }

    public String getShopeeAdid() {
        return shopeeAdid;
    }

    public String getShopeeName() {
        return shopeeName;
    }

    public int getShopeeStatus() {
        return shopeeStatus;
    }

    public void setShopeeAdid(String shopeeAdid) {
        this.shopeeAdid = shopeeAdid;
    }

    public void setShopeeName(String shopeeName) {
        this.shopeeName = shopeeName;
    }

    /**
     * Accepts any int, since no range is enforced.
     */
    public void setShopeeStatus(int shopeeStatus) {
        this.shopeeStatus = shopeeStatus;
    }

}
