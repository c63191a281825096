// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// The API under /<host>/v2/<Controller>/<action>: signature check, the {code, errMsg, data}
// envelope, and the small controllers (Sns, Install, Shop, Reviews); Member, OAuth, Favorite and
// Item live in their own classes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class Api {

    // Codes the app knows (network.txt 1.1) and the ones this server adds for its errors.
    static final int OK = 200;
    static final int BAD_PARAMS = 1001;
    static final int BAD_SIGNATURE = 1002;
    static final int BAD_LOGIN = 1003;
    static final int NOT_LOGGED_IN = 1004;
    static final int NAME_TAKEN = 1005;
    static final int EMAIL_TAKEN = 1006;
    static final int BAD_CODE = 1007;
    static final int PASSWORD_MISMATCH = 1008;
    static final int UNKNOWN_EMAIL = 1009;
    static final int WRONG_OLD_PASSWORD = 1010;
    static final int UNKNOWN_ACTION = 1404;
    static final int CODE_ALREADY_SENT = 1025;
    static final int NO_DATA = 2002;
    static final int FAV_EXISTS = 3001;
    static final int FAV_UNKNOWN_PRODUCT = 3002;
    static final int FAV_MISSING = 3003;

    /** Calls the app sends unsigned (t=0, signature ""), see network.txt 1.2. */
    private static final Set<String> UNSIGNED = Set.of("Item/search", "Item/priceTracking", "Item/same",
        "Reviews/reviews", "Reviews/itao", "Shop/analysis", "Install/update", "Sns/checkMsg");

    final Catalogue cat;
    final State state;
    private final MemberApi member;
    private final FavoriteApi favorite;
    private final ItemApi item;

    Api(Catalogue cat, State state) {
        this.cat = cat;
        this.state = state;
        member = new MemberApi(this);
        favorite = new FavoriteApi(this);
        item = new ItemApi(this);
    }

    static JsonObject reply(int code, String errMsg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errMsg", errMsg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return reply(OK, "", data);
    }

    static JsonObject ok(String message) {
        return reply(OK, message, new JsonPrimitive(message));
    }

    static JsonObject err(int code, String errMsg) {
        return reply(code, errMsg, null);
    }

    static JsonObject notLoggedIn() {
        return err(NOT_LOGGED_IN, "Please log in first");
    }

    /** The Kotlin client sends GET where the Java client POSTs; their answers differ there. */
    static boolean kotlin(Request r) {
        return r.method.equals("GET");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    Catalogue.Currency currency(Request r) {
        for (String c : new String[]{r.str("currency"), r.header("currency"), r.str("curCurrencyCode"), r.user == null ? null : r.user.currency}) {
            if (c != null && cat.currencies.containsKey(c.trim().toUpperCase())) return cat.currency(c);
        }
        return cat.currency("USD");
    }

    Catalogue.Product product(Request r) {
        return cat.bySku.get(r.sku());
    }

    void handle(Request r, String controller, String action) throws IOException {
        String name = controller + "/" + action;
        r.parseData();
        JsonObject reply;
        if (!signed(r, name)) {
            reply = err(BAD_SIGNATURE, "Signature check failed");
        } else {
            switch (controller) {
                case "Member": case "OAuth": reply = member.handle(r, name); break;
                case "Favorite": reply = favorite.handle(r, action); break;
                case "Item": reply = item.handle(r, action); break;
                case "Reviews": reply = action.equals("reviews") || action.equals("itao") ? reviews(r, action.equals("itao")) : null; break;
                case "Shop": reply = action.equals("analysis") ? analysis(r) : null; break;
                case "Sns": reply = sns(r, action); break;
                case "Install": reply = action.equals("update") ? update(r) : null; break;
                default: reply = null;
            }
            if (reply == null) reply = err(UNKNOWN_ACTION, "Unknown call " + name);
        }
        r.json(reply);
    }

    private boolean signed(Request r, String name) {
        String sig = r.param("signature");
        String t = r.param("t");
        if (sig == null || sig.isEmpty()) return UNSIGNED.contains(name);
        if (t == null) return false;
        String cookieId = r.cookies.get("cookie_id");
        String data = r.param("data");
        if (sig.equals(Crypto.signature(cookieId, data, t))) return true;
        // favTotal and tipCount send data="" but sign without it; the avatar upload has no data part.
        return (data == null || data.isEmpty()) && sig.equals(Crypto.signature(cookieId, null, t));
    }

    // ---- Reviews/reviews, Reviews/itao ----

    private JsonObject reviews(Request r, boolean itao) {
        Catalogue.Product p = product(r);
        if (p == null) return err(NO_DATA, "Product not found");
        List<Catalogue.Review> all = new ArrayList<>();
        if (itao) {
            all.addAll(p.itao);
        } else {
            for (Catalogue.Review rv : p.reviews) if (rv.photo) all.add(rv);
        }
        int page = Math.max(0, r.integer("page", 0));
        int size = Math.max(1, r.integer("size", 10));
        JsonArray results = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            Catalogue.Review rv = all.get(i);
            JsonObject o = new JsonObject();
            int n = (itao ? p.itao : p.reviews).indexOf(rv) + 1;
            o.addProperty("author_id", rv.author_id);
            o.addProperty("href", p.url + "#" + (itao ? "itao" : "review") + "-" + n);
            o.addProperty("id", p.sku_id + (itao ? "-itao-" : "-") + n);
            o.addProperty("image", p.pictureUrl());
            o.addProperty("url", p.pictureUrl());
            o.addProperty("sku_id", String.valueOf(p.sku_id));
            o.addProperty("tip", rv.tip);
            o.addProperty("title", rv.title);
            results.add(o);
        }
        if (kotlin(r)) return results.size() == 0 ? err(NO_DATA, "No more reviews") : ok(results);
        int photos = 0;
        for (Catalogue.Review rv : p.reviews) if (rv.photo) photos++;
        JsonObject o = new JsonObject();
        o.addProperty("all_count", p.reviews.size() + p.itao.size());
        o.addProperty("itao_count", p.itao.size());
        o.addProperty("pictures_count", photos);
        o.add("results", results);
        return ok(o);
    }

    // ---- Shop/analysis: the address of a page about the seller ----

    private JsonObject analysis(Request r) {
        Catalogue.Product p = product(r);
        if (p == null) return err(NO_DATA, "Product not found");
        return ok(new JsonPrimitive(Views.analysisUrl(p, currency(r))));
    }

    // ---- Sns/saveId, Sns/saveToken, Sns/checkMsg ----

    private JsonObject sns(Request r, String action) {
        if (action.equals("saveId") || action.equals("saveToken")) {
            String token = r.str("sender_id");
            if (token.isEmpty()) return err(BAD_PARAMS, "sender_id is missing");
            state.m.tokens.removeIf(t -> t.get("sender_id").getAsString().equals(token));
            JsonObject t = new JsonObject();
            t.addProperty("sender_id", token);
            t.addProperty("userid", r.user == null ? 0 : r.user.id);
            t.addProperty("push_type", r.integer("push_type", 1));
            t.addProperty("time", now());
            state.m.tokens.add(t);
            state.save();
            return ok("Token saved");
        }
        if (action.equals("checkMsg")) {
            // Each notice is shown once per user, or per device cookie when nobody is logged in.
            String viewer;
            if (r.user != null) {
                viewer = "user:" + r.user.id;
            } else {
                String device = r.cookies.get("device");
                if (device == null) {
                    device = Crypto.token(8);
                    r.setCookie("device", device);
                }
                viewer = "device:" + device;
            }
            String language = r.header("language") == null ? "" : r.header("language").toLowerCase();
            List<Integer> seen = state.m.noticesSeen.computeIfAbsent(viewer, k -> new ArrayList<>());
            for (Catalogue.Notice n : cat.notices) {
                if (seen.contains(n.id) || !(n.languages.isEmpty() || n.languages.contains(language))) continue;
                seen.add(n.id);
                state.save();
                JsonObject o = new JsonObject();
                o.addProperty("title", n.title);
                o.addProperty("content", n.content);
                o.add("btn", Request.GSON.toJsonTree(n.btn));
                return ok(o);
            }
            return err(NO_DATA, "No new messages");
        }
        return null;
    }

    // ---- Install/update: the newest version, measured against the version the app names ----

    private JsonObject update(Request r) {
        int current = 0;
        for (String v : new String[]{r.str("version"), r.param("version"), r.header("version")}) {
            if (v != null && v.trim().matches("\\d+")) current = Integer.parseInt(v.trim());
        }
        Catalogue.Version latest = null;
        boolean must = false;
        List<JsonObject> history = new ArrayList<>();
        for (Catalogue.Version v : cat.versions) {
            if (latest == null || v.version > latest.version) latest = v;
            if (v.version > current && v.must_update && current > 0) must = true;
            JsonObject h = new JsonObject();
            h.addProperty("version", v.version);
            h.addProperty("date_added", LocalDate.parse(v.date).atStartOfDay(ZoneOffset.UTC).toEpochSecond());
            h.addProperty("content", v.content);
            history.add(0, h);
        }
        if (latest == null) return err(NO_DATA, "No versions");
        JsonObject o = new JsonObject();
        o.addProperty("version", latest.version);
        o.addProperty("title", latest.title);
        o.addProperty("content", latest.content);
        o.addProperty("download_link", latest.download_link);
        o.addProperty("must_update", must);
        o.addProperty("is_must", must);
        o.add("results", Request.array(history));
        return ok(o);
    }
}
