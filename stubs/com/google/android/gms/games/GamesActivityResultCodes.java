/*
 * Stand-in for the result codes of Google Play Games services' screens, a game's server.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    /** A games screen answers this when the connection was lost and the player must sign in again. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
