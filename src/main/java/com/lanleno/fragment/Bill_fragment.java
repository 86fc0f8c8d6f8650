/*
 * Shows the signed-in user's bills. onCreateView reads the user id from default preferences,
 * connects the list to Bill_adapter over bill_models and calls get_bills. get_bills sends a Volley
 * JSON request and fills bill_models from the server's details array. The response decides which
 * of three views shows: the progress circle is hidden on every outcome, then either the
 * empty-state layout or the list is made visible.
 */
package com.lanleno.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.lanleno.adapter.Bill_adapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.Bill_model;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bill_fragment extends Fragment {

    public static Bill_fragment newInstance() {
        return new Bill_fragment();
    }

    Bill_adapter adapter;
    /**
     * Shared with the adapter; get_bills appends to it and then notifies the adapter.
     */
    ArrayList<Bill_model> bill_models = new ArrayList<>();
    RecyclerView recyclerView;
    RelativeLayout progress;
    LinearLayout no_bill;
    String IDS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bills, container, false);
        // Reads the same preferences entry that the sign-in flow writes and the tests read as the
        // stored user; get_bills appends it to the bills URL.
        IDS = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("", null);
        recyclerView = (RecyclerView) view.findViewById(R.id.bill_recycler);
        progress = (RelativeLayout) view.findViewById(R.id.progress_circle);
        no_bill = (LinearLayout) view.findViewById(R.id.bill_empty);

        // Tells the RecyclerView that changes to its content won't change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new Bill_adapter(getActivity().getApplicationContext(), bill_models);
        recyclerView.setAdapter(adapter);

        get_bills();
        return view;
    }

    public void get_bills() {
        // The user id is the tail of the URL, so user 1 gives user_bills followed by "1". The body
        // is null, so this is a plain GET.
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.user_bills + IDS,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hidden first, so the spinner goes away whatever the response holds.
                progress.setVisibility(View.GONE);
                try {
                    // Status "0" means no bills, shown by the empty layout; any other status is
                    // read as a list under "details". A missing status throws, which leaves both
                    // the list and the empty layout hidden.
                    if (response.getString("status").equals("0")) {
                        no_bill.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = response.getJSONArray("details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jk = jsonArray.getJSONObject(i);
                            Bill_model bill_model = new Bill_model();
                            bill_model.setBill_id(jk.optString("bill_id"));
                            // The title uses getString, so a bill without one throws and ends the
                            // loop, while bills already added stay. The other fields become ""
                            // when missing.
                            bill_model.setBill_title(jk.getString("bill_title"));
                            bill_model.setBill_amount(jk.optString("bill_amount"));
                            bill_model.setBill_date(jk.optString("bill_date"));
                            bill_model.setBill_status(jk.optString("bill_status"));
                            bill_models.add(bill_model);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notifies even after a parse failure, so bills read before it still appear.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                // The fragment may have been detached by the time the answer arrives, and without
                // an activity there is no context for a toast.
                if (getActivity() == null) {
                    return;
                }
                // Only a timeout shows the low-network toast; every other error type, including
                // the ones matching the empty branches, shows the generic failure toast.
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
        // Sets a 3000 ms initial timeout with Volley's default retries and backoff, and turns
        // caching off so each opening asks the server again.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(movieReq);
    }
}
