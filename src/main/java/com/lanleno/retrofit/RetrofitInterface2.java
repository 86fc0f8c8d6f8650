/*
 * Declares a multipart POST to visitor-response.php that carries a visitor reply as five text
 * parts (title, message, vis_id, vis_resp, g_id) and expects a ResponseRetrofit back.
 */
package com.lanleno.retrofit;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitInterface2 {
    @Multipart
    @POST("visitor-response.php")
    Call<ResponseRetrofit> uploadReply(   @Part("title") RequestBody title, @Part("message") RequestBody message, @Part("vis_id") RequestBody Visitor_id , @Part("vis_resp") RequestBody visitor_response  ,@Part("g_id") RequestBody gard_id );
}
