// Stand-in for the Facebook SDK (a sign-in service no machine here reaches): the token a sign-in hands back.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
