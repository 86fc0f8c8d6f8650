/*
 * Shows a list of visitors fetched from a server endpoint keyed by an id read from default shared
 * preferences, with pull-to-refresh. onCreateView binds the views, wires the RecyclerView to
 * visitorsModels through init_views, and sends the first Volley GET through Get_visitors. After
 * that, new loads come only from a swipe. Get_visitors never clears the list itself, so the swipe
 * handler empties it before each request. The reply callback appends the parsed visitors, toggles
 * no_visitor, stops both progress indicators and notifies the adapter.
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
import com.lanleno.adapter.VisitorsAdapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.VisitorsModel;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorsFragment extends Fragment {

    RecyclerView recyclerView;
    RelativeLayout progress;
    AppCompatTextView link;
    VisitorsAdapter adapter;
    LinearLayout no_visitor;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Never reassigned. The adapter receives this object, and refreshes only clear it and append
     * to it.
     */
    List<VisitorsModel> visitorsModels=new ArrayList<>();
    String ID;


    public VisitorsFragment() {
    }

    public static VisitorsFragment newInstance() {
        return new VisitorsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.visitors, container, false);

        progress=(RelativeLayout)view.findViewById(R.id.progress_circle);
        no_visitor=(LinearLayout)view.findViewById(R.id.no_visitor);

        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        // The value is appended to Constant.my_visitors to build the request URL.
        ID= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("",null);

        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerview_visitors);
        // Must run before Get_visitors, because the reply callback notifies the adapter created
        // here.
        init_views();
        Get_visitors();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Emptying the list and notifying right away removes the old rows at once. Because
                // Get_visitors appends without clearing, this also keeps a refresh from
                // duplicating rows.
                visitorsModels.clear();
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                Get_visitors();
                // Set after the request is queued. The reply is delivered on the main thread only
                // after this handler returns, so the false set by either callback always comes
                // later.
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        return view;
    }


    public void init_views(){
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager  linearLayoutManagers = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManagers);
        adapter=new VisitorsAdapter(getActivity().getApplicationContext(),visitorsModels);
        recyclerView.setAdapter(adapter);
    }

    public void Get_visitors(){




        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.my_visitors+ID,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        progress.setVisibility(View.GONE);
                        // Shown on every reply. With a non-"1" status the list stays as the
                        // refresh emptied it, and no_visitor is made visible as well.
                        recyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);

                        try {
                            // Only the exact string "1" means visitors are present; "0" or any
                            // other value shows no_visitor. A missing "status" throws, is logged
                            // below, and leaves no_visitor as it was.
                            if(response.getString("status").equals("1")){
                                no_visitor.setVisibility(View.GONE);
                                JSONArray jsonArray=response.getJSONArray("details");
                                // Every key uses optString, so a missing field does not stop the
                                // loop. Only a missing "details" array or a non-object entry ends
                                // parsing, and rows added before it are kept.
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    VisitorsModel visitorsModel=new VisitorsModel();
                                    visitorsModel.setImage(jsonObject.optString("vis_pic"));
                                    visitorsModel.setName(jsonObject.optString("vis_name"));
                                    visitorsModel.setMobile(jsonObject.optString("vis_mobile"));
                                    visitorsModel.setDate(jsonObject.optString("vis_date"));
                                    // "vis_time" goes to setTiming_in, and "permission" goes to
                                    // setApprovation on the next line.
                                    visitorsModel.setTiming_in(jsonObject.optString("vis_time"));
                                    visitorsModel.setApprovation(jsonObject.optString("permission"));
                                    visitorsModels.add(visitorsModel);
                                }
                            }else{
                                no_visitor.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also runs after a parse error, so rows appended before the failure are
                        // still shown.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // Any error stops the progress circle and the spinner. A timeout gets its own
                // message, every other error type a general one.
                progress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // Both indicators are stopped before this check, so they end even after the
                // fragment detaches. The toasts are then skipped because they need the activity as
                // context.
                if (getActivity() == null) {
                    return;
                }
                if ((error instanceof NetworkError)) {

                } else if ((error instanceof ServerError)) {

                } else if ((error instanceof AuthFailureError)) {

                } else if ((error instanceof ParseError)) {

                } else if ((error instanceof NoConnectionError)) {

                } else if ((error instanceof TimeoutError)) {

                    Toast.makeText(getActivity(), "Oops. Low or No network!",
                            Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(getActivity(), "Failed! Please try later", Toast.LENGTH_LONG).show();
                }
            }
        });

        // A 3000 ms first timeout with Volley's default retry count and backoff multiplier, which
        // allow one retry at 6000 ms.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Skips Volley's cache, so a swipe always gets a fresh reply.
        movieReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);



    }


}
