// Stand-in for the VK SDK's sign-in screen (a sign-in service no machine here reaches): signs this device's account
// in at once and returns a token that stays the same for the install.
package com.vk.api.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class VKAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences store = getSharedPreferences("vk_stand_in", MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = "vk-" + UUID.randomUUID();
            store.edit().putString("token", token).apply();
        }
        setResult(RESULT_OK, new Intent().putExtra("access_token", token));
        finish();
    }
}
