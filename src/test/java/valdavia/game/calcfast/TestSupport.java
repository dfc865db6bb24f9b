package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import valdavia.game.calcfast.fragments.GameWindow;
import valdavia.game.calcfast.gamelogic.Calculation;
import valdavia.game.calcfast.gamelogic.Division;
import valdavia.game.calcfast.gamelogic.Minus;
import valdavia.game.calcfast.gamelogic.Multiplication;
import valdavia.game.calcfast.storedata.FailDatabase;
import valdavia.game.calcfast.storedata.FailEntity;
import valdavia.game.calcfast.storedata.FailRepository;
import valdavia.game.calcfast.viewmodel.GameViewModel;

/** Drives the game as a player does, for the tests. */
final class TestSupport {

    /** Reads the database off the main thread, as Room asks. */
    private static final ExecutorService DATABASE_READER = Executors.newSingleThreadExecutor();

    private TestSupport() {
    }

    /** Launches the game with no account signed in and no database left from another test. */
    static MainActivity start() throws Exception {
        return launch().get();
    }

    /** As start, keeping the controller that pauses, resumes or recreates the activity. */
    static ActivityController<MainActivity> launch() throws Exception {
        // Clears the static sInstance of both singletons so nothing carries over from an earlier
        // test, and closes the old database if one was made.
        FailDatabase database = (FailDatabase) reset(FailDatabase.class);
        if (database != null) {
            database.close();
        }
        reset(FailRepository.class);
        // Drops any account an earlier test signed in, since the stub keeps it in a static field.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        // Animation frames come as the clock goes on, rather than running the clock forward.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Reads, then nulls, the private static field sInstance by reflection and returns its old
     * value. Fails with NoSuchFieldException when the class has no such field.
     */
    private static Object reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Object old = instance.get(null);
        instance.set(null, null);
        return old;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(MainActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        // Gives the work the click posted 20 ms of looper clock to run before the next step.
        idle(20);
    }

    /** Answers the sign-in screen that the game started, naming the account or none. */
    static void answerSignIn(MainActivity activity, int resultCode, String account) {
        // Takes the next screen started for a result, and fails if there is none or it is not the
        // sign-in screen.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        // A null account leaves the answer with no name, which the stub's sign-in API reads as a
        // failed sign-in.
        Intent answer = new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT_NAME, account);
        shadowOf(activity).receiveResult(request.intent, resultCode, answer);
        idle(20);
    }

    static boolean logged(String tag, String message) {
        // Matches the whole message, not part of it.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /** Answers the latest dialog with its button, such as DialogInterface.BUTTON_POSITIVE. */
    static AlertDialog answerDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.getButton(button).performClick());
        idle(20);
        return dialog;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Runs the main looper until the background work has made the condition true. */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 tries, which is about 5 s asleep and 10 s of looper clock; after that the
        // assert below fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            // What other threads post reaches the main looper only as its clock goes on.
            idle(20);
        }
        assertTrue(condition.call());
    }

    /** How often the database holds the calculation as failed. */
    static int fails(MainActivity activity, Calculation calculation) throws Exception {
        FailEntity fail = DATABASE_READER
                .submit(() -> activity.getDatabase().failDao().getFail(calculation.getCalculation())).get();
        // No row means the calculation never failed.
        return fail == null ? 0 : fail.getNrFails();
    }

    /** Opens a new game and waits out the 3-2-1 countdown. */
    static GameWindow newGame(MainActivity activity) {
        click(activity, R.id.newGame);
        // 3000 ms of countdown plus 100 ms of slack.
        idle(3100);
        return (GameWindow) screen(activity);
    }

    static Calculation current(GameWindow game) {
        return ViewModelProviders.of(game).get(GameViewModel.class).getCurrentCalculation().getValue();
    }

    static int solve(Calculation calculation) {
        if (calculation instanceof Division) {
            return calculation.getOne();
        }
        if (calculation instanceof Multiplication) {
            return calculation.getOne() * calculation.getTwo();
        }
        if (calculation instanceof Minus) {
            return calculation.getOne() - calculation.getTwo();
        }
        // Anything that is not division, multiplication or minus is added.
        return calculation.getOne() + calculation.getTwo();
    }

    /** Types the number on the pad and submits it. */
    static void answer(MainActivity activity, int number) {
        // number must not be negative, since the pad has no button for '-'.
        for (char digit : String.valueOf(number).toCharArray()) {
            click(activity, digitButton(digit));
        }
        click(activity, R.id.submitbutton);
    }

    private static int digitButton(char digit) {
        int[] ids = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
                R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};
        // '7' - '0' is 7, the index of R.id.number7.
        return ids[digit - '0'];
    }

    /** Plays a round with the given right and wrong answers and waits for the highscore screen. */
    static void playRound(MainActivity activity, int right, int wrong) {
        GameWindow game = newGame(activity);
        for (int i = 0; i < right; i++) {
            answer(activity, solve(current(game)));
        }
        for (int i = 0; i < wrong; i++) {
            // One more than the right answer is always wrong.
            answer(activity, solve(current(game)) + 1);
        }
        waitForEnd(activity, game);
    }

    /** Lets the clock run until the round has ended and another screen shows. */
    static void waitForEnd(MainActivity activity, GameWindow game) {
        // At most 700 steps of 100 ms, so 70 s of clock. Returns without failing if the round
        // still shows then.
        for (int step = 0; step < 700 && screen(activity) == game; step++) {
            idle(100);
        }
    }
}
