/*
 * Robolectric tests of the visitor reply screens SendReply and ReplyAgain. SendReply is started
 * from an intent built by request(): allowing visitor 5 must succeed and store permission 1, while
 * rejecting unknown visitor 999 must fail and start ReplyAgain. ReplyAgain is started with a reply
 * already stored in the REPLY_DATA shared preferences; it must play the error sound and resend
 * that reply. Both tests destroy the activity and check that the wake lock it took is released,
 * and both read the stored permission back through permissionOfVisitor5().
 */
package com.lanleno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.widget.TextView;

import com.lanleno.AppTest;
import com.lanleno.lanleno.R;
import com.lanleno.utils.Constant;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ReplyTest extends AppTest {

    /** Allowing records the visitor's permission, and the closed screen lets go of its wake lock;
     * a reply the backend refuses opens ReplyAgain. */
    @Test
    public void allowRecordsPermissionAndFailureOpensReplyAgain() throws Exception {
        ActivityController<SendReply> controller = Robolectric.buildActivity(SendReply.class, request("5")).setup();
        SendReply reply = controller.get();
        // Captured right after setup, so this is the lock the activity acquired; it is checked
        // again after destroy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("Sanjay Electrician", text(reply, R.id.name_v));
        assertEquals("Repair", text(reply, R.id.vis_purp));
        reply.findViewById(R.id.allow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "Your response sent successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Confirms through the backend's visitor list that the answer was stored, not only that
        // the toast appeared.
        assertEquals("1", permissionOfVisitor5());
        controller.destroy();
        assertFalse(lock.isHeld());

        // Visitor id 999 is expected to be refused, so the failure path runs.
        final SendReply unknown = Robolectric.buildActivity(SendReply.class, request("999")).setup().get();
        unknown.findViewById(R.id.rejects).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until an activity has been started, because the refusal arrives
                // asynchronously.
                return shadowOf(unknown).peekNextStartedActivity() != null;
            }
        });
        assertEquals(ReplyAgain.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Failed to sent response", ShadowToast.getTextOfLatestToast());
    }

    /** ReplyAgain plays the error sound, "try again" resends the stored reply, and the closed
     * screen lets go of its wake lock. */
    @Test
    public void replyAgainPlaysErrorAndResends() throws Exception {
        // ShadowMediaPlayer prepares only sources registered in advance; this registers the raw
        // error sound by its resource URI, with a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lanleno.lanleno/" + R.raw.error),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Keeps the shadow of the player that ReplyAgain creates, so its source and state can be
        // checked.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        // The stored reply gives response 0 for visitor 5 from guard 7, so a successful resend
        // makes permissionOfVisitor5 read 0. commit() writes synchronously, so the values exist
        // before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("REPLY_DATA", Context.MODE_PRIVATE).edit()
                .putString("Message", "Ravi Kumar|Sanjay Electrician|0").putString("Title", "Reply from ")
                .putString("V_id", "5").putString("G_id", "7").putString("V_resp", "0").commit();

        ActivityController<ReplyAgain> controller = Robolectric.buildActivity(ReplyAgain.class).setup();
        ReplyAgain again = controller.get();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(R.raw.error, player[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        again.findViewById(R.id.try_again).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "Your response sent successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0", permissionOfVisitor5());
        controller.destroy();
        assertFalse(lock.isHeld());
    }

    private static Intent request(String visitorId) {
        // Only the visitor id differs between the allowed and refused cases; "Image" carries the
        // string "null", not a null extra.
        return new Intent(RuntimeEnvironment.getApplication(), SendReply.class)
                .putExtra("Image", "null").putExtra("name", "Sanjay Electrician").putExtra("mobile", "9822222205")
                .putExtra("purpose", "Repair").putExtra("u_name", "Ravi Kumar").putExtra("flat_no", "A-102")
                .putExtra("guard_id", "7").putExtra("Visitor_id", visitorId);
    }

    private static String permissionOfVisitor5() throws Exception {
        // Scans the details array of user 2's visitor answer and returns the permission of the
        // entry whose vis_id is 5, or null if no entry has that id.
        JSONArray visitors = new JSONObject(fetch(Constant.my_visitors + "2")).getJSONArray("details");
        for (int i = 0; i < visitors.length(); i++) {
            if (visitors.getJSONObject(i).getString("vis_id").equals("5")) {
                return visitors.getJSONObject(i).getString("permission");
            }
        }
        return null;
    }

    private static String text(SendReply activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
