/*
 * Walks a signed-in user through completing a profile and then registers them in the backend and
 * in Firebase. On creation it starts three independent requests: the plan list, the apartment
 * list, and the user's existing record, which prefills and locks the name and sometimes the email.
 * Apartment and plan are chosen from dialog lists that write the chosen ids into fields.
 * Submitting runs a fixed chain: validate the form, post it with submit_UserInfo, use the response
 * body as the Firebase key in Register_on_firebase, then send the push token with Update_token and
 * open MainActivity. Fields such as U_ID, PASS, the *_data strings and token are the state these
 * steps share.
 */
package com.lanleno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.firebase.client.Firebase;
import com.lanleno.adapter.Apartment_choice_adapter;
import com.lanleno.adapter.Plan_choice_adapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.Apartment_option;
import com.lanleno.model.Plan_option;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.NexafontEdittext;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen for finishing registration; every network call goes through the shared AppController
 * request queue.
 */
public class Complete_details_activity extends Activity {
    NexafontEdittext name, mobiles, email;
    RecyclerView recyclerView, recyclerView_plan;
    Apartment_choice_adapter apartment_choice_adapter;
    Plan_choice_adapter plan_choice_adapter;
    /**
     * Adapter positions of the last tapped apartment and plan rows, written only by the dialog
     * touch listeners.
     */
    int RecyclerViewItemPosition, RecyclerViewItemPosition_plan;
    TextView tv;
    AlertDialog.Builder builder,builder_option;
    AlertDialog alert, alert_option;
    NexaFont apartment,plan;
    NexafontEdittext flat;
    /**
     * Filled in the background by fetch_apartment and fetch_plans; each dialog builds a fresh
     * adapter over these lists when it is opened, so it shows whatever has loaded by then.
     */
    ArrayList<Apartment_option> apartment_options = new ArrayList<>();
    ArrayList<Plan_option> plan_options = new ArrayList<>();

    ProgressDialog pd;
    RelativeLayout submit_details;
    /**
     * User id taken from the "ID" intent extra; it is sent with the user lookup, the registration
     * post and the token update.
     */
    String U_ID;
    /**
     * Body of the registration response; Register_on_firebase uses it as the child key under users
     * and also stores it as that child's "password" value.
     */
    String PASS;
    /**
     * The form values are copied in on submit, and getParams reads them from here.
     * apartment_id_data and plan_id_data are set only by taps in the dialogs. test_token is read
     * once in onCreate.
     */
    String email_data, name_data, plan_id_data, mobile_data, apartment_id_data, flat_data,getCurrentDateTime,test_token;
    SharedPreferences preferences;
    String emailPattern = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
    /**
     * Holds the sentinel "no" until the token broadcast arrives; Update_token chooses which token
     * to send by checking for this value.
     */
    String token="no";
    private BroadcastReceiver broadcastReceiver;
    /**
     * Rows found under the latest touch in the apartment and plan dialogs.
     */
    View view1,view2;

    /**
     * Binds the views and applies the heading font, registers the token receiver, reads the
     * startup token, and starts the three loading requests before wiring up the click handlers.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_details);
        pd = new ProgressDialog(this);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/heading.ttf");
        Intent intent = getIntent();
        U_ID = intent.getStringExtra("ID");
        Log.v("ID in CD", U_ID);
        name = (NexafontEdittext) findViewById(R.id.name_edit);
        mobiles = (NexafontEdittext) findViewById(R.id.mobile_edit);
        email = (NexafontEdittext) findViewById(R.id.email_edit);
        tv = (TextView) findViewById(R.id.heading);
        flat = (NexafontEdittext) findViewById(R.id.flat_edit);
        apartment = (NexaFont) findViewById(R.id.apartment_list);
        plan = (NexaFont) findViewById(R.id.plan_list);
        submit_details = (RelativeLayout) findViewById(R.id.relativeLayout7);
        tv.setTypeface(custom_font);
        /*--------------------RECEIVER FOR GETTING FCM TOKEN-----------------------------*/


        broadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast re-reads "TOKEN" from the "Token" preferences, so the latest
                // saved value replaces "no" and Update_token then sends it instead of test_token.
                SharedPreferences pref =   getApplicationContext().getSharedPreferences("Token", Context.MODE_PRIVATE);
                token = pref.getString("TOKEN",null);

            }
        };
        // Registered for this activity's lifetime and unregistered in onDestroy; the action string
        // must match the one the broadcast sender uses.
        registerReceiver(broadcastReceiver,new IntentFilter("myfcmtokenbroadcast"));
         // Snapshot taken at startup; Update_token sends it only when no broadcast has changed
         // token by submit time.
         test_token = getApplicationContext().getSharedPreferences("Token", Context.MODE_PRIVATE).getString("TOKEN",null);
        // The three requests run in parallel and may finish in any order; only Get_user_data shows
        // the blocking progress dialog.
        fetch_plans();
        fetch_apartment();
        Get_user_data();

        // Each tap inflates a new dialog and adapter, so the list reflects any apartments that
        // arrived since the last tap.
        apartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder = new AlertDialog.Builder(Complete_details_activity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.recycler_view, null);
                builder.setView(dialogView);
                builder.create();
                recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycle);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(Complete_details_activity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManagers);
                apartment_choice_adapter = new Apartment_choice_adapter(getApplicationContext(), apartment_options);
                recyclerView.setAdapter(apartment_choice_adapter);
                // The shown dialog is kept in alert so the touch listener below can dismiss it
                // after a selection.
                alert = builder.show();

                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                    // onSingleTapUp returning true makes the detector report only completed taps,
                    // so scrolling or a long press through the list does not select a row.
                    GestureDetector gestureDetector = new GestureDetector(Complete_details_activity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent motionEvent) {
                            return true;
                        }

                    });


                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                        // Returns null when the touch is not over a row, for example in empty
                        // space below the last item, and no selection is made then.
                        view1 = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                        // Every event in the touch stream is fed to the detector, but it returns
                        // true only on the up event that ends a tap, so the selection happens on
                        // release.
                        if (view1 != null && gestureDetector.onTouchEvent(motionEvent)) {
                            // The adapter position is used directly as an index into
                            // apartment_options, so the adapter must show that list in the same
                            // order.
                            RecyclerViewItemPosition = Recyclerview.getChildAdapterPosition(view1);
                            // Shows the chosen name on the form and stores the id that
                            // submit_UserInfo later posts as "apartment".
                            apartment.setText(apartment_options.get(RecyclerViewItemPosition).getApt_name());
                            apartment_id_data=apartment_options.get(RecyclerViewItemPosition).getApt_id();
                            alert.dismiss();
                        }


                        // Returning false leaves the event to the RecyclerView, so scrolling keeps
                        // working while taps are watched.
                        return false;

                    }

                    @Override
                    public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean b) {
                    }
                });

            }
        });


        // The plan picker works like the apartment picker but uses separate fields, so the two
        // selections never overwrite each other.
        plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder_option = new AlertDialog.Builder(Complete_details_activity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.recycler_view, null);
                builder_option.setView(dialogView);
                builder_option.create();
                recyclerView_plan = (RecyclerView) dialogView.findViewById(R.id.recycle);
                recyclerView_plan.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(Complete_details_activity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView_plan.setLayoutManager(linearLayoutManagers);
                plan_choice_adapter = new Plan_choice_adapter(getApplicationContext(), plan_options);
                recyclerView_plan.setAdapter(plan_choice_adapter);
                alert_option = builder_option.show();

                recyclerView_plan.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                    GestureDetector gestureDetector = new GestureDetector(Complete_details_activity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent motionEvent) {
                            return true;
                        }

                    });


                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                        view2 = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                        if (view2 != null && gestureDetector.onTouchEvent(motionEvent)) {
                            RecyclerViewItemPosition_plan = Recyclerview.getChildAdapterPosition(view2);
                            // Sets the visible plan name and the plan_id_data value that is posted
                            // as "plan_id".
                            plan.setText(plan_options.get(RecyclerViewItemPosition_plan).getPlan_name());
                            plan_id_data=plan_options.get(RecyclerViewItemPosition_plan).getPlan_id();
                            alert_option.dismiss();
                        }


                        return false;

                    }

                    @Override
                    public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean b) {
                    }
                });
            }

        });

        submit_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order name, email, mobile, flat; only the first blank field gets
                // an error, and nothing further is checked on that tap.
                if (name.getText().toString().trim().equalsIgnoreCase("")) {
                    name.setError("Cannot be blank");
                } else if (email.getText().toString().trim().equalsIgnoreCase("")) {
                    email.setError("Cannot be blank");
                } else if (mobiles.getText().toString().trim().equalsIgnoreCase("")) {
                    mobiles.setError("Cannot be blank");
                } else if (flat.getText().toString().trim().equalsIgnoreCase("")) {
                    flat.setError("Cannot be blank");

                } else if (email.getText().toString().trim().matches(emailPattern) && mobiles.getText().toString().trim().matches("[1-9][0-9]{9}")) {
                    // These ids come only from dialog taps, so they stay null until the user has
                    // picked both an apartment and a plan.
                    if (apartment_id_data == null || apartment_id_data.equals("") || plan_id_data == null || plan_id_data.equals("")) {
                        Toast.makeText(Complete_details_activity.this, "Either apartment or plan information not filled", Toast.LENGTH_LONG).show();
                    } else {
                        // Copies the trimmed values into fields, because the request's getParams
                        // reads them when Volley builds the body, not at this moment.
                        name_data = name.getText().toString().trim();
                        mobile_data = mobiles.getText().toString().trim();
                        email_data = email.getText().toString().trim();
                        flat_data = flat.getText().toString().trim();
                        submit_UserInfo();
                    }
                } else {
                    Toast.makeText(Complete_details_activity.this, "Either email or phone is in wrong format", Toast.LENGTH_LONG).show();
                }
            }
        });
    }



    /**
     * GETs Constant.apartments and expects {"apartment":[{"aptid":..,"aptname":..},..]}. Each
     * entry is appended to apartment_options without clearing it first, so calling this twice
     * would list every apartment twice.
     */
    public void fetch_apartment(){

        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                Constant.apartments, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("apartment");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jk = jsonArray.getJSONObject(i);

                                Apartment_option apartment_option = new Apartment_option();
                                apartment_option.setApt_id(jk.getString("aptid"));
                                apartment_option.setApt_name(jk.getString("aptname"));
                                apartment_options.add(apartment_option);

                            }
                            Log.v("SIZE ", apartment_options.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Only TimeoutError gets its own message; the other branches are empty and fall
                // through to the generic toast below.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplicationContext(),
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                // Together with the chain above, this means every failure shows exactly one toast.
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(getApplicationContext(), "Failed! Please try later", Toast.LENGTH_LONG).show();
                }

            }
        });

        // 3000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each call goes to the server and the list never comes from a stale
        // cached response.
        movieReq.setShouldCache(false);
        AppController.
                getInstance().addToRequestQueue(movieReq);
    }

    /**
     * Same flow as fetch_apartment, but it reads the "plans" array and also stores plan_price for
     * each entry.
     */
    public void fetch_plans(){

        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                Constant.plans, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("plans");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jk = jsonArray.getJSONObject(i);

                                Plan_option plan_option = new Plan_option();
                                plan_option.setPlan_id(jk.getString("plan_id"));
                                plan_option.setPlan_name(jk.getString("plan_name"));
                                plan_option.setPlan_price(jk.getString("plan_price"));
                                plan_options.add(plan_option);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplicationContext(),
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(getApplicationContext(), "Failed! Please try later", Toast.LENGTH_LONG).show();
                }

            }
        });

        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieReq.setShouldCache(false);
        AppController.
                getInstance().addToRequestQueue(movieReq);

    }

    /**
     * Shows a non-cancelable progress dialog and GETs the user record by appending U_ID to the
     * detail URL. On success the "user" object's name is filled in and locked; every path
     * dismisses the dialog first.
     */
    public void Get_user_data() {

        pd.setMessage("Getting info...");
        pd.show();
        pd.setCancelable(false);

        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                Constant.user_detail_from_user_id+U_ID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pd.dismiss();
                        try {
                            JSONObject jsonObject = response.getJSONObject("user");
                                name.setText(jsonObject.getString("name"));
                                // Removing the key listener and disabling the view keeps the
                                // prefilled name from being edited, so the server's name is what
                                // gets submitted.
                                name.setKeyListener(null);
                                name.setEnabled(false);
                                // optString gives "null" for a JSON null and "" for a missing key.
                                // Only the literal "null" leaves the email editable; any other
                                // value, including "", is written into the field and locked.
                                if(!jsonObject.optString("email").equals("null")){
                                    email.setText(jsonObject.optString("email"));
                                    email.setKeyListener(null);
                                    email.setEnabled(false);
                                }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed before the error checks, so the form stays usable after any failure.
                pd.dismiss();
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(Complete_details_activity.this,
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(Complete_details_activity.this, "Failed! Please try later", Toast.LENGTH_LONG).show();
                }

            }
        });

        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieReq.setShouldCache(false);
        AppController.
                getInstance().addToRequestQueue(movieReq);
    }


    /**
     * Posts the form and U_ID as form parameters under a non-cancelable progress dialog. On
     * success the response body becomes PASS and the Firebase step starts. On failure a toast is
     * shown and the activity finishes, so the user leaves the screen.
     */
    public void submit_UserInfo() {

        pd.setMessage("Submitting details...");
        pd.show();
        pd.setCancelable(false);

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.fb_user_details_reg,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "Registration response received");
                        PASS=response;
                        // The user id is saved to default preferences before the Firebase step, so
                        // it is stored even if that step later fails.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Complete_details_activity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("", U_ID);
                        editor.apply();
                        // Called only from the success callback, because Register_on_firebase
                        // needs PASS from this response.
                        Register_on_firebase();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Complete_details_activity.this, "Failed! Please try later", Toast.LENGTH_SHORT).show();
                      finish();
                    }
                }
        ) {
            // Volley calls this when it encodes the body, so the values are the ones captured when
            // Submit was tapped.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", U_ID);
                params.put("user_name", name_data);
                params.put("plan_id", plan_id_data);
                params.put("email", email_data);
                params.put("mobile", mobile_data);
                params.put("apartment", apartment_id_data);
                params.put("address", flat_data);
                return params;


            }

        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        AppController.
                getInstance().addToRequestQueue(postRequest);


    }

    /**
     * Looks up users/PASS through the Firebase REST endpoint, writes name, password and date under
     * it if it is absent, and then moves on to Update_token.
     */
    public void Register_on_firebase() {
        Calendar c = Calendar.getInstance();
        // Month/day/year with a 12-hour clock and an AM/PM marker, in the device's default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
        getCurrentDateTime = sdf.format(c.getTime());


        // Filters the users node by key equal to PASS. orderBy and equalTo take JSON-quoted
        // values, so the quotes are added and then URL-encoded.
        String url = Constant.firebase_url + "users.json?orderBy=" + Uri.encode("\"$key\"") + "&equalTo=" + Uri.encode("\"" + PASS + "\"");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Firebase reference = new Firebase(Constant.firebase_url + "users");
                // A literal "null" body counts as no match; any other body is parsed, and the user
                // is new only if PASS is not one of its keys.
                if (s.equals("null")) {
                    // Three separate child writes under users/PASS, each started independently
                    // through the Firebase client.
                    reference.child(PASS).child("name").setValue(name_data);
                    reference.child(PASS).child("password").setValue(PASS);
                    reference.child(PASS).child("date").setValue(getCurrentDateTime);
                    // The token is updated only after a new record is written; the "already
                    // exists" path shows a toast and the user stays on this screen.
                    Update_token();

                } else {
                    try {
                        JSONObject obj = new JSONObject(s);
                        if (!obj.has(PASS)) {

                            reference.child(PASS).child("name").setValue(name_data);
                            reference.child(PASS).child("password").setValue(PASS);
                            reference.child(PASS).child("date").setValue(getCurrentDateTime);
                            Update_token();

                        } else {
                            Toast.makeText(Complete_details_activity.this, "User already exists", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

               // Runs on every path through the response, including after a JSON parse failure.
               pd.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error is only printed; the dialog is closed and the user stays on the form.
                System.out.println("" + volleyError);
                pd.dismiss();

            }
        });

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Both branches POST id and user_token to Constant.update_token and differ only in the token
     * sent and whether the response is shown. "no" means no broadcast arrived after onCreate, so
     * the startup test_token is sent; otherwise the broadcast token is sent. Success opens
     * MainActivity and finishes this activity; failure shows a toast and finishes.
     */
    public void Update_token(){

        if(token.equals("no")){
            pd.setMessage("Getting info...");
            pd.show();
            pd.setCancelable(false);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_token,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            pd.dismiss();
                            // Starting MainActivity and then finishing removes this form from the
                            // back stack.
                            Intent i=new Intent(Complete_details_activity.this,MainActivity.class);
                            startActivity(i);
                            finish();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Toast.makeText(Complete_details_activity.this, "Server error occured", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", U_ID);
                    params.put("user_token", test_token);
                    return params;


                }

            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postRequest.setShouldCache(false);
            AppController.
                    getInstance().addToRequestQueue(postRequest);

        }else {
            pd.setMessage("Getting info...");
            pd.show();
            pd.setCancelable(false);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_token,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            pd.dismiss();
                            // Only this branch shows the server's response text to the user.
                            Toast.makeText(Complete_details_activity.this, response, Toast.LENGTH_SHORT).show();
                            Intent i=new Intent(Complete_details_activity.this,MainActivity.class);
                            startActivity(i);
                            finish();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Toast.makeText(Complete_details_activity.this, "Server error occured", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", U_ID);
                    params.put("user_token", token);
                    return params;


                }

            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postRequest.setShouldCache(false);
            AppController.
                    getInstance().addToRequestQueue(postRequest);
        }

    }

    /**
     * Unregisters the receiver registered in onCreate; the catch turns an unregister failure, such
     * as a receiver that was never registered, into a log entry instead of a crash.
     */
    @Override
    public void onDestroy() {
        try {
            if(broadcastReceiver!=null){
                unregisterReceiver(broadcastReceiver);
            }
        }catch (Exception e){
            Log.d("Error in RECIEVER",e.getMessage());
        }
        super.onDestroy();



    }

    /**
     * After the default back handling, which finishes this activity, the Facebook login session
     * held by LoginManager is also cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginManager.getInstance().logOut();
    }
}
