// Stand-in for the Facebook SDK's sign-in callback (a sign-in service that can't be had here):
// only what Login calls. See com.facebook.login.LoginManager.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
}
