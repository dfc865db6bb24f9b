/*
 * Checks when the rating prompt shows: after ten ended rounds and then the third opening of the
 * game. It shows again after each rate or later answer, until never stops it. Each opening is a
 * new activity built through setup.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static valdavia.game.calcfast.TestSupport.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import valdavia.game.calcfast.storedata.GooglePlaySaver;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /** Ends ten rounds in the game opened first, then opens it twice more and returns the third. */
    private static MainActivity thirdOpenAfterTenRounds(MainActivity firstOpen) {
        for (int round = 0; round < 10; round++) {
            // Ends a round with score 0 and no calculations; the idle lets each screen change run.
            firstOpen.toHighscore(0, new ArrayList<>());
            idle(20);
        }
        // The second opening is not kept; the prompt is read from the third.
        open();
        return open();
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static DialogFragment prompt(MainActivity activity) {
        // Idles so a pending prompt is attached before it is looked up by its rating tag; null
        // means no prompt shows.
        idle(20);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rating");
    }

    @Test
    public void promptAfterTenPlaysAndThreeOpensUntilNever() throws Exception {
        MainActivity first = start();
        // Turns off sign-in so later openings start no sign-in screen, then takes the one the
        // first start already opened, so the store intent is the next started one.
        new GooglePlaySaver(first).setWantToConnect(false);
        shadowOf(first).getNextStartedActivity();
        MainActivity third = thirdOpenAfterTenRounds(first);
        DialogFragment rating = prompt(third);
        // The prompt can't be dismissed with back or an outside touch; one of its buttons must be
        // pressed.
        assertFalse(rating.isCancelable());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=valdavia.game.calcfast", store.getDataString());

        MainActivity reopened = open();
        // Opening again right after rating shows no prompt.
        assertNull(prompt(reopened));
        third = thirdOpenAfterTenRounds(reopened);
        prompt(third);
        answerDialog(DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(third).getNextStartedActivity());

        third = thirdOpenAfterTenRounds(open());
        prompt(third);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(prompt(thirdOpenAfterTenRounds(open())));
    }
}
