/*
 * Raises a support ticket. The user types a title, category and description, may attach one image
 * picked from the gallery, and submits. The picked image is kept in ACTUAL_IMAGE between
 * onActivityResult and Raise_ticket. Raise_ticket sends a multipart request through Retrofit,
 * along with the flat number, apartment id and user id read from default shared preferences. The
 * screen closes on a successful HTTP response and otherwise stays open with a toast.
 */
package com.lanleno.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.lanleno.lanleno.R;
import com.lanleno.retrofit.ResponseRetrofit;
import com.lanleno.retrofit.RetrofitInterface3;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.NexafontEdittext;
import com.lanleno.utils.APIHelper;
import com.lanleno.utils.Constant;
import com.lanleno.utils.ImageFilePath;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Ticket_form extends Activity {
    NexafontEdittext title, category, description;
    NexaFont choose_pic, submit;
    /**
     * Request code that links the picker's result back to onActivityResult.
     */
    int DP_FILE = 6;
    /**
     * Null until an image is picked. Picking again replaces it, and it stays set for later submits
     * from this screen.
     */
    File ACTUAL_IMAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_form);
        title = (NexafontEdittext) findViewById(R.id.ticket_form_title);
        category = (NexafontEdittext) findViewById(R.id.ticket_form_category);
        description = (NexafontEdittext) findViewById(R.id.ticket_form_description);
        choose_pic = (NexaFont) findViewById(R.id.ticket_form_choose_pic);
        submit = (NexaFont) findViewById(R.id.ticket_form_submit);

        choose_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select File"), DP_FILE);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is required; category, description and image may be left empty.
                if (title.getText().toString().trim().equalsIgnoreCase("")) {
                    title.setError("Cannot be blank");
                } else {
                    Raise_ticket();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored, which leaves any earlier image in
        // place.
        if (requestCode == DP_FILE && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // The content Uri is turned into a filesystem path because the upload body is built
            // from a File.
            ACTUAL_IMAGE = new File(ImageFilePath.getPath(getBaseContext(), selectedImage));
            choose_pic.setText(ACTUAL_IMAGE.getName());
        }
    }

    public void Raise_ticket() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Logs full request and response bodies to logcat.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // A new client and Retrofit instance are built on each submit. The 30-second connect, read
        // and write timeouts leave room for an image upload.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RetrofitInterface3 ticket = retrofit.create(RetrofitInterface3.class);

        // Stays null when no image was chosen, and is passed to upload as null in that case.
        MultipartBody.Part body = null;
        if (ACTUAL_IMAGE != null) {
            // The part is always labelled image/jpeg, whatever the picked file's format; it is
            // named "image" and carries the file's own name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), ACTUAL_IMAGE);
            body = MultipartBody.Part.createFormData("image", ACTUAL_IMAGE.getName(), requestFile);
        }
        MediaType text = MediaType.parse("text/plain");
        // Arguments follow upload's parameter order: image, title, category, description, flat
        // number, apartment id and user id. FLATNO and APTID default to empty strings when they
        // were never stored.
        Call<ResponseRetrofit> call = ticket.upload(body,
                RequestBody.create(text, title.getText().toString().trim()),
                RequestBody.create(text, category.getText().toString().trim()),
                RequestBody.create(text, description.getText().toString().trim()),
                RequestBody.create(text, preferences.getString("FLATNO", "")),
                RequestBody.create(text, preferences.getString("APTID", "")),
                RequestBody.create(text, preferences.getString("", null)));
        // enqueueWithRetry is given 1 as its retry argument.
        APIHelper.enqueueWithRetry(call, 1, new Callback<ResponseRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<ResponseRetrofit> call, @NonNull Response<ResponseRetrofit> response) {
                // isSuccessful holds only for 2xx status codes. The body is not inspected, so any
                // 2xx reply counts as a raised ticket.
                if (response.isSuccessful()) {
                    Toast.makeText(Ticket_form.this, "Ticket raised", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(Ticket_form.this, "Failed to raise ticket", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseRetrofit> call, @NonNull Throwable t) {
                // Reached when no HTTP response was obtained, for example on a timeout or a
                // failure to connect.
                Toast.makeText(Ticket_form.this, "Error occured", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
