/*
 * Starts a ScoreServer on a port the system picks before each test, points the game at it through
 * the scores.base property, and stops it and clears the property afterward, so every test begins
 * with an empty server. Tests add rows either by calling the server's update URL directly or by
 * finishing a saved Classic game through Device. They then open the mode's online list and read
 * ScreenRenderer's arrays once onlineStatus reaches 2.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;

import com.ralrozo.an.scoreserver.ScoreServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Online score lists and submission, against the stand-in score server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScoresTest {
    HttpServer server;
    String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the server pick a free port, which is then read back from its address.
        server = ScoreServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("scores.base", base);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("scores.base");
    }

    /** A Classic score another player submitted, as the game sends it. */
    void submitted(String name, int score, int level) throws IOException {
        try (InputStream in = new URL(base + "/scores/gamescore_jm_an_v1.php?update=1&game_id=200007&game_type=2&scr_name="
                + name + "&scr_score=" + score + "&scr_subscore=0&scr_level=" + level + "&game_mode=0&sub_mode=0").openStream()) {
            // The body is read to the end so the request has completed before the test goes on.
            in.readAllBytes();
        }
    }

    static void loaded(Device device) {
        // A list that never loads fails the test with "timed out" after ten seconds.
        device.until(() -> GameActivity.onlineStatus == 2, 10000);
    }

    @Test
    public void scoreSubmittedAtGameOverShowsInTheModesOnlineList() {
        SavedGame game = new SavedGame();          // a saved Classic game on its last life
        game.level = 9;
        game.lives = 1;
        game.score = 4321;
        game.timeLimit = 2;
        game.save("cl");
        RuntimeEnvironment.getApplication().getSharedPreferences("scorePref", 0).edit()
                .putString("jmxmasv1.0.0_playername", "Tester").commit();  // the name last entered
        Device device = new Device().toMainMenu();
        device.tap(253, 163).tap(163, 122);         // New Game, Classic
        device.answer(AlertDialog.BUTTON_POSITIVE).run(300);  // continue the saved game
        device.until(() -> GameBoard.getResult() == 4, 30000); // the move timer takes the last life
        // The score reaches the Classic leaderboard exactly once, at game over, before the name
        // entry appears.
        assertEquals(Arrays.asList(4321L), GameActivity.gamesHelper.getApiClient()
                .getSubmittedScores(device.activity.getString(R.string.lead_Classic)));
        device.until(() -> GameActivity.nameEditText.getVisibility() == View.VISIBLE, 5000);
        // The field is prefilled from the playername key written above.
        assertEquals("Tester", GameActivity.nameEditText.getText().toString());
        device.tap(160, 277);                       // Submit
        loaded(device);
        device.tap(160, 330);                       // Score: the score menu
        device.tap(163, 122);                       // Classic
        device.tap(229, 135);                       // Online tab
        loaded(device);
        // The row carries the saved level 9, so the game sent its own level with the score.
        assertEquals("Tester", ScreenRenderer.playerNames[0]);
        assertEquals(4321L, ScreenRenderer.playerScores[0]);
        assertEquals(9, ScreenRenderer.playerLevels[0]);
    }

    @Test
    public void weeklyAndMonthlyListsLoad() throws IOException {
        submitted("Ann", 500, 3);
        Device device = new Device().toMainMenu();
        device.tap(237, 318).tap(163, 237);         // High scores, My phone
        device.tap(163, 122).tap(229, 135);         // Classic, Online tab: this week
        loaded(device);
        // The single submitted row ranks first and the next rank shows the default name.
        assertEquals(Arrays.asList("Ann", "Player"), Arrays.asList(ScreenRenderer.playerNames).subList(0, 2));
        // Added after the weekly list loaded, so the monthly list shows it only if it fetches
        // again; its higher score ranks it above the earlier row.
        submitted("Bob", 900, 4);
        device.tap(227, 160);                       // this month
        loaded(device);
        assertEquals(Arrays.asList("Bob", "Ann", "Player"), Arrays.asList(ScreenRenderer.playerNames).subList(0, 3));
        assertEquals(900L, ScreenRenderer.playerScores[0]);
    }
}
