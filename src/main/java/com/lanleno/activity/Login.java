/*
 * Signs the user in with email and password or through Facebook, and both paths end by saving the
 * server's user id and opening MainActivity. If an id is already saved, onCreate skips this
 * screen. The email path is a single GET whose status field decides the outcome. The Facebook path
 * chains three steps: the SDK callback fills auth_id, fb_name and fb_email, Register_fb_user posts
 * them, and its reply triggers Get_UID. Get_UID either saves the id or sends the user to
 * Complete_details_activity. All three requests use the same timeout policy and error listener.
 */
package com.lanleno.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanleno.lanleno.R;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.NexafontEdittext;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login extends Activity {
    NexafontEdittext email, password;
    NexaFont sign_in, facebook;
    /**
     * Filled by the Facebook callback and read by Register_fb_user's getParams and by Get_UID's
     * URL, so they must be set before either request is built.
     */
    String auth_id, fb_name, fb_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user id is already stored, so the code jumps to MainActivity and returns before
        // setContentView; no views or listeners are set up.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("", null) != null) {
            Intent i = new Intent(Login.this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }
        setContentView(R.layout.login);
        email = (NexafontEdittext) findViewById(R.id.login_email);
        password = (NexafontEdittext) findViewById(R.id.login_password);
        sign_in = (NexaFont) findViewById(R.id.login_sign_in);
        facebook = (NexaFont) findViewById(R.id.login_facebook);

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked first, and password only once email is filled. The email is
                // trimmed before sending but the password is passed as typed, so spaces around a
                // password are kept; an all-space password still fails the blank check.
                if (email.getText().toString().trim().equalsIgnoreCase("")) {
                    email.setError("Cannot be blank");
                } else if (password.getText().toString().trim().equalsIgnoreCase("")) {
                    password.setError("Cannot be blank");
                } else {
                    Login_user(email.getText().toString().trim(), password.getText().toString());
                }
            }
        });

        // The callback is registered on the shared LoginManager before the button can start a
        // login, so the login result is delivered here.
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Profile data is copied into fields before the request starts, because
                // Register_fb_user reads them when its body is built.
                auth_id = loginResult.getAuthId();
                fb_name = loginResult.getName();
                fb_email = loginResult.getEmail();
                Register_fb_user();
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the public profile and email permissions; the result arrives in the
                // callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(Login.this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    public void Login_user(String email_data, String password_data) {
        String url;
        try {
            url = Constant.login_user + "email=" + URLEncoder.encode(email_data, "UTF-8")
                    + "&password=" + URLEncoder.encode(password_data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch just abandons
            // the attempt without any message.
            e.printStackTrace();
            return;
        }
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Status "1" means the login was accepted. optString returns an empty
                        // string for a missing key, so a reply without a status takes the message
                        // branch.
                        if (response.optString("status").equals("1")) {
                            Save_user_and_open(response.optString("id"));
                        } else {
                            Toast.makeText(Login.this, response.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, errorListener());
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(movieReq);
    }

    public void Register_fb_user() {
        // Any reply, whatever its body, moves on to Get_UID; only a Volley error stops the chain
        // here.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.user_fb_register,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Get_UID();
                    }
                }, errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_id", auth_id);
                params.put("name", fb_name);
                params.put("email", fb_email);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    public void Get_UID() {
        // auth_id is appended to the lookup URL as it is, without URL-encoding.
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.get_UID_from_authid + auth_id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // details_complete "1" lets the user straight in. Any other value,
                        // including a missing key, opens Complete_details_activity with the id as
                        // the "ID" extra so the profile can be completed first.
                        if (response.optString("details_complete").equals("1")) {
                            Save_user_and_open(response.optString("id"));
                        } else {
                            Intent i = new Intent(Login.this, Complete_details_activity.class);
                            i.putExtra("ID", response.optString("id"));
                            startActivity(i);
                            finish();
                        }
                    }
                }, errorListener());
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(movieReq);
    }

    /**
     * Shared end of both sign-in paths. It stores the id under the key that onCreate and other
     * screens read, then replaces this screen with MainActivity. apply writes to disk in the
     * background, but later reads in this process already see the new value.
     */
    private void Save_user_and_open(String id) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Login.this).edit();
        editor.putString("", id);
        editor.apply();
        Intent i = new Intent(Login.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Builds the error listener used by all three requests.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a TimeoutError shows the low-network toast. The empty branches do nothing
                // themselves, so every other error type, including unlisted ones, reaches the
                // generic failure toast below.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(Login.this,
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(Login.this, "Failed! Please try later", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
