/*
 * Subtraction question with operands from 0 to 30, ordered so that the result is never negative.
 */
package valdavia.game.calcfast.gamelogic;

import java.util.Random;

public class Minus extends Calculation{

    private static int LIMIT = 31;
    private Random random = new Random();

    public Minus(){
        int numberOne = random.nextInt(LIMIT);
        int numberTwo = random.nextInt(LIMIT);
        // The larger draw becomes one; on a tie both fields get the same value. Draws 7 and 19
        // give "19 - 7", with answer 12.
        if(numberOne > numberTwo){
            super.setOne(numberOne);
            super.setTwo(numberTwo);
        }else {
            super.setOne(numberTwo);
            super.setTwo(numberOne);
        }
    }

    @Override
    public boolean answer(int answer) {
        super.answer(answer);
        return super.getOne() - super.getTwo() == answer;
    }

    @Override
    public String getCalculation(){
        return super.getOne() + " - " + super.getTwo();
    }

    @Override
    public boolean compare(Calculation calc) {
        // Only another Minus can match, so equal operands under a different operator don't count.
        return calc instanceof Minus ? super.compare(calc) : false;
    }
}
