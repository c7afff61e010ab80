/*
 * Runs one Google sign-in, silent sign-in or sign-out, chosen by the launching intent's action,
 * and reports the outcome to a Unity game object as a JSON string. onCreate builds the sign-in
 * client, requesting ID tokens and server auth codes only when the intent carries a server OAuth
 * client id. onStart begins the chosen flow once. The interactive result returns through
 * onActivityResult, and the others through completion listeners. Each started flow ends in
 * callCallback(String), which sends the JSON through UnitySendMessage and then finishes the
 * activity; failures are sent as JSON with an "Error" key.
 */
package com.cyvavio.mythgardandroid.login.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class GoogleLoginActivity extends Activity {
    private static final String TAG = "Unity";
    /**
     * Built in onCreate and used in onStart, which the activity lifecycle always runs after
     * onCreate.
     */
    GoogleSignInClient signInClient;

    /**
     * Passed to startActivityForResult and checked in onActivityResult; results carrying any other
     * request code are ignored and trigger no callback.
     */
    private static final int RC_SIGN_IN = 9001;

    /** onStart runs again when the sign-in screen returns; the flow is started only once. */
    boolean flowStarted;

    /**
     * Calls equals on the constant, so an intent with a null action gives false instead of
     * throwing.
     */
    boolean isAuthorizeIntent() {
        return GoogleLoginController.INTENT_ACTION_AUTHORIZE.equals(getIntent().getAction());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // data may be null, so extras are read only when present; they are used only to build
            // a log line of ", key: value" pairs.
            Bundle extras = data != null ? data.getExtras() : null;
            StringBuilder logStr = new StringBuilder();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    Object val = extras.get(key);
                    logStr.append(", ").append(key).append(": ").append((val != null ? val : "NULL"));
                }
            }
            Log.v(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + logStr);

            // The returned task already holds the result, and getResult(ApiException.class)
            // rethrows a failure of that type as ApiException.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    callCallback(account);
                } else {
                    callCallbackError("LoginActivity user null");
                }
            } catch (ApiException e) {
                // A failed sign-in is sent as the StatusCode/Error/MessageLocalized object, not
                // through callCallbackError, so Unity also receives the numeric status code.
                callCallback(formatApiException(e));
            }
        }
    }

    /**
     * JSONObject.quote escapes and wraps the text, so the message a"b becomes {"Error":"a\"b"}.
     */
    static String errorToJson(String errorMessage) {
        return "{\"Error\":" + JSONObject.quote(errorMessage) + "}";
    }

    /**
     * On Android's JSONObject, putting a null value removes the key, so an exception with no
     * message yields only StatusCode.
     */
    static String formatApiException(ApiException e) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("StatusCode", e.getStatusCode());
            obj.put("Error", e.getMessage());
            obj.put("MessageLocalized", e.getLocalizedMessage());
        } catch (JSONException ex) {
            return errorToJson("Json write error: " + ex);
        }
        return obj.toString();
    }

    void callCallback(GoogleSignInAccount account) {
        String jsonStr = googleSignInAccountToJson(account);
        // the JSON carries tokens, so only its size is logged
        Log.v(TAG, "callCallback jsonStr length: " + jsonStr.length());
        callCallback(jsonStr);
    }

        /**
         * Without a client id, only default sign-in plus email is requested, and the sent JSON
         * then has no IdToken or ServerAuthCode.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            String serverOAuthClientId = getServerOAuthClientId();

            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail();

            // Fixed at false and passed to requestServerAuthCode, so the logged flag always reads
            // false.
            boolean forceRefreshToken = false;

            if (serverOAuthClientId != null) {
                builder.requestIdToken(serverOAuthClientId);
                builder.requestServerAuthCode(serverOAuthClientId, forceRefreshToken);
            }

            GoogleSignInOptions gso = builder.build();
            Log.i(TAG, "Built GoogleSignInOptions OAuthClientId: " + serverOAuthClientId + " forceCodeForRefreshToken: " + forceRefreshToken);

            signInClient = GoogleSignIn.getClient(this, gso);
        }

    String getCallbackGameObjectMethodName() {
        return getIntent().getStringExtra(GoogleLoginController.INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME);
    }

    String getCallbackGameObjectName() {
        return getIntent().getStringExtra(GoogleLoginController.INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME);
    }

    String getServerOAuthClientId() {
        return getIntent().getStringExtra(GoogleLoginController.INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (flowStarted) {
            return;
        }
        flowStarted = true;
        // Any action other than logout or silent login, including a null action, falls through to
        // interactive sign-in.
        if (GoogleLoginController.INTENT_ACTION_LOGOUT.equals(getIntent().getAction())) {
            Log.v(TAG, "Logging out of google");
            // logout
            signInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Exception e = task.getException();
                        if (e != null) {
                            callCallbackError("LogoutException: " + e);
                        } else {
                            callCallback("{}");
                        }
                    }
                });
        } else if (GoogleLoginController.INTENT_ACTION_LOGIN_SILENT.equals(getIntent().getAction())) {
            Log.v(TAG, "Logging into google silent");
            // silent login
            signInClient.silentSignIn()
                .addOnCompleteListener(new OnSilentLogin(this));
        } else {
            Log.v(TAG, "Logging into google");
            // login regular
            Intent signInIntent = signInClient.getSignInIntent();
            Log.v(TAG, "Starting login activity: " + signInIntent);
            // The result returns to onActivityResult under RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * Every result funnels here: the message goes to the object and method named in the intent
     * extras, and finish() ends the activity, so each launch sends one message.
     */
    void callCallback(String jsonStr) {
        String gameObjectName = getCallbackGameObjectName();
        String gameObjectMethodName = getCallbackGameObjectMethodName();
        UnityPlayer.UnitySendMessage(gameObjectName, gameObjectMethodName, jsonStr);
        finish();
    }

    void callCallbackError(String errorMessage) {
        callCallback(errorToJson(errorMessage));
    }

    /**
     * Result of silent sign-in, which shows no UI. An ApiException is sent as formatApiException's
     * JSON, as in onActivityResult; other exceptions and a null account go through callCallbackError.
     */
    private class OnSilentLogin implements OnCompleteListener<GoogleSignInAccount> {
        /**
         * The outer activity, on which the callbacks are invoked.
         */
        final GoogleLoginActivity activity;

        OnSilentLogin(GoogleLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Task<GoogleSignInAccount> task) {
            // The exception is checked first because calling getResult on a failed task throws
            // instead of returning.
            Exception e = task.getException();
            if (e != null) {
                if (e instanceof ApiException) {
                    activity.callCallback(formatApiException((ApiException) e));
                } else {
                    activity.callCallbackError("SilentLoginException: " + e);
                }
            } else {
                GoogleSignInAccount account = task.getResult();
                Log.v(TAG, "Silent login result: " + account);
                if (account != null) {
                    activity.callCallback(account);
                } else {
                    activity.callCallbackError("SilentLogin succeeded but null account");
                }
            }
        }
    }

    /**
     * Each token is logged only as present or null, while the id, name and email are logged in
     * full.
     */
    String googleSignInAccountToJson(GoogleSignInAccount account) {
        Log.v(TAG, "GoogleSignInAccountToJsonStr Id: " + account.getId() +
                "IdToken: " + (account.getIdToken() != null ? "<present>" : "null") +
                "DisplayName" + account.getDisplayName() +
                "Email" + account.getEmail() +
                "ServerAuthCode" + (account.getServerAuthCode() != null ? "<present>" : "null")
        );
        JSONObject json = new JSONObject();
        try {
            // Fields the account lacks are null, and putting null drops them, so the JSON carries
            // only the values that were returned.
            json.put("Id", account.getId());
            json.put("IdToken",  account.getIdToken());
            json.put("DisplayName", account.getDisplayName());
            json.put("Email", account.getEmail());
            json.put("ServerAuthCode", account.getServerAuthCode());
        } catch (JSONException e) {
            // On a write failure, Unity receives an error object instead of a partial account
            // object.
            return errorToJson("Json write error: " + e);
        }

        return json.toString();
    }

}
