/*
 * Checks that settings change the game. The sign pickers load and save the chosen sign and the
 * round shows it, and the flip switch turns the number pad upside down. The sound switch creates
 * the SoundPlayer and its SoundPool, which then play on the countdown, on answers and in the last
 * five seconds, and turning it off removes both.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valdavia.game.calcfast.TestSupport.*;

import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import valdavia.game.calcfast.fragments.GameWindow;
import valdavia.game.calcfast.storedata.SettingsSaver;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    @Test
    public void pickersShowAndSaveSignsUsedByTheGame() {
        new SettingsSaver(activity).setMultiplicationSignIndex(2);
        click(activity, R.id.toSettings);
        NumberPicker multiplication = activity.findViewById(R.id.multiplicationPicker);
        NumberPicker division = activity.findViewById(R.id.divisionPicker);
        // The saved index 2 is loaded into the picker when the screen opens.
        assertEquals(2, multiplication.getValue());
        assertArrayEquals(activity.getResources().getStringArray(R.array.division_signs), division.getDisplayedValues());
        // Calls the picker's change listener directly, as a scroll from 0 to 2 would.
        shadowOf(division).getOnValueChangeListener().onValueChange(division, 0, 2);
        assertEquals(2, new SettingsSaver(activity).getDivisionSignIndex());

        click(activity, R.id.settingsBack);
        GameWindow game = newGame(activity);
        // Gives correct answers until the raw calculation text holds a bracket code, as division's
        // 24 [D] 6 does.
        while (!current(game).getCalculation().contains("[")) {
            answer(activity, solve(current(game)));
        }
        String shown = text(activity, R.id.calculation);
        // The shown text has the code replaced by the chosen sign, x or :, with no brackets left.
        assertTrue(shown, shown.matches("\\d+ [x:] \\d+ = "));
    }

    @Test
    public void flipSwitchTurnsTheNumberPadOver() {
        click(activity, R.id.newGame);
        assertTrue(rowOf(R.id.number1) < rowOf(R.id.number7));
        activity.back();
        idle(20);

        click(activity, R.id.toSettings);
        click(activity, R.id.numberFlipSwitch);
        assertTrue(new SettingsSaver(activity).getFlippedNumPad());
        click(activity, R.id.settingsBack);
        click(activity, R.id.newGame);
        assertTrue(rowOf(R.id.number7) < rowOf(R.id.number1));
    }

    /**
     * Index of the button's row within the pad, so a smaller index means higher up.
     */
    private int rowOf(int button) {
        View row = (View) activity.findViewById(button).getParent();
        return ((ViewGroup) row.getParent()).indexOfChild(row);
    }

    @Test
    public void soundSwitchMakesThePlayerThatSoundsGameEvents() throws Exception {
        click(activity, R.id.toSettings);
        click(activity, R.id.soundSwitch);
        assertTrue(((Switch) activity.findViewById(R.id.soundSwitch)).isChecked());
        // Reports each of the five sounds as loaded, as the load-complete callback would.
        ShadowSoundPool pool = shadowOf(soundPool());
        for (int sound : new int[]{R.raw.beep, R.raw.beep_end, R.raw.correct_short, R.raw.error_short, R.raw.timer_5s}) {
            pool.notifyResourceLoaded(sound, true);
        }
        click(activity, R.id.settingsBack);

        GameWindow game = newGame(activity);
        // Three countdown beeps, then the end beep as the round starts.
        assertEquals(3, pool.getResourcePlaybacks(R.raw.beep).size());
        assertTrue(pool.wasResourcePlayed(R.raw.beep_end));
        answer(activity, solve(current(game)));
        assertTrue(pool.wasResourcePlayed(R.raw.correct_short));
        assertFalse(pool.wasResourcePlayed(R.raw.error_short));
        answer(activity, solve(current(game)) + 1);
        assertTrue(pool.wasResourcePlayed(R.raw.error_short));
        idle(54000);
        // At 54 s into the round, with 6 s left, the timer sound has not played; at 55 s, with 5 s
        // left, it plays once.
        assertFalse(pool.wasResourcePlayed(R.raw.timer_5s));
        idle(1000);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.timer_5s).size());
        // Lets the round run out before going back.
        idle(6000);

        activity.back();
        click(activity, R.id.toSettings);
        click(activity, R.id.soundSwitch);
        assertFalse(new SettingsSaver(activity).getSound());
        assertNull(soundPool());
        assertNull(activity.getSoundPlayer());
    }

    /**
     * Reads SoundPlayer's static soundPool field by reflection; null means no pool exists.
     */
    private static SoundPool soundPool() throws Exception {
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(null);
    }
}
