/*
 * Drives the members and tickets screens end to end under Robolectric. Each test signs a user in
 * and opens a page from MainActivity's navigation drawer. It fills and submits the Add_member or
 * Ticket_form activity that the page started, then resumes the paused host and checks the refilled
 * RecyclerView. open returns a fragment's view only once the frame holds that fragment. reload
 * counts adapter notifications around the resume, so row checks wait until the list has been
 * refilled. Expected values such as user 3's flat A-201 and apartment 1 are taken as given by the
 * data behind those calls.
 */
package com.lanleno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanleno.AppTest;
import com.lanleno.activity.Add_member;
import com.lanleno.activity.MainActivity;
import com.lanleno.activity.Ticket_form;
import com.lanleno.lanleno.R;
import com.lanleno.utils.Constant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MembersAndTicketsTest extends AppTest {

    /** My Members lists the user's members, Add_member adds one, the list reloads on return once. */
    @Test
    public void addedMemberShowsOnceAfterReturn() throws Exception {
        signIn("3");
        // setup() runs the activity through create, start and resume, so the drawer and frame
        // exist before open is called.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final View page = open(main, R.id.my_member, My_member_fragment.class);
        // Waiting for the empty view gives the first load time to answer before the adapter count
        // is checked.
        waitFor(() -> page.findViewById(R.id.no_user).getVisibility() == View.VISIBLE);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.my_members);
        assertEquals(0, list.getAdapter().getItemCount());

        page.findViewById(R.id.add_member).performClick();
        // A fragment's startActivity is recorded on its host, so the launched intent is read from
        // main's shadow queue.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Add_member.class.getName(), started.getComponent().getClassName());
        // Pausing main mirrors a second activity coming to the front, so the resume() inside
        // reload is a real onResume on the page.
        controller.pause();
        // The form is built from the captured intent, so it receives whatever extras the page put
        // on it.
        final Add_member form = Robolectric.buildActivity(Add_member.class, started).setup().get();
        fill(form, R.id.add_member_name, "Priya Singh");
        fill(form, R.id.add_member_gender, "Female");
        fill(form, R.id.add_member_relation, "Wife");
        fill(form, R.id.add_member_phone, "9811111133");
        form.findViewById(R.id.add_member_submit).performClick();
        // The submit goes out and answers asynchronously, so the form finishes only after that;
        // the toast is checked afterwards.
        waitFor(() -> form.isFinishing());
        assertEquals("Member added successfully", ShadowToast.getTextOfLatestToast());

        reload(controller, list);
        assertEquals(View.GONE, page.findViewById(R.id.no_user).getVisibility());
        assertEquals(Arrays.asList("Priya Singh"), rows(list, R.id.row_member_name));
        assertEquals(Arrays.asList("Wife"), rows(list, R.id.row_member_relation));
        assertEquals(Arrays.asList("9811111133"), rows(list, R.id.row_member_mobile));
        // A second pause and resume reloads again, and one row still shows, so a reload replaces
        // the list rather than appending to it.
        controller.pause();
        reload(controller, list);
        assertEquals(Arrays.asList("Priya Singh"), rows(list, R.id.row_member_name));
    }

    /** Add_member refuses each blank field in turn and sends nothing. */
    @Test
    public void addMemberRefusesBlankFields() {
        signIn("3");
        Add_member form = Robolectric.buildActivity(Add_member.class).setup().get();
        // Each pass clicks submit with one more field filled, so the error is expected on the
        // first still-blank field: name on pass one, then gender, relation and phone after earlier
        // ones get "x".
        int[] fields = {R.id.add_member_name, R.id.add_member_gender, R.id.add_member_relation, R.id.add_member_phone};
        for (int field : fields) {
            form.findViewById(R.id.add_member_submit).performClick();
            // String.valueOf turns a missing error into "null", so the assertion fails with a
            // message instead of a NullPointerException.
            assertEquals("Cannot be blank", String.valueOf(((EditText) form.findViewById(field)).getError()));
            fill(form, field, "x");
        }
        // After the loop all four fields hold "x", but submit is not clicked again, so these two
        // checks cover only the four refused clicks.
        assertFalse(form.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A ticket with a picture raised from Tickets shows on return, with the flat the dashboard stored. */
    @Test
    public void raisedTicketWithPictureShowsAfterReturn() throws Exception {
        signIn("3");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The flat number must be in default preferences before the ticket is raised, because the
        // ticket's row_ticket_flat_no is later expected to show A-201.
        waitFor(() -> "A-201".equals(PreferenceManager.getDefaultSharedPreferences(main).getString("FLATNO", null)));
        final View page = open(main, R.id.ticket, Ticket_fragment.class);
        waitFor(() -> page.findViewById(R.id.no_ticket).getVisibility() == View.VISIBLE);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);

        page.findViewById(R.id.raise_ticket).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Ticket_form.class.getName(), started.getComponent().getClassName());
        controller.pause();
        final Ticket_form form = Robolectric.buildActivity(Ticket_form.class, started).setup().get();
        // Submitting the empty form first checks that a blank title is refused and the form stays
        // open.
        form.findViewById(R.id.ticket_form_submit).performClick();
        assertEquals("Cannot be blank", String.valueOf(((EditText) form.findViewById(R.id.ticket_form_title)).getError()));
        assertFalse(form.isFinishing());

        // A real 8×8 JPEG is written to the app cache, so the picker result below points at a
        // readable file whose bytes are compared with the upload at the end.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken-window.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        fill(form, R.id.ticket_form_title, "Broken window");
        fill(form, R.id.ticket_form_category, "Carpentry");
        fill(form, R.id.ticket_form_description, "Bedroom window pane cracked.");
        form.findViewById(R.id.ticket_form_choose_pic).performClick();
        // receiveResult hands the picker intent back to the form with RESULT_OK and the file's
        // Uri, as if the user had chosen that image.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg)));
        // The picker button's label is replaced by the chosen file's name.
        assertEquals("broken-window.jpg", ((TextView) form.findViewById(R.id.ticket_form_choose_pic)).getText().toString());
        form.findViewById(R.id.ticket_form_submit).performClick();
        waitFor(() -> form.isFinishing());
        assertEquals("Ticket raised", ShadowToast.getTextOfLatestToast());

        reload(controller, list);
        assertEquals(View.GONE, page.findViewById(R.id.no_ticket).getVisibility());
        assertEquals(Arrays.asList("Broken window"), rows(list, R.id.row_ticket_title));
        assertEquals(Arrays.asList("Carpentry"), rows(list, R.id.row_ticket_category));
        assertEquals(Arrays.asList("3"), rows(list, R.id.row_ticket_by));
        assertEquals(Arrays.asList("A-201"), rows(list, R.id.row_ticket_flat_no));
        assertEquals(Arrays.asList("1"), rows(list, R.id.row_ticket_aptid));
        // The list rows do not show the picture, so its URL is read straight from the server's
        // ticket list for user 3.
        String picture = new JSONObject(fetch(Constant.get_tickets + "3")).getJSONArray("ticketdata")
                .getJSONObject(0).getString("ticket_img");
        assertEquals(Constant.base_url + "uploads/broken-window.jpg", picture);
        // Reading the file as UTF-8 text puts it in the same form as the String that fetch
        // returns, so the served upload is compared with the bytes the form sent.
        assertEquals(new String(Files.readAllBytes(jpeg.toPath()), StandardCharsets.UTF_8), fetch(picture));
    }

    /** A user without members or tickets sees the empty views. */
    @Test
    public void emptyMembersAndTicketsShowEmptyViews() throws Exception {
        signIn("4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View members = open(main, R.id.my_member, My_member_fragment.class);
        waitFor(() -> members.findViewById(R.id.no_user).getVisibility() == View.VISIBLE);
        // On the members page the hidden view is the list's container, R.id.layout; on the tickets
        // page the RecyclerView itself is hidden.
        assertEquals(View.GONE, members.findViewById(R.id.layout).getVisibility());
        assertEquals(0, ((RecyclerView) members.findViewById(R.id.my_members)).getAdapter().getItemCount());

        final View tickets = open(main, R.id.ticket, Ticket_fragment.class);
        waitFor(() -> tickets.findViewById(R.id.no_ticket).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tickets.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(0, ((RecyclerView) tickets.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /**
     * Selects the drawer item as a tap would and asserts it was handled. It then waits until the
     * frame holds a fragment of the given type and returns that fragment's root view; loading may
     * still be running, so callers wait on its views.
     */
    private static View open(final MainActivity main, int item, final Class<? extends Fragment> type) throws Exception {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        assertTrue(main.onNavigationItemSelected(drawer.getMenu().findItem(item)));
        // Fragment transactions commit asynchronously, so right after the selection the frame may
        // still hold the previous fragment or none.
        waitFor(() -> type.isInstance(main.getFragmentManager().findFragmentById(R.id.frame)));
        return main.getFragmentManager().findFragmentById(R.id.frame).getView();
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Resumes the paused host and waits until the fragment's reload has answered. */
    private static void reload(ActivityController<MainActivity> controller, RecyclerView list) throws Exception {
        // A one-element array lets the anonymous observer increment a counter held in a local
        // variable, which Java requires to be effectively final.
        final int[] changes = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        // The observer is registered before resume, so no notification fired by the reload is
        // missed.
        list.getAdapter().registerAdapterDataObserver(observer);
        controller.resume();
        // onChanged fires only for whole-list notifyDataSetChanged calls; item-range notifications
        // go to other callbacks, which are no-ops in AdapterDataObserver. Row reads therefore wait
        // for two such calls.
        waitFor(() -> changes[0] >= 2);
        // Unregistering lets the next reload in the same test start from its own zero count.
        list.getAdapter().unregisterAdapterDataObserver(observer);
    }
}
