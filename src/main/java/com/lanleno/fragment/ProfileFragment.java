/*
 * Shows the user's profile and lets them change the password, address, mobile number and profile
 * picture. On creation it reads the email and user id from shared preferences, binds the views and
 * calls Get_user_data, whose Volley GET fills the labels and the *_data fields. Each edit icon
 * opens a dialog built from one shared layout; SAVE copies the typed text into an edited_* field
 * and calls the matching Update* method, whose successful POST calls Get_user_data again to
 * refresh the screen. Picking a picture goes through the gallery chooser into onActivityResult,
 * which shows the image and uploads its bytes with Retrofit. The progress dialog pd and the
 * edit_field reference are shared by all of these flows.
 */
package com.lanleno.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lanleno.lanleno.R;
import com.lanleno.retrofit.ResponseRetrofit;
import com.lanleno.retrofit.RetrofitInterface;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.NexafontEdittext;
import com.lanleno.typeface.RegularTextview;
import com.lanleno.utils.APIHelper;
import com.lanleno.utils.AppController;
import com.lanleno.utils.Constant;
import com.lanleno.utils.ImageFilePath;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileFragment extends Fragment {
    RegularTextview password, flat_add, mobile, email, change_pic;
    NexaFont name, apartment, edit_heading;
    String USER_ID;
    ImageView edit_pass, edit_flat, edit_mobile;
    AlertDialog pass_alert, add_alert, mobile_alert;
    /**
     * The *_data fields hold the last values returned by Get_user_data and pre-fill the edit
     * dialogs; the edited_* fields hold what the user typed and are read by getParams when each
     * POST body is built.
     */
    String id_data, name_data, password_data, mobile_data, apartment_data, address_data, profile_pic_data, em, edited_pass, edited_address, edited_mobile;
    /**
     * Reassigned every time an edit dialog opens, so a SAVE handler reads the field of the dialog
     * most recently shown.
     */
    NexafontEdittext edit_field;
    ProgressDialog pd;
    CircleImageView pro, pro_pic;
    AppCompatTextView link;
    /**
     * Set in onActivityResult; Upload_cover_pic reads filePath only to name the uploaded part.
     */
    InputStream is;
    String filePath;
    /**
     * Request code passed to the gallery chooser; onActivityResult acts on the result only when
     * this value comes back.
     */
    int DP_FILE = 6;
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile, container, false);
        // Only warns; the profile screen and gallery picker still load on a device without a
        // camera.
        if (!isDeviceSupportCamera()) {
            Toast.makeText(getActivity().getBaseContext(),
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();
        }
        //*code to get user email from sharedpreference..
        SharedPreferences pref = getActivity().getSharedPreferences("Userdata", Context.MODE_PRIVATE);
        em = pref.getString("",null);
        SharedPreferences pref2 = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Falls back to the text "Not found" when no U_ID is stored, and that text is then what
        // the id parameters and the upload part carry.
        USER_ID = pref2.getString("U_ID", "Not found");

        // One dialog is reused by the upload and the three update requests; each sets its own
        // message before calling show.
        pd=new ProgressDialog(getActivity());

        pro_pic=(CircleImageView) view.findViewById(R.id.pro_pic);
        password = (RegularTextview) view.findViewById(R.id.text_pass);
        flat_add = (RegularTextview) view.findViewById(R.id.text_flat_address);
        mobile = (RegularTextview) view.findViewById(R.id.text_mobile);
        email = (RegularTextview) view.findViewById(R.id.mail);
        change_pic = (RegularTextview) view.findViewById(R.id.change_pic);
        name = (NexaFont) view.findViewById(R.id.user_name);
        apartment = (NexaFont) view.findViewById(R.id.apartment_name);
        edit_pass = (ImageView) view.findViewById(R.id.edit_password);
        edit_flat = (ImageView) view.findViewById(R.id.edit_flat_address);
        edit_mobile = (ImageView) view.findViewById(R.id.edit_mobile);

        // The same email is appended to the profile URL in Get_user_data.
        email.setText(em);
        // Asynchronous; the labels and the *_data fields stay empty until the response arrives.
        Get_user_data();
        change_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Choose_dp_gallery();
            }
        });
        edit_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.update_user_profile, null);
                builder.setView(dialogView);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Copied into a field at click time because getParams runs later, when
                        // Volley builds the request body.
                        edited_pass = edit_field.getText().toString();
                        UpdatePassword();
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                pass_alert = builder.create();
                // The dialog views are looked up after create and before show, so the heading and
                // text set here are in place when the dialog appears.
                edit_heading = (NexaFont) dialogView.findViewById(R.id.heading);
                edit_field = (NexafontEdittext) dialogView.findViewById(R.id.edit_field);
                // Masks the typed characters; the address and mobile dialogs keep the layout's own
                // input type.
                edit_field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edit_heading.setText("Edit password");
                // Pre-filled with the password Get_user_data last stored.
                edit_field.setText(password_data);
                pass_alert.show();
            }
        });
        edit_flat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.update_user_profile, null);
                builder.setView(dialogView);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The positive button closes the dialog on its own; add_alert is dismissed
                        // again in the request callbacks.
                        edited_address = edit_field.getText().toString();
                        UpdateAddress();

                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                add_alert = builder.create();
                edit_heading = (NexaFont) dialogView.findViewById(R.id.heading);
                edit_field = (NexafontEdittext) dialogView.findViewById(R.id.edit_field);
                edit_heading.setText("Edit Address");
                // Pre-filled with the address Get_user_data last stored.
                edit_field.setText(address_data);
                add_alert.show();
            }
        });
        edit_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.update_user_profile, null);
                builder.setView(dialogView);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Stored before UpdateMobile runs because its getParams reads
                        // edited_mobile when the body is built.
                        edited_mobile = edit_field.getText().toString();
                        UpdateMobile();
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                mobile_alert = builder.create();
                edit_heading = (NexaFont) dialogView.findViewById(R.id.heading);
                edit_field = (NexafontEdittext) dialogView.findViewById(R.id.edit_field);
                edit_heading.setText("Edit mobile no.");
                // Pre-filled with the mobile number Get_user_data last stored.
                edit_field.setText(mobile_data);
                mobile_alert.show();
            }
        });
        return view;
    }
    /**
     * Checks only the FEATURE_CAMERA system feature; the result drives the warning toast and
     * nothing else.
     */
    private boolean isDeviceSupportCamera() {
        if (getActivity().getBaseContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    /**
     * Copies the whole stream into memory in 1024-byte chunks and returns the bytes; the stream is
     * left open for the caller to close. An empty stream gives an empty array.
     */
    public byte[] getBytes(InputStream is) throws IOException {
        int len;
        int size = 1024;
        ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
        byte[] buf = new byte[size];
        // read returns -1 at the end and may fill less than the buffer, so only len bytes are
        // copied each pass; a 2500-byte image arrives as, for example, 1024 + 1024 + 452 bytes and
        // yields a 2500-byte array.
        while ((len = is.read(buf)) != -1) {
            byteBuff.write(buf, 0, len);
        }
        return byteBuff.toByteArray();
    }
    /**
     * Starts an ACTION_PICK for images wrapped in a chooser; the picked item comes back through
     * onActivityResult under the DP_FILE request code.
     */
    private void Choose_dp_gallery() {
        Intent intent = new Intent();
// Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
// Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select File"), DP_FILE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DP_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                // The content URI of the picked image; the upload stream and the preview bitmap
                // are each opened from it separately.
                Uri selectedImage = data.getData();
                try {
                    is = getActivity().getBaseContext().getContentResolver().openInputStream(selectedImage);
                    // Resolved to a file path so Upload_cover_pic can take a file name from it.
                    filePath = ImageFilePath.getPath(getActivity().getBaseContext(), selectedImage);
                    Log.d("First file path", filePath);
                    // Decoded through the content resolver only to show the preview; the bytes
                    // sent to the server come from the stream below.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getBaseContext().getContentResolver(), selectedImage);
                    try {
                        // An IOException while reading the stream skips the upload but still lets
                        // the preview be set below.
                        Upload_cover_pic(getBytes(is));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The preview is set as soon as the upload is enqueued, without waiting for
                    // the server's answer.
                    pro_pic.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Closed here in every path, since getBytes does not close the stream it
                        // reads.
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled pick shows a short toast and nothing else changes.
                Toast.makeText(getActivity().getBaseContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getActivity().getBaseContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        else {
            // failed to capture image
            Toast.makeText(getActivity().getBaseContext(),
                    "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                    .show();
        }
    }
    /**
     * Fetches the profile by email and copies each field into both the *_data fields and the
     * labels, then caches the picture URL. It is called on creation and after every successful
     * update so the screen shows what the server holds.
     */
    public void Get_user_data()
    {
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                Constant.user_data+em,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without a "user" object throws JSONException and shows
                            // the failure toast; optString returns an empty string for absent
                            // keys, so a missing field shows as blank.
                            JSONObject jsonObject=response.getJSONObject("user");
                            id_data=jsonObject.optString("id");
                            name_data=jsonObject.optString("name");
                            password_data=jsonObject.optString("password");
                            mobile_data=jsonObject.optString("mobile");
                            apartment_data=jsonObject.optString("apartment_name");
                            address_data=jsonObject.optString("address");
                            profile_pic_data=jsonObject.optString("picture");
                            name.setText(name_data);
                            apartment.setText(apartment_data);
                            password.setText(password_data);
                            flat_add.setText(address_data);
                            mobile.setText(mobile_data);
                            // Glide is given the application context, so the load is not tied to
                            // this fragment's lifecycle.
                            Glide.with(AppController.getInstance()).load(profile_pic_data).into(pro_pic);
                            // Stored under U_PICTURE in the same MyPref file that supplies U_ID.
                            SharedPreferences pref1 = AppController.getInstance().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref1.edit();
                            editor.putString("U_PICTURE",profile_pic_data);
                            editor.apply();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AppController.getInstance(), "Failed! Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A detached fragment has no activity to build a toast from, so the error is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                // Only a TimeoutError shows the low-network toast; every other error type falls
                // through to the generic failure toast below.
                if ( error instanceof NetworkError) {
                } else if ( error instanceof ServerError) {
                } else if ( error instanceof AuthFailureError) {
                } else if ( error instanceof ParseError) {
                } else if ( error instanceof NoConnectionError) {
                } else if ( error instanceof TimeoutError) {
                    Toast.makeText(getActivity().getApplicationContext(),"Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(getActivity().getApplicationContext(), "Failed! Please try later", Toast.LENGTH_LONG).show();
                }
            }
        });
        // 3000 ms socket timeout with Volley's default retry count and backoff multiplier, so a
        // retry waits longer than the first try.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off so the re-fetch after an update returns fresh data rather than a stored
        // copy.
        movieReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);
    }
    /**
     * Sends the given bytes as a multipart upload together with USER_ID, showing pd until either
     * callback fires. filePath must already be set, as onActivityResult does before calling this.
     */
    public void Upload_cover_pic(byte[] imageBytes)
    {
        // The File is used only for its name; the content comes from imageBytes.
        File f= new File(filePath);
        String imageName1 =f.getName();
        // A new Retrofit instance with a Gson converter is built for each upload.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.campus-api.example/webapi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitInterface multipleImages = retrofit.create(RetrofitInterface.class);
        // The part is labelled image/jpeg whatever format the picked file has.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), imageBytes);
        RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), USER_ID);
        // Sent under the form field "image" with the picked file's name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageName1, requestFile);
        pd.setMessage("Wait...");
        pd.show();
        Call<ResponseRetrofit> call= multipleImages.uploadImage(body,user_id);
        // The call and a count of 5 are handed to APIHelper.enqueueWithRetry, which delivers the
        // outcome to this callback.
        APIHelper.enqueueWithRetry(call, 5, new Callback<ResponseRetrofit>() {
            @Override
            public void onResponse(Call<ResponseRetrofit> call, retrofit2.Response<ResponseRetrofit> response) {
                // Dismissed in both callbacks so the dialog never outlives the request.
                pd.dismiss();
                // isSuccessful is true for HTTP 2xx codes; any other code counts as a failed
                // upload here.
                if (response.isSuccessful())
                {
                    Toast.makeText(getActivity(),"Successfully Uploaded",Toast.LENGTH_SHORT).show();
                    Log.d("Response is ",response.toString());
                }
                else
                {
                    Toast.makeText(getActivity(),"Uploading failed",Toast.LENGTH_SHORT).show();
                    Log.d("Response is ",response.toString());
                }
            }
            @Override
            public void onFailure(Call<ResponseRetrofit> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getActivity(),"Uploading failed",Toast.LENGTH_SHORT).show();
            }});
    }
    /**
     * Posts the user id and the new password as form fields, showing pd meanwhile. On success it
     * closes the dialogs, toasts the server's raw reply and re-fetches the profile; on error it
     * closes them and shows a failure toast.
     */
    public void UpdatePassword()
    {
        pd.setMessage("Updating...");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_user_api,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        // The positive button has already closed the dialog; dismissing an already
                        // closed dialog here does no harm.
                        pass_alert.dismiss();
                        // response
                        Log.d("Response", response);
                        Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                        // Re-fetching makes the password label and the next dialog's pre-filled
                        // text match what the server now holds.
                        Get_user_data();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        pass_alert.dismiss();
                        Toast.makeText(getActivity(),"Failed to upload",Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the body, so edited_pass is read at that
                // moment, after the SAVE handler stored it.
                Map<String, String>  params = new HashMap<>();
                params.put("id", USER_ID);
                params.put("password", edited_pass);
                return params;
            }
        };
        // 3000 ms timeout with Volley's default retry count and backoff, matching Get_user_data.
        int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        // Uncached, like the profile fetch.
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Same flow as UpdatePassword, but posts the new value under the "address" key and dismisses
     * add_alert.
     */
    public void UpdateAddress()
    {
        pd.setMessage("Updating...");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_user_api,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        add_alert.dismiss();
                        // response
                        Log.d("Response", response);
                        Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                        // Refreshes the address label from the server after the change.
                        Get_user_data();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        add_alert.dismiss();
                        Toast.makeText(getActivity(),"Failed to upload",Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("id", USER_ID);
                // Reads edited_address, set by the address dialog's SAVE handler just before this
                // method ran.
                params.put("address", edited_address);
                return params;
            }
        };
        int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Same flow as UpdatePassword, but posts the new value under the "mobile" key and dismisses
     * mobile_alert.
     */
    public void UpdateMobile()
    {
        pd.setMessage("Updating...");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_user_api,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        mobile_alert.dismiss();
                        // response
                        Log.d("Response", response);
                        Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                        // Refreshes the mobile label from the server after the change.
                        Get_user_data();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        mobile_alert.dismiss();
                        Toast.makeText(getActivity(),"Failed to upload",Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("id", USER_ID);
                // Reads edited_mobile, set by the mobile dialog's SAVE handler just before this
                // method ran.
                params.put("mobile", edited_mobile);
                return params;
            }
        };
        int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }
}
