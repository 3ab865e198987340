/*
 * Checks that opening the high-score screen, going back to the main menu and starting a Classic
 * game each log one analytics page, in that order.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;

import com.ralrozo.an.analytics.AnalyticsTracker;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageTrackingTest {

    @Test
    public void menusAndGameStartsAreTrackedAsPages() {
        Device device = new Device().toMainMenu();
        // The tracker's page list is static and is not cleared here, so it still holds earlier
        // pages such as the start-up menu; only pages added after this count are compared.
        int before = AnalyticsTracker.getTrackedPages().size();
        device.tap(237, 318);                       // High scores
        device.tap(24, 413);                        // back to the main menu
        device.tap(253, 163).tap(163, 122);         // New Game, Classic
        List<String> pages = AnalyticsTracker.getTrackedPages();
        assertEquals(Arrays.asList("/HIGHSCORE", "/MAINMENU", "/Game-P-CL-L1"), pages.subList(before, pages.size()));
    }
}
