package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google sign-in, a service that is not rebuilt here: only the members the plug-in
 * calls. The account is read from the sign-in screen's result extras "id", "idToken",
 * "displayName", "email" and "serverAuthCode".
 */
public class GoogleSignInAccount {
    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() {
        return data.getStringExtra("id");
    }

    public String getIdToken() {
        return data.getStringExtra("idToken");
    }

    public String getDisplayName() {
        return data.getStringExtra("displayName");
    }

    public String getEmail() {
        return data.getStringExtra("email");
    }

    public String getServerAuthCode() {
        return data.getStringExtra("serverAuthCode");
    }
}
