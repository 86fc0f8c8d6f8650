/*
 * Robolectric tests of the screens MainActivity places in its frame cover the dashboard, visitors,
 * apartment neighbours, notices and bills, for fixture users whose answers differ. start() signs
 * in and waits until the header and dashboard have loaded. select() invokes a drawer item,
 * executes pending transactions and returns the fragment now in the frame. pullToRefresh() drives
 * a SwipeRefreshLayout with a real drag and then advances the main looper, which is why real draw
 * traversals are on during each test. Tests read fragment fields directly and wait on progress,
 * spinner or adapter state before asserting.
 */
package com.lanleno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanleno.AppTest;
import com.lanleno.activity.MainActivity;
import com.lanleno.lanleno.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Views are really drawn, so the pull-to-refresh spinner's animation ends and calls the fragment's listener. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest extends AppTest {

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

    /** Starts MainActivity for the user and waits until its header and dashboard have loaded. */
    private static MainActivity start(String user) throws Exception {
        signIn(user);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DashboardFragment dashboard = (DashboardFragment) activity.getFragmentManager().findFragmentById(R.id.frame);
        final TextView header = (TextView) activity.findViewById(R.id.user_name_navigation);
        // Waits on the dashboard's own fields together with the header, so callers can assert on
        // any of them right away.
        waitFor(() -> header.length() > 0 && dashboard.name.length() > 0 && dashboard.layout.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static Fragment select(MainActivity activity, int item) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // Without this, findFragmentById could still return the previous fragment.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.frame);
    }

    /** Drags a finger down the layout as a user pulls to refresh, and lets the spinner settle. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        // Every event shares the down time t; event times rise with y, so the moves span 400 ms
        // and the up comes 500 ms after the down.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves in 40 px steps, from y 40 to 400, drag 390 px below the down point at y 10;
        // the layout must be refreshing on release.
        for (int y = 40; y <= 400; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(layout.isRefreshing());
        // Twenty idles of 50 ms give one second of looper time for the spinner animation to end
        // and call the refresh listener.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void dashboardShowsBackendCountsAndRefreshesWithoutDuplicates() throws Exception {
        final DashboardFragment f = (DashboardFragment) start("1").getFragmentManager().findFragmentById(R.id.frame);
        // User 1 must have exactly two events; the counts and score are then compared as the text
        // the widgets show.
        waitFor(() -> f.event_adapter.getItemCount() == 2);
        assertEquals("Asha Rao", f.name.getText().toString());
        assertEquals("Green Park Residency", f.apartment.getText().toString());
        assertEquals("2 members", f.no_members.getText().toString());
        assertEquals("2 vehicles", f.no_vehicles.getText().toString());
        assertEquals("Owner", f.property.getText().toString());
        assertEquals("2", f.bills.getInnerText());
        assertEquals("3", f.visitor.getInnerText());
        assertEquals("1", f.tickets.getInnerText());
        assertEquals("66%", f.score.getInnerText());
        assertEquals("Society score is: 66%", f.society_score.getText().toString());
        assertEquals("Yoga session in the garden", rows(f.event_recyclerview, R.id.row_event_text).get(0));
        assertEquals("2024-05-10", rows(f.event_recyclerview, R.id.row_event_date).get(0));

        // As an earlier reply without events (status "0") left them: the refreshed events must show again
        f.no_notification.setVisibility(View.VISIBLE);
        f.event_recyclerview.setVisibility(View.GONE);
        pullToRefresh(f.swipeRefreshLayout);
        // After the refresh ends, the sleep and idle let any late answer land before exactly two
        // events are asserted, so a duplicated list would fail.
        waitFor(() -> !f.swipeRefreshLayout.isRefreshing() && f.event_adapter.getItemCount() >= 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, f.event_adapter.getItemCount());
        assertEquals(View.VISIBLE, f.event_recyclerview.getVisibility());
        assertEquals(View.GONE, f.no_notification.getVisibility());
    }

    /** Answers reaching a dashboard that the user already left neither crash nor lose the stored flat. */
    @Test
    public void dashboardLeftBeforeItsAnswersArrive() throws Exception {
        // User 3's flat number is stored once, then removed. Reselecting the dashboard and leaving
        // it for bills at once makes its answers arrive after it was replaced.
        signIn("3");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        waitFor(() -> preferences.contains("FLATNO"));
        preferences.edit().remove("FLATNO").commit();
        select(activity, R.id.dash);
        select(activity, R.id.bill);
        // The flat number must be stored again even though the dashboard is gone.
        waitFor(() -> "A-201".equals(preferences.getString("FLATNO", null)));
        // The sleep and idle let remaining callbacks run, so a crash in the detached fragment
        // would fail the test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void visitorsShowTheirAnswerAndRefreshWithoutDuplicates() throws Exception {
        final VisitorsFragment f = (VisitorsFragment) select(start("1"), R.id.visitors);
        waitFor(() -> f.adapter.getItemCount() == 3);
        assertEquals("Deepak Courier", rows(f.recyclerView, R.id.row_visitor_name).get(0));
        // Row statuses are checked in adapter order: allowed, rejected, pending.
        assertEquals("Allowed", rows(f.recyclerView, R.id.row_visitor_status).get(0));
        assertEquals("Rejected", rows(f.recyclerView, R.id.row_visitor_status).get(1));
        assertEquals("Pending", rows(f.recyclerView, R.id.row_visitor_status).get(2));
        assertEquals(View.GONE, f.no_visitor.getVisibility());

        pullToRefresh(f.swipeRefreshLayout);
        waitFor(() -> !f.swipeRefreshLayout.isRefreshing());
        // Still three rows after the refresh shows the list was replaced, not appended to.
        assertEquals(3, f.adapter.getItemCount());
        assertEquals("Rahul Plumber", rows(f.recyclerView, R.id.row_visitor_name).get(2));
    }

    /** The apartment id of the user record that MainActivity loaded reaches the fragment. */
    @Test
    public void myApartmentListsTheNeighboursButNotTheUser() throws Exception {
        final MyApartmentFragment f = (MyApartmentFragment) select(start("1"), R.id.apartment);
        waitFor(() -> f.progress.getVisibility() == View.GONE);
        List<String> names = new ArrayList<>();
        // Collects one neighbour name per adapter position through rows.
        for (int i = 0; i < f.myApartmentAdapter.getItemCount(); i++) {
            names.add(rows(f.recyclerView, R.id.row_my_apartment_name).get(i));
        }
        assertTrue(names.toString(), names.contains("Ravi Kumar") && names.contains("Vikram Singh"));
        // The signed-in user must not be listed among the neighbours.
        assertFalse(names.contains("Asha Rao"));
    }

    @Test
    public void noticesOfTheUsersApartment() throws Exception {
        final NoticeFragment f = (NoticeFragment) select(start("1"), R.id.notice);
        waitFor(() -> f.progress.getVisibility() == View.GONE);
        assertEquals(2, f.adapter.getItemCount());
        assertEquals("Water supply cut", rows(f.recyclerView, R.id.row_notice_title).get(0));
        assertEquals("2024-05-05", rows(f.recyclerView, R.id.row_notice_date).get(1));
    }

    @Test
    public void billsOfTheUser() throws Exception {
        final Bill_fragment f = (Bill_fragment) select(start("1"), R.id.bill);
        waitFor(() -> f.progress.getVisibility() == View.GONE);
        assertEquals(3, f.adapter.getItemCount());
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());
        assertEquals("Maintenance April", rows(f.recyclerView, R.id.row_bill_title).get(0));
        assertEquals("Paid", rows(f.recyclerView, R.id.row_bill_status).get(0));
        assertEquals("500", rows(f.recyclerView, R.id.row_bill_amount).get(2));
    }

    /** A user without visitors or bills (status "0") sees the empty views. */
    @Test
    public void emptyVisitorsAndBills() throws Exception {
        // User 4 has no visitors or bills; both lists must be empty, with their empty-state views
        // shown.
        MainActivity activity = start("4");
        final VisitorsFragment visitors = (VisitorsFragment) select(activity, R.id.visitors);
        waitFor(() -> visitors.no_visitor.getVisibility() == View.VISIBLE);
        assertEquals(0, visitors.adapter.getItemCount());
        final Bill_fragment bills = (Bill_fragment) select(activity, R.id.bill);
        waitFor(() -> bills.no_bill.getVisibility() == View.VISIBLE);
        assertEquals(0, bills.adapter.getItemCount());
        assertEquals(View.GONE, bills.recyclerView.getVisibility());
    }

    /** While the server fails, each screen stops its progress and refresh spinner and says so. */
    @Test
    public void failingServerStopsProgressAndTellsTheUser() throws Exception {
        MainActivity activity = start("1");
        // Set only after start() so the initial loads succeed; cleared in finally so later tests
        // don't run with it set.
        System.setProperty("lanleno.backend.down", "true");
        try {
            // Visits each screen on the same activity, including the dashboard that start()
            // already showed.
            for (int item : new int[] {R.id.dash, R.id.visitors, R.id.apartment, R.id.notice, R.id.bill, R.id.my_member, R.id.ticket}) {
                // Clears earlier toasts so the failure message checked belongs to this screen.
                ShadowToast.reset();
                final View page = select(activity, item).getView();
                waitFor(() -> page.findViewById(R.id.progress_circle).getVisibility() == View.GONE);
                assertEquals("Failed! Please try later", ShadowToast.getTextOfLatestToast());
                final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swiperefresh);
                // Not every screen has a swiperefresh view; where one exists, a failed refresh
                // must also stop its spinner.
                if (swipe != null) {
                    pullToRefresh(swipe);
                    waitFor(() -> !swipe.isRefreshing());
                }
            }
        } finally {
            System.clearProperty("lanleno.backend.down");
        }
    }
}
