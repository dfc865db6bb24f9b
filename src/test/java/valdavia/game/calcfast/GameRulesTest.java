/*
 * Checks game rules without the screens: how GameViewModel takes and scores answers, that a round
 * never repeats a calculation, how each operation builds, shows and checks its operands, and
 * Counter's tick and finish timing. Each test drives the objects directly and reads back the
 * values they expose.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valdavia.game.calcfast.TestSupport.idle;
import static valdavia.game.calcfast.TestSupport.solve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.gamelogic.Division;
import valdavia.game.calcfast.gamelogic.Minus;
import valdavia.game.calcfast.gamelogic.Multiplication;
import valdavia.game.calcfast.gamelogic.Plus;
import valdavia.game.calcfast.viewmodel.GameViewModel;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void answerIsCappedDeletedAndScoredWithEmptyCountingWrong() {
        GameViewModel game = new GameViewModel();
        game.initGame();
        // Deleting from an empty answer must leave it empty rather than fail.
        game.delNumber();
        assertEquals("", game.getAnswer().getValue());
        // Types 1 to 6; the assert below shows the answer stops at five digits, so the 6 is
        // dropped.
        for (int digit = 1; digit <= 6; digit++) {
            game.enterNumber(String.valueOf(digit));
        }
        assertEquals("12345", game.getAnswer().getValue());
        game.delNumber();
        assertEquals("1234", game.getAnswer().getValue());

        // Four more deletes empty the answer again, so the next submit sends an empty answer.
        game.delNumber();
        game.delNumber();
        game.delNumber();
        game.delNumber();
        // Kept before submitting, since a submit moves the current calculation on.
        Calculation skipped = game.getCurrentCalculation().getValue();
        assertFalse(game.sumbitAnswer());
        // An empty answer counts as wrong: -15 from a score of 0, and the skipped calculation is
        // marked NOT_ANSWERED.
        assertEquals(Integer.valueOf(-15), game.getScore().getValue());
        assertEquals(Calculation.NOT_ANSWERED, skipped.getAnswer());

        game.enterNumber(String.valueOf(solve(game.getCurrentCalculation().getValue())));
        assertTrue(game.sumbitAnswer());
        // A right answer adds 50, so -15 + 50 = 35, and both calculations are now done.
        assertEquals(Integer.valueOf(35), game.getScore().getValue());
        assertEquals(2, game.getDoneCalculations().size());
    }

    @Test
    public void noCalculationComesTwiceInAGame() {
        GameViewModel game = new GameViewModel();
        game.initGame();
        // 150 empty submits, each a wrong answer that moves on to a new calculation.
        for (int i = 0; i < 150; i++) {
            game.sumbitAnswer();
        }
        List<Calculation> asked = new ArrayList<>(game.getDoneCalculations());
        asked.add(game.getCurrentCalculation().getValue());
        for (int i = 0; i < asked.size(); i++) {
            for (int j = i + 1; j < asked.size(); j++) {
                // compare is true for the same calculation; the first one's text is the failure
                // message.
                assertFalse(asked.get(i).getCalculation(), asked.get(i).compare(asked.get(j)));
            }
        }
    }

    @Test
    public void operationsCheckTheirAnswersAndStayWhole() {
        Calculation division = new Division();
        division.setOne(4);
        division.setTwo(6);
        // setOne takes the quotient: with 4 and 6 the shown dividend is 4 * 6 = 24, so the right
        // answer is 4, not 24.
        assertEquals("24 [D] 6", division.getCalculation());
        assertTrue(division.answer(4));
        assertFalse(division.answer(24));

        // Operands are random, so 200 fresh ones check that subtraction never goes below zero and
        // division never divides by zero.
        for (int i = 0; i < 200; i++) {
            Calculation minus = new Minus();
            assertTrue(minus.getOne() >= minus.getTwo());
            assertTrue(new Division().getTwo() > 0);
        }
        Calculation plus = new Plus();
        Calculation multiplication = new Multiplication();
        multiplication.setOne(plus.getOne());
        multiplication.setTwo(plus.getTwo());
        // The same operands under different operations are not the same calculation.
        assertFalse(plus.compare(multiplication));
        assertTrue(plus.answer(plus.getOne() + plus.getTwo()));
        assertFalse(multiplication.answer(multiplication.getOne() * multiplication.getTwo() + 1));
    }

    @Test
    public void counterTicksOnTimeAndStopsWhenCancelled() {
        List<String> events = new ArrayList<>();
        Counter counter = new Counter(3000, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds the remaining milliseconds to whole seconds, so small timer drift does
                // not change the event text.
                events.add("tick " + Math.round(left / 1000f));
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
        counter.start();
        idle(3000);
        // Three ticks counting 3, 2, 1, then the finish, all within 3000 ms.
        assertEquals("[tick 3, tick 2, tick 1, finish]", events.toString());

        events.clear();
        // A finished counter can be started again.
        counter.start();
        idle(1000);
        counter.cancel();
        idle(5000);
        // Cancelled after 1000 ms it has ticked twice, and nothing more comes in the next 5000 ms.
        assertEquals("[tick 3, tick 2]", events.toString());

        events.clear();
        new Counter(0, 1000) {
            @Override
            public void onTick(long left) {
                events.add("tick");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        }.start();
        // With no time left, start finishes at once, with no tick and no idling.
        assertEquals("[finish]", events.toString());
    }
}
