/*
 * Shows the calculations from a finished game in a full-width popup window. The constructor stores
 * the list, using an empty one for null, and reads the chosen operator signs from the settings.
 * showPopup then inflates the layout, adds one single-line text row per calculation and centres
 * the window. dismiss assumes showPopup has already created the window.
 */
package valdavia.game.calcfast;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.storedata.SettingsSaver;

import java.util.ArrayList;

/**
 * The activity is needed for the inflater, resources, the window manager and settings access.
 */
public class ResultPopup {

    private MainActivity activity;
    private PopupWindow popupWindow;
    private ArrayList<Calculation> calculations;

    private String multiplicationSign;
    private String divisionSign;

    public ResultPopup(MainActivity activity, ArrayList<Calculation> calculations){
        this.activity = activity;

        // A null list becomes empty, so the popup can open before any game has finished.
        if(calculations!=null) {
            this.calculations = calculations;
        } else{
            this.calculations = new ArrayList<>();
        }

        setSigns();
    }

    public void showPopup(){
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.game_result, null);

        popupView.findViewById(R.id.exitPopup).setOnClickListener(v -> dismiss());

        addCalculations(popupView);

        //Get size of screen
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width fills the parent and height wraps the rows. Focusable lets the popup take input
        // and the exit button close it.
        popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Every row except the last gets a checkmark in green or a cross in red, chosen by
     * calc.answer(calc.getAnswer()). The last row shows only its text, with no mark and the
     * default color.
     */
    private void addCalculations(View popupView){
        Typeface face = ResourcesCompat.getFont(activity, R.font.playtime);

        LinearLayout scroll = popupView.findViewById(R.id.resultList);
        for(int i = 0; i< calculations.size(); i++){
            TextView text = new TextView(activity);
            Calculation calc = calculations.get(i);
            String textString = "";

            if(i == calculations.size()-1){
                textString += getCalculationText(calc);
            } else {
                if (calc.answer(calc.getAnswer())) {
                    textString += activity.getResources().getString(R.string.checkmark) + " " + getCalculationText(calc);
                    text.setTextColor(ContextCompat.getColor(activity, R.color.green));
                } else {
                    textString += activity.getResources().getString(R.string.del) + " " + getCalculationText(calc);
                    text.setTextColor(ContextCompat.getColor(activity, R.color.red));
                }
            }
            text.setText(textString);
            text.setTextSize(25);
            text.setTypeface(face);
            text.setSingleLine();
            scroll.addView(text);
        }
    }

    /**
     * Unanswered calculations end in a bare "=". Answered ones show the value, so "6 [M] 7"
     * answered 42 reads "6 × 7 = 42" when × is the chosen sign.
     */
    private String getCalculationText(Calculation calculation){
        String calculationText = CommonStaticMethods.getCalculationCorrectSign(calculation.getCalculation(), multiplicationSign, divisionSign);

        if(calculation.getAnswer() == Calculation.NOT_ANSWERED) {
            calculationText += " =";
        } else {
            calculationText += " = " + calculation.getAnswer();
        }

        return calculationText;
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * The stored indexes pick entries from the sign arrays, so each index must lie within its
     * array.
     */
    private void setSigns(){
        SettingsSaver settingsSaver = new SettingsSaver(activity);
        int mIndex = settingsSaver.getMultiplicationSignIndex();
        multiplicationSign = activity.getResources().getStringArray(R.array.multiplication_signs)[mIndex];
        int dIndex = settingsSaver.getDivisionSignIndex();
        divisionSign = activity.getResources().getStringArray(R.array.division_signs)[dIndex];
    }
}
