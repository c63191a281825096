// Stand-in for the VK SDK (a sign-in service no machine here reaches): set-up keeps the application context.
package com.vk.api.sdk;

import android.content.Context;

public class VK {
    static Context context;

    public static void initialize(Context context) {
        VK.context = context.getApplicationContext();
    }
}
