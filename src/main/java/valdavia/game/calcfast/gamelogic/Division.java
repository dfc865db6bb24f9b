/*
 * Division question built from a product, so the quotient is always a whole number.
 */
package valdavia.game.calcfast.gamelogic;

import java.util.Random;

public class Division extends Calculation {

    private static int LIMIT = 10;
    private Random random = new Random();

    /**
     * one is 0..10 and two is 1..10, so the divisor is never zero; the dividend shown is one *
     * two.
     */
    public Division() {
        int numberOne = random.nextInt(LIMIT + 1);
        int numberTwo = random.nextInt(LIMIT) + 1;
        super.setOne(numberOne);
        super.setTwo(numberTwo);
    }

    @Override
    public boolean answer(int answer) {
        super.answer(answer);
        // With one 3 and two 4 the text is "12 [D] 4", and answer 3 gives 4 * 3 == 3 * 4, true.
        // Because two is at least 1, this holds only when answer equals one.
        return super.getTwo() * answer == super.getOne() * super.getTwo();
    }

    @Override
    public String getCalculation() {
        return (super.getOne() * super.getTwo()) + " [D] " + super.getTwo();
    }

    @Override
    public boolean compare(Calculation calc) {
        return calc instanceof Division ? super.compare(calc) : false;
    }
}
