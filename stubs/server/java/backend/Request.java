// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// One HTTP exchange: the original host (first path segment), the parameters from the query, a
// form body or multipart parts, the cookies, the signed "data" JSON, and the ways to answer.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final HttpExchange ex;
    final String method, host, path, query;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();
    private final List<String> setCookies = new ArrayList<>();
    JsonObject data = new JsonObject();
    State.User user;

    Request(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod().toUpperCase();
        String raw = ex.getRequestURI().getRawPath();
        String rest = raw.length() > 1 ? raw.substring(1) : "";
        int slash = rest.indexOf('/');
        // "+" is a plain character in a path, not a space
        host = decode(slash < 0 ? rest : rest.substring(0, slash)).toLowerCase();
        path = slash < 0 ? "/" : decode(rest.substring(slash).replace("+", "%2B"));
        query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        parseForm(query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (body.length > 0 && !params.containsKey("data")) {
            params.put("data", new String(body, StandardCharsets.UTF_8));
        }
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) cookies.putIfAbsent(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    String param(String name) {
        return params.get(name);
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name");
            if (name != null) {
                if (attribute(head, "filename") != null) files.put(name, content);
                else params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String attr) {
        Matcher m = Pattern.compile("(?i)[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Reads the "data" parameter as a JSON object (empty when absent or not an object). */
    void parseData() {
        String d = params.get("data");
        if (d == null || d.trim().isEmpty()) return;
        try {
            JsonElement e = JsonParser.parseString(d);
            if (e.isJsonObject()) data = e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON: the call has no data fields
        }
    }

    // ---- typed access to the data fields; both clients send numbers as numbers or as strings ----

    String str(String key) {
        JsonElement e = data.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    boolean has(String key) {
        return !str(key).isEmpty();
    }

    double num(String key, double def) {
        try {
            return Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int integer(String key, int def) {
        return (int) num(key, def);
    }

    long sku() {
        try {
            return new BigDecimal(str("sku_id").trim()).longValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A field that is a list, a comma list or a single value, as strings. */
    List<String> list(String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = data.get(key);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString());
        } else {
            for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    // ---- answers ----

    void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/");
    }

    void clearCookie(String name) {
        setCookies.add(name + "=; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
    }

    void send(int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().add("userid", String.valueOf(user == null ? 0 : user.id));
        for (String c : setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        if (contentType != null) ex.getResponseHeaders().add("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    void json(JsonElement e) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    void html(int status, String html) throws IOException {
        send(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        ex.getResponseHeaders().add("Location", location);
        send(302, "text/html; charset=utf-8", ("<a href=\"" + location + "\">moved</a>").getBytes(StandardCharsets.UTF_8));
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
