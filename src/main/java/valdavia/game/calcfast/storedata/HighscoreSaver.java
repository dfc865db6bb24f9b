/*
 * Stores a five-place score table and a preferred name in the private "highscores" preferences
 * file, with one int key and one string key per place.
 */
package valdavia.game.calcfast.storedata;

import android.app.Activity;
import android.content.SharedPreferences;

public class HighscoreSaver {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public HighscoreSaver(Activity activity) {
        pref = activity.getSharedPreferences("highscores", Activity.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Both arrays need at least five entries, with index 0 as first place; shorter arrays throw
     * ArrayIndexOutOfBoundsException before commit is reached.
     */
    public void setHighscore(int[] savedScore, String[] savedNames) {
        editor.putInt("firstScore", savedScore[0]);
        editor.putString("firstName", savedNames[0]);
        editor.putInt("secondScore", savedScore[1]);
        editor.putString("secondName", savedNames[1]);
        editor.putInt("thirdScore", savedScore[2]);
        editor.putString("thirdName", savedNames[2]);
        editor.putInt("fourthScore", savedScore[3]);
        editor.putString("fourthName", savedNames[3]);
        editor.putInt("fifthScore", savedScore[4]);
        editor.putString("fifthName", savedNames[4]);
        editor.commit();
    }

    public int[] getHighscore(){
        // Unsaved places read as -1, which sets empty slots apart from a real score of 0.
        int[] scores = new int[]{pref.getInt("firstScore", -1), pref.getInt("secondScore", -1),
                pref.getInt("thirdScore", -1), pref.getInt("fourthScore", -1),
                pref.getInt("fifthScore", -1)};
        return scores;
    }

    public String[] getHighscoreNames(){
        // Unsaved names read as an empty string, in the same index order as getHighscore().
        String[] names = new String[]{pref.getString("firstName", ""), pref.getString("secondName", ""),
                pref.getString("thirdName", ""), pref.getString("fourthName", ""),
                pref.getString("fifthName", "")};
        return names;
    }

    public String getPrefName(){
        return pref.getString("prefName", "");
    }

    public void setPrefName(String prefName){
        editor.putString("prefName", prefName);
        editor.commit();
    }

    public void clearData(){
        // Removes every key in this file, including the preferred name, not only the scores.
        editor.clear().commit();
    }


}
