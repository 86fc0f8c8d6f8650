// Stand-in for the Facebook SDK's LoginManager: Facebook sign-in needs Facebook's servers and an app
// id, which can't be had here. Plain and without network: logInWithReadPermissions signs in one
// stand-in account (auth id "fb-1000001", name "Stand-in Facebook User", email
// "fb.user@example.com") and hands it to the registered callback at once; it keeps no session, so
// logOut has nothing to end.
package com.facebook.login;

import android.app.Activity;

import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        callback.onSuccess(new LoginResult("fb-1000001", "Stand-in Facebook User", "fb.user@example.com"));
    }

    public void logOut() {
    }
}
