/*
 * Shows a five-entry high-score table and, when opened with a score from a finished game, inserts
 * that score and lets the player type a name for it. The score arrives through newInstance's
 * arguments; onStart draws the table once for each newly inflated view, then uses the "place"
 * argument to decide whether to insert the score through madeHighscore or only reopen name entry
 * for a place already taken. madeHighscore shifts lower entries down, saves the table and records
 * the 1-based place; saveName writes the typed name, marks place as -1 and removes the added input
 * widgets. The clear, run-details and back buttons are routed through onClick.
 */
package valdavia.game.calcfast.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import valdavia.game.calcfast.MainActivity;
import valdavia.game.calcfast.R;
import valdavia.game.calcfast.ResultPopup;
import valdavia.game.calcfast.storedata.HighscoreSaver;

public class Highscore extends Fragment implements View.OnClickListener {

    private MainActivity activity;

    /**
     * Set when a view is inflated so onStart draws the table once per view, not on every restart.
     */
    private boolean drawScoresNeeded = false;

    private HighscoreSaver highscoreSaver;

    private int newScore = -1; //-1 when no score from a finished game was passed

    private EditText myEditText;
    private TextView myTextView;
    private Button myButton;

    /**
     * Storing the score in the arguments bundle keeps it, together with the "place" entry added
     * later, across fragment recreation.
     */
    public static Highscore newInstance(int newScore) {
        Highscore highscore = new Highscore();

        Bundle args = new Bundle();
        args.putInt("newScore", newScore);
        highscore.setArguments(args);

        return highscore;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_highscore, container, false);

        v.findViewById(R.id.clear).setOnClickListener(this);
        v.findViewById(R.id.runDetails).setOnClickListener(this);
        v.findViewById(R.id.back).setOnClickListener(this);

        drawScoresNeeded = true;

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null) {
            // A missing key leaves newScore at -1, which onStart treats as "no score to show".
            newScore = arguments.getInt("newScore", -1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(activity == null) {
            activity = (MainActivity)getActivity();
        }

        // Recreated on every start; drawScores, madeHighscore and saveName all read from and write
        // through it.
        highscoreSaver = new HighscoreSaver(activity);

        if(drawScoresNeeded) {
            drawScores();
            if (newScore != -1) {
                TextView newScoreView = getView().findViewById(R.id.newScore);
                newScoreView.setText(getResources().getString(R.string.your_score) + ": " + newScore);
                // The score takes its place once; a recreated view asks for the name there again.
                int place = getArguments().getInt("place");
                // An unset "place" reads as 0, meaning the score has not been inserted yet; a
                // positive value means it was inserted and still awaits a name; -1, set by
                // saveName, skips both.
                if (place == 0) {
                    madeHighscore();
                } else if (place > 0) {
                    visibleUserInput(place);
                }
            }else {
                // Without a new score the score line is hidden and made unclickable.
                getView().findViewById(R.id.scoreInfo).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.scoreInfo).setClickable(false);
            }

            drawScoresNeeded = false;
        }
    }

    public void drawScores(){
        // Expects at least five scores and names; a negative score marks an empty slot, which
        // shows only its rank.
        int[] highscores = highscoreSaver.getHighscore();
        String[] highscoreNames = highscoreSaver.getHighscoreNames();
        TextView textView1 = getView().findViewById(R.id.firstPlace);
        TextView textView2 = getView().findViewById(R.id.secondPlace);
        TextView textView3 = getView().findViewById(R.id.thirdPlace);
        TextView textView4 = getView().findViewById(R.id.fourthPlace);
        TextView textView5 = getView().findViewById(R.id.fifthPlace);
        if(highscores[0] >= 0){
            textView1.setText("1. " + highscoreNames[0] + ": " + highscores[0]);
        }else{
            textView1.setText("1. ");
        }
        if(highscores[1] >= 0){
            textView2.setText("2. " + highscoreNames[1] + ": " + highscores[1]);
        }else{
            textView2.setText("2. ");
        }
        if(highscores[2] >= 0){
            textView3.setText("3. " + highscoreNames[2] + ": " + highscores[2]);
        }else{
            textView3.setText("3. ");
        }
        if(highscores[3] >= 0){
            textView4.setText("4. " + highscoreNames[3] + ": " + highscores[3]);
        }else{
            textView4.setText("4. ");
        }
        if(highscores[4] >= 0){
            textView5.setText("5. " + highscoreNames[4] + ": " + highscores[4]);
        }else{
            textView5.setText("5. ");
        }
    }

    public void madeHighscore(){
        // Only positive scores qualify, and the first slot the new score strictly beats receives
        // it, e.g. table 50, 40, 30, -1, -1 with score 35 gives index 2 and place 3; a score of 40
        // lands below the existing 40.
        if(newScore > 0){
            int[] highscores = highscoreSaver.getHighscore();
            for(int i = 0; i<highscores.length; i++){
                if(newScore > highscores[i]){
                    updateScores(i, highscores, highscoreSaver.getHighscoreNames());
                    drawScores();
                    // Recorded before the input appears so that a recreated view reopens name
                    // entry at this place instead of inserting the score a second time.
                    getArguments().putInt("place", i+1);
                    visibleUserInput(i+1);
                    return;
                }
            }
        }
    }

    private void updateScores(int place, int[] highscores, String[] highscorenames){
        // Moves each entry from place downward by one slot, dropping the last, e.g. 50, 40, 30,
        // 20, 10 with 35 at index 2 becomes 50, 40, 35, 30, 20.
        for(int i = highscores.length-1; i > place; i--){
            highscores[i] = highscores[i-1];
            highscorenames[i] = highscorenames[i-1];
        }
        highscores[place] = newScore;
        // The slot gets the last saved name at once, so the table is complete and saved even if
        // the player never confirms a name.
        highscorenames[place] = highscoreSaver.getPrefName();

        highscoreSaver.setHighscore(highscores, highscorenames);
    }

    private void visibleUserInput(int place){
        // Builds an inline row in the chosen place: an edit field limited to 10 characters and
        // prefilled with the last name, a ": score" label and an OK button; the rank label is cut
        // to "N. " so the row reads as one entry.
        Typeface typeface = ResourcesCompat.getFont(activity, R.font.playtime);
        // Stays null for any place outside 1 to 5; callers only pass places madeHighscore found.
        LinearLayout layout = null;
        switch (place){
            case 1:
                ((TextView) getView().findViewById(R.id.firstPlace)).setText("1. ");
                layout = getView().findViewById(R.id.linearLayoutFirstPlace);
                break;
            case 2:
                ((TextView) getView().findViewById(R.id.secondPlace)).setText("2. ");
                layout = getView().findViewById(R.id.linearLayoutSecondPlace);
                break;
            case 3:
                ((TextView) getView().findViewById(R.id.thirdPlace)).setText("3. ");
                layout = getView().findViewById(R.id.linearLayoutThirdPlace);
                break;
            case 4:
                ((TextView) getView().findViewById(R.id.fourthPlace)).setText("4. ");
                layout = getView().findViewById(R.id.linearLayoutFourthPlace);
                break;
            case 5:
                ((TextView) getView().findViewById(R.id.fifthPlace)).setText("5. ");
                layout = getView().findViewById(R.id.linearLayoutFifthPlace);
                break;
        }
        myEditText = new EditText(activity);
        myEditText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(10);
        myEditText.setFilters(FilterArray);
        myEditText.setText(highscoreSaver.getPrefName());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            myEditText.setTextAppearance(R.style.HighscoreFont);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myEditText.setTextAppearance(activity, R.style.HighscoreFont);
        }
        myEditText.setTypeface(typeface);
        myEditText.requestFocus();
        myEditText.setSingleLine();
        layout.addView(myEditText);

        myTextView = new TextView(activity);
        myTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        myTextView.setText(": "+ newScore);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            myTextView.setTextAppearance(R.style.HighscoreFont);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            myTextView.setTextAppearance(activity, R.style.HighscoreFont);
        }
        myTextView.setTypeface(typeface);
        layout.addView(myTextView);

        myButton = new Button(activity);
        myButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        myButton.setText(R.string.ok);
        // The place travels as the button's tag, so the click handler saves into the right slot.
        myButton.setTag(place);
        myButton.setOnClickListener(v -> {
            int placeClick = (int)v.getTag();
            saveName(placeClick);
        });
        myButton.setTypeface(Typeface.SERIF);
        layout.addView(myButton);
    }

    public void saveName(int place){
        String[] highscoreName = highscoreSaver.getHighscoreNames();
        // place is 1-based, so place - 1 indexes the names; the text also becomes the default name
        // for the next entry, and scores are re-read from the saver so only the name changes.
        highscoreName[place-1] = myEditText.getText().toString();
        highscoreSaver.setPrefName(myEditText.getText().toString());
        highscoreSaver.setHighscore(highscoreSaver.getHighscore(), highscoreName);
        // -1 marks the name as saved, so onStart on a recreated view neither inserts the score
        // again nor asks again.
        getArguments().putInt("place", -1);

        drawScores();
        removeViews();
    }

    public void removeViews() {
        // myButton doubles as the flag that the input row exists; all three widgets were added to
        // one layout, so removing them from the button's parent takes them all out.
        if(myButton != null) {
            ViewManager viewManager = (ViewManager)myButton.getParent();
            viewManager.removeView(myButton);
            viewManager.removeView(myEditText);
            viewManager.removeView(myTextView);
            myButton = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                clearHighscore();
                break;

            case R.id.runDetails:
                openRunDetails();
                break;

            case R.id.back:
                activity.back();
                break;
        }
    }

    private void openRunDetails(){
        // Shows the last game's calculations in a popup and tells the activity the player opened
        // them.
        ResultPopup resultPopup = new ResultPopup(activity, activity.getLastGameCalculations());
        resultPopup.showPopup();
        activity.usersShowsRunDetails();
    }

    private void clearHighscore(){
        // Clearing runs only on the positive button; highscoreSaver is created here when it is
        // still null so the clear and redraw have a saver to use.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    if(highscoreSaver == null){
                        highscoreSaver = new HighscoreSaver(activity);
                    }
                    highscoreSaver.clearData();
                    drawScores();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.are_you_sure))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .show();
    }
}
