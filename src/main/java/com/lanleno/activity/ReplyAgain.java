/*
 * Retry screen for a reply that did not send: it wakes and unlocks the screen, plays an error
 * sound, and loads the title, message, ids and response value that SendReply saved under
 * REPLY_DATA. Pressing the try-again button re-posts those values to the same uploadReply endpoint
 * and closes the screen. If that attempt fails or the server rejects it, a new ReplyAgain is
 * started, so each failure asks the user again. The wake lock and sound player are created in
 * onCreate and released in onDestroy.
 */
package com.lanleno.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class ReplyAgain extends Activity {
    RegularTextview name, mobile, purpose;
    String images, names, mobiles, visitor_approvation, visitor_id, user_name, flat_no, pupr, guard_id,TITLE,MESSAGE,V_ID,V_RESP,G_ID;
    CircleImageView image;
    RelativeLayout reject;
    NexaFont allow;
    NotificationManager notificationManager;
    MyNotificationManager myNotificationManager;
    /**
     * Held from onCreate until onDestroy, so the screen stays on while the retry prompt is shown.
     */
    PowerManager.WakeLock wl;
    MediaPlayer mp;
    Button replyagain;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_again);
        notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        myNotificationManager = new MyNotificationManager(getApplicationContext());
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit at full brightness; acquire without a
        // timeout holds it until the release in onDestroy.
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        wl.acquire();
        // The same value is passed as flags and mask, so all four are switched on: show over the
        // lock screen, turn the screen on, go fullscreen and dismiss the keyguard.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        replyagain=(Button) findViewById(R.id.try_again);
        // Plays the error sound once when the screen opens; the player is released in onDestroy.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.error);
        mp.start();
        // These keys must match the ones SendReply.Send_response writes; a missing key leaves its
        // field null.
        SharedPreferences messages = getSharedPreferences("REPLY_DATA", Context.MODE_PRIVATE);
        MESSAGE = messages.getString("Message", null);
        TITLE = messages.getString("Title", null);
        V_ID = messages.getString("V_id", null);
        G_ID = messages.getString("G_id", null);
        V_RESP = messages.getString("V_resp", null);
        replyagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes right after the call is enqueued, and the callback still
                // fires later and can start a new ReplyAgain.
                Send_response();
                finish();
            }
        });

    }


    public void Send_response(){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect, read and write timeouts are 60 seconds each here, twice the 30 seconds
        // SendReply uses for the first attempt.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Constant.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RetrofitInterface2 reply = retrofit.create(RetrofitInterface2.class);

        // Each value goes as a text/plain part, in the order uploadReply takes them: title,
        // message, visitor id, response and guard id.
        RequestBody Title = RequestBody.create(MediaType.parse("text/plain"), TITLE);
        RequestBody Message = RequestBody.create(MediaType.parse("text/plain"), MESSAGE);
        RequestBody visitor_id = RequestBody.create(MediaType.parse("text/plain"), V_ID);
        RequestBody resps = RequestBody.create(MediaType.parse("text/plain"), V_RESP);
        RequestBody guard_id = RequestBody.create(MediaType.parse("text/plain"), G_ID);


        Toast.makeText(ReplyAgain.this,"Sending reply...",Toast.LENGTH_LONG).show();
        Call<ResponseRetrofit> call = reply.uploadReply(Title,Message,visitor_id,resps,guard_id);
        // The call goes through APIHelper.enqueueWithRetry with a count of 1 rather than a plain
        // enqueue.
        APIHelper.enqueueWithRetry(call, 1, new Callback<ResponseRetrofit>() {
            @Override
            public void onResponse(@NonNull Call<ResponseRetrofit> call, @NonNull final Response<ResponseRetrofit> response) {
                // A response outside 2xx is handled like a transport failure: both restart this
                // screen, which rereads the same saved values.
                if(response.isSuccessful()){

                    Toast.makeText(ReplyAgain.this,"Your response sent successfully",Toast.LENGTH_SHORT).show();

                }
                else {

                    Toast.makeText(ReplyAgain.this,"Failed to sent response",Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(ReplyAgain.this, ReplyAgain.class);
                    startActivity(i);
                    finish();
                    Log.d("Response is ", response.toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseRetrofit> call, @NonNull Throwable t) {

                Toast.makeText(ReplyAgain.this,"Error occured",Toast.LENGTH_SHORT).show();
                Intent i = new Intent(ReplyAgain.this, ReplyAgain.class);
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
        // Releases the lock and player taken in onCreate; each instance acquires its own, so a
        // restarted ReplyAgain holds a fresh pair.
        wl.release();
        mp.release();
    }
}
