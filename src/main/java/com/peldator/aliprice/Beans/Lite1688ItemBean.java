/*
 * Record for one item in a list result, with Strings for most text and prices, ints for counts, a
 * long sku_id, and nested price and currency beans. The constructor copies each of its parameters
 * to the field of the same name.
 */
package com.peldator.aliprice.Beans;

public class Lite1688ItemBean {
    /**
     * sku_id is a long here, while ImageSearchItemBean keeps sku_id as a String, so code moving
     * ids between the two must convert.
     */
    public long sku_id;
    public String title;
    public int adid;
    public String price, picture, ori_picture;
    public int supplyAmount;
    public String province;
    public int monthSold;
    public String repurchaseRate, monthSoldMsg, city, req_currency, real_url, href;
    public String dispaly_price, f_price;
    public int positive, rating;
    /**
     * The constructor's int rating_star widens into this float, so whole numbers come in through
     * the constructor.
     */
    public float rating_star;
    public ShowPriceBean show_currency_price, show_price;
    public CurCurrenciesBean currencies;

    /**
     * Near the end, show_currency_price comes before show_price, which is the reverse of
     * ImageSearchItemBean's constructor. Both are ShowPriceBean, so swapping them compiles
     * silently.
     */
    public Lite1688ItemBean(long sku_id, String title, int adid, String price, String picture, String ori_picture, int supplyAmount, String province, int monthSold, String repurchaseRate, String monthSoldMsg, String city, String req_currency, String real_url, String href, String dispaly_price, String f_price, int positive, int rating, int rating_star, ShowPriceBean show_currency_price, ShowPriceBean show_price, CurCurrenciesBean currencies) {
        this.sku_id = sku_id;
        this.title = title;
        this.adid = adid;
        this.price = price;
        this.picture = picture;
        this.ori_picture = ori_picture;
        this.supplyAmount = supplyAmount;
        this.province = province;
        this.monthSold = monthSold;
        this.repurchaseRate = repurchaseRate;
        this.monthSoldMsg = monthSoldMsg;
        this.city = city;
        this.req_currency = req_currency;
        this.real_url = real_url;
        this.href = href;
        this.dispaly_price = dispaly_price;
        this.f_price = f_price;
        this.positive = positive;
        this.rating = rating;
        this.rating_star = rating_star;
        this.show_currency_price = show_currency_price;
        this.show_price = show_price;
        this.currencies = currencies;
    }
}
