package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassicTest {
    static Device startClassic() {
        Device device = new Device().toMainMenu();
        device.tap(253, 163);            // New Game
        assertEquals(1, ScreenRenderer.getScreenId());
        device.tap(163, 122);            // Classic
        return device.until(() -> GameView.getMode() == 1 && GameBoard.bitmapReloaded && !GameBoard.isPaused, 20000);
    }

    @Test
    public void swapMakingALineScores() {
        Device device = startClassic();
        int[][] types = Boards.types();
        for (int[] row : types) {
            for (int t : row) {
                assertTrue(t >= 0 && t < 15);
            }
        }
        assertFalse(Boards.hasLine(types));
        int[] move = Boards.findMove(types);
        device.tap(move[1] * 40 + 20, move[0] * 40 + 100);
        device.tap(move[3] * 40 + 20, move[2] * 40 + 100);
        device.until(() -> GameBoard.score > 0, 10000);
        device.until(() -> !GameBoard.animating && !GameBoard.isBusy, 10000);
        assertFalse(Boards.hasLine(Boards.types()));
    }
}
