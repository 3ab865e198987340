/*
 * Drives the game from the main menu with Device taps in 320x480 design units and checks the
 * cross-promotion state held in ExitScreen and MoreGamesHelper. The exit-screen test depends on
 * the order of its taps: the more-games spot does nothing while the banner is available, and opens
 * the dialog once the try-now tap has used the banner up.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.commonlibrary.MoreGamesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cross-promotion banner: the exit screen's buttons and the main menu's slider. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

    @Test
    public void exitScreenShowsTryNowWithTheBannerAndMoreGamesWithout() {
        Device device = new Device().toMainMenu().back();
        assertEquals(100, ScreenRenderer.getScreenId());
        assertTrue(ExitScreen.crossPromo.isAvailable());
        device.tap(160, 308);                       // More games' place: not there
        assertFalse(MoreGamesHelper.isDialogShowing());
        device.tap(160, 255);                       // Try now
        assertFalse(ExitScreen.crossPromo.isAvailable());
        device.tap(160, 308);                       // More games
        assertTrue(MoreGamesHelper.isDialogShowing());
    }

    @Test
    public void sliderSlidesOutOnATapAndBackOnATapBesideIt() {
        Device device = new Device().toMainMenu();
        // Sampled before the slide, so the later reads can tell the slider covering this point
        // apart from the menu showing again.
        int menu = pixel(device, 150, 200);        // right of the slider's showing edge
        device.tap(30, 190);                        // the slider's edge
        assertTrue(ExitScreen.scrolling);
        device.until(() -> ExitScreen.scrollDone, 3000);
        assertNotEquals(menu, pixel(device, 150, 200));
        device.tap(290, 440);                       // beside it
        assertFalse(ExitScreen.scrolling);
        assertEquals(menu, pixel(device, 150, 200));
    }

    static int pixel(Device device, int x, int y) {
        // Scales design units to the frame's real size; on a 640x960 frame, (150, 200) reads pixel
        // (300, 400), and the multiply comes before the integer divide so no precision is lost.
        return device.frame.getPixel(x * device.frame.getWidth() / 320, y * device.frame.getHeight() / 480);
    }
}
