/*
 * Tests MyFirebaseMessagingService by calling its callbacks directly on a Robolectric-built
 * service rather than through Firebase delivery. A visitor data message must start SendReply with
 * the visitor's fields and post a notification. A new token must be saved to preferences and
 * broadcast.
 */
package com.lanleno.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lanleno.AppTest;
import com.lanleno.activity.SendReply;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VisitorPushTest extends AppTest {

    /** A guard's data message opens SendReply with the visitor's details and posts a notification. */
    @Test
    public void visitorMessageOpensReplyAndNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The message is one "|"-separated string of seven parts: visitor name, purpose, mobile,
        // user name, flat, guard id and visitor id, in the order the extras below read them. "x"
        // is only the builder's destination.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("data", "{\"title\":\"Visitor at the gate\","
                + "\"message\":\"Rahul Plumber|Repair|9822222203|Asha Rao|A-101|7|3\",\"image\":\"null\"}").build());

        // The activity is started from a service, so its intent is recorded on the application's
        // shadow.
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(SendReply.class.getName(), reply.getComponent().getClassName());
        assertEquals("Rahul Plumber", reply.getStringExtra("name"));
        assertEquals("Repair", reply.getStringExtra("purpose"));
        assertEquals("9822222203", reply.getStringExtra("mobile"));
        assertEquals("Asha Rao", reply.getStringExtra("u_name"));
        assertEquals("A-101", reply.getStringExtra("flat_no"));
        assertEquals("7", reply.getStringExtra("guard_id"));
        assertEquals("3", reply.getStringExtra("Visitor_id"));

        boolean posted = false;
        // Every posted notification is scanned; the test passes if any one has the title and the
        // text "<name> comes for <purpose>", built from the first two message parts.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            posted |= "Visitor at the gate".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && "Rahul Plumber comes for Repair".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(posted);
    }

    /** A new push token is stored and broadcast. */
    @Test
    public void newTokenIsStoredAndBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("t1");

        // Mode 0 is MODE_PRIVATE; the token is kept in the "Token" preferences file under the key
        // TOKEN.
        assertEquals("t1", app.getSharedPreferences("Token", 0).getString("TOKEN", null));
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= "myfcmtokenbroadcast".equals(i.getAction());
        }
        assertTrue(sent);
    }
}
