/*
 * Addition question with both operands from 0 to 30, so correct answers range from 0 to 60.
 */
package valdavia.game.calcfast.gamelogic;

public class Plus extends Calculation{

    private static int LIMIT = 31;

    public Plus(){
        super(LIMIT);
    }

    @Override
    public boolean answer(int answer) {
        super.answer(answer);
        return super.getOne() + super.getTwo() == answer;
    }

    @Override
    public String getCalculation() {
        return super.getOne() + " + " + super.getTwo();
    }

    @Override
    public boolean compare(Calculation calc) {
        // A match needs another Plus with identical operands.
        return calc instanceof Plus ? super.compare(calc) : false;
    }
}
