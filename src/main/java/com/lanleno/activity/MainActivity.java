/*
 * Hosts the signed-in home screen: a toolbar and a navigation drawer whose items either swap a
 * fragment into the shared frame container or start another activity. On creation it reads the
 * stored user id and fetches that user's profile with a Volley request. The response fills the
 * drawer header and writes the apartment id, user name and picture into shared preferences. Logout
 * is reached from both the drawer and the overflow settings item; it clears a stored preference
 * entry, signs out of Facebook and returns to the login screen.
 */
package com.lanleno.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.lanleno.chat_discussion_board.Chat;
import com.lanleno.fragment.Bill_fragment;
import com.lanleno.fragment.DashboardFragment;
import com.lanleno.fragment.MyApartmentFragment;
import com.lanleno.fragment.My_member_fragment;
import com.lanleno.fragment.NoticeFragment;
import com.lanleno.fragment.Ticket_fragment;
import com.lanleno.fragment.VisitorsFragment;
import com.lanleno.lanleno.R;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    TextView name_nav, email_nav;
    ImageView pro_pic_nav;
    /**
     * Profile values filled by the Get_user_data response callback; they stay null until that
     * asynchronous request succeeds.
     */
    String email_s, user_name, password, mobile, apartment_name,address,picture,ID;
    NavigationView navigationView;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first drawer item as checked at start; later selections are marked by
        // onNavigationItemSelected returning true.
        navigationView.getMenu().getItem(0).setChecked(true);

        // The header views must be bound before Get_user_data runs, because its callback writes
        // the name, email and picture into them.
        View header = ((NavigationView)findViewById(R.id.nav_view)).getHeaderView(0);

        pro_pic_nav = (ImageView) header.findViewById(R.id.imageView_navigation);
        email_nav = (TextView) header.findViewById(R.id.email_navigation);
        name_nav = (TextView) header.findViewById(R.id.user_name_navigation);
        // The id read here is appended to the profile URL in Get_user_data, so it must be loaded
        // before that call; a missing entry gives null, which string concatenation turns into the
        // text null in the URL.
        ID = PreferenceManager.getDefaultSharedPreferences(this).getString("", null);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm aa");

        String getCurrentDateTime = sdf.format(c.getTime());
        String getMyTime="05/19/2016 09:45 PM ";


        Log.d("getCurrentDateTime",getCurrentDateTime);
        if(getCurrentDateTime.compareTo(getMyTime)<0){


        }
        // Starts the asynchronous profile fetch; the code below runs without waiting for the
        // response.
        Get_user_data();

        loadDashboard();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer, and syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is already closed does it fall
        // through to the default handling, which leaves this activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings action works as a logout shortcut; returning true consumes the click, and
        // any other item goes to the default handling.
        if (id == R.id.action_settings) {
            logout();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Fragment items replace the content of the frame container and retitle the screen;
        // profile and discussion instead start a new activity and finish this one, so back from
        // those screens does not return here.
        if (id == R.id.dash) {

            loadDashboard();

        } else if (id == R.id.profile) {
            loadProfile();

        } else if (id == R.id.discussion) {

            Intent i = new Intent(MainActivity.this, Chat.class);
            startActivity(i);
            finish();

        } else if (id == R.id.visitors) {
            loadVisitors();


        } else if (id == R.id.apartment) {

            loadMyApartment();


        } else if (id == R.id.notice) {
            loadNotice();



        } else if (id == R.id.bill) {

            loadBill();


        } else if (id == R.id.my_member) {
            loadMembers();
        }

        else if (id == R.id.ticket) {
            Ticketfragment();
        }
        else if (id == R.id.logout) {
            logout();
        }
        // The drawer is closed after every branch, including those that finished the activity, and
        // returning true marks the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Sends a GET (null body) JsonObjectRequest for ID and, on success, copies the fields of the
     * response's user object into the activity fields and the drawer header. Volley delivers both
     * callbacks on the main thread, so they can touch views directly.
     */
    public void Get_user_data() {
        JsonObjectRequest movieReq = new JsonObjectRequest(Constant.user_data+ID, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONObject throws when the response has no user object, which lands in
                    // the catch and shows the failure toast; the optString reads below do not
                    // throw for missing keys.
                    JSONObject jsonObject = response.getJSONObject("user");
                    email_s = jsonObject.optString("email");
                    user_name = jsonObject.optString("name");
                    password = jsonObject.optString("password");
                    mobile = jsonObject.optString("mobile");
                    apartment_name = jsonObject.optString("apartment_name");
                    address = jsonObject.optString("address");
                    picture = jsonObject.optString("picture");
                    name_nav.setText(user_name);
                    email_nav.setText(email_s);
                    SharedPreferences prefig = MainActivity.this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorss = prefig.edit();
                    editorss.putString("APART_ID",jsonObject.optString("apt_id"));
                    editorss.putString("USERS_NAMES",user_name);
                    editorss.apply();
                    SharedPreferences prefs = getSharedPreferences("APARTMENTS", Context.MODE_PRIVATE);
                    // A locally stored entry in APARTMENTS, keyed by apartment name, takes
                    // priority over the server's apt_id. For example, if APARTMENTS maps the
                    // returned apartment name to 12 while the response says 7, APT_ID is saved as
                    // 12.
                    String apt_id = prefs.getString(apartment_name, jsonObject.optString("apt_id"));
                    SharedPreferences apartment_id = getSharedPreferences("APARTMENT_ID", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editors = apartment_id.edit();
                    editors.putString("APT_ID",apt_id);
                    editors.apply();
                    // The picture URL is saved and then read straight back; apply updates the
                    // in-memory preferences at once, so the read returns the value just put.
                    SharedPreferences pref = MainActivity.this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = pref.edit();
                    editor3.putString("U_PICTURE",picture);
                    editor3.apply();
                    String pic = pref.getString("U_PICTURE", null);
                    // An absent, empty or literal "null" picture falls back to the default user
                    // image, since optString turns a JSON null into the text "null".
                    if(pic==null || pic.equals("") || pic.equals("null")){
                        pic=Constant.no_user_pic;
                    }
                    // Glide is given the application context, so the image load is not tied to
                    // this activity's lifecycle.
                    Glide.with(MainActivity.this.getApplicationContext()).load(pic).into(pro_pic_nav);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Failed! Please try later", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a timeout gets the network message; every other error type matches an empty
                // branch and then gets the generic toast from the check below, so one toast shows
                // per error.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(MainActivity.this,
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(MainActivity.this, "Failed! Please try later", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Initial timeout is 3000 ms, with Volley's default retry count and backoff multiplier;
        // caching is off, so each call fetches fresh profile data.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        movieReq.setShouldCache(false);
        // The shared queue from AppController sends the request, and the listeners above receive
        // the result later.
        AppController.getInstance().addToRequestQueue(movieReq);
    }


    /**
     * Each load method swaps one fragment into the frame container and sets the matching title.
     * replace removes the fragment shown before, and the transaction is not added to the back
     * stack, so back does not step through earlier sections.
     */
    private void loadNotice() {

        NoticeFragment fragment = NoticeFragment.newInstance();
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        this.setTitle("Notice");
        ft.commit();
    }

    private void loadDashboard() {
        DashboardFragment fragment = DashboardFragment.newInstance();
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        this.setTitle("Dashboard");
        ft.commit();
    }

    private void loadBill() {

        Bill_fragment fragment = Bill_fragment.newInstance();
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        this.setTitle("My Bills");
        ft.commit();
    }

    private void Ticketfragment() {
        Ticket_fragment fragment = Ticket_fragment.newInstance();
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        this.setTitle("Complaint Section");
        ft.commit();
    }

    private void loadMembers() {
        My_member_fragment fragment = My_member_fragment.newInstance();
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        this.setTitle("My Members");
        ft.commit();
    }

    private void loadMyApartment() {
        MyApartmentFragment fragment = MyApartmentFragment.newInstance();
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        this.setTitle("My Apartment");
        ft.commit();
    }

    private void loadVisitors() {
        VisitorsFragment fragment = VisitorsFragment.newInstance();
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        this.setTitle("My Visitors");
        ft.commit();
    }

    /**
     * Unlike the fragment sections, the profile opens as its own activity, and this one finishes.
     */
    private void loadProfile() {
        Intent i = new Intent(MainActivity.this, ProfileActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Removes the preference entry read in onCreate and ends the Facebook login session. It then
     * opens Login and finishes this activity, so back does not return to the home screen.
     */
    private void logout() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("");
        editor.apply();
        LoginManager.getInstance().logOut();
        Toast.makeText(MainActivity.this, "Logout successfully", Toast.LENGTH_LONG).show();
        Intent i = new Intent(MainActivity.this, Login.class);
        startActivity(i);
        finish();
    }

}
