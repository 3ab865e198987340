/*
 * Robolectric tests of the menu screens, the local and online score lists, the scrolling Help and
 * About pages and level selection. Each test drives the game with Device taps in design units and
 * checks the statics of ScreenRenderer, GameView, GameBoard and GameActivity. The score tests
 * write the scorePref table and start a ScoreServer on a free port, pointing the game at it
 * through the scores.base property. That property is cleared and the server stopped in finally,
 * since both would otherwise outlive the test in the same JVM.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.scoreserver.ScoreServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests share the game's static state, so each one builds a new Device and waits for the main
 * menu before reading anything.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void eachScreenOpensFromItsButtonAndDrawsItsOwnContent() {
        Device device = new Device().toMainMenu();
        // x, y of the touch, then the screen it opens
        int[][] steps = {
            {253, 163, 1}, {24, 413, 0}, {259, 239, 2}, {24, 413, 0},
            {237, 318, 503}, {163, 237, 3}, {163, 122, 30}, {24, 413, 3}, {163, 172, 31}, {24, 413, 3},
            {163, 222, 32}, {163, 122, 320}, {24, 413, 32}, {163, 172, 321}, {24, 413, 32},
            {163, 222, 323}, {24, 413, 32}, {24, 413, 3}, {24, 413, 0},
            {109, 392, 5}, {259, 239, 50}, {259, 239, 501}, {24, 413, 50}, {237, 318, 502}, {24, 413, 50},
            {24, 413, 5}, {237, 318, 51}, {24, 413, 5}, {24, 413, 0},
            {253, 163, 1}, {163, 222, 10}, {163, 272, 101}};
        // ids and frames run in parallel: frames.get(i) is the first frame seen for screen
        // ids.get(i), starting with the main menu as 0.
        List<Integer> ids = new ArrayList<>();
        List<int[]> frames = new ArrayList<>();
        ids.add(0);
        frames.add(pixels(device.frame));
        for (int[] step : steps) {
            device.tap(step[0], step[1]);
            assertEquals(step[2], ScreenRenderer.getScreenId());
            // Only the first visit to a screen is compared; returning to it, as the 24, 413 back
            // taps do, only checks the id.
            if (!ids.contains(step[2])) {
                int[] frame = pixels(device.frame);
                // the screen's background is drawn over GameView's black
                assertNotEquals(Color.BLACK, frame[0]);
                for (int i = 0; i < frames.size(); i++) {
                    // Comparing with every earlier frame catches a button that changes the id but
                    // leaves an earlier screen drawn.
                    assertFalse(step[2] + " looks like " + ids.get(i), Arrays.equals(frames.get(i), frame));
                }
                ids.add(step[2]);
                frames.add(frame);
            }
        }
    }

    @Test
    public void scoreListShowsTheStoredTableAndTheServersRows() throws IOException {
        // Writes ranks 0 and 1 of the Classic table; 9000 - i * 4000 gives scores 9000 and 5000,
        // with levels 7 and 6.
        SharedPreferences.Editor table = RuntimeEnvironment.getApplication().getSharedPreferences("scorePref", 0).edit();
        String[] names = {"Ann", "Bob"};
        for (int i = 0; i < 2; i++) {
            table.putString("jmxmasv1.0.0_clname" + i, names[i]);
            table.putLong("jmxmasv1.0.0_clscore" + i, 9000 - i * 4000);
            table.putInt("jmxmasv1.0.0_cllevel" + i, 7 - i);
        }
        table.commit();
        // The port was free when its socket closed, and the server binds it next.
        int port = freePort();
        HttpServer server = ScoreServer.start(port);
        System.setProperty("scores.base", "http://127.0.0.1:" + port);
        try {
            submit(port, "game_mode=0&sub_mode=0", "Zed", 4242, 3);        // Classic's board
            Device device = new Device().toMainMenu();
            device.tap(237, 318).tap(163, 237).tap(163, 122);     // High Scores, My phone, Classic
            assertEquals(30, ScreenRenderer.getScreenId());
            assertEquals("Ann", ScreenRenderer.playerNames[0]);
            assertEquals(9000L, ScreenRenderer.playerScores[0]);
            assertEquals(7, ScreenRenderer.playerLevels[0]);
            assertEquals("Bob", ScreenRenderer.playerNames[1]);
            // Ranks with no stored row show the default name Player.
            assertEquals("Player", ScreenRenderer.playerNames[2]);

            device.tap(229, 135);                                 // Online tab
            device.until(() -> GameActivity.onlineStatus == 2, 10000).run(100);
            assertEquals("Zed", ScreenRenderer.playerNames[0]);
            assertEquals(4242L, ScreenRenderer.playerScores[0]);
            assertEquals(3, ScreenRenderer.playerLevels[0]);
            // One server row fills rank 0 and the next rank falls back to the default name.
            assertEquals("Player", ScreenRenderer.playerNames[1]);
        } finally {
            System.clearProperty("scores.base");
            server.stop(0);
        }
    }

    @Test
    public void retryAfterAFailedFetchLoadsAgain() throws IOException {
        // Only the port number is reserved; nothing listens on it until after the first fetch has
        // failed.
        int port = freePort();
        System.setProperty("scores.base", "http://127.0.0.1:" + port);
        // Stays null until the server starts, so finally stops it only when it was started.
        HttpServer server = null;
        try {
            Device device = new Device().toMainMenu();
            device.tap(237, 318).tap(163, 237).tap(163, 172).tap(229, 135);   // Score Panic list, Online tab
            device.until(() -> ScreenRenderer.connectionFailed, 10000);
            server = ScoreServer.start(port);
            // The row goes to game_mode 2, the Score Panic board this test's list shows.
            submit(port, "game_mode=2&sub_mode=0", "Kim", 777, 1);         // Score Panic's board
            device.tap(160, 327);                                            // Retry
            device.until(() -> GameActivity.onlineStatus == 2, 10000).run(100);
            // After Retry the failure flag is cleared and the new fetch reaches the server that
            // now listens.
            assertFalse(ScreenRenderer.connectionFailed);
            assertEquals("Kim", ScreenRenderer.playerNames[0]);
        } finally {
            System.clearProperty("scores.base");
            if (server != null) {
                server.stop(0);
            }
        }
    }

    @Test
    public void helpPageScrollsByDragCoastsAndStaysOnThePage() {
        Device device = new Device().toMainMenu();
        device.tap(109, 392).tap(259, 239).tap(259, 239);                  // Info, Help, game mode
        assertEquals(501, ScreenRenderer.getScreenId());
        device.touch(MotionEvent.ACTION_DOWN, 160, 400);
        // Four moves 60 units apart, from the DOWN at 400 to 160; with the finger still down,
        // scrollY must be exactly -20.
        for (int y = 340; y >= 160; y -= 60) {
            device.touch(MotionEvent.ACTION_MOVE, 160, y).run(0);
        }
        assertEquals(-20f, ScreenRenderer.scrollY, 0f);
        device.touch(MotionEvent.ACTION_UP, 160, 160).run(100);
        float released = ScreenRenderer.scrollY;
        // After release the page keeps moving past where the finger left it, and over 1.5 s more
        // it coasts at least 50 units further.
        assertTrue(released < -20f);
        device.run(1500);
        assertTrue(ScreenRenderer.scrollY < released - 50);
        // the 256x512 page is 640 units tall at 320 wide, so its end is at -160
        device.drag(160, 400, 160, 100).run(1500);
        assertEquals(-160f, ScreenRenderer.scrollY, 0f);
        // Two drags back toward the top leave the page at 0, the top limit, and no further.
        device.drag(160, 100, 160, 400).drag(160, 100, 160, 400).run(1500);
        assertEquals(0f, ScreenRenderer.scrollY, 0f);
    }

    @Test
    public void aboutCreditsScrollAndStopWhileHeld() {
        Device device = new Device().toMainMenu();
        device.tap(109, 392).tap(237, 318).run(300);                       // Info, About
        assertEquals(51, ScreenRenderer.getScreenId());
        // Read after 300 ms of frames with no input, so the credits have already had time to move.
        assertTrue(ScreenRenderer.creditsScroll < 308f);
        device.touch(MotionEvent.ACTION_DOWN, 160, 200).run(100);
        float held = ScreenRenderer.creditsScroll;
        // Half a second of frames with the finger still down must leave creditsScroll unchanged.
        device.run(500);
        assertEquals(held, ScreenRenderer.creditsScroll, 0f);
        device.touch(MotionEvent.ACTION_UP, 160, 200).run(300);
        assertTrue(ScreenRenderer.creditsScroll < held);
    }

    @Test
    public void levelSelectMarksTheTouchedLevelAndTimeAttackPlaysIt() {
        Device device = new Device().toMainMenu();
        device.tap(253, 163).tap(163, 222).tap(163, 272);                  // New Game, Time Attack, Select
        assertEquals(101, ScreenRenderer.getScreenId());
        device.tap(57, 140);                                               // level 0
        // Both cells are captured while level 0 is marked, so the later compares show the mark
        // leaving level 0's cell and reaching level 7's.
        int[] level0 = cell(device.frame, 12, 105), level7 = cell(device.frame, 120, 320);
        device.tap(162, 360);                                              // level 7
        assertEquals(7, GameView.getSelectedLevel());
        assertFalse(Arrays.equals(level7, cell(device.frame, 120, 320)));
        assertFalse(Arrays.equals(level0, cell(device.frame, 12, 105)));
        device.tap(24, 413).tap(163, 122);                                 // Back, 5 min
        // All three conditions are awaited so the board is set up for play before its mode and
        // stars are read.
        device.until(() -> GameView.getMode() == 1 && GameBoard.bitmapReloaded && !GameBoard.isPaused, 20000);
        assertEquals(12, GameBoard.getMode());
        // collectedStars equals the selected level 7, which shows the chosen level carried into
        // play.
        assertEquals(7, GameBoard.collectedStars);
    }

    private static int[] pixels(Bitmap frame) {
        int[] out = new int[frame.getWidth() * frame.getHeight()];
        // Reads the whole frame with a stride equal to its width, so equal arrays mean identical
        // frames.
        frame.getPixels(out, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        return out;
    }

    /** Pixels of the 85x80 level cell at design point (x, y); the frame is 320x480. */
    private static int[] cell(Bitmap frame, int x, int y) {
        int[] out = new int[85 * 80];
        // Stride 85 packs the cell's rows tightly; the design point is used directly as a pixel
        // offset, with no scaling as in CrossPromoTest.pixel.
        frame.getPixels(out, 0, 85, x, y, 85, 80);
        return out;
    }

    private static int freePort() throws IOException {
        // Port 0 asks the system for any free port, and closing the socket releases it for the
        // server.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Stores a row on the score server the way a submitted game does. */
    private static void submit(int port, String board, String name, long score, int level) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                + "/scores/gamescore_jm_an_v1.php?update=1&" + board + "&scr_name=" + name + "&scr_score=" + score
                + "&scr_level=" + level).openConnection();
        // Any status other than 200 fails the calling test at once.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
