// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// Everything outside the API: the index plugin endpoints, the shop pages the app's crawler and
// link resolution fetch (store search, store item list, short links, product pages), pictures,
// the shop analysis page, the text pages (about, terms, privacy), the share page and the
// affiliate-link call of the Java client.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Pages {

    private final Catalogue cat;
    private final State state;

    Pages(Catalogue cat, State state) {
        this.cat = cat;
        this.state = state;
    }

    void handle(Request r) throws IOException {
        String path = r.path;
        if (path.equals("/plugin/item_android.php")) {
            priceReport(r);
        } else if (path.equals("/plugin/item_android_list.php")) {
            crawlReport(r);
        } else if (path.startsWith("/storesearch/list/")) {
            storeSearch(r);
        } else if (path.startsWith("/api/search/products/")) {
            storeItems(r);
        } else if (path.startsWith("/pictures/")) {
            picture(r, cat.dir.resolve("pictures"));
        } else if (path.startsWith("/uploads/")) {
            picture(r, state.dir.resolve("uploads"));
        } else if (path.equals("/shop/analysis.html")) {
            analysis(r);
        } else if (path.equals("/page.php")) {
            textPage(r);
        } else if (path.equals("/affiliate/link.generate")) {
            affiliateLink(r);
        } else if (path.equals("/Index/search.html")) {
            Catalogue.Product p = cat.resolve(r.param("sku_id"));
            if (p == null) notFound(r);
            else productPage(r, p);
        } else {
            shopPage(r);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An address of this server for an https://HOST/PATH address, for links inside served pages. */
    private static String local(String url) {
        return url.replaceFirst("^https?://", "/");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private void notFound(Request r) throws IOException {
        r.html(404, page("Not found", "<p>There is no page at " + esc(r.host + r.path) + ".</p>"));
    }

    // ---- index plugin ----

    /** A price the app read from a shared text (sku_id, m_price, browser, version, device). */
    private void priceReport(Request r) throws IOException {
        JsonObject report = new JsonObject();
        for (String k : new String[]{"sku_id", "m_price", "browser", "version", "device"}) report.addProperty(k, r.params.getOrDefault(k, ""));
        report.addProperty("time", Api.now());
        state.m.reports.add(report);
        state.save();
        Catalogue.Product p = cat.resolve(r.param("sku_id"));
        r.json(p == null ? Api.reply(Api.NO_DATA, "Unknown product", null) : Api.reply(Api.OK, "", report));
    }

    /** The store item list the app's crawler fetched; changed prices become new price points. */
    private void crawlReport(Request r) throws IOException {
        JsonArray items = new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(r.params.getOrDefault("json_data", ""));
            if (e.isJsonObject() && e.getAsJsonObject().has("data")) items = e.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items");
        } catch (RuntimeException e) {
            r.json(Api.reply(Api.BAD_PARAMS, "json_data is not a store item list", null));
            return;
        }
        int updated = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            Catalogue.Product p = cat.resolve(it.has("productId") ? it.get("productId").getAsString() : "");
            if (p == null || !it.has("price")) continue;
            double price;
            try {
                price = Double.parseDouble(it.get("price").getAsString());
            } catch (NumberFormatException ex) {
                continue;
            }
            if (Backend.recordPrice(cat, state, p, price)) updated++;
        }
        JsonObject report = new JsonObject();
        report.addProperty("sku_id", r.params.getOrDefault("sku_id", ""));
        report.addProperty("shop_id", r.params.getOrDefault("shop_id", ""));
        report.addProperty("items", items.size());
        report.addProperty("updated", updated);
        report.addProperty("time", Api.now());
        state.m.reports.add(report);
        state.save();
        r.json(Api.reply(Api.OK, "", report));
    }

    // ---- shop pages: store search (step 1 of the crawl) and the store's item list (step 2) ----

    private List<Catalogue.Product> sellerItems(Request r, String query) {
        String seller = r.params.getOrDefault("sellerAdminSeq", "");
        List<Catalogue.Product> list = new ArrayList<>();
        for (Catalogue.Product p : cat.products) if (String.valueOf(cat.shop(p).ownermemberid).equals(seller)) list.add(p);
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        list.sort(Comparator.comparingInt((Catalogue.Product p) -> {
            int n = 0;
            for (String w : words) if (!w.isEmpty() && p.title.toLowerCase(Locale.ROOT).contains(w)) n++;
            return -n;
        }).thenComparingLong(p -> p.sku_id));
        return list;
    }

    private static String segment(String path, String prefix, String suffix) {
        String s = path.substring(prefix.length());
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    private void storeSearch(Request r) throws IOException {
        String query = segment(r.path, "/storesearch/list/", ".html");
        List<Catalogue.Product> items = sellerItems(r, query);
        StringBuilder body = new StringBuilder("<ul>");
        for (Catalogue.Product p : items) {
            body.append("<li><a href=\"").append(esc(local(p.url))).append("\">").append(esc(p.title)).append("</a> US $")
                .append(Views.money(p.price())).append("</li>");
        }
        body.append("</ul>");
        r.setCookie("store_search", r.params.getOrDefault("sellerAdminSeq", ""));
        r.html(200, page("Store search: " + query.trim(), body.toString()));
    }

    private void storeItems(Request r) throws IOException {
        String query = segment(r.path, "/api/search/products/", "/items");
        List<Catalogue.Product> all = sellerItems(r, query);
        int start = 0;
        try {
            start = Math.max(0, Integer.parseInt(r.params.getOrDefault("start", "0")));
        } catch (NumberFormatException ignored) {
            // start stays 0
        }
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + 20); i++) {
            Catalogue.Product p = all.get(i);
            JsonObject it = new JsonObject();
            it.addProperty("productId", String.valueOf(p.sku_id));
            it.addProperty("title", p.title);
            it.addProperty("price", Views.money(p.price()));
            it.addProperty("currency", "USD");
            it.addProperty("imageUrl", p.pictureUrl());
            it.addProperty("productDetailUrl", p.url);
            items.add(it);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", all.size());
        data.addProperty("start", start);
        data.add("items", items);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        r.send(200, "application/json; charset=utf-8", Request.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    // ---- short links and product pages ----

    private void shopPage(Request r) throws IOException {
        String url = "https://" + r.host + r.path + (r.query.isEmpty() ? "" : "?" + r.query);
        URI u = Sites.normalise(url);
        Catalogue.Product p = u == null ? null : cat.resolveShort(u);
        if (p != null) {
            r.redirect(local(p.url));
            return;
        }
        p = u == null || Sites.rowByHost(r.host) == null ? null : cat.resolve(url);
        if (p == null) notFound(r);
        else productPage(r, p);
    }

    private void productPage(Request r, Catalogue.Product p) throws IOException {
        Catalogue.Shop shop = cat.shop(p);
        String body = "<img src=\"" + esc(local(p.pictureUrl())) + "\" width=\"160\" height=\"160\" alt=\"\">"
            + "<p class=\"price\">US $" + Views.money(p.price()) + "</p>"
            + "<p>Sold by " + esc(shop.name) + " on " + esc(Sites.name(p.adid)) + " - " + p.orders + " orders, "
            + p.rating_star + " stars</p>";
        r.html(200, page(p.title, body));
    }

    private void picture(Request r, Path dir) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Path file = dir.resolve(name);
        if (!name.matches("[\\w-]+\\.png") || !Files.isRegularFile(file)) {
            notFound(r);
            return;
        }
        r.send(200, "image/png", Files.readAllBytes(file));
    }

    // ---- shop analysis, computed from the shop's products and their price history ----

    private void analysis(Request r) throws IOException {
        int shopId;
        try {
            shopId = Integer.parseInt(r.params.getOrDefault("shop_id", ""));
        } catch (NumberFormatException e) {
            notFound(r);
            return;
        }
        Catalogue.Currency c = cat.currency(r.param("currency"));
        long now = Api.now();
        List<Catalogue.Product> items = new ArrayList<>();
        for (Catalogue.Product p : cat.products) if (p.shop_id == shopId) items.add(p);
        if (items.isEmpty()) {
            notFound(r);
            return;
        }
        Catalogue.Shop shop = cat.shop(items.get(0));
        int fell = 0, rose = 0;
        long orders = 0;
        StringBuilder rows = new StringBuilder();
        for (Catalogue.Product p : items) {
            double then = Catalogue.priceAt(p, now - 90L * 86400), low = p.price(), high = p.price();
            for (Catalogue.Point pt : p.points) {
                if (pt.time < now - 90L * 86400) continue;
                low = Math.min(low, pt.price);
                high = Math.max(high, pt.price);
            }
            double change = (p.price() - then) * 100 / then;
            if (change < -0.05) fell++;
            if (change > 0.05) rose++;
            orders += p.orders;
            rows.append("<tr><td>").append(esc(p.title)).append("</td><td>").append(esc(c.symbol)).append(' ').append(Views.money(c.of(p.price())))
                .append("</td><td>").append(Views.money(c.of(low))).append(" - ").append(Views.money(c.of(high)))
                .append("</td><td>").append(String.format(Locale.US, "%+.1f%%", change)).append("</td></tr>");
        }
        String body = "<p>" + esc(Sites.name(shop.adid)) + " seller since " + shop.opened + ", " + shop.followers + " followers, "
            + shop.positive + "% positive feedback.</p>"
            + "<p>" + items.size() + " products tracked, " + orders + " orders. In the last 90 days " + fell + " got cheaper and "
            + rose + " got dearer.</p>"
            + "<table><tr><th>Product</th><th>Now</th><th>90-day range</th><th>90-day change</th></tr>" + rows + "</table>";
        r.html(200, page(shop.name, body));
    }

    // ---- text pages: about_app, terms_of_service, privacy_policy ----

    private void textPage(Request r) throws IOException {
        String name = r.params.getOrDefault("page", "");
        if (!cat.pages.has(name)) {
            notFound(r);
            return;
        }
        JsonObject p = cat.pages.getAsJsonObject(name);
        StringBuilder body = new StringBuilder();
        for (JsonElement e : p.getAsJsonArray("body")) body.append("<p>").append(esc(e.getAsString())).append("</p>");
        r.html(200, page(p.get("title").getAsString(), body.toString()));
    }

    // ---- the Java client's affiliate link call (open-platform link.generate response shape) ----

    private void affiliateLink(Request r) throws IOException {
        // The caller's app key, timestamp and signature are never read or checked here, unlike the
        // AliExpress open platform, which rejects calls that are not signed; the tracking_id in
        // the reply is always "price_tracker" rather than the one the caller sends.
        String url = r.params.getOrDefault("source_values", r.params.getOrDefault("url", ""));
        Catalogue.Product p = cat.resolve(url);
        boolean ae = p != null && Sites.row(p.adid) == Sites.ROWS[0];
        JsonArray links = new JsonArray();
        if (ae) {
            JsonObject l = new JsonObject();
            l.addProperty("promotion_link", Catalogue.promotionLink(p));
            l.addProperty("source_value", url);
            links.add(l);
        }
        JsonObject promotion = new JsonObject();
        promotion.add("promotion_link", links);
        JsonObject result = new JsonObject();
        result.add("promotion_links", promotion);
        result.addProperty("total_result_count", links.size());
        result.addProperty("tracking_id", "price_tracker");
        JsonObject resp = new JsonObject();
        resp.addProperty("resp_code", ae ? 200 : 405);
        resp.addProperty("resp_msg", ae ? "Success" : "Not an AliExpress product link");
        resp.add("result", result);
        JsonObject generate = new JsonObject();
        generate.add("resp_result", resp);
        generate.addProperty("request_id", Crypto.token(8));
        JsonObject o = new JsonObject();
        o.add("aliexpress_affiliate_link_generate_response", generate);
        r.json(o);
    }
}
