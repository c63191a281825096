/*
 * Handles push messages and token refreshes from Firebase Cloud Messaging. A data payload is read
 * into five strings and its type is parsed as an integer. sendNotification then maps that type to
 * a tap target, wraps it in a PendingIntent and posts a notification on the channel named by a
 * string resource. The tap target is the main screen with the link and text as extras, the login
 * screen, or a view of the link. A refreshed device token is posted asynchronously to the server
 * through the shared OkHttp helper.
 */
package com.peldator.aliprice.Config;

import android.app.Notification;
import com.peldator.aliprice.Pages.Login.LoginActivity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.peldator.aliprice.Pages.MainActivity;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AliFireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        Map<String, String> data = remoteMessage.getData();
        if (data!= null){
            // Payload keys are title, content, href, type and adId, and any missing key gives
            // null. A message whose type is no decimal integer is ignored.
            String title = data.getOrDefault("title", null);
            String body = data.getOrDefault("content", null);
            String url = data.getOrDefault("href", null);
            String type = data.getOrDefault("type", null);
            String adId = data.getOrDefault("adId", null);

            int intType;
            try {
                // Integer.valueOf also throws NumberFormatException for null, so a payload with no
                // type key is dropped here as well.
                intType = Integer.valueOf(type);
            } catch (NumberFormatException e) {
                return;
            }
            sendNotification(intType, adId, url, title, body);
        }


    }


    private void sendNotification(int intType, String intentSiteAdId, String messageUrl, String title, String body) {
        Intent intent = null;
        // Types below 3, zero and negatives included, open MainActivity with the link and text as
        // extras. CLEAR_TOP closes activities above an existing MainActivity instead of stacking
        // another copy.
        if (intType < 3){
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NotificationUrl", messageUrl);
            intent.putExtra("NotificationContent", body);
        }else if (intType == 3){
            intent = new Intent(this, LoginActivity.class);
        }else if (intType == 4){
            // Type 4 hands the link to whatever app handles ACTION_VIEW for it, e.g. a browser for
            // an http address.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl));
        }
        
        PendingIntent pendingIntent = null;
        // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification. API 31 and later require a mutability
        // flag, and below 31 the intent is also one-shot.
        if (android.os.Build.VERSION.SDK_INT >= 31){
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Reading the id from a resource lets the builder and the channel created below share it.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.mipmap.app_icon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // A random id makes each message a separate notification rather than replacing the
        // previous one.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        HashMap<String, Object> parmMap = new HashMap<>();
        parmMap.put("sender_id", s);
        parmMap.put("push_type", 1);

        okHttpClientUtil.postDataAsync("Sns/saveToken", parmMap, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // The body is read and discarded; only a verbose log entry marks the response.
                response.body().string();
                Log.v("!", "1");
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }
}
