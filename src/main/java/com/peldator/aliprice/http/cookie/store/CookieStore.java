package com.peldator.aliprice.http.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie容器 规范
 */
public interface CookieStore {
    /**
     * 添加指定url的cookie
     */
    void add(HttpUrl uri, List<Cookie> cookie);

    /**
     * 获取指定url的cookie
     */
    List<Cookie> get(HttpUrl uri);

    /**
     * 获取所有cookie
     */
    List<Cookie> getCookies();

    /**
     * 删除指定url的指定cookie
     */
    boolean remove(HttpUrl uri, Cookie cookie);

    /**
     * 删除所有cookie
     */
    boolean removeAll();
}
