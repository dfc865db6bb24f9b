/*
 * Keeps running answer counts and scores across games in a private "stats" preferences file. Each
 * save method adds its argument to the stored total and commits at once, so callers pass the
 * counts from one game, not grand totals. Counts are kept for all answers and for each operation
 * (plus, minus, multiplication, division), each as a correct/total pair. The average score is
 * worked out from a stored play count and a stored score sum, so it stays exact as games are
 * added.
 */
package valdavia.game.calcfast.storedata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class StatsSaver {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public StatsSaver(Activity activity){
        pref = activity.getSharedPreferences("stats", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * -1 marks a key never written, so the first save stores corrects as it is. Later saves add to
     * the total, e.g. a stored 7 plus corrects 3 gives 10.
     */
    public void saveCorrect(int corrects){
        int total = corrects;
        if(getCorrect() != -1){
            total += getCorrect();
        }
        editor.putInt("correct", total);
        editor.commit();
    }
    /**
     * Uses the same -1 check as saveCorrect, so the first call stores number unchanged.
     */
    public void saveTotalAnsweres(int number){
        int total = number;
        if(getTotalAnsweres() != -1){
            total += getTotalAnsweres();
        }
        editor.putInt("totalAnsweres", total);
        editor.commit();
    }

    /**
     * Returns -1 until the first save, which lets callers tell "no data yet" apart from zero.
     */
    public int getCorrect(){
        return pref.getInt("correct", -1);
    }
    public int getTotalAnsweres(){
        return pref.getInt("totalAnsweres", -1);
    }

    /**
     * Each operation follows the same read, add and commit pattern under its own pair of keys.
     */
    public void saveCorrectMultiplication(int corrects){
        int total = corrects;
        if(getCorrectMultiplication() != -1){
            total += getCorrectMultiplication();
        }
        editor.putInt("correctMultiplication", total);
        editor.commit();
    }

    public void saveTotalAnsweresMultiplication(int number){
        int total = number;
        if(getTotalAnsweresMultiplication() != -1){
            total += getTotalAnsweresMultiplication();
        }
        editor.putInt("totalAnsweresMultiplication", total);
        editor.commit();
    }

    public int getCorrectMultiplication(){
        return pref.getInt("correctMultiplication", -1);
    }
    public int getTotalAnsweresMultiplication(){
        return pref.getInt("totalAnsweresMultiplication", -1);
    }

    public void saveCorrectDivision(int corrects){
        int total = corrects;
        if(getCorrectDivision() != -1){
            total += getCorrectDivision();
        }
        editor.putInt("correctDivision", total);
        editor.commit();
    }

    public void saveTotalAnsweresDivision(int number){
        int total = number;
        if(getTotalAnsweresDivision() != -1){
            total += getTotalAnsweresDivision();
        }
        editor.putInt("totalAnsweresDivision", total);
        editor.commit();
    }

    public int getCorrectDivision(){
        return pref.getInt("correctDivision", -1);
    }
    public int getTotalAnsweresDivision(){
        return pref.getInt("totalAnsweresDivision", -1);
    }

    public void saveCorrectPlus(int corrects){
        int total = corrects;
        if(getCorrectPlus() != -1){
            total += getCorrectPlus();
        }
        editor.putInt("correctPlus", total);
        editor.commit();
    }

    public void saveTotalAnsweresPlus(int number){
        int total = number;
        if(getTotalAnsweresPlus() != -1){
            total += getTotalAnsweresPlus();
        }
        editor.putInt("totalAnsweresPlus", total);
        editor.commit();
    }

    public int getCorrectPlus(){
        return pref.getInt("correctPlus", -1);
    }
    public int getTotalAnsweresPlus(){
        return pref.getInt("totalAnsweresPlus", -1);
    }

    public void saveCorrectMinus(int corrects){
        int total = corrects;
        if(getCorrectMinus() != -1){
            total += getCorrectMinus();
        }
        editor.putInt("correctMinus", total);
        editor.commit();
    }

    public void saveTotalAnsweresMinus(int number){
        int total = number;
        if(getTotalAnsweresMinus() != -1){
            total += getTotalAnsweresMinus();
        }
        editor.putInt("totalAnsweresMinus", total);
        editor.commit();
    }

    public int getCorrectMinus(){
        return pref.getInt("correctMinus", -1);
    }
    public int getTotalAnsweresMinus(){
        return pref.getInt("totalAnsweresMinus", -1);
    }

    /**
     * Recomputes the mean over all games. For example, 2 stored plays with a sum of 300 and a
     * newScore of 150 give times 3, score 450 and average 150.
     */
    public void saveAverageScore(int newScore){
        int times = pref.getInt("totalTimesPlayed", 0);
        times += 1;

        // The sum is kept as a long, so it has more range than the int scores added to it.
        long score = pref.getLong("totalScore", 0);
        score += newScore;

        // times is at least 1 here because it was just incremented. Integer division drops any
        // remainder, so 451/3 gives 150.
        long average = score / times;

        editor.putInt("totalTimesPlayed", times);
        editor.putLong("totalScore", score);
        // The mean of int scores lies within their range, so casting it to int loses nothing.
        editor.putInt("averageScore", (int)average);
        editor.commit();
    }
    /**
     * Returns -1 until saveAverageScore has run once.
     */
    public int getAverageScore(){
        return pref.getInt("averageScore", -1);
    }

    /**
     * Removes every key in the stats file, including the play count and the score sum. All getters
     * then return their defaults again.
     */
    public void clearData(){
        editor.clear();
        editor.commit();
    }

}
