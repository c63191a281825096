// Stand-in for Twitter Kit (a sign-in service no machine here reaches): signs this device's account in at once and
// hands the callback a token and secret that stay the same for the install, which the app then sends to its backend.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        SharedPreferences store = activity.getSharedPreferences("twitter_stand_in", Activity.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = "tw-" + UUID.randomUUID();
            store.edit().putString("token", token).putString("secret", UUID.randomUUID().toString()).apply();
        }
        Result<TwitterSession> result =
                new Result<>(new TwitterSession(new TwitterAuthToken(token, store.getString("secret", ""))));
        new Handler(Looper.getMainLooper()).post(() -> callback.success(result));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
