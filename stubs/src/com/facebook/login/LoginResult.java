// Stand-in for the Facebook SDK's sign-in result: the signed-in account's auth id, name and email.
package com.facebook.login;

public class LoginResult {
    private final String authId, name, email;

    LoginResult(String authId, String name, String email) {
        this.authId = authId;
        this.name = name;
        this.email = email;
    }

    public String getAuthId() {
        return authId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
