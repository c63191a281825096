/*
 * Holds one item record as a flat set of public, mutable fields with no behaviour of its own. The
 * single constructor takes one argument per field, in declaration order, for every field except
 * currency. It assigns each value straight across without checks, so callers pass every value by
 * position, and two swapped arguments of the same type still compile. Nested values use
 * CurCurrenciesBean and the inner ShowPrice class, and a ShowPrice can only be built through an
 * existing SearchItemBean.
 */
package com.peldator.aliprice.Beans;

public class SearchItemBean {

    /**
     * The constructor has no parameter for this field, so it stays null until some code assigns it
     * directly.
     */
    public String currency;
    public String adid;
    public String base_currency;
    public String catid;
    public String coupo;
    /**
     * fav_currencies and currencies share the CurCurrenciesBean type and are stored as given, so a
     * null argument leaves either one null.
     */
    public CurCurrenciesBean fav_currencies;
    public String cur_currency;
    public CurCurrenciesBean currencies;
    public String dispaly_price;
    public String expired;
    public String fav_price;
    /**
     * Boxed Integer, unlike orders and is_tip, so it can hold null; code that reads it into an int
     * must check for null first.
     */
    public Integer fav_time;
    public String href;
    public String is_favorite;
    public String is_products;
    public String is_subscribe;
    public String lowprice;
    public String m_price;
    public String m_price_time_update;
    /**
     * Primitive int filled from an Integer constructor argument, so it can never be null.
     */
    public int orders;
    public String ownermemberid;
    public String picture;
    public String positive;
    public String positive_color;
    /**
     * The float fields here and below (price, rating_star, f_price, price_1, price_2, cur_price,
     * drop_price, rise_price) default to 0.0f and can't be null, whereas String fields such as
     * fav_price, m_price and usd_price must be parsed before any arithmetic.
     */
    public float price;
    public String price_drop;
    public String r_count;
    public String rating;
    public float rating_star;
    public String real_url;
    public String reviews_count;
    public String same_count;
    public String score;
    public String shop_ana_href;
    public String shop_id;
    public String shop_name;
    /**
     * Typed with the inner class ShowPrice, not the top-level ShowPriceBean, whose price is a
     * String and status an int rather than a float and a String.
     */
    public ShowPrice show_price;
    public String sku_id;
    public String source;
    public String styleid;
    public String time_update;
    public String title;
    public String usd_price;
    public Integer last_time;
    public String add_time;
    public String cj_logo;
    public String cj_name;
    public String cookie;
    public String droo;
    public float f_price;
    public String has_drop;
    public String dataId;
    public String is_notice;
    public int is_tip;
    public String lang;
    public Long last_notify_time;
    public String m_price_1;
    public String m_price_2;
    public String need_update;
    public float price_1;
    public float price_2;
    public String price_update_time;
    public String status;
    public String update_from;
    public String userid;
    public Integer recent_fav_time;
    public String recent_fav_price;
    public String shop_positive;
    public String reviews_all_count;
    public String itao_count;
    public String pictures_count;

    /**
     * localUpdateTime, localClickTime and last_notify_time are boxed Long, so each may be null,
     * and unboxing one into a long without a check throws NullPointerException.
     */
    public Long localUpdateTime;

    public Long localClickTime;

    public String shareContent;

    /**
     * These four values are only stored: nothing in this class derives drop_price or rise_price
     * from cur_price or sets drop_rise_status, so any relation among them is up to the code that
     * fills them.
     */
    public float cur_price;
    public float drop_price;
    public float rise_price;
    public int drop_rise_status;

    /**
     * Takes every field except currency as a positional argument and assigns each directly, with
     * no validation or defaulting, so the object references passed in are shared with the caller.
     */
    public SearchItemBean(String adid, String base_currency, String catid, String coupo,
                          CurCurrenciesBean fav_currencies, String cur_currency, CurCurrenciesBean currencies,
                          String dispaly_price, String expired, String fav_price, Integer fav_time,
                          String href, String is_favorite, String is_products, String is_subscribe,
                          String lowprice, String m_price, String m_price_time_update, Integer orders,
                          String ownermemberid, String picture, String positive, String positive_color,
                          float price, String price_drop, String r_count, String rating, float rating_star,
                          String real_url, String reviews_count, String same_count, String score,
                          String shop_ana_href, String shop_id, String shop_name, ShowPrice show_price,
                          String sku_id, String source, String styleid, String time_update, String title,
                          String usd_price, Integer last_time, String add_time, String cj_logo, String cj_name,
                          String cookie, String droo, float f_price, String has_drop, String dataId,
                          String is_notice, int is_tip, String lang, Long last_notify_time, String m_price_1,
                          String m_price_2, String need_update, float price_1, float price_2, String price_update_time,
                          String status, String update_from, String userid, Integer recent_fav_time, String recent_fav_price,
                          String shop_positive, String reviews_all_count, String itao_count, String pictures_count,
                          Long localUpdateTime,
                          Long localClickTime,
                          String shareContent,
                          float cur_price,
                          float drop_price,
                          float rise_price,
                          int drop_rise_status

    ) {
        this.adid = adid;
        this.base_currency = base_currency;
        this.catid = catid;
        this.coupo = coupo;
        this.fav_currencies = fav_currencies;
        this.cur_currency = cur_currency;
        this.currencies = currencies;
        this.dispaly_price = dispaly_price;
        this.expired = expired;
        this.fav_price = fav_price;
        this.fav_time = fav_time;
        this.href = href;
        this.is_favorite = is_favorite;
        this.is_products = is_products;
        this.is_subscribe = is_subscribe;
        this.lowprice = lowprice;
        this.m_price = m_price;
        this.m_price_time_update = m_price_time_update;
        // Auto-unboxing happens here because the field is a primitive int: orders = 12 stores 12,
        // but a null argument throws NullPointerException and aborts construction.
        this.orders = orders;
        this.ownermemberid = ownermemberid;
        this.picture = picture;
        this.positive = positive;
        this.positive_color = positive_color;
        this.price = price;
        this.price_drop = price_drop;
        this.r_count = r_count;
        this.rating = rating;
        this.rating_star = rating_star;
        this.real_url = real_url;
        this.reviews_count = reviews_count;
        this.same_count = same_count;
        this.score = score;
        this.shop_ana_href = shop_ana_href;
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.show_price = show_price;
        this.sku_id = sku_id;
        this.source = source;
        this.styleid = styleid;
        this.time_update = time_update;
        this.title = title;
        this.usd_price = usd_price;
        this.last_time = last_time;
        this.add_time = add_time;
        this.cj_logo = cj_logo;
        this.cj_name = cj_name;
        this.cookie = cookie;
        this.droo = droo;
        this.f_price = f_price;
        this.has_drop = has_drop;
        this.dataId = dataId;
        this.is_notice = is_notice;
        this.is_tip = is_tip;
        this.lang = lang;
        this.last_notify_time = last_notify_time;
        this.m_price_1 = m_price_1;
        this.m_price_2 = m_price_2;
        this.need_update = need_update;
        this.price_1 = price_1;
        this.price_2 = price_2;
        this.price_update_time = price_update_time;
        this.status = status;
        this.update_from = update_from;
        this.userid = userid;
        this.recent_fav_time = recent_fav_time;
        this.recent_fav_price = recent_fav_price;
        this.shop_positive = shop_positive;
        this.reviews_all_count = reviews_all_count;
        this.itao_count = itao_count;
        this.pictures_count = pictures_count;
        this.localUpdateTime = localUpdateTime;
        this.localClickTime = localClickTime;
        this.shareContent = shareContent;
        this.cur_price = cur_price;
        this.drop_price = drop_price;
        this.rise_price = rise_price;
        this.drop_rise_status = drop_rise_status;
    }


    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing SearchItemBean
     * and must be created as outer.new ShowPrice(...).
     */
    public class ShowPrice {
        public String currency;
        public float price;
        public String status;

        /**
         * Stores currency, price and status as given, with no conversion between the float price
         * and any currency.
         */
        public ShowPrice(String currency, float price, String status) {
            this.currency = currency;
            this.price = price;
            this.status = status;
        }
    }
}
