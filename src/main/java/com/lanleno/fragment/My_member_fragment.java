/*
 * Lists members fetched from a server for an ID read from default shared preferences, with a
 * button that opens the Add_member screen. onCreateView inflates the layout, attaches a vertical
 * RecyclerView to a My_member_adapter built on the my_member_models list, and reads the ID.
 * onResume then empties that list and calls Get_member_details, so the list is reloaded each time
 * the fragment comes back to the foreground, including after returning from Add_member. The Volley
 * response listener fills the list, switches between the member layout and the no-member panel by
 * the response status, and notifies the adapter; the error listener hides the progress view and
 * shows a toast.
 */
package com.lanleno.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lanleno.activity.Add_member;
import com.lanleno.adapter.My_member_adapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.My_member_model;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_member_fragment extends Fragment {

    /**
     * Factory that returns a fresh fragment with no arguments bundle.
     */
    public static My_member_fragment newInstance()
    {
        return new My_member_fragment();

    }

    View view1;
    String Member_id,ID;
    int RecyclerViewItemPosition;
    ProgressDialog pd;
    RecyclerView recyclerView;
    Button add_member;
    My_member_adapter adapter;
    RelativeLayout layout,progrees;
    LinearLayout no_member;
    ProgressDialog progressDialog;
    /**
     * Handed to the adapter at construction, filled by the response listener and emptied in
     * onResume before each fetch.
     */
    List<My_member_model> my_member_models = new ArrayList<>();
    AppCompatTextView link;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_members,container,false);

        pd = new ProgressDialog(getActivity());

        add_member =(Button)view.findViewById(R.id.add_member);

        recyclerView = (RecyclerView) view.findViewById(R.id.my_members);

        progressDialog = new ProgressDialog(getActivity());

        progrees =(RelativeLayout)view.findViewById(R.id.progress_circle);

        layout =(RelativeLayout)view.findViewById(R.id.layout);

        no_member =(LinearLayout)view.findViewById(R.id.no_user);

        // Read once per view creation; if nothing is stored under this key, getString returns null
        // and the string concatenation in Get_member_details appends the text "null" to the URL.
        ID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("", null);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManagers);

        // The adapter gets the application context rather than the activity.
        adapter = new My_member_adapter(getActivity().getApplicationContext(), my_member_models);

        recyclerView.setAdapter(adapter);

        // Opening Add_member pauses this fragment, so onResume fetches the list again when the
        // user comes back.
        add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Add_member.class);
                startActivity(i);
            }
        });


        return view;
    }




    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        // Drops cached row views so rows are rebuilt from the reloaded data.
        recyclerView.getRecycledViewPool().clear();
        // Emptied before every fetch so that resuming does not add a second copy of each member;
        // the adapter only sees the emptied list when the response listener calls
        // notifyDataSetChanged.
        my_member_models.clear();
        Get_member_details(); }

    public void Get_member_details() {

        // The URL is Constant.get_members with the ID appended directly, and the null body makes
        // this a plain GET.
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.get_members+ID,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                // Hidden before parsing so the spinner goes away even if parsing throws.
                progrees.setVisibility(View.GONE);

                try {

                    // A missing "status" throws JSONException, which is caught below and leaves
                    // both panels as they were; a status of "0" shows the no-member panel instead
                    // of the list.
                    if (response.getString("status").equals("0"))
                    {
                        no_member.setVisibility(View.VISIBLE);

                        layout.setVisibility(View.GONE);


                    } else {

                        layout.setVisibility(View.VISIBLE);

                        no_member.setVisibility(View.GONE);

                        JSONArray jsonArray = response.getJSONArray("value");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jk = jsonArray.getJSONObject(i);

                            My_member_model my_member_model = new My_member_model();

                            my_member_model.setId(jk.optString("member_id"));

                            // Only the name uses getString: a missing "member_name" throws and
                            // ends the loop, keeping the members already added, while missing
                            // optString fields become empty strings. With three entries where the
                            // second has no name, only the first is shown.
                            my_member_model.setName(jk.getString("member_name"));

                            my_member_model.setGender(jk.optString("member_gender"));

                            my_member_model.setRelation(jk.optString("member_relation"));

                            my_member_model.setMobile_no(jk.optString("member_phone"));

                            my_member_models.add(my_member_model);




                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try/catch, so the adapter is refreshed even when parsing stopped
                // part way.
                adapter.notifyDataSetChanged();

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley NoConnectionError is a NetworkError, so it stops at the first empty
                // branch; a TimeoutError gets its own toast, every other error the general one below.
                progrees.setVisibility(View.GONE);
                // A detached fragment has no activity to give Toast a context, so it returns after
                // hiding the progress view.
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

        // 3000 ms first timeout; with Volley's default of one retry and a backoff multiplier of 1,
        // the retry waits 3000 + 3000 × 1 = 6000 ms before the error listener runs.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Turned off so each resume reads the list from the server instead of a cached response.
        movieReq.setShouldCache(false);

        // Only enqueues the request; the method returns at once and the results reach the fragment
        // through the two listeners.
        AppController.getInstance().addToRequestQueue(movieReq);

        }




}
