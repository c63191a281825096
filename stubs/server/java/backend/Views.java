// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// JSON shapes the app parses: one product object that carries every field of the Kotlin beans
// (ProductDetailsInfoBean, Items, Item, ShopSameBean) and the Java beans (SearchItemBean,
// ImageSearchItemBean, Lite1688ItemBean), and one user object for LoginInfoBean and UserInfoBean.
package backend;

import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Locale;

final class Views {

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneOffset.UTC).toLocalDate().toString();
    }

    static String analysisUrl(Catalogue.Product p, Catalogue.Currency c) {
        return Catalogue.OWN_HOST + "/shop/analysis.html?shop_id=" + p.shop_id + "&sku_id=" + p.sku_id + "&currency=" + c.code;
    }

    /** Percent the current price lies under the highest price of the last 90 days. */
    static int priceDrop(Catalogue.Product p, long now) {
        double max = Catalogue.priceAt(p, now - 90L * 86400);
        for (Catalogue.Point pt : p.points) if (pt.time >= now - 90L * 86400) max = Math.max(max, pt.price);
        return max <= 0 ? 0 : (int) Math.round(Math.max(0, max - p.price()) * 100 / max);
    }

    static JsonObject product(Catalogue cat, Catalogue.Product p, Catalogue.Currency c, State.Fav f, long now) {
        Catalogue.Shop shop = cat.shop(p);
        double usd = p.price();
        double price = c.of(usd);
        double low = usd;
        for (Catalogue.Point pt : p.points) low = Math.min(low, pt.price);
        int same = 0;
        for (Catalogue.Product q : cat.products) if (q != p && q.styleid == p.styleid) same++;
        int photos = 0;
        for (Catalogue.Review rv : p.reviews) if (rv.photo) photos++;

        JsonObject o = new JsonObject();
        o.addProperty("sku_id", p.sku_id);
        o.addProperty("adid", p.adid);
        o.addProperty("catid", p.catid);
        o.addProperty("styleid", p.styleid);
        o.addProperty("title", p.title);
        o.addProperty("name", p.title);
        o.addProperty("picture", p.pictureUrl());
        o.addProperty("ori_picture", p.pictureUrl());
        o.addProperty("href", p.url);
        o.addProperty("real_url", p.url);
        o.addProperty("shop_id", p.shop_id);
        o.addProperty("shop_name", shop.name);
        o.addProperty("ownermemberid", shop.ownermemberid);
        o.addProperty("shop_positive", shop.positive);
        o.addProperty("shop_ana_href", analysisUrl(p, c));
        o.addProperty("source", Sites.name(p.adid));
        o.addProperty("cj_name", Sites.name(p.adid));
        o.addProperty("cj_logo", "");

        o.addProperty("price", price);
        o.addProperty("m_price", money(price));
        o.addProperty("usd_price", money(usd));
        o.addProperty("lowprice", money(c.of(low)));
        o.addProperty("dispaly_price", c.symbol + " " + money(price));
        o.addProperty("cur_price", price);
        o.addProperty("base_currency", "USD");
        o.addProperty("cur_currency", c.code);
        o.addProperty("currency", c.code);
        o.addProperty("req_currency", c.code);
        o.add("currencies", c.json());
        o.add("cur_currencies", c.json());
        o.add("fav_currencies", c.json());
        JsonObject show = new JsonObject();
        show.addProperty("currency", c.code);
        show.addProperty("price", f == null ? price : c.of(f.f_price));
        show.addProperty("status", 1);
        show.addProperty("country", c.country);
        o.add("show_price", show);
        JsonObject showCurrent = show.deepCopy();
        showCurrent.addProperty("price", price);
        o.add("show_currency_price", showCurrent);

        o.addProperty("orders", p.orders);
        o.addProperty("rating", p.rating);
        o.addProperty("positive", p.positive);
        o.addProperty("positive_color", "");
        o.addProperty("score", p.score);
        o.addProperty("rating_star", p.rating_star);
        o.addProperty("coupons", "");
        o.addProperty("coupo", "");
        o.addProperty("price_drop", priceDrop(p, now));
        o.addProperty("time_update", p.updated());
        o.addProperty("m_price_time_update", p.updated());
        o.addProperty("price_update_time", p.updated());
        o.addProperty("same_count", same);
        o.addProperty("reviews_count", p.reviews.size());
        o.addProperty("r_count", p.reviews.size());
        o.addProperty("itao_count", p.itao.size());
        o.addProperty("reviews_all_count", p.reviews.size() + p.itao.size());
        o.addProperty("pictures_count", photos);
        o.addProperty("is_products", 1);
        o.addProperty("is_subscribe", 0);
        o.addProperty("is_notice", 0);
        o.addProperty("need_update", 0);
        o.addProperty("status", 1);
        o.addProperty("update_from", "crawl");
        o.addProperty("lang", c.lang);
        o.addProperty("droo", "");
        o.addProperty("cookie", "");
        o.addProperty("dataId", String.valueOf(p.sku_id));
        // fields of the 1688 lite list
        o.addProperty("supplyAmount", p.orders * 10);
        o.addProperty("monthSold", p.orders / 12);
        o.addProperty("monthSoldMsg", (p.orders / 12) + " sold this month");
        o.addProperty("repurchaseRate", "");
        o.addProperty("province", "");
        o.addProperty("city", "");

        // the favourite, if the user keeps this product
        double favPrice = f == null ? price : c.of(f.f_price);
        long changed = f != null && Math.abs(usd - f.f_price) >= 0.005 ? p.updated() : 0;
        o.addProperty("is_favorite", f == null ? "0" : "1");
        o.addProperty("id", f == null ? 0 : f.id);
        o.addProperty("userid", f == null ? 0 : f.userId);
        o.addProperty("fav_price", f == null ? "0" : money(favPrice));
        o.addProperty("f_price", favPrice);
        o.addProperty("fav_time", f == null ? 0 : f.fav_time);
        o.addProperty("add_time", f == null ? 0 : f.fav_time);
        o.addProperty("last_time", f == null ? 0 : f.months);
        o.addProperty("last_notify_time", f == null ? 0 : f.last_notify_time);
        o.addProperty("expired", f != null && now > f.last_notify_time ? 1 : 0);
        o.addProperty("is_tip", f == null ? 0 : f.is_tip);
        o.addProperty("drop_price", f == null ? 0 : c.of(f.drop_price));
        o.addProperty("rise_price", f == null ? 0 : c.of(f.rise_price));
        o.addProperty("recent_fav_price", changed == 0 ? "0" : money(price));
        o.addProperty("recent_fav_time", changed);
        int status = f == null || Math.abs(usd - f.f_price) < 0.005 ? 0 : usd < f.f_price ? 1 : 2;
        o.addProperty("drop_rise_status", status);
        o.addProperty("has_drop", status == 1 ? 1 : 0);
        o.addProperty("price_1", favPrice);
        o.addProperty("price_2", price);
        o.addProperty("m_price_1", favPrice);
        o.addProperty("m_price_2", price);
        return o;
    }

    static JsonObject user(State.User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id);
        o.addProperty("userId", u.id);
        o.addProperty("username", u.username);
        o.addProperty("email", u.email);
        o.addProperty("fname", "");
        o.addProperty("lname", "");
        o.addProperty("description", "");
        o.addProperty("about", "");
        o.addProperty("gender", u.gender);
        o.addProperty("location", "");
        o.addProperty("website", "");
        o.addProperty("addtime", u.addtime);
        o.addProperty("lastlogin", u.lastlogin);
        o.addProperty("time_update", u.lastlogin);
        o.addProperty("logins", u.logins);
        o.addProperty("verified", u.is_bind_email == 1 ? "1" : "0");
        o.addProperty("status", "1");
        o.addProperty("profilepicture", u.picture);
        o.addProperty("remember_me_key", "");
        o.addProperty("remember_me_time", "");
        o.addProperty("ip", "127.0.0.1");
        o.addProperty("lip", "127.0.0.1");
        o.addProperty("lang", u.lang);
        o.addProperty("country", u.country);
        o.addProperty("currency", u.currency);
        o.addProperty("fb_id", u.fb_id);
        o.addProperty("twitter_id", u.twitter_id);
        o.addProperty("vk_id", u.vk_id);
        o.addProperty("apple_id", "");
        o.addProperty("google_id", "");
        o.addProperty("naver_id", "");
        o.addProperty("yandex_id", "");
        o.addProperty("points", 0);
        o.addProperty("shared", 0);
        o.addProperty("balance", "0.00");
        o.addProperty("pending", "0.00");
        o.addProperty("token", token);
        o.addProperty("is_bind_email", u.is_bind_email);
        o.addProperty("sub_email", u.sub_email);
        o.addProperty("sub_status", u.sub_status);
        return o;
    }
}
