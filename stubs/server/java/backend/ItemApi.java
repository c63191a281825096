// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// Item/*: finding the product a link names, its price history, the same product on other sites,
// and the image search (catalogue ranked by closeness of each product picture to the one sent).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class ItemApi {

    private final Api a;
    private final Catalogue cat;

    ItemApi(Api a) {
        this.a = a;
        this.cat = a.cat;
    }

    JsonObject handle(Request r, String action) {
        switch (action) {
            case "search": return search(r);
            case "priceTracking": return priceTracking(r);
            case "same": return same(r);
            case "sameV2": return sameV2(r);
            case "searchImage": case "getCateItems": return searchImageKotlin(r, action.equals("getCateItems"));
            case "searchImageV2": return searchImageJava(r);
            default: return null;
        }
    }

    // ---- Item/search ----

    private JsonObject search(Request r) {
        // Kotlin sends one link or id; Java the list of addresses its web view went through.
        List<String> keywords = r.data.has("keyword") && r.data.get("keyword").isJsonArray() ? r.list("keyword") : List.of(r.str("keyword"));
        Catalogue.Product p = null;
        for (int i = keywords.size() - 1; i >= 0 && p == null; i--) p = cat.resolve(keywords.get(i));
        if (p == null) return Api.err(Api.NO_DATA, "This product is not tracked yet");
        State.Fav f = r.user == null ? null : a.state.fav(r.user.id, p.sku_id);
        JsonObject o = Views.product(cat, p, a.currency(r), f, Api.now());
        if (Api.kotlin(r)) o.addProperty("is_favorite", f != null);
        return Api.ok(o);
    }

    // ---- Item/priceTracking: the recorded points of the last 90 or 180 days, oldest first ----

    private JsonObject priceTracking(Request r) {
        Catalogue.Product p = a.product(r);
        if (p == null) return Api.err(Api.NO_DATA, "Product not found");
        int days = r.integer("day", 90) == 180 ? 180 : 90;
        Catalogue.Currency c = a.currency(r);
        long from = Api.now() - days * 86400L;
        JsonArray list = new JsonArray();
        double previous = -1;
        for (Catalogue.Point pt : p.points) {
            if (pt.time < from) {
                previous = pt.price;
                continue;
            }
            if (list.size() == 0 && previous >= 0) list.add(point(c, from, previous, previous));
            list.add(point(c, pt.time, pt.price, previous));
            previous = pt.price;
        }
        if (list.size() == 0) list.add(point(c, from, previous, previous));
        // The price still holds today: the line reaches up to now, its heave is the last change's.
        if (p.updated() < Api.now() - 86400) {
            double before = p.points.size() > 1 ? p.points.get(p.points.size() - 2).price : p.price();
            list.add(point(c, Api.now(), p.price(), before));
        }
        return Api.ok(list);
    }

    private static JsonObject point(Catalogue.Currency c, long time, double usd, double before) {
        JsonObject o = new JsonObject();
        o.addProperty("m_price", Views.money(c.of(usd)));
        o.addProperty("m_local_price", Views.money(c.of(usd)));
        o.addProperty("time", Views.day(time));
        o.addProperty("timestamp", time);
        o.add("currencies", c.json());
        o.addProperty("heave", before < 0 || Math.abs(before - usd) < 0.005 ? "0" : usd > before ? "1" : "-1");
        return o;
    }

    // ---- Item/same (Kotlin) and Item/sameV2 (Java): same style on other sites ----

    private List<Catalogue.Product> sameStyle(Catalogue.Product p, List<String> sites) {
        List<Catalogue.Product> out = new ArrayList<>();
        for (Catalogue.Product q : cat.products) {
            if (q == p || q.styleid != p.styleid) continue;
            boolean in = sites.isEmpty();
            for (String s : sites) in |= s.matches("\\d+") && Sites.matches(Integer.parseInt(s), q.adid);
            if (in) out.add(q);
        }
        return out;
    }

    private static void order(List<Catalogue.Product> list, String orderby, String order) {
        Comparator<Catalogue.Product> cmp;
        switch (orderby) {
            case "price": cmp = Comparator.comparingDouble(Catalogue.Product::price); break;
            case "orders": cmp = Comparator.comparingInt((Catalogue.Product q) -> q.orders).reversed(); break;
            case "positive": case "rating": cmp = Comparator.comparingDouble((Catalogue.Product q) -> q.rating_star).reversed(); break;
            default: return;
        }
        if (order.equals("desc") && orderby.equals("price")) cmp = cmp.reversed();
        if (order.equals("asc") && !orderby.equals("price")) cmp = cmp.reversed();
        list.sort(cmp);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, page) * Math.max(1, size));
        return all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
    }

    private JsonObject same(Request r) {
        Catalogue.Product p = a.product(r);
        if (p == null) return Api.err(Api.NO_DATA, "Product not found");
        // The first call names the product's own site; only the filter drawer sends a site list.
        List<String> sites = r.list("adid");
        if (sites.size() == 1 && sites.get(0).equals(String.valueOf(p.adid))) sites.clear();
        List<Catalogue.Product> list = sameStyle(p, sites);
        order(list, r.str("orderby"), r.str("order"));
        Catalogue.Currency c = a.currency(r);
        JsonArray items = new JsonArray();
        for (Catalogue.Product q : page(list, r.integer("page", 0), r.integer("size", 8))) items.add(Views.product(cat, q, c, null, Api.now()));
        return items.size() == 0 ? Api.err(Api.NO_DATA, "No more items") : Api.ok(items);
    }

    private JsonObject sameV2(Request r) {
        Catalogue.Product p = a.product(r);
        if (p == null) return Api.err(Api.NO_DATA, "Product not found");
        List<Catalogue.Product> all = sameStyle(p, r.list("adids"));
        if (all.isEmpty()) return Api.err(Api.NO_DATA, "No same items");
        String group = r.has("adid") ? r.str("adid") : String.valueOf(Sites.sameGroup(p.adid));
        Map<String, Integer> totals = new LinkedHashMap<>();
        TreeSet<Integer> sites = new TreeSet<>();
        List<Catalogue.Product> inGroup = new ArrayList<>();
        for (Catalogue.Product q : all) {
            String g = String.valueOf(Sites.sameGroup(q.adid));
            totals.merge(g, 1, Integer::sum);
            sites.add(q.adid);
            if (g.equals(group) || String.valueOf(q.adid).equals(group)) inGroup.add(q);
        }
        order(inGroup, r.str("orderby"), r.str("order"));
        Catalogue.Currency c = a.currency(r);
        State.User u = r.user;
        JsonArray items = new JsonArray();
        for (Catalogue.Product q : page(inGroup, r.integer("page", 0), r.integer("size", 10))) {
            items.add(Views.product(cat, q, c, u == null ? null : a.state.fav(u.id, q.sku_id), Api.now()));
        }
        JsonObject data = new JsonObject();
        data.add(group, items);
        JsonObject total = new JsonObject();
        totals.forEach(total::addProperty);
        JsonArray platforms = new JsonArray();
        for (int adid : sites) {
            JsonObject s = new JsonObject();
            s.addProperty("adid", String.valueOf(adid));
            s.addProperty("id", adid);
            s.addProperty("name", Sites.name(adid));
            s.addProperty("status", 1);
            platforms.add(s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("styleid", String.valueOf(p.styleid));
        o.add("same_data", data);
        o.add("same_total", total);
        o.add("same_platform_list", platforms);
        return Api.ok(o);
    }

    // ---- image search ----

    /** Products of the chosen sites and category, closest picture first. */
    private List<Catalogue.Product> ranked(String hash, List<Integer> sites, int cateid) {
        List<Catalogue.Product> out = new ArrayList<>();
        for (Catalogue.Product q : cat.products) {
            boolean in = sites.isEmpty();
            for (int s : sites) in |= Sites.matches(s, q.adid);
            if (in && (cateid <= 0 || q.catid == cateid)) out.add(q);
        }
        out.sort(Comparator.comparingInt((Catalogue.Product q) -> ImageHash.distance(hash, q.hash)).thenComparingLong(q -> q.sku_id));
        return out;
    }

    private static List<Integer> ids(List<String> values) {
        List<Integer> out = new ArrayList<>();
        for (String v : values) if (v.trim().matches("\\d+")) out.add(Integer.parseInt(v.trim()));
        return out;
    }

    /** The hash of a picture address this server knows (a catalogue or uploaded picture), or null. */
    private String hashOfUrl(String url) {
        String name = url.replaceFirst("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        Path file = null;
        if (url.contains("/pictures/")) file = cat.dir.resolve("pictures").resolve(name);
        if (url.contains("/uploads/")) file = a.state.dir.resolve("uploads").resolve(name);
        if (file == null || !name.matches("[\\w.-]+") || !Files.isRegularFile(file)) return null;
        try {
            BufferedImage img = ImageHash.decode(Files.readAllBytes(file));
            return img == null ? null : ImageHash.hash(img);
        } catch (IOException e) {
            return null;
        }
    }

    /** Kotlin: searchImage (picture in the "image" part) and getCateItems (picture address in "image"). */
    private JsonObject searchImageKotlin(Request r, boolean byUrl) {
        String hash = null;
        if (byUrl && r.has("image")) hash = hashOfUrl(r.str("image"));
        if (!byUrl) {
            BufferedImage img = ImageHash.decode(r.files.get("image"));
            if (img != null) hash = ImageHash.hash(img);
        }
        if (hash == null && ImageHash.valid(r.str("phash"))) hash = r.str("phash");
        if (hash == null) return Api.err(Api.BAD_PARAMS, "The picture could not be read");
        List<Catalogue.Product> list = ranked(hash, ids(r.list("webSite")), r.integer("cateid", 0));
        Catalogue.Currency c = a.currency(r);
        JsonArray items = new JsonArray();
        for (Catalogue.Product q : page(list, r.integer("page", 0), r.integer("size", 40))) items.add(Views.product(cat, q, c, null, Api.now()));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("phash", hash);
        return Api.ok(o);
    }

    /**
     * Java: the first page sends the picture (imgBase64), later pages the phash and uploadKey of
     * the first answer. The category is the one of the closest product unless the call names one.
     */
    private JsonObject searchImageJava(Request r) {
        String hash = null;
        String uploadKey = r.str("uploadKey");
        if (r.has("imgBase64")) {
            uploadKey = MemberApi.storePicture(a.state, r);
            if (uploadKey == null) return Api.err(Api.BAD_PARAMS, "The picture could not be read");
            hash = hashOfUrl("/uploads/" + uploadKey + ".png");
        } else if (ImageHash.valid(r.str("phash"))) {
            hash = r.str("phash");
        } else if (uploadKey.matches("[0-9a-f]+")) {
            hash = hashOfUrl("/uploads/" + uploadKey + ".png");
        }
        if (hash == null) return Api.err(Api.BAD_PARAMS, "Please send the picture again");
        String website = r.str("website");
        List<Integer> sites = ids(r.list("plats"));
        if (sites.isEmpty() && Sites.rowByWebsite(website) != null) sites.add(Sites.rowByWebsite(website).adids[0]);
        Catalogue.Currency c = a.currency(r);
        boolean lite1688 = website.equals("1688_lite2");
        boolean taobao = website.equals("taobao_lite");
        String asked = lite1688 ? r.str("1688_cateid") : taobao ? r.str("taobao_cateid") : r.str("cateid");
        List<Catalogue.Product> candidates = ranked(hash, sites, 0);
        int cateid = asked.matches("\\d+") ? Integer.parseInt(asked) : candidates.isEmpty() ? 0 : candidates.get(0).catid;
        List<Catalogue.Product> list = ranked(hash, sites, cateid);
        if (lite1688) {
            double min = r.num("priceMin", -1), max = r.num("priceMax", -1);
            list.removeIf(q -> (min >= 0 && c.of(q.price()) < min) || (max > 0 && c.of(q.price()) > max));
            order(list, r.str("sort").equals("sale_amount") ? "orders" : r.str("sort"), r.str("order").isEmpty() ? "asc" : r.str("order"));
        }
        int page = r.integer("page", 0) - (lite1688 ? 1 : 0);
        JsonArray items = new JsonArray();
        for (Catalogue.Product q : page(list, page, r.integer("size", 20))) items.add(Views.product(cat, q, c, null, Api.now()));
        JsonArray categories = new JsonArray();
        TreeSet<Integer> present = new TreeSet<>();
        for (Catalogue.Product q : candidates) present.add(q.catid);
        for (int cid : present) {
            JsonObject k = new JsonObject();
            k.addProperty("cid", cid);
            k.addProperty("name", Catalogue.categoryName(cid));
            k.addProperty("status", cid == cateid ? 1 : 0);
            categories.add(k);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("phash", hash);
        o.addProperty("uploadKey", uploadKey);
        o.addProperty("cateid", cateid == 0 ? "" : String.valueOf(cateid));
        o.addProperty("1688_cateid", lite1688 && cateid != 0 ? String.valueOf(cateid) : "");
        o.addProperty("taobao_cateid", taobao && cateid != 0 ? String.valueOf(cateid) : "");
        o.add("list_categories", categories);
        return Api.ok(o);
    }
}
