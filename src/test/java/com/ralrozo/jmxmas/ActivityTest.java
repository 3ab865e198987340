/*
 * Robolectric tests drive GameActivity through Device, which taps design coordinates, presses back
 * and answers dialogs. They read the results from GameView, GameBoard, ScreenRenderer and the
 * shared preferences. Saved games are written with SavedGame before the Device starts, so a run
 * can begin from a chosen board, life count and timer. Static game state is read straight after
 * each step, so every assertion follows the taps and waits before it.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The activity's jobs through GameActivity: back on menus and in a game, the saved-game and
 * no-moves dialogs, the game-over name field and the settings kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    /** The message of the dialog that shows. */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails with this message when no dialog was built or the latest one is already dismissed.
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE. These are the same preference files the game writes, so
        // the tests read what it saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The tile kinds (frames) of level 1, as a new Classic game saves them. */
    static final int[] FRAMES = {10, 8, 13, 5, 1, 0, -1, -1};

    /** Writes a saved Classic game at level 1 (score 120) with this board. */
    static void saveClassic(int lives, int secondsLeft, int[][] types) {
        SavedGame game = new SavedGame();
        game.lives = lives;
        game.score = 120;
        // secondsLeft goes into timeLimit, the move timer the board counts down; a value of 1
        // makes it run out soon after play starts.
        game.timeLimit = secondsLeft;
        game.types = types;
        game.slots = FRAMES;
        game.save("cl");
    }

    /** Three kinds on diagonals: no line and no swap that makes one. */
    static int[][] noMoveBoard() {
        int[][] t = new int[8][8];
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // Example: row 0 reads 10, 8, 13, 10, 8, 13, 10, 8, and each row below shifts by
                // one, so no three neighbours in a row or column match.
                t[r][c] = FRAMES[(r + c) % 3];
            }
        }
        return t;
    }

    /** The same with one move: swapping (0,0) and (0,1) lines up row 0. */
    static int[][] oneMoveBoard() {
        int[][] t = noMoveBoard();
        // Row 0 becomes 10, 8, 10, 10, 8, and so on, still without a line; the swap gives 8, 10,
        // 10, 10 across columns 1 to 3.
        t[0][2] = FRAMES[0];
        return t;
    }

    /** Waits for the board to rest, then pauses the game (it saves) and leaves for the main menu. */
    static Device pauseToMainMenu(Device device) {
        // The pause tap (35, 422) is sent only once play is idle. Result 2 is the pause panel, and
        // its (160, 292) button leads to the main menu.
        device.until(() -> GameView.getMode() == 1 && GameBoard.bitmapReloaded && !GameBoard.isPaused
                && !GameBoard.animating && !GameBoard.isBusy, 20000).run(100);
        device.tap(35, 422);
        assertEquals(2, GameBoard.getResult());
        return device.tap(160, 292);
    }

    /** Main menu, New Game, Classic, and Yes to continuing the saved game. */
    static Device restoreClassic() {
        // (253, 163) is New Game and (163, 122) the Classic button; with a save on file the game
        // asks before starting.
        Device device = new Device().toMainMenu().tap(253, 163).tap(163, 122);
        assertEquals("Do you want to Continue saved Game?", message());
        device.answer(AlertDialog.BUTTON_POSITIVE);
        return device.until(() -> GameView.getMode() == 1 && GameBoard.bitmapReloaded, 20000);
    }

    @Test
    public void backOnAMenuReturnsToTheMainMenuWhereItOpensTheExitScreen() {
        Device device = new Device().toMainMenu();
        device.tap(259, 239).back();     // Settings, back
        assertEquals(0, ScreenRenderer.getScreenId());
        device.back();
        // Back on the main menu opens the exit screen 100 instead of leaving at once.
        assertEquals(100, ScreenRenderer.getScreenId());
        device.tap(270, 322);            // Cancel
        assertEquals(0, ScreenRenderer.getScreenId());
        device.back().tap(50, 322);      // Exit
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void backInGameAsksToQuitNoPlaysOnYesGoesToMainMenu() {
        Device device = BoardTest.newGame(122);
        device.back();
        assertEquals("Do you want to quit current game?", message());
        device.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, GameView.getMode());
        long left = GameBoard.deadline - GameBoard.currentTime;
        device.run(1500);
        // Example: with 10000 ms left before, the value must be under 9000 after 1500 ms, which
        // shows the timer ran while the dialog was gone.
        assertTrue("move timer runs again", GameBoard.deadline - GameBoard.currentTime < left - 1000);
        device.back().answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, GameView.getMode());
        assertEquals(0, ScreenRenderer.getScreenId());
    }

    @Test
    public void savedGameContinuesOnYesAndStartsAnewOnNo() {
        int[][] board = oneMoveBoard();
        saveClassic(2, 30, board);
        // Marking a Time Attack save as well means the third part, at the Time Attack button, gets
        // the same question.
        prefs("gameStatePref").edit().putInt("jmxmasv1.0.0_tm_gamestate", 1).commit();
        Device device = restoreClassic();
        assertEquals(120, GameBoard.score);
        assertEquals(2, GameBoard.lives);
        assertEquals(1, GameBoard.level);
        assertArrayEquals(board, Boards.types());

        pauseToMainMenu(device).tap(253, 163).tap(163, 122);   // New Game, Classic
        assertEquals("Do you want to Continue saved Game?", message());
        device.answer(AlertDialog.BUTTON_NEGATIVE);
        device.until(() -> GameView.getMode() == 1 && GameBoard.bitmapReloaded, 20000);
        assertEquals(0, GameBoard.score);
        assertEquals(3, GameBoard.lives);
        // No starts over: score 0, three lives and a new board instead of the saved one.
        assertFalse(java.util.Arrays.deepEquals(board, Boards.types()));

        pauseToMainMenu(device).tap(253, 163).tap(163, 222);   // Time Attack
        assertEquals("Do you want to Continue saved Game?", message());
        device.answer(AlertDialog.BUTTON_NEGATIVE);
        // For Time Attack, No opens the duration screen 10 instead of a game, so the mode stays 0.
        assertEquals(0, GameView.getMode());
        assertEquals(10, ScreenRenderer.getScreenId());
    }

    @Test
    public void noMoreMovesOkLeavesABoardWithAMove() {
        saveClassic(3, 1, noMoveBoard());
        Device device = restoreClassic();
        // The board freezes when it finds no move and then sends "moves"; the extra 200 ms lets
        // the dialog show.
        device.until(() -> GameBoard.frozen, 5000).run(200);
        assertEquals("No more moves left, Board will be shuffled ...", message());
        device.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(GameBoard.frozen);
        device.run(500);
        assertEquals("the move timer starts anew and takes no life", 3, GameBoard.lives);
        int[][] types = Boards.types();
        // After OK the refilled board must have no ready-made line, and findMove is asked for a
        // move on it.
        assertFalse(Boards.hasLine(types));
        Boards.findMove(types);
    }

    @Test
    public void gameOverNameFieldShowsWhileWaitingAndTheTypedNameIsSubmitted() {
        saveClassic(1, 1, oneMoveBoard());
        Device device = restoreClassic();
        assertEquals(View.INVISIBLE, GameActivity.nameEditText.getVisibility());
        // The single saved life and its one second run out by themselves, reaching game over
        // (result 4) without any touch.
        device.until(() -> GameBoard.getResult() == 4, 20000).run(200);
        assertEquals(View.VISIBLE, GameActivity.nameEditText.getVisibility());
        device.type("Tester");
        device.tap(160, 277);            // Submit
        assertEquals(View.INVISIBLE, GameActivity.nameEditText.getVisibility());
        // The name and score land in slot 0 of the Classic table, under keys built from the "cl"
        // prefix and the slot number.
        assertEquals("Tester", prefs("scorePref").getString("jmxmasv1.0.0_clname0", null));
        assertEquals(120, prefs("scorePref").getLong("jmxmasv1.0.0_clscore0", 0));
    }

    @Test
    public void settingsToggleIsReadBackAtTheNextStart() {
        Device device = new Device().toMainMenu().tap(259, 239);   // Settings
        assertEquals(2, ScreenRenderer.getScreenId());
        device.tap(162, 143);            // first toggle: on -> off
        assertFalse(prefs("menuPref").getBoolean("jmxmasv1.0.0_settings0", true));
        BoardTest.playing(device.tap(24, 413).tap(253, 163).tap(163, 122));   // a Classic game
        assertFalse(GameBoard.soundEnabled);    // the board's sounds follow the toggle
        // Pausing, stopping and destroying the activity ends the first run, so the next Device is
        // a fresh start that must read the stored toggle.
        device.controller.pause().stop().destroy();

        device = new Device().toMainMenu();
        assertEquals(0, ScreenRenderer.getScreenId());
        assertFalse(GameActivity.gameSoundEnabled);
        device.tap(259, 239).tap(162, 143);            // off -> on, so it was shown off
        assertTrue(GameActivity.gameSoundEnabled);
        assertTrue(prefs("menuPref").getBoolean("jmxmasv1.0.0_settings0", false));
    }
}
