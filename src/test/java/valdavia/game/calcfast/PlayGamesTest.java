/*
 * Covers sign-in to Play Games and what is sent while signed in or out. It checks silent sign-in
 * at start, sign-out after a confirm, giving up after failed or cancelled sign-ins, and
 * achievements stored while signed out and sent at the next sign-in. The asserts read logged lines
 * under the PlayGames, FirebaseAnalytics and FirebaseUserActions tags, the sign-in button's icon
 * and the saved GooglePlaySaver values.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valdavia.game.calcfast.TestSupport.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageButton;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import valdavia.game.calcfast.storedata.GooglePlaySaver;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    /**
     * The resource the sign-in button's image came from tells which state it shows:
     * games_controller when signed in, games_controller_signin when signed out.
     */
    private int controllerImage() {
        return shadowOf(((ImageButton) activity.findViewById(R.id.gamesSignInOut)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startTriesSilentSignInThenTheSignInScreenAndLogsTheVisit() {
        assertTrue(logged("FirebaseUserActions", "start view Main http://calcfast.example"));
        // Answers the sign-in screen opened at start with a player account.
        answerSignIn(activity, Activity.RESULT_OK, "player");
        assertEquals(R.drawable.games_controller, controllerImage());
        assertTrue(logged("FirebaseAnalytics", "user_signed_in"));
        assertTrue(logged("PlayGames", "popups over view " + R.id.mainLayout));
    }

    @Test
    public void signOutAfterConfirmAndFailedOrCancelledSignIns() {
        answerSignIn(activity, Activity.RESULT_OK, "player");
        click(activity, R.id.gamesSignInOut);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Signing out also clears wantToConnect.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertEquals(R.drawable.games_controller_signin, controllerImage());
        GooglePlaySaver saver = new GooglePlaySaver(activity);
        assertFalse(saver.getWantToConnect());

        saver.setWantToConnect(true);
        // Each attempt returns OK but no account and shows the connect error. The flag holds
        // through the first two attempts and is cleared after the third.
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertTrue(saver.getWantToConnect());
            click(activity, R.id.gamesSignInOut);
            answerSignIn(activity, Activity.RESULT_OK, null);
            assertEquals(activity.getString(R.string.connectError), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(saver.getWantToConnect());

        saver.setWantToConnect(true);
        click(activity, R.id.gamesSignInOut);
        // A cancelled sign-in clears the flag at once and is logged as denied.
        answerSignIn(activity, Activity.RESULT_CANCELED, null);
        assertFalse(saver.getWantToConnect());
        assertTrue(logged("FirebaseAnalytics", "user_denied_sign_in"));
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(20);
        // With the flag off, a new start opens no sign-in screen.
        assertNull(shadowOf(reopened).getNextStartedActivityForResult());
    }

    @Test
    public void achievementsAreBufferedWhileSignedOutAndSentWithTheScores() {
        playRound(activity, 1, 0);
        activity.back();
        // While signed out, the played count is only stored, not sent.
        assertFalse(logged("PlayGames", "increment achievement_addicted by 1 for player"));

        click(activity, R.id.showLeaderboard);
        answerSignIn(activity, Activity.RESULT_OK, "player");
        // The stored increments go out at sign-in. The score of 50 gave 2 steps and the 10 left
        // over is kept, which fits one step per 20 points.
        assertTrue(logged("PlayGames", "increment achievement_math_genius by 2 for player"));
        assertTrue(logged("PlayGames", "increment achievement_addicted by 1 for player"));
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, leaderboard.intent.getAction());
        // The leaderboard screen opens after the sign-in, with request code 7001.
        assertEquals(7001, leaderboard.requestCode);
        assertEquals(0, new GooglePlaySaver(activity).getIncrementPlayed());
        assertEquals(10, new GooglePlaySaver(activity).getIncrementScore());

        playRound(activity, 20, 0);
        assertTrue(logged("PlayGames", "unlock achievement_grade_c for player"));
        // 20 right answers give 1000, which reaches grade C but not B.
        assertFalse(logged("PlayGames", "unlock achievement_grade_b for player"));
        // The 10 kept plus 1000 is 1010, which gives 50 steps and again leaves 10.
        assertTrue(logged("PlayGames", "increment achievement_math_genius by 50 for player"));
        assertTrue(logged("PlayGames", "submit score 1000 to leaderboard_leaderboard for player"));
        assertTrue(logged("FirebaseAnalytics", "post_score score=1000"));
        assertEquals(10, new GooglePlaySaver(activity).getIncrementScore());
        activity.toHighscore(2000, new ArrayList<>());
        assertTrue(logged("PlayGames", "unlock achievement_grade_a for player"));
        // 2000 unlocks A and B together.
        assertTrue(logged("PlayGames", "unlock achievement_grade_b for player"));

        activity.back();
        click(activity, R.id.showAchievements);
        ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
        // A reconnect-required result from the achievements screen signs the player out.
        shadowOf(activity).receiveResult(achievements.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        idle(20);
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertEquals(R.drawable.games_controller_signin, controllerImage());
    }
}
