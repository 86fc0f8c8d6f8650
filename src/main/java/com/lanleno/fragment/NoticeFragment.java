/*
 * Shows notices fetched from a server for an ID read from default shared preferences, with
 * pull-to-refresh. onCreateView finds the views, calls init_views to attach a vertical
 * RecyclerView and a Notice_Adapter built on the noticeModels list, and starts the first
 * get_notices request; the refresh listener empties the list and repeats that request. The Volley
 * response listener appends parsed notices and notifies the adapter, and both listeners hide the
 * progress view and stop the refresh spinner.
 */
package com.lanleno.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.lanleno.adapter.Notice_Adapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.NoticeModel;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends Fragment {

    /**
     * Factory that returns a fresh fragment with no arguments bundle.
     */
    public static NoticeFragment newInstance() {

        return new NoticeFragment();

    }

    Notice_Adapter adapter;
    /**
     * Handed to the adapter in init_views, appended to by the response listener and cleared by the
     * refresh listener.
     */
    ArrayList<NoticeModel> noticeModels = new ArrayList<>();
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout progress;
    String IDS;
    LinearLayout no_notice;
    AppCompatTextView link;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notice_drawer, container, false);

        // If nothing is stored under this key, getString returns null and the concatenation in
        // get_notices appends the text "null" to the URL.
        IDS = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("", null);

        recyclerView = (RecyclerView) view.findViewById(R.id.notice_recycler);

        swipeRefreshLayout =(SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        progress =(RelativeLayout)view.findViewById(R.id.progress_circle);

        no_notice =(LinearLayout)view.findViewById(R.id.no_notices);



        // init_views creates the adapter that get_notices and the refresh listener both notify, so
        // it has to run first.
        init_views();

        // Fetched once when the view is created; later reloads come only from a swipe.
        get_notices();




        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptied before the new request so a refresh replaces the notices instead of
                // adding duplicates; notifying at once clears the rows while the request runs.
                noticeModels.clear();
                recyclerView.getRecycledViewPool();
                adapter.notifyDataSetChanged();

                get_notices();


                // Keeps the spinner showing until one of the listeners sets it back to false.
                swipeRefreshLayout.setRefreshing(true);

            }
        });


        return view;
    }

    public  void   init_views() {

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManagers);

        adapter = new Notice_Adapter(getActivity().getApplicationContext(), noticeModels);

        recyclerView.setAdapter(adapter);
    }

    public void get_notices() {

        // The URL is Constant.user_notices with the ID appended directly, sent as a GET with no
        // body.
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.user_notices+IDS,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Hidden on any response; the error listener hides them too.
                progress.setVisibility(View.GONE);

                swipeRefreshLayout.setRefreshing(false);

                try {

                    // A missing "status" throws to the outer catch; a status of "0" only shows the
                    // no-notice panel.
                    if (response.getString("status").equals("0")) {

                        no_notice.setVisibility(View.VISIBLE);

                    } else {

                        recyclerView.setVisibility(View.VISIBLE);

                        // Parse errors inside the list are caught here, so the adapter is still
                        // notified below.
                        try {

                            JSONArray jsonArray = response.getJSONArray("details");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jk = jsonArray.getJSONObject(i);

                                NoticeModel noticeModel = new NoticeModel();

                                // The title uses getString, so an entry without "not_title" throws
                                // and stops the loop, keeping notices already added; description
                                // and date fall back to empty strings through optString. With
                                // entries A, B (no title), C, only A is shown.
                                noticeModel.setNotice_title(jk.getString("not_title"));

                                noticeModel.setDesc(jk.optString("not_description"));

                                noticeModel.setDate(jk.optString("not_date"));

                                noticeModels.add(noticeModel);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both catches, so every response refreshes the list, including one
                // that failed to parse.
                adapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a NetworkError and falls into the first empty branch; a
                // TimeoutError gets its own message, every other error the general one below.
                progress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // Without an activity there is no context for Toast, so it returns after the
                // spinners are stopped.
                if (getActivity() == null) {
                    return;
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getActivity(),
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(getActivity(), "Failed! Please try later", Toast.LENGTH_LONG).show();
                }

            }
        });

        // 3000 ms first timeout; with Volley's default of one retry and backoff multiplier 1, the
        // retry waits 6000 ms before the error listener runs.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Turned off so every swipe reads fresh notices from the server rather than a cached
        // response.
        movieReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(movieReq);


    }


}
