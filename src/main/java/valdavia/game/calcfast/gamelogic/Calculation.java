/*
 * Base for one arithmetic question: two int operands and the last submitted answer, which stays
 * NOT_ANSWERED until answer() runs. Subclasses set the operands in their constructors, call
 * super.answer() to record the guess, then return their own check.
 */
package valdavia.game.calcfast.gamelogic;

import java.util.Random;

public abstract class Calculation {

    public static final int NOT_ANSWERED = -900001;

    private Random random = new Random();
    private int one;
    private int two;
    private int answer = NOT_ANSWERED;

    public Calculation(){

    }

    /**
     * Draws each operand from 0 to limit - 1; limit must be positive or Random.nextInt throws.
     */
    public Calculation(int limit){
        one = random.nextInt(limit);
        two = random.nextInt(limit);
    }

    // Two calculations match when both operands are the same
    public boolean compare(Calculation calc){
        return one == calc.getOne() && two == calc.getTwo();
    }

    public boolean answer(int answer) {
        this.answer = answer;
        return false;
    }

    public int getTwo() {
        return two;
    }

    public int getOne() {
        return one;
    }

    public void setOne(int one) {
        this.one = one;
    }

    public void setTwo(int two) {
        this.two = two;
    }

    public int getAnswer() {
        return answer;
    }

    public abstract String getCalculation();

}
