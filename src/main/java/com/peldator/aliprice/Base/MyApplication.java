/*
 * Runs once at process start. It keeps the application context in a static field for
 * getAppContext, sets up the language and saves the installed versionName to SPUtils under
 * currentVersion. It then seeds the switch settings on first run and initializes the VK and
 * Twitter SDKs. It also holds a static foreground flag that activities write on pause.
 */
package com.peldator.aliprice.Base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.peldator.aliprice.Config.LanguageConfig;
import com.peldator.aliprice.Utils.SPUtils;

import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import com.vk.api.sdk.VK;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so getAppContext cannot be used before then.
     */
    private static Context mContext;


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();


        LanguageConfig.initLanguage();

        // A failed lookup only prints the stack trace, leaving any earlier currentVersion value in
        // place.
        try {
            getVersion();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Runs only when nothing was stored: the six switches all start as true, and choices
        // already stored are never overwritten.
        if (SPUtils.getSwitchStatus() == null) {
            SPUtils.storeSwitchStatus(new String[]{"true", "true", "true", "true", "true", "true"});
        }
        //初始化
        VK.initialize(this);
        TwitterAuthConfig apiCredentials = new TwitterAuthConfig("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        TwitterConfig clientConfig = new TwitterConfig.Builder(getApplicationContext())
        .logger(new DefaultLogger(0)).twitterAuthConfig(apiCredentials).debug(true).build();
        // Create the shared client once
        Twitter.initialize(clientConfig);
    }

    public static Context getAppContext() {
        return mContext;
    }

    private void getVersion() throws PackageManager.NameNotFoundException {
        String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        SPUtils.put("currentVersion", version);
    }

    private static boolean isForeground;

    public static boolean isIsForeground() {
        return MyApplication.isForeground;
    }

    public static void setIsForeground(boolean isForeground) {
        MyApplication.isForeground = isForeground;
    }
}
