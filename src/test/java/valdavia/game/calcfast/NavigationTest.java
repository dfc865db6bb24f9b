/*
 * Walks to each menu screen and back, then plays a round and checks that the back key on the
 * highscore screen lands on the menu, not on the finished game.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valdavia.game.calcfast.TestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valdavia.game.calcfast.fragments.Highscore;
import valdavia.game.calcfast.fragments.Settings;
import valdavia.game.calcfast.fragments.Stats;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void backButtonsAndBackKeyReturnToTheMenuPastTheFinishedGame() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.toSettings);
        assertTrue(screen(activity) instanceof Settings);
        click(activity, R.id.settingsBack);
        // No screen fragment means the main menu is showing.
        assertNull(screen(activity));
        click(activity, R.id.toStats);
        assertTrue(screen(activity) instanceof Stats);
        click(activity, R.id.statsBack);
        assertNull(screen(activity));
        click(activity, R.id.toHighscore);
        click(activity, R.id.back);
        assertNull(screen(activity));

        playRound(activity, 0, 0);
        assertTrue(screen(activity) instanceof Highscore);
        // There is one back stack entry on the highscore screen, so back goes straight to the
        // menu.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        // Idles so the back stack pop runs.
        idle(20);
        assertNull(screen(activity));
    }
}
