/*
 * Multiplication question whose two factors come from 0 to 10 through the base constructor; a
 * correct answer equals their product.
 */
package valdavia.game.calcfast.gamelogic;

public class Multiplication extends Calculation{

    private static int LIMIT = 11;

    public Multiplication() {
        super(LIMIT);
    }

    @Override
    public boolean answer(int answer) {
        super.answer(answer);
        return super.getOne() * super.getTwo() == answer;
    }

    @Override
    public String getCalculation() {
        return super.getOne() + " [M] " + super.getTwo();
    }

    @Override
    public boolean compare(Calculation calc) {
        // The type check keeps another subclass with the same operands from matching.
        return calc instanceof Multiplication ? super.compare(calc) : false;
    }
}
