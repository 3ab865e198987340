package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOverToMainMenu() {
        Device device = new Device().toMainMenu();
        assertEquals(0, ScreenRenderer.getScreenId());
    }
}
