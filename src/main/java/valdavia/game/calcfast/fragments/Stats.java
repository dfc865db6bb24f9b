/*
 * Shows the player's saved statistics: the overall correct percentage, the average score,
 * per-operation correct percentages ranked from best to worst, and the most failed calculations.
 * The counts come from a StatsSaver created in onStart. The failed calculations arrive through a
 * FailViewModel whose LiveData, observed from onActivityCreated, rebuilds that list on each
 * update. Operation signs are looked up in onStart from the indices stored by SettingsSaver, so
 * calculations appear with the player's chosen symbols. Clearing asks for confirmation, then wipes
 * the saved counts and fails and resets the views to their no-data text.
 */
package valdavia.game.calcfast.fragments;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import valdavia.game.calcfast.CommonStaticMethods;
import valdavia.game.calcfast.MainActivity;
import valdavia.game.calcfast.R;
import valdavia.game.calcfast.storedata.SettingsSaver;
import valdavia.game.calcfast.storedata.StatsSaver;
import valdavia.game.calcfast.viewmodel.FailViewModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Stats extends Fragment implements View.OnClickListener{

    private MainActivity activity;
    private StatsSaver statsSaver;
    private String multiplicationSign;
    private String divisionSign;
    /**
     * Set when a new view is inflated and cleared after drawing. The draw methods append to label
     * text and add child views, so redrawing on a later onStart of the same view would duplicate
     * them.
     */
    private boolean drawStatsNeeded = false;
    private FailViewModel viewModel;

    //Keeps the MainActivity this fragment is attached to
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.activity = (MainActivity)context;
        }
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    //Inflating layout
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stats, container, false);

        //Clicklistener for buttons
        v.findViewById(R.id.clearStats).setOnClickListener(this);
        v.findViewById(R.id.statsBack).setOnClickListener(this);

        drawStatsNeeded = true;

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment and the observer is tied to its lifecycle, so
        // updates only reach the view while the fragment is started.
        viewModel = ViewModelProviders.of(this).get(FailViewModel.class);
        viewModel.getFails(activity.getFailRepository()).observe(this, fails -> {
            if(fails != null) updateMostFailed(fails);
        });
    }

    //Finding saved data to display
    public void onStart(){
        super.onStart();

        //Activity was not set from onAttach()
        if(activity == null) activity = (MainActivity) getActivity();

        //Display stats
        setSigns();
        statsSaver = new StatsSaver(activity);

        if(drawStatsNeeded){
            showCorrect();
            showCorrectCalculation();
            showAverageScore();
            drawStatsNeeded = false;
        }
    }

    /**
     * Shows the top 3 most common fails from round
     * @param topFails top 3 most common fails from round
     */
    private void updateMostFailed(String[] topFails) {
        LinearLayout layout = getView().findViewById(R.id.mostFailed);
        // The list is rebuilt from scratch on every LiveData update.
        layout.removeAllViews();

        // Three views are prepared to match the top three fails; an empty array shows one
        // not-enough-data line instead.
        TextView[] textViewTopFails = new TextView[3];
        for(int i = 0; i < textViewTopFails.length; i++){
            textViewTopFails[i] = new TextView(getActivity());
            setHighscoreFontStyle(textViewTopFails[i]);
        }

        if(topFails.length == 0){
            textViewTopFails[0].setText(R.string.not_enough_data);
            layout.addView(textViewTopFails[0]);
        }else{
            for(int i = 0; i < topFails.length; i++){
                // Each entry is rewritten in place with the stored multiplication and division
                // signs before it is shown.
                topFails[i] = CommonStaticMethods.getCalculationCorrectSign(topFails[i], multiplicationSign, divisionSign);
                textViewTopFails[i].setText(topFails[i]);
                layout.addView(textViewTopFails[i]);
            }
        }
    }

    /**
     * Displays average score from previous games
     */
    private void showAverageScore(){
        int averageScore = statsSaver.getAverageScore();
        // StatsSaver returns -1 when no average exists yet; either way, the result is appended to
        // the label text that comes from the layout.
        if(averageScore == -1){
            TextView textView = getView().findViewById(R.id.averageScore);
            String text = textView.getText().toString();
            text = text + " " + getString(R.string.not_enough_data);
            textView.setText(text);
        }else{
            TextView textView = getView().findViewById(R.id.averageScore);
            String text = textView.getText().toString();
            text = text + " " + averageScore;
            textView.setText(text);
        }
    }

    /**
     * Displays correct answers for each type of calculation. Higest first.
     */
    private void showCorrectCalculation(){
        LinearLayout layout = getView().findViewById(R.id.mathOperationPercent);

        int correctMultiplication = statsSaver.getCorrectMultiplication();
        int totalMultiplication = statsSaver.getTotalAnsweresMultiplication();

        int correctDivision = statsSaver.getCorrectDivision();
        int totalDivision = statsSaver.getTotalAnsweresDivision();

        int correctPlus = statsSaver.getCorrectPlus();
        int totalPlus = statsSaver.getTotalAnsweresPlus();

        int correctMinus = statsSaver.getCorrectMinus();
        int totalMinus = statsSaver.getTotalAnsweresMinus();

        int multiplicationPlace = 1;
        int divisionPlace = 2;
        int plusPlace = 3;
        int minusPlace = 4;

        // A zero total gives NaN or Infinity here; the checks below replace any such ratio, and
        // any ratio with a -1 count, by -1.
        double multiplication = (double)correctMultiplication/totalMultiplication;
        double division = (double)correctDivision/totalDivision;
        double plus = (double)correctPlus/totalPlus;
        double minus = (double)correctMinus/totalMinus;

        //Check if not exists
        if(correctMultiplication == -1 || totalMultiplication == -1 || totalMultiplication == 0){
            multiplication = -1;   //Put describing data to -1
        }
        if(correctDivision == -1 || totalDivision == -1 || totalDivision == 0){
            division = -1;
        }
        if(correctPlus == -1 || totalPlus == -1 || totalPlus == 0){
            plus = -1;
        }
        if(correctMinus == -1 || totalMinus == -1 || totalMinus == 0){
            minus = -1;
        }

        //Sorting placement
        if(division > multiplication){
            divisionPlace--;
            multiplicationPlace++;
        }
        if(plus > multiplication){
            plusPlace--;
            multiplicationPlace++;
        }
        if(plus > division){
            plusPlace--;
            divisionPlace++;
        }
        if(minus > multiplication){
            minusPlace--;
            multiplicationPlace++;
        }
        if(minus > division){
            minusPlace--;
            divisionPlace++;
        }
        if(minus > plus){
            minusPlace--;
            plusPlace++;
        }

        // Views are indexed by place, so the layout receives them in ranked order; missing types
        // leave their view empty and are skipped below.
        TextView textViewsEachType[] = new TextView[4];
        for(int i = 0; i < textViewsEachType.length; i++){
            textViewsEachType[i] = new TextView(activity);
            setHighscoreFontStyle(textViewsEachType[i]);
        }

        // Text is built from the raw counts through getPercent; the ratio is used only for ranking
        // and the -1 marker.
        if(multiplication != -1){
            setText(textViewsEachType[multiplicationPlace-1], multiplicationPlace, multiplicationSign + " " + getString(R.string.multiplication) + ": " + getPercent(correctMultiplication, totalMultiplication) + "%");
        }
        if(division != -1){
            setText(textViewsEachType[divisionPlace-1], divisionPlace, divisionSign + " " + getString(R.string.division) + ": " + getPercent(correctDivision, totalDivision) + "%");
        }
        if(plus != -1){
            setText(textViewsEachType[plusPlace-1], plusPlace, "+ " + getString(R.string.plus) + ": " + getPercent(correctPlus, totalPlus) + "%");
        }
        if(minus != -1){
            setText(textViewsEachType[minusPlace-1], minusPlace, "- " + getString(R.string.minus) + ": " + getPercent(correctMinus, totalMinus) + "%");
        }

        for(TextView t : textViewsEachType){
            if(t.getText().length()!=0) layout.addView(t);
        }
    }

    private void setText(TextView textView, int place, String text){
        // Prefixes the rank, so place 2 gives "2. " before the text.
        textView.setText(place + ". " + text);
    }

    /**
     * Displays correct answers percentage for all calculations in play times
     */
    private void showCorrect(){
        int correctTotal = statsSaver.getCorrect();
        int totalAnswers = statsSaver.getTotalAnsweres();

        //Check if not exists
        if(correctTotal == -1 || totalAnswers == -1 || totalAnswers == 0){
            TextView textView = getView().findViewById(R.id.correctAll);
            String text = textView.getText().toString();
            text = text + " " + getString(R.string.not_enough_data);
            textView.setText(text);
        }else {
            TextView textView = getView().findViewById(R.id.correctAll);
            String text = textView.getText().toString();
            text = text + " " + getPercent(correctTotal,totalAnswers) + "%";
            textView.setText(text);
        }
    }

    /**
     * Returns percentage between to intergers with one decimal
     */
    private String getPercent(int correct, int size){
        // The decimal digit is optional: 2 of 3 gives 66.7, but 1 of 2 gives 50 because a zero
        // decimal is dropped.
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.HALF_UP);
        double percent = ((double) correct / size) * 100;
        return df.format(percent);
    }

    /**
     * Applies the highscore text appearance
     */
    private void setHighscoreFontStyle(TextView t){
        // API 23 and up use the newer overload, API 16 to 22 use the context-taking one, and below
        // API 16 no style is applied.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            t.setTextAppearance(R.style.HighscoreFont);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            t.setTextAppearance(activity, R.style.HighscoreFont);
        }
    }

    //On Button click
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clearStats:
                clearStatsClicked();
                break;
            case R.id.statsBack:
                activity.back();
                break;
        }
    }

    /**
     * Shows AlertDialog asking for saved data to be removed
     */
    private void clearStatsClicked() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            // Both buttons share this listener, but only the positive button clears anything; the
            // negative one just closes the dialog.
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // Saved counts and stored fails are cleared together so both sections agree.
                    // The views are then reset by hand, since the draw methods only append.
                    statsSaver.clearData();
                    activity.getFailRepository().deleteFails();
                    clearViews();
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.are_you_sure_stats)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Resets the displayed stats to show no data
     */
    private void clearViews(){
        TextView textView = getView().findViewById(R.id.correctAll);
        // Label text is rebuilt from string resources instead of read back, because the current
        // text already has the old value appended.
        textView.setText(getString(R.string.correct_percent) + " " + getString(R.string.not_enough_data));

        LinearLayout layout = getView().findViewById(R.id.mathOperationPercent);
        layout.removeAllViews();

        TextView textView2 = getView().findViewById(R.id.averageScore);
        textView2.setText(getString(R.string.average_score) + " " + getString(R.string.not_enough_data));

        LinearLayout failLayout = getView().findViewById(R.id.mostFailed);
        failLayout.removeAllViews();

        TextView noData = new TextView(activity);
        setHighscoreFontStyle(noData);
        // This view also gets the playtime font explicitly, unlike the views built in
        // updateMostFailed.
        noData.setTypeface(ResourcesCompat.getFont(activity, R.font.playtime));
        noData.setText(R.string.not_enough_data);
        failLayout.addView(noData);
    }

    /**
     * Getting stored sign settings
     */
    private void setSigns(){

        SettingsSaver settingsSaver = new SettingsSaver(activity);

        int mIndex = settingsSaver.getMultiplicationSignIndex();
        // The stored indices come from the Settings pickers, whose ranges span these same arrays,
        // so each index picks one sign.
        multiplicationSign = getResources().getStringArray(R.array.multiplication_signs)[mIndex];

        int dIndex = settingsSaver.getDivisionSignIndex();
        divisionSign = getResources().getStringArray(R.array.division_signs)[dIndex];

    }
}
