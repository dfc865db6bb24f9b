/*
 * Main menu screen that hosts every other screen as a fragment swapped into the content view. Each
 * swap goes on the back stack, so back returns to the menu. The activity also runs Google Play
 * Games sign-in, achievements and leaderboard, and keeps offline achievement progress in
 * GooglePlaySaver until a connection exists. It logs Firebase analytics events and holds the sound
 * player, which is created in onStart and released in onStop. onCreate must run first, since it
 * builds the sign-in client, the savers and the analytics instance that later methods use.
 */
package valdavia.game.calcfast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.crash.FirebaseCrash;

import valdavia.game.calcfast.fragments.GameWindow;
import valdavia.game.calcfast.fragments.Highscore;
import valdavia.game.calcfast.fragments.RatingFragment;
import valdavia.game.calcfast.fragments.Settings;
import valdavia.game.calcfast.fragments.Stats;
import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.storedata.FailDatabase;
import valdavia.game.calcfast.storedata.FailRepository;
import valdavia.game.calcfast.storedata.GooglePlaySaver;
import valdavia.game.calcfast.storedata.HighscoreSaver;
import valdavia.game.calcfast.storedata.ReviewSaver;
import valdavia.game.calcfast.storedata.SettingsSaver;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private SoundPlayer soundPlayer;

    private static final int REQUEST_LEADERBOARD = 7001;
    private static final int REQUEST_ACHIEVEMENTS = 8001;
    /**
     * Request code that onActivityResult uses to tell the sign-in result apart from the
     * achievements and leaderboard screens.
     */
    private static int RC_SIGN_IN = 9001;
    /**
     * Points per step of the total-score achievement: each full 20 points of score adds one step.
     */
    private static int SCORE_ACHIEVMENT_FACTOR = 20;

    private ArrayList<Calculation> lastGameCalculations;
    private FirebaseAnalytics mFirebaseAnalytics;
    private GooglePlaySaver googlePlaySaver;
    private ReviewSaver reviewSaver;
    private GoogleSignInClient mGoogleSignInClient;
    private LeaderboardsClient mLeaderboardsClient;
    private AchievementsClient mAchievementsClient;
    /**
     * Set in onCreate and cleared after the first onResume, so only the first automatic silent
     * sign-in may fall back to the interactive sign-in screen.
     */
    private boolean askForSignin = false;
    /**
     * Pending requests to open the achievements or leaderboard screen once sign-in completes;
     * onConnected consumes them.
     */
    private boolean tryToOpenAchievments = false;
    private boolean tryToOpenLeaderboard = false;

    private AppExecutors mAppExecutors;

    /**
     * Sign-in uses the default games options, so the account works with the Play Games clients
     * built in onConnected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initOnClickListeners();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        reviewSaver = new ReviewSaver(this);
        googlePlaySaver = new GooglePlaySaver(this);

        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        askForSignin = true;

        mAppExecutors = new AppExecutors();
    }

    /**
     * Counts an app open and may show the rating dialog. The dialog is not cancelable, so it only
     * closes through its own buttons.
     */
    @Override
    protected void onStart() {
        super.onStart();

        initSoundPlayer();

        reviewSaver.incrementNumberOfOpens();
        if(reviewSaver.promptUserForReview()) {
            DialogFragment newFragment = new RatingFragment();
            newFragment.setCancelable(false);
            newFragment.show(getSupportFragmentManager(), "rating");
            reviewSaver.remindUserLater();
        }

        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the game clients on every resume while an account is signed in. If no account
        // is signed in, it tries a silent sign-in only while the saver says the user still wants
        // to connect.
        checkIfAlreadySignedIn();

        if (!isSignedIn() && googlePlaySaver.getWantToConnect()) {
            signInSilently(askForSignin);
            askForSignin = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        releaseSoundPlayer();

        FirebaseUserActions.getInstance().end(getIndexApiAction());
    }

    public void newGame(){
        GameWindow game = new GameWindow();
        openFragment(game);
        sendFirebaseEvent("user_begins_game");
    }

    /**
     * Pops a fragment first, so back leaves an open screen for the menu. The activity's default
     * back action runs only when the stack is empty.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager.getBackStackEntryCount() != 0){
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void back(){
        onBackPressed();
    }

    public void toSettings(){
        Settings settings = new Settings();
        openFragment(settings);
    }

    /**
     * Replaces whatever fills android.R.id.content and adds the swap to the back stack. This is
     * what lets onBackPressed return to the previous screen.
     */
    private void openFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void toHighscore(){
        Highscore highscore = new Highscore();
        openFragment(highscore);
        sendFirebaseEvent("user_view_highscore");
    }

    /**
     * Called at the end of a game. The game screen is popped first, so back from the score screen
     * goes to the menu and not to the finished game. The calculations are kept for
     * getLastGameCalculations. The score then goes to the achievements, the leaderboard and
     * analytics.
     */
    public void toHighscore(int score, ArrayList<Calculation> calculations){
        lastGameCalculations = calculations;

        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager.getBackStackEntryCount() != 0){
            fragmentManager.popBackStack();
        }

        Highscore highscore = Highscore.newInstance(score);
        openFragment(highscore);
        unlockScoreAchievments(score);
        incrementTotalScoreAchievment(score);
        incrementPlayedAchievment();
        sendScoreToGoogleServicesLeaderboard(score);
        sendScoreFirebase(score);

        reviewSaver.incrementNumberOfPlays();
    }

    public void toStats(){
        Stats stats = new Stats();
        openFragment(stats);
        sendFirebaseEvent("user_views_statistics");
    }

    private void initOnClickListeners(){
        findViewById(R.id.newGame).setOnClickListener(v -> newGame());
        findViewById(R.id.toHighscore).setOnClickListener(v -> toHighscore());
        findViewById(R.id.toStats).setOnClickListener(v -> toStats());
        findViewById(R.id.toSettings).setOnClickListener(v -> toSettings());

        findViewById(R.id.gamesSignInOut).setOnClickListener(v -> logInOrOff());
        findViewById(R.id.showAchievements).setOnClickListener(v -> showAchievements());
        findViewById(R.id.showLeaderboard).setOnClickListener(v -> showLeaderboard());
    }

    public FailDatabase getDatabase() {
        return FailDatabase.getInstance(this);
    }

    public FailRepository getFailRepository() {
        return FailRepository.getInstance(getDatabase(), mAppExecutors);
    }

    public void sendScoreFirebase(int score){
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.SCORE, score);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle);
    }

    /**
     * Logs a view_item_list event with the category "Run details".
     */
    public void usersShowsRunDetails(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Run details");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
    }

    //SOUNDPOOL
    public void initSoundPlayer(){
        if(soundPlayer == null) {
            SettingsSaver settingsSaver = new SettingsSaver(this);
            if (settingsSaver.getSound()) {
                soundPlayer = new SoundPlayer(this);
            }
        }
    }

    public void releaseSoundPlayer(){
        if(soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * Lazily creates the player like initSoundPlayer. It returns null while sound is disabled, so
     * callers must check before playing.
     */
    public SoundPlayer getSoundPlayer(){
        if(soundPlayer == null){
            SettingsSaver settingsSaver = new SettingsSaver(this);
            if(settingsSaver.getSound()){
                soundPlayer = new SoundPlayer(this);
            }
        }
        return soundPlayer;
    }

    private void sendFirebaseEvent(String event){
        mFirebaseAnalytics.logEvent(event, new Bundle());
    }

    public void userNeverWantsReviewPrompt(){
        reviewSaver.userNeverWantsReviewPrompt();
    }

    //GAMES LOGIN BEGIN

    private void checkIfAlreadySignedIn() {
        if (isSignedIn()) {
            onConnected(GoogleSignIn.getLastSignedInAccount(this));
        }
    }

    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * The completion listener is bound to this activity. A failed silent sign-in opens the sign-in
     * screen only when interactiveSignOn is true; otherwise it ends quietly.
     */
    private void signInSilently(boolean interactiveSignOn) {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                task -> {
                    if (task.isSuccessful()) {
                        onConnected(task.getResult());
                    } else {
                        if(interactiveSignOn){
                            startSignInIntent();
                        }
                    }
                });
    }

    private void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a RESULT_OK with a successful sign-in result marks the user as wanting to connect
        // and resets the error counter. A cancel turns off the automatic sign-in attempts in
        // onResume. Any other outcome counts as a failure.
        if (requestCode == RC_SIGN_IN) {

            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (result.isSuccess()) {
                    onConnected(result.getSignInAccount());
                    googlePlaySaver.setWantToConnect(true);
                    googlePlaySaver.resetErrorConnections();
                    sendFirebaseEvent("user_signed_in");
                } else {
                    signInFailed();
                }

            } else if (resultCode == RESULT_CANCELED){
                googlePlaySaver.setWantToConnect(false);
                sendFirebaseEvent("user_denied_sign_in");
            } else {
                signInFailed();
            }
        } else if(requestCode == REQUEST_ACHIEVEMENTS || requestCode == REQUEST_LEADERBOARD){
            if(resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                signOut();
            }
        }
    }

    /**
     * Each failure uses up one allowed attempt from the saver. Once the count reaches zero or
     * below, automatic sign-in on resume stops until a later manual sign-in succeeds.
     */
    private void signInFailed(){
        Toast toast = Toast.makeText(this, getString(R.string.connectError), Toast.LENGTH_SHORT);
        toast.show();
        int errors = googlePlaySaver.decrementErrorConnect();
        if(errors <= 0) {
            googlePlaySaver.setWantToConnect(false);
        }
    }

    /**
     * Does nothing when no account is signed in. onDisconnected runs only if the sign-out task
     * succeeds.
     */
    private void signOut() {
        if (!isSignedIn()) {
            return;
        }
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                task -> {
                    if (task.isSuccessful()) {
                        onDisconnected();
                    }
                });
    }

    /**
     * A signed-in user gets a yes/no dialog; yes signs out and stores that they no longer want to
     * connect. A signed-out user gets an interactive sign-in.
     */
    public void logInOrOff(){
        if(isSignedIn()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        signOut();
                        googlePlaySaver.setWantToConnect(false);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.logOff))
                    .setPositiveButton(getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getString(R.string.no), dialogClickListener).show();
        } else {
            signInSilently(true);
        }
    }

    /**
     * Builds the games, achievements and leaderboard clients for the account, with popups drawn
     * over the main layout. It then sends progress earned while offline and shows the signed-in
     * icon. If a screen was waiting, it opens it, and achievements take precedence when both flags
     * are set.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {

        GamesClient gamesClient = Games.getGamesClient(this, googleSignInAccount);
        View viewForPopups = findViewById(R.id.mainLayout);
        gamesClient.setViewForPopups(viewForPopups);

        mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);

        checkAllreadyMadeAchievmentNotUnlocked();
        ((ImageButton) findViewById(R.id.gamesSignInOut)).setImageResource(R.drawable.games_controller);

        if(tryToOpenAchievments) {
            showAchievements();
            tryToOpenAchievments = false;
        } else if(tryToOpenLeaderboard){
            showLeaderboard();
            tryToOpenLeaderboard = false;
        }
    }

    /**
     * Drops both game clients and shows the sign-in icon again.
     */
    private void onDisconnected() {
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        ((ImageButton) findViewById(R.id.gamesSignInOut)).setImageResource(R.drawable.games_controller_signin);
    }

    /**
     * Catches up progress earned while signed out. It unlocks grade achievements from the first
     * entry of the saved highscore array. Calling incrementTotalScoreAchievment with 0 flushes the
     * stored leftover score. Saved play counts go to the addicted achievement, and the counter is
     * then reset.
     */
    private void checkAllreadyMadeAchievmentNotUnlocked(){
        if(isSignedIn()) {
            int highscore = new HighscoreSaver(this).getHighscore()[0];
            unlockScoreAchievments(highscore);
            incrementTotalScoreAchievment(0);

            int timesPlayed = googlePlaySaver.getIncrementPlayed();
            if (timesPlayed > 0) {
                mAchievementsClient.increment(getString(R.string.achievement_addicted), timesPlayed);
            }
            googlePlaySaver.resetPlayedSharedPref();
        }
    }

    /**
     * Thresholds are checked one by one and do not exclude each other. For example, 1600 unlocks
     * grade B and grade C, but not A.
     */
    public void unlockScoreAchievments(int score){
        if(isSignedIn()) {
            if (score >= 2000) {
                mAchievementsClient.unlock(getString(R.string.achievement_grade_a));
            }
            if (score >= 1500) {
                mAchievementsClient.unlock(getString(R.string.achievement_grade_b));
            }
            if (score >= 1000) {
                mAchievementsClient.unlock(getString(R.string.achievement_grade_c));
            }
        }
    }

    /**
     * Signed in, it adds the stored leftover, sends whole steps and saves the remainder. For
     * example, leftover 15 plus score 347 gives 362, which sends 18 steps and saves 2. Signed out,
     * the raw score is handed to the saver for a later flush.
     */
    public void incrementTotalScoreAchievment(int score){
        if(isSignedIn()) {
            score += googlePlaySaver.getIncrementScore();
            if(recalculateScoreToAchievment(score)>0) {
                mAchievementsClient.increment(getString(R.string.achievement_math_genius), recalculateScoreToAchievment(score));
            }
            googlePlaySaver.resetTotalScoreSharedPref();
            googlePlaySaver.saveIncrementScore(leftOverScoreToAchievment(score));
        } else {
            googlePlaySaver.saveIncrementScore(score);
        }
    }

    /**
     * Signed out, the play is stored in the saver and sent later by
     * checkAllreadyMadeAchievmentNotUnlocked.
     */
    public void incrementPlayedAchievment(){
        if(isSignedIn()){
            mAchievementsClient.increment(getString(R.string.achievement_addicted),1);
        } else {
            googlePlaySaver.saveIncrementPlayed();
        }
    }

    private int recalculateScoreToAchievment(int score){
        return score / SCORE_ACHIEVMENT_FACTOR;
    }

    private int leftOverScoreToAchievment(int score){
        return score % SCORE_ACHIEVMENT_FACTOR;
    }

    /**
     * If no account is signed in, it marks achievements as pending and starts an interactive
     * sign-in. It clears the leaderboard flag so only the most recent request opens after
     * connecting. A failure to get the intent goes to FirebaseCrash.
     */
    public void showAchievements() {
        if (isSignedIn()) {
            mAchievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(intent -> startActivityForResult(intent, REQUEST_ACHIEVEMENTS))
                    .addOnFailureListener(FirebaseCrash::report);
        } else {
            tryToOpenAchievments = true;
            signInSilently(true);
            tryToOpenLeaderboard = false;
        }
    }

    /**
     * Scores earned while signed out are not queued for the leaderboard.
     */
    private void sendScoreToGoogleServicesLeaderboard(int score){
        if (isSignedIn()) {
            mLeaderboardsClient.submitScore(getString(R.string.leaderboard_leaderboard),score);
            sendFirebaseEvent("score_to_leaderboard");
        }
    }

    /**
     * Mirrors showAchievements, with the leaderboard as the pending screen.
     */
    public void showLeaderboard(){
        if(isSignedIn()) {
            mLeaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_leaderboard))
                    .addOnSuccessListener(intent -> startActivityForResult(intent, REQUEST_LEADERBOARD))
                    .addOnFailureListener(FirebaseCrash::report);
        } else {
            tryToOpenLeaderboard = true;
            signInSilently(true);
            tryToOpenAchievments = false;
        }
    }

    //GAMES LOGIN END

    public ArrayList<Calculation> getLastGameCalculations(){
        // Null until a game has ended through toHighscore(int, ArrayList).
        return lastGameCalculations;
    }

    /**
     * The same view action is started in onStart and ended in onStop.
     */
    public Action getIndexApiAction() {
        return Actions.newView("Main", "http://calcfast.example");
    }
}
