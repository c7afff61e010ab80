package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine, which provides this class in a game: only the members the
 * plug-in calls. Each message the game would get is written to the Android log under MESSAGE_TAG.
 */
public class UnityPlayer {
    public static final String MESSAGE_TAG = "UnitySendMessage";

    /** The activity the game runs in. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(MESSAGE_TAG, gameObject + "." + method + ": " + message);
    }
}
