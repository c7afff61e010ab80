package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in, a service that is not rebuilt here: only the members the plug-in
 * calls. It keeps the account that the sign-in screen last answered with as the signed-in one.
 */
public class GoogleSignIn {
    static GoogleSignInAccount signedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** A result without an account is a cancelled sign-in, status 12501. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(12501, "Sign in cancelled"));
        }
        signedInAccount = new GoogleSignInAccount(data);
        return new Task<>(signedInAccount, null);
    }
}
