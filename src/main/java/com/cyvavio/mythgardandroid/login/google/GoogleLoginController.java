/*
 * Static entry points that Unity calls to start GoogleLoginActivity from
 * UnityPlayer.currentActivity. Each builds an intent carrying the callback game object and method
 * name, plus the server OAuth client id for the sign-in calls, and its action tells the activity
 * which operation to run. Each call returns as soon as the activity is started; the result arrives
 * later as a UnitySendMessage to the named object and method.
 */
package com.cyvavio.mythgardandroid.login.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class GoogleLoginController {
    private static final String TAG = "Unity";
    /**
     * Action and extra keys that GoogleLoginActivity reads back from its launching intent; the
     * values here and the reads there must stay matched.
     */
    final static String INTENT_ACTION_AUTHORIZE = "com.cyvavio.mythgardandroid.AUTHORIZE";
    final static String INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME = "callbackGameObjectName";
    final static String INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME = "callbackGameObjectMethodName";
    final static String INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID = "serverOAuthClientId";
    final static String INTENT_ACTION_LOGIN_SILENT = "com.cyvavio.mythgardandroid.LOGIN_SILENT";
    final static String INTENT_ACTION_LOGOUT = "com.cyvavio.mythgardandroid.LOGOUT";

    /**
     * Sends the AUTHORIZE action, which the activity's onStart treats as an interactive login.
     */
    public static void Authorize(String serverOAuthClientId, String callbackGameObjectName, String callbackGameObjectMethodName) {
        Log.i(TAG, "GoogleLoginController starting authorize obj: " + callbackGameObjectName + " callbackMethod: " + callbackGameObjectMethodName);
            Activity activity = UnityPlayer.currentActivity;
            // currentActivity is the running Unity activity; it serves both as the intent's
            // context and as the caller of startActivity.
            Intent intent = new Intent(INTENT_ACTION_AUTHORIZE, null, activity, GoogleLoginActivity.class);
            intent.putExtra(INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID, serverOAuthClientId);
            intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME, callbackGameObjectName);
            intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME, callbackGameObjectMethodName);
            Log.i(TAG, "Starting activity: " + intent + " intent class: " + GoogleLoginActivity.class);
            activity.startActivity(intent);
    }


    /**
     * Sets no action, so the activity's onStart falls through to the interactive sign-in screen.
     */
    public static void Login(String serverOAuthClientId, String callbackGameObjectName, String callbackGameObjectMethodName) {
          Log.i(TAG, "GoogleLoginController starting login obj: " + callbackGameObjectName + " callbackMethod: " + callbackGameObjectMethodName);
          Log.i(TAG, "GoogleLoginActivity class: " + GoogleLoginActivity.class);

            Activity activity = UnityPlayer.currentActivity;
            Intent intent = new Intent(activity, GoogleLoginActivity.class);
            intent.putExtra(INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID, serverOAuthClientId);
            intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME, callbackGameObjectName);
            intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME, callbackGameObjectMethodName);
            Log.i(TAG, "Starting activity: " + intent + " intent class: " + GoogleLoginActivity.class);
            activity.startActivity(intent);
    }

    /**
     * The LOGIN_SILENT action makes the activity call silentSignIn, which shows no UI.
     */
    public static void LoginSilent(String serverOAuthClientId, String callbackGameObjectName, String callbackGameObjectMethodName) {
        Log.i(TAG, "GoogleLoginController starting login silent obj: " + callbackGameObjectName + " callbackMethod: " + callbackGameObjectMethodName);
            Activity activity = UnityPlayer.currentActivity;
            Intent intent = new Intent(INTENT_ACTION_LOGIN_SILENT, null, activity, GoogleLoginActivity.class);
            intent.putExtra(INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID, serverOAuthClientId);
            intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME, callbackGameObjectName);
            intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME, callbackGameObjectMethodName);
            Log.i(TAG, "Starting activity: " + intent+" intent class: " + GoogleLoginActivity.class);
            activity.startActivity(intent);
    }
    /**
     * No client id is sent, so onCreate builds the client without ID token or auth code requests
     * before it signs out.
     */
    public static void Logout(String callbackGameObjectName, String callbackGameObjectMethodName) {
        Log.i(TAG, "GoogleLoginController starting logout obj: " + callbackGameObjectName + " callbackMethod: " + callbackGameObjectMethodName);
            Activity activity = UnityPlayer.currentActivity;
            Intent intent = new Intent(INTENT_ACTION_LOGOUT, null, activity, GoogleLoginActivity.class);
            intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME, callbackGameObjectName);
            intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME, callbackGameObjectMethodName);
            Log.i(TAG, "Starting activity: " + intent + " intent class: " + GoogleLoginActivity.class);
            activity.startActivity(intent);
    }
}
