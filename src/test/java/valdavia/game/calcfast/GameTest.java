/*
 * Plays rounds through the real MainActivity: a full round from the countdown to the highscore
 * screen with the saved stats and fail counts, a round left with back, and a round that survives a
 * pause. The controller is kept so lifecycle steps can be driven; TestSupport helpers do the
 * clicks, the idling and the reading of view text.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valdavia.game.calcfast.TestSupport.*;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import valdavia.game.calcfast.fragments.GameWindow;
import valdavia.game.calcfast.fragments.Highscore;
import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.storedata.StatsSaver;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        controller = launch();
        activity = controller.get();
    }

    @Test
    public void roundCountsDownScoresTimesOutAndRecordsStats() throws Exception {
        click(activity, R.id.newGame);
        GameWindow game = (GameWindow) screen(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.calculation).getVisibility());
        // A key pressed during the countdown is not kept; after the countdown only the later keys
        // show.
        click(activity, R.id.number1);
        // At 1.5 s the countdown shows 2 and at 2.5 s it shows 1. At 3.5 s the first calculation
        // shows, with 60 s on the timer.
        idle(1500);
        assertEquals("2", text(activity, R.id.counttext));
        idle(1000);
        assertEquals("1", text(activity, R.id.counttext));
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calculation).getVisibility());
        assertEquals("Time: 60", text(activity, R.id.timer));

        Calculation first = current(game);
        String shown = text(activity, R.id.calculation);
        assertTrue(shown, shown.endsWith(" = "));
        click(activity, R.id.number1);
        click(activity, R.id.number2);
        click(activity, R.id.delbutton);
        // Typing 1 and 2 and then deleting leaves the calculation line with a 1 after it.
        assertEquals(shown + "1", text(activity, R.id.calculation));
        click(activity, R.id.delbutton);
        answer(activity, solve(first));
        assertEquals("Score: 50", text(activity, R.id.score));
        assertEquals("+50", text(activity, R.id.scoreChange));

        Calculation second = current(game);
        // One more than the solution is wrong, so 50 - 15 = 35.
        answer(activity, solve(second) + 1);
        assertEquals("Score: 35", text(activity, R.id.score));
        assertEquals("-15", text(activity, R.id.scoreChange));

        // 55 s more leaves 5 on the timer; at 60 s the round ends, and one second later the
        // highscore screen opens.
        idle(55000);
        assertEquals("Time: 5", text(activity, R.id.timer));
        idle(5000);
        assertEquals(activity.getString(R.string.finnished), text(activity, R.id.calculation));
        idle(1000);
        assertTrue(screen(activity) instanceof Highscore);
        assertEquals("Your score: 35", text(activity, R.id.newScore));
        // Three calculations: the two answered and the one left open when time ran out.
        assertEquals(3, activity.getLastGameCalculations().size());

        StatsSaver stats = new StatsSaver(activity);
        assertEquals(1, stats.getCorrect());
        assertEquals(2, stats.getTotalAnsweres());
        assertEquals(35, stats.getAverageScore());
        // The fail count is polled with await rather than read at once; only the wrongly answered
        // calculation is counted.
        await(() -> fails(activity, second) == 1);
        assertEquals(0, fails(activity, first));
    }

    @Test
    public void roundLeftEarlyCountsAnswersButNotTheAverage() {
        GameWindow game = newGame(activity);
        answer(activity, solve(current(game)));
        activity.onBackPressed();
        idle(20);
        StatsSaver stats = new StatsSaver(activity);
        assertEquals(1, stats.getTotalAnsweres());
        // Leaving with back still saves the answer count, but the average stays -1, which
        // StatsTest shows as no data.
        assertEquals(-1, stats.getAverageScore());
    }

    @Test
    public void roundGoesOnAfterAPauseWithoutStop() {
        GameWindow game = newGame(activity);
        // Pause and then resume with no stop; the round must still run out and reach the highscore
        // screen.
        controller.pause().resume();
        waitForEnd(activity, game);
        assertTrue(screen(activity) instanceof Highscore);
    }
}
