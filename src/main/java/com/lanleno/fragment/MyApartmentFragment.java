/*
 * Lists the user's neighbours in a two-column grid. On view creation it reads an apartment id and
 * the user's own id from preferences, then queues one Volley GET for the apartment's users. The
 * response handler turns each returned user other than the current one into a MyApartmentModel
 * card. The model list is shared with MyApartmentAdapter: the response handler appends to it, and
 * only the swipe-to-refresh listener clears it, just before refetching. Both the response and the
 * error handler hide the progress view and stop the refresh indicator.
 */
package com.lanleno.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.lanleno.adapter.MyApartmentAdapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.MyApartmentModel;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApartmentFragment extends Fragment {

    public MyApartmentFragment() {
        // Required empty public constructor
    }

    RecyclerView recyclerView;
    MyApartmentAdapter myApartmentAdapter;
    ArrayList<MyApartmentModel> myApartmentModels = new ArrayList<>();

    public static MyApartmentFragment newInstance() {
        return new MyApartmentFragment();
    }

    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout progress;

    String apt_id, IDS;
    AppCompatTextView link;

    LinearLayout no_user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_apartment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.apartment_layout);
        no_user = (LinearLayout) view.findViewById(R.id.no_user);
        progress = (RelativeLayout) view.findViewById(R.id.progress_circle);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        // apt_id comes from the APARTMENT_ID preferences file and is appended to the neighbours
        // URL. IDS is read from default preferences with the same key DashboardFragment uses for
        // its ID, and it is used to drop the current user from the list.
        apt_id = getActivity().getSharedPreferences("APARTMENT_ID", Context.MODE_PRIVATE).getString("APT_ID", null);
        IDS = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("", null);

        init_views();
        get_neighbours();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before refetching stops get_neighbours from appending duplicates.
                // Emptying the recycled view pool discards cached card views from the old list.
                myApartmentModels.clear();
                recyclerView.getRecycledViewPool().clear();
                myApartmentAdapter.notifyDataSetChanged();
                get_neighbours();
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        return view;
    }

    public void init_views(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(),2));
        myApartmentAdapter = new MyApartmentAdapter(getActivity().getApplicationContext(), myApartmentModels);
        recyclerView.setAdapter(myApartmentAdapter);
    }

    public void get_neighbours(){

        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.neighbours_data+apt_id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progress.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);

                        try {
                            // Status 0 shows the empty view but leaves the grid's visibility
                            // unchanged.
                            if(response.getString("status").equals("0")){
                                no_user.setVisibility(View.VISIBLE);
                            }
                            else{
                                try {

                                    JSONArray jsonArray = response.getJSONArray("user_data");


                                    for(int i =0; i<jsonArray.length();i++) {

                                        // A one-entry array shows the empty view and hides both
                                        // the grid and the refresh layout, without checking that
                                        // entry's id. An empty array runs no iterations and
                                        // changes no visibility.
                                        if(jsonArray.length() == 1){
                                            no_user.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }

                                        else{
                                            JSONObject jk = jsonArray.getJSONObject(i);
                                            no_user.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);

                                            MyApartmentModel myApartmentModel = new MyApartmentModel();

                                            // The entry whose id equals IDS is only logged. Every
                                            // other entry becomes a card, so 3 entries that
                                            // include the user give 2 cards in the grid.
                                            if (jk.optString("id").equals(IDS)) {
                                                Log.v("USER", "USER WITH " + jk.optString("id"));
                                            } else {

                                                myApartmentModel.setName(jk.getString("name"));
                                                myApartmentModel.setEmail(jk.optString("email"));
                                                myApartmentModel.setFlat_add(jk.optString("address"));

                                                // optString returns an empty string for a missing
                                                // pic, so a missing pic and an empty one both fall
                                                // back to the default picture.
                                                if (!jk.optString("pic").equals("") && jk.optString("pic") != null) {
                                                    myApartmentModel.setImage(jk.optString("pic"));
                                                } else {
                                                    myApartmentModel.setImage(Constant.no_user_pic);
                                                }

                                                myApartmentModels.add(myApartmentModel);
                                            }
                                        }

                                    }



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The notify runs even after a parse failure, so cards added before the
                        // failing entry still appear.
                        myApartmentAdapter.notifyDataSetChanged();

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error stops the progress view and the refresh indicator. A timeout gets its
                // own message, every other error a general one.
                progress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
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

        // Sets a 3000 ms initial timeout with Volley's default retries and backoff. Caching is
        // off, so each refresh goes to the network.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        movieReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(movieReq);

    }


}
