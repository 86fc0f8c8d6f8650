/*
 * Full-screen prompt, shown even over the lock screen, that displays a visitor's photo, name,
 * mobile number and purpose from the launching intent and lets the user allow or reject. Either
 * choice sets the response to 1 or 0, saves the whole reply under REPLY_DATA and posts it with
 * Retrofit through uploadReply. When the post is rejected or fails, it opens ReplyAgain, which
 * reads the saved values back and offers a resend. A full wake lock is held from onCreate until
 * onDestroy.
 */
package com.lanleno.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanleno.lanleno.R;
import com.lanleno.retrofit.ResponseRetrofit;
import com.lanleno.retrofit.RetrofitInterface2;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;
import com.lanleno.utils.APIHelper;
import com.lanleno.utils.Constant;
import com.lanleno.utils.MyNotificationManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SendReply extends Activity {
    RegularTextview name, mobile, purpose;
    String images, names, mobiles, visitor_approvation, visitor_id, user_name, flat_no, pupr, guard_id,TITLE,MESSAGE,V_ID,V_RESP,G_ID;
    CircleImageView image;
    RelativeLayout reject;
    NexaFont allow;
    NotificationManager notificationManager;
    MyNotificationManager myNotificationManager;
    /**
     * Held from onCreate until onDestroy, so the screen stays lit while the prompt waits for a
     * choice.
     */
    PowerManager.WakeLock wl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendreply);
        notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        myNotificationManager = new MyNotificationManager(getApplicationContext());
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        wl.acquire();
        // Using the same value as flags and mask switches on all four: show when locked, turn the
        // screen on, fullscreen and dismiss the keyguard.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Intent i = getIntent();
        images = i.getStringExtra("Image");
        names = i.getStringExtra("name");
        mobiles = i.getStringExtra("mobile");
        pupr = i.getStringExtra("purpose");
        visitor_id = i.getStringExtra("Visitor_id");
        user_name = i.getStringExtra("u_name");
        flat_no = i.getStringExtra("flat_no");
        guard_id = i.getStringExtra("guard_id");
        Log.v("GUARD_ID", guard_id);
        name = (RegularTextview) findViewById(R.id.name_v);
        mobile = (RegularTextview) findViewById(R.id.mob_v);
        image = (CircleImageView) findViewById(R.id.pro_pic);
        allow = (NexaFont) findViewById(R.id.allow);
        reject = (RelativeLayout) findViewById(R.id.rejects);
        purpose = (RegularTextview) findViewById(R.id.vis_purp);
        // The Image extra is handed to Glide as the source for the photo view.
        Glide.with(getApplicationContext()).load(images).into(image);
        mobile.setText(mobiles);
        name.setText(names);
        purpose.setText(pupr);
        // TITLE is a fixed prefix, and the reply's ids come straight from the intent extras.
        TITLE="Reply from ";
        V_ID=visitor_id;
        G_ID=guard_id;
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allow sends 1 and reject sends 0 as the response; the screen finishes at once
                // while the post continues in the background.
                V_RESP="1";
                Send_response();
                finish();
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                V_RESP="0";
                Send_response();
                finish();
            }
        });
    }

    public void Send_response(){
        // Joins user name, visitor name and response with pipes. For example, u_name "resident",
        // name "guest" and allow give "resident|guest|1"; a null part becomes the text null.
        MESSAGE = user_name + "|" + names + "|" + V_RESP;
        // All five values are saved before sending, so ReplyAgain can rebuild the same request if
        // this one fails; the keys must match the ones ReplyAgain reads.
        SharedPreferences  messages = this.getSharedPreferences("REPLY_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = messages.edit();
        edit.putString("Message",MESSAGE);
        edit.putString("Title",TITLE);
        edit.putString("V_id",V_ID);
        edit.putString("G_id",G_ID);
        edit.putString("V_resp",V_RESP);
        edit.apply();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect, read and write timeouts are 30 seconds each, and body-level logging prints each
        // request and response in full.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RetrofitInterface2 reply = retrofit.create(RetrofitInterface2.class);

        RequestBody Title = RequestBody.create(MediaType.parse("text/plain"), TITLE);
        RequestBody Message = RequestBody.create(MediaType.parse("text/plain"), MESSAGE);
        RequestBody visitor_id = RequestBody.create(MediaType.parse("text/plain"), V_ID);
        RequestBody resps = RequestBody.create(MediaType.parse("text/plain"), V_RESP);
        RequestBody guard_id = RequestBody.create(MediaType.parse("text/plain"), G_ID);


        Toast.makeText(SendReply.this,"Sending reply...",Toast.LENGTH_LONG).show();
        // The call goes through APIHelper.enqueueWithRetry with a count of 1, and the callback
        // below receives its final outcome.
        Call<ResponseRetrofit> call = reply.uploadReply(Title,Message,visitor_id,resps,guard_id);
        APIHelper.enqueueWithRetry(call, 1, new Callback<ResponseRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<ResponseRetrofit> call, @NonNull final Response<ResponseRetrofit> response) {
                // Only a 2xx response ends the flow with the success toast; both a non-2xx
                // response and a transport failure hand off to ReplyAgain and close this screen.
                if(response.isSuccessful()){

                    Toast.makeText(SendReply.this,"Your response sent successfully",Toast.LENGTH_SHORT).show();

                }
                else {

                    Toast.makeText(SendReply.this,"Failed to sent response",Toast.LENGTH_SHORT).show();
                    Log.d("Response is ", response.toString());
                    Intent i = new Intent(SendReply.this, ReplyAgain.class);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseRetrofit> call, @NonNull Throwable t) {

                Toast.makeText(SendReply.this,"Error occured",Toast.LENGTH_SHORT).show();
                Intent i = new Intent(SendReply.this, ReplyAgain.class);
                startActivity(i);
                finish();
            }
        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, moveTaskToBack(false) sends the task to the background
        // only if this activity is the root of its task.
        moveTaskToBack(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the wake lock acquired in onCreate.
        wl.release();
    }
}
