/*
 * Lets the signed-in user add a family member. onCreate reads the stored user id and binds four
 * text fields and a submit button. The button's listener checks the fields in order, and when all
 * are filled Add_member_details posts them with Volley. A successful reply is shown as a toast and
 * the screen closes. On a network or server error the screen stays open with a failure toast, so
 * the user can try again.
 */
package com.lanleno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanleno.lanleno.R;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.NexafontEdittext;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.util.HashMap;
import java.util.Map;

public class Add_member extends Activity {
    NexafontEdittext name, gender, relation, phone;
    NexaFont submit;
    String ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_member);
        // Read under the same preference key that Login writes after a successful sign-in. It is
        // null if nothing was saved, and it is sent as user_id.
        ID = PreferenceManager.getDefaultSharedPreferences(this).getString("", null);
        name = (NexafontEdittext) findViewById(R.id.add_member_name);
        gender = (NexafontEdittext) findViewById(R.id.add_member_gender);
        relation = (NexafontEdittext) findViewById(R.id.add_member_relation);
        phone = (NexafontEdittext) findViewById(R.id.add_member_phone);
        submit = (NexaFont) findViewById(R.id.add_member_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom, and only the first blank one gets an error on
                // each tap. Because of trim, a field holding only spaces counts as blank.
                if (name.getText().toString().trim().equalsIgnoreCase("")) {
                    name.setError("Cannot be blank");
                } else if (gender.getText().toString().trim().equalsIgnoreCase("")) {
                    gender.setError("Cannot be blank");
                } else if (relation.getText().toString().trim().equalsIgnoreCase("")) {
                    relation.setError("Cannot be blank");
                } else if (phone.getText().toString().trim().equalsIgnoreCase("")) {
                    phone.setError("Cannot be blank");
                } else {
                    Add_member_details();
                }
            }
        });
    }

    public void Add_member_details() {
        // getParams below runs when Volley builds the POST body, so it reads the text fields at
        // send time, not at the moment of the tap.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.add_members,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful reply, whatever its content, is shown as it is and closes
                        // the screen.
                        Toast.makeText(Add_member.this, response, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Add_member.this, "Failed! Please try later", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", ID);
                params.put("member_name", name.getText().toString().trim());
                params.put("member_gender", gender.getText().toString().trim());
                params.put("member_relation", relation.getText().toString().trim());
                params.put("member_phone", phone.getText().toString().trim());
                return params;
            }
        };
        // Sets a 3000 ms timeout with Volley's default retry count and backoff. With the defaults
        // of one retry and multiplier 1, the retry timeout grows to 3000 + 3000 × 1 = 6000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so every submit reaches the server.
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }
}
