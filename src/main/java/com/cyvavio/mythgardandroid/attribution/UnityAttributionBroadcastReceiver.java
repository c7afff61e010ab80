package com.cyvavio.mythgardandroid.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds the install referrer from a broadcast and hands it to Unity objects. State is static so it
 * outlives the receiver instance and the Unity callers that register before or after the
 * broadcast.
 */
public class UnityAttributionBroadcastReceiver extends BroadcastReceiver {

    static boolean receiveCalled = false;
    static String referrer;
    static List<UnityCallback> callbacks = new ArrayList<UnityCallback>();

    static final String LOG_TAG = "Unity";
    static final String INSTALL_REFERRER_KEY = "referrer";

    public UnityAttributionBroadcastReceiver() {

    }

    /**
     * Once the referrer has arrived, the callback is messaged at once. Until then it waits in the
     * queue for onReceive, so each registration gets exactly one message. Unity may call this from
     * its own thread: it and dispatchCallbacks hold the class lock, so no registration lands in a
     * queue that was already swapped out.
     */
    public static synchronized void registerCallback(String callbackObject, String callbackMethod) {
        if (receiveCalled) {
            UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, referrer);
        } else {
            callbacks.add(new UnityCallback(callbackObject, callbackMethod));
        }
    }

    static synchronized void dispatchCallbacks() {
        // The queue is swapped out before sending, so each queued callback is messaged once and
        // the list starts empty again.
        List<UnityCallback> reqs = callbacks;
        callbacks = new ArrayList<UnityCallback>();
        for (UnityCallback req: reqs) {
            UnityPlayer.UnitySendMessage(req.getCallbackObject(), req.getCallbackMethod(), referrer);
        }
    }

    static class UnityCallback {

        String callbackObject;
        String callbackMethod;

        UnityCallback(String callbackObject, String callbackMethod) {
            this.callbackObject = callbackObject;
            this.callbackMethod = callbackMethod;
        }

        String getCallbackMethod() {
            return callbackMethod;
        }

        String getCallbackObject() {
            return callbackObject;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // log extras bundle info
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Log.d(LOG_TAG, key + " : " + (extras.get(key) != null ? extras.get(key) : "NULL"));
            }
        } else {
            Log.d(LOG_TAG, "extra bundles is null.");
        }

        // Null when the broadcast has no "referrer" extra; that null is still what callbacks
        // receive.
        referrer = intent.getStringExtra(INSTALL_REFERRER_KEY);
        Log.d(LOG_TAG, "referrer: " + referrer);
        // Set before dispatch so that registrations from here on go straight to UnitySendMessage
        // rather than into a queue nothing will drain.
        receiveCalled = true;
        dispatchCallbacks();
    }


}
