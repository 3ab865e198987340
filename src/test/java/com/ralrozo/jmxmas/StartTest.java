/*
 * Checks that launching reaches the main menu (screen id 0), both on a first launch and when the
 * saved launch count is already 3.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static int launches() {
        // Mode 0 is MODE_PRIVATE; an absent key reads as 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("menuPref", 0).getInt("LogoLoadingCount", 0);
    }

    @Test
    public void theSplashAnimationOfAFirstLaunchHandsOverToTheMainMenu() {
        new Device().toMainMenu();
        assertEquals(0, ScreenRenderer.getScreenId());
        // A first launch starts from 0 and leaves the count at 1.
        assertEquals(1, launches());
    }

    @Test
    public void aFourthLaunchWipesTheSplashAndHandsOverToo() {
        // Sets the count to 3 before the device starts; the assertion below expects it to stay at
        // 3 rather than grow.
        RuntimeEnvironment.getApplication().getSharedPreferences("menuPref", 0).edit()
                .putInt("LogoLoadingCount", 3).commit();
        new Device().toMainMenu();
        assertEquals(0, ScreenRenderer.getScreenId());
        assertEquals(3, launches());
    }
}
