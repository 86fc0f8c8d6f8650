/*
 * Declares a multipart POST to add-ticket.php that sends one image part plus six text parts:
 * title, category, description, flat number, apartment id and the submitter's phone.
 */
package com.lanleno.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitInterface3 {
    @Multipart
    @POST("add-ticket.php")
    Call<ResponseRetrofit> upload(@Part MultipartBody.Part image,@Part("ticket_title") RequestBody name ,@Part("ticket_category") RequestBody category , @Part("ticket_desc") RequestBody description,
                                  @Part("flat_no") RequestBody flatno, @Part("aptid") RequestBody aptid , @Part("ticket_by") RequestBody phone);
}
