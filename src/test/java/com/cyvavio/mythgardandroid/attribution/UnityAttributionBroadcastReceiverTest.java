/*
 * Checks that the install-referrer receiver hands the Play referrer to every game callback
 * registered for it. Each test sends the broadcast through the application context, idles the main
 * looper so the receiver runs, and reads the game's messages back from the log under
 * UnityPlayer.MESSAGE_TAG.
 */
package com.cyvavio.mythgardandroid.attribution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityAttributionBroadcastReceiverTest {

    @Before
    public void noBroadcastYet() {
        // the receiver's static state outlives a test in Robolectric's sandbox
        UnityAttributionBroadcastReceiver.receiveCalled = false;
        UnityAttributionBroadcastReceiver.callbacks.clear();
    }

    static List<String> messages() {
        return ShadowLog.getLogsForTag(UnityPlayer.MESSAGE_TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Play's broadcast, delivered through the manifest's receiver. */
    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Without idling, the receiver would not have run yet, and messages() would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachCallbackGetsTheReferrerOnce() {
        UnityAttributionBroadcastReceiver.registerCallback("Attribution", "OnReferrer");
        UnityAttributionBroadcastReceiver.registerCallback("Tracker", "OnInstall");
        // Registering alone sends nothing while no referrer has arrived.
        assertEquals(List.of(), messages());

        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        // Messages follow registration order, one per callback.
        assertEquals(List.of("Attribution.OnReferrer: utm_source=ad", "Tracker.OnInstall: utm_source=ad"), messages());

        // A registration after the broadcast is answered straight away with the kept referrer, and
        // earlier callbacks get no second message.
        UnityAttributionBroadcastReceiver.registerCallback("Late", "OnReferrer");
        assertEquals(List.of("Attribution.OnReferrer: utm_source=ad", "Tracker.OnInstall: utm_source=ad",
                "Late.OnReferrer: utm_source=ad"), messages());
    }

    @Test
    public void broadcastWithoutReferrerHandsOnNull() {
        UnityAttributionBroadcastReceiver.registerCallback("Attribution", "OnReferrer");
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        // A missing extra reaches the message as the text "null" through string concatenation.
        assertEquals(List.of("Attribution.OnReferrer: null"), messages());
    }
}
