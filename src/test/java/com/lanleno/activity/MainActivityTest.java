/*
 * Robolectric tests of MainActivity cover the signed-in user's header, the default
 * DashboardFragment, the fragment shown for each drawer item, the launches of ProfileActivity and
 * Chat, back closing the drawer, and the toast after a failed user-data request. Each test goes
 * through start(), which signs in user 1 and waits until the header, the dashboard name and the
 * dashboard layout are ready, so no assertion races the loads. Real draw traversals are on for
 * each test, and settle() advances the main looper so drawer animations can finish.
 */
package com.lanleno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.lanleno.AppTest;
import com.lanleno.chat_discussion_board.Chat;
import com.lanleno.fragment.Bill_fragment;
import com.lanleno.fragment.DashboardFragment;
import com.lanleno.fragment.MyApartmentFragment;
import com.lanleno.fragment.My_member_fragment;
import com.lanleno.fragment.NoticeFragment;
import com.lanleno.fragment.Ticket_fragment;
import com.lanleno.fragment.VisitorsFragment;
import com.lanleno.lanleno.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Views are really drawn, so the drawer's slide animations run to their end. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    @Before
    public void drawViews() {
        // The Robolectric setting is static, so it is switched on per test here and off again in
        // stopDrawingViews.
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawingViews() {
        // Resets the static flag to Robolectric's default so later test classes skip real drawing.
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** Starts MainActivity for user 1 and waits until its header and dashboard have loaded. */
    private static MainActivity start() throws Exception {
        // Must come before buildActivity, because setup() runs create, start and resume, and the
        // values waited for below belong to this user.
        signIn("1");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView header = (TextView) activity.findViewById(R.id.user_name_navigation);
        final TextView dashboardName = (TextView) activity.findViewById(R.id.user_name);
        final View dashboard = activity.findViewById(R.id.layout);
        waitFor(() -> header.length() > 0 && dashboardName.length() > 0 && dashboard.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void select(MainActivity activity, int item) {
        // Calls the activity's listener with the real menu item instead of tapping the drawer, so
        // no drawer animation is involved.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    private static void settle() {
        // Twenty idles of 50 ms advance one second of looper time, enough for the drawer's slide
        // to end before its state is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Header, default screen and every drawer item. */
    @Test
    public void drawerShowsTheUserAndOpensEachScreen() throws Exception {
        MainActivity activity = start();
        assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.user_name_navigation)).getText().toString());
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.email_navigation)).getText().toString());
        FragmentManager fragments = activity.getFragmentManager();
        // Fragment commits run later; executing pending ones makes the frame hold the fragment
        // committed during setup.
        fragments.executePendingTransactions();
        assertEquals(DashboardFragment.class, fragments.findFragmentById(R.id.frame).getClass());

        // items and screens are parallel: entry i of screens is the fragment expected after
        // selecting items[i]. The list ends with dash, so returning to the dashboard is checked as
        // well.
        int[] items = {R.id.visitors, R.id.apartment, R.id.notice, R.id.bill, R.id.my_member, R.id.ticket, R.id.dash};
        Class<?>[] screens = {VisitorsFragment.class, MyApartmentFragment.class, NoticeFragment.class, Bill_fragment.class,
                My_member_fragment.class, Ticket_fragment.class, DashboardFragment.class};
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            fragments.executePendingTransactions();
            assertEquals(screens[i], fragments.findFragmentById(R.id.frame).getClass());
        }

        select(activity, R.id.profile);
        // Profile is an activity, not a fragment, so it is checked through the next started
        // intent, and MainActivity must finish when leaving for it.
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        select(activity, R.id.discussion);
        assertEquals(Chat.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back closes an open drawer and leaves the activity running. */
    @Test
    public void backClosesTheOpenDrawer() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle();
        // isDrawerOpen reports true only once the slide has fully finished, hence the settle()
        // before it.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, back must only close it; the activity must keep running.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    /** A user-data request that the server fails tells the user. */
    @Test
    public void failedUserDataRequestTellsTheUser() throws Exception {
        MainActivity activity = start();
        // Set only after start() so the initial loads succeed; the finally block clears it so
        // later tests don't run with it set.
        System.setProperty("lanleno.backend.down", "true");
        try {
            activity.Get_user_data();
            waitFor(() -> "Failed! Please try later".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("lanleno.backend.down");
        }
    }
}
