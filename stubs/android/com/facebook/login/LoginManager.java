// Stand-in for the Facebook SDK (a sign-in service no machine here reaches): signs this device's account in at once
// and hands the callback a token that stays the same for the install, which the app then sends to its backend.
package com.facebook.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SharedPreferences store = activity.getSharedPreferences("facebook_stand_in", Activity.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = "fb-" + UUID.randomUUID();
            store.edit().putString("token", token).apply();
        }
        LoginResult result = new LoginResult(new AccessToken(token));
        FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(result));
    }
}
