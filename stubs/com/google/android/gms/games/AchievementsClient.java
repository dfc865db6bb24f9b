/*
 * Stand-in for the achievements client of Google Play Games services, a game's server: logs what
 * it would send; its screen is an intent with ACTION_SHOW_ACHIEVEMENTS.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.stand_in.SHOW_ACHIEVEMENTS";

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void unlock(String id) {
        Log.i(Games.TAG, "unlock " + id + " for " + account);
    }

    public void increment(String id, int steps) {
        Log.i(Games.TAG, "increment " + id + " by " + steps + " for " + account);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
