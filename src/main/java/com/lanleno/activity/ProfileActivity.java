/*
 * Shows the signed-in user's profile as fetched from a server and lets the user edit the password,
 * address, mobile number, vehicle count and property type through one reusable dialog layout. It
 * also uploads a new profile picture picked from the gallery. Get_user_data runs in onCreate and
 * again after every successful field update, so the labels are always redrawn from the server's
 * copy rather than from the typed text. Each edit dialog's SAVE handler stores its text in a field
 * such as edited_pass and then calls the matching Update method, whose Volley POST reads that
 * field when it builds the form body. A picked picture goes through onActivityResult, then
 * compress_image, then Upload_cover_pic, which sends the compressed file through Retrofit and
 * OkHttp.
 */
package com.lanleno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileActivity extends Activity {

    RelativeLayout back;
    CircleImageView pro,pro_pic;
    RegularTextview password,flat_add,mobile,email,change_pic,no_of_vehicles,property_type;
    /**
     * Stream opened on the picked image in onActivityResult and closed in that method's finally
     * block on both the success and failure paths.
     */
    InputStream is;
    /**
     * Request code that Choose_dp_gallery passes to startActivityForResult; onActivityResult
     * treats a result as a picked picture only when it carries this same code.
     */
    int DP_FILE=6;
    /**
     * Points first at the picked image's resolved path, and compress_image then swaps it for the
     * compressed copy in the cache directory. Upload_cover_pic sends whichever file it names at
     * that moment.
     */
    File ACTUAL_IMAGE;
    /**
     * One progress dialog shared by the upload and all five update requests; each shows it before
     * sending, and every success and error callback dismisses it.
     */
    ProgressDialog pd;
    /**
     * Get_user_data fills the plain data fields from the server response; the edited_ and edit_
     * fields hold the dialog text that the matching Update method posts.
     */
    String IDS,name_data,email_data,password_data,mobile_data,profile_pic_data,apartment_data,address_data,
            edited_pass,edited_address,edited_mobile,vehicles,
    property,edit_vehicles,edit_prop;
    NestedScrollView main_layout;
    RelativeLayout progress,pass_field;
    NexaFont name,apartment,edit_heading;
    /**
     * Reassigned to the new dialog's input each time an edit dialog opens, so validation and the
     * SAVE handlers always read the dialog that was opened most recently.
     */
    NexafontEdittext edit_field;
    /**
     * filePath is the file-system path that ImageFilePath resolves from the picked image's content
     * URI.
     */
    String USER_ID,filePath;
    ImageView edit_pass,edit_flat,edit_mobile,edit_property,edit_vehicle;
    /**
     * Kept as fields so that each Update method's callbacks can dismiss the dialog that started
     * the request.
     */
    AlertDialog pass_alert,add_alert,mobile_alert,vehicle_alert,property_alert;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        // The check only shows a warning toast; the screen still loads and gallery picking still
        // works without a camera.
        if (!isDeviceSupportCamera()){
            Toast.makeText(this, "Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();
        }
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
        // The stored value becomes the user id that is appended to the fetch URL and sent as "id"
        // in every update and in the upload.
        IDS=preferences.getString("",null);

        pd=new ProgressDialog(this);

        pro_pic=(CircleImageView)findViewById(R.id.pro_pic);
        password=(RegularTextview)findViewById(R.id.text_pass);
        flat_add=(RegularTextview)findViewById(R.id.text_flat_address);
        mobile=(RegularTextview)findViewById(R.id.text_mobile);
        pass_field=(RelativeLayout)findViewById(R.id.pass_field);
        email=(RegularTextview)findViewById(R.id.mail);
        change_pic=(RegularTextview)findViewById(R.id.change_pic);
        back=(RelativeLayout)findViewById(R.id.back);
        name=(NexaFont)findViewById(R.id.user_name);
        apartment=(NexaFont)findViewById(R.id.apartment_name);
        progress=(RelativeLayout)findViewById(R.id.progress_circle);
        main_layout=(NestedScrollView)findViewById(R.id.layout);
        edit_vehicle=(ImageView)findViewById(R.id.edit_vehicle);
        no_of_vehicles=(RegularTextview)findViewById(R.id.text_vehicle);
        edit_property=(ImageView)findViewById(R.id.edit_property);
        property_type=(RegularTextview)findViewById(R.id.text_property);

        edit_pass=(ImageView)findViewById(R.id.edit_password);
        edit_flat=(ImageView)findViewById(R.id.edit_flat_address);
        edit_mobile=(ImageView)findViewById(R.id.edit_mobile);
        // Starts the fetch before the listeners are attached; Volley delivers the response later
        // on the main thread, filling the data fields that the edit dialogs pre-fill from.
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
                // Each click builds a fresh dialog from the shared update_user_profile layout; the
                // SAVE handler validates the text and hands it to UpdatePassword.
                AlertDialog.Builder builder=new AlertDialog.Builder(ProfileActivity.this);
                LayoutInflater inflater=getLayoutInflater();
                View dialogView=inflater.inflate(R.layout.update_user_profile,null);
                builder.setView(dialogView);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Empty or whitespace-only text is rejected and nothing is sent; any other
                        // text is stored and sent exactly as typed, without trimming.
                        if (edit_field.getText().toString().trim().equals("")){
                            edit_field.setError("Cannnot be blank");
                        }else {
                            edited_pass=edit_field.getText().toString();
                            UpdatePassword();
                        }
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Do nothing
                            }
                        });
                pass_alert=builder.create();
                // The heading and input are looked up from this dialog's own view after create()
                // and before show(), so the SAVE handler above reads this dialog's input.
                edit_heading=(NexaFont) dialogView.findViewById(R.id.heading);
                edit_field=(NexafontEdittext) dialogView.findViewById(R.id.edit_field);
                // The password variation masks the typed characters; the field starts with the
                // password text loaded by Get_user_data.
                edit_field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edit_heading.setText("Edit password");
                edit_field.setText(password_data);
                pass_alert.show();
            }
        });

        edit_flat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog pattern as the password edit, but with the layout's default input
                // type; it is pre-filled with the loaded address and saved through UpdateAddress.
                AlertDialog.Builder builder=new AlertDialog.Builder(ProfileActivity.this);
                LayoutInflater inflater=getLayoutInflater();
                View dialogView=inflater.inflate(R.layout.update_user_profile,null);
                builder.setView(dialogView);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (edit_field.getText().toString().trim().equals("")){
                            edit_field.setError("Cannnot be blank");
                        }else {
                            edited_address=edit_field.getText().toString();
                            UpdateAddress();
                        }
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Do nothing
                            }
                        });
                add_alert=builder.create();
                edit_heading=(NexaFont) dialogView.findViewById(R.id.heading);
                edit_field=(NexafontEdittext) dialogView.findViewById(R.id.edit_field);
                edit_heading.setText("Edit Address");
                edit_field.setText(address_data);
                add_alert.show();
            }
        });

        edit_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the mobile number; the input type stays at the layout's
                // default, and saved text goes to UpdateMobile.
                AlertDialog.Builder builder=new AlertDialog.Builder(ProfileActivity.this);
                LayoutInflater inflater=getLayoutInflater();
                View dialogView=inflater.inflate(R.layout.update_user_profile,null);
                builder.setView(dialogView);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (edit_field.getText().toString().trim().equals("")){
                            edit_field.setError("Cannnot be blank");
                        }else {
                            edited_mobile=edit_field.getText().toString();
                            UpdateMobile();
                        }
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Do nothing
                            }
                        });
                mobile_alert=builder.create();
                edit_heading=(NexaFont) dialogView.findViewById(R.id.heading);
                edit_field=(NexafontEdittext) dialogView.findViewById(R.id.edit_field);
                edit_heading.setText("Edit mobile no.");
                edit_field.setText(mobile_data);
                mobile_alert.show();
            }
        });

        edit_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vehicle count dialog built the same way; SAVE sends the text through
                // UpdateVehicle.
                AlertDialog.Builder builder=new AlertDialog.Builder(ProfileActivity.this);
                LayoutInflater inflater=getLayoutInflater();
                View dialogView=inflater.inflate(R.layout.update_user_profile,null);
                builder.setView(dialogView);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (edit_field.getText().toString().trim().equals("")){
                            edit_field.setError("Cannnot be blank");
                        }else {
                            edit_vehicles=edit_field.getText().toString();
                            UpdateVehicle();
                        }
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Do nothing
                            }
                        });
                vehicle_alert=builder.create();
                edit_heading=(NexaFont) dialogView.findViewById(R.id.heading);
                edit_field=(NexafontEdittext) dialogView.findViewById(R.id.edit_field);
                // The number input class brings up a numeric keyboard and limits entry to digits.
                edit_field.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit_heading.setText("Number of vehicles");
                // Get_user_data stores the literal text "null" when the server sends JSON null, so
                // in that case the field opens empty instead of showing the word. This reads
                // vehicles, which is set only after a fetch has succeeded.
                if (vehicles.equals("null")){
                    edit_field.setText("");

                }else {
                    edit_field.setText(vehicles);
                }

                vehicle_alert.show();

            }
        });

        edit_property.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Property type dialog with free-text input, saved through UpdateProperty.
                AlertDialog.Builder builder=new AlertDialog.Builder(ProfileActivity.this);
                LayoutInflater inflater=getLayoutInflater();
                View dialogView=inflater.inflate(R.layout.update_user_profile,null);
                builder.setView(dialogView);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (edit_field.getText().toString().trim().equals("")){
                            edit_field.setError("Cannnot be blank");
                        }else {
                            edit_prop=edit_field.getText().toString();
                            UpdateProperty();
                        }
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Do nothing
                            }
                        });
                property_alert=builder.create();
                edit_heading=(NexaFont) dialogView.findViewById(R.id.heading);
                edit_field=(NexafontEdittext) dialogView.findViewById(R.id.edit_field);
                edit_heading.setText("Property type");
                // When the loaded value is the text "null", the field is left as the layout
                // inflated it.
                if (!property.equals("null")){
                    edit_field.setText(property);
                }

                property_alert.show();

            }
        });


        // The header back control opens MainActivity and finishes this screen; unlike
        // onBackPressed, it does not cancel the tagged profile fetch.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ProfileActivity.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }


    /**
     * Asks the package manager for the camera feature; onCreate uses the result only to decide
     * whether to show the warning toast.
     */
    private boolean isDeviceSupportCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns every byte read. For a 2500-byte
     * stream the reads return 1024, 1024 and 452 bytes, then -1 ends the loop, giving 2500 bytes.
     * An empty stream yields a zero-length array. The caller owns the stream and must close it.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int buffSize = 1024;
        byte[] buff = new byte[buffSize];
        int len = 0;
        while ((len = inputStream.read(buff)) != -1) {
            byteBuffer.write(buff, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Asks for any image through a chooser wrapped around ACTION_PICK; the result comes back to
     * onActivityResult tagged with DP_FILE.
     */
    private void Choose_dp_gallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent,"Select File"),DP_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result carrying any other request code skips all of this and falls through to the
        // failure toast at the bottom.
        if (requestCode == DP_FILE){
            if (resultCode == RESULT_OK){
                // The returned intent is read only on RESULT_OK; cancelled and other result codes
                // get their own toasts below.
                Uri selectedImage = data.getData();

                try {
                    // The stream is opened first so that the finally block below can close it
                    // whatever fails afterwards.
                    is=getBaseContext().getContentResolver().openInputStream(selectedImage);
                    // ImageFilePath turns the content URI into a file path, which compress_image
                    // needs for BitmapFactory.decodeFile.
                    filePath=ImageFilePath.getPath(getBaseContext(),selectedImage);
                    ACTUAL_IMAGE=new File(filePath);
                    Log.d("First file path",filePath);
                    // Must run before Upload_cover_pic, because the upload sends whatever file
                    // ACTUAL_IMAGE names at that point. If compression throws, ACTUAL_IMAGE still
                    // names the original file.
                    compress_image();
                    // Decoded separately from the URI to serve as the on-screen preview; it does
                    // not depend on the compressed file.
                    Bitmap bitmap= MediaStore.Images.Media.getBitmap(getBaseContext().getContentResolver(),selectedImage);

                    try {
                        // The inner catch means a read failure skips only the upload; the preview
                        // on the following line is still set.
                        Upload_cover_pic(getBytes(is));
                    } catch (IOException e) {
                        e.printStackTrace();                    }

                    // Shows the picked image straight away; the upload's outcome only produces a
                    // toast.
                    pro_pic.setImageBitmap(bitmap);
                } catch (IOException e) {
                    // Reached when opening the stream or decoding the preview bitmap fails; the
                    // preview is left unchanged then.
                    e.printStackTrace();
                    Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else if (resultCode == RESULT_CANCELED){
                // User cancelled the image capture
                Toast.makeText(this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes ACTUAL_IMAGE, re-encodes it as JPEG at quality 50 into the app cache under the same
     * file name, and points ACTUAL_IMAGE at that copy. Any Throwable, including running out of
     * memory or a decode that returns no bitmap, is logged and leaves ACTUAL_IMAGE unchanged.
     */
    public void compress_image() {

        if (ACTUAL_IMAGE != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(ACTUAL_IMAGE.getPath());
                // Because the cache copy reuses the source name, picking another file with the
                // same name overwrites the earlier copy.
                File compressed = new File(getCacheDir(), ACTUAL_IMAGE.getName());
                FileOutputStream out = new FileOutputStream(compressed);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
                // Reassigned only after the output stream has closed, so a failed write or close
                // keeps the original file as the upload source.
                ACTUAL_IMAGE = compressed;
            } catch (Throwable t) {
                Log.e("ERROR", "Error compressing file." + t.toString());
                t.printStackTrace();
            }

        }
    }

    //to get user data
    public void Get_user_data(){
        // Fetches the profile by appending the stored id to Constant.user_data. The success
        // listener fills the data fields and labels; the error listener only hides the spinner and
        // shows a toast.
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, Constant.user_data+IDS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden and the content shown before parsing, so a reply
                        // without a "user" object still reveals the layout, and its JSONException
                        // branch only adds a toast.
                        progress.setVisibility(View.GONE);
                        main_layout.setVisibility(View.VISIBLE);

                        try {
                            JSONObject jsonObject=response.getJSONObject("user");
                            // optString returns "" for a missing key and, with Android's org.json,
                            // the text "null" for a JSON null; that is why the checks below
                            // compare against "null".
                            email_data=jsonObject.optString("email");
                            name_data=jsonObject.optString("name");
                            password_data=jsonObject.optString("password");
                            mobile_data=jsonObject.optString("mobile");
                            apartment_data=jsonObject.optString("apartment_name");
                            address_data=jsonObject.optString("address");
                            profile_pic_data=jsonObject.optString("picture");
                            vehicles=jsonObject.optString("no_of_vehicles");
                            property=jsonObject.optString("property_type");

                            // Falls back to Constant.no_user_pic, so Glide always receives a URL
                            // and the stored preference never holds the text "null".
                            if (profile_pic_data.equals("null") || profile_pic_data == null){
                                profile_pic_data=Constant.no_user_pic;
                            }
                            // An empty or "null" password hides both the password label and its
                            // surrounding row.
                            if (password_data.equals("") || password_data.equals("null")){
                                password.setVisibility(View.GONE);
                                pass_field.setVisibility(View.GONE);
                            }
                            name.setText(name_data);
                            apartment.setText(apartment_data);
                            password.setText(password_data);
                            flat_add.setText(address_data);
                            mobile.setText(mobile_data);
                            property_type.setText(property);
                            // Shows "NA" for the JSON-null case while vehicles itself keeps
                            // "null", which the vehicle dialog checks before pre-filling.
                            if (vehicles.equals("null")){
                                no_of_vehicles.setText("NA");
                            }else {
                                no_of_vehicles.setText(vehicles);
                            }
                            if (property.equals("null")){
                                property_type.setText("NA");
                            }else {
                                property_type.setText(property);
                            }
                            email.setText(email_data);
                            Glide.with(getApplicationContext()).load(profile_pic_data).into(pro_pic);
                            // Saves the resolved picture URL, including the fallback, under
                            // U_PICTURE in the "MyPref" preferences file.
                            SharedPreferences pref1 = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref1.edit();
                            editor.putString("U_PICTURE",profile_pic_data);
                            editor.apply();



                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfileActivity.this, "Failed! Please try later", Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Only the spinner is hidden; main_layout is made visible only in the success
                // listener.
                progress.setVisibility(View.GONE);
                // Only a TimeoutError gets the network message; every other error, including the
                // types whose branches are empty, gets the generic failure toast below. For
                // example, a NoConnectionError shows nothing here and then shows "Failed! Please
                // try later".
                if ( error instanceof NetworkError) {
                } else if ( error instanceof ServerError) {
                } else if ( error instanceof AuthFailureError) {
                } else if ( error instanceof ParseError) {
                } else if ( error instanceof NoConnectionError) {
                } else if ( error instanceof TimeoutError) {
                    Toast.makeText(ProfileActivity.this,
                            "Oops. Low or No network!", Toast.LENGTH_LONG).show();
                }
                if (!(error instanceof TimeoutError)) {
                    Toast.makeText(ProfileActivity.this, "Failed! Please try later", Toast.LENGTH_LONG).show();
                }

            }
        });

        // The first attempt times out after 3000 ms, with Volley's default retry count and backoff
        // multiplier. With those defaults of one retry and 1.0, the retry waits 3000 + 3000 × 1 =
        // 6000 ms.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off so the refresh after each update reads the server's current data and not
        // an earlier stored reply.
        movieReq.setShouldCache(false);

		/* Add your Requests to the RequestQueue to execute */
        movieReq.setTag("GET_USER_DATA");
        // The tag set just above is what onBackPressed passes to cancelPendingRequests.
        AppController.getInstance().addToRequestQueue(movieReq);

    }

    // upload image
    public void Upload_cover_pic(final byte[] imageBytes){

        // Logs the full request and response bodies, image data included, through OkHttp's logger.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The 60-second connect, read and write timeouts leave room for slow image uploads.
        OkHttpClient client = new OkHttpClient.Builder()

                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // A new OkHttp client and Retrofit instance are built on every upload, pointed at
        // Constant.base_url with a Gson converter for the ResponseRetrofit reply.
        Retrofit retrofit= new Retrofit.Builder()
                .baseUrl(Constant.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        RetrofitInterface multipleImages = retrofit.create(RetrofitInterface.class);


        // The file body comes from ACTUAL_IMAGE, which points at the compressed cache copy
        // whenever compression succeeded.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), ACTUAL_IMAGE);
        RequestBody user_id= RequestBody.create(MediaType.parse("text/plain"),IDS);
        // The multipart part is named "image" and carries the file's own name as its filename; the
        // user id travels alongside as a plain-text part.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", ACTUAL_IMAGE.getName(), requestFile);
        pd.setMessage("Wait...");
        pd.show();
        Call<ResponseRetrofit> call = multipleImages.uploadImage(body,user_id);
        // Passes the call and the count 5 to APIHelper.enqueueWithRetry; both callbacks below
        // dismiss pd before showing their toast.
        APIHelper.enqueueWithRetry(call,5,new Callback<ResponseRetrofit>() {
            @Override
            public void onResponse(Call<ResponseRetrofit> call, retrofit2.Response<ResponseRetrofit> response) {
                pd.dismiss();
                // isSuccessful means a 2xx status; a 4xx or 5xx reply lands in the else branch
                // here, while onFailure is reserved for network and conversion errors.
                if (response.isSuccessful()) {
                    Toast.makeText(ProfileActivity.this, "Successfully Uploaded", Toast.LENGTH_SHORT).show();
                    Log.d("Response is ",response.toString());

                } else {
                    Toast.makeText(ProfileActivity.this, "Uploading failed", Toast.LENGTH_SHORT).show();
                    Log.d("Response is ",response.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseRetrofit> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(ProfileActivity.this, "Uploading failed", Toast.LENGTH_SHORT).show();
            }
        });

    }


    //update password
    public void UpdatePassword(){
        // Posts the id and the new password as form fields to Constant.update_user_api, then
        // refetches the profile on success.
        pd.setMessage("Updating...");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_user_api,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        pd.dismiss();
                        // Closes the dialog this edit came from, held in pass_alert.
                        pass_alert.dismiss();
                        Log.d("Response",response);
                        // The toast shows the server's raw reply text, whatever it contains.
                        Toast.makeText(ProfileActivity.this,response, Toast.LENGTH_LONG).show();
                        // Refetching lets the labels show what the server actually stored rather
                        // than the typed text.
                        Get_user_data();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pd.dismiss();
                        pass_alert.dismiss();
                        Toast.makeText(ProfileActivity.this,"Failed to upload", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the request body, so edited_pass is read
                // at send time, after the SAVE handler has set it.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",IDS);
                params.put("password",edited_pass);



                return params;
            }

        };

        // Same policy as the fetch: 3000 ms, then 6000 ms on the single default retry; a retry
        // after a timeout sends the same form again.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Same flow as UpdatePassword, but it posts the "address" field from edited_address and
     * dismisses add_alert in both callbacks.
     */
    public void UpdateAddress(){
        pd.setMessage("Updating...");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_user_api,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        pd.dismiss();
                        add_alert.dismiss();

                        Log.d("Response",response);
                        Toast.makeText(ProfileActivity.this,response, Toast.LENGTH_LONG).show();
                        Get_user_data();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pd.dismiss();
                        add_alert.dismiss();

                        Toast.makeText(ProfileActivity.this,"Failed to upload", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",IDS);
                // edited_address is read here at send time, after the address dialog's SAVE
                // handler has set it.
                params.put("address",edited_address);



                return params;
            }

        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Same flow, posting "no_of_vehicles" from edit_vehicles; vehicle_alert is dismissed in both
     * callbacks, and the profile is refetched only on success.
     */
    public void UpdateVehicle(){
        pd.setMessage("Updating...");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_user_api,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        pd.dismiss();
                        vehicle_alert.dismiss();

                        Log.d("Response",response);
                        Toast.makeText(ProfileActivity.this,response, Toast.LENGTH_LONG).show();
                        Get_user_data();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pd.dismiss();
                        vehicle_alert.dismiss();

                        Toast.makeText(ProfileActivity.this,"Failed to upload", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",IDS);
                // The value is the digit text from the numeric dialog, sent as a string form
                // field.
                params.put("no_of_vehicles",edit_vehicles);



                return params;
            }

        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Same flow, posting "mobile" from edited_mobile and dismissing mobile_alert in both
     * callbacks.
     */
    public void UpdateMobile(){
        pd.setMessage("Updating...");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_user_api,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        pd.dismiss();
                        mobile_alert.dismiss();

                        Log.d("Response",response);
                        Toast.makeText(ProfileActivity.this,response, Toast.LENGTH_LONG).show();
                        // The refetch redraws the mobile label from the server's stored value.
                        Get_user_data();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pd.dismiss();
                        mobile_alert.dismiss();

                        Toast.makeText(ProfileActivity.this,"Failed to upload", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",IDS);
                params.put("mobile",edited_mobile);



                return params;
            }

        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Same flow, posting "property_type" from edit_prop and dismissing property_alert in both
     * callbacks.
     */
    public void UpdateProperty(){
        pd.setMessage("Updating...");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.update_user_api,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        pd.dismiss();
                        property_alert.dismiss();

                        Log.d("Response",response);
                        Toast.makeText(ProfileActivity.this,response, Toast.LENGTH_LONG).show();
                        // Refetching also resets property to the server's value, so the next
                        // property dialog pre-fills with the stored text.
                        Get_user_data();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pd.dismiss();
                        property_alert.dismiss();

                        Toast.makeText(ProfileActivity.this,"Failed to upload", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",IDS);
                params.put("property_type",edit_prop);



                return params;
            }

        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, but the following lines still run. They
        // cancel the tagged profile fetch so that its listeners are not delivered, then open
        // MainActivity.
        super.onBackPressed();

        AppController.getInstance().cancelPendingRequests("GET_USER_DATA");
        Intent i=new Intent(ProfileActivity.this,MainActivity.class);
        startActivity(i);
        finish();
    }
}
