/*
 * Checks the game's links to Google Play games services, sharing, the market and the +1 button.
 * Tests tap through menus and read the intents the activity started, the connection and unlock
 * state of GameActivity.gamesHelper's API client, and the string resources that hold the ids. Each
 * test builds its own Device and waits for the main menu. A test that needs a saved game writes it
 * before the Device is built, so the game finds it when Classic is picked.
 */
package com.ralrozo.jmxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.games.c.g;
import com.google.android.gms.games.c.j;
import com.google.android.gms.plus.q;
import com.ralrozo.an.social.GamesHelper;
import com.ralrozo.an.social.SignInFailureReason;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Google Play games, sharing and the +1 button, through the stand-in client. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    /** The action of the next started activity, with the leaderboard id when it names one. */
    static String started(ShadowActivity shadow) {
        // Takes the next queued intent, so each call consumes one; when nothing was started the
        // intent is null and the next line throws.
        Intent intent = shadow.getNextStartedActivity();
        String id = intent.getStringExtra(j.EXTRA_LEADERBOARD_ID);
        // Gives the action alone for a screen with no leaderboard id and "action id" for a single
        // board, which is the form the tests build with board.
        return intent.getAction() + (id == null ? "" : " " + id);
    }

    @Test
    public void menuButtonsStartTheGamesScreensForTheirIds() {
        Device device = new Device().toMainMenu();
        ShadowActivity shadow = shadowOf(device.activity);
        Resources r = device.activity.getResources();
        // The trailing space makes board plus a leaderboard id equal what started returns.
        String board = j.ACTION_SHOW_LEADERBOARD + " ";

        device.tap(38, 331);                        // main menu: achievements
        assertEquals(g.ACTION_SHOW_ACHIEVEMENTS, started(shadow));
        device.tap(38, 271);                        // main menu: leaderboards
        assertEquals(j.ACTION_SHOW_LEADERBOARDS, started(shadow));

        // Nothing is checked after this tap; since started consumes one intent per call, the
        // achievements check below would fail if this tap had started something.
        device.tap(237, 318);                       // High scores
        device.tap(163, 122);                       // achievements
        assertEquals(g.ACTION_SHOW_ACHIEVEMENTS, started(shadow));
        device.tap(163, 177);                       // online leaderboards: the score menu
        assertEquals(3, ScreenRenderer.getScreenId());
        device.tap(163, 122);
        assertEquals(board + r.getString(R.string.lead_Classic), started(shadow));
        device.tap(163, 172);
        assertEquals(board + r.getString(R.string.lead_Score_Panic), started(shadow));
        device.tap(163, 222);                       // Time Attack: its durations
        assertEquals(32, ScreenRenderer.getScreenId());
        device.tap(163, 122);
        assertEquals(board + r.getString(R.string.lead_Time_Min5), started(shadow));
        device.tap(163, 172);
        assertEquals(board + r.getString(R.string.lead_Time_Min10), started(shadow));
        device.tap(163, 222);
        assertEquals(board + r.getString(R.string.lead_Time_Min30), started(shadow));
        // No intent is left over, so no tap above started more than the one that was checked.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void signInFollowsTheActivitysStartAndStop() {
        Device device = new Device().toMainMenu();
        assertTrue(GameActivity.gamesHelper.getApiClient().isConnected());
        // Paused and then stopped in the order Android uses; the client disconnects on stop and
        // connects again on start.
        device.controller.pause().stop();
        assertFalse(GameActivity.gamesHelper.getApiClient().isConnected());
        device.controller.start().resume();
        assertTrue(GameActivity.gamesHelper.getApiClient().isConnected());
    }

    @Test
    public void rateItOpensTheGamesMarketPage() {
        Device device = new Device().toMainMenu().tap(253, 163).tap(164, 413);   // New Game, Rate it
        Intent market = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.ralrozo.an.jmxmas", market.getDataString());
    }

    @Test
    public void tapToShareStartsTheShareThatTheDeepLinkOpensTheGameWith() {
        Device device = new Device().toMainMenu();
        device.tap(40, 120);                        // tap to share
        Intent share = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Jewel Magic XMas"));
        assertEquals(ParseDeepLinkActivity.deepLinkPath, q.a(share));

        // The deep-link activity is built with the share intent itself; the next lines expect it
        // to start GameActivity and then finish.
        Activity link = Robolectric.buildActivity(ParseDeepLinkActivity.class, share).setup().get();
        Intent opened = shadowOf(link).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(link.isFinishing());
    }

    @Test
    public void reachingLevelTenInClassicUnlocksClassicMaster() {
        SavedGame game = new SavedGame();
        game.level = 9;
        game.cleared = 179;                         // one gem short of level 9's goal
        // Saved under the Classic key before the Device exists, so New Game, Classic offers to
        // continue it.
        game.save("cl");
        Device device = new Device().toMainMenu();
        String master = device.activity.getString(R.string.ach_ClassicMaster);
        device.tap(253, 163).tap(163, 122);         // New Game, Classic
        device.answer(AlertDialog.BUTTON_POSITIVE).run(300);  // continue the saved game
        // Checked before the move, so the unlock below can only come from reaching level 10.
        assertFalse(GameActivity.gamesHelper.getApiClient().isUnlocked(master));
        device.tap(100, 100).tap(140, 100);         // the board's one move
        // Up to 20 s, because matching and refilling animate in real time through Device.run.
        device.until(() -> GameBoard.getResult() == 3, 20000);
        device.tap(160, 336);                       // Next level
        assertEquals(10, GameBoard.level);
        assertTrue(GameActivity.gamesHelper.getApiClient().isUnlocked(master));
    }

    @Test
    public void plusOneButtonShowsOnceLoadingEnds() {
        // run(0) draws a single frame while loading is still under way, so the button already
        // exists but is hidden.
        Device device = new Device().run(0);
        View plusOne = GameActivity.plusOneWidget.getPlusOneButton();
        // The button sits one container below the activity's content view.
        assertEquals(device.activity.findViewById(android.R.id.content), ((View) plusOne.getParent()).getParent());
        assertEquals(View.INVISIBLE, plusOne.getVisibility());
        device.toMainMenu();
        assertEquals(View.VISIBLE, plusOne.getVisibility());
    }

    @Test
    public void achievementLoaderHoldsTheIdsOfTheThreeArraysInOrder() throws Exception {
        Device device = new Device().toMainMenu();
        Resources r = device.activity.getResources();
        List<String> expected = new ArrayList<>();
        expected.addAll(Arrays.asList(r.getStringArray(R.array.normalachievement)));
        expected.addAll(Arrays.asList(r.getStringArray(R.array.incachievement)));
        expected.addAll(Arrays.asList(r.getStringArray(R.array.leaderboards)));
        // achievementIds is private, so it is read by reflection; renaming the field breaks this
        // test only when it runs.
        Field ids = GamesHelper.class.getDeclaredField("achievementIds");
        ids.setAccessible(true);
        // Checking the count first tells a change in the resources apart from a change in the
        // order the loader keeps.
        assertEquals(12, expected.size());
        assertEquals(expected, ids.get(GameActivity.gamesHelper));
    }

    @Test
    public void signInFailureReasonPrintsTheNamesOfItsCodes() {
        // Known codes print their names and an unknown service code prints its number, while the
        // activity-result part is left out when only a service code is given.
        assertEquals("SignInFailureReason(serviceErrorCode:NETWORK_ERROR,activityResultCode:RESULT_SIGN_IN_FAILED)",
                new SignInFailureReason(7, 10002).toString());
        assertEquals("SignInFailureReason(serviceErrorCode:SIGN_IN_REQUIRED)", new SignInFailureReason(4).toString());
        assertEquals("SignInFailureReason(serviceErrorCode:Unknown service error code 99,activityResultCode:RESULT_CANCELED)",
                new SignInFailureReason(99, 0).toString());
    }
}
