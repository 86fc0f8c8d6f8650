/*
 * Gson fills message and success from the server's JSON reply, and the package-private getters
 * expose them only within this package.
 */
package com.lanleno.retrofit;

import com.google.gson.annotations.SerializedName;

public class ResponseRetrofit {
    @SerializedName("message")
    String message;
    @SerializedName("success")
    boolean success;

    String getMessage() {
        return message;
    }

    boolean getSuccess() {
        return success;
    }
}
