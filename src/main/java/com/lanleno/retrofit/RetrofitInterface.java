/*
 * Declares a multipart POST to update-user-details.php that sends a profile picture file part and
 * an id text part; the path resolves against the Retrofit instance's base URL.
 */
package com.lanleno.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitInterface {
    @Multipart
    @POST("update-user-details.php")
    Call<ResponseRetrofit> uploadImage(@Part MultipartBody.Part profile_pic, @Part("id") RequestBody id);
}
