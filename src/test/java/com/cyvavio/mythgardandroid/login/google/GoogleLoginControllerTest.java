/*
 * Tests each GoogleLoginController call end to end, with a bare activity playing the game. A test
 * makes the controller call, builds GoogleLoginActivity from the intent queued on the game
 * activity, answers its sign-in screen when there is one, and compares the log messages under
 * UnityPlayer.MESSAGE_TAG with the expected JSON. GoogleSignIn keeps the account of the last
 * answer in a static field, and signIn relies on that so later silent logins find an account.
 */
package com.cyvavio.mythgardandroid.login.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginControllerTest {
    /**
     * The JSON has no DisplayName key because account() leaves out "displayName".
     */
    static final String ACCOUNT_JSON = "{\"Id\":\"1077\",\"IdToken\":\"id-token\",\"Email\":\"player@example.com\",\"ServerAuthCode\":\"auth-code\"}";

    Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
    }

    static List<String> messages() {
        return ShadowLog.getLogsForTag(UnityPlayer.MESSAGE_TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Android's part: starts GoogleLoginActivity from the intent the controller started. */
    GoogleLoginActivity startLoginActivity() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GoogleLoginActivity.class, intent).setup().get();
    }

    /** The sign-in screen answers with this account; it has no display name. */
    static Intent account() {
        // The "id" extra is what makes GoogleSignIn accept this answer. Without it the answer
        // counts as cancelled.
        return new Intent().putExtra("id", "1077").putExtra("idToken", "id-token")
                .putExtra("email", "player@example.com").putExtra("serverAuthCode", "auth-code");
    }

    static void answer(GoogleLoginActivity login, Intent data) {
        ShadowActivity screen = shadowOf(login);
        // The result goes to the intent the login activity started, which is the sign-in screen.
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    void signIn() {
        GoogleLoginController.Login("client-id", "Login", "OnLogin");
        answer(startLoginActivity(), account());
        // Clearing the log drops the OnLogin message, so tests that call signIn compare only what
        // comes after it.
        ShadowLog.clear();
    }

    @Test
    public void loginSendsTheAccount() {
        GoogleLoginController.Login("client-id", "Login", "OnLogin");
        GoogleLoginActivity login = startLoginActivity();
        answer(login, account());
        assertEquals(List.of("Login.OnLogin: " + ACCOUNT_JSON), messages());
        // After answering, the login activity finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void authorizeSendsTheAccount() {
        GoogleLoginController.Authorize("client-id", "Login", "OnAuthorize");
        GoogleLoginActivity login = startLoginActivity();
        assertTrue(login.isAuthorizeIntent());
        answer(login, account());
        assertEquals(List.of("Login.OnAuthorize: " + ACCOUNT_JSON), messages());
    }

    @Test
    public void loginSilentSendsTheSignedInAccount() {
        signIn();
        GoogleLoginController.LoginSilent("client-id", "Login", "OnSilent");
        // With an account already kept, a silent login finishes without showing a sign-in screen.
        assertTrue(startLoginActivity().isFinishing());
        assertEquals(List.of("Login.OnSilent: " + ACCOUNT_JSON), messages());
    }

    @Test
    public void logoutForgetsTheAccount() {
        signIn();
        GoogleLoginController.Logout("Login", "OnLogout");
        // Logout finishes without a screen and sends "{}".
        assertTrue(startLoginActivity().isFinishing());
        GoogleLoginController.LoginSilent("client-id", "Login", "OnSilent");
        startLoginActivity();
        // GoogleSignIn no longer holds an account, so the silent login fails with status 4.
        // ApiException puts the code in front of the message, which gives "4: Sign in required" as
        // both Error and MessageLocalized.
        assertEquals(List.of("Login.OnLogout: {}", "Login.OnSilent: {\"StatusCode\":4,\"Error\":\"4: Sign in required\","
                + "\"MessageLocalized\":\"4: Sign in required\"}"), messages());
    }

    @Test
    public void failedOrForeignResultsSendNoAccount() {
        GoogleLoginController.Login("client-id", "Login", "OnLogin");
        GoogleLoginActivity login = startLoginActivity();
        // A result for request code 1 is not the sign-in answer the activity waits for. It sends
        // nothing and leaves the activity open.
        login.onActivityResult(1, Activity.RESULT_OK, account());
        assertEquals(List.of(), messages());
        assertFalse(login.isFinishing());

        String cancelled = "Login.OnLogin: {\"StatusCode\":12501,\"Error\":\"12501: Sign in cancelled\","
                + "\"MessageLocalized\":\"12501: Sign in cancelled\"}";
        // An empty intent has no "id" extra, so it is reported as status 12501, cancelled.
        answer(login, new Intent());
        assertEquals(List.of(cancelled), messages());

        // a sign-in screen that was killed answers with no intent at all
        GoogleLoginController.Login("client-id", "Login", "OnLogin");
        // A null intent also counts as cancelled, so the same message now appears twice.
        answer(startLoginActivity(), null);
        assertEquals(List.of(cancelled, cancelled), messages());
    }
}
