package com.peldator.aliprice.Pages;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.ApiSingUtil;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.peldator.aliprice.http.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Plays the host and the user for the Java screens' tests against the backend replacement: starts a screen by its
 * intent, runs the main looper while a request answers on OkHttp's thread, and signs users up or out as the app does.
 */
public final class Host {
    private Host() {
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Started as the Java version starts it: new Intent(context, screen). */
    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen the activity starts, once it has started one. */
    public static Intent next(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String screenOf(Intent intent) {
        assertNotNull(intent.getComponent());
        return intent.getComponent().getClassName();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast the screen shows. */
    public static String toast(Activity activity) {
        return lastToast(activity.findViewById(android.R.id.content), null);
    }

    private static String lastToast(View view, String found) {
        if (view.getId() == R.id.tv_toast_clear) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = lastToast(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The code the backend e-mailed last to that address for that type. */
    public static String code(BackendRule backend, String email, String type) {
        String[] code = new String[1];
        await(() -> {
            try {
                Path outbox = backend.backend.outbox();
                List<String> lines = Files.exists(outbox) ? Files.readAllLines(outbox) : List.of();
                for (String line : lines) {
                    String[] parts = line.split(" ");
                    if (parts[0].equals(email) && parts[1].equals(type)) {
                        code[0] = parts[2];
                    }
                }
                return code[0] != null;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        return code[0];
    }

    /** The feedback the backend has received, in the order it came. */
    public static JsonArray feedback(BackendRule backend) throws IOException {
        String state = new String(Files.readAllBytes(backend.backend.outbox().resolveSibling("state.json")), StandardCharsets.UTF_8);
        return JsonParser.parseString(state).getAsJsonObject().getAsJsonArray("feedback");
    }

    /** Waits for the answer of a call, as the app's handlers receive it on OkHttp's thread. */
    public static String answer(Consumer<OkHttpClientUtil.MyNetCall> call) throws Exception {
        CompletableFuture<String> body = new CompletableFuture<>();
        call.accept(new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call c, Response response) throws IOException {
                body.complete(response.body().string());
            }

            @Override
            public void failed(Call c, IOException e) {
                body.completeExceptionally(e);
            }
        });
        return body.get(10, TimeUnit.SECONDS);
    }

    /** Posts to the backend as the Java screens do, with the app's cookies, and returns the answer. */
    public static String post(String path, Map<String, Object> params) throws Exception {
        return answer(cb -> OkHttpClientUtil.getInstance().postDataAsync(path, params, cb));
    }

    /** A call to the backend as the app makes it, with the app's cookies. */
    public static BaseBean<UserInfoBean> member(String path, Map<String, Object> params) throws Exception {
        return new Gson().fromJson(post(path, params), new TypeToken<BaseBean<UserInfoBean>>() {
        }.getType());
    }

    public static BaseBean<UserInfoBean> login(String name, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("username", name);
        params.put("password", ApiSingUtil.AesEncrypt(password));
        return member("Member/login", params);
    }

    /** Signs a user up and keeps it logged in, as SignUpActivity does with the answer. */
    public static UserInfoBean account(String name, String email, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("username", name);
        params.put("email", email);
        params.put("password", ApiSingUtil.AesEncrypt(password));
        UserInfoBean user = member("Member/regist", params).data;
        UserInfoUtil.storeUserInfoMessage(user);
        return user;
    }

    /** Nobody logged in: no stored user, no session cookie. */
    public static void logOut() {
        UserInfoUtil.cleanUserInfoMessage();
        ApiClient.INSTANCE.getCookieJars().clear();
    }
}
