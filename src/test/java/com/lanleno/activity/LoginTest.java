/*
 * Robolectric tests of signing in, signing up through Facebook and signing out, run against the
 * test backend that AppTest starts. Each test drives real activities: it clicks views and uses
 * waitFor while answers arrive on the main looper. It then checks toasts, field errors, the next
 * started activity and the user id stored in default preferences. Some tests also read the backend
 * with fetch to confirm what the app wrote there.
 */
package com.lanleno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanleno.AppTest;
import com.lanleno.lanleno.R;
import com.lanleno.utils.Constant;
import com.lanleno.utils.MyFirebaseMessagingService;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Peeks at the next started intent rather than taking it, so a test can wait on it and still
     * read it later with getNextStartedActivity. Returns true only when the intent's target class
     * is the given screen.
     */
    private static Callable<Boolean> started(final Activity activity, final Class<?> screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(screen.getName());
            }
        };
    }

    /**
     * Reads the same default-preferences entry that signIn writes; null means nobody is signed in.
     */
    private static String storedUser() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("", null);
    }

    /**
     * Opens a picker dialog by clicking its opener and waits until the wanted row is laid out with
     * a non-zero height. It then taps the row's centre with a down event and an up event 50 ms
     * apart, so the tap goes through the list's touch handling the way a user's tap would.
     */
    private static void pickRow(View opener, final int index) throws Exception {
        opener.performClick();
        final RecyclerView list = (RecyclerView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycle);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A row with zero height can't be hit by coordinates, so asking for index 1 waits
                // for at least two laid-out children.
                return list.getChildCount() > index && list.getChildAt(index).getHeight() > 0;
            }
        });
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Delivers the click, and anything it posts, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsSignInOrOpensMainForStoredUser() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_email).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());

        signIn("1");
        login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText email = (EditText) login.findViewById(R.id.login_email);
        EditText password = (EditText) login.findViewById(R.id.login_password);
        View signIn = login.findViewById(R.id.login_sign_in);

        // Validation reports one field at a time: the email first, and the password only once the
        // email is filled.
        signIn.performClick();
        assertEquals("Cannot be blank", String.valueOf(email.getError()));
        email.setText("asha@example.com");
        signIn.performClick();
        assertEquals("Cannot be blank", String.valueOf(password.getError()));

        password.setText("wrong");
        signIn.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Wrong email or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A rejected password must not store a user id.
        assertNull(storedUser());

        password.setText("asha123");
        signIn.performClick();
        // The right password stores the backend's id "1" for this account and closes the login
        // screen.
        waitFor(started(login, MainActivity.class));
        assertEquals("1", storedUser());
        assertTrue(login.isFinishing());
    }

    /** The Facebook account registers once per JVM, so this is its only test. */
    @Test
    public void facebookSignInCompletesDetails() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.login_facebook).performClick();
        // The Facebook button leads to Complete_details_activity with the new user's id in the ID
        // extra. That id must match the one the backend holds for the auth id fb-1000001.
        waitFor(started(login, Complete_details_activity.class));
        Intent intent = shadowOf(login).getNextStartedActivity();
        final String id = intent.getStringExtra("ID");
        assertEquals(id, new JSONObject(fetch(Constant.get_UID_from_authid + "fb-1000001")).getString("id"));

        final Complete_details_activity details = Robolectric.buildActivity(Complete_details_activity.class, intent).setup().get();
        final EditText name = (EditText) details.findViewById(R.id.name_edit);
        // Waits for the Facebook name to be prefilled and for both the apartment and plan lists to
        // load before submitting.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().equals("Stand-in Facebook User")
                        && !details.apartment_options.isEmpty() && !details.plan_options.isEmpty();
            }
        });
        EditText email = (EditText) details.findViewById(R.id.email_edit);
        EditText mobile = (EditText) details.findViewById(R.id.mobile_edit);
        assertEquals("fb.user@example.com", email.getText().toString());
        View submit = details.findViewById(R.id.relativeLayout7);

        // The checks run in order: blank mobile, then the format of mobile and email, then the
        // apartment and plan choice. Five digits fail the format check, while ten digits with a
        // mixed-case, multi-level email domain pass it.
        submit.performClick();
        assertEquals("Cannot be blank", String.valueOf(mobile.getError()));
        mobile.setText("12345");
        ((EditText) details.findViewById(R.id.flat_edit)).setText("C-301");
        submit.performClick();
        assertEquals("Either email or phone is in wrong format", ShadowToast.getTextOfLatestToast());
        mobile.setText("9800000099");
        email.setText("Fb.User@mail.sub-domain2.Example.com");
        submit.performClick();
        assertEquals("Either apartment or plan information not filled", ShadowToast.getTextOfLatestToast());

        // Index 1 picks the second apartment and index 0 the first plan; each choice then appears
        // as its opener's text.
        pickRow(details.findViewById(R.id.apartment_list), 1);
        assertEquals("Lake View Towers", ((TextView) details.findViewById(R.id.apartment_list)).getText().toString());
        pickRow(details.findViewById(R.id.plan_list), 0);
        assertEquals("Basic", ((TextView) details.findViewById(R.id.plan_list)).getText().toString());

        // A token is produced before submitting, so the submit also sends it, which the "Token
        // updated" toast confirms.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-abc");
        submit.performClick();
        waitFor(started(details, MainActivity.class));
        assertEquals("Token updated", ShadowToast.getTextOfLatestToast());
        assertEquals(id, storedUser());
        // Submitting marks the backend account as complete and stores the id as the signed-in
        // user.
        assertEquals("1", new JSONObject(fetch(Constant.get_UID_from_authid + "fb-1000001")).getString("details_complete"));

        // The chat user record in Firebase is keyed by the user's password value from the backend.
        // The test polls until that record holds the name, a date and that password.
        final String pass = new JSONObject(fetch(Constant.user_data + id)).getJSONObject("user").getString("password");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject users = new JSONObject(fetch(Constant.firebase_url + "users.json"));
                return users.has(pass) && users.getJSONObject(pass).has("date")
                        && users.getJSONObject(pass).optString("name").equals("Stand-in Facebook User")
                        && users.getJSONObject(pass).optString("password").equals(pass);
            }
        });
    }

    /** When the user's details can't be had, the blocking progress dialog goes and the user is told. */
    @Test
    public void failedDetailsRequestReleasesTheScreen() throws Exception {
        // Opens the details screen for id 99 and expects the request for it to fail.
        final Complete_details_activity details = Robolectric.buildActivity(Complete_details_activity.class,
                new Intent().putExtra("ID", "99")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress dialog must close on failure; otherwise the screen stays blocked.
                return !details.pd.isShowing();
            }
        });
        assertEquals("Failed! Please try later", ShadowToast.getTextOfLatestToast());
    }

    /** The drawer item and the options-menu item both sign out. */
    @Test
    public void logoutFromDrawerAndOptionsMenu() throws Exception {
        signIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        // Logging out from the drawer clears the stored id, starts Login and finishes the
        // activity.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.logout));
        assertNull(storedUser());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        signIn("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets queued main-thread work run before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The settings item on the options menu signs out the same way.
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_settings));
        assertNull(storedUser());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
