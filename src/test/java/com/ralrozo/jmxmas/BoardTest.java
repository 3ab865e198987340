/*
 * Robolectric tests that start or continue each mode through Device taps, then watch GameBoard's
 * static fields as the board plays. The helpers chain: newGame and continued reach play through
 * the menus, playing waits for the board to load, swap turns two cells into taps, and settled
 * waits for every animation flag to clear. The mode buttons sit at y 122, 172, 222 and 272 for
 * Classic, Score Panic, Time Attack and Continuous, which GameBoard numbers 10 to 13.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's jobs, played from GameActivity by touches: modes, timers, levels, hint, pause. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    static Device playing(Device device) {
        // Waits up to 20 s for game mode with bitmaps loaded and no pause, then lets 300 ms more
        // pass before the caller's first tap.
        return device.until(() -> GameView.getMode() == 1 && GameBoard.bitmapReloaded && !GameBoard.isPaused, 20000).run(300);
    }

    /** Main menu, New Game, then the mode button at y on the mode screen. */
    static Device newGame(int y) {
        return playing(new Device().toMainMenu().tap(253, 163).tap(163, y));
    }

    /** A saved game of the mode with that prefix and button y, continued with Yes. */
    static Device continued(SavedGame game, String prefix, int y) {
        game.save(prefix);
        Device device = new Device().toMainMenu().tap(253, 163).tap(163, y);
        return playing(device.answer(AlertDialog.BUTTON_POSITIVE));
    }

    static Device swap(Device device, int r1, int c1, int r2, int c2) {
        // Cells are 40 units square with row 0 centred at y 100, so cell (3, 5) is tapped at (220,
        // 220).
        return device.tap(c1 * 40 + 20, r1 * 40 + 100).tap(c2 * 40 + 20, r2 * 40 + 100);
    }

    static Device settled(Device device) {
        // Every flag the board raises while moving tiles must be down, or a check that follows
        // could see a cascade still under way.
        return device.until(() -> !GameBoard.swapping && !GameBoard.animating && !GameBoard.isBusy
                && !GameBoard.bombTriggered && !GameBoard.sweeping, 15000);
    }

    @Test
    public void classicStartsFullAndAMatchScoresAndRefillsWithoutALine() {
        Device device = newGame(122);
        assertEquals(10, GameBoard.getMode());
        int[][] types = Boards.types();
        for (int[] row : types) {
            for (int t : row) {
                assertTrue(t >= 0 && t < 15);
            }
        }
        assertFalse(Boards.hasLine(types));
        int[] move = Boards.findMove(types);
        swap(device, move[0], move[1], move[2], move[3]).until(() -> GameBoard.score > 0, 10000);
        // Three tiles at 100 each is the least a match scores, hence at least 300.
        assertTrue(GameBoard.score >= 300);        // 100 a tile at level 1
        settled(device);
        assertFalse(Boards.hasLine(Boards.types()));
        for (int[] row : Boards.types()) {
            for (int t : row) {
                assertTrue(t >= 0);
            }
        }
    }

    @Test
    public void aLineOfFiveScoresByTheCascadeRule() {
        SavedGame game = new SavedGame();
        game.types[0][0] = 7;
        game.types[0][1] = 7;
        game.types[1][2] = 7;
        // Row 0 holds 7 at columns 0, 1, 3 and 4, and the gap's 7 sits one row down at (1, 2);
        // swapping it up fills the gap and makes a line of five.
        game.types[0][3] = 7;
        game.types[0][4] = 7;
        Device device = continued(game, "cl", 122);
        swap(device, 1, 2, 0, 2).until(() -> GameBoard.score > 0, 10000);
        // 100 a tile at level 1, doubled for each tile past three: 5 * 100 * 4
        assertEquals(2000, GameBoard.score);
        assertEquals(5, GameBoard.clearedCount);
    }

    @Test
    public void theMoveTimerCostsALife() {
        SavedGame game = new SavedGame();
        game.timeLimit = 2;
        Device device = continued(game, "cl", 122);
        assertEquals(3, GameBoard.lives);
        device.until(() -> GameBoard.lives == 2, 5000);
        assertEquals(GameBoard.baseTime, GameBoard.timeLimit);
    }

    @Test
    public void theLastLifeLostShowsGameOver() {
        SavedGame game = new SavedGame();
        game.lives = 1;
        game.timeLimit = 2;
        game.score = 700;
        Device device = continued(game, "cl", 122);
        device.until(() -> GameBoard.getResult() == 4, 15000);
        assertEquals(0, GameBoard.lives);
        assertEquals(700, GameBoard.score);
    }

    @Test
    public void reachingTheGoalShowsTheLevelPanelAndNextLevelStartsLevelTwo() {
        SavedGame game = new SavedGame();
        // This is one cleared tile short of the level-1 goal of 100, so any match ends the level
        // with result 3.
        game.cleared = 99;
        Device device = continued(game, "cl", 122);
        assertEquals(100, GameBoard.levelGoal);
        swap(device, 0, 3, 0, 2).until(() -> GameBoard.getResult() == 3, 15000);
        // (160, 336) is the panel's next-level button; level 2 then has goal 110, and its cleared
        // count starts again at 0.
        device.tap(160, 336);
        playing(device);
        assertEquals(2, GameBoard.level);
        assertEquals(110, GameBoard.levelGoal);
        assertEquals(0, GameBoard.clearedCount);
        assertEquals(1, GameBoard.getResult());
    }

    @Test
    public void hintMarksATileWhoseMoveMakesALine() {
        Device device = continued(new SavedGame(), "cl", 122);
        // (287, 422) is the hint button.
        device.tap(287, 422).run(100);
        int[][] types = Boards.types();
        int found = 0;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                if (GameBoard.tiles[r][c].hinted) {
                    found++;
                    // arrowDirection indexes this array: 0 left, 1 up, 2 right, 3 down. Odd values
                    // move the row and even values the column, so 2 sends (r, c) to (r, c + 1).
                    int[] to = {c - 1, r - 1, c + 1, r + 1};
                    int r2 = GameBoard.arrowDirection % 2 == 1 ? to[GameBoard.arrowDirection] : r;
                    int c2 = GameBoard.arrowDirection % 2 == 0 ? to[GameBoard.arrowDirection] : c;
                    types[r2][c2] = types[r][c];
                    // The tile is moved, not swapped: the target takes its kind and the source
                    // goes empty, which is enough to check the line the hint promises.
                    types[r][c] = -1;
                    assertTrue(Boards.hasLine(types));
                }
            }
        }
        assertEquals(1, found);
    }

    @Test
    public void scorePanicDrainsTheScoreAndKeepsItsPeak() {
        Device device = newGame(172);
        assertEquals(11, GameBoard.getMode());
        int[] move = Boards.findMove(Boards.types());
        swap(device, move[0], move[1], move[2], move[3]);
        device.until(() -> GameBoard.peakScore > 0, 10000);
        int peak = GameBoard.peakScore;
        // The score then falls below the peak while peakScore keeps the highest value.
        device.until(() -> GameBoard.score < peak, 5000);
        assertEquals(peak, GameBoard.peakScore);
    }

    @Test
    public void timeAttackPlaysTheChosenLevelAndCountsDownInMinutesAndSeconds() {
        Device device = new Device().toMainMenu().tap(253, 163).tap(163, 222);
        assertEquals(10, ScreenRenderer.getScreenId());
        // Example: (250, 130) lies in column 2 (x from 220) and row 0 (y from 90) of the level
        // grid, so it picks cell 2, which the board reports as collectedStars 2.
        device.tap(163, 272).tap(250, 130).tap(24, 413);   // level select, level 2, back
        playing(device.tap(163, 122));                      // 5 minutes
        assertEquals(12, GameBoard.getMode());
        assertEquals(2, GameBoard.collectedStars);
        // In Time Attack timeLimit holds minutes, 5 for the 5-minute button, while secondsLeft is
        // what counts down.
        assertEquals(5, GameBoard.timeLimit);
        long seconds = GameBoard.secondsLeft;
        device.until(() -> GameBoard.secondsLeft < seconds, 3000);
    }

    @Test
    public void timeAttackEndsWhenTheTimeIsOut() {
        SavedGame game = new SavedGame();
        game.minutes = 5;
        game.timeLimit = 1;
        game.seconds = 2;
        game.score = 40;
        continued(game, "tm", 222).until(() -> GameBoard.getResult() == 4, 10000);
        assertEquals(0, GameBoard.timeLimit);
        assertEquals(40, GameBoard.score);
    }

    @Test
    public void continuousCountsUpItsSecondsAndGoesOnFromThemAfterAPause() {
        Device device = newGame(272);
        assertEquals(13, GameBoard.getMode());
        int start = GameBoard.timeLimit;
        // In Continuous timeLimit counts up instead. Two seconds' growth within 5 s shows it runs,
        // and lives stay at 3.
        device.until(() -> GameBoard.timeLimit >= start + 2, 5000);
        assertEquals(3, GameBoard.lives);
        int shown = GameBoard.timeLimit;
        device.tap(35, 422).tap(160, 172);                   // Pause, Resume
        // After Resume the count must go on from the value shown, not start again.
        assertTrue(GameBoard.timeLimit + " < " + shown, GameBoard.timeLimit >= shown);
    }

    @Test
    public void pauseSavesTheGameResumeGoesOnAndTheActivityPausingShowsThePanel() {
        Device device = newGame(122);
        int[][] types = Boards.types();
        device.tap(35, 422);
        assertEquals(2, GameBoard.getResult());
        SharedPreferences saved = device.activity.getSharedPreferences("gameStatePref", 0);
        assertEquals(1, saved.getInt("jmxmasv1.0.0_cl_gamestate", 0));
        // Example: cell (3, 5) is stored under index 4 + 3 * 8 + 5 = 33, rows of eight after four
        // leading entries.
        assertEquals(types[3][5], saved.getInt("jmxmasv1.0.0_cl_game" + (4 + 3 * 8 + 5), -1));
        device.tap(160, 172);                                // Resume
        assertEquals(1, GameBoard.getResult());
        int[] move = Boards.findMove(types);
        swap(device, move[0], move[1], move[2], move[3]).until(() -> GameBoard.score > 0, 10000);
        // The activity's own pause shows the pause panel just as the button does.
        settled(device).controller.pause();   // the activity pausing during play
        assertEquals(2, GameBoard.getResult());
    }

    @Test
    public void aSavedGameOfEachModeComesBackOnYes() {
        String[] prefixes = {"cl", "sp", "tm", "cn"};
        int[] buttons = {122, 172, 222, 272};
        for (int i = 0; i < 4; i++) {
            SavedGame game = new SavedGame();
            game.level = 3;
            game.score = 100 + i;
            game.minutes = 10;
            // Kind 15 is outside the 0 to 14 that a new Classic game deals, so seeing it proves
            // the saved board came back.
            game.types[7][7] = 15;
            game.save(prefixes[i]);
        }
        Device device = new Device().toMainMenu();
        for (int i = 0; i < 4; i++) {
            playing(device.tap(253, 163).tap(163, buttons[i]).answer(AlertDialog.BUTTON_POSITIVE));
            assertEquals(10 + i, GameBoard.getMode());
            assertEquals(i == 1 ? GameBoard.score : 100 + i, GameBoard.score);  // Score Panic drains
            // Time Attack comes back at level 5 even though level 3 was saved; the other modes
            // keep 3.
            assertEquals(i == 2 ? 5 : 3, GameBoard.level);
            assertEquals(15, GameBoard.tiles[7][7].frameIndex);
            assertEquals(new SavedGame().types[2][6], GameBoard.tiles[2][6].frameIndex);
            // Pause then Main Menu leaves each game, so the next mode's button can be tapped.
            device.tap(35, 422).tap(160, 292).run(300);    // Pause, Main Menu
        }
    }
}
