/*
 * Resolves the launch intent from the package manager, builds the activity from it, and checks the
 * menu buttons in layout order.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as Android does: the launcher intent from the manifest opens MainActivity on its
 * main menu. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsMainActivityOnItsMenu() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Null here means the package declares no launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        ViewGroup menu = activity.findViewById(R.id.mainLayout);
        StringBuilder buttons = new StringBuilder();
        // Only Button children are joined, comma separated, so other views in the layout do not
        // change the expected text.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof Button) {
                buttons.append(buttons.length() == 0 ? "" : ", ").append(((Button) menu.getChildAt(i)).getText());
            }
        }
        // Prints the title and the buttons, so a run of the start command shows that the game came
        // up.
        System.out.println(activity.getTitle() + " started on its main menu: " + buttons);
        assertEquals("New game, Highscore, Statistics, Settings, Achievements, Leaderboard", buttons.toString());
    }
}
