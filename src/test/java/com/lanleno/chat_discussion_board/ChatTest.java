/*
 * A Robolectric test opens the Chat discussion board from MainActivity's drawer as user 3. It
 * waits until MainActivity has stored the user name in the MyPref preferences, then builds Chat
 * from the very intent MainActivity started. It checks the first two rows, a refused blank
 * message, a posted message appended with the user as sender, and back navigation. senderOf reads
 * the stored messages from the Firebase URL to confirm the posted text reached the server with the
 * right sender.
 */
package com.lanleno.chat_discussion_board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lanleno.AppTest;
import com.lanleno.activity.MainActivity;
import com.lanleno.lanleno.R;
import com.lanleno.utils.Constant;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends AppTest {

    /** The board opened from the drawer shows the messages, posts one as the user, back goes to MainActivity. */
    @Test
    public void boardShowsMessagesAndPostsOne() throws Exception {
        signIn("3");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for MainActivity to store the user's name before the board opens, since the posted
        // message's sender is checked against that name.
        waitFor(() -> "Vikram Singh".equals(main.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("USERS_NAMES", null)));
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.discussion));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Chat.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Reusing the started intent opens Chat exactly as MainActivity requested it.
        Chat chat = Robolectric.buildActivity(Chat.class, started).setup().get();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.chat_recycler);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Only the first two rows are compared, so a board holding further messages still passes.
        assertEquals(Arrays.asList("Asha Rao", "Ravi Kumar"), rows(list, R.id.row_message_sender).subList(0, 2));
        assertEquals(Arrays.asList("Welcome to the Green Park discussion board!", "Thanks! Is the meeting on Saturday?"),
                rows(list, R.id.row_message_text).subList(0, 2));
        // The count before posting: the blank send must leave it unchanged, and the real send must
        // add exactly one row at this index.
        int shown = list.getAdapter().getItemCount();

        EditText message = (EditText) chat.findViewById(R.id.chat_message);
        message.setText("  ");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("Cannot be blank", String.valueOf(message.getError()));
        assertEquals(shown, list.getAdapter().getItemCount());

        message.setText("Is the lift working today?");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(shown + 1, list.getAdapter().getItemCount());
        assertEquals("Vikram Singh", rows(list, R.id.row_message_sender).get(shown));
        assertEquals("Is the lift working today?", rows(list, R.id.row_message_text).get(shown));
        // The input must be cleared after a successful send.
        assertEquals("", message.getText().toString());
        waitFor(() -> "Vikram Singh".equals(senderOf("Is the lift working today?")));

        chat.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());
    }

    private static String senderOf(String text) throws Exception {
        // Walks the keys of the messages object and returns the sender of the first message whose
        // text matches, or null if none does.
        String body = fetch(Constant.firebase_url + "messages.json");
        JSONObject messages = new JSONObject(body);
        for (Iterator<String> keys = messages.keys(); keys.hasNext(); ) {
            JSONObject m = messages.getJSONObject(keys.next());
            if (text.equals(m.optString("text"))) {
                return m.optString("sender");
            }
        }
        return null;
    }
}
