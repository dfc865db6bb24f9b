/*
 * Swaps the [M] and [D] placeholders in a calculation string for the chosen multiplication and
 * division signs.
 */
package valdavia.game.calcfast;

public class CommonStaticMethods {

    public static String getCalculationCorrectSign(String calculation, String multiplicationSign, String divisionSign){
        calculation = calculation
                .replace("[M]", multiplicationSign)
                .replace("[D]", divisionSign);

        return calculation;
    }
}
