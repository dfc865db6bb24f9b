/*
 * Fills StatsSaver and the fail repository with known numbers, then checks the stats screen's
 * percentages, ranking, average and three most failed calculations. Clearing must empty them all.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static valdavia.game.calcfast.TestSupport.*;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.gamelogic.Multiplication;
import valdavia.game.calcfast.gamelogic.Plus;
import valdavia.game.calcfast.storedata.SettingsSaver;
import valdavia.game.calcfast.storedata.StatsSaver;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    /**
     * Joins each child's text with a newline after it, so an empty layout gives an empty string.
     */
    private static String lines(LinearLayout layout) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            lines.append(((TextView) layout.getChildAt(i)).getText()).append('\n');
        }
        return lines.toString();
    }

    @Test
    public void showsPercentagesRankedAverageAndFailsThenClears() throws Exception {
        StatsSaver stats = new StatsSaver(activity);
        // 8 of 12 right overall shows as 66.7%, rounded to one decimal.
        stats.saveCorrect(8);
        stats.saveTotalAnsweres(12);
        stats.saveCorrectMultiplication(3);
        stats.saveTotalAnsweresMultiplication(4);
        stats.saveCorrectDivision(1);
        stats.saveTotalAnsweresDivision(4);
        stats.saveCorrectPlus(4);
        stats.saveTotalAnsweresPlus(4);
        // Two saved scores, 100 and 50, show as an average of 75.
        stats.saveAverageScore(100);
        stats.saveAverageScore(50);
        // Index 2 shows multiplication as x, as in 7 x 8 below.
        new SettingsSaver(activity).setMultiplicationSignIndex(2);
        Calculation failed = new Multiplication();
        failed.setOne(7);
        failed.setTwo(8);
        activity.getFailRepository().incrementFail(failed);
        activity.getFailRepository().incrementFail(failed);
        // Four failed calculations, failed 4, 3, 2 and 1 times: the three most failed show.
        Calculation last = failed;
        for (int times : new int[]{4, 3, 1}) {
            last = new Plus();
            last.setOne(times);
            last.setTwo(1);
            for (int i = 0; i < times; i++) {
                activity.getFailRepository().incrementFail(last);
            }
        }
        Calculation lastFailed = last;
        // Polls the count of the last fail written before opening the screen.
        await(() -> fails(activity, lastFailed) == 1);

        click(activity, R.id.toStats);
        assertEquals("Correct answers: 66.7%", text(activity, R.id.correctAll));
        // Operations rank by percent, highest first: plus 4 of 4, multiplication 3 of 4, division
        // 1 of 4.
        assertEquals("1. + Addition: 100%\n2. x Multiplication: 75%\n3. ÷ Division: 25%\n",
                lines(activity.findViewById(R.id.mathOperationPercent)));
        assertEquals("Average score: 75", text(activity, R.id.averageScore));
        LinearLayout mostFailed = activity.findViewById(R.id.mostFailed);
        // The list fills in later, so the test polls until three rows show.
        await(() -> mostFailed.getChildCount() == 3);
        // 1 + 1, failed only once, is left out.
        assertEquals("4 + 1\n3 + 1\n7 x 8\n", lines(mostFailed));

        click(activity, R.id.clearStats);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Correct answers: Not enough data", text(activity, R.id.correctAll));
        assertEquals("", lines(activity.findViewById(R.id.mathOperationPercent)));
        assertEquals("Average score: Not enough data", text(activity, R.id.averageScore));
        // Clearing saves -1 as the total, which the screen shows as not enough data.
        assertEquals(-1, new StatsSaver(activity).getTotalAnsweres());
        await(() -> fails(activity, failed) == 0);
        await(() -> lines(mostFailed).equals("Not enough data\n"));
    }
}
