// Stand-in for the VK SDK (a sign-in service no machine here reaches): the result of a sign-in.
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
