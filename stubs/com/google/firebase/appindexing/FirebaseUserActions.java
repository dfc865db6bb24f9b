/*
 * Stand-in for Firebase App Indexing's user actions (not served): logs the start and end of each
 * action it would report.
 */
package com.google.firebase.appindexing;

import android.util.Log;

public final class FirebaseUserActions {

    private static final String TAG = "FirebaseUserActions";
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private FirebaseUserActions() {
    }

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public void start(Action action) {
        Log.i(TAG, "start " + action);
    }

    public void end(Action action) {
        Log.i(TAG, "end " + action);
    }
}
