/*
 * Holds the state of one round of the arithmetic game: the score, the calculation shown, the
 * digits typed so far and the calculations already asked. The view observes three LiveData values.
 * Keypad input goes through enterNumber and delNumber, and sumbitAnswer scores the answer, records
 * the calculation and draws the next one. initGame must run before any input method, since it sets
 * the starting values those methods read and creates the done list.
 */
package valdavia.game.calcfast.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.gamelogic.Division;
import valdavia.game.calcfast.gamelogic.Minus;
import valdavia.game.calcfast.gamelogic.Multiplication;
import valdavia.game.calcfast.gamelogic.Plus;

import java.util.ArrayList;
import java.util.Random;

public class GameViewModel extends ViewModel {

    /**
     * Points added for a correct answer and, as a negative number, for a wrong or empty one.
     */
    public static int SCOREINC = 50;
    public static int SCOREDEC = -15;

    private MutableLiveData<Integer> score;
    private MutableLiveData<Calculation> currentCalculation;
    private MutableLiveData<String> answer;
    /**
     * A plain list rather than LiveData, and null until initGame creates it.
     */
    private ArrayList<Calculation> doneCalculations;

    public GameViewModel(){
        score = new MutableLiveData<>();
        currentCalculation = new MutableLiveData<>();
        answer = new MutableLiveData<>();
    }

    public LiveData<Integer> getScore() {
        return score;
    }
    public LiveData<Calculation> getCurrentCalculation() {
        return currentCalculation;
    }
    public LiveData<String> getAnswer() {
        return answer;
    }

    public ArrayList<Calculation> getDoneCalculations(){
        return doneCalculations;
    }

    public void initGame() {
        score.setValue(0);
        answer.setValue("");
        doneCalculations = new ArrayList<>();
        newCalculation();
    }

    public void enterNumber(String number){
        String currentAnswer = answer.getValue();
        // The typed answer is capped at five characters, and any further input is ignored.
        if(currentAnswer.length() < 5) {
            answer.setValue(currentAnswer + number);
        }
    }

    public void delNumber() {
        String currentAnswer = answer.getValue();
        if(!currentAnswer.isEmpty()) {
            answer.setValue(currentAnswer.substring(0, currentAnswer.length() - 1));
        }
    }

    public boolean sumbitAnswer() {
        boolean correct;
        // An empty answer counts as wrong and is not parsed. Otherwise the typed text is parsed
        // and checked by the current Calculation. For example, a score of 100 becomes 150 if the
        // answer is correct or 85 if it is wrong.
        if(!answer.getValue().isEmpty() && currentCalculation.getValue().answer(Integer.parseInt(answer.getValue()))){
            score.setValue(score.getValue() + SCOREINC);
            correct = true;
        }else{
            score.setValue(score.getValue() + SCOREDEC);
            correct = false;
        }
        // The input is cleared and the answered calculation is recorded before the next draw, so
        // newCalculation also excludes it.
        answer.setValue("");
        doneCalculations.add(currentCalculation.getValue());
        newCalculation();
        return correct;
    }

    // Picks a random calculation that has not been asked yet in this game.
    private void newCalculation() {
        Random random = new Random();
        Calculation calculation = null;
        boolean calcAlreadyExist;
        do {
            // The value 0 to 3 picks the operation type for this attempt.
            int randomCalc = random.nextInt(4);
            calcAlreadyExist = false;
            switch (randomCalc) {
                case 0:
                    calculation = new Plus();
                    break;
                case 1:
                    calculation = new Minus();
                    break;
                case 2:
                    calculation = new Multiplication();
                    break;
                case 3:
                    calculation = new Division();
                    break;
            }
            // The draw is repeated while compare reports a match with any calculation already
            // asked in this game.
            for(Calculation c : doneCalculations){
                if(calculation.compare(c)){
                    calcAlreadyExist = true;
                    break;
                }
            }
        }while (calcAlreadyExist);
        // Publishing the new calculation notifies observers, so the view can show the next
        // question.
        currentCalculation.setValue(calculation);
    }

}
