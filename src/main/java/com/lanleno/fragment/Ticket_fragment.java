/*
 * Shows a list of tickets fetched from a server endpoint keyed by an id read from default shared
 * preferences, and opens Ticket_form when raise_ticket is tapped. onCreateView binds the views and
 * wires the RecyclerView to ticket_models through init_views. onResume then calls get_ticket,
 * which queues a Volley GET request. The reply callback runs on the main thread; it refills
 * ticket_models, switches between the list and the no_ticket panel, and notifies the adapter.
 * Because the request is sent from onResume, coming back from Ticket_form reloads the list.
 */
package com.lanleno.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.lanleno.activity.Ticket_form;
import com.lanleno.adapter.Ticket_adapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.Ticket_model;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ticket_fragment extends Fragment {

    LinearLayout raise_ticket,no_ticket;
    RecyclerView recyclerView;
    AppCompatTextView link;
    Ticket_adapter adapter;
    /**
     * Never reassigned. init_views passes this object to the adapter, and get_ticket only clears
     * and refills it before notifying.
     */
    ArrayList<Ticket_model> ticket_models = new ArrayList<>();
    /**
     * Scratch reference for the row being built in the reply loop. A new instance is created for
     * each JSON entry, so each list element is a distinct object.
     */
    Ticket_model ticket_model;
    String IDS;
    RelativeLayout progress,no_notice;

    public Ticket_fragment() {
    }

    public static Ticket_fragment newInstance() {
        return new Ticket_fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.tickets_page, container, false);


        raise_ticket=(LinearLayout)view.findViewById(R.id.raise_ticket);
        no_ticket=(LinearLayout) view.findViewById(R.id.no_ticket);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview);
        progress=(RelativeLayout)view.findViewById(R.id.progress_circle);

        // Read each time the view is created. The value is appended to Constant.get_tickets to
        // form the request URL.
        IDS= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("",null);
        // Must run after recyclerView is looked up above, because init_views configures it.
        init_views();

        raise_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is requested. The list refreshes because this fragment's onResume runs
                // again when the user returns from the form.
                Intent i=new Intent(getActivity(), Ticket_form.class);
                startActivity(i);
            }
        });


        return view;
    }

    public void init_views(){
        // Tells the RecyclerView that its own size does not depend on how many rows the adapter
        // holds.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager  linearLayoutManagers = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManagers);
        // Uses the application context rather than the activity, and passes ticket_models, which
        // get_ticket fills later.
        adapter=new Ticket_adapter(getActivity().getApplicationContext(),ticket_models);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces ticket_models with the fetched tickets, so a late reply to an earlier resume does not
     * show its rows twice.
     */
    public void get_ticket(){




            JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,Constant.get_tickets+IDS,null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // Hidden on any reply before parsing starts, so a malformed body still
                            // stops the progress circle.
                            progress.setVisibility(View.GONE);
                            ticket_models.clear();

                            try {
                                // Only the exact string "0" counts as having no tickets; "1" or
                                // any other value is treated as a list. If "status" is absent,
                                // getString throws and the outer catch logs it. Visibility is then
                                // left unchanged, while the emptied list is still notified below.
                                if(response.getString("status").equals("0")){
                                    no_ticket.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }else{
                                    recyclerView.setVisibility(View.VISIBLE);
                                    no_ticket.setVisibility(View.GONE);
                                    try {
                                        JSONArray jsonArray = response.getJSONArray("ticketdata");
                                        // ticket_title and ticket_by use getString, which throws
                                        // on a missing key and ends the loop at that entry. For
                                        // example, with three entries where the second lacks
                                        // ticket_by, only the first is kept. The other keys use
                                        // optString and do not throw.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            ticket_model = new Ticket_model();
                                            ticket_model.setTicket_title(jsonObject.getString("ticket_title"));
                                            ticket_model.setTicket_id(jsonObject.optString("ticket_id"));
                                            ticket_model.setTicket_category(jsonObject.optString("ticket_category"));
                                            ticket_model.setTicket_desc(jsonObject.optString("ticket_desc"));
                                            ticket_model.setTicket_by(jsonObject.getString("ticket_by"));
                                            ticket_model.setTicket_img(jsonObject.optString("ticket_img"));
                                            ticket_model.setAptid(jsonObject.optString("aptid"));
                                            ticket_model.setComments(jsonObject.optString("comments"));
                                            // The JSON key "date" goes to setDates and "flatno"
                                            // goes to setFlat_no.
                                            ticket_model.setDates(jsonObject.optString("date"));
                                            ticket_model.setFlat_no(jsonObject.optString("flatno"));
                                            ticket_models.add(ticket_model);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the success paths and after a parse failure alike, so the
                            // adapter sees the cleared or refilled list either way.
                            adapter.notifyDataSetChanged();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    // Any error stops the progress circle. A timeout gets its own toast, every
                    // other error type a general one.
                    progress.setVisibility(View.GONE);
                    // The circle is hidden before this check, so it stops even after the fragment
                    // detaches. The toasts are skipped in that case because they need the activity
                    // as context.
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

            // A 3000 ms first timeout with Volley's default retry count and backoff multiplier,
            // which allow one retry with the timeout doubled to 6000 ms.
            movieReq.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Skips Volley's cache, so each resume gets a fresh reply instead of a stored one.
            movieReq.setShouldCache(false);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(movieReq);



    }


    /**
     * This also runs right after the first onCreateView, so the first load happens here. The old
     * rows are cleared while the reply is awaited.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        // Drops cached row views so that no view left over from the previous load is reused.
        recyclerView.getRecycledViewPool().clear();
        ticket_models.clear();

        get_ticket();
    }

}
