// Stand-in for Twitter Kit's entry point (a sign-in service no machine here reaches): keeps the set-up it is given.
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
