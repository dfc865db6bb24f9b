/*
 * Keeps counters and flags in a private preferences file. These are a running score total and a
 * played count that add up until reset, a connect choice that defaults to true, and a countdown of
 * connection errors that starts at ERRORS_BEFORE_NO_AUTO_CONNECT.
 */
package valdavia.game.calcfast.storedata;

import android.app.Activity;
import android.content.SharedPreferences;

public class GooglePlaySaver {

    private SharedPreferences pref;
    private static int ERRORS_BEFORE_NO_AUTO_CONNECT = 3;
    private SharedPreferences.Editor editor;

    public GooglePlaySaver(Activity activity) {
        pref = activity.getSharedPreferences("googlePlay", Activity.MODE_PRIVATE);
        // Every setter reuses this one editor, and each commit writes synchronously before it
        // returns.
        editor = pref.edit();
    }

    public void saveIncrementScore(int increment){
        // Read, add, write: a stored 40 plus an increment of 15 stores 55, and a negative
        // increment lowers the total.
        int allreadySavedIncrement = pref.getInt("incrementScore", 0);
        int newIncrement = allreadySavedIncrement + increment;
        editor.putInt("incrementScore", newIncrement);
        editor.commit();
    }
    public int getIncrementScore(){
        return pref.getInt("incrementScore", 0);
    }

    public void saveIncrementPlayed(){
        int allreadySavedIncrement = pref.getInt("incrementPlayed", 0);
        allreadySavedIncrement++;
        editor.putInt("incrementPlayed", allreadySavedIncrement);
        editor.commit();
    }
    public int getIncrementPlayed(){
        return pref.getInt("incrementPlayed", 0);
    }

    public void resetPlayedSharedPref(){
        editor.putInt("incrementPlayed", 0);
        editor.commit();
    }
    public void resetTotalScoreSharedPref(){
        editor.putInt("incrementScore", 0);
        editor.commit();
    }

    public boolean getWantToConnect(){
        return pref.getBoolean("wantToConnect", true);
    }
    public void setWantToConnect(boolean newValue){
        editor.putBoolean("wantToConnect", newValue);
        editor.commit();
    }

    public int decrementErrorConnect(){
        // A missing key counts as 3, so the first call stores and returns 2, then 1, then 0, and
        // it keeps going below zero.
        int errors = pref.getInt("errorConnect", ERRORS_BEFORE_NO_AUTO_CONNECT);
        errors--;
        editor.putInt("errorConnect", errors);
        editor.commit();

        return errors;
    }
    public void resetErrorConnections(){
        editor.putInt("errorConnect", ERRORS_BEFORE_NO_AUTO_CONNECT);
        editor.commit();
    }

}
