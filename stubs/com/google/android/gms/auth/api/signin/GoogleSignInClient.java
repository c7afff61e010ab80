package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in, a service that is not rebuilt here: only the members the plug-in
 * calls, working on the signed-in account that GoogleSignIn keeps.
 */
public class GoogleSignInClient {
    /** The sign-in screen, which no app here answers: its result comes from the host. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Fails with status 4, sign-in required, when no account is signed in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.signedInAccount == null) {
            return new Task<>(null, new ApiException(4, "Sign in required"));
        }
        return new Task<>(GoogleSignIn.signedInAccount, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return new Task<>(null, null);
    }
}
