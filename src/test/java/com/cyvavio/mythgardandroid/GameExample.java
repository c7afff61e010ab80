/*
 * Runs the plug-in the way a game would, with Robolectric standing in for Android, and prints
 * every message the game is sent. A bare activity is made UnityPlayer.currentActivity, attribution
 * callbacks are registered on either side of an install-referrer broadcast, and then login, silent
 * login, logout and authorize run in turn. The order is required: the silent login only finds an
 * account because the login before it was answered.
 */
package com.cyvavio.mythgardandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvavio.mythgardandroid.attribution.UnityAttributionBroadcastReceiver;
import com.cyvavio.mythgardandroid.login.google.GoogleLoginActivity;
import com.cyvavio.mythgardandroid.login.google.GoogleLoginController;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part, with Robolectric as Android's, and prints each message the
 * game gets. Not part of the test run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    Activity game;

    @Test
    public void play() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // startLoginActivity reads the next-started-activity queue of this activity, so the
        // plug-in has to start its login screen from here.
        UnityPlayer.currentActivity = game;

        UnityAttributionBroadcastReceiver.registerCallback("Attribution", "OnReferrer");
        game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=example"));
        // The broadcast is queued on the main looper, and idling the looper delivers it before the
        // late registration below.
        shadowOf(Looper.getMainLooper()).idle();
        // This callback is registered after the referrer arrived, and the attribution test expects
        // it to get the referrer at once.
        UnityAttributionBroadcastReceiver.registerCallback("LateAttribution", "OnReferrer");

        GoogleLoginController.Login("example-client-id", "Login", "OnLogin");
        // Login and Authorize open a sign-in screen that needs an answer. LoginSilent and Logout
        // only need their activity started.
        signInScreenAnswers(startLoginActivity());
        GoogleLoginController.LoginSilent("example-client-id", "Login", "OnLoginSilent");
        startLoginActivity();
        GoogleLoginController.Logout("Login", "OnLogout");
        startLoginActivity();
        GoogleLoginController.Authorize("example-client-id", "Login", "OnAuthorize");
        signInScreenAnswers(startLoginActivity());

        for (ShadowLog.LogItem message : ShadowLog.getLogsForTag(UnityPlayer.MESSAGE_TAG)) {
            System.out.println("game got " + message.msg);
        }
    }

    GoogleLoginActivity startLoginActivity() {
        // Popping the intent here means each controller call must be followed by exactly one
        // start, or a later start would pick up a stale intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GoogleLoginActivity.class, intent).setup().get();
    }

    static void signInScreenAnswers(GoogleLoginActivity login) {
        // The "id" extra must be present, because GoogleSignIn treats a result without it as a
        // cancelled sign-in with status 12501.
        Intent account = new Intent().putExtra("id", "1077").putExtra("idToken", "id-token")
                .putExtra("displayName", "Player One").putExtra("email", "player@example.com")
                .putExtra("serverAuthCode", "auth-code");
        ShadowActivity screen = shadowOf(login);
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, account);
    }
}
