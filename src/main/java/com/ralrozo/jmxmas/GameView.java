/*
 * Draws every frame of the game on a SurfaceView and routes touches to the on-screen buttons and
 * the board. The static mode picks what onDraw shows: 2 the splash, which starts the asset loader
 * on its second frame, 0 the menus drawn by ScreenRenderer with the buttons of the current screen
 * id, and 1 the GameBoard with its pause, level-end and game-over panels. onTouchEvent passes down
 * and up events to updateButtons, whose buttons call back onClick or onToggle; those handlers
 * switch screen ids, mode and GameBoard state, send Bundle messages to GameActivity's handler and
 * persist settings. The draw and touch threads share the static buttons and board, and take turns
 * through the touchBusy and drawBusy flags. setSize must run before createButtons, createButtons
 * before the first menu frame, and loadSounds before any playSound.
 */
package com.ralrozo.jmxmas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper;
import com.ralrozo.an.analytics.AnalyticsTracker;
import com.ralrozo.an.commonlibrary.MoreGamesHelper;

/**
 * Surface view that draws the menus and the game board, dispatches touches to
 * the buttons and reacts to button clicks and interstitial ad events.
 */
final public class GameView extends SurfaceView implements SurfaceHolder.Callback, IGT_Ad_IntsDataHelper.IGT_IntsAdListener, ClickListener, ToggleListener
{
    /**
     * Each button lives in a static field that createButtons fills; onDraw enables and draws the
     * ones for the current screen and updateButtons forwards every down and up to each of them, so
     * a new button has to be added to createButtons, onDraw and both lists in updateButtons.
     */
    public static Button soundToggle;
    public static Button onlineScoreUpdateToggle;
    public static Button rateIt;
    public static Button clicktoshare;
    public static Button onlineButton;
    public static Button myPhoneButton;
    public static Button achievementsBtn;
    /**
     * Reset to false by the constructor, so a new view starts with the score-menu mode buttons
     * opening local lists.
     */
    public static boolean onlineLeaderboards;
    /**
     * currentTime is read at the start of each onDraw and endTime is set to it at the end, so
     * during a frame their difference is the gap since the previous frame ended.
     */
    static long currentTime;
    static long endTime;
    /**
     * 0 selects the menus, 1 the game board and 2 the splash screen in onDraw's switch; the
     * constructor starts at 2 and the click handlers move between 0 and 1.
     */
    static int mode;
    public static Typeface textTypeface;
    /**
     * Cleared by the ad-closed, background-close and startup-skip callbacks below; nothing in this
     * class sets it.
     */
    public static boolean intsAdShowing;
    /**
     * Both are set to currentTime together when a down touch misses every button; this class does
     * not read them afterwards.
     */
    public static double touchStartTime;
    public static double longPressTime;
    public static Button newGameBtn;
    /**
     * Reused reference for the latest message obtained from GameActivity's messageHandler; each
     * sender obtains a fresh Message before filling it.
     */
    private static Message pendingMessage;
    /**
     * Sound ids returned by SoundPool.load in loadSounds; playSound picks one by a number from 0
     * to 12.
     */
    private static SoundPool soundPool;
    private static int start_sound;
    private static int success_sound;
    private static int buttondown_sound;
    private static int magic_sound;
    private static int sweep_sound;
    private static int beep_sound;
    private static int uh_oh_sound;
    private static int superb_sound;
    private static int good_sound;
    private static int fantastic_sound;
    private static int excellent_sound;
    private static int incredible_sound;
    private static int tone_sound;
    static BitmapFactory.Options options;
    public static Button menuLeaderboardsBtn;
    public static Button menuAchievementsBtn;
    public static Button retryConnection;
    private static Button submitBtn;
    private static Button scorebtn;
    /**
     * Created on the first onDraw call, so getRenderer returns null before a first frame has been
     * drawn.
     */
    private static SpriteDrawer engine;
    /**
     * FPS bookkeeping: frames counted since lastRefreshTime, the rate measured over the last
     * window of more than one second, and that rate's integer part.
     */
    private static long lastRefreshTime;
    private static int framesCounted;
    private static double measuredFps;
    private static int truncatedFps;
    /**
     * Static but reset in the constructor, so each new GameView builds its own SpriteDrawer on its
     * first frame.
     */
    private static boolean rendererCreated;
    public static Button highscoresBtn;
    public static Button settingsBtn;
    public static Button backBtn;
    public static Button btnClassic;
    public static Button btnScorePanic;
    public static Button btnTimeAttack;
    public static Button btnContinuous;
    public static Button btnFiveMin;
    public static Button btnTenMin;
    public static Button btnThirtyMin;
    public static Button helpBtn;
    public static Button aboutBtn;
    public static Button gameModeHelpBtn;
    public static Button gameplayHelpBtn;
    public static Button contGame;
    public static Button contMainMenu;
    public static Button contSettings;
    public static Button nextlevel;
    public static Button selectScreen;
    public static Button pause;
    public static Button hint;
    public static Button myPhoneTabBtn;
    public static Button onlineTabBtn;
    public static Button specialSoundToggle;
    public static Button plainModeToggle;
    /**
     * Level picked on the level-select screen 101, from 0 to 8 across a three-by-three grid; stays
     * 5 until a touch lands on a cell.
     */
    private static int selectedLevel = 5;
    static boolean screenStarted = false;
    static boolean loadingDone = false;
    // the draw and touch threads wait for each other through these flags
    public static volatile boolean touchBusy = false;
    public static volatile boolean drawBusy = false;
    /**
     * While set, the main menu draws a badge that pulses between 44 and 64 units.
     */
    public static boolean newBadgeShown = true;
    /**
     * Set by onClick and cleared by onTouchEvent before each down is passed to the buttons, so
     * right after updateButtons it tells whether that press hit a button.
     */
    public static boolean buttonClicked = false;
    /**
     * The canvas of the latest onDraw call; createButtons hands it to ExitScreen.init as it stands
     * at that moment.
     */
    Canvas currentCanvas;
    /**
     * View size given to setSize; every button bound is scaled from the 320x480 base to these.
     */
    int w;
    int h;
    /**
     * Per-move scroll amount for the help pages, reset to 1 on each down and set to -5 or 5 while
     * dragging.
     */
    float scrollStep;
    private boolean scaleBitmapsOnLoad;
    /**
     * GameBoard result copied on each game frame to pick which panel onDraw shows.
     */
    private int gameResult;
    /**
     * The weekly and monthly period buttons come in two images each, Gl and Dk, on the same
     * bounds; the monthly and weekly click handlers enable one of each pair and onDraw draws the
     * pair that matches monthlyShown. Only the Dk images have click cases, so tapping the Gl image
     * of the active period does nothing.
     */
    private Button weeklyGl;
    private Button monthlyGl;
    private Button weeklyDk;
    private Button monthlyDK;
    private Button moreGames;
    private Button infoBtn;
    private RenderThread renderThread;
    /**
     * Y of the previous touch on the help or credits screens, compared with each move to get the
     * drag direction; game mode sets it to 0 on each move.
     */
    int lastTouchY = 0;
    /**
     * Direction of the last help-page drag, read on the up event to pick the sign of the fling
     * velocity.
     */
    private boolean scrollingDown = false;
    /**
     * True until the first menu frame sends the "loaded" message; onTouchEvent drops all touches
     * while it is true.
     */
    boolean firstMenuFramePending = true;
    boolean needDelay = false;
    private boolean monthlyShown = false;
    private Context context;
    private SurfaceHolder holder;
    /**
     * Built in the constructor but started only from the splash branch of onDraw.
     */
    private GameLoader assetLoader;
    private ScreenRenderer screenRenderer;
    /**
     * One Bundle attached to every message this view sends; each sender sets its "decide" string
     * to alert, menu, game or loaded before sending.
     */
    Bundle messageData;
    LogoScreen splashView;
    private boolean splashDrawn;
    private boolean loaderStarted;

    /**
     * Only builds objects and defaults; buttons, sounds and the SpriteDrawer are made later by
     * createButtons, loadSounds and the first onDraw.
     */
    public GameView(Context context) {

	super(context);
	this.context = context;
	holder = getHolder();

	// Registering the callback makes surfaceCreated start the render thread once the surface
	// exists.
	holder.addCallback(this);
	holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
	assetLoader = new GameLoader(context, this);

	// Mode 2 makes the first frames draw the splash screen.
	mode = 2;

	screenRenderer = new ScreenRenderer();
	messageData = new Bundle();
	rendererCreated = false;
	onlineLeaderboards = false;
	// Decode options for the help and about pages in onClick: sample size 1 keeps full resolution,
	// inScaled false skips density scaling, and RGB_565 stores 2 bytes per pixel without alpha, so
	// a 320 by 960 pixel page would take 614,400 bytes.
	options = new BitmapFactory.Options();
	options.inPurgeable = true;

	options.inSampleSize = 1;
	options.inScaled = false;
	options.inDensity = 0;
	options.inDither = false;
	options.inPreferredConfig = Bitmap.Config.RGB_565;

	splashView = new LogoScreen(context);

	// Shared static typeface, loaded from the assets folder each time a view is constructed.
	textTypeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

	splashDrawn = false;
	loaderStarted = false;

    }

    // -----------------------------------------------------------------------
    public static int getMode() {
	return mode;
    }

    // -----------------------------------------------------------------------
    public static void setMode(int newMode) {
	mode = newMode;
    }

    /**
     * Hands a board cell to GameBoard while holding touchBusy, after waiting in 3 ms steps for any
     * draw in progress, so selectTile does not change the board during GameBoard.draw. Row and
     * column are passed as computed, including values off the board.
     */
    private static void dispatchTouch(int row, int col) {
	touchBusy = true;
	while (drawBusy) {
	    try {
		Thread.sleep(3);
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	GameBoard.selectTile(row, col);
	touchBusy = false;
    }

    /**
     * Sends one touch to every button while holding touchBusy, after waiting in 10 ms steps for a
     * draw to end. Down events pass 4 and up events pass 3 to Button.onTouch; moves and other
     * actions reach no button. onTouchEvent reads buttonClicked right after this returns, so a
     * press counts as a click only if the button calls onClick during this loop.
     */
    private void updateButtons(int x, int y, int action) {
	touchBusy = true;
	while (drawBusy) {
	    try {
		Thread.sleep(10);
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}

	if (action == MotionEvent.ACTION_DOWN) {
	    clicktoshare.onTouch(x, y, 4);
	    onlineButton.onTouch(x, y, 4);
	    achievementsBtn.onTouch(x, y, 4);
	    myPhoneButton.onTouch(x, y, 4);
	    submitBtn.onTouch(x, y, 4);
	    scorebtn.onTouch(x, y, 4);
	    newGameBtn.onTouch(x, y, 4);
	    highscoresBtn.onTouch(x, y, 4);
	    settingsBtn.onTouch(x, y, 4);
	    backBtn.onTouch(x, y, 4);
	    btnClassic.onTouch(x, y, 4);
	    btnScorePanic.onTouch(x, y, 4);
	    btnTimeAttack.onTouch(x, y, 4);
	    btnContinuous.onTouch(x, y, 4);
	    btnFiveMin.onTouch(x, y, 4);
	    btnTenMin.onTouch(x, y, 4);
	    btnThirtyMin.onTouch(x, y, 4);
	    helpBtn.onTouch(x, y, 4);
	    aboutBtn.onTouch(x, y, 4);
	    gameModeHelpBtn.onTouch(x, y, 4);
	    gameplayHelpBtn.onTouch(x, y, 4);
	    contGame.onTouch(x, y, 4);
	    contMainMenu.onTouch(x, y, 4);
	    contSettings.onTouch(x, y, 4);
	    nextlevel.onTouch(x, y, 4);
	    selectScreen.onTouch(x, y, 4);
	    pause.onTouch(x, y, 4);
	    hint.onTouch(x, y, 4);
	    myPhoneTabBtn.onTouch(x, y, 4);
	    onlineTabBtn.onTouch(x, y, 4);
	    weeklyGl.onTouch(x, y, 4);
	    monthlyGl.onTouch(x, y, 4);
	    weeklyDk.onTouch(x, y, 4);
	    monthlyDK.onTouch(x, y, 4);
	    soundToggle.onTouch(x, y, 4);
	    plainModeToggle.onTouch(x, y, 4);
	    onlineScoreUpdateToggle.onTouch(x, y, 4);
	    specialSoundToggle.onTouch(x, y, 4);
	    retryConnection.onTouch(x, y, 4);
	    rateIt.onTouch(x, y, 4);
	    infoBtn.onTouch(x, y, 4);
	    menuAchievementsBtn.onTouch(x, y, 4);
	    menuLeaderboardsBtn.onTouch(x, y, 4);
	    moreGames.onTouch(x, y, 4);
	}
	if (action == MotionEvent.ACTION_UP) {
	    clicktoshare.onTouch(x, y, 3);
	    onlineButton.onTouch(x, y, 3);
	    achievementsBtn.onTouch(x, y, 3);
	    myPhoneButton.onTouch(x, y, 3);
	    submitBtn.onTouch(x, y, 3);
	    scorebtn.onTouch(x, y, 3);
	    newGameBtn.onTouch(x, y, 3);
	    highscoresBtn.onTouch(x, y, 3);
	    settingsBtn.onTouch(x, y, 3);
	    backBtn.onTouch(x, y, 3);
	    btnClassic.onTouch(x, y, 3);
	    btnScorePanic.onTouch(x, y, 3);
	    btnTimeAttack.onTouch(x, y, 3);
	    btnContinuous.onTouch(x, y, 3);
	    btnFiveMin.onTouch(x, y, 3);
	    btnTenMin.onTouch(x, y, 3);
	    btnThirtyMin.onTouch(x, y, 3);
	    helpBtn.onTouch(x, y, 3);
	    aboutBtn.onTouch(x, y, 3);
	    gameModeHelpBtn.onTouch(x, y, 3);
	    gameplayHelpBtn.onTouch(x, y, 3);
	    contGame.onTouch(x, y, 3);
	    contMainMenu.onTouch(x, y, 3);
	    contSettings.onTouch(x, y, 3);
	    nextlevel.onTouch(x, y, 3);
	    selectScreen.onTouch(x, y, 3);
	    pause.onTouch(x, y, 3);
	    hint.onTouch(x, y, 3);
	    myPhoneTabBtn.onTouch(x, y, 3);
	    onlineTabBtn.onTouch(x, y, 3);
	    weeklyGl.onTouch(x, y, 3);
	    monthlyGl.onTouch(x, y, 3);
	    weeklyDk.onTouch(x, y, 3);
	    monthlyDK.onTouch(x, y, 3);
	    soundToggle.onTouch(x, y, 3);
	    plainModeToggle.onTouch(x, y, 3);
	    onlineScoreUpdateToggle.onTouch(x, y, 3);
	    specialSoundToggle.onTouch(x, y, 3);
	    retryConnection.onTouch(x, y, 3);
	    rateIt.onTouch(x, y, 3);
	    infoBtn.onTouch(x, y, 3);
	    menuAchievementsBtn.onTouch(x, y, 3);
	    menuLeaderboardsBtn.onTouch(x, y, 3);
	    moreGames.onTouch(x, y, 3);

	}
	// touchBusy is cleared only after the last button, so onDraw cannot draw halfway through a
	// click that changed screen or mode.
	touchBusy = false;
    }

    // -----------------------------------------------------------------------
    public static float getFrameDelta() {
	// a frame that took too long counts as 30 ms so animation doesn't jump
	long delta = currentTime - endTime;
	// Example: frames ending at 1000 and 1020 ms give 20, while a 400 ms stall gives 30 instead.
	// Called after onDraw has set endTime to currentTime, it returns 0.
	if (delta > 150L) {
	    delta = 30L;
	}
	return delta;
    }

    // scales a coordinate from the 320 px wide base layout
    private static int scaleWidth(int x, int screenWidth) {
	int baseScreenWidth = 320;
	// x is multiplied by the width as an int before the float division, then 0.5 rounds to
	// nearest: x 98 on a 720 px screen gives 70560 / 320 = 220.5, stored as 221; on a 480 px
	// screen it gives 147.
	return (int) (x * screenWidth / (float) baseScreenWidth + 0.5f);
    }

    /**
     * Maps a sound number to a loaded clip: 0 success, 1 start, 2 magic, 3 beep at 0.75 volume, 4
     * sweep, 5 uh-oh, 6 superb, 7 good, 8 incredible, 9 fantastic, 10 excellent, 11 tone and 12
     * the button click; other numbers play nothing.
     */
    public static void playSound(int soundID) {

	switch (soundID) {
	case 0:
	    // SoundPool.play takes left and right volume, priority, loop count 0 for a single play and
	    // rate 1 for normal speed; it returns 0 and plays nothing if the clip has not finished
	    // loading.
	    soundPool.play(success_sound, 1, 1, 1, 0, 1);
	    break;
	case 1:
	    soundPool.play(start_sound, 1, 1, 1, 0, 1);
	    break;
	case 2:
	    soundPool.play(magic_sound, 1, 1, 1, 0, 1);
	    break;
	case 3:
	    soundPool.play(beep_sound, .75f, .75f, 1, 0, 1);
	    break;
	case 4:
	    soundPool.play(sweep_sound, 1, 1, 1, 0, 1);
	    break;
	case 5:
	    soundPool.play(uh_oh_sound, 1, 1, 1, 0, 1);
	    break;
	case 6:
	    soundPool.play(superb_sound, 1, 1, 1, 0, 1);
	    break;
	case 7:
	    soundPool.play(good_sound, 1, 1, 1, 0, 1);
	    break;
	case 8:
	    soundPool.play(incredible_sound, 1, 1, 1, 0, 1);
	    break;
	case 9:
	    soundPool.play(fantastic_sound, 1, 1, 1, 0, 1);
	    break;
	case 10:
	    soundPool.play(excellent_sound, 1, 1, 1, 0, 1);
	    break;
	case 11:
	    soundPool.play(tone_sound, 1, 1, 1, 0, 1);
	    break;
	case 12:
	    soundPool.play(buttondown_sound, 1, 1, 1, 0, 1);
	    break;
	default:
	    break;
	}

    }

    // scales a coordinate from the 480 px high base layout
    private static int scaleHeight(int y, int screenHeight) {
	int baseScreenHeight = 480;
	// Same rounding as scaleWidth: y 270 on an 800 px screen gives 450, and y 80 on a 1280 px
	// screen gives 213.33 plus 0.5, stored as 213.
	return (int) (y * screenHeight / (float) baseScreenHeight + 0.5f);
    }

    public static int getSelectedLevel() {
	return selectedLevel;
    }

    /**
     * The pause button calls this to stop play: it rewrites GameBoard's timing fields, sets the
     * isCheckingMatch and isJumping flags that the resume button clears, and sets result 2 so
     * onDraw shows the pause panel.
     */
    public static void restartGame() {
	// Example: currentTime 5000 and lastDrawTime 4980 give chainTime 20; the next two lines both
	// compute 5000 - 20 = 4980, so lastDrawTime keeps its value and startTime becomes 4980.
	GameBoard.chainTime = GameBoard.currentTime - GameBoard.lastDrawTime;
	GameBoard.lastDrawTime = GameBoard.currentTime - GameBoard.chainTime;
	GameBoard.startTime = GameBoard.currentTime - GameBoard.chainTime;
	GameBoard.isCheckingMatch = true;
	GameBoard.isJumping = true;
	GameBoard.setResult(2);

    }

    public static SpriteDrawer getRenderer() {
	return engine;
    }

    /**
     * Undoes IntsAdDisplayed: the render thread resumes only while the main menu (mode 0, screen
     * 0) is up, and the banner comes back on every screen.
     */
    @Override
    public final void IntsAdClosed() {
	intsAdShowing = false;
	if (mode == 0 && ScreenRenderer.getScreenId() == 0 && GameActivity.gameView != null) {
	    GameActivity.gameView.resume();
	}
	Ad_Handler.ad_ban_showAdView();
    }

    /**
     * Hides the banner and pauses the render thread of the activity's current view, but only on
     * the main menu; on other screens drawing goes on under the ad.
     */
    @Override
    public final void IntsAdDisplayed() {
	Ad_Handler.ad_ban_hideAdView();
	if (mode == 0 && ScreenRenderer.getScreenId() == 0 && GameActivity.gameView != null) {
	    GameActivity.gameView.pause();
	}
    }

    /**
     * Clears intsAdShowing without touching the banner or the render thread.
     */
    @Override
    public final void IntsBgScrClose() {
	intsAdShowing = false;
    }

    @Override
    public final void IntsBgScrStart() {
    }

    /**
     * Handled like a closed ad: resume on the main menu and show the banner.
     */
    @Override
    public final void IntsStartUpAdSkiped() {
	intsAdShowing = false;
	if (mode == 0 && ScreenRenderer.getScreenId() == 0 && GameActivity.gameView != null) {
	    GameActivity.gameView.resume();
	}
	Ad_Handler.ad_ban_showAdView();
    }

    // -----------------------------------------------------------------------
    // Set the size of the viewing region
    public final void setSize(int width, int height, boolean scaleBitmaps) {
	w = width;
	h = height;
	// scaleBitmaps is read once, when the first onDraw creates the SpriteDrawer; w and h are read
	// again by the bounds that onClick and onDraw set later.
	scaleBitmapsOnLoad = scaleBitmaps;

    }

    @Override
    public final void onClick(Button button) {

	buttonClicked = true;
	System.gc();

	// The click sound follows gameSoundEnabled, which the first settings toggle writes. The
	// next-level button is left silent.
	if (GameActivity.gameSoundEnabled && button.getResId() != R.drawable.fr2_next_btn) {
	    playSound(12);
	}

	switch (button.getResId()) {
	case R.drawable.backbtn: {
	    int currentMode = mode;
	    int screenID = ScreenRenderer.getScreenId();

	    // Menu back targets: 50 goes to 5, 501 and 502 to 50, 51 to 5, 10 to 1, 101 to 10, the
	    // lists 320, 321 and 323 to the duration menu 32, the lists 30 and 31 and the duration
	    // menu 32 to the score menu 3, and any other screen, such as 1, 2, 3 or 503, to the main
	    // menu 0. Only 10, 101 and the 32x lists go back without requesting an interstitial.
	    if (currentMode == 0) {

		if (screenID == 50) {
		    ScreenRenderer.setScreenId(5);
		    Ad_Handler.ad_ints_displayAd();
		    break;
		}
		if (screenID == 501) {
		    ScreenRenderer.setScreenId(50);
		    // The help and about handlers decode a fresh bitmap into pageBitmap each time.
		    // Recycling it on the way out frees its pixels before the next decode.
		    if (screenRenderer.pageBitmap != null) {
			screenRenderer.pageBitmap.recycle();
			screenRenderer.pageBitmap = null;
		    }
		    Ad_Handler.ad_ints_displayAd();
		    break;
		}
		if (screenID == 502) {
		    ScreenRenderer.setScreenId(50);
		    if (screenRenderer.pageBitmap != null) {
			screenRenderer.pageBitmap.recycle();
			screenRenderer.pageBitmap = null;
		    }
		    Ad_Handler.ad_ints_displayAd();
		    break;
		}
		if (screenID == 51) {
		    ScreenRenderer.setScreenId(5);
		    ScreenRenderer.creditsPaused = false;
		    if (screenRenderer.pageBitmap != null) {
			screenRenderer.pageBitmap.recycle();
			screenRenderer.pageBitmap = null;
		    }
		    Ad_Handler.ad_ints_displayAd();
		    break;
		}
		if (screenID == 10) {
		    ScreenRenderer.setScreenId(1);
		    break;
		}
		if (screenID != 32 && screenID != 30 && screenID != 31) {
		    if (screenID != 320 && screenID != 321 && screenID != 323) {
			if (screenID == 101) {
			    ScreenRenderer.setScreenId(10);
			    break;
			}
			if (screenID == 2) {
			    ScreenRenderer.setScreenId(0);
			    Ad_Handler.ad_ints_displayAd();
			    AnalyticsTracker.trackPage(context, "/MAINMENU");
			    break;
			}
			ScreenRenderer.setScreenId(0);
			Ad_Handler.ad_ints_displayAd();
			AnalyticsTracker.trackPage(context, "/MAINMENU");
			break;
		    }
		    // Leaving a score list also resets onlineStatus, clears connectionFailed and selects
		    // the My Phone tab, so the retry button, which onDraw shows only while
		    // connectionFailed is set, is gone on the next list.
		    GameActivity.onlineStatus = 0;
		    ScreenRenderer.isMyPhoneTab = true;
		    ScreenRenderer.connectionFailed = false;
		    ScreenRenderer.setScreenId(32);
		    break;
		}
		GameActivity.onlineStatus = 0;
		ScreenRenderer.isMyPhoneTab = true;
		ScreenRenderer.connectionFailed = false;
		ScreenRenderer.setScreenId(3);
		Ad_Handler.ad_ints_displayAd();
		break;
	    }
	    // In game, back only closes the in-game settings view. setting_btn set pauseSettingsShown,
	    // and result 2 shows the toggles while it is true.
	    if (GameActivity.pauseSettingsShown) {
		GameActivity.pauseSettingsShown = false;
	    }
	    break;
	}
	case R.drawable.btn_taptoshare: {
	    // The share text goes to the games helper with this view's context as the Activity; with
	    // no helper the tap does nothing.
	    String fbMessageToPost = "Playing Jewel Magic XMas android free game, interesting and very addictive, I highly recommend it.";
	    if (GameActivity.getGamesHelper() != null) {
		GameActivity.getGamesHelper().share(fbMessageToPost, (Activity) context);
	    }
	    break;
	}
	/** ////// FIVE MIN BUTTONS //////// **/
	case R.drawable.fivemin_btn: {
	    int screenID = ScreenRenderer.getScreenId();
	    // timeAttackMinutes is written before the screen check, so the score-menu branch also
	    // leaves it at 5.
	    GameActivity.timeAttackMinutes = 5;
	    // On the time-attack duration screen (10) this starts a timed game, GameBoard mode 12,
	    // with gameMode giving the minutes. On the score menu (32) it opens the local list for
	    // this duration, or the online leaderboard when onlineLeaderboards is set.
	    if (screenID == 10) {
		// The four steps start a game: board mode, startGame, view mode 1 so the next frame draws
		// the board, and result 1 so it shows the playing controls.
		GameBoard.setMode(GameBoard.GAME_MODE_TIMEATTACK);
		GameBoard.startGame(true);
		mode = 1;
		GameBoard.setResult(1);
	    }
	    if (screenID == 32) {
		if (!onlineLeaderboards) {
		    mode = 0;
		    ScreenRenderer.setScreenId(320);
		    GameActivity.scoreTable = 2;
		    break;
		}
		GameActivity.getGamesHelper().showLeaderboard(context.getString(R.string.lead_Time_Min5));
	    }
	    break;
	}
	/** //// HELP ITEM BUTTONS //////// **/
	case R.drawable.fr2_about:
	    // creditsScroll 308 is the upper end of the range onTouchEvent keeps the credits in, -420
	    // to 308, so they open from their start position.
	    screenRenderer.pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jmx_about, options);
	    ScreenRenderer.creditsPaused = false;
	    ScreenRenderer.creditsScroll = 308;
	    ScreenRenderer.setScreenId(51);

	    break;
	case R.drawable.fr2_gamemode:

	    // scrollY 0 opens each help page at its top.
	    screenRenderer.pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fr2_help_1, options);
	    ScreenRenderer.scrollY = 0;
	    ScreenRenderer.setScreenId(501);

	    break;
	case R.drawable.fr2_gameplay:
	    screenRenderer.pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fr2_help_2, options);
	    ScreenRenderer.scrollY = 0;
	    ScreenRenderer.setScreenId(502);

	    break;

	// /////////MENU BUTTON////////////////////
	case R.drawable.fr2_help:
	    ScreenRenderer.setScreenId(50);

	    break;
	case R.drawable.fr2_next_btn:
	    // Unlike the new-game buttons, this calls neither setMode nor startGame, so the board's
	    // current mode carries into the next level.
	    mode = 1;
	    GameBoard.setResult(1);
	    GameBoard.startLevel();
	    break;
	// On the mode menu 1 a nonzero saved state for this mode makes the activity raise alert 10
	// instead of starting a new game, and mode 0 keeps the menus drawing meanwhile. On the score
	// menu 3 it opens the local list 30 with scoreTable 0, or the online leaderboard when
	// onlineLeaderboards is set.
	case R.drawable.fr2classic_130x80: {
	    int screenID = ScreenRenderer.getScreenId();
	    if (screenID == 1) {

		GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt("jmxmasv1.0.0_cl_gamestate", 0);
		if (GameActivity.savedGameState != 0) {
		    mode = 0;
		    pendingMessage = ((GameActivity) context).messageHandler.obtainMessage();
		    // messageData is one Bundle reused for every message, so keys from earlier messages stay in it.
		    // "ads" set by Score Panic, for example, is still present in later messages.
		    messageData.putString("decide", "alert");
		    messageData.putInt("alert", 10);
		    pendingMessage.setData(messageData);
		    ((GameActivity) context).messageHandler.sendMessage(pendingMessage);
		} else {

		    GameBoard.setMode(GameBoard.GAME_MODE_CLASSIC);
		    GameBoard.startGame(true);
		    mode = 1;
		    GameBoard.setResult(1);

		}
	    }
	    if (screenID == 3) {

		if (!onlineLeaderboards) {
		    mode = 0;
		    ScreenRenderer.setScreenId(30);
		    GameActivity.scoreTable = 0;
		    break;
		}
		GameActivity.getGamesHelper().showLeaderboard(context.getString(R.string.lead_Classic));
	    }
	    break;
	}
	// Only the mode menu reacts: a saved state sends alert 13, otherwise a continuous game starts.
	// There is no score-menu branch, which matches screen 3 not enabling this button.
	case R.drawable.fr2continuous_130x85:

	    if (ScreenRenderer.getScreenId() == 1) {

		GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt("jmxmasv1.0.0_cn_gamestate", 0);
		if (GameActivity.savedGameState != 0) {
		    mode = 0;
		    pendingMessage = ((GameActivity) context).messageHandler.obtainMessage();
		    messageData.putString("decide", "alert");
		    messageData.putInt("alert", 13);
		    pendingMessage.setData(messageData);
		    ((GameActivity) context).messageHandler.sendMessage(pendingMessage);
		    break;
		}

		GameBoard.setMode(GameBoard.GAME_MODE_CONTINUOUS);
		GameBoard.startGame(true);
		mode = 1;
		GameBoard.setResult(1);
	    }

	    break;
	// Opens the high-scores hub 503, where onDraw shows the leaderboard, achievements and
	// local-score buttons.
	case R.drawable.fr2highscores:
	    ScreenRenderer.setScreenId(503);
	    AnalyticsTracker.trackPage(context, "/HIGHSCORE");
	    break;
	case R.drawable.fr2i:
	    ScreenRenderer.setScreenId(5);

	    break;
	case R.drawable.fr2moregames:
	    MoreGamesHelper.showMoreGames();
	    break;
	// contMainMenu is put back on its pause-panel bounds, because the game-over panel moves it
	// lower on every frame it draws.
	case R.drawable.fr2newgame:
	    contMainMenu.setBounds(scaleWidth(98, w), scaleHeight(270, h), scaleWidth(125, w), scaleHeight(45, h));
	    ScreenRenderer.setScreenId(1);
	    GameActivity.dialogShowing = false;
	    break;
	// Same flow as the classic button, with alert 11, list 31 and scoreTable 1.
	case R.drawable.fr2scorepanic_135x85: {
	    int screenID = ScreenRenderer.getScreenId();
	    if (screenID == 1) {

		GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt("jmxmasv1.0.0_sp_gamestate", 0);
		if (GameActivity.savedGameState != 0) {
		    mode = 0;
		    pendingMessage = ((GameActivity) context).messageHandler.obtainMessage();
		    messageData.putString("decide", "alert");
		    messageData.putBoolean("ads", false);
		    messageData.putInt("alert", 11);
		    pendingMessage.setData(messageData);
		    ((GameActivity) context).messageHandler.sendMessage(pendingMessage);
		} else {

		    GameBoard.setMode(GameBoard.GAME_MODE_SCOREPANIC);
		    GameBoard.startGame(true);
		    mode = 1;
		    GameBoard.setResult(1);

		}
	    }
	    if (screenID == 3) {

		if (!onlineLeaderboards) {
		    mode = 0;
		    ScreenRenderer.setScreenId(31);
		    GameActivity.scoreTable = 1;
		    break;
		}
		GameActivity.getGamesHelper().showLeaderboard(context.getString(R.string.lead_Score_Panic));
	    }

	    break;
	}
	// Opening settings also sends a "menu" message to the activity.
	case R.drawable.fr2settings: {
	    ScreenRenderer.setScreenId(2);
	    pendingMessage = ((GameActivity) context).messageHandler.obtainMessage();
	    messageData.putString("decide", "menu");
	    pendingMessage.setData(messageData);
	    ((GameActivity) context).messageHandler.sendMessage(pendingMessage);
	    break;
	}
	// With no saved state this opens the duration menu 10 instead of starting a game; the duration
	// buttons there start it. On the score menu it opens the duration menu 32 whether or not
	// onlineLeaderboards is set, and the duration buttons check it.
	case R.drawable.fr2timeattack_120x95: {
	    int screenID = ScreenRenderer.getScreenId();
	    if (screenID == 1) {
		GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt("jmxmasv1.0.0_tm_gamestate", 0);
		if (GameActivity.savedGameState != 0) {
		    mode = 0;
		    pendingMessage = ((GameActivity) context).messageHandler.obtainMessage();
		    messageData.putString("decide", "alert");
		    messageData.putInt("alert", 12);
		    pendingMessage.setData(messageData);
		    ((GameActivity) context).messageHandler.sendMessage(pendingMessage);
		} else {

		    mode = 0;
		    ScreenRenderer.setScreenId(10);

		}
	    }
	    if (screenID == 3) {
		mode = 0;
		ScreenRenderer.setScreenId(32);

	    }
	    break;
	}
	case R.drawable.hint1_btn:
	    GameBoard.showHint();
	    break;
	case R.drawable.hs_achievements:
	    GameActivity.getGamesHelper().showAchievements();
	    break;
	case R.drawable.hs_leaderboard:
	    ScreenRenderer.setScreenId(3);
	    // onlineLeaderboards routes the score-menu mode buttons to the online leaderboards.
	    // sw_localhighscore clears it, so they open local lists again.
	    onlineLeaderboards = true;
	    break;
	// Leaving a game: the interstitial is requested first, the submit and end flags are cleared
	// for the next game, the board background is recycled and dropped, and a "game" message goes
	// to the activity; busyState 2 also clears isMenuOpen.
	case R.drawable.mainmenu_btn: {

	    Ad_Handler.ad_ints_displayAd();
	    GameActivity.scoreSubmitted = false;
	    GameBoard.ended = false;

	    mode = 0;
	    ScreenRenderer.setScreenId(0);
	    GameBoard.setResult(1);
	    if (GameBoard.busyState == 2) {
		GameBoard.isMenuOpen = false;
	    }
	    if (GameBoard.backgroundBitmap != null) {
		GameBoard.backgroundBitmap.recycle();
		GameBoard.backgroundBitmap = null;
	    }
	    pendingMessage = ((GameActivity) context).messageHandler.obtainMessage();
	    messageData.putString("decide", "game");
	    pendingMessage.setData(messageData);
	    ((GameActivity) context).messageHandler.sendMessage(pendingMessage);
	    AnalyticsTracker.trackPage(context, "/MAINMENU");

	    break;
	}
	case R.drawable.mm_achievements:
	    GameActivity.getGamesHelper().showAchievements();
	    break;
	case R.drawable.mm_leaderboard:
	    GameActivity.getGamesHelper().showLeaderboards();
	    break;
	case R.drawable.monthlydk:
	    // monthlyShown records which list is shown, so retry reloads the same one. The weekly and
	    // monthly buttons swap visibility so that only the other period can be picked.
	    monthlyShown = true;
	    GameActivity.onlineStatus = 0;
	    weeklyGl.setEnabled(false);
	    monthlyGl.setEnabled(true);
	    monthlyDK.setEnabled(false);
	    weeklyDk.setEnabled(true);
	    GameActivity.loadMonthlyScores();
	    break;
	// Switching to My Phone clears connectionFailed, so the retry button disappears, then reloads
	// the local scores.
	case R.drawable.myphone_tab_fr2:

	    ScreenRenderer.isMyPhoneTab = true;
	    ScreenRenderer.connectionFailed = false;
	    GameActivity.loadLocalScores();
	    break;
	case R.drawable.onlinetab_fr2:
	    ScreenRenderer.isMyPhoneTab = false;
	    // falls through to the weekly tab
	case R.drawable.weeklydk:
	    // Opening the online tab starts on the weekly period, with the images swapped the same way
	    // as in the monthly case.
	    monthlyShown = false;
	    GameActivity.onlineStatus = 0;
	    weeklyGl.setEnabled(true);
	    monthlyGl.setEnabled(false);
	    monthlyDK.setEnabled(true);
	    weeklyDk.setEnabled(false);
	    GameActivity.loadWeeklyScores();

	    break;
	case R.drawable.pause1_btn:

	    // Pausing is refused while the board is busy with any of these states; the game is saved
	    // before restartGame changes the timing fields and shows the pause panel.
	    if (!GameBoard.isPaused && !GameBoard.gameOver && !GameBoard.restartPending && !GameBoard.swapping && !GameBoard.isBusy && !GameBoard.animating && !GameBoard.bombTriggered && !GameBoard.sweeping && !GameBoard.ended && !GameBoard.frozen) {
		GameBoard.saveGame();
		restartGame();
	    }
	    break;
	case R.drawable.rateit_btn: {
	    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralrozo.an.jmxmas")));
	    break;
	}
	// Resuming re-applies the current board mode, clears the two flags restartGame set, and copies
	// from GameActivity into GameBoard the three settings whose toggles the pause panel shows;
	// plain mode has no toggle there and is not copied.
	case R.drawable.resume_btn: {
	    int savedMode = GameBoard.getMode();
	    GameBoard.setResult(1);
	    GameBoard.setMode(savedMode);
	    GameBoard.isJumping = false;
	    GameBoard.isCheckingMatch = false;

	    GameBoard.soundEnabled = GameActivity.isGameSoundEnabled();
	    GameBoard.onlineScoreUpdateEnabled = GameActivity.isOnlineScoreUpdateEnabled();
	    GameBoard.specialSoundEnabled = GameActivity.isSpecialSoundEnabled();

	    break;
	}
	case R.drawable.retry_btn:
	    // Disabling retry lasts only until the next frame, where onDraw enables it again while
	    // connectionFailed is still set.
	    GameActivity.onlineStatus = 0;
	    if (!monthlyShown) {
		GameActivity.loadWeeklyScores();
	    } else {
		GameActivity.loadMonthlyScores();
	    }

	    retryConnection.setEnabled(false);
	    break;
	// From the game-over panel this opens the score menu 3 in menu mode; clearing scoreSubmitted
	// lets the next game offer submit again.
	case R.drawable.score_fr2:
	    GameActivity.scoreSubmitted = false;
	    mode = 0;
	    ScreenRenderer.setScreenId(3);
	    GameBoard.setResult(1);
	    if (GameBoard.busyState == 2) {
		GameBoard.isMenuOpen = false;
	    }

	    break;
	/** /////// SELECT SCREEN BUTTON //////// **/
	case R.drawable.selectscreen_btn:
	    ScreenRenderer.setScreenId(101);
	    break;
	case R.drawable.setting_btn:

	    GameActivity.pauseSettingsShown = true;

	    break;
	case R.drawable.submit_fr2: {
	    // scoreSubmitted makes the game-over panel show the score button instead of submit, so
	    // one result is submitted once per game.
	    GameActivity.scoreSubmitted = true;

	    Message message = ((GameActivity) context).messageHandler.obtainMessage();
	    messageData.putString("decide", "game");
	    message.setData(messageData);
	    ((GameActivity) context).messageHandler.sendMessage(message);

	    // The "game" message is sent before GameBoard.submitScore runs.
	    GameBoard.submitScore();

	    break;
	}
	case R.drawable.sw_localhighscore:
	    ScreenRenderer.setScreenId(3);
	    onlineLeaderboards = false;
	    break;
	/** ////// TEN MIN BUTTONS //////// **/
	case R.drawable.tenmin_btn: {
	    // Same as the five-minute button, with 10 minutes, list 321 and scoreTable 3.
	    int screenID = ScreenRenderer.getScreenId();
	    GameActivity.timeAttackMinutes = 10;
	    if (screenID == 10) {
		GameBoard.setMode(GameBoard.GAME_MODE_TIMEATTACK);
		GameBoard.startGame(true);
		mode = 1;
		GameBoard.setResult(1);
	    }
	    if (screenID == 32) {
		if (!onlineLeaderboards) {
		    mode = 0;
		    ScreenRenderer.setScreenId(321);
		    GameActivity.scoreTable = 3;
		    break;
		}
		GameActivity.getGamesHelper().showLeaderboard(context.getString(R.string.lead_Time_Min10));
	    }
	    break;
	}
	/** /////// THIRTY MIN BUTTONS ///////// **/
	case R.drawable.thirtymin_btn: {
	    // Same as the five-minute button, with 30 minutes, list 323 and scoreTable 4.
	    int screenID = ScreenRenderer.getScreenId();
	    GameActivity.timeAttackMinutes = 30;
	    if (screenID == 10) {
		GameBoard.setMode(GameBoard.GAME_MODE_TIMEATTACK);
		GameBoard.startGame(true);
		mode = 1;
		GameBoard.setResult(1);
	    }
	    if (screenID == 32) {
		if (!onlineLeaderboards) {
		    mode = 0;
		    ScreenRenderer.setScreenId(323);
		    GameActivity.scoreTable = 4;
		    break;
		}
		GameActivity.getGamesHelper().showLeaderboard(context.getString(R.string.lead_Time_Min30));
	    }
	    break;
	}
	default:
	    break;
	}
    }

    @Override
    public final void onToggle(Button button, boolean checked) {
	// Toggles are created with their index as resource id. 0 controls gameSoundEnabled, 1
	// specialSoundEnabled, 2 onlineScoreUpdateEnabled and 3 plainModeEnabled, stored under keys
	// settings0 to settings3. Each change is committed at once.
	switch (button.getResId()) {
	case 0:
	    if (checked) {
		soundToggle.setImage(R.drawable.gamesound_on);
		GameActivity.gameSoundEnabled = true;
		// commit writes the preference synchronously before the method goes on.
		GameActivity.settingsEditor.putBoolean("jmxmasv1.0.0_settings0", true).commit();
		break;
	    }
	    GameActivity.gameSoundEnabled = false;
	    soundToggle.setImage(R.drawable.gamesound_off);
	    GameActivity.settingsEditor.putBoolean("jmxmasv1.0.0_settings0", false).commit();
	    break;
	case 1:
	    if (checked) {
		specialSoundToggle.setImage(R.drawable.specialsound_on);
		GameActivity.specialSoundEnabled = true;
		GameActivity.settingsEditor.putBoolean("jmxmasv1.0.0_settings1", true).commit();
		break;
	    }
	    GameActivity.specialSoundEnabled = false;
	    specialSoundToggle.setImage(R.drawable.specialsound_off);
	    GameActivity.settingsEditor.putBoolean("jmxmasv1.0.0_settings1", false).commit();
	    break;
	case 2:
	    if (checked) {
		onlineScoreUpdateToggle.setImage(R.drawable.olsupdate_on);
		GameActivity.onlineScoreUpdateEnabled = true;
		GameActivity.settingsEditor.putBoolean("jmxmasv1.0.0_settings2", true).commit();
		break;
	    }
	    onlineScoreUpdateToggle.setImage(R.drawable.olsupdate_off);
	    GameActivity.onlineScoreUpdateEnabled = false;
	    GameActivity.settingsEditor.putBoolean("jmxmasv1.0.0_settings2", false).commit();
	    break;
	case 3:
	    if (checked) {
		plainModeToggle.setImage(R.drawable.plainmode_on);
		GameActivity.plainModeEnabled = true;
		GameActivity.settingsEditor.putBoolean("jmxmasv1.0.0_settings3", true).commit();
		break;
	    }
	    GameActivity.plainModeEnabled = false;
	    plainModeToggle.setImage(R.drawable.plainmode_off);
	    GameActivity.settingsEditor.putBoolean("jmxmasv1.0.0_settings3", false).commit();
	    break;
	default:
	    break;
	}
	// The click plays after the change and reads the new value, so switching game sound off is
	// silent and switching it on is heard; the other three toggles click whenever game sound is
	// on.
	if (GameActivity.gameSoundEnabled) {
	    playSound(12);
	}
    }

    public final void loadSounds() {

	// With one stream, a new sound stops the one already playing. playSound must not run before
	// this has assigned soundPool.
	soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

	// SoundPool.load returns an id at once and decodes in the background, so a sound played right
	// after this may not be heard until its load is done. The priority argument 1 has no effect in
	// SoundPool.
	buttondown_sound = soundPool.load(context, R.raw.button_21, 1);

	start_sound = soundPool.load(context, R.raw.start, 1);

	magic_sound = soundPool.load(context, R.raw.magic6, 1);

	sweep_sound = soundPool.load(context, R.raw.sqr2, 1);

	beep_sound = soundPool.load(context, R.raw.beep2, 1);

	uh_oh_sound = soundPool.load(context, R.raw.lifeout, 1);

	superb_sound = soundPool.load(context, R.raw.superb, 1);

	good_sound = soundPool.load(context, R.raw.good, 1);

	fantastic_sound = soundPool.load(context, R.raw.fantastic, 1);

	excellent_sound = soundPool.load(context, R.raw.excellent, 1);

	incredible_sound = soundPool.load(context, R.raw.incredible, 1);

	tone_sound = soundPool.load(context, R.raw.tone, 1);
	success_sound = soundPool.load(context, R.raw.success, 1);

    }

    /****************************************************************************************
     * Creates all the buttons and toggles and places them on the scaled layout.
     ****************************************************************************************/
    public final void createButtons() {

	// The main-menu, help, back, next-level, submit and score buttons made here get their bounds
	// near the end of the method.
	newGameBtn = new Button(context, R.drawable.fr2newgame, 0);
	newGameBtn.setClickListener(this);

	settingsBtn = new Button(context, R.drawable.fr2settings, 0);
	settingsBtn.setClickListener(this);

	highscoresBtn = new Button(context, R.drawable.fr2highscores, 0);
	highscoresBtn.setClickListener(this);

	helpBtn = new Button(context, R.drawable.fr2_help, 0);
	helpBtn.setClickListener(this);

	aboutBtn = new Button(context, R.drawable.fr2_about, 0);
	aboutBtn.setClickListener(this);

	moreGames = new Button(context, R.drawable.fr2moregames, 0);
	moreGames.setClickListener(this);

	infoBtn = new Button(context, R.drawable.fr2i, 0);
	infoBtn.setClickListener(this);

	menuAchievementsBtn = new Button(context, R.drawable.mm_achievements, 0);
	menuAchievementsBtn.setClickListener(this);

	menuLeaderboardsBtn = new Button(context, R.drawable.mm_leaderboard, 0);
	menuLeaderboardsBtn.setClickListener(this);

	backBtn = new Button(context, R.drawable.backbtn, 0);
	backBtn.setClickListener(this);

	btnClassic = new Button(context, R.drawable.fr2classic_130x80, 0);
	// Bounds are left, top, width, height on the 320x480 base, scaled to w and h. setSize must
	// therefore run before this. Buttons that share bounds, such as helpBtn and
	// settingsBtn, are told apart by which screen makes them visible.
	btnClassic.setBounds(scaleWidth(80, w), scaleHeight(95, h), scaleWidth(166, w), scaleHeight(54, h));
	// Example on a 480x800 screen: btnClassic starts at 120,158 and is 249 by 90 px.
	btnClassic.setClickListener(this);

	btnScorePanic = new Button(context, R.drawable.fr2scorepanic_135x85, 0);
	// Each mode button sits 50 base units below the last; on a 480x800 screen btnClassic's top is
	// 158 and this one's is 242.
	btnScorePanic.setBounds(scaleWidth(80, w), scaleHeight(145, h), scaleWidth(166, w), scaleHeight(54, h));
	btnScorePanic.setClickListener(this);

	btnTimeAttack = new Button(context, R.drawable.fr2timeattack_120x95, 0);
	btnTimeAttack.setBounds(scaleWidth(80, w), scaleHeight(195, h), scaleWidth(166, w), scaleHeight(54, h));
	btnTimeAttack.setClickListener(this);

	btnContinuous = new Button(context, R.drawable.fr2continuous_130x85, 0);
	btnContinuous.setBounds(scaleWidth(80, w), scaleHeight(245, h), scaleWidth(166, w), scaleHeight(54, h));
	btnContinuous.setClickListener(this);

	clicktoshare = new Button(context, R.drawable.btn_taptoshare, 0);
	clicktoshare.setBounds(scaleWidth(20, w), scaleHeight(85, h), scaleWidth(40, w), scaleHeight(70, h));
	clicktoshare.setClickListener(this);

	myPhoneButton = new Button(context, R.drawable.sw_localhighscore, 0);
	// The high-scores hub reuses the mode-button column: achievements at 95, leaderboard at 150
	// and local scores at 210 base units down.
	myPhoneButton.setBounds(scaleWidth(80, w), scaleHeight(210, h), scaleWidth(166, w), scaleHeight(54, h));
	myPhoneButton.setClickListener(this);

	onlineButton = new Button(context, R.drawable.hs_leaderboard, 0);
	onlineButton.setBounds(scaleWidth(80, w), scaleHeight(150, h), scaleWidth(166, w), scaleHeight(54, h));
	onlineButton.setClickListener(this);

	achievementsBtn = new Button(context, R.drawable.hs_achievements, 0);
	achievementsBtn.setBounds(scaleWidth(80, w), scaleHeight(95, h), scaleWidth(166, w), scaleHeight(54, h));
	achievementsBtn.setClickListener(this);

	btnFiveMin = new Button(context, R.drawable.fivemin_btn, 0);
	// Same slots as classic, score panic and time attack; screens 3 and 32 enable one set each,
	// and onDraw disables every button before enabling a screen's set.
	btnFiveMin.setBounds(scaleWidth(80, w), scaleHeight(95, h), scaleWidth(166, w), scaleHeight(54, h));
	btnFiveMin.setClickListener(this);

	btnTenMin = new Button(context, R.drawable.tenmin_btn, 0);
	btnTenMin.setBounds(scaleWidth(80, w), scaleHeight(145, h), scaleWidth(166, w), scaleHeight(54, h));
	btnTenMin.setClickListener(this);

	btnThirtyMin = new Button(context, R.drawable.thirtymin_btn, 0);
	btnThirtyMin.setBounds(scaleWidth(80, w), scaleHeight(195, h), scaleWidth(166, w), scaleHeight(54, h));
	btnThirtyMin.setClickListener(this);

	selectScreen = new Button(context, R.drawable.selectscreen_btn, 0);
	selectScreen.setBounds(scaleWidth(80, w), scaleHeight(245, h), scaleWidth(166, w), scaleHeight(54, h));
	selectScreen.setClickListener(this);

	contGame = new Button(context, R.drawable.resume_btn, 0);
	// The pause panel stacks resume, settings and main menu at 150, 210 and 270 base units down.
	contGame.setBounds(scaleWidth(98, w), scaleHeight(150, h), scaleWidth(125, w), scaleHeight(45, h));
	contGame.setClickListener(this);

	contMainMenu = new Button(context, R.drawable.mainmenu_btn, 0);
	contMainMenu.setBounds(scaleWidth(98, w), scaleHeight(270, h), scaleWidth(125, w), scaleHeight(45, h));
	contMainMenu.setClickListener(this);

	contSettings = new Button(context, R.drawable.setting_btn, 0);
	contSettings.setBounds(scaleWidth(98, w), scaleHeight(210, h), scaleWidth(125, w), scaleHeight(45, h));
	contSettings.setClickListener(this);

	pause = new Button(context, R.drawable.pause1_btn, 0);
	// Pause and hint sit in the bottom strip, 410 base units down, at the left and right edges.
	pause.setBounds(scaleWidth(0, w), scaleHeight(410, h), scaleWidth(70, w), scaleHeight(24, h));
	pause.setClickListener(this);

	hint = new Button(context, R.drawable.hint1_btn, 0);
	hint.setBounds(scaleWidth(252, w), scaleHeight(410, h), scaleWidth(70, w), scaleHeight(24, h));
	hint.setClickListener(this);

	gameModeHelpBtn = new Button(context, R.drawable.fr2_gamemode, 0);
	// gameModeHelpBtn reuses the settings and help slot, and gameplayHelpBtn the high-scores and
	// about slot; screens 0, 5 and 50 each enable one button per slot.
	gameModeHelpBtn.setBounds(scaleWidth(204, w), scaleHeight(204, h), scaleWidth(110, w), scaleHeight(70, h));
	gameModeHelpBtn.setClickListener(this);

	gameplayHelpBtn = new Button(context, R.drawable.fr2_gameplay, 0);
	gameplayHelpBtn.setBounds(scaleWidth(182, w), scaleHeight(283, h), scaleWidth(110, w), scaleHeight(70, h));
	gameplayHelpBtn.setClickListener(this);

	nextlevel = new Button(context, R.drawable.fr2_next_btn, 0);
	nextlevel.setClickListener(this);

	submitBtn = new Button(context, R.drawable.submit_fr2, 0);
	submitBtn.setClickListener(this);

	scorebtn = new Button(context, R.drawable.score_fr2, 0);
	scorebtn.setClickListener(this);

	myPhoneTabBtn = new Button(context, R.drawable.myphone_tab_fr2, 0);
	myPhoneTabBtn.setBounds(scaleWidth(25, w), scaleHeight(120, h), scaleWidth(136, w), scaleHeight(30, h));
	myPhoneTabBtn.setClickListener(this);

	onlineTabBtn = new Button(context, R.drawable.onlinetab_fr2, 0);
	onlineTabBtn.setBounds(scaleWidth(161, w), scaleHeight(120, h), scaleWidth(136, w), scaleHeight(30, h));
	onlineTabBtn.setClickListener(this);

	weeklyGl = new Button(context, R.drawable.weeklygl, 0);
	weeklyGl.setBounds(scaleWidth(22, w), scaleHeight(145, h), scaleWidth(145, w), scaleHeight(30, h));
	weeklyGl.setClickListener(this);

	monthlyGl = new Button(context, R.drawable.monthlygl, 0);
	monthlyGl.setBounds(scaleWidth(155, w), scaleHeight(145, h), scaleWidth(145, w), scaleHeight(30, h));
	monthlyGl.setClickListener(this);

	weeklyDk = new Button(context, R.drawable.weeklydk, 0);
	weeklyDk.setBounds(scaleWidth(22, w), scaleHeight(145, h), scaleWidth(145, w), scaleHeight(30, h));
	weeklyDk.setClickListener(this);

	monthlyDK = new Button(context, R.drawable.monthlydk, 0);
	monthlyDK.setBounds(scaleWidth(155, w), scaleHeight(145, h), scaleWidth(145, w), scaleHeight(30, h));
	monthlyDK.setClickListener(this);

	retryConnection = new Button(context, R.drawable.retry_btn, 0);
	retryConnection.setBounds(scaleWidth(110, w), scaleHeight(310, h), scaleWidth(100, w), scaleHeight(35, h));
	retryConnection.setClickListener(this);

	rateIt = new Button(context, R.drawable.rateit_btn, 0);
	rateIt.setBounds(scaleWidth(123, w), scaleHeight(395, h), scaleWidth(82, w), scaleHeight(37, h));
	rateIt.setClickListener(this);

	// toggles use their index (0..3) as id
	soundToggle = new Button(context, 0, 1);
	soundToggle.setBounds(scaleWidth(65, w), scaleHeight(118, h), scaleWidth(195, w), scaleHeight(50, h));
	soundToggle.setToggleListener(this);
	// Each toggle is restored from menuPrefs and sets its image and the matching GameActivity
	// flag; sound, special sound and online score update default to on, plain mode to off.
	if (GameActivity.menuPrefs.getBoolean("jmxmasv1.0.0_settings0", true)) {
	    soundToggle.setChecked(true);
	    GameActivity.gameSoundEnabled = true;
	    soundToggle.setImage(R.drawable.gamesound_on);
	} else {
	    soundToggle.setChecked(false);
	    GameActivity.gameSoundEnabled = false;
	    soundToggle.setImage(R.drawable.gamesound_off);
	}

	specialSoundToggle = new Button(context, 1, 1);
	specialSoundToggle.setBounds(scaleWidth(65, w), scaleHeight(168, h), scaleWidth(195, w), scaleHeight(50, h));
	specialSoundToggle.setToggleListener(this);
	if (GameActivity.menuPrefs.getBoolean("jmxmasv1.0.0_settings1", true)) {
	    specialSoundToggle.setChecked(true);
	    GameActivity.specialSoundEnabled = true;
	    specialSoundToggle.setImage(R.drawable.specialsound_on);
	} else {
	    specialSoundToggle.setChecked(false);
	    GameActivity.specialSoundEnabled = false;
	    specialSoundToggle.setImage(R.drawable.specialsound_off);
	}

	onlineScoreUpdateToggle = new Button(context, 2, 1);
	onlineScoreUpdateToggle.setBounds(scaleWidth(65, w), scaleHeight(218, h), scaleWidth(195, w), scaleHeight(50, h));
	onlineScoreUpdateToggle.setToggleListener(this);
	if (GameActivity.menuPrefs.getBoolean("jmxmasv1.0.0_settings2", true)) {
	    onlineScoreUpdateToggle.setChecked(true);
	    GameActivity.onlineScoreUpdateEnabled = true;
	    onlineScoreUpdateToggle.setImage(R.drawable.olsupdate_on);
	} else {
	    onlineScoreUpdateToggle.setChecked(false);
	    GameActivity.onlineScoreUpdateEnabled = false;
	    onlineScoreUpdateToggle.setImage(R.drawable.olsupdate_off);
	}

	plainModeToggle = new Button(context, 3, 1);
	plainModeToggle.setBounds(scaleWidth(65, w), scaleHeight(268, h), scaleWidth(195, w), scaleHeight(50, h));
	plainModeToggle.setToggleListener(this);
	if (GameActivity.menuPrefs.getBoolean("jmxmasv1.0.0_settings3", false)) {
	    plainModeToggle.setChecked(true);
	    GameActivity.plainModeEnabled = true;
	    plainModeToggle.setImage(R.drawable.plainmode_on);
	} else {
	    plainModeToggle.setChecked(false);
	    GameActivity.plainModeEnabled = false;
	    plainModeToggle.setImage(R.drawable.plainmode_off);
	}

	newGameBtn.setBounds(scaleWidth(198, w), scaleHeight(128, h), scaleWidth(110, w), scaleHeight(70, h));

	settingsBtn.setBounds(scaleWidth(204, w), scaleHeight(204, h), scaleWidth(110, w), scaleHeight(70, h));

	highscoresBtn.setBounds(scaleWidth(182, w), scaleHeight(283, h), scaleWidth(110, w), scaleHeight(70, h));

	moreGames.setBounds(scaleWidth(131, w), scaleHeight(350, h), scaleWidth(110, w), scaleHeight(70, h));

	infoBtn.setBounds(scaleWidth(86, w), scaleHeight(377, h), scaleWidth(47, w), scaleHeight(30, h));

	menuAchievementsBtn.setBounds(scaleWidth(13, w), scaleHeight(306, h), scaleWidth(50, w), scaleHeight(50, h));

	menuLeaderboardsBtn.setBounds(scaleWidth(13, w), scaleHeight(246, h), scaleWidth(50, w), scaleHeight(50, h));

	helpBtn.setBounds(scaleWidth(204, w), scaleHeight(204, h), scaleWidth(110, w), scaleHeight(70, h));

	aboutBtn.setBounds(scaleWidth(182, w), scaleHeight(283, h), scaleWidth(110, w), scaleHeight(70, h));

	backBtn.setBounds(scaleWidth(3, w), scaleHeight(395, h), scaleWidth(42, w), scaleHeight(36, h));

	nextlevel.setBounds(scaleWidth(112, w), scaleHeight(295, h), scaleWidth(96, w), scaleHeight(83, h));

	// submitBtn and scorebtn are stacked for the game-over panel, 53 base units apart; onDraw
	// moves contMainMenu to 188,397 on that panel.
	submitBtn.setBounds(scaleWidth(98, w), scaleHeight(255, h), scaleWidth(125, w), scaleHeight(45, h));
	scorebtn.setBounds(scaleWidth(98, w), scaleHeight(308, h), scaleWidth(125, w), scaleHeight(45, h));
	// currentCanvas and engine are assigned only in onDraw, so ExitScreen.init receives whatever
	// they hold when this runs.
	ExitScreen.init(currentCanvas, context, w, h, engine);

    }

    // -----------------------------------------------------------------------
    // called during each frame by the render thread to draw the current screen
    @Override
    protected final void onDraw(Canvas canvas) {
	currentCanvas = canvas;
	// The first frame sets both time stamps and the FPS window to now and creates the SpriteDrawer
	// with the setSize values, so that frame's delta is near 0.
	if (!rendererCreated) {
	    endTime = currentTime = System.currentTimeMillis();
	    lastRefreshTime = currentTime;
	    framesCounted = 0;
	    measuredFps = 0.0;
	    engine = new SpriteDrawer(this);
	    engine.setCanvas(canvas);
	    engine.setScreenSize(w, h, scaleBitmapsOnLoad);
	    rendererCreated = true;
	}
	currentTime = System.currentTimeMillis();

	// Claims the frame, then waits for any touch handler that set touchBusy to finish, letting go
	// of the frame while it waits. The touch side claims touchBusy and waits on drawBusy, so the
	// board and buttons are not changed halfway through a draw. Both sides busy-wait with sleep, so a
	// handler that never clears its flag stalls the other thread.
	// drawBusy must stay set until every button visibility change and draw below is done. It is
	// cleared only after the "loaded" message, just before the FPS bookkeeping.
	drawBusy = true;
	while (touchBusy) {
	    drawBusy = false;
	    try {
		Thread.sleep(3);
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    drawBusy = true;
	}
	switch (mode) {
	case 0: {
	    if (canvas != null) {
		canvas.drawColor(Color.BLACK);
	    }
	    // Menu screens sleep 50 ms per frame, holding the menus at no more than 20 frames per
	    // second, while the help pages and credits skip it so their scrolling runs at the render
	    // thread's rate. drawBusy is already set, so touch handlers wait through this sleep.
	    if (ScreenRenderer.getScreenId() != 501 && ScreenRenderer.getScreenId() != 502
		    && ScreenRenderer.getScreenId() != 51) {
		try {
		    Thread.sleep(50);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	    }

	    // The screen's background and text come first, so the buttons below are drawn over them.
	    screenRenderer.draw(canvas);

	    int menustate = ScreenRenderer.getScreenId();

	    // Every button is disabled before the current screen enables its own, so a button from the
	    // screen just left cannot take the next touch. The four weekly and monthly images are not
	    // in this list; their enabled state is left to their click handlers.
	    rateIt.setEnabled(false);
	    contGame.setEnabled(false);
	    contSettings.setEnabled(false);
	    contMainMenu.setEnabled(false);
	    pause.setEnabled(false);
	    hint.setEnabled(false);
	    selectScreen.setEnabled(false);
	    backBtn.setEnabled(false);
	    newGameBtn.setEnabled(false);
	    highscoresBtn.setEnabled(false);
	    settingsBtn.setEnabled(false);
	    clicktoshare.setEnabled(false);
	    onlineButton.setEnabled(false);
	    achievementsBtn.setEnabled(false);
	    myPhoneButton.setEnabled(false);
	    btnClassic.setEnabled(false);
	    btnScorePanic.setEnabled(false);
	    btnTimeAttack.setEnabled(false);
	    btnContinuous.setEnabled(false);
	    helpBtn.setEnabled(false);
	    aboutBtn.setEnabled(false);
	    gameModeHelpBtn.setEnabled(false);
	    gameplayHelpBtn.setEnabled(false);
	    btnFiveMin.setEnabled(false);
	    btnTenMin.setEnabled(false);
	    btnThirtyMin.setEnabled(false);
	    scorebtn.setEnabled(false);
	    submitBtn.setEnabled(false);
	    myPhoneTabBtn.setEnabled(false);
	    onlineTabBtn.setEnabled(false);
	    soundToggle.setEnabled(false);
	    specialSoundToggle.setEnabled(false);
	    onlineScoreUpdateToggle.setEnabled(false);
	    plainModeToggle.setEnabled(false);
	    nextlevel.setEnabled(false);
	    retryConnection.setEnabled(false);
	    moreGames.setEnabled(false);
	    infoBtn.setEnabled(false);
	    menuAchievementsBtn.setEnabled(false);
	    menuLeaderboardsBtn.setEnabled(false);
	    if (mode == 0) {
		if (menustate == 0) {
		    newGameBtn.setEnabled(true);
		    highscoresBtn.setEnabled(true);
		    settingsBtn.setEnabled(true);
		    moreGames.setEnabled(true);
		    infoBtn.setEnabled(true);
		    menuAchievementsBtn.setEnabled(true);
		    menuLeaderboardsBtn.setEnabled(true);
		    clicktoshare.setEnabled(true);
		    newGameBtn.draw(canvas);
		    highscoresBtn.draw(canvas);
		    settingsBtn.draw(canvas);
		    moreGames.draw(canvas);
		    infoBtn.draw(canvas);
		    menuAchievementsBtn.draw(canvas);
		    menuLeaderboardsBtn.draw(canvas);
		}

		if (menustate == 1) {
		    backBtn.setEnabled(true);
		    btnClassic.setEnabled(true);
		    btnScorePanic.setEnabled(true);
		    btnTimeAttack.setEnabled(true);
		    btnContinuous.setEnabled(true);
		    rateIt.setEnabled(true);
		    backBtn.draw(canvas);
		    btnClassic.draw(canvas);
		    btnScorePanic.draw(canvas);
		    btnTimeAttack.draw(canvas);
		    btnContinuous.draw(canvas);
		    rateIt.draw(canvas);
		}

		if (menustate == 10) {
		    backBtn.setEnabled(true);
		    btnFiveMin.setEnabled(true);
		    btnTenMin.setEnabled(true);
		    btnThirtyMin.setEnabled(true);
		    selectScreen.setEnabled(true);
		    backBtn.draw(canvas);
		    btnFiveMin.draw(canvas);
		    btnTenMin.draw(canvas);
		    btnThirtyMin.draw(canvas);
		    selectScreen.draw(canvas);
		}
		if (menustate == 101) {
		    backBtn.setEnabled(true);
		    backBtn.draw(canvas);
		}
		// The score menu enables classic, score panic and time attack but not continuous, matching
		// onClick, where continuous has no score-menu branch.
		if (menustate == 3) {
		    btnClassic.setEnabled(true);
		    btnScorePanic.setEnabled(true);
		    btnTimeAttack.setEnabled(true);
		    backBtn.setEnabled(true);
		    backBtn.draw(canvas);
		    btnClassic.draw(canvas);
		    btnScorePanic.draw(canvas);
		    btnTimeAttack.draw(canvas);

		}
		if (menustate == 503) {
		    onlineButton.setEnabled(true);
		    achievementsBtn.setEnabled(true);
		    myPhoneButton.setEnabled(true);
		    onlineButton.draw(canvas);
		    achievementsBtn.draw(canvas);
		    myPhoneButton.draw(canvas);
		    backBtn.setEnabled(true);
		    backBtn.draw(canvas);
		}
		// The tab buttons are enabled but not drawn here; the period images are drawn only on the
		// online tab, and retry only after a failed connection.
		if (menustate == 30 || menustate == 31 || menustate == 320 || menustate == 321 || menustate == 323) {
		    backBtn.setEnabled(true);
		    backBtn.draw(canvas);
		    if (!ScreenRenderer.isMyPhoneTab) {
			if (monthlyShown) {
			    weeklyDk.draw(canvas);
			    monthlyGl.draw(canvas);
			} else {
			    weeklyGl.draw(canvas);
			    monthlyDK.draw(canvas);
			}
		    }
		    myPhoneTabBtn.setEnabled(true);
		    onlineTabBtn.setEnabled(true);
		    if (ScreenRenderer.connectionFailed) {
			retryConnection.setEnabled(true);
			retryConnection.draw(canvas);
		    }
		}

		if (menustate == 2) {
		    backBtn.setEnabled(true);
		    soundToggle.setEnabled(true);
		    specialSoundToggle.setEnabled(true);
		    onlineScoreUpdateToggle.setEnabled(true);
		    plainModeToggle.setEnabled(true);
		    backBtn.draw(canvas);
		    soundToggle.draw(canvas);
		    specialSoundToggle.draw(canvas);
		    plainModeToggle.draw(canvas);
		    onlineScoreUpdateToggle.draw(canvas);
		}

		if (menustate == 32) {
		    backBtn.setEnabled(true);
		    btnFiveMin.setEnabled(true);
		    btnTenMin.setEnabled(true);
		    btnThirtyMin.setEnabled(true);
		    backBtn.draw(canvas);
		    btnFiveMin.draw(canvas);
		    btnTenMin.draw(canvas);
		    btnThirtyMin.draw(canvas);
		}

		/** HELP ITEMS **/
		if (menustate == 5) {
		    backBtn.setEnabled(true);
		    helpBtn.setEnabled(true);
		    aboutBtn.setEnabled(true);
		    backBtn.draw(canvas);
		    helpBtn.draw(canvas);
		    aboutBtn.draw(canvas);
		}
		if (menustate == 50) {
		    backBtn.setEnabled(true);
		    gameModeHelpBtn.setEnabled(true);
		    gameplayHelpBtn.setEnabled(true);
		    backBtn.draw(canvas);
		    gameModeHelpBtn.draw(canvas);
		    gameplayHelpBtn.draw(canvas);
		}
		if (menustate == 501 || menustate == 502) {
		    backBtn.setEnabled(true);
		    backBtn.draw(canvas);
		}
		if (menustate == 51) {
		    backBtn.setEnabled(true);
		    backBtn.draw(canvas);
		}
	    }

	    // ExitScreen draws over every menu screen, after the buttons, and gets the screen id to
	    // decide for itself.
	    ExitScreen.drawScreen(ScreenRenderer.getScreenId(), canvas, engine);

	    // pulsing "new" badge on the main menu
	    if (newBadgeShown && ScreenRenderer.getScreenId() == 0) {
		ScreenRenderer renderer = this.screenRenderer;
		// delta is frame time times 0.008, so a 20 ms frame gives 0.16 and the badge grows or
		// shrinks by 0.48. The two blocks bounce the size between 44 and 64: reaching 64 turns
		// shrinking on, reaching 44 turns it off.
		float delta = (currentTime - endTime) * 0.008f;
		if (renderer.badgeSize < 64.0f && !renderer.badgeShrinking) {
		    renderer.badgeSize += 3.0f * delta;

		    if (renderer.badgeSize >= 64.0f)
			renderer.badgeSize = 64.0f;
		} else {
		    renderer.badgeShrinking = true;
		}

		if (renderer.badgeSize > 44.0f && renderer.badgeShrinking) {
		    renderer.badgeSize -= delta * 3.0f;

		    if (renderer.badgeSize <= 44.0f)
			renderer.badgeSize = 44.0f;
		} else {
		    renderer.badgeShrinking = false;
		}

		// The badge is centred at 132,342 in the units drawBitmapAt takes, with the same size for
		// width and height.
		ScreenRenderer.graphics.drawBitmapAt(R.drawable.new_but_hd, 132.0f - renderer.badgeSize / 2.0f,
			310.0f - renderer.badgeSize / 2.0f + 32.0f, renderer.badgeSize, renderer.badgeSize);

	    }

	    break;
	}
	case 1:
	    // The board advances by the time since the previous frame's end and draws, and the panel
	    // buttons are chosen from its result afterwards.
	    GameBoard.update(currentTime, endTime);
	    GameBoard.draw(canvas);
	    // Menu buttons are disabled so they cannot catch touches in game; only the buttons of the
	    // current result are enabled again below.
	    btnClassic.setEnabled(false);
	    btnScorePanic.setEnabled(false);
	    btnTimeAttack.setEnabled(false);
	    btnContinuous.setEnabled(false);
	    backBtn.setEnabled(false);
	    btnFiveMin.setEnabled(false);
	    btnTenMin.setEnabled(false);
	    btnThirtyMin.setEnabled(false);
	    selectScreen.setEnabled(false);
	    clicktoshare.setEnabled(false);
	    onlineButton.setEnabled(false);
	    achievementsBtn.setEnabled(false);
	    myPhoneButton.setEnabled(false);
	    contSettings.setEnabled(false);
	    contMainMenu.setEnabled(false);
	    contGame.setEnabled(false);
	    pause.setEnabled(false);
	    hint.setEnabled(false);
	    nextlevel.setEnabled(false);
	    scorebtn.setEnabled(false);
	    submitBtn.setEnabled(false);
	    soundToggle.setEnabled(false);
	    specialSoundToggle.setEnabled(false);
	    onlineScoreUpdateToggle.setEnabled(false);
	    rateIt.setEnabled(false);

	    // Game results: 1 playing, 2 pause panel (or toggles when pauseSettingsShown is set), 3
	    // level finished, 4 game over.
	    gameResult = GameBoard.getResult();
	    if (mode == 1) {

		switch (gameResult) {

		case 1:
		    // Pause and hint appear only once the board reports bitmapReloaded; hint is drawn in
		    // every board mode but enabled only in classic.
		    if (GameBoard.bitmapReloaded) {
			pause.setEnabled(true);

			if (GameBoard.getMode() == GameBoard.GAME_MODE_CLASSIC) {
			    hint.setEnabled(true);
			}

			pause.draw(canvas);
			hint.draw(canvas);
		    }
		    break;
		case 2:
		    if (GameActivity.pauseSettingsShown) {
			soundToggle.setEnabled(true);
			specialSoundToggle.setEnabled(true);
			onlineScoreUpdateToggle.setEnabled(true);
			backBtn.setEnabled(true);
			backBtn.draw(canvas);
			soundToggle.draw(canvas);
			specialSoundToggle.draw(canvas);
			onlineScoreUpdateToggle.draw(canvas);

			break;
		    }
		    contSettings.setEnabled(true);
		    contMainMenu.setEnabled(true);
		    contGame.setEnabled(true);
		    contSettings.draw(canvas);
		    contMainMenu.draw(canvas);
		    contGame.draw(canvas);
		    break;
		case 3:
		    nextlevel.setEnabled(true);
		    nextlevel.draw(canvas);
		    break;
		case 4:
		    contMainMenu.setEnabled(true);
		    contMainMenu.draw(canvas);
		    // Before submitting, both buttons are drawn but only submit is enabled; after
		    // submitting, the score button takes touches instead.
		    if (!GameActivity.scoreSubmitted) {
			submitBtn.setEnabled(true);
			submitBtn.draw(canvas);
		    } else {
			scorebtn.setEnabled(true);
		    }
		    scorebtn.draw(canvas);
		    // Moves contMainMenu to the game-over layout; the new-game button restores the
		    // pause-panel bounds.
		    contMainMenu.setBounds(scaleWidth(188, w), scaleHeight(397, h), scaleWidth(120, w), scaleHeight(43, h));
		    break;
		default:
		    break;
		}

	    }

	    break;
	case 2:
	    splashView.draw(canvas);
	    // start loading the assets once the splash has been drawn
	    if (splashDrawn && !loaderStarted) {
		// Message 5 goes to the activity's init handler before the loader thread starts.
		GameActivity.initUiHandler.sendEmptyMessage(5);
		GameLoader.requestStart();
		assetLoader.start();
		loaderStarted = true;
	    }
	    // The first splash frame only sets splashDrawn, so loading starts on the second
	    // frame, after the splash has been shown once. loaderStarted keeps the loader
	    // from starting twice.
	    splashDrawn = true;
	    break;
	default:
	    break;
	}
	// Sent once, on the first menu frame. Clearing firstMenuFramePending also enables touch handling.
	if (mode == 0 && firstMenuFramePending) {

	    pendingMessage = ((GameActivity) context).messageHandler.obtainMessage();
	    messageData.putString("decide", "loaded");
	    pendingMessage.setData(messageData);
	    ((GameActivity) context).messageHandler.sendMessage(pendingMessage);
	    firstMenuFramePending = false;

	}

	drawBusy = false;

	if (currentTime - lastRefreshTime > 1000) {
	    // Example: 55 frames in 1010 ms give 54.455 fps, truncated to two decimals as 54.45.
	    // truncatedFps then becomes 54.
	    measuredFps = (double) (framesCounted * 1000) / (currentTime - lastRefreshTime);
	    framesCounted = 0;
	    lastRefreshTime = currentTime;
	    measuredFps = (int) (measuredFps * 100) / (double) 100;
	}
	// framesCounted grows every frame; truncatedFps follows measuredFps, which changes only when a
	// window closes.
	framesCounted++;
	truncatedFps = (int) measuredFps;
	// This frame's start becomes the previous-frame time for the next frame's delta and badge
	// step.
	endTime = currentTime;

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
	// Touches are dropped until the first menu frame clears firstMenuFramePending, and while the
	// more-games dialog is open. The method still returns true so the gesture stays with this
	// view.
	if (!firstMenuFramePending && !MoreGamesHelper.isDialogShowing()) {

	    int touchedX = (int) event.getX();
	    int touchedY = (int) event.getY();

	    // ExitScreen receives every event, but this view handles it only if the cross-promo is
	    // hidden or ExitScreen is neither scrolling nor done scrolling; the check uses
	    // ExitScreen's state from before it sees this event.
	    boolean reactToTouch = (!ExitScreen.scrollDone && !ExitScreen.scrolling) || !ExitScreen.crossPromo.isVisible();

	    ExitScreen.onTouch(event);

	    if (reactToTouch) {
		// screenstate is read once, before any button runs, so the branches below act on the
		// screen the touch began on even if a click changed it.
		int screenstate = ScreenRenderer.getScreenId();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		    // A new down sets the help fling velocity to -1, replacing the 7.5 fling the last up
		    // started, and resets scrollStep.
		    ScreenRenderer.scrollVelocity = -1f;

		    scrollStep = 1f;

		    buttonClicked = false;

		    updateButtons(touchedX, touchedY, MotionEvent.ACTION_DOWN);

		    // A pressed button sets buttonClicked, so a press that hit a button does not also select a tile
		    // or a level underneath it.
		    if (buttonClicked) {
			return true;
		    }

		    longPressTime = touchStartTime = currentTime;

		    if (mode == 1) {
			// Board cells are 40 by 40 base units starting 80 units down. On 480x800 they are 60
			// by 67 px with the grid at 133, so a touch at 130,400 gives column 2 and row 267 / 67
			// = 3. Division truncates toward zero, so a touch less than one cell above the grid
			// also gives row 0; the size comes from getWidth and getHeight, not w and h.
			int col = touchedX / scaleWidth(40, getWidth());
			dispatchTouch((touchedY - scaleHeight(80, getHeight())) / scaleHeight(40, getHeight()), col);
		    }

		    if (mode == 0) {
			// Level cells: columns at 9-105, 120-205 and 220-305 base units across, rows at
			// 90-200, 220-300 and 320 down to 385 in the first column or 460 in the others. The
			// level is row times 3 plus column, and a touch in a gap leaves selectedLevel
			// unchanged.
			if (screenstate == 101) {

			    if (touchedX >= scaleWidth(9, getWidth()) && touchedX <= scaleWidth(105, getWidth())) {
				if (touchedY >= scaleHeight(90, getHeight()) && touchedY <= scaleHeight(200, getHeight())) {
				    selectedLevel = 0;
				}
				if (touchedY >= scaleHeight(220, getHeight()) && touchedY <= scaleHeight(300, getHeight())) {
				    selectedLevel = 3;
				}
				if (touchedY >= scaleHeight(320, getHeight()) && touchedY <= scaleHeight(385, getHeight())) {
				    selectedLevel = 6;
				}
			    } else if (touchedX >= scaleWidth(120, getWidth()) && touchedX <= scaleWidth(205, getWidth())) {
				if (touchedY >= scaleHeight(90, getHeight()) && touchedY <= scaleHeight(200, getHeight())) {
				    selectedLevel = 1;
				}
				if (touchedY >= scaleHeight(220, getHeight()) && touchedY <= scaleHeight(300, getHeight())) {
				    selectedLevel = 4;
				}
				if (touchedY >= scaleHeight(320, getHeight()) && touchedY <= scaleHeight(460, getHeight())) {
				    selectedLevel = 7;
				}
			    } else if (touchedX >= scaleWidth(220, getWidth()) && touchedX <= scaleWidth(305, getWidth())) {
				if (touchedY >= scaleHeight(90, getHeight()) && touchedY <= scaleHeight(200, getHeight())) {
				    selectedLevel = 2;
				}
				if (touchedY >= scaleHeight(220, getHeight()) && touchedY <= scaleHeight(300, getHeight())) {
				    selectedLevel = 5;
				}
				if (touchedY >= scaleHeight(320, getHeight()) && touchedY <= scaleHeight(460, getHeight())) {
				    selectedLevel = 8;
				}
			    }
			}

			// Touching the credits pauses their scroll until the up event.
			if (screenstate == 51) {
			    ScreenRenderer.creditsPaused = true;
			}

			// Help pages record where the drag starts.
			if (screenstate == 501 || screenstate == 502) {
			    lastTouchY = (int) event.getY();
			}

		    }

		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    // Dragging in game sends each cell under the finger to selectTile, with the same
		    // mapping as a down.
		    if (mode == 1) {
			int col = touchedX / scaleWidth(40, getWidth());
			dispatchTouch((touchedY - scaleHeight(80, getHeight())) / scaleHeight(40, getHeight()), col);
		    }

		    int currentY;
		    if (mode == 0) {
			currentY = (int) event.getY();

			// A move of 2 px or less pauses the credits on any menu screen, since it only sets
			// creditsPaused. Larger moves step the credits 4 units and the help pages 5 units per
			// move event, whatever the drag distance.
			if (((lastTouchY >= currentY) ? lastTouchY - currentY : currentY - lastTouchY) <= 2) {
			    ScreenRenderer.creditsPaused = true;
			} else {
			    if (screenstate == 51) {
				if (lastTouchY > currentY) {
				    ScreenRenderer.creditsScroll -= 4.0f;
				} else {
				    ScreenRenderer.creditsScroll += 4.0f;
				}

				// Leaving -420..308 in either direction snaps the credits back to 308, their
				// opening position.
				if (ScreenRenderer.creditsScroll < -420.0f || ScreenRenderer.creditsScroll > 308.0f) {
				    ScreenRenderer.creditsScroll = 308.0f;
				}
			    }

			    if (screenstate == 501 || screenstate == 502) {
				ScreenRenderer.creditsPaused = false;
				if (lastTouchY > currentY) {
				    scrollingDown = true;
				    scrollStep = -5f;
				} else {
				    scrollingDown = false;
				    scrollStep = 5f;
				}
				ScreenRenderer.scrollY += scrollStep;
			    }
			}
		    } else {
			// In game, lastTouchY is set to 0 on every move.
			currentY = 0;
		    }
		    lastTouchY = currentY;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
		    updateButtons(touchedX, touchedY, MotionEvent.ACTION_UP);

		    if (mode == 0) {
			if (screenstate == 51) {
			    ScreenRenderer.creditsPaused = false;
			}

			// A help drag ends in a fling of 7.5 in its last direction: scrollDirection 0 with
			// -7.5 after the finger moved up, 1 with 7.5 otherwise. A tap with no move still
			// flings, in the direction of the previous drag.
			if (screenstate == 501 || screenstate == 502) {
			    if (scrollingDown) {
				ScreenRenderer.scrollDirection = 0;
				ScreenRenderer.scrollVelocity = -7.5f;
			    } else {
				ScreenRenderer.scrollDirection = 1;
				ScreenRenderer.scrollVelocity = 7.5f;
			    }
			}
		    }
		}
	    }
	}
	return true;
    }

    /**
     * Size changes are ignored; button bounds keep the setSize values.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /* Callback invoked when the Surface has been created and is ready to be used. */
    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
	getContext();
	// A new RenderThread is made for every created surface and unpaused before it starts.
	renderThread = new RenderThread(surfaceHolder, this);
	renderThread.setPaused(false);
	renderThread.setRunning(true);
	renderThread.start();
    }

    /* Callback invoked when the Surface has been destroyed and must no longer be touched. */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
	// The thread is paused and told to stop; this returns without waiting for it, and the next
	// surfaceCreated builds a new one.
	renderThread.setPaused(true);
	renderThread.setRunning(false);
    }

    /**
     * pause and resume only flip the render thread's paused flag, which the ad callbacks use on
     * the main menu; both need surfaceCreated to have run first.
     */
    public final void pause() {
	renderThread.setPaused(true);
    }

    public final void resume() {
	renderThread.setPaused(false);
    }

}
