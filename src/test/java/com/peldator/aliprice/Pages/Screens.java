package com.peldator.aliprice.Pages;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UserInfoBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests of the Java screens share: the host's web view, a signed-in account, the backend's answers. */
public final class Screens {
    private Screens() {
    }

    /** The host's web view finishes loading each page it is given (Robolectric's loads nothing by default). */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }
    }

    /** Starts the Java home as the Java screens start it, with notifications allowed as the host has. */
    public static MainActivity home() {
        return home(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static MainActivity home(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the screen shows what the condition asks (answers come on OkHttp's thread). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not shown within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // animations and delayed posts move on
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the activity started, waited for. */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Posts to the backend as the Java screens do and returns the answer. */
    public static BaseBean<JsonElement> call(String path, Map<String, Object> params) throws Exception {
        return new Gson().fromJson(Host.post(path, params), new TypeToken<BaseBean<JsonElement>>() {}.getType());
    }

    /** Registers an account and signs it in as the Java login does: the session cookie and the stored user. */
    public static UserInfoBean signIn(String name) throws Exception {
        return Host.account(name, name + "@mail.example", "secret1");
    }

    /** Adds a product to the signed-in account's favourites. */
    public static void favourite(long skuId, int adid) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sku_id", skuId);
        params.put("adid", adid);
        if (call("Favorite/addFav", params).code != 200) {
            throw new AssertionError("not added: " + skuId);
        }
    }
}
