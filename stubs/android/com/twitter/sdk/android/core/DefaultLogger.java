// Stand-in for Twitter Kit's logger (a sign-in service no machine here reaches): logs at or above its level.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
