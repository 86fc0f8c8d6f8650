/*
 * Receives Firebase Cloud Messaging events. A refreshed token is saved to shared preferences and
 * announced by broadcast. A data message is parsed as JSON and split into visitor fields, which
 * are used to open the SendReply screen at once and to post a notification, through
 * MyNotificationManager, that carries the same intent. Parse and field errors are caught and
 * logged, so a malformed message shows nothing.
 */
package com.lanleno.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanleno.activity.SendReply;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    PowerManager.WakeLock wl;

    @Override
    public void onNewToken(String token) {
        // Stores the token under key TOKEN in the private preferences file Token, then broadcasts
        // the action myfcmtokenbroadcast so a registered receiver can read it from there.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Token", MODE_PRIVATE).edit();
        editor.putString("TOKEN", token);
        editor.apply();
        sendBroadcast(new Intent("myfcmtokenbroadcast"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages without a data payload are ignored.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The payload map's string form is parsed as JSON; if it does not parse, the
                // exception is caught below and nothing is shown.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                sendPushNotification(json);

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void sendPushNotification(JSONObject json) {
        //optionally we can display the json into log
        Log.e(TAG, "Notification JSON " + json.toString());
        try {
            //getting the json data
            JSONObject data = json.getJSONObject("data");

            //parsing json data
            String title = data.getString("title");
            String messages = data.getString("message");
            String imageUrl = data.getString("image");

            // The message packs seven fields separated by '|' in this order: visitor name,
            // purpose, mobile, user name, flat number, guard id and visitor id. For
            // "A|B|C|D|E|F|G" the visitor id is G and the shown text is "A comes for B". Adjacent
            // separators produce no empty token, and fewer than seven tokens makes nextToken throw
            // NoSuchElementException, which the generic catch logs.
            StringTokenizer tokens = new StringTokenizer(messages, "|");
            String first = tokens.nextToken();
            String second = tokens.nextToken();
            String third = tokens.nextToken();
            String user_name = tokens.nextToken();
            String flat_no = tokens.nextToken();
            String guard_id = tokens.nextToken();
            String visitor_id = tokens.nextToken();

            Log.v("VISITOR_ID",visitor_id);

            String message = first+" comes for "+second;


            //creating an intent for the notification
            Intent intents = new Intent(AppController.getInstance().getApplicationContext(), SendReply.class);

            intents.putExtra("Image", imageUrl);
            intents.putExtra("mobile",third);
            intents.putExtra("name",first);
            intents.putExtra("purpose",second);
            intents.putExtra("u_name",user_name);
            intents.putExtra("flat_no",flat_no);
            intents.putExtra("guard_id",guard_id);
            intents.putExtra("Visitor_id",visitor_id);
            // NEW_TASK is required because the activity is started from an application context
            // rather than an activity.
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The reply screen opens immediately, before the notification is posted.
            AppController.getInstance().getApplicationContext().startActivity(intents);

            // Both branches below show the same small notification, so the image value only
            // travels in the intent extras.
            MyNotificationManager mNotificationManager = new MyNotificationManager(getApplicationContext());
            //if there is no image
            if (imageUrl.equals("null")) {
                //displaying small notification
                mNotificationManager.showSmallNotification(title, message, intents);
            } else {
                mNotificationManager.showSmallNotification(title, message, intents);

            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}
