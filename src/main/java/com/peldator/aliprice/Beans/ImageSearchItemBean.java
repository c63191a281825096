/*
 * Flat record for one image-search result item, mixing ints, longs, floats and Strings, plus
 * nested ShowPriceBean and CurCurrenciesBean values. The constructor assigns every one of its
 * thirty parameters straight to the field of the same name.
 */
package com.peldator.aliprice.Beans;

public class ImageSearchItemBean {
    public String sku_id;
    public int adid, styleid, catid;
    public String shop_id;
    public int orders;
    /**
     * time_update is a long, while m_price_time_update is an int, so the two are not
     * interchangeable without a cast.
     */
    public long time_update;
    public int m_price_time_update, expired, price_drop;
    /**
     * The numeric price is a float, while m_price, lowprice and usd_price are Strings that callers
     * must parse before doing arithmetic.
     */
    public float price;
    public String m_price, lowprice, usd_price;
    public int rating;
    public String title, picture, source, real_url, shop_name;
    public String score;
    public float positive;
    public String coupons;
    /**
     * Both fields share the ShowPriceBean type, so mixing them up in the constructor compiles
     * without error.
     */
    public ShowPriceBean show_price, show_currency_price;
    public String dispaly_price;
    /**
     * The constructor's rating_star parameter is an int that widens to this float, so values set
     * through the constructor are whole numbers; a value such as 4.5 can only arrive by assigning
     * the field directly.
     */
    public float rating_star;
    public String href;
    public CurCurrenciesBean currencies;
    public String name;

    public ImageSearchItemBean(String sku_id, int adid, int styleid, int catid, String shop_id, int orders, long time_update, int m_price_time_update, int expired, int price_drop, float price, String m_price, String lowprice, String usd_price, int rating, String title, String picture, String source, String real_url, String shop_name, String score, float positive, String coupons, ShowPriceBean show_price, ShowPriceBean show_currency_price, String dispaly_price, int rating_star, String href, CurCurrenciesBean currencies, String name) {
        this.sku_id = sku_id;
        this.adid = adid;
        this.styleid = styleid;
        this.catid = catid;
        this.shop_id = shop_id;
        this.orders = orders;
        this.time_update = time_update;
        this.m_price_time_update = m_price_time_update;
        this.expired = expired;
        this.price_drop = price_drop;
        this.price = price;
        this.m_price = m_price;
        this.lowprice = lowprice;
        this.usd_price = usd_price;
        this.rating = rating;
        this.title = title;
        this.picture = picture;
        this.source = source;
        this.real_url = real_url;
        this.shop_name = shop_name;
        this.score = score;
        this.positive = positive;
        this.coupons  = coupons;
        this.show_price = show_price;
        this.show_currency_price = show_currency_price;
        this.dispaly_price = dispaly_price;
        this.rating_star = rating_star;
        this.href = href;
        this.currencies = currencies;
        this.name = name;
    }
}
