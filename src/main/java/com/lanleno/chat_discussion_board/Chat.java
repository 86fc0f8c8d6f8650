/*
 * Shows a shared chat board stored in Firebase. On start, get_messages reads every message once
 * over the REST endpoint with Volley, sorts the messages by key and fills the list. send_message
 * writes a new message through the Firebase client and appends it to the list at once. Both paths
 * change message_models, which the adapter displays, and both scroll to the newest row afterwards;
 * only these two paths change the list.
 */
package com.lanleno.chat_discussion_board;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.android.volley.toolbox.StringRequest;
import com.firebase.client.Firebase;
import com.lanleno.activity.MainActivity;
import com.lanleno.adapter.Message_adapter;
import com.lanleno.lanleno.R;
import com.lanleno.model.Message_model;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.NexafontEdittext;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends Activity {
    RecyclerView recyclerView;
    NexafontEdittext message;
    NexaFont send;
    Message_adapter adapter;
    /**
     * Owned by this activity and shared with the adapter, so adding here and then calling
     * notifyDataSetChanged is how rows appear.
     */
    ArrayList<Message_model> message_models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        recyclerView = (RecyclerView) findViewById(R.id.chat_recycler);
        message = (NexafontEdittext) findViewById(R.id.chat_message);
        send = (NexaFont) findViewById(R.id.chat_send);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new Message_adapter(getApplicationContext(), message_models);
        recyclerView.setAdapter(adapter);
        // Loads the history once, when the screen is created.
        get_messages();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check and before sending, so "  hi " is sent as
                // "hi", and whitespace-only input shows the field error instead.
                if (message.getText().toString().trim().equals("")) {
                    message.setError("Cannot be blank");
                } else {
                    send_message(message.getText().toString().trim());
                }
            }
        });
    }

    public void get_messages() {
        // Reading the path with a .json suffix uses Firebase's REST API, which returns the whole
        // messages object with one child per message.
        StringRequest request = new StringRequest(Request.Method.GET, Constant.firebase_url + "messages.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Firebase answers with the body null when the path holds nothing, so an
                        // empty board leaves the list unchanged.
                        if (s.equals("null")) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(s);
                            ArrayList<String> keys = new ArrayList<>();
                            Iterator<String> it = obj.keys();
                            while (it.hasNext()) {
                                keys.add(it.next());
                            }
                            // Keys are the millisecond timestamps that send_message uses, and they
                            // have the same number of digits, so sorting them as strings gives
                            // time order; for example "1600000000000" comes before
                            // "1600000000500".
                            Collections.sort(keys);
                            for (String key : keys) {
                                // A child that isn't an object throws and stops the loop, and
                                // messages added before it stay. optString gives "" for a missing
                                // field.
                                JSONObject jk = obj.getJSONObject(key);
                                Message_model message_model = new Message_model();
                                message_model.setSender(jk.optString("sender"));
                                message_model.setText(jk.optString("text"));
                                message_model.setDate(jk.optString("date"));
                                message_models.add(message_model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse failure, so partly parsed messages still show;
                        // it then jumps to the last row.
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(message_models.size() - 1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a timeout gets the low-network toast. Every other error falls through to
                // the next check and gets the generic toast; for example, a ServerError matches
                // its empty branch and then shows "Failed! Please try later".
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(Chat.this,
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(Chat.this, "Failed! Please try later", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sets a 3000 ms initial timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so a reopened board fetches the current messages rather than a stored
        // response.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void send_message(String text) {
        // The sender name comes from the private "MyPref" preferences under USERS_NAMES; if it was
        // never stored, it is null.
        String sender = getSharedPreferences("MyPref", MODE_PRIVATE).getString("USERS_NAMES", null);
        // Formats the current time as month/day/year, then 24-hour hours and minutes, followed by
        // an AM/PM marker.
        String date = new SimpleDateFormat("MM/dd/yyyy HH:mm aa").format(Calendar.getInstance().getTime());
        Map<String, String> map = new HashMap<String, String>();
        map.put("sender", sender);
        map.put("text", text);
        map.put("date", date);
        // The child key is the current time in milliseconds, which get_messages later sorts on.
        // The write goes through the Firebase client and isn't waited on here.
        new Firebase(Constant.firebase_url + "messages").child(String.valueOf(System.currentTimeMillis())).setValue(map);

        // Appends a copy locally at once, so the sender sees the message without reloading.
        Message_model message_model = new Message_model();
        message_model.setSender(sender);
        message_model.setText(text);
        message_model.setDate(date);
        message_models.add(message_model);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(message_models.size() - 1);
        message.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always opens MainActivity as a new activity and closes this one.
        Intent i = new Intent(Chat.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
