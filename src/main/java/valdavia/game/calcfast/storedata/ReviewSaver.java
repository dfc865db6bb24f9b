/*
 * Decides when to ask for a review from counts kept in the private "review" preferences file.
 * Plays and opens add up toward their limits, a later reminder puts them back to zero, and the
 * never flag blocks the prompt while it is set; nothing in this class clears that flag.
 */
package valdavia.game.calcfast.storedata;

import android.app.Activity;
import android.content.SharedPreferences;

public class ReviewSaver {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static int NUMBER_OF_PLAYS_LIMIT = 10;
    private static int NUMBER_OF_OPEN_LIMIT = 3;

    public ReviewSaver(Activity activity) {
        pref = activity.getSharedPreferences("review", Activity.MODE_PRIVATE);
        editor = pref.edit();
    }

    public boolean promptUserForReview() {
        // All three must hold: no never flag, at least 10 plays and at least 3 opens. For example,
        // 12 plays with 2 opens returns false.
        return !userHasSaidNever() && getNumberOfPlays() >= NUMBER_OF_PLAYS_LIMIT && getNumberOfOpens() >= NUMBER_OF_OPEN_LIMIT;
    }

    // Set once the user chooses never to be asked again
    private boolean userHasSaidNever() {
        return pref.getBoolean("neverAskForUserReview", false);
    }
    public void userNeverWantsReviewPrompt(){
        editor.putBoolean("neverAskForUserReview", true);
        editor.commit();
    }

    // Plays and opens are counted until the limits are reached; remindUserLater() resets both counts
    private int getNumberOfPlays() {
        return pref.getInt("numberOfPlays", 0);
    }
    public void incrementNumberOfPlays() {
        int numberOfPlays = getNumberOfPlays() + 1;
        editor.putInt("numberOfPlays", numberOfPlays);
        editor.commit();
    }

    private int getNumberOfOpens() {
        return pref.getInt("numberOfOpens", 0);
    }
    public void incrementNumberOfOpens() {
        int numberOfOpens = getNumberOfOpens() + 1;
        editor.putInt("numberOfOpens", numberOfOpens);
        editor.commit();
    }

    public void remindUserLater() {
        // After this the prompt needs another 10 plays and 3 opens; the never flag is left as it
        // is.
        editor.putInt("numberOfPlays", 0);
        editor.putInt("numberOfOpens", 0);
        editor.commit();
    }
}
