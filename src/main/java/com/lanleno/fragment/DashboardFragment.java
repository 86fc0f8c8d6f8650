/*
 * Shows a resident dashboard. On view creation it queues three independent Volley GET requests:
 * one for the user's profile, one for dashboard counts and one for society events. Each response
 * fills its own views on the main thread, and the responses may arrive in any order. The handlers
 * share the fields set in onCreateView: the views, the ID read from default preferences, and the
 * event list that backs event_adapter. The dashboard response also stores the flat number and
 * apartment id in default preferences for later reads. Swipe-to-refresh clears the event list and
 * queues all three requests again.
 */
package com.lanleno.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import az.plainpie.PieView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.lanleno.adapter.Event_adapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.Event_model;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are assigned in onCreateView and read later by the asynchronous response handlers and the
 * refresh listener, so each handler assumes onCreateView has already run.
 */
public class DashboardFragment extends Fragment {
    public DashboardFragment() {
        // Required empty public constructor
    }

    RecyclerView event_recyclerview;
    Event_adapter event_adapter;
    /**
     * This list is the adapter's backing list. Get_events appends to it and never clears it, so
     * any caller that refetches must clear it first, as the refresh listener does.
     */
    ArrayList<Event_model> event_models = new ArrayList<>();
    PieView bills, visitor, tickets, score;

    CircleImageView pro_pic;
    ProgressDialog pd;

    NexaFont name;
    String ID, scores;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    SwipeRefreshLayout swipeRefreshLayout;
    RegularTextview apartment, no_members, no_vehicles, apartment_members, apartment_vehicles, society_score, property, no_notification;
    AppCompatTextView link;
    NestedScrollView layout;
    RelativeLayout progress;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dashboard, container, false);

        progress = (RelativeLayout) view.findViewById(R.id.progress_circle);
        layout = (NestedScrollView) view.findViewById(R.id.layout);
        no_notification = (RegularTextview) view.findViewById(R.id.no_notification);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        event_recyclerview = (RecyclerView) view.findViewById(R.id.event_recycler);

        // ID is appended to the user-data and dashboard URLs. If nothing is stored, ID is null,
        // and string concatenation turns it into the text null in those URLs.
        ID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("", null);

        pd = new ProgressDialog(getActivity().getApplicationContext());

        name = (NexaFont) view.findViewById(R.id.user_name);
        apartment = (RegularTextview) view.findViewById(R.id.apartment_name);
        no_members = (RegularTextview) view.findViewById(R.id.no_of_members);
        no_vehicles = (RegularTextview) view.findViewById(R.id.no_of_vehicles);
        society_score = (RegularTextview) view.findViewById(R.id.society_score);
        property = (RegularTextview) view.findViewById(R.id.prpoerty);
        apartment_members = (RegularTextview) view.findViewById(R.id.apartment_members);
        apartment_vehicles = (RegularTextview) view.findViewById(R.id.apartment_vehicles);

        pro_pic = (CircleImageView) view.findViewById(R.id.pro_pic_dashbord);

        score = (PieView) view.findViewById(R.id.pieView);
        visitor = (PieView) view.findViewById(R.id.visitorstoday);
        bills = (PieView) view.findViewById(R.id.billsdue);
        tickets = (PieView) view.findViewById(R.id.ticketsraised);

        // Creates event_adapter over event_models. The events response and the refresh listener
        // both call notifyDataSetChanged on that adapter.
        init_views();

        // Only the dashboard request hides the progress overlay, and only its response shows the
        // layout. Content stays hidden until that request succeeds.
        Get_user_data();
        Get_events();
        Get_dashboard_data();


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first keeps Get_events from appending a second copy of every event.
                // Notifying right away drops the old rows before the new response arrives.
                event_models.clear();
                event_adapter.notifyDataSetChanged();
                Get_user_data();
                Get_dashboard_data();
                Get_events();
                // The indicator is turned on after the requests are queued. Only the dashboard
                // response or its error turns it off, so it stops even if the user and event calls
                // have not answered yet.
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        return view;
    }


    public void init_views(){
        event_recyclerview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity(),  LinearLayoutManager.VERTICAL,false);
        event_recyclerview.setLayoutManager(linearLayoutManagers);
        event_adapter = new Event_adapter(getActivity().getApplicationContext(), event_models);
        event_recyclerview.setAdapter(event_adapter);
    }

    public void Get_dashboard_data(){
        // The URL is the dashboard endpoint with ID appended.
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.user_dashboard_data+ID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progress.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);

                        try {

                            // Every field below is read with getString or getInt, which throw
                            // JSONException when a key is absent. The first missing key jumps to
                            // the catch: later views keep their old text, and the preference write
                            // at the end is skipped.
                            JSONObject jsonObject = response.getJSONObject("data");

                            // getString throws rather than returning null, so the fallback is
                            // decided by the empty-string check and the check for the text null,
                            // which is how a JSON null reads. The same pattern, with its own
                            // suffix and zero fallback, repeats for each count below.
                            if(jsonObject.getString("total_members_of_user") != null && !jsonObject.getString("total_members_of_user").equals("") && !jsonObject.getString("total_members_of_user").equals("null")){
                                no_members.setText(jsonObject.getString("total_members_of_user")+" members");
                            }
                            else{
                                no_members.setText("0 members");
                            }

                            if(jsonObject.getString("total_numbers_of_vehicles_of_user") != null && !jsonObject.getString("total_numbers_of_vehicles_of_user").equals("") && !jsonObject.getString("total_numbers_of_vehicles_of_user").equals("null")){
                                no_vehicles.setText(jsonObject.getString("total_numbers_of_vehicles_of_user")+" vehicles");
                            }
                            else{
                                no_vehicles.setText("0 vehicles");
                            }

                            if(jsonObject.getString("total_members_of_aprtment") != null && !jsonObject.getString("total_members_of_aprtment").equals("") && !jsonObject.getString("total_members_of_aprtment").equals("null")){
                                apartment_members.setText(jsonObject.getString("total_members_of_aprtment")+" apartment members");
                            }
                            else{
                                apartment_members.setText("0 apartment members");
                            }

                            if(jsonObject.getString("total_vehicles_of_aprtment") != null && !jsonObject.getString("total_vehicles_of_aprtment").equals("") && !jsonObject.getString("total_vehicles_of_aprtment").equals("null")){
                                apartment_vehicles.setText(jsonObject.getString("total_vehicles_of_aprtment")+" apartment vehicles");
                            }
                            else{
                                apartment_vehicles.setText("0 apartment vehicles");
                            }

                            if(jsonObject.getString("property_type") != null && !jsonObject.getString("property_type").equals("") && !jsonObject.getString("property_type").equals("null")){
                                property.setText(jsonObject.getString("property_type"));
                            }
                            else{
                                // A blank property type is shown as NA.
                                property.setText("NA");
                            }

                            if(jsonObject.getString("total_bills") != null && !jsonObject.getString("total_bills").equals("") && !jsonObject.getString("total_bills").equals("null")){
                                // The pie views only get their centre text set here. No percentage
                                // value is passed to them.
                                bills.setInnerText(jsonObject.getString("total_bills"));
                            }
                            else{
                                bills.setInnerText("0");
                            }

                            if(jsonObject.getString("total_visitors") != null && !jsonObject.getString("total_visitors").equals("") && !jsonObject.getString("total_visitors").equals("null")){
                                visitor.setInnerText(jsonObject.getString("total_visitors"));
                            }
                            else{
                                visitor.setInnerText("0");
                            }

                            if(jsonObject.getString("total_tickets_count") != null && !jsonObject.getString("total_tickets_count").equals("") && !jsonObject.getString("total_tickets_count").equals("null")){
                                tickets.setInnerText(jsonObject.getString("total_tickets_count"));
                            }
                            else{
                                tickets.setInnerText("0");
                            }

                            if(jsonObject.getString("total_score") != null && !jsonObject.getString("total_score").equals("") && !jsonObject.getString("total_score").equals("null")){
                                // total_users is read only when total_score passes the checks.
                                // Both must parse as integers, or getInt throws into the catch.
                                float user = jsonObject.getInt("total_users");
                                float up_vote = jsonObject.getInt("total_score");

                                Log.v("USER AND VOTE", String.valueOf(user) + " AND "+ String.valueOf(up_vote));

                                // Example: a score of 45 with 60 users gives 45/60*100 = 75.0,
                                // shown as 75%. The int cast truncates, so 2 of 3 gives 66. With
                                // zero users, float division yields Infinity or NaN instead of
                                // throwing, and the cast turns these into Integer.MAX_VALUE and 0.
                                float main = (up_vote / user) * 100;
                                int final_score = (int) main;

                                score.setInnerText(final_score+"%");
                                society_score.setText("Society score is: "+final_score+"%");

                                Log.v("SCORE", String.valueOf(final_score));

                            }
                            else{
                                // On this path society_score keeps whatever text it already had.
                                score.setInnerText("0%");
                            }


                                  /*----------------GET FLATNO and APTID-------------------*/

                            String flat_no = jsonObject.getString("flatno");
                            String aptid = jsonObject.getString("aptid");

                            // This is reached only if every read above succeeded. The values go
                            // into the application's default preferences under FLATNO and APTID,
                            // and apply writes them asynchronously.
                            preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("FLATNO", flat_no);
                            editor.putString("APTID", aptid);
                            editor.apply();



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error stops the overlay and the refresh indicator. A timeout gets its own
                // message, every other error type a general one.
                progress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // Hiding the overlay and stopping the indicator come before this check because
                // they touch only this fragment's own views. The toasts that follow need a live
                // activity.
                if (getActivity() == null) {
                    return;
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    pd.dismiss();
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(getActivity().getApplicationContext(), "Failed! Please try later", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Sets a 3000 ms initial timeout with Volley's default retry count and backoff multiplier.
        // Caching is off, so every call, refreshes included, goes to the network.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        movieReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(movieReq);

    }


    /**
     * Fills the name, apartment and profile picture from the user object. Unlike the dashboard
     * request, it never touches the progress overlay or the refresh indicator, and on error it
     * shows a toast only for a timeout.
     */
    public void Get_user_data(){
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.user_data+ID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Glide needs a live activity, which a detached fragment no longer has.
                        if (getActivity() == null) {
                            return;
                        }

                        try {

                            JSONObject jsonObject = response.getJSONObject("user");

                            name.setText(jsonObject.getString("name"));
                            apartment.setText(jsonObject.getString("apartment_name"));

                            // optString gives an empty string when picture is absent. A missing,
                            // empty or null picture therefore all fall back to the default picture
                            // URL.
                            String pic = jsonObject.optString("picture");

                            if (pic.equals("") || pic.equals("null")) {
                                pic = Constant.no_user_pic;
                            }
                            Glide.with(getActivity()).load(pic).into(pro_pic);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    pd.dismiss();
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
            }
        });

        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        movieReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(movieReq);

    }

    /**
     * The events URL takes no ID. A status of 0 shows the empty message and hides the list. Any
     * other status shows the list and appends one Event_model per entry in details.
     */
    public void Get_events(){

        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.society_events, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if(response.getString("status").equals("0")){
                                no_notification.setVisibility(View.VISIBLE);
                                event_recyclerview.setVisibility(View.GONE);
                            }
                            else{
                                no_notification.setVisibility(View.GONE);
                                event_recyclerview.setVisibility(View.VISIBLE);
                                try {

                                    JSONArray jsonArray = response.getJSONArray("details");
                                    // If an entry fails to parse, the catch ends the loop, and
                                    // entries added before it stay in the list.
                                    for(int i =0;i<jsonArray.length();i++){

                                        JSONObject jk = jsonArray.getJSONObject(i);
                                        Event_model event_model = new Event_model();

                                        event_model.setEvent_text(jk.getString("not_text"));
                                        event_model.setEvent_date(jk.optString("not_date "));

                                        event_models.add(event_model);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // This runs after both branches and after any parse failure, so the list
                        // on screen matches event_models, partial results included.
                        event_adapter.notifyDataSetChanged();

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    pd.dismiss();
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
            }
        });

        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        movieReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(movieReq);

    }
}
