package com.peldator.aliprice.Utils;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.peldator.aliprice.Config.APIUtils;
import com.peldator.aliprice.http.Api;
import com.peldator.aliprice.http.ApiClient;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Java version's backend calls: a POST to APIUtils.kServerAddress + path with the form fields data (the JSON of
 * the parameters), t (the time in milliseconds) and signature, signed and sent with the cookies as the Kotlin
 * ApiClient does. Every address goes through the backend setting (Api.url). The callbacks run on OkHttp's thread.
 */
public class OkHttpClientUtil {
    private static final String TAG = "OkHttpClientUtil";
    private static OkHttpClientUtil instance;

    /**
     * The affiliate-link service: its answer is {"aliexpress_affiliate_link_generate_response": {...}}.
     */
    private static final String TRACKER_URL = "https://api-sg.aliexpress.com/affiliate/link.generate?source_values=";

    private final OkHttpClient client = new OkHttpClient.Builder()
            // The one cookie jar of both versions, looked up on every call: a logout that clears it applies at once.
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    ApiClient.INSTANCE.getCookieJars().saveFromResponse(url, cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return ApiClient.INSTANCE.getCookieJars().loadForRequest(url);
                }
            })
            .build();

    public interface MyNetCall {
        void success(Call call, Response response) throws Exception;

        void failed(Call call, IOException e);
    }

    public static synchronized OkHttpClientUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpClientUtil();
        }
        return instance;
    }

    /**
     * params may be null: the call then sends no data.
     */
    public void postDataAsync(String path, Map<String, Object> params, MyNetCall netCall) {
        postJsonAsync(path, params == null ? "" : new Gson().toJson(params), netCall);
    }

    /**
     * json is sent as the data field; an empty one sends no data.
     */
    public void postJsonAsync(String path, String json, MyNetCall netCall) {
        String data = StringUtils.isEmpty(json) ? null : json;
        long t = System.currentTimeMillis();
        FormBody.Builder form = new FormBody.Builder();
        if (data != null) {
            form.add("data", data);
        }
        form.add("t", String.valueOf(t)).add("signature", ApiClient.INSTANCE.jsonSing(data, t));
        enqueue(new Request.Builder().url(Api.INSTANCE.url(APIUtils.kServerAddress + path)).post(form.build()).build(), netCall);
    }

    /**
     * Asks for the affiliate link of an AliExpress product page.
     */
    public void getAliExpressTrackerUrl(String url, MyNetCall netCall) {
        enqueue(new Request.Builder().url(Api.INSTANCE.url(TRACKER_URL + Uri.encode(url))).build(), netCall);
    }

    private void enqueue(Request request, final MyNetCall netCall) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    netCall.success(call, response);
                } catch (IOException e) {
                    netCall.failed(call, e);
                } catch (Exception e) {
                    Log.e(TAG, "The answer of " + request.url() + " failed in its handler", e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
