/*
 * Bundles a price, a currency code, an int status and a country; price is a String here, unlike
 * the float in SearchItemBean.ShowPrice.
 */
package com.peldator.aliprice.Beans;

public class ShowPriceBean {
    public String price; //美元价格
    public String currency; //当前用户设定的货币 USD,EUR,....
    public int status;
    public String country; //用户国家
    public ShowPriceBean(String price, String currency, int status, String country) {
        this.price = price;
        this.currency = currency;
        this.status = status;
        this.country = country;
    }
}
