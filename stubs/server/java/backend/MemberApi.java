// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// Member/* and OAuth/*: accounts, password check, cookie session, e-mailed codes (written to the
// outbox), profile fields, pictures and feedback.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Base64;

final class MemberApi {

    private static final long CODE_LIFETIME = 30 * 60;
    private static final long CODE_RESEND = 60;
    private static final long VERIFIED_LIFETIME = 15 * 60;
    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    private final Api a;
    private final State state;

    MemberApi(Api a) {
        this.a = a;
        this.state = a.state;
    }

    JsonObject handle(Request r, String name) {
        switch (name) {
            case "Member/regist": return regist(r);
            case "Member/login": return login(r);
            case "OAuth/fb": return oauth(r, "fb");
            case "OAuth/twitter": return oauth(r, "twitter");
            case "OAuth/vk": return oauth(r, "vk");
            case "Member/resetPwd": return resetPwd(r);
            case "Member/sendEmailCode": return sendEmailCode(r);
            case "Member/pictureUpload": return pictureUpload(r);
            case "Member/feedback": return feedback(r);
            case "Member/logout": return logout(r);
            default: break;
        }
        if (!isMemberAction(name)) return null;
        State.User u = r.user;
        if (u == null) return Api.notLoggedIn();
        switch (name) {
            case "Member/getMember": return Api.ok(Views.user(u, r.cookies.getOrDefault("session", "")));
            case "Member/updatePassword": return updatePassword(r, u);
            case "Member/email": return email(r, u);
            case "Member/getSubEmail": return subEmail(u);
            case "Member/username": return username(r, u);
            case "Member/gender": return gender(r, u);
            case "Member/country": return country(r, u);
            case "Member/picture": return picture(r, u);
            default: return null;
        }
    }

    private static boolean isMemberAction(String name) {
        switch (name) {
            case "Member/getMember": case "Member/updatePassword": case "Member/email": case "Member/getSubEmail":
            case "Member/username": case "Member/gender": case "Member/country": case "Member/picture":
                return true;
            default:
                return false;
        }
    }

    // ---- sessions ----

    private JsonObject loggedIn(Request r, State.User u) {
        String session = Crypto.token(16);
        state.m.sessions.put(session, u.id);
        u.lastlogin = Api.now();
        u.logins++;
        if (r.has("language")) u.lang = r.str("language");
        if (r.has("currency")) u.currency = a.currency(r).code;
        state.save();
        r.setCookie("session", session);
        r.setCookie("cookie_id", Crypto.token(8));
        r.user = u;
        return Api.ok(Views.user(u, session));
    }

    private JsonObject logout(Request r) {
        String session = r.cookies.get("session");
        if (session != null && state.m.sessions.remove(session) != null) state.save();
        r.clearCookie("session");
        r.clearCookie("cookie_id");
        r.user = null;
        return Api.ok("You are logged out");
    }

    private State.User newUser(String username) {
        State.User u = new State.User();
        u.id = state.m.nextUserId++;
        u.username = username;
        u.addtime = Api.now();
        state.m.users.add(u);
        return u;
    }

    private static void setPassword(State.User u, String password) {
        u.salt = Crypto.token(8);
        u.hash = Crypto.passwordHash(u.salt, password);
    }

    private static boolean passwordMatches(State.User u, String password) {
        return password != null && !u.hash.isEmpty() && u.hash.equals(Crypto.passwordHash(u.salt, password));
    }

    private static boolean passwordValid(String p) {
        return p != null && p.length() >= 6 && p.length() <= 40;
    }

    // ---- Member/regist, Member/login, OAuth/* ----

    private JsonObject regist(Request r) {
        String username = r.str("username").trim();
        String email = r.str("email").trim();
        String password = Crypto.aesDecrypt(r.str("password"));
        if (username.length() < 2 || username.length() > 40) return Api.err(Api.BAD_PARAMS, "The user name needs 2 to 40 characters");
        if (!email.matches(EMAIL)) return Api.err(Api.BAD_PARAMS, "Please enter a valid e-mail address");
        if (!passwordValid(password)) return Api.err(Api.BAD_PARAMS, "The password needs 6 to 40 characters");
        if (state.userByName(username) != null || state.userByEmail(username) != null) return Api.err(Api.NAME_TAKEN, "This user name is already taken");
        if (state.userByEmail(email) != null) return Api.err(Api.EMAIL_TAKEN, "This e-mail address is already registered");
        State.User u = newUser(username);
        u.email = email;
        setPassword(u, password);
        return loggedIn(r, u);
    }

    private JsonObject login(Request r) {
        String name = r.str("username").trim();
        String password = Crypto.aesDecrypt(r.str("password"));
        State.User u = state.userByName(name);
        if (u == null) u = state.userByEmail(name);
        if (u == null || !passwordMatches(u, password)) return Api.err(Api.BAD_LOGIN, "Wrong user name or password");
        return loggedIn(r, u);
    }

    /** The sign-in stand-ins hand over a token; the token string is the provider user's identity. */
    private JsonObject oauth(Request r, String provider) {
        String token = r.str("accessToken").trim();
        if (token.isEmpty()) return Api.err(Api.BAD_PARAMS, "accessToken is missing");
        long providerId = token.matches("\\d{1,9}") ? Long.parseLong(token) : (token.hashCode() & 0x7fffffff);
        for (State.User u : state.m.users) {
            String known = provider.equals("fb") ? u.fb_token : provider.equals("twitter") ? u.twitter_token : u.vk_token;
            if (token.equals(known)) return loggedIn(r, u);
        }
        String base = provider + "_" + providerId;
        String username = base;
        for (int i = 2; state.userByName(username) != null; i++) username = base + "_" + i;
        State.User u = newUser(username);
        if (provider.equals("fb")) {
            u.fb_token = token;
            u.fb_id = providerId;
        } else if (provider.equals("twitter")) {
            u.twitter_token = token;
            u.twitter_id = providerId;
        } else {
            u.vk_token = token;
            u.vk_id = providerId;
        }
        return loggedIn(r, u);
    }

    // ---- passwords ----

    private JsonObject updatePassword(Request r, State.User u) {
        String old = Crypto.aesDecrypt(r.str("password"));
        String fresh = Crypto.aesDecrypt(r.str("newpassword"));
        String confirm = Crypto.aesDecrypt(r.str("confirmpwd"));
        if (!passwordMatches(u, old)) return Api.err(Api.WRONG_OLD_PASSWORD, "The old password is wrong");
        if (!passwordValid(fresh)) return Api.err(Api.BAD_PARAMS, "The password needs 6 to 40 characters");
        if (!fresh.equals(confirm)) return Api.err(Api.PASSWORD_MISMATCH, "The two passwords differ");
        setPassword(u, fresh);
        state.save();
        return Api.ok("Your password has been changed");
    }

    /**
     * Kotlin (no type): e-mails a new password. Java type 1: checks the e-mailed code of a
     * sendEmailCode type 2; type 2: sets the new password for an e-mail checked that way.
     */
    private JsonObject resetPwd(Request r) {
        String email = r.str("email").trim();
        State.User u = state.userByEmail(email);
        if (u == null) return Api.err(Api.UNKNOWN_EMAIL, "No account uses this e-mail address");
        String type = r.str("type");
        if (type.isEmpty()) {
            String password = Crypto.token(4);
            setPassword(u, password);
            state.save();
            state.mail(u.email, "password", password);
            return Api.ok("A new password has been sent to " + u.email);
        }
        if (type.equals("1")) {
            if (!takeCode(email, 2, r.str("code"))) return Api.err(Api.BAD_CODE, "The code is wrong or has expired");
            state.m.verified.put(email.toLowerCase(), Api.now());
            state.save();
            return Api.ok("The code is right");
        }
        if (type.equals("2")) {
            Long verified = state.m.verified.get(email.toLowerCase());
            if (verified == null || Api.now() - verified > VERIFIED_LIFETIME) return Api.err(Api.BAD_CODE, "Please check the e-mailed code first");
            String fresh = Crypto.aesDecrypt(r.str("newpassword"));
            String confirm = Crypto.aesDecrypt(r.str("confirmpwd"));
            if (!passwordValid(fresh)) return Api.err(Api.BAD_PARAMS, "The password needs 6 to 40 characters");
            if (!fresh.equals(confirm)) return Api.err(Api.PASSWORD_MISMATCH, "The two passwords differ");
            setPassword(u, fresh);
            state.m.verified.remove(email.toLowerCase());
            state.save();
            return Api.ok("Your password has been reset");
        }
        return Api.err(Api.BAD_PARAMS, "Unknown type");
    }

    // ---- e-mailed codes ----

    /** type 1: bind an e-mail to the logged-in account; type 2: reset the password of an account. */
    private JsonObject sendEmailCode(Request r) {
        String email = r.str("email").trim();
        int type = r.integer("type", 0);
        if (!email.matches(EMAIL)) return Api.err(Api.BAD_PARAMS, "Please enter a valid e-mail address");
        if (type == 1) {
            if (r.user == null) return Api.notLoggedIn();
            State.User owner = state.userByEmail(email);
            if (owner != null && owner != r.user) return Api.err(Api.EMAIL_TAKEN, "This e-mail address is already registered");
        } else if (type == 2) {
            if (state.userByEmail(email) == null) return Api.err(Api.UNKNOWN_EMAIL, "No account uses this e-mail address");
        } else {
            return Api.err(Api.BAD_PARAMS, "Unknown type");
        }
        long now = Api.now();
        state.m.codes.removeIf(c -> now - c.sent > CODE_LIFETIME);
        for (State.Code c : state.m.codes) {
            if (c.email.equalsIgnoreCase(email) && c.type == type && now - c.sent < CODE_RESEND) {
                return Api.reply(Api.CODE_ALREADY_SENT, "A code was sent less than a minute ago", null);
            }
        }
        State.Code c = new State.Code();
        c.email = email;
        c.type = type;
        c.code = Crypto.digits(6);
        c.sent = now;
        state.m.codes.add(c);
        state.save();
        state.mail(email, String.valueOf(type), c.code);
        return Api.ok("A code has been sent to " + email);
    }

    /** Uses up a valid code of that e-mail and type. */
    private boolean takeCode(String email, int type, String code) {
        long now = Api.now();
        for (State.Code c : state.m.codes) {
            if (c.email.equalsIgnoreCase(email) && c.type == type && c.code.equals(code.trim()) && now - c.sent <= CODE_LIFETIME) {
                state.m.codes.remove(c);
                return true;
            }
        }
        return false;
    }

    // ---- profile ----

    /** No sub: bind the login e-mail; sub=1: set the notification e-mail; sub=2: switch notices on/off. */
    private JsonObject email(Request r, State.User u) {
        String email = r.str("email").trim();
        String sub = r.str("sub");
        if (sub.equals("2")) {
            u.sub_status = r.str("sub_status").equals("1") ? "1" : "0";
            if (u.sub_email.isEmpty() && email.matches(EMAIL) && !email.equalsIgnoreCase(u.email)) u.sub_email = email;
            state.save();
            return Api.ok(u.sub_status.equals("1") ? "E-mail notices are on" : "E-mail notices are off");
        }
        if (!email.matches(EMAIL)) return Api.err(Api.BAD_PARAMS, "Please enter a valid e-mail address");
        if (!takeCode(email, 1, r.str("code"))) return Api.err(Api.BAD_CODE, "The code is wrong or has expired");
        if (sub.equals("1")) {
            u.sub_email = email;
            u.sub_status = "1";
        } else {
            State.User owner = state.userByEmail(email);
            if (owner != null && owner != u) return Api.err(Api.EMAIL_TAKEN, "This e-mail address is already registered");
            u.email = email;
            u.is_bind_email = 1;
        }
        state.save();
        return Api.ok("Your e-mail address has been saved");
    }

    private JsonObject subEmail(State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("sub_email", u.sub_email);
        o.addProperty("sub_status", u.sub_status);
        o.addProperty("email", u.email);
        return Api.ok(o);
    }

    private JsonObject username(Request r, State.User u) {
        String name = r.str("username").trim();
        if (name.length() < 2 || name.length() > 40) return Api.err(Api.BAD_PARAMS, "The user name needs 2 to 40 characters");
        State.User other = state.userByName(name);
        if (other != null && other != u) return Api.err(Api.NAME_TAKEN, "This user name is already taken");
        u.username = name;
        state.save();
        return Api.ok("Your user name has been changed");
    }

    private JsonObject gender(Request r, State.User u) {
        int g = r.integer("gender", -1);
        if (g < 0 || g > 3) return Api.err(Api.BAD_PARAMS, "Unknown gender");
        u.gender = g;
        state.save();
        return Api.ok("Saved");
    }

    private JsonObject country(Request r, State.User u) {
        String c = r.str("country").trim();
        if (c.isEmpty() || c.length() > 8) return Api.err(Api.BAD_PARAMS, "Unknown country");
        u.country = c;
        state.save();
        return Api.ok("Saved");
    }

    // ---- pictures and feedback ----

    /** Stores a picture (file part "image" or imgBase64 data URL) as PNG; returns its key, or null. */
    static String storePicture(State state, Request r) {
        byte[] bytes = r.files.get("image");
        if (bytes == null && r.has("imgBase64")) {
            String b64 = r.str("imgBase64");
            b64 = b64.substring(b64.indexOf(',') + 1);
            try {
                bytes = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        BufferedImage img = ImageHash.decode(bytes);
        if (img == null) return null;
        String key = Crypto.token(8);
        try {
            Files.write(state.upload(key), ImageHash.png(img));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return key;
    }

    static String uploadUrl(String key) {
        return Catalogue.OWN_HOST + "/uploads/" + key + ".png";
    }

    private JsonObject picture(Request r, State.User u) {
        String key = storePicture(state, r);
        if (key == null) return Api.err(Api.BAD_PARAMS, "The picture could not be read");
        u.picture = uploadUrl(key);
        state.save();
        return Api.reply(Api.OK, "Your picture has been changed", new JsonPrimitive(u.picture));
    }

    private JsonObject pictureUpload(Request r) {
        String key = storePicture(state, r);
        if (key == null) return Api.err(Api.BAD_PARAMS, "The picture could not be read");
        return Api.reply(Api.OK, "", new JsonPrimitive(uploadUrl(key)));
    }

    private JsonObject feedback(Request r) {
        String message = r.str("message").trim();
        if (message.isEmpty()) return Api.err(Api.BAD_PARAMS, "Please write a message");
        JsonObject f = new JsonObject();
        f.addProperty("userid", r.user == null ? 0 : r.user.id);
        f.addProperty("email", r.str("email"));
        f.addProperty("message", message);
        JsonArray pictures = new JsonArray();
        for (String p : r.list("picture")) pictures.add(p);
        f.add("picture", pictures);
        f.addProperty("time", Api.now());
        state.m.feedback.add(f);
        state.save();
        return Api.ok("Thank you, we have your message");
    }
}
