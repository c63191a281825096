/*
 * Stores and reads simple key-value settings in one private SharedPreferences file, opened through
 * the application context. Writes share a single editor and are applied asynchronously. Reads
 * choose a typed getter from the runtime type of the default value, so a key must be read with the
 * type it was written with.
 */
package com.peldator.aliprice.utils

import android.content.Context
import android.content.SharedPreferences

import com.peldator.aliprice.app.ALiPrice

/**
 * SharedPreferences工具类
 */
object SpUtils {

    private val sharedPreferences: SharedPreferences by lazy {
        val context = ALiPrice.inst.appContext()
        context.getSharedPreferences("AliPrice", Context.MODE_PRIVATE)
    }
    /**
     * Built when the object initializes, which opens the lazy preferences at once; every write
     * method reuses this one editor.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    /**
     * 设置SP数据
     */
    fun putValue(key: String, value: Any) {
        // Any value type other than the five listed falls through to the String cast and throws
        // ClassCastException.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value as String)
        }
        editor.apply()
    }

    /**
     * 获取SP数据
     */
    fun value(key: String, defaultValue: Any): Any? {
        // For example, a default of 0 selects getInt, which returns the stored Int, or 0 when the
        // key is absent.
        return when (defaultValue) {
            is String -> sharedPreferences.getString(key, defaultValue)
            is Int -> sharedPreferences.getInt(key, defaultValue)
            is Float -> sharedPreferences.getFloat(key, defaultValue)
            is Boolean -> sharedPreferences.getBoolean(key, defaultValue)
            is Long -> sharedPreferences.getLong(key, defaultValue)
            else -> sharedPreferences.getString(key, defaultValue as String)
        }
    }

    /**
     * 移除SP数据
     */
    fun removeValue(key: String) {
        editor.remove(key)
        editor.apply()
    }

    /**
     * 清空SP所有数据
     */
    fun clearSp() {
        editor.clear()
        editor.apply()
    }

    /**
     * 判断SP中数据Key是否存在
     */
    fun contain(key: String): Boolean? {
        return sharedPreferences.contains(key)
    }

}
