/*
 * Runs one timed arithmetic round in three phases: a three-second countdown, a fixed-length play
 * period, and a one-second pause before handing the score and the calculations to the activity's
 * high-score screen. onActivityCreated binds LiveData observers that redraw the score and the
 * "calculation = answer" line whenever GameViewModel changes them. onStart resets the view model
 * and rebuilds the views, animations and timers, then starts the chain in which each timer's
 * onFinish starts the next phase. gameStatus gates input: clicks act only while it is
 * STATUS_PLAYING, which the countdown sets on finishing and the play timer replaces with
 * STATUS_COMPLETED. onStop records per-operation statistics and cancels all three timers.
 */
package valdavia.game.calcfast.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;

import valdavia.game.calcfast.CommonStaticMethods;
import valdavia.game.calcfast.Counter;
import valdavia.game.calcfast.MainActivity;
import valdavia.game.calcfast.R;
import valdavia.game.calcfast.SoundPlayer;
import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.gamelogic.Division;
import valdavia.game.calcfast.gamelogic.Minus;
import valdavia.game.calcfast.gamelogic.Multiplication;
import valdavia.game.calcfast.gamelogic.Plus;
import valdavia.game.calcfast.storedata.SettingsSaver;
import valdavia.game.calcfast.storedata.StatsSaver;
import valdavia.game.calcfast.viewmodel.GameViewModel;

import java.util.ArrayList;

public class GameWindow extends Fragment implements View.OnClickListener{

    /**
     * Play-period length in milliseconds, passed to gameTimer and divided by 1000 for the initial
     * "Time: 60" label.
     */
    private static int GAMELENGTH = 60000;

    /**
     * Markers for gameStatus; the code only compares them for equality, so their values carry no
     * other meaning.
     */
    private static int STATUS_NOT_STARTED = 501;
    private static int STATUS_PLAYING = 502;
    private static int STATUS_COMPLETED = 503;

    private MainActivity activity;

    private Counter countDownTimer;
    private Counter gameTimer;
    private Counter finishedTimer;

    private TextView timerView;
    private TextView counterView;
    private TextView scoreChangeView;

    private Animation counterAnimation;
    private Animation scoreAnimation;

    private GameViewModel gameViewModel;

    /**
     * Fallback labels until initStrings replaces them with localized resource text in onStart.
     */
    private String timeString = "Time";
    private String scoreString = "Score";

    private  int gameStatus = STATUS_NOT_STARTED;

    private SoundPlayer soundPlayer;

    /**
     * Operator symbols picked in settings, filled by setSigns in onStart and passed to
     * CommonStaticMethods whenever the calculation line is redrawn.
     */
    private String multiplicationSign;
    private String divisionSign;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        SettingsSaver settingsSaver = new SettingsSaver(activity);
        if(settingsSaver.getFlippedNumPad()){
            v = inflater.inflate(R.layout.fragment_game_window_flipped, container, false);
        }else{
            v = inflater.inflate(R.layout.fragment_game_window, container, false);
        }

        v.findViewById(R.id.number0).setOnClickListener(this);
        v.findViewById(R.id.number1).setOnClickListener(this);
        v.findViewById(R.id.number2).setOnClickListener(this);
        v.findViewById(R.id.number3).setOnClickListener(this);
        v.findViewById(R.id.number4).setOnClickListener(this);
        v.findViewById(R.id.number5).setOnClickListener(this);
        v.findViewById(R.id.number6).setOnClickListener(this);
        v.findViewById(R.id.number7).setOnClickListener(this);
        v.findViewById(R.id.number8).setOnClickListener(this);
        v.findViewById(R.id.number9).setOnClickListener(this);
        v.findViewById(R.id.delbutton).setOnClickListener(this);
        v.findViewById(R.id.submitbutton).setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both observers below redraw the same line, and each waits until the other LiveData also
        // holds a value, so the first full redraw happens when the second of the two arrives.
        gameViewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        // Rewrites the score label with the localized prefix on every score change; a null score
        // leaves the label as it is.
        gameViewModel.getScore().observe(this, score -> {
            if(score != null) {
                ((TextView) getView().findViewById(R.id.score)).setText(scoreString + ": " + score);
            }
        });
        gameViewModel.getCurrentCalculation().observe(this, calculation -> {
            if(calculation != null && gameViewModel.getAnswer().getValue() != null) {
                setCalculationView(calculation.getCalculation(), gameViewModel.getAnswer().getValue());
            }
        });
        gameViewModel.getAnswer().observe(this, answer -> {
            if(answer != null && gameViewModel.getCurrentCalculation().getValue() != null) {
                setCalculationView(gameViewModel.getCurrentCalculation().getValue().getCalculation(), answer);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        if(activity == null) {
            activity = (MainActivity) getActivity();
        }

        // Sound is optional; every use checks for null because onStop clears this field.
        soundPlayer = activity.getSoundPlayer();

        // The problem stays hidden through the countdown; countDownTimer's onFinish makes it
        // visible.
        getView().findViewById(R.id.calculation).setVisibility(View.INVISIBLE);

        // The order matters: initViews needs the strings from initStrings, and startCountDown
        // needs the counters that initCounters just created.
        gameStatus = STATUS_NOT_STARTED;
        gameViewModel.initGame();
        initStrings();
        initViews();
        initAnimations();
        initCounters();
        setSigns();
        startCountDown();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stats are recorded on every stop, even mid-countdown or mid-game; recordStats saves the
        // average score only for a completed round.
        recordStats();

        // Cancelling stops later onTick and onFinish callbacks from touching the views or
        // navigating after the fragment has stopped; a later onStart builds new timers and
        // restarts the round from the countdown.
        countDownTimer.cancel();
        gameTimer.cancel();
        finishedTimer.cancel();

        if(soundPlayer != null){
            soundPlayer = null;
        }
    }

    private void initViews(){
        timerView = getView().findViewById(R.id.timer);
        // Shows the full length in seconds, e.g. 60000 / 1000 = 60.
        timerView.setText(timeString + ": " + GAMELENGTH/1000);
        counterView = getView().findViewById(R.id.counttext);
        scoreChangeView = getView().findViewById(R.id.scoreChange);
        ((TextView) getView().findViewById(R.id.score)).setText(scoreString + ": " + "0");
    }

    private void initAnimations(){
        counterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_grow);
        // Clears the countdown digit when its fade-grow animation ends, so each digit shows only
        // while it animates.
        counterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                counterView.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        scoreAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
        // Clears the "+N" or "-N" score change once its fade finishes, ready for the next answer.
        scoreAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreChangeView.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initStrings(){
        timeString = getString(R.string.time);
        scoreString = getString(R.string.score);
    }

    private void initCounters(){

        //Timer in the beginning before game starts
        countDownTimer = new Counter(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Converts milliseconds to whole seconds by rounding, e.g. 2990 ms gives 2.99 and
                // shows 3, and 1499 ms shows 1.
                counterView.setText("" + Math.round(millisUntilFinished * 0.001f));
                counterView.startAnimation(counterAnimation);

                if(soundPlayer != null) {
                    soundPlayer.playBeep();
                }
            }

            @Override
            public void onFinish() {
                // Input is accepted from here on; the problem is shown and the play timer is
                // started, which chains the countdown into the game.
                gameStatus = STATUS_PLAYING;
                getView().findViewById(R.id.calculation).setVisibility(View.VISIBLE);
                startTimer();

                if(soundPlayer != null) {
                    soundPlayer.playBeepEnd();
                }
            }
        };

        //Timer for determining length of game ('GAMELENGTH')
        gameTimer = new Counter(GAMELENGTH, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded to the nearest second, so the ending sound plays on a tick whose rounded
                // value is 5, e.g. 5400 ms, but not on 5600 ms, which rounds to 6.
                int timeLeft = Math.round(millisUntilFinished*0.001f);

                if(timeLeft == 5 && soundPlayer != null){
                    soundPlayer.playTickingEnd();
                }

                timerView.setText(timeString + ": " + timeLeft);
            }

            @Override
            public void onFinish() {
                // Sets the label to 0 explicitly and switches to STATUS_COMPLETED, so onClick
                // ignores further presses and recordStats will save the average score.
                timerView.setText(timeString + ": 0");
                gameStatus = STATUS_COMPLETED;

                TextView calculationView = getView().findViewById(R.id.calculation);
                calculationView.setText(getString(R.string.finnished));

                // Navigation waits for finishedTimer's 1000 ms so the finished text stays on
                // screen.
                finishedTimer.start();
            }
        };

        //Timer so AnwerField has time to show 'Done'
        finishedTimer = new Counter(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished();
            }
        };
    }

    public void startCountDown(){
        countDownTimer.start();
    }

    public void startTimer(){
        gameTimer.start();
    }

    private void finished(){
        //Switch to view with list of calculations and score
        ArrayList<Calculation> calculations = new ArrayList<>(gameViewModel.getDoneCalculations());
        calculations.add(gameViewModel.getCurrentCalculation().getValue());
        activity.toHighscore(gameViewModel.getScore().getValue(), calculations);
    }

    private void setCalculationView(String calculation, String answer){
        // Replaces operator symbols with the user's chosen signs, then shows the problem followed
        // by " = " and the answer typed so far.
        String calculationCorrectSign = CommonStaticMethods.getCalculationCorrectSign(calculation, multiplicationSign, divisionSign);

        TextView calculationView = getView().findViewById(R.id.calculation);
        calculationView.setText(calculationCorrectSign + " = " + answer);
    }

    private void showScoreChange(boolean rightAnswer) {
        // A right answer shows "+" with GameViewModel.SCOREINC in one color, a wrong one shows
        // SCOREDEC as it stands in another; the fade listener clears the text afterwards.
        if(rightAnswer) {

            if(soundPlayer != null){
                soundPlayer.playCorrect();
            }

            scoreChangeView.setTextColor(Color.parseColor("#52f758"));
            scoreChangeView.setText("+" + GameViewModel.SCOREINC);
        } else {

            if(soundPlayer != null){
                soundPlayer.playError();
            }

            scoreChangeView.setTextColor(Color.parseColor("#FF0000"));
            scoreChangeView.setText(GameViewModel.SCOREDEC + "");
        }
        scoreChangeView.startAnimation(scoreAnimation);
    }

    private void setSigns(){
        SettingsSaver settingsSaver = new SettingsSaver(activity);

        // Saved indices select entries from string-array resources, so each must lie within its
        // array's bounds.
        int mIndex = settingsSaver.getMultiplicationSignIndex();
        multiplicationSign = getResources().getStringArray(R.array.multiplication_signs)[mIndex];

        int dIndex = settingsSaver.getDivisionSignIndex();
        divisionSign = getResources().getStringArray(R.array.division_signs)[dIndex];
    }

    @Override
    public void onClick(View view) {
        //When Timer is started
        if (gameStatus == STATUS_PLAYING) {
            switch (view.getId()) {

                case R.id.number0:
                case R.id.number1:
                case R.id.number2:
                case R.id.number3:
                case R.id.number4:
                case R.id.number5:
                case R.id.number6:
                case R.id.number7:
                case R.id.number8:
                case R.id.number9:
                    // The tag is cast to String, so each number button must carry a String tag in
                    // both layouts.
                    gameViewModel.enterNumber((String) view.getTag());
                    break;

                case R.id.submitbutton:
                    // The returned flag decides the sound, the color and the score change shown.
                    boolean correct = gameViewModel.sumbitAnswer();
                    showScoreChange(correct);
                    break;

                case R.id.delbutton:
                    gameViewModel.delNumber();
                    break;
            }
        }
    }

    /**
     * Tallies the answered calculations by correctness and by operation type and writes the counts
     * through StatsSaver; any exception is reported to FirebaseCrash instead of propagating out of
     * onStop.
     */
    private void recordStats() {
        try {
            ArrayList<Calculation> calcs = gameViewModel.getDoneCalculations();
            int correct = 0;
            int multiplicationCorrect = 0;
            int divisonCorrect = 0;
            int plusCorrect = 0;
            int minusCorrect = 0;

            int totalMultiplications = 0;
            int totalDivisions = 0;
            int totalPlus = 0;
            int totalMinus = 0;

            for (Calculation c : calcs) {
                boolean isCorrect = false;
                // A calculation counts as correct when answer() accepts its own stored answer;
                // each wrong one is also counted in the activity's fail repository.
                if (c.answer(c.getAnswer())) {
                    correct++;
                    isCorrect = true;
                } else {
                    activity.getFailRepository().incrementFail(c);
                }

                // The four type checks are independent; a calculation of none of these types adds
                // only to correct and to the overall total.
                if (c instanceof Multiplication) {
                    totalMultiplications++;
                    if (isCorrect) {
                        multiplicationCorrect++;
                    }
                }

                if (c instanceof Division) {
                    totalDivisions++;
                    if (isCorrect) {
                        divisonCorrect++;
                    }
                }

                if(c instanceof Plus){
                    totalPlus++;
                    if(isCorrect){
                        plusCorrect++;
                    }
                }

                if(c instanceof Minus){
                    totalMinus++;
                    if(isCorrect){
                        minusCorrect++;
                    }
                }

            }

            StatsSaver statsSaver = new StatsSaver(activity);
            statsSaver.saveCorrect(correct);
            // The total is the size of the answered list, so the unanswered calculation that
            // finished() appends is not counted.
            statsSaver.saveTotalAnsweres(calcs.size());

            statsSaver.saveCorrectMultiplication(multiplicationCorrect);
            statsSaver.saveTotalAnsweresMultiplication(totalMultiplications);
            statsSaver.saveCorrectDivision(divisonCorrect);
            statsSaver.saveTotalAnsweresDivision(totalDivisions);

            statsSaver.saveCorrectPlus(plusCorrect);
            statsSaver.saveTotalAnsweresPlus(totalPlus);
            statsSaver.saveCorrectMinus(minusCorrect);
            statsSaver.saveTotalAnsweresMinus(totalMinus);

            // Only completed rounds feed the average, so a round stopped mid-game is left out of
            // it.
            if(gameStatus == STATUS_COMPLETED){
                statsSaver.saveAverageScore(gameViewModel.getScore().getValue());
            }

        }catch (Exception e){
            FirebaseCrash.report(e);
        }
    }

}
