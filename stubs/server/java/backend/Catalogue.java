// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// The catalogue read from stubs/server/data: products on the shop sites with their price history,
// shops, currencies, notices, app versions and text pages. Read-only except for price points.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    /** Host under which the server's own pictures and pages are addressed (the app maps it to the server). */
    static final String OWN_HOST = "https://index.price-tracker.example";

    static final class Product {
        long sku_id;
        int adid;
        String title;
        int catid, styleid, shop_id;
        String url, picture;
        int orders, rating, positive, score;
        double rating_star;
        List<double[]> history;
        List<Review> reviews = new ArrayList<>(), itao = new ArrayList<>();

        transient String key;
        transient String hash;
        transient List<Point> points = new ArrayList<>();

        double price() {
            return points.get(points.size() - 1).price;
        }

        long updated() {
            return points.get(points.size() - 1).time;
        }

        String pictureUrl() {
            return OWN_HOST + "/pictures/" + picture;
        }
    }

    static final class Review {
        int author_id;
        String title, tip;
        boolean photo;
    }

    static final class Point {
        long time;
        double price;

        Point(long time, double price) {
            this.time = time;
            this.price = price;
        }
    }

    static final class Shop {
        int shop_id, adid, opened, followers, positive;
        String name;
        long ownermemberid;
    }

    static final class Currency {
        String code, name, lang, country, symbol;
        double rate;

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("name", name);
            o.addProperty("lang", lang);
            o.addProperty("country", country);
            o.addProperty("symbol", symbol);
            return o;
        }

        double of(double usd) {
            return Math.round(usd * rate * 100) / 100.0;
        }

        double toUsd(double amount) {
            return amount / rate;
        }
    }

    static final class Notice {
        int id;
        String title, content;
        List<String> languages = new ArrayList<>();
        List<JsonObject> btn = new ArrayList<>();
    }

    static final class Version {
        int version;
        String title, date, content, download_link;
        boolean must_update;
    }

    static final class Category {
        final int cid;
        final String name;

        Category(int cid, String name) {
            this.cid = cid;
            this.name = name;
        }
    }

    /** The image search categories of the app (ui/search/repository/SearchImageRepository.leftPopup). */
    static final Category[] CATEGORIES = {
        new Category(13, "Women's Clothing"), new Category(1, "Men's Clothing"), new Category(14, "Weddings & Events"),
        new Category(2, "Shoes"), new Category(4, "Jewelry"), new Category(9, "Kids' Clothing & Toys"),
        new Category(3, "Bags"), new Category(5, "Watches"), new Category(6, "Automotive"), new Category(7, "Home & Garden"),
        new Category(8, "Health & Beauty"), new Category(10, "Sports & Outdoor"), new Category(11, "Electronics"),
        new Category(12, "Others"),
    };

    final Path dir;
    final List<Product> products;
    final Map<Long, Product> bySku = new LinkedHashMap<>();
    final Map<Integer, Shop> shops = new LinkedHashMap<>();
    final Map<String, Currency> currencies = new LinkedHashMap<>();
    final List<Notice> notices;
    final List<Version> versions;
    final JsonObject pages;

    Catalogue(Path dir) throws IOException {
        this.dir = dir;
        Gson gson = new Gson();
        products = read(gson, "products.json", new TypeToken<List<Product>>() {}.getType());
        List<Shop> shopList = read(gson, "shops.json", new TypeToken<List<Shop>>() {}.getType());
        List<Currency> currencyList = read(gson, "currencies.json", new TypeToken<List<Currency>>() {}.getType());
        notices = read(gson, "notices.json", new TypeToken<List<Notice>>() {}.getType());
        versions = read(gson, "versions.json", new TypeToken<List<Version>>() {}.getType());
        pages = read(gson, "pages.json", JsonObject.class);
        for (Shop s : shopList) shops.put(s.shop_id, s);
        for (Currency c : currencyList) currencies.put(c.code, c);
        // History points are "days ago" in the data, so the chart always reaches up to today. They lie at
        // midnight UTC, so a point N days ago falls before a range of the last N days at any hour.
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        for (Product p : products) {
            bySku.put(p.sku_id, p);
            p.key = Sites.key(p.url);
            for (double[] h : p.history) p.points.add(new Point(today - (long) h[0] * 86400, h[1]));
            p.points.sort((a, b) -> Long.compare(a.time, b.time));
            byte[] png = Files.readAllBytes(dir.resolve("pictures").resolve(p.picture));
            p.hash = ImageHash.hash(ImageHash.decode(png));
        }
    }

    private <T> T read(Gson gson, String name, Type type) throws IOException {
        return gson.fromJson(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8), type);
    }

    Currency currency(String code) {
        Currency c = code == null ? null : currencies.get(code.trim().toUpperCase());
        return c != null ? c : currencies.get("USD");
    }

    Shop shop(Product p) {
        Shop s = shops.get(p.shop_id);
        if (s != null) return s;
        s = new Shop();
        s.shop_id = p.shop_id;
        s.adid = p.adid;
        s.name = Sites.name(p.adid);
        return s;
    }

    /** The shop records a new price now (the crawl's job); an unchanged price adds no point. */
    boolean addPoint(Product p, long time, double usd) {
        Point last = p.points.get(p.points.size() - 1);
        if (Math.abs(last.price - usd) < 0.005) return false;
        p.points.add(new Point(Math.max(time, last.time + 1), usd));
        return true;
    }

    /** Price of the product at a moment (the last point at or before it). */
    static double priceAt(Product p, long time) {
        double price = p.points.get(0).price;
        for (Point pt : p.points) if (pt.time <= time) price = pt.price;
        return price;
    }

    /** The product a keyword names: a sku id, a product link, or a short link. Null if none. */
    Product resolve(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return null;
        String k = keyword.trim();
        if (k.matches("\\d{4,18}")) return bySku.get(Long.parseLong(k));
        URI u = Sites.normalise(k);
        if (u == null) return null;
        Product p = resolveShort(u);
        if (p != null) return p;
        Sites.Row row = Sites.rowByHost(u.getHost());
        String key = Sites.key(u.getPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery()));
        if (row == null || key == null) return null;
        for (Product q : products) if (row.has(q.adid) && key.equals(q.key)) return q;
        return null;
    }

    /** Short links: a.aliexpress.com/_X, s.lazada.TLD/s.X, shope.ee/X, with X the sku id in base 36. */
    static String shortLink(Product p) {
        String b36 = Long.toString(p.sku_id, 36);
        Sites.Row row = Sites.row(p.adid);
        if (row == Sites.ROWS[0]) return "https://a.aliexpress.com/_" + b36;
        if (row != null && row.name.startsWith("Shopee")) return "https://shope.ee/" + b36;
        if (row != null && row.name.equals("LAZADA")) {
            String host = URI.create(p.url).getHost();
            return "https://s." + host.substring(host.indexOf("lazada")) + "/s." + b36;
        }
        return null;
    }

    /** The affiliate link of an AliExpress product (it redirects like a short link). */
    static String promotionLink(Product p) {
        return "https://s.click.aliexpress.com/e/_" + Long.toString(p.sku_id, 36);
    }

    Product resolveShort(URI u) {
        String path = u.getPath() == null ? "" : u.getPath();
        String last = path.substring(path.lastIndexOf('/') + 1).replaceFirst("^(_|s\\.)", "");
        if (!last.matches("[0-9a-z]{1,13}")) return null;
        Product p;
        try {
            p = bySku.get(Long.parseLong(last, 36));
        } catch (NumberFormatException e) {
            return null;
        }
        if (p == null) return null;
        String given = "https://" + u.getHost() + path;
        boolean ae = Sites.row(p.adid) == Sites.ROWS[0];
        return given.equals(shortLink(p)) || (ae && given.equals(promotionLink(p))) ? p : null;
    }

    static String categoryName(int cid) {
        for (Category c : CATEGORIES) if (c.cid == cid) return c.name;
        return "Others";
    }
}
