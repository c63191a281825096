package com.peldator.aliprice.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.peldator.aliprice.Base.MyApplication;

/**
 * The Java version's preferences: the "AliPrice" preferences of the Kotlin utils.SpUtils, with its rule (the type of
 * the value, or of the default, picks the typed put or get). They are opened through MyApplication.getAppContext()
 * because the Java start-up uses them before ALiPrice.inst, which SpUtils needs, is set; the context hands both the
 * same SharedPreferences object, so a value either version puts the other reads at once.
 */
public class SPUtils {
    private static final String SWITCH_STATUS = "switchStatus";

    private static SharedPreferences preferences() {
        return MyApplication.getAppContext().getSharedPreferences("AliPrice", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences preferences = preferences();
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        }
        return preferences.getString(key, (String) defaultValue);
    }

    /**
     * The six switch flags, stored as one JSON array.
     */
    public static void storeSwitchStatus(String[] status) {
        put(SWITCH_STATUS, new Gson().toJson(status));
    }

    /**
     * Null until storeSwitchStatus has stored the flags.
     */
    public static String[] getSwitchStatus() {
        String status = (String) get(SWITCH_STATUS, "");
        return status.isEmpty() ? null : new Gson().fromJson(status, String[].class);
    }
}
