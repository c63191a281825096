/*
 * Turns incoming Firebase data messages into system notifications and reports refreshed push
 * tokens to the backend. onMessageReceived reads title, content, href, type and adid from the data
 * map and passes them to sendNotification. sendNotification picks a target activity by type, wraps
 * it in a one-shot pending intent, makes sure the channel exists on Android 8 and later, then
 * posts the notification. onNewToken passes the token to sendRegistrationToServer, which signs the
 * JSON body with a timestamp and posts it on an IO coroutine. Random values serve as request codes
 * and notification ids, so a new notification rarely replaces an earlier one.
 */
package com.peldator.aliprice.config

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.peldator.aliprice.R
import com.peldator.aliprice.bean.request.PostPushToken
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.ui.IdentificationIntentActivity
import com.peldator.aliprice.ui.WebViewActivity
import com.peldator.aliprice.ui.goods.InsideJumpProductDetailsActivity
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.ui.setting.LoginActivity
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import java.util.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AliFireBaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val title = data["title"]
        val content = data["content"]
        val href = data["href"] //推送客户的 webview地址
        // A missing or non-numeric type counts as an unknown one.
        val type = data["type"]?.toIntOrNull() ?: -1 //跳转页面的状态
        val adId = data["adid"]

        // A notification is made only when both title and content are non-empty; any other message
        // is dropped silently.
        if (!title.isNullOrEmpty()) {
            if (!content.isNullOrEmpty()) {
                sendNotification(type, adId, href, title ,content)
            }

        }
    }

    override fun onNewToken(token : String) {
        ALogUtils.e(TAG, "Refreshed token: $token")
        // 将 Token 上传到服务器
        sendRegistrationToServer(token)
    }


    private fun sendRegistrationToServer(token : String) {
        // The upload runs in a new IO scope that is not tied to the service, and any exception is
        // only printed, so a failed upload is not retried here.
        CoroutineScope(Dispatchers.IO).launch {
            ALogUtils.e(TAG, "token 为$token")
            try {
                val postPushToken = PostPushToken(token)
                val requestBean = Gson().toJson(postPushToken)
                // A single timestamp reading is used for both the signature and the request, so
                // the two values cannot disagree.
                val currentTimeMillis = System.currentTimeMillis()
                val sing = ApiClient.jsonSing(requestBean, currentTimeMillis)

                val service = ApiClient.instance
                val body = service.postToken(requestBean, currentTimeMillis, sing).string()
                ALogUtils.e(TAG, "上传token:${body}")
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun sendNotification(
        type : Int,
        adId : String?,
        href : String?,
        title : String?,
        content : String?,
    ) {

        // Type 0 opens product details, 1 a webview, 2 intent identification, 3 logout then login,
        // and 4 home. Any other type yields no intent, and its notification opens nothing.
        val intent : Intent? = when (type) {
            4 -> {
                //  打开首页
                Intent(this, MainActivity::class.java)
            }

            // The stored userInfo is removed as soon as the message arrives, before the user taps
            // anything.
            3 -> {
                //  退出登陆
                SpUtils.removeValue("userInfo")
                Intent(this, LoginActivity::class.java)
            }
            2 -> {
                //  识别意图
                Intent(this, IdentificationIntentActivity::class.java).apply {
                    putExtra("adId", adId!!.toInt())
                }
            }
            1 -> {
                //  跳转webview
                Intent(this, WebViewActivity::class.java).apply {
                    putExtra("url", href)
                }
            }
            0 -> {
                //  跳转商品详情页
                Intent(this, InsideJumpProductDetailsActivity::class.java).apply {
                    // For product details, the href field is forwarded under the keyword extra.
                    putExtra("keyword", href)
                    putExtra("notification", true)
                }
            }

            else -> {
                null
            }
        }
        // FLAG_IMMUTABLE states the pending intent's mutability, which Android 12 and later
        // require, and FLAG_ONE_SHOT lets it fire only once.
        val flag = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        // A random request code keeps this pending intent from matching another notification's and
        // taking over its extras; with no intent, pendingIntent is null and tapping does nothing.
        val pendingIntent = intent?.let { PendingIntent.getActivity(this, Random().nextInt(),  it,flag) }

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri : Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.app_icon) //设置通知的小图标
                .setContentTitle(title) //设置通知的标题
                .setContentText(content) //设置通知的内容
                .setAutoCancel(true) //用户点击通知后自动删除通知
                .setSound(defaultSoundUri) //设置通知的提示音
                .setContentIntent(pendingIntent) //设置通知的点击事件


        val notificationManager : NotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android 8 on; creating one with an existing id adds no second
        // channel, so doing it for each message just keeps it registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, //这里的 id 要跟上面的相同，代表是相同渠道
                "Channel human readable title", //新建渠道的名称
                NotificationManager.IMPORTANCE_DEFAULT
            ) //新建渠道的重要程度
            notificationManager.createNotificationChannel(channel)
        }

        // 发送通知
        notificationManager.notify(Random().nextInt(), notificationBuilder.build())
    }

    companion object {
        val TAG = AliFireBaseMessagingService::class.java.simpleName
    }
}
