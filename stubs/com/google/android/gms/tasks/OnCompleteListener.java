package com.google.android.gms.tasks;

/** Stand-in for Google Play services' tasks API: only the members the plug-in calls. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
