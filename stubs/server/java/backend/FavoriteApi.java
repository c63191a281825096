// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// Favorite/*: each user's favourites, with drops and rises computed from the price at the time
// the product was favourited and the product's current price, and the price alerts (is_tip).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FavoriteApi {

    private final Api a;
    private final State state;

    FavoriteApi(Api a) {
        this.a = a;
        this.state = a.state;
    }

    JsonObject handle(Request r, String action) {
        switch (action) {
            case "addFav": case "delFav": case "getList": case "getDropList": case "getRiseList":
            case "favTotal": case "tipCount": case "viwed":
                break;
            default:
                return null;
        }
        State.User u = r.user;
        if (u == null) return Api.notLoggedIn();
        switch (action) {
            case "addFav": return add(r, u);
            case "delFav": return delete(r, u);
            case "getList": return list(r, u, 0);
            case "getDropList": return list(r, u, 1);
            case "getRiseList": return list(r, u, 2);
            case "favTotal": return total(u);
            case "tipCount": return Api.ok(new JsonPrimitive(tips(u)));
            default: return viewed(r, u);
        }
    }

    /** 0 unchanged, 1 dropped, 2 risen since the product was favourited. */
    private int movement(State.Fav f) {
        Catalogue.Product p = a.cat.bySku.get(f.sku_id);
        if (p == null || Math.abs(p.price() - f.f_price) < 0.005) return 0;
        return p.price() < f.f_price ? 1 : 2;
    }

    private JsonObject add(Request r, State.User u) {
        Catalogue.Product p = a.product(r);
        if (p == null) return Api.err(Api.FAV_UNKNOWN_PRODUCT, "This product is not tracked yet");
        if (state.fav(u.id, p.sku_id) != null) return Api.err(Api.FAV_EXISTS, "This product is already in your favourites");
        Catalogue.Currency c = a.currency(r);
        long now = Api.now();
        int months = r.integer("last_notiy_time", 3);
        if (months != 3 && months != 6 && months != 12) months = 3;
        State.Fav f = new State.Fav();
        f.id = state.m.nextFavId++;
        f.userId = u.id;
        f.adid = p.adid;
        f.sku_id = p.sku_id;
        f.months = months;
        f.fav_time = now;
        f.last_notify_time = Instant.ofEpochSecond(now).atZone(ZoneOffset.UTC).plusMonths(months).toEpochSecond();
        f.f_price = p.price();
        double drop = r.num("drop_price", 0);
        f.drop_price = drop > 0 ? c.toUsd(drop) : p.price();
        double rise = r.num("rise_price", 0);
        f.rise_price = rise > 0 ? c.toUsd(rise) : 0;
        state.m.favs.add(f);
        state.save();
        String message = "Added to your favourites";
        if (Api.kotlin(r)) return Api.reply(Api.OK, message, new JsonPrimitive(message));
        JsonObject o = new JsonObject();
        o.addProperty("last_notify_time", f.last_notify_time);
        return Api.reply(Api.OK, message, o);
    }

    private JsonObject delete(Request r, State.User u) {
        State.Fav f = state.fav(u.id, r.sku());
        if (f == null) return Api.err(Api.FAV_MISSING, "This product is not in your favourites");
        state.m.favs.remove(f);
        state.save();
        String message = "Removed from your favourites";
        return Api.reply(Api.OK, message, new JsonPrimitive(message));
    }

    /** which: 0 all, 1 dropped, 2 risen. Newest first; sort "cost" puts the largest drop first. */
    private JsonObject list(Request r, State.User u, int which) {
        List<State.Fav> favs = new ArrayList<>();
        for (State.Fav f : state.favs(u.id)) if (which == 0 || movement(f) == which) favs.add(f);
        favs.sort(Comparator.comparingLong((State.Fav f) -> f.fav_time).thenComparingInt(f -> f.id).reversed());
        if (r.str("sort").equals("cost")) {
            favs.sort(Comparator.comparingDouble(f -> {
                Catalogue.Product p = a.cat.bySku.get(f.sku_id);
                return p == null ? 0 : (p.price() - f.f_price) / f.f_price;
            }));
        }
        int page = Math.max(0, r.integer("page", 0));
        int size = Math.max(1, r.integer("size", 20));
        Catalogue.Currency c = a.currency(r);
        long now = Api.now();
        JsonArray items = new JsonArray();
        for (int i = page * size; i < Math.min(favs.size(), (page + 1) * size); i++) {
            State.Fav f = favs.get(i);
            Catalogue.Product p = a.cat.bySku.get(f.sku_id);
            if (p != null) items.add(Views.product(a.cat, p, c, f, now));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("total", counts(u));
        return Api.ok(o);
    }

    private JsonObject counts(State.User u) {
        int all = 0, drop = 0, rise = 0;
        for (State.Fav f : state.favs(u.id)) {
            all++;
            int m = movement(f);
            if (m == 1) drop++;
            if (m == 2) rise++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("fav_count", all);
        o.addProperty("drop_count", drop);
        o.addProperty("rise_count", rise);
        return o;
    }

    private JsonObject total(State.User u) {
        return Api.ok(counts(u));
    }

    private int tips(State.User u) {
        int n = 0;
        for (State.Fav f : state.favs(u.id)) n += f.is_tip;
        return n;
    }

    /** Marks the alerts of all, the dropped or the risen favourites as seen. */
    private JsonObject viewed(Request r, State.User u) {
        String type = r.str("type");
        int which = type.equals("drop") ? 1 : type.equals("rise") ? 2 : 0;
        for (State.Fav f : state.favs(u.id)) if (which == 0 || movement(f) == which) f.is_tip = 0;
        state.save();
        return Api.ok("Alerts marked as seen");
    }

    /** Called when a shop price changes: favourites whose alert price was crossed get an alert. */
    static void alert(State state, Catalogue.Product p, double before, double after) {
        long now = Api.now();
        boolean changed = false;
        for (State.Fav f : state.m.favs) {
            if (f.sku_id != p.sku_id || now > f.last_notify_time) continue;
            boolean down = after < before && after <= f.drop_price + 0.005;
            boolean up = after > before && f.rise_price > 0 && after >= f.rise_price - 0.005;
            if (!down && !up) continue;
            f.is_tip = 1;
            changed = true;
            State.User u = state.user(f.userId);
            if (u != null && u.sub_status.equals("1")) {
                String to = u.sub_email.isEmpty() ? u.email : u.sub_email;
                if (!to.isEmpty()) state.mail(to, down ? "drop" : "rise", String.valueOf(p.sku_id));
            }
        }
        if (changed) state.save();
    }
}
