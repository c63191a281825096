// Stand-in for PersistentCookieJar (not served): a cookie jar whose cookies can be dropped at once.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clear();
}
