// Stand-in for the Facebook SDK (a sign-in service no machine here reaches): a failed sign-in.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
