/*
 * Holds one user profile as public fields, set all at once by a single positional constructor
 * whose parameters follow the declaration order exactly. userId, gender, addtime, lastlogin,
 * logins, points, shared and is_bind_email are primitives and cannot be null. The remaining
 * fields, including every *_id, balance, pending and token, are Strings that may be null. There
 * are no getters or validation, so any field can be read or replaced directly.
 */
package com.peldator.aliprice.Beans;

public class UserInfoBean {
    public long userId;
    public String email;
    public String username;
    public String fname;
    public String lname;
    public String description;
    public int gender;
    public String location;
    public String website;
    public long addtime;
    public long lastlogin;
    public int logins;
    public String verified;
    public String status;
    public String profilepicture;
    public String remember_me_key;
    public String remember_me_time;
    public String ip;
    public String lip;
    public String lang;
    public String country;
    public String fb_id;
    public String twitter_id;
    public String vk_id;
    public String apple_id;
    public String google_id;
    public String naver_id;
    public String yandex_id;
    public int points;
    public int shared;
    /**
     * balance and pending are Strings, so any sum or comparison needs parsing first, and a
     * malformed or null value fails in the calling code, not here.
     */
    public String balance;
    public String pending;
    public String currency;
    public String about;
    public String time_update;
    public String token;
    /**
     * An int rather than a boolean, and this class does not restrict it to any set of values.
     */
    public int is_bind_email;
    public String sub_email; //订阅邮件
    public String sub_status;
    /**
     * Assigns all thirty-nine arguments by position with no checks. Many neighbouring parameters
     * share the String type, so a transposed pair such as ip and lip compiles and silently stores
     * swapped values.
     */
    public UserInfoBean(long userId, String email, String username, String fname, String lname, String description, int gender, String location, String website, long addtime, long lastlogin, int logins, String verified, String status, String profilepicture, String remember_me_key, String remember_me_time, String ip, String lip, String lang, String country, String fb_id, String twitter_id, String vk_id, String apple_id, String google_id, String naver_id, String yandex_id, int points, int shared, String balance, String pending, String currency, String about, String time_update, String token, int is_bind_email, String sub_email, String sub_status) {
        this.userId = userId;
        this.email = email;
        this.username = username;
        this.fname = fname;
        this.lname = lname;
        this.description = description;
        this.gender = gender;
        this.location = location;
        this.website = website;
        this.addtime = addtime;
        this.lastlogin = lastlogin;
        this.logins = logins;
        this.verified = verified;
        this.status = status;
        this.profilepicture = profilepicture;
        this.remember_me_key = remember_me_key;
        this.remember_me_time = remember_me_time;
        this.ip = ip;
        this.lip = lip;
        this.lang = lang;
        this.country = country;
        this.fb_id = fb_id;
        this.twitter_id = twitter_id;
        this.vk_id = vk_id;
        this.apple_id = apple_id;
        this.google_id = google_id;
        this.naver_id = naver_id;
        this.yandex_id = yandex_id;
        this.points = points;
        this.shared = shared;
        this.balance = balance;
        this.pending = pending;
        this.currency = currency;
        this.about = about;
        this.time_update = time_update;
        this.token = token;
        this.is_bind_email = is_bind_email;
        this.sub_email = sub_email;
        this.sub_status = sub_status;
    }
}
