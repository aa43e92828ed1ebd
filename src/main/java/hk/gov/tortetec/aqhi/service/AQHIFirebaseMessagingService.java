/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token triggers
 * ApiDataHelp.postToken. A message with a data payload becomes a local notification built from its
 * "alert_title" and "alert" entries. The notification opens MainActivity and is posted on one
 * fixed channel under one fixed id.
 */
package hk.gov.tortetec.aqhi.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.gov.tortetec.aqhi.MainActivity;
import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.model.server.ApiDataHelp;

public class AQHIFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "AQHIFirebaseMsgService";
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        // The token argument is only logged; postToken is called without it.
        ApiDataHelp.INSTANCE.postToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // If either key is absent, null is passed as the title or body.
            sendNotification(remoteMessage.getData().get("alert_title"),remoteMessage.getData().get("alert"));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Notification payloads are only logged; no notification is built from them here.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void scheduleJob() {
    }
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendNotification(String title,String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);

        intent.putExtra("action", intent.getStringExtra("action"));
        // Casting the wall-clock time to int keeps its low 32 bits. It serves as the request code,
        // so successive notifications normally get separate PendingIntents instead of sharing one
        // slot.
        int currentTimeMillis = (int) System.currentTimeMillis();
        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is used
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, currentTimeMillis, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, currentTimeMillis, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String channelId = "aqhi_channelid";
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0. Calling createNotificationChannel
        // again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    "AQHI Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.app_name));
            notificationChannel.enableLights(true);
            // Pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(messageBody);
        style.setBigContentTitle(title);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setStyle(style)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_stat_side_ico_01)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);


        // The id is fixed at 0, so each new alert replaces the one already shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
