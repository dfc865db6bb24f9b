/*
 * Stores the game's display and sound options in a private "settings" preferences file, with one
 * key per option. Each setter writes through the editor created once in the constructor and
 * commits before returning. Each getter reads the value back and falls back to a fixed default
 * (index 0 or false) when nothing has been stored yet.
 */
package valdavia.game.calcfast.storedata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SettingsSaver {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SettingsSaver(Activity activity) {
        pref = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // One editor is kept and reused by every setter, so each setter only needs to put its
        // value and commit.
        editor = pref.edit();
    }

    public void setMultiplicationSignIndex(int index){
        editor.putInt("multiplicationSignIndex", index);
        editor.commit();
    }
    public int getMultiplicationSignIndex(){
        return pref.getInt("multiplicationSignIndex", 0);
    }

    public void setDivisionSignIndex(int index){
        editor.putInt("divisionSignIndex", index);
        editor.commit();
    }
    public int getDivisionSignIndex(){
        return pref.getInt("divisionSignIndex", 0);
    }

    public void setFlippedNumPad(boolean value){
        editor.putBoolean("flippedNumPad", value);
        editor.commit();
    }
    public boolean getFlippedNumPad(){
        return pref.getBoolean("flippedNumPad", false);
    }

    public void setSound(boolean value){
        editor.putBoolean("soundOn", value);
        editor.commit();
    }

    public boolean getSound(){
        return pref.getBoolean("soundOn", false);
    }
}
