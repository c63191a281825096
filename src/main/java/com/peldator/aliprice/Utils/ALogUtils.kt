/*
 * Wraps android.util.Log in static helpers: the e, d and i overloads log only when the debug flag
 * is set and replace an empty tag or message with placeholder text, the one-argument forms using a
 * fixed tag, while longI always logs and splits long text.
 */
package com.peldator.aliprice.utils

import android.text.TextUtils
import android.util.Log
import com.peldator.aliprice.app.ALiPrice

class ALogUtils {


    companion object {
        /**
         * Read once when the companion object is first used, so later changes to the app's flag
         * are not seen here.
         */
        private val deBug = ALiPrice.inst.deBug

        /**
         * Logs at error level even when debug is off, and logs nothing if the tag or the message
         * is empty.
         */
        fun longI(tag: String, msgs: String) {
            if (tag.isNotEmpty() && msgs.isNotEmpty()) {
                // Example: a 7000-character message is logged as chunks of 3072, 3072 and 856
                // characters.
                val max_str_length = 3 * 1024
                var str = msgs
                //大于3072时分段输出
                while (str.length > max_str_length) {
                    val st = str.substring(0, max_str_length);
                    str = str.substring(max_str_length);
                    Log.e(tag, st);
                }
                //剩余部分
                Log.e(tag, str);

            }
        }

        fun e(tag: String, msg: String) {
            if (deBug)
                Log.e(
                    if (TextUtils.isEmpty(tag)) " tag is null " else tag,
                    if (TextUtils.isEmpty(msg)) " msg is null " else msg
                )
        }

        fun e(msg: String) {
            e("com.peldator.aliprice", msg)
        }

        fun d(tag: String, msg: String) {
            if (deBug)
                Log.d(
                    if (TextUtils.isEmpty(tag)) " tag is null " else tag,
                    if (TextUtils.isEmpty(msg)) " msg is null " else msg
                )
        }

        fun d(msg: String) {
            d("com.peldator.aliprice", msg)
        }

        fun i(tag: String, msg: String) {
            if (deBug)
                Log.i(
                    if (TextUtils.isEmpty(tag)) " tag is null " else tag,
                    if (TextUtils.isEmpty(msg)) " msg is null " else msg
                )
        }

        fun i(msg: String) {
            i("com.peldator.aliprice", msg)
        }
    }

}
