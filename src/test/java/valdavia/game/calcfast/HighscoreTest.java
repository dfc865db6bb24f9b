/*
 * Drives the highscore screen. A score that earns a place shows a name row in that place's layout,
 * the name is saved with the score, and the list can be cleared after a confirm dialog. It also
 * checks where a tied score lands, that a full list drops its lowest, and the popup listing the
 * last round's calculations.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valdavia.game.calcfast.TestSupport.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;

import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.gamelogic.Division;
import valdavia.game.calcfast.gamelogic.Multiplication;
import valdavia.game.calcfast.gamelogic.Plus;
import valdavia.game.calcfast.storedata.HighscoreSaver;
import valdavia.game.calcfast.storedata.SettingsSaver;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        controller = launch();
        activity = controller.get();
    }

    /**
     * Opens the highscore screen for the given score with an empty calculation list; the idle lets
     * the screen change run before the asserts.
     */
    private void finishRound(int score) {
        activity.toHighscore(score, new ArrayList<>());
        idle(20);
    }

    /**
     * A place layout that asks for a name holds the EditText at child 1 and the save button at
     * child 3; performClick is true only when a listener is set.
     */
    private void enterName(int placeLayout, String name) {
        LinearLayout place = activity.findViewById(placeLayout);
        ((EditText) place.getChildAt(1)).setText(name);
        assertTrue(place.getChildAt(3).performClick());
    }

    @Test
    public void newPlaceAsksForNameSavesItAndClearsAfterConfirm() throws Exception {
        playRound(activity, 1, 0);
        assertEquals("Your score: 50", text(activity, R.id.newScore));
        enterName(R.id.linearLayoutFirstPlace, "Ann");
        assertEquals("1. Ann: 50", text(activity, R.id.firstPlace));
        // Once the name is saved, the name row is gone and only the place text is left.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.linearLayoutFirstPlace)).getChildCount());

        finishRound(80);
        LinearLayout first = activity.findViewById(R.id.linearLayoutFirstPlace);
        // The name field starts with the last name entered.
        assertEquals("Ann", ((EditText) first.getChildAt(1)).getText().toString());
        enterName(R.id.linearLayoutFirstPlace, "Bo");
        assertEquals("1. Bo: 80", text(activity, R.id.firstPlace));
        // 80 beats 50, so Bo takes first place and Ann moves down to second.
        assertEquals("2. Ann: 50", text(activity, R.id.secondPlace));

        click(activity, R.id.clear);
        AlertDialog dialog = answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.are_you_sure), shadowOf(dialog).getMessage());
        // Cleared places show only their number, and the saved first score is -1, the empty mark.
        assertEquals("1. ", text(activity, R.id.firstPlace));
        assertEquals(-1, new HighscoreSaver(activity).getHighscore()[0]);
    }

    @Test
    public void scoreEntersOnceBelowAnEqualOneAndPushesOutTheFifth() {
        new HighscoreSaver(activity).setHighscore(new int[]{500, 400, 300, 200, 100},
                new String[]{"a", "b", "c", "d", "e"});
        // 300 ties the third place, so it enters fourth, below the equal score.
        finishRound(300);
        // Recreated, as on rotation; its new window is laid out only when frames run by themselves.
        ShadowChoreographer.setPaused(false);
        idle(20);
        activity = controller.recreate().get();
        enterName(R.id.linearLayoutFourthPlace, "new");
        // 100 was fifth and is pushed out; d moves from fourth to fifth.
        assertEquals(Arrays.toString(new int[]{500, 400, 300, 300, 200}),
                Arrays.toString(new HighscoreSaver(activity).getHighscore()));
        assertEquals("4. new: 300", text(activity, R.id.fourthPlace));
        assertEquals("5. d: 200", text(activity, R.id.fifthPlace));

        activity.back();
        finishRound(0);
        // 0 is below all five scores, so the fifth place shows no name row.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.linearLayoutFifthPlace)).getChildCount());
    }

    @Test
    public void runDetailsMarkAnswersInColourWithChosenSigns() {
        click(activity, R.id.toHighscore);
        click(activity, R.id.runDetails);
        PopupWindow empty = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // With no calculations from a round, the list is empty.
        assertEquals(0, ((LinearLayout) empty.getContentView().findViewById(R.id.resultList)).getChildCount());
        empty.dismiss();
        activity.back();

        // Index 1 picks the signs that show as * and /.
        new SettingsSaver(activity).setMultiplicationSignIndex(1);
        new SettingsSaver(activity).setDivisionSignIndex(1);
        Calculation right = new Multiplication();
        right.setOne(3);
        right.setTwo(4);
        right.answer(12);
        Calculation wrong = new Division();
        wrong.setOne(2);
        // Division takes the quotient first: 2 and 5 show as 10 / 5, so 3 is wrong.
        wrong.setTwo(5);
        wrong.answer(3);
        Calculation open = new Plus();
        open.setOne(1);
        open.setTwo(2);
        activity.toHighscore(35, new ArrayList<>(Arrays.asList(right, wrong, open)));
        idle(20);

        click(activity, R.id.runDetails);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout list = popup.getContentView().findViewById(R.id.resultList);
        TextView first = (TextView) list.getChildAt(0);
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("✓ 3 * 4 = 12", first.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.green), first.getCurrentTextColor());
        assertEquals("✗ 10 / 5 = 3", second.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.red), second.getCurrentTextColor());
        // The open calculation has no mark and no answer after the equals sign.
        assertEquals("1 + 2 =", ((TextView) list.getChildAt(2)).getText().toString());

        popup.getContentView().findViewById(R.id.exitPopup).performClick();
        assertTrue(!popup.isShowing());
    }
}
