/*
 * Builds and posts local notifications with the app's logo and its raw notifytune sound.
 * showSmallNotification, the path used for incoming visitor requests, creates the notification
 * channel on API 26 and later. It posts one child notification per call under a fresh id, then
 * posts or replaces a single group summary so several requests collapse together, and tapping
 * either opens the supplied intent. showBigNotification posts a standalone big-picture style
 * notification under a fixed id. The constructor's context supplies resources, the system
 * notification service and pending intents.
 */
package com.lanleno.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.lanleno.lanleno.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationManager {


    /**
     * Fixed id, so each big notification replaces the previous one.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    private Context mCtx;
    NotificationManager notificationManager;
    /**
     * Group key shared by each child and the summary; it is what makes the system bundle them.
     */
    String GROUP_KEY_VISITOR_REQUEST = "INSTA_NOTIFICATION";
    Notification notification,newMessageNotification1;
    /**
     * Fixed id for the summary, so each call replaces the one summary rather than adding another.
     */
    int SUMMARY_ID = 0;
    NotificationManager notificationManager2;
    Notification summaryNotification;



    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    //the method will show a big-picture style notification
    //parameters are title for message title and message for message text; url and intents are not used
    public void showBigNotification(String title, String message, String url, Intent intents) {

        // The style sets only a title and summary text, with no picture attached; HTML in message
        // is reduced to plain text for the summary.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);

        // The sound comes from the app's raw resource notifytune.
        Notification notification = mBuilder.setSmallIcon(R.drawable.plutologo).setTicker(title).setWhen(0)
                .setAutoCancel(true).setContentTitle(title)
                .setStyle(bigPictureStyle).setSmallIcon(R.drawable.plutologo)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.plutologo))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(message).setSound(Uri.parse("android.resource://" + AppController.getInstance().getPackageName() + "/" + R.raw.notifytune))
                .build();

        // Adds vibration on top of the sound and marks the notification to clear when tapped.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Kept in the field; showSmallNotification uses its own local manager instead.
        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }

    //the method will show a small notification together with a group summary notification
    //parameters are title for message title, message for message text and intents for the screen a tap opens
    public void showSmallNotification(String title, String message, Intent intents) {

        // Milliseconds truncated to int serve as both the child's notification id and the
        // PendingIntent request code. Distinct values keep each child separate and stop
        // FLAG_UPDATE_CURRENT from overwriting an earlier child's extras. Two calls in the same
        // millisecond share an id, and the later one replaces the earlier.
        int requestID_summary = (int) System.currentTimeMillis();

        String CHANNEL_ID_INSTA = "channel-01";
        NotificationManager notificationManager = (NotificationManager) mCtx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; registering the same channel id again does not add a
        // second channel, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_INSTA, name, importance);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(mChannel);
        }


        // FLAG_IMMUTABLE keeps the wrapped intent's extras fixed. The child and the summary share
        // this one PendingIntent, so tapping either opens the same screen with the same visitor
        // data.
        PendingIntent contentIntent = PendingIntent.getActivity(mCtx, requestID_summary, intents,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        newMessageNotification1 = new NotificationCompat.Builder(mCtx, CHANNEL_ID_INSTA)
                .setSmallIcon(R.drawable.plutologo)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.plutologo))
                .setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setGroup(GROUP_KEY_VISITOR_REQUEST)
                .build();

        // Group summary that collapses the children. On API 26+ the channel
        // importance decides instead of this priority.
        summaryNotification = new NotificationCompat.Builder(mCtx, CHANNEL_ID_INSTA)
                .setContentTitle(title)
                .setContentText("You have a visitor request")
                .setSmallIcon(R.drawable.plutologo)
                .setStyle(new NotificationCompat.InboxStyle().setBigContentTitle("New visitor request"))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup(GROUP_KEY_VISITOR_REQUEST)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSound(Uri.parse("android.resource://" + AppController.getInstance().getPackageName() + "/" + R.raw.notifytune))
                .setGroupSummary(true)
                .build();


        // Vibration and the custom sound are set only on the summary, not on the child.
        summaryNotification.defaults |= Notification.DEFAULT_VIBRATE;

        // The child is posted before the summary, under the same group key.
        notificationManager.notify(requestID_summary, newMessageNotification1);
        notificationManager.notify(SUMMARY_ID, summaryNotification);

    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            // Performs a blocking HTTP request on the calling thread, so it must run off the main
            // thread, where Android forbids network access. An IOException, such as a malformed
            // URL or a failed connection, is printed and yields null; undecodable data also yields
            // null from decodeStream.
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
