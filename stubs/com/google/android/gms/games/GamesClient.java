/*
 * Stand-in for the games client of Google Play Games services, a game's server: keeps the view
 * that its popups would show over.
 */
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

public class GamesClient {

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        Log.i(Games.TAG, "popups over view " + view.getId());
    }
}
