// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// Runtime state kept in the state folder: accounts, sessions, favourites, push tokens, e-mailed
// codes, feedback, price points the shops reported, uploaded pictures and the e-mail outbox.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final class User {
        int id;
        String username, email = "", salt = "", hash = "";
        long fb_id, twitter_id, vk_id;
        String fb_token, twitter_token, vk_token;
        int gender;
        String country = "", lang = "english", currency = "USD", picture = "";
        long addtime, lastlogin;
        int logins, is_bind_email;
        String sub_email = "", sub_status = "0";
    }

    static final class Fav {
        int id, userId, adid, months, is_tip;
        long sku_id, fav_time, last_notify_time;
        double f_price, drop_price, rise_price; // US dollars
    }

    static final class Code {
        String email, code;
        int type;
        long sent;
    }

    static final class PricePoint {
        long sku_id, time;
        double price;
    }

    static final class Model {
        int nextUserId = 1, nextFavId = 1;
        List<User> users = new ArrayList<>();
        Map<String, Integer> sessions = new LinkedHashMap<>();
        List<Fav> favs = new ArrayList<>();
        List<Code> codes = new ArrayList<>();
        Map<String, Long> verified = new LinkedHashMap<>();
        List<JsonObject> tokens = new ArrayList<>();
        List<JsonObject> feedback = new ArrayList<>();
        List<JsonObject> reports = new ArrayList<>();
        List<PricePoint> prices = new ArrayList<>();
        Map<String, List<Integer>> noticesSeen = new LinkedHashMap<>();
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    final Path dir;
    final Model m;

    State(Path dir) throws IOException {
        this.dir = dir;
        Files.createDirectories(dir.resolve("uploads"));
        Path file = dir.resolve("state.json");
        m = Files.exists(file) ? GSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Model.class) : new Model();
        if (!Files.exists(outbox())) Files.createFile(outbox());
    }

    void save() {
        try {
            Path tmp = dir.resolve("state.json.tmp");
            Files.write(tmp, GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp, dir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Path outbox() {
        return dir.resolve("outbox.txt");
    }

    /** "Sends" a mail: one line "<email> <type> <code>" in the outbox. */
    void mail(String email, String type, String code) {
        try {
            Files.write(outbox(), (email + " " + type + " " + code + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    User user(int id) {
        for (User u : m.users) if (u.id == id) return u;
        return null;
    }

    User userByName(String name) {
        for (User u : m.users) if (u.username.equalsIgnoreCase(name)) return u;
        return null;
    }

    User userByEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (User u : m.users) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    User userBySession(String session) {
        Integer id = session == null ? null : m.sessions.get(session);
        return id == null ? null : user(id);
    }

    Fav fav(int userId, long sku) {
        for (Fav f : m.favs) if (f.userId == userId && f.sku_id == sku) return f;
        return null;
    }

    List<Fav> favs(int userId) {
        List<Fav> list = new ArrayList<>();
        for (Fav f : m.favs) if (f.userId == userId) list.add(f);
        return list;
    }

    Path upload(String key) {
        return dir.resolve("uploads").resolve(key + ".png");
    }
}
