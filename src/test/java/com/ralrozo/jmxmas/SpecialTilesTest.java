/*
 * Exercises the special tiles on a known board: each test edits a SavedGame, resumes it as a
 * Classic game, plays one swap and then polls the static GameBoard state until the effect appears.
 * The waits use timeouts rather than fixed delays, so slow animations only lengthen a run. The two
 * helpers read shared board state: locks counts tiles flagged isEnabled, which here are the tiles
 * locked in the save, and particles reports whether any particle is visible.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The special tiles and effects the board holds, played from a continued Classic game. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTilesTest {
    /**
     * Counts every tile on the board with isEnabled set; with the base board these are exactly the
     * locked tiles written in the save, as the assertion of 2 after two locks shows.
     */
    static int locks() {
        int n = 0;
        for (PlayerState[] row : GameBoard.tiles) {
            for (PlayerState tile : row) {
                n += tile.isEnabled ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Returns at the first visible particle and gives false when there is none.
     */
    static boolean particles() {
        for (SpriteState p : GameBoard.particles) {
            if (p.visible) return true;
        }
        return false;
    }

    @Test
    public void anAngelInALineBlastsItsSquareCountsTheJewelBoxAndABigClearBursts() {
        SavedGame game = new SavedGame();
        // Swapping (3,4) with (4,4) brings a 7 down, so row 4 reads 7, angel, 7, 7 across columns
        // 2 to 5.
        game.types[4][2] = 7;
        game.types[4][3] = 31;                     // angel
        game.types[4][5] = 7;
        game.types[3][4] = 7;
        game.types[5][3] = 15;                     // jewel box inside the blast
        Device device = BoardTest.continued(game, "cl", 122);
        BoardTest.swap(device, 3, 4, 4, 4).until(() -> GameBoard.bombTriggered, 10000);
        assertEquals(1, GameBoard.angelCount);
        assertEquals(1, GameBoard.gemCount);
        assertTrue(GameBoard.tiles[5][3].isJumping);   // the square flies to the angel
        device.until(() -> !GameBoard.bombTriggered, 10000);
        device.until(() -> GameBoard.comboIndex >= 0, 10000);   // ten or more cleared: a burst
        assertTrue(GameBoard.longestRally >= 10);
        BoardTest.settled(device);
        // Once the board has settled, the refill must have left no ready-made line.
        assertFalse(Boards.hasLine(Boards.types()));
    }

    @Test
    public void aSantaInALineSendsTheSweeperAlongItsRow() {
        SavedGame game = new SavedGame();
        // Swapping (6,2) with (5,2) brings an 8 up, so row 5 reads 8, santa, 8, 8 across columns 0
        // to 3.
        game.types[5][0] = 8;
        game.types[5][1] = 17;                     // santa
        game.types[5][3] = 8;
        game.types[6][2] = 8;
        Device device = BoardTest.continued(game, "cl", 122);
        BoardTest.swap(device, 6, 2, 5, 2).until(() -> GameBoard.sweeping, 10000);
        assertEquals(1, GameBoard.santaCount);
        // All eight tiles of row 5 are already counted as cleared when sweeping starts.
        assertEquals(8, GameBoard.clearedCount);
        float x = GameBoard.sweepX;
        // Runs 300 ms so that a moving sweeper must show a different sweepX.
        device.run(300);
        assertTrue(GameBoard.sweepX != x);         // the sweeper moves along row 5
        device.until(() -> !GameBoard.sweeping, 10000);
        BoardTest.settled(device);
        // Every tile of row 5 has a non-negative frameIndex again once the board settles.
        for (int c = 0; c < 8; c++) {
            assertTrue(GameBoard.tiles[5][c].frameIndex >= 0);
        }
    }

    @Test
    public void smokeInALineClearsAndBreaksTheLockedTilesBesideItWithParticles() {
        SavedGame game = new SavedGame();
        game.locked[0][1] = true;                  // smoke in the line
        game.locked[1][1] = true;                  // and below it
        Device device = BoardTest.continued(game, "cl", 122);
        assertEquals(2, locks());
        // This is the board's one move: row 0 lines up 7s in columns 0 to 2, which takes in the
        // smoke at (0,1).
        BoardTest.swap(device, 0, 2, 0, 3).until(() -> GameBoard.bonusCount2 > 0, 10000);
        // The locked tile below (0,1) is shielded while particles fly; waiting for that shield to
        // drop then finds both locks gone.
        assertTrue(GameBoard.tiles[1][1].isShielded);
        assertTrue(particles());
        device.until(() -> !GameBoard.tiles[1][1].isShielded, 5000);
        assertEquals(0, locks());
    }

    @Test
    public void smokeCountsDownAMoveAtATimeThenSpreads() {
        SavedGame game = new SavedGame();
        game.locked[7][7] = true;
        Device device = BoardTest.continued(game, "cl", 122);
        int count = GameBoard.tiles[7][7].maxHealth;
        assertTrue(count >= 2 && count <= 8);
        // Each pass plays one available move and waits until the countdown drops or a second lock
        // appears; the loop ends once the smoke has spread.
        while (locks() == 1) {
            int[] move = Boards.findMove(Boards.types());
            // Copied into a local so the lambda can compare against the value from before the
            // move.
            int before = GameBoard.tiles[7][7].maxHealth;
            BoardTest.settled(BoardTest.swap(device, move[0], move[1], move[2], move[3])
                    .until(() -> GameBoard.tiles[7][7].maxHealth < before || locks() > 1, 10000));
            // Allows at most the starting count plus one moves: starting from 2, a fourth move
            // would take count to -2 and fail.
            assertTrue(--count >= -1);
        }
        assertEquals(2, locks());
        assertTrue(GameBoard.tiles[7][7].maxHealth >= 2);  // re-armed
    }
}
