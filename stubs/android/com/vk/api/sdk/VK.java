// Stand-in for the VK SDK (a sign-in service no machine here reaches): set-up keeps the application context; a
// sign-in runs the stand-in's sign-in screen for a result and hands its token to the app's callback.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthActivity;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

public class VK {
    static final int REQUEST_CODE = 282;
    static Context context;

    public static void initialize(Context context) {
        VK.context = context.getApplicationContext();
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(new Intent(activity, VKAuthActivity.class), REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            callback.onLogin(new VKAccessToken(data.getStringExtra("access_token"), null));
        } else {
            callback.onLoginFailed(1);
        }
        return true;
    }
}
