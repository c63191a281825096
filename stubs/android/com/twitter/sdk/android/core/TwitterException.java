// Stand-in for Twitter Kit (a sign-in service no machine here reaches): a failed sign-in.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
