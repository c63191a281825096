// Stand-in for the VK SDK (a sign-in service no machine here reaches): the token a sign-in hands back.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    /** The SDK's companion object (its token restore helpers): the app only names it. */
    public static final Companion Companion = new Companion();

    private final String accessToken;
    private final String secret;

    public VKAccessToken(String accessToken, String secret) {
        this.accessToken = accessToken;
        this.secret = secret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecret() {
        return secret;
    }

    public static final class Companion {
    }
}
