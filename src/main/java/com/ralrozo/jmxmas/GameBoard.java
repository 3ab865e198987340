/*
 * Runs an 8x8 match-three board for Android, with all of its state held in static fields. init
 * loads sprites, level tables and preferences, and startGame or startLevel sets up a level. Each
 * frame, update handles timers, mode rules and game end, and draw paints the board and advances
 * every animation. A tap reaches selectTile, which starts a swap; updateSwap then commits or
 * undoes it. resolveMatches clears the first run it finds, possibly firing a blast or a line
 * sweep, and dropTiles and rebuildBoard build the refilled board in boardBackup, which
 * advanceTiles animates and copies back before checking for a cascade. The game and the score
 * tables go to two SharedPreferences files, and saveGame and startGame use the same key layout.
 */
package com.ralrozo.jmxmas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.FloatMath;
import java.util.Random;
import android.os.Message;
import android.net.Uri;


/**
 * Every member is static, so there is one board per process and state carries over between levels
 * unless a reset method overwrites it. Most methods index tiles, boardBackup and particles without
 * null checks, so init must have filled them first.
 */
public final class GameBoard {
    /**
     * Current level number. startLevel raises it by one after computing levelGoal from the old
     * value; Time Attack pins it at 5.
     */
    static int level;
    /**
     * Drawing helper taken from GameView.getRenderer in init; every sprite, text and bitmap call
     * in this class goes through it.
     */
    public static SpriteDrawer renderer;

    /**
     * Screen selector read by draw. init sets 1, endGame sets 3 when lives remain and 4 when none
     * do, and setResult can set any value.
     */
    public static int gameResult;
    public static int score2;
    /**
     * Running score. addBonusScore, addCascadeScore and the Time Attack formula in resolveMatches
     * add to it; in Score Panic, update drains it each second and floors it at -1000.
     */
    public static int score;
    /**
     * Seconds allowed per move. startLevel copies it from levelConfigs, and the move timer is
     * restarted as currentTime + baseTime*1000 + 1000, so 30 puts the deadline 31 s ahead.
     */
    public static int baseTime;
    /**
     * Time of the frame being processed, copied in update; nearly all timing in this class
     * compares against it rather than reading the clock.
     */
    public static long currentTime;
    /**
     * Absolute time in ms at which the Classic move timer runs out. update fires its out-of-time
     * branch once less than 1000 ms remain, and several paths push it forward to hold the timer.
     */
    public static long deadline;
    /**
     * Points per cleared tile for the level: 100*level in Classic, 5*level in Continuous, 50*level
     * in Score Panic and 1 in Time Attack.
     */
    public static int pointsPerTile;
    /**
     * Origin used by draw when it bakes tiles into the cached board bitmap; startGame and
     * startLevel set it to 0 and boardTop to 80.
     */
    public static int boardX;
    public static int boardTop;
    /**
     * Highest score reached in Score Panic. endGame and submitScore rank this value for that mode
     * instead of score.
     */
    public static int peakScore;
    /**
     * Set once the level's background bitmap has been decoded. draw shows the loading screen while
     * it is false, and drawGameOver clears it when it frees the bitmaps.
     */
    public static boolean bitmapReloaded;

    /**
     * In Time Attack, whole seconds since startTime; draw shows it in place of the level number.
     */
    public static int bonusCount;
    public static boolean specialSoundEnabled;
    /**
     * Set when the level goal is met or lives run out. While it is set, draw runs animateSliding,
     * which clears it when the slide ends and raises restartPending.
     */
    public static boolean gameOver;
    /**
     * Set by draw for state 3; update skips its game logic while this or frozen is set.
     */
    public static boolean ended;
    /**
     * Set by rebuildBoard when a refill starts and cleared by advanceTiles once no tile is still
     * falling.
     */
    public static boolean animating;
    /**
     * Set by rebuildBoard while the removal strips play. updateRemovals clears it once every strip
     * is done and no blast or sweep is running, and draw only advances falls while it is false.
     */
    public static boolean isBusy;
    /**
     * Set by draw in state 3. While set, an expired Classic timer costs no life and plays no
     * sound, and draw covers the board with the clean background.
     */
    public static boolean isJumping;
    /**
     * Copied from the activity's game-sound setting in startGame and startLevel; every playSound
     * call in this class checks it.
     */
    public static boolean soundEnabled;
    /**
     * Set while a line sweep runs; draw calls updateScene each frame until the sweeper reaches its
     * target.
     */
    public static boolean sweeping;
    /**
     * Set when resolveMatches fires a blast tile; draw calls updateBall each frame until
     * updateBall clears it.
     */
    public static boolean bombTriggered;

    /**
     * Direction of the reward banner: true while it grows, false while it shrinks.
     */
    public static boolean isAnimating;
    /**
     * Position of the floating score text. resolveMatches sets it from the match, and draw lifts
     * textY each frame.
     */
    public static float textX;
    public static float textY;
    /**
     * y at which the floating text stops being drawn, set 10 px above its start; at 2 px per 100
     * ms the text shows for about 500 ms.
     */
    public static int sliderLimitB;
    /**
     * Time of the previous frame. Every animation scales its step by currentTime -
     * previousFrameTime, so a longer frame moves things further.
     */
    public static long previousFrameTime;
    /**
     * Seconds shown after the colon in the Time Attack clock: 60 minus whole seconds since
     * lastDrawTime. It is saved and restored with the game.
     */
    public static long secondsLeft;
    public static long animStart;
    /**
     * Band of the reward banner sheet being shown, or -1 for none. showBurst sets it, and the end
     * of the shrink in draw resets it.
     */
    public static int comboIndex;
    /**
     * Banner opacity counter. It rises to 1.6 while growing and falls to 0 while shrinking, and it
     * decides when each phase ends.
     */
    public static float burstAlpha;
    /**
     * Banner size in px, drawn centred on (160, 240); showBurst starts it at 200 x 50.
     */
    public static float burstWidth;
    public static float burstHeight;
    /**
     * Text of the last score gain, drawn floating while non-empty; resolveMatches sets it to the
     * points the match earned.
     */
    private static String messageText;

    /**
     * Set by selectTile when a valid pair is chosen and cleared by updateSwap once the swap is
     * committed or undone. Taps and saving are refused while it is set.
     */
    public static boolean swapping;

    static int touchX;
    static int touchY;
    static int tile;
    /**
     * When true, draw skips drawSelection; drawGameOver resets it to false.
     */
    private static boolean isLoaded;
    /**
     * Share of the progress bar texture to show, 0 to 1 in steps of 1/16, set by updateProgress.
     */
    private static float progressFraction;
    /**
     * Width in px of the progress bar: 11 per step, at most 176.
     */
    public static float barWidth;
    /**
     * Value passed to the loading label; it grows by 10 per loading frame up to 255. draw sets it
     * to 100 once loaded, so the next loading screen starts from there.
     */
    static int loadProgress;
    static BitmapFactory.Options bitmapOptions;
    /**
     * Screen-sized board image that draw bakes resting tiles into. A Canvas needs it mutable, so
     * draw copies it when it is not.
     */
    static Bitmap backgroundBitmap;
    /**
     * Clean screen-sized copy of the background. draw paints it over backgroundBitmap before
     * baking tiles, and drawBoard(true) shows it alone.
     */
    static Bitmap backgroundBitmap2;
    /**
     * Pool of 300 particles created in init. spawnParticles takes invisible slots, and
     * updateParticlesAndCells frees those that leave the screen.
     */
    static SpriteState[] particles;

    /**
     * HUD text colours, reset by update each frame according to the mode; for example colorC turns
     * red in Score Panic while the score is negative.
     */
    public static int colorA, colorB, colorC, colorE, colorF;
    /**
     * Colour of the Time Attack clock, set by update.
     */
    private static int colorG;

    /**
     * gameResult picks the screen. 1 is play, which shows a loading screen until bitmapReloaded
     * is set. 2 and 4 draw the game-over screen. 3 also sets stopped and isJumping before drawing
     * it.
     */
    public static void draw(Canvas canvas) {
        int frameToBake;
        int bakedFrame;
        int bakedRestingFrame;
        int col;
        int restingFrame;
        int row;
        int x;
        int y;
        // Each state paints the whole frame. Only state 1 runs game logic, and only once the level
        // bitmap is ready.
        switch (gameResult) {
            case 1:
                // Until startGame or startLevel has decoded the background, only the loading
                // screen is drawn and the board is left alone.
                if (!bitmapReloaded) {
                    renderer.drawBitmapAt(R.drawable.fr2_optionbg,0,0, 320, 480);
                    renderer.drawLabel("Loading Level ..." ,loadProgress);
                    // Both paths break, so a loading frame does nothing else. From 100 the label
                    // value reaches the 255 cap after 16 frames.
                    if ((loadProgress += 10) > 255) {
                        loadProgress = 255;
                        break;
                    }
                    break;
                } else {
                    loadProgress = 100;
                    // set when a cell no longer matches the cached board bitmap
                    boolean boardChanged = false;
                    // First pass: decide whether any cell's bakeable frame differs from what
                    // boardGrid says was baked last time, so the cached bitmap is only repainted
                    // when the board has changed.
                    for (row = 0; row < 8; ++row) {
                        for (col = 0; col < 8; ++col) {
                            // restingFrame is the frame that may be baked as still. It is -1 while
                            // the game is paused, over, ended or falling, and for tiles that are
                            // selected, empty, moving, swapping, pressed, or of types 15, 16, 17
                            // and 30 to 33, which other methods draw animated each frame.
                            if (isPaused || gameOver || ended || animating || tiles[row][col].isSelected || tiles[row][col].frameIndex < 0 || tiles[row][col].isJumping || tiles[row][col].isActive || tiles[row][col].isPressed || tiles[row][col].frameIndex == 30 || tiles[row][col].frameIndex == 31 || tiles[row][col].frameIndex == 32 || tiles[row][col].frameIndex == 33 || tiles[row][col].frameIndex == 16 || tiles[row][col].frameIndex == 17 || tiles[row][col].frameIndex == 15) {
                                restingFrame = -1;
                            } else {
                                restingFrame = tiles[row][col].frameIndex;
                            }
                            // While a fall runs but the removals are done, tiles that are not
                            // falling (isFinished clear), not selected and not moving are baked
                            // too, so only the falling tiles need drawing each frame.
                            if (isPaused || gameOver || ended || !animating || isBusy || tiles[row][col].frameIndex < 0 || tiles[row][col].isSelected || tiles[row][col].isFinished || tiles[row][col].isJumping || tiles[row][col].frameIndex == 30 || tiles[row][col].frameIndex == 31 || tiles[row][col].frameIndex == 32 || tiles[row][col].frameIndex == 33 || tiles[row][col].frameIndex == 16 || tiles[row][col].frameIndex == 17 || tiles[row][col].frameIndex == 15) {
                                frameToBake = restingFrame;
                            } else {
                                frameToBake = tiles[row][col].frameIndex;
                            }
                            // The break leaves only the inner loop. Later rows are still compared,
                            // but isPressed below is not cleared for the rest of this row.
                            if (boardGrid[row][col] != frameToBake) {
                                boardChanged = true;
                                break;
                            }
                            tiles[row][col].isPressed = false;
                        }
                    }
                    // repaint the cached board bitmap with the current tiles
                    if (boardChanged && backgroundBitmap!=null && backgroundBitmap2!=null) {
                        if (!backgroundBitmap.isMutable()) {
                            backgroundBitmap = backgroundBitmap.copy(Bitmap.Config.RGB_565,true);
                        }
                        Canvas boardCanvas= new Canvas(backgroundBitmap);
                        renderer.drawBitmapOnCanvas(boardCanvas, backgroundBitmap2);
                        // x and y are the cell's corner. Columns step 40 px in x and rows step 40 px in y,
                        // offset by -1 and +1. With boardX 0 and boardTop 100, cell [2][3] lands
                        // at (119, 181).
                        x = GameBoard.boardX;
                        y = GameBoard.boardTop;
                        for (row = 0; row < 8; ++row) {
                            for (col = 0; col < 8; ++col) {
                                if (isPaused || gameOver || ended || animating || tiles[row][col].isSelected || tiles[row][col].frameIndex < 0 || tiles[row][col].isJumping || tiles[row][col].isActive || tiles[row][col].isPressed || tiles[row][col].frameIndex == 30 || tiles[row][col].frameIndex == 31 || tiles[row][col].frameIndex == 32 || tiles[row][col].frameIndex == 33 || tiles[row][col].frameIndex == 16 || tiles[row][col].frameIndex == 17 || tiles[row][col].frameIndex == 15) {
                                    bakedRestingFrame = -1;
                                } else {
                                    renderer.drawBitmapSlice(boardCanvas, spriteIds[tiles[row][col].frameIndex], x - 1,  y + 1);
                                    bakedRestingFrame = tiles[row][col].frameIndex;
                                }
                                if (isPaused || gameOver || ended || !animating || isBusy || tiles[row][col].frameIndex < 0 || tiles[row][col].isSelected || tiles[row][col].isFinished || tiles[row][col].isJumping || tiles[row][col].frameIndex == 30 || tiles[row][col].frameIndex == 31 || tiles[row][col].frameIndex == 32 || tiles[row][col].frameIndex == 33 || tiles[row][col].frameIndex == 16 || tiles[row][col].frameIndex == 17 || tiles[row][col].frameIndex == 15) {
                                    bakedFrame = bakedRestingFrame;
                                } else {
                                    // A moving tile is baked at its own drawX and drawY rather
                                    // than its grid slot.
                                    renderer.drawBitmapSlice(boardCanvas, spriteIds[tiles[row][col].frameIndex], tiles[row][col].drawX + -1.0f,  tiles[row][col].drawY + 1.0f);
                                    bakedFrame = tiles[row][col].frameIndex;
                                }
                                x += 40;
                                boardGrid[row][col] = bakedFrame;
                                tiles[row][col].isPressed = false;
                            }
                            x = GameBoard.boardX;
                            y += 40;
                        }

                    }
                    drawBoard(false);
                    drawHighlights();
                    animateTiles();
                    if (gameMode == GAME_MODE_CLASSIC) {
                        drawLives();
                    }
                    drawHighlights();
                    int digits = String.valueOf(score).length();
                    if (gameResult == 1 && bitmapReloaded) {
                        renderer.drawText("" + score , 236 - digits * 12 / 2, 60, 24, colorC);
                        if (gameMode == GAME_MODE_SCOREPANIC) {
                            renderer.drawText("PeakScore", 17, 48, 13, colorF);
                            renderer.drawText(""+ peakScore, 45 - String.valueOf(peakScore).length() * 4, 63, 15, colorE);
                        }
                        if (gameMode != GAME_MODE_TIMEATTACK) {
                            renderer.drawText("Level " + level, 22, 37, 15, colorB);
                            renderer.drawText(""+ timeLimit, 236 - String.valueOf(timeLimit).length() * 5, 32, 20, colorA);
                        } else {
                            renderer.drawText("" + bonusCount, 236 - String.valueOf(bonusCount).length() * 5, 32, 20, colorA);
                            // remaining time as mm:ss
                            int minutes = timeLimit - 1;
                            // A negative value shows as 00:00 because secondsLeft is zeroed too.
                            if (minutes < 0) {
                                secondsLeft = 0L;
                                minutes = 0;
                            }
                            if(gameResult == 1 && bitmapReloaded) {
                                if (minutes>=10 && secondsLeft>=10) {
                                    renderer.drawText(minutes + ":" + secondsLeft, 26, 50, 20, colorG);
                                }
                                else if (minutes<10 && secondsLeft<10) {
                                    renderer.drawText("0"+minutes + ":0" + secondsLeft, 26, 50, 20, colorG);
                                }
                                else if (minutes>=10 && secondsLeft<10) {
                                    renderer.drawText(minutes + ":0" + secondsLeft, 26, 50, 20, colorG);
                                }
                                else if (minutes<10 && secondsLeft>=10) {
                                    renderer.drawText("0"+minutes + ":" + secondsLeft, 26, 50, 20, colorG);
                                }
                            }
                        }
                    }
                    if (!isPaused && !gameOver && !ended) {
                        if (swapping && !animating) {
                            updateSwap();
                        }
                        if (animating && !isBusy) {
                            deadline = currentTime + baseTime * 1000 + 1000L;
                            advanceTiles();
                        }
                        if (isBusy) {
                            deadline = currentTime + baseTime * 1000 + 1000L;
                            updateRemovals();
                        }
                        animateSpecialBlocks();
                        animateSpinBlocks();
                        tickCountdowns();
                        animateTiles();
                        updateParticlesAndCells();
                    }
                    if (!isLoaded) {
                        drawSelection();
                    }
                    renderer.drawBitmapRegion(R.drawable.pbar_diamond, 73, 409, barWidth, 11, 0, 0 , progressFraction, 1);
                    if (bombTriggered) {
                        updateBall();
                    }
                    if (sweeping) {
                        updateScene();
                    }
                    if (isPaused) {
                        updateFallAnimation();
                    }
                    if (gameOver) {
                        animateSliding();
                    }
                    if (isJumping) {
                        drawBoard(true);
                    }
                    int messageColor = Color.argb(255, 240, 220, 10);
                    int messageShadow = Color.argb(255, 0, 0, 0);
                    if (messageText.length() > 0) {
                        float rise = (currentTime - previousFrameTime) / 100.0f * 2.0f;
                        if (textY > sliderLimitB) {
                            textY-= rise;
                            renderer.drawText(messageText,  (int) textX - 20 + 1, (int) (textY + 20.0f + 2.0f), 30, messageShadow);
                            renderer.drawText(messageText,  (int) textX - 20, (int) (textY + 20.0f), 30, messageColor);
                        }
                    }
                    if (comboIndex >= 0) {
                        // growStep is elapsed ms divided by 20 and is capped at 4, so 80 ms or more
                        // gives the largest step. At that cap, alpha moves by 0.6 per frame.
                        float growStep = (currentTime - previousFrameTime) / 200.0f * 10.0f;
                        if (growStep > 4.0f) {
                            growStep = 4.0f;
                        }
                        float alphaStep = 0.15f * growStep;
                        if (isAnimating) {
                            burstAlpha = burstAlpha + alphaStep;
                            burstWidth = growStep * 7.0f + burstWidth;
                            burstHeight = growStep * 1.6f + burstHeight;
                        } else {
                            burstAlpha -= alphaStep;
                            burstWidth -= 1.75f * growStep;
                            burstHeight -= 0.4f * growStep;
                        }
                        animStart = currentTime;
                        if (!isAnimating && burstAlpha <= 0.0) {
                            isAnimating = true;
                            comboIndex = -1;
                            burstAlpha = 0.0f;
                        }
                        if (isAnimating && burstAlpha >= 1.6) {
                            if (soundEnabled && specialSoundEnabled) {
                                switch (comboIndex) {
                                    case 0:
                                        GameView.playSound(7);
                                        break;
                                    case 1:
                                        GameView.playSound(6);
                                        break;
                                    case 2:
                                        GameView.playSound(9);
                                        break;
                                    case 3:
                                        GameView.playSound(10);
                                        break;
                                    case 4:
                                        GameView.playSound(8);
                                        break;
                                }
                            }
                            isAnimating = false;
                        }
                        int band = comboIndex % 8;
                        float bandTop = 0.125f * band;
                        renderer.drawBitmapRegion(spriteIds[24], 160.0f - (burstWidth / 2.0f), 240.0f - (burstHeight / 2.0f), burstWidth,burstHeight, 0, bandTop, 1.0f, bandTop + 0.125f);
                    }
                    drawArrows();
                    break;
                }
            case 2:
                drawGameOver(canvas);
                break;
            case 3:
                ended = true;
                isJumping = true;
                // falls through to draw the same screen as state 4
            case 4:
                drawGameOver(canvas);
                break;
        }
    }
    static int comboBonus;
    public static int highScore;
    public static int levelScore;
    public static int targetScore;
    public static int moveCount;
    public static boolean paused;
    public static int maxLevel;
    public static int stage;
    public static int timeLeft;
    public static int lives;
    public static boolean restartPending;
    public static boolean lineFlag;
    public static long startTime;
    public static long lastSlideTime;
    public static long pauseTime;
    public static long levelStartTime;
    public static int touchCount;
    public static float fadeAlpha;
    public static float hintFrame;
    public static boolean frozen;
    public static int menuIndex;
    public static float menuOffset;
    public static int menuPage;
    public static long menuTime;
    public static int dialogType;
    public static long dialogTime;
    public static int selectedRow;
    public static int selectedCol;
    public static boolean swapPending;
    public static boolean swapBack;
    public static boolean matchFound;
    public static boolean boardDirty;
    public static int matchCount;
    public static boolean musicOn;
    public static long lastAnimTime;
    public static int swapRow;
    public static int swapCol;
    public static int swapTargetRow;
    public static boolean gameStarted;
    public static boolean levelComplete;
    public static long hintTime;
    public static long idleTime;
    public static long effectTime;
    public static long dropTime;
    public static long matchTime;
    public static long bombTime;
    public static boolean hintShown;
    public static boolean hintEnabled;
    public static boolean tutorialShown;
    public static int lastRow;
    public static int lastCol;
    public static int bombRow;
    public static int bombCol;
    public static int bombType;
    public static long bombStartTime;
    public static long comboTime;
    public static boolean comboActive;
    public static int starCount;
    public static int starTarget;
    public static int levelStars;
    public static int totalStars;
    public static float sweepY;
    public static int sweepTarget;
    public static float scoreScale;
    public static float scoreAlpha;
    public static int popupScore;
    public static int popupX;
    public static long popupTime;
    public static boolean popupVisible;
    public static boolean rainbowActive;
    public static boolean lineBombActive;
    static float[][] effectPositions;
    static Bundle savedState;
    static SharedPreferences preferences;
    static SharedPreferences.Editor preferencesEditor;
    public static boolean dataLoaded;
    public static int sweepDirection;
    public static int popupY;
    public static boolean levelUnlocked;
    public static int gameState;
    public static boolean stateChanged;
    public static int nextState;
    public static long stateTime;
    public static long transitionTime;
    public static int transitionStep;
    static int transitionTarget;
    public static long hintStartTime;
    public static int hintCount;
    public static boolean showHint;
    public static boolean showArrow;
    public static boolean showTutorial;
    public static boolean showMenu;
    public static boolean showDialog;
    public static int tutorialStep;
    public static int tutorialPage;
    public static boolean tutorialDone;
    public static float sweepSpeed;
    public static float sweepFrame;
    public static float sweepStartX;
    public static float sweepStartY;
    public static float sweepX;
    private static Resources resources;
    private static GameView gameView;
    private static float progress;
    private static int progressMax;
    private static float progressStep;
    private static int loadStep;
    private static int loadTotal;
    private static int loadedCount;
    public static long sweepTickTime;
    public static long sweepFrameTime;
    public static long sweepMoveTime;
    public static boolean sweepSoundPending;
    public static boolean levelFailed;
    public static boolean levelPassed;
    public static float shakeX;
    public static float shakeY;
    public static float shakeAmount;
    public static long shakeTime;
    public static boolean shaking;
    static boolean prefsLoaded;
    static int prefsVersion;
    static SharedPreferences.Editor settingsEditor;
    private static String saveKey;
    private static String saveValue;
    public static int screenWidth;
    public static int screenHeight;
    static Random random;
    static int boardY;
    static int tileSize;
    static int[][] boardGrid = new int[8][8];
    static Bitmap background = null;
    static Bitmap overlay = null;
    public static long elapsedTime = 0L;
    static int[] backgroundIds = new int[9];
    static PlayerState[][] tiles = new PlayerState[8][8];
    static PlayerState[][] boardBackup = new PlayerState[8][8];
    static Effect[] levelConfigs = new Effect[15];
    static int effectCount = 0;
    static int effectIndex = 0;
    static int[] spriteIds = new int[37];
    public static int levelIndex = 0;
    public static int gameMode = 0;
    public static int levelCount = 0;
    static int[][] themeTypes = new int[9][13];
    static int[] themeTypeCounts = new int[9];
    static int[] levelTypes = new int[9];
    static int animTimer = 1;
    public static int[][] swapCells = new int[2][2];
    public static int arrowDirection = 0;
    public static int[] specialThresholds = new int[4];
    public static int[][] scratchBoard = new int[8][8];
    public static int boardCount = 0;
    public static int boardFilled = 0;
    public static int boardCleared = 0;
    static int progressValue = 0;
    private static boolean progressDone = false;
    static int progressLimit = 100;
    public static int[][] selectedCells = new int[2][2];
    public static int hintType = 0;
    public static int sweptType = 0;
    private static boolean slideStarted = false;
    public static boolean rateShown = false;
    public static boolean rateDeclined = false;
    static SharedPreferences settings = null;
    static String settingsName = null;
    public static int shadowColor = Color.DKGRAY;
    
	private static void animateSliding() {

		slideStarted = true;
		float elapsed = (currentTime - previousFrameTime);
		float move = elapsed / 20 * 3.5f;
		if(move > 10) move = 10;

		// Every call turns off all 300 effect slots, so particles must hold at least 300 entries.
		for (int particle_idx = 0; particle_idx < 300; particle_idx++) {
			if (particles[particle_idx].visible == true) {
				particles[particle_idx].visible = false;
			}
		}

		boolean boardClean=true;	// no tile still sliding
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (tiles[row][col].isJumping) {
					if(row<0 || col<0 || row>7 || col>7){
						boardClean = false;
						continue;
					}
					float tmpx1 = tiles[row][col].destX;
					float tmpy1 = tiles[row][col].destY;
					float tmpx2 = tiles[row][col].offsetX;
					float tmpy2 = tiles[row][col].offsetY;
					float dist2 = FloatMath.sqrt((tmpx2 - tmpx1) * (tmpx2 - tmpx1)
							+ (tmpy2 - tmpy1) * (tmpy2 - tmpy1));
					float dist2left = tiles[row][col].gravity - dist2;
					float distx1 = tiles[row][col].destX;
					float disty1 = tiles[row][col].destY;
					float distx2 = tiles[row][col].drawX;
					float disty2 = tiles[row][col].drawY;
					float dist = FloatMath.sqrt((distx2 - distx1) * (distx2 - distx1)
							+ (disty2 - disty1) * (disty2 - disty1));
					float dx = tiles[row][col].destX - tiles[row][col].drawX;
					float dy = tiles[row][col].destY - tiles[row][col].drawY;

					tiles[row][col].offsetX += dx / dist * move;
					tiles[row][col].offsetY += dy / dist * move;

					float size = FloatMath.sin(dist2 * 90 / dist * 3.14f / 180) * 40;
					if (size < 2) size = 0;
					tiles[row][col].drawSize = (int) size;
					if (dist2left > tiles[row][col].gravity - 10) {
						tiles[row][col].drawSize = 0;
						tiles[row][col].isJumping = false;
					}
					boardClean = false;
				}
				if(tiles[row][col].frameIndex!=31 && tiles[row][col].frameIndex!=32 && tiles[row][col].frameIndex!=33 && tiles[row][col].frameIndex!=17)
				{
					drawSprite(tiles[row][col].frameIndex,tiles[row][col].offsetX-20,tiles[row][col].offsetY-20,tiles[row][col].drawSize,tiles[row][col].drawSize,false);
				}
				else
					drawSprite(tiles[row][col].frameIndex,tiles[row][col].offsetX-20,tiles[row][col].offsetY-20,tiles[row][col].drawSize,tiles[row][col].drawSize,false);
			}
		}

		// && binds tighter than ||, so this fires in two cases: when the game is over and no tile
		// is still sliding, or, regardless of either flag, once 2500 ms have passed since
		// lastAnimTime. Clearing gameOver stops the first case from firing again on the next
		// frame.
		if(gameOver && boardClean || currentTime - lastAnimTime > 2500)
		{
			if (lives <= 0) {
				showBurst(6); //game over
			} else {
				showBurst(5); //cont level
			}
			restartPending = true;
			gameOver = false;
		}
		lastSlideTime = currentTime;
	}

	private static void drawHighlights() {
        float frameStep = (currentTime - previousFrameTime) / 800.0f * 4.0f;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col].hinted) {
                    if ((currentTime - hintStartTime) > 3000) {
                        continue;
                    }
                    if (hintFrame >= 0 && hintFrame < 4) {
                        int frameIndex = (int) (0.5 + hintFrame);
                        float u1 = (float) frameIndex / 4.0F;
                        float v1 = 0.0F;
                        float u2 = u1 + 0.25F;
                        float v2 = 1.0F;
                        renderer.drawBitmapRegion(spriteIds[18], tiles[row][col].drawX + -1.0F, tiles[row][col].drawY + 1.0F, 40F, 40F, u1, v1,
                                u2, v2);
                        if (!tiles[row][col].isLocked) {
                            drawSpriteAt(tiles[row][col].frameIndex, tiles[row][col].drawX + -1.0F,
                                    tiles[row][col].drawY + 1.0F, 38F, 38F);
                        }
                    }
                    hintFrame += frameStep;
                    if (hintFrame > 3) {
                        hintFrame = 0.0F;
                    }
                }
            }
        }
    }

	private static void drawArrows() {
        float frameStep = (currentTime - previousFrameTime) / 800.0f * 4.0f;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col].highlighted) {
                    if (hintFrame >= 0 && hintFrame < 4) {
                        int frameIndex = (int) (0.5 + hintFrame);
                        float u1 = (float) frameIndex / 4.0F;
                        float u2 = u1 + 0.25F;
                        float v1 = 0.0f;
                        float v2 = 1.0f;

                        if (arrowDirection == 0) {
                            v1 = 0.0f;
                            v2 = 0.25f;
                            renderer.drawBitmapRegion(R.drawable.arrow_128x128, tiles[row][col].drawX - 20,
                                    tiles[row][col].drawY + 4, 32F, 32F, u1, v1, u2, v2);
                        } else if (arrowDirection == 1) {
                            v1 = 0.25f;
                            v2 = 0.50f;
                            renderer.drawBitmapRegion(R.drawable.arrow_128x128, tiles[row][col].drawX + 4, tiles[row][col].drawY - 20,
                                    32F, 32F, u1, v1, u2, v2);
                        } else if (arrowDirection == 2) {
                            v1 = 0.50f;
                            v2 = 0.75f;
                            renderer.drawBitmapRegion(R.drawable.arrow_128x128, tiles[row][col].drawX + 20, tiles[row][col].drawY + 4,
                                    32F, 32F, u1, v1, u2, v2);
                        } else if (arrowDirection == 3) {
                            v1 = 0.75f;
                            v2 = 1.0f;
                            renderer.drawBitmapRegion(R.drawable.arrow_128x128, tiles[row][col].drawX + 4, tiles[row][col].drawY + 20,
                                    32F, 32F, u1, v1, u2, v2);
                        }
                    }
                    hintFrame += frameStep;
                    if (hintFrame > 3) {
                        hintFrame = 0.0F;
                    }
                }
            }
        }
    }

	private static void tickCountdowns() {
        float frameStep = (currentTime - previousFrameTime) / 800.0f * 8f;
        boolean spreadStarted = false;
        for (int row = 0; row < 8; row++) {
            // spreadStarted lets at most one expired tile per row start a spread in a single call.
            spreadStarted = false;	//only one in a row
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col].isEnabled) {
                    tiles[row][col].frameCount = (int) (1000f / 50 * 8f / (1000 / 50));
                    tiles[row][col].isLocked = false;
                    // A spread only starts from an idle tile (not swapping, moving, dropping or
                    // matched) whose countdown is at or below zero, and not while frozen is
                    // set.
                    if(!tiles[row][col].isActive && !tiles[row][col].isJumping && (!tiles[row][col].isFalling && !tiles[row][col].isHit
                        && tiles[row][col].maxHealth<=0) && !frozen && !spreadStarted)
                    {
                        if(!lineFlag && !bombTriggered && !animating)
                        {
                            int tot = 0;
                            for (int row2 = 0; row2 < 8; row2++)
                            {
                                for (int col2 = 0; col2 < 8; col2++)
                                {
                                    if (tiles[row2][col2].isEnabled)
                                        tot++;
                                }
                            }
                            if(tot<16)	// fewer than 16 timed tiles on the board
                            {
                                for (int row2 = 0; row2 < 8; row2++)
                                {
                                    for (int col2 = 0; col2 < 8; col2++)
                                    {
                                        if (tiles[row2][col2].isEnabled && tiles[row2][col2].maxHealth<=0)
                                        {
                                            int freeNeighbour = 0;
                                            for(int neighbourRow=row2-1;neighbourRow<=row2+1;neighbourRow++)
                                            {
                                                for(int neighbourCol=col2-1;neighbourCol<=col2+1;neighbourCol++)
                                                {
                                                    if(neighbourRow>=0&&neighbourRow<=7&&neighbourCol>=0&&neighbourCol<=7 && !tiles[neighbourRow][neighbourCol].isEnabled
                                                        && tiles[neighbourRow][neighbourCol].frameIndex!=16
                                                        && tiles[neighbourRow][neighbourCol].frameIndex!=17
                                                        && tiles[neighbourRow][neighbourCol].frameIndex!=15
                                                        && tiles[neighbourRow][neighbourCol].frameIndex!=30
                                                        && tiles[neighbourRow][neighbourCol].frameIndex!=31
                                                        && tiles[neighbourRow][neighbourCol].frameIndex!=32
                                                        && tiles[neighbourRow][neighbourCol].frameIndex!=33)
                                                    {
                                                        freeNeighbour = 1;
                                                        break;
                                                    }
                                                }
                                                if(freeNeighbour!=0) break;
                                            }
                                            if(freeNeighbour!=0 && tot>=16) break;
                                            // This loop retries random cells of the 3x3 block
                                            // until one qualifies. The scan above found at least
                                            // one such cell. newRow indexes the row and newCol the column.
                                            while(freeNeighbour!=0)		// place a new timed tile on a random free neighbour
                                            {
                                                int newRow=row2-1+nextRandom()%3;
                                                int newCol=col2-1+nextRandom()%3;
                                                if(newRow>=0 && newRow<=7 && newCol>=0 && newCol<=7 && !tiles[newRow][newCol].isEnabled
                                                && tiles[newRow][newCol].frameIndex!=16
                                                && tiles[newRow][newCol].frameIndex!=17
                                                && tiles[newRow][newCol].frameIndex!=15
                                                && tiles[newRow][newCol].frameIndex!=30
                                                && tiles[newRow][newCol].frameIndex!=31
                                                && tiles[newRow][newCol].frameIndex!=32
                                                && tiles[newRow][newCol].frameIndex!=33)
                                                {
                                                    tiles[newRow][newCol].isEnabled = true;
                                                    int delay = nextRandom()%7;
                                                    tiles[newRow][newCol].maxHealth = delay+2;
                                                    tiles[newRow][newCol].frameCount = (int) (1000f / 50 * 8f / (1000 / 50));
                                                    tiles[newRow][newCol].frameCursor = 0f;
                                                    tiles[newRow][newCol].lastTime=currentTime;
                                                    tot++;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            for (int row2 = 0; row2 < 8; row2++)
                            {
                                for (int col2 = 0; col2 < 8; col2++)
                                {
                                    if (tiles[row2][col2].maxHealth <= 0 && tiles[row2][col2].isEnabled
                                        && tiles[row2][col2].frameIndex!=16
                                        && tiles[row2][col2].frameIndex!=15
                                        && tiles[row2][col2].frameIndex!=30
                                        && tiles[row2][col2].frameIndex!=31
                                        && tiles[row2][col2].frameIndex!=32
                                        && tiles[row2][col2].frameIndex!=33)
                                    {
                                        tiles[row2][col2].isEnabled = true;
                                        int delay = nextRandom()%7;
                                        tiles[row2][col2].maxHealth = delay+2;
                                        tiles[row2][col2].frameCount = (int) (1000f / 50 * 8f / (1000 / 50));
                                        tiles[row2][col2].frameCursor = 0f;
                                        tiles[row2][col2].lastTime=currentTime;
                                    }
                                }
                            }
                            clearSelection();
                            tot=nextRandom()%7;
                            tiles[row][col].maxHealth = tot+2;
                            tiles[row][col].frameCursor = 0f;
                            tiles[row][col].lastTime=currentTime;
                            spreadStarted = true;
                        }
                    }

                    renderer.drawText("" + tiles[row][col].maxHealth, (int) tiles[row][col].drawX,
                    	(int) tiles[row][col].drawY + 35, 16,
                    	Color.WHITE);
                    if (tiles[row][col].frameCursor >= 0
                            && tiles[row][col].frameCursor < tiles[row][col].frameCount) {
                        float u1 = (float) (int) tiles[row][col].frameCursor / tiles[row][col].frameCount;
                        float u2 = u1
                                + 1.0f
                                / tiles[row][col].frameCount;
                        float v1 = 0.0f;
                        float v2 = 1.0F;
                        drawSpriteUv(29, tiles[row][col].drawX + -1.0F - 5, tiles[row][col].drawY
                                + 1.0F - 10, 60F, 60F, u1, v1, u2, v2);
                    }
                    tiles[row][col].frameCursor += frameStep;
                    tiles[row][col].lastTime=currentTime;
                    if ((tiles[row][col].frameCursor >= tiles[row][col].frameCount)
                            || tiles[row][col].frameCursor < 0) {
                        tiles[row][col].frameCursor = 0.0f;
                    }
                }
            }
        }
    }
	
	private static void updateScene() {
    	float diff = (currentTime - previousFrameTime);
        float f_tmpsec = diff / 800;
        float starFrameStep = f_tmpsec * 16;
        float u1;
        float v1;
        float u2;
        float v2;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col].isJumping) {
                    if (tiles[row][col].frameIndex >= 0) {
                        if (tiles[row][col].effectFrame >= 0 && tiles[row][col].effectFrame < 1) {
                            if(tiles[row][col].frameIndex<16) {
                            	drawSprite(tiles[row][col].frameIndex, tiles[row][col].drawX + -1.0F, tiles[row][col].drawY + 1.0F, 40F, 40F, false);
                            }
                        }
                    }
                }

                if (tiles[row][col].hasStarted) {
                    if (tiles[row][col].effectFrame >= 0 && tiles[row][col].effectFrame < 15.5f) {
                        int frameIndex = (int) (0.5 + tiles[row][col].effectFrame);
                        // the star sheet is a 4x4 grid of frames
                        v1 = 0.0f;
                        v2 = 0.25f;
                        u1 = (float) frameIndex / 4.0F;
                        u2 = u1 + 0.25f;

                        if (frameIndex >= 4) {
                            v1 = 0.25f;
                            v2 = 0.5f;
                            u1 = (float) (frameIndex - 4) / 4.0F;
                            u2 = u1 + 0.25f;
                        }
                        if (frameIndex >= 8) {
                            v1 = 0.5f;
                            v2 = 0.75f;
                            u1 = (float) (frameIndex - 8) / 4.0F;
                            u2 = u1 + 0.25f;
                        }
                        if (frameIndex >= 12) {
                            v1 = 0.75f;
                            v2 = 1.0f;
                            u1 = (float) (frameIndex - 12) / 4.0F;
                            u2 = u1 + 0.25f;
                        }
                        renderer.drawBitmapRegion(spriteIds[23],
                                tiles[row][col].drawX - 70,
                                tiles[row][col].drawY - 70, 40F * 4.5f,
                                40F * 4.5f, u1, v1, u2, v2);
                        tiles[row][col].effectFrame += starFrameStep;
                    }
                }
            }
        }
        
        if (currentTime - sweepTickTime > 60) {
            sweepTickTime = currentTime;
        }
        float sweepFrameStep = diff / 800 * 8;

        if (sweepFrame <= 7) {
            u1 = (float) ((float) ((int) sweepFrame) / 8.0);
            u2 = (float) (u1 + 0.125);
            if (sweepDirection == 0) {
                drawSpriteUv(21, sweepX - 3.0F, sweepY - 10.0F,
                		50F, 50F, u1, 0.0f, u2, 1.0f);
            }
            if (sweepDirection == 1) {
                drawSpriteUv(22, sweepX - 3.0F, sweepY - 24.0F,
                		50F, 50F, u1, 0.0f, u2, 1.0f);
            }
            sweepFrame += sweepFrameStep;
            sweepFrameTime = currentTime;
        }
        if (sweepFrame > 7) {
            sweepFrame = 0.0f;
        }
        boolean reachedTarget = false;
        float sweepStep = diff / 20 * 3;
        if (sweepDirection == 0) {
            sweepX -= sweepStep;
            int sweeperCol = (int) (sweepX / 40);
            int targetCol = sweepTarget + 2;
            if (targetCol == 8) {
                targetCol = 0;
            }
            if (targetCol == 9) {
                targetCol = 2;
            }
            if (sweeperCol == targetCol) {
                reachedTarget = true;
            }
            if (sweepX <= 0) {
                sweepX = 320.0F;
            }
        } else {
            sweepY += sweepStep;
            int sweeperRow = (int) ((sweepY - 80) / 40);
            if (sweeperRow == sweepTarget) {
                reachedTarget = true;
            }
            if (sweepY >= 400) {
                sweepY = 80.0F;
            }
        }
        sweepMoveTime = currentTime;

        // mark the tile under the sweeper
        int markCol=(int) (sweepX / 40);
        int markRow=(int) ((sweepY-80) / 40);
        if(markRow>=0 && markRow<8 && markCol>=0 && markCol<8 && !tiles[markRow][markCol].hasStarted)
        {
        	tiles[markRow][markCol].hasStarted=true;
        	sweptType=tiles[markRow][markCol].frameIndex;
        }
		        
        if (soundEnabled && specialSoundEnabled && sweepSoundPending) {
            GameView.playSound(4);
            sweepSoundPending = false;
        }
        // Reaching the target ends the sweep. Every tile still flagged moving loses its timer and
        // its type, which becomes −1 with the old type kept in hitCount. dropTiles then runs
        // before rebuildBoard.
        if (reachedTarget) {
        	lineFlag = false;
            sweeping = false;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (tiles[row][col].isJumping) {
                    	tiles[row][col].hasStarted=false;
                        tiles[row][col].isJumping = false;
                        tiles[row][col].hitCount = tiles[row][col].frameIndex;
                        tiles[row][col].frameIndex=-1;
                        tiles[row][col].isEnabled = false;
                    }
                }
            }
            dropTiles();
			rebuildBoard();
        }
    }
	static float[][] directions;
	
	static BitmapFactory.Options decodeOptions;
	static Bitmap bitmap;
	public static float ballX;
	public static float ballY;
    public static boolean isDragEnabled;
	
	static int timeAttackMinutes;
	static int typeCount;
	public static  int bonusIndex;
	public static  int lockChance;
	public static  int type31Chance;
	public static boolean isActive;
	static boolean isMenuOpen;
	public static boolean bombFlag;
	public static boolean ballLaunched;
	public static boolean ballFinished;
	
	public static float bombEffectSpeed;
	static int menuCount;
	public static int busyState;
	
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;


	private static void updateBall() {
		
		float elapsed = currentTime - previousFrameTime;
		
		// counts the tiles still moving this frame
		int flyingCount = 0;
		
		//ball drop in
		if(bombEffectSpeed <=16)
			{
			float tu0 = bombEffectSpeed/8;
			float tv0 = 0f;
			float tu1 = tu0 + .125f;
			float tv1 = .5f;

			// Without braces this if governs the next if statement, so sound 2 plays here only on
			// the step where bombEffectSpeed is exactly 1 and specialSoundEnabled is set.
			if(bombEffectSpeed ==1)
			
			if(GameBoard.specialSoundEnabled)
			{
				if (soundEnabled) {GameView.playSound(2);}
			}
			
			if(bombEffectSpeed >=7 && !ballFinished)
			{
				bombEffectSpeed = 7;
				ballLaunched = true;
			ballFinished = true;
			}
			
			
			if(bombEffectSpeed >=7 && !ballLaunched)
			{				
				tu0 =(bombEffectSpeed-8)/8f;
				tv0 =0.5f;
				tu1 = tu0 + .125f;
				tv1 =1f;				
			}
			
			drawSpriteUv(20, ballX-12,ballY-24, 64, 64, tu0, tv0,tu1, tv1);
			if(!ballLaunched)
			{
			bombEffectSpeed = (bombEffectSpeed+.5f+(elapsed/50));
			
				bombEffectSpeed = Math.round(bombEffectSpeed);
				if(bombEffectSpeed > 16)
					{
					bombEffectSpeed=16;
					}
				}
			}
		
		if(GameBoard.specialSoundEnabled && soundEnabled && GameBoard.bombFlag)
			{
			GameView.playSound(2);
				GameBoard.bombFlag=false;
			}
		
		// movement step per frame, capped
		float moveStep= ((elapsed))/10;
	
		if(moveStep >4)
		{
			moveStep=4;
		}
		
		
		if(ballLaunched)
		{
			// fly the tiles back to their home positions
			for(int row = 0; row< 8;row++)
					{
					for(int col = 0;col<8;col++)
						{			
						if(tiles[row][col].isJumping && tiles[row][col].frameIndex >=0)
						{
							float homeX = tiles[row][col].destX;
							float homeY = tiles[row][col].destY + 40;
							
							// distance still to travel
							float dx = tiles[row][col].offsetX - homeX;
							float dy = tiles[row][col].offsetY - homeY;
							float remaining = FloatMath.sqrt(dx * dx + dy * dy);
							
							// distance from the start point to home
							dx = tiles[row][col].drawX - homeX;
							dy = tiles[row][col].drawY - homeY;
							float total = FloatMath.sqrt(dx * dx + dy * dy);
							
							// Each step moves moveStep pixels along the unit vector from the start point
							// (drawX, drawY) to home. The direction is not recomputed from the
							// current offset.
							tiles[row][col].offsetX = (homeX - tiles[row][col].drawX) / total * moveStep + tiles[row][col].offsetX;
							tiles[row][col].offsetY = (homeY - tiles[row][col].drawY) / total * moveStep + tiles[row][col].offsetY;
							
							if(tiles[row][col].scale == 0)
							{
							tiles[row][col].scale  = total;
							}
							
							//height
							float h;
							if( remaining<=tiles[row][col].scale)
								{
								h = (float) (Math.sin(remaining * 90.0 / total * 3.14 / 180.0) * 40.0);
								}
							else
								{
								h = 1;
								}
							tiles[row][col].drawSize = h;
							
							if(h < 2) 
							{
								tiles[row][col].drawSize = 40;
								tiles[row][col].hitCount =tiles[row][col].frameIndex;
								tiles[row][col].frameIndex =-1;
							}
							else
							{
								tiles[row][col].scale = remaining;		
							
								//0-15 and specials
								int frame = tiles[row][col].frameIndex;
								if(frame != 15 && frame != 30 && frame != 31 
										&& frame != 32 && frame != 33 && frame != 16
										&& frame != 17)
								{
								if(tiles[row][col].offsetX == homeX && tiles[row][col].offsetY == homeY)
								{
								tiles[row][col].isJumping = false;
								}
								
								drawSprite(tiles[row][col].frameIndex, tiles[row][col].offsetX,tiles[row][col].offsetY,tiles[row][col].drawSize, tiles[row][col].drawSize, false);
								}
							}
							flyingCount++;	
						}	
					}
				}
			
			
			if(flyingCount==0)
				{
				ballLaunched=false;
				
					bombEffectSpeed++;
				}
				
			}
		else
		{			
			for(int row = 0; row< 8;row++)
				{
				for(int col = 0;col<8;col++)
					{	

					if(tiles[row][col].isJumping && tiles[row][col].frameIndex >=0)
						drawSprite(tiles[row][col].frameIndex, tiles[row][col].drawX,tiles[row][col].drawY, 38, 38, false);	
					}
				
				}
			}
		
		if(flyingCount == 0 && bombEffectSpeed >=15)
		{
		isBusy=false;
		
		bombTriggered = false;
		
		//board clear jump tiles
		for(int i = 0;i<8;i++)
					{
					for(int j = 0;j<8;j++)
						{
						if(tiles[i][j].isJumping)
						{
						tiles[i][j].scale =0;
						tiles[i][j].isJumping =false;
						tiles[i][j].hitCount= tiles[i][j].frameIndex;
						tiles[i][j].frameIndex =-1;
						
						}
			}}
		
		ballFinished = false;
		dropTiles();			
	rebuildBoard();	
		}
		}

	/**
	 * animate Special frame
	 * tile->30,31,32,33 special brocks
	 */
	private static void animateSpecialBlocks()
	{
		int col;
		int row;
		float elapsedTime = currentTime - previousFrameTime;
		
		elapsedTime =  (elapsedTime/800)* 8;
		
		for (row = 0; row < 8; row++) {
			for (col = 0; col < 8; col++) {
				if(tiles[row][col].frameIndex ==30 ||tiles[row][col].frameIndex ==31
						||tiles[row][col].frameIndex ==32 ||tiles[row][col].frameIndex ==33  )
				{
					
					
					tiles[row][col].frameCount = 8;
					
					
					if( tiles[row][col].frameIndex ==30 ||tiles[row][col].frameIndex ==32 ||tiles[row][col].frameIndex ==33 )
					{
					tiles[row][col].frameIndex =31;
				tiles[row][col].lastTime = GameBoard.currentTime;
					}
					
					// frameCursor is the frame cursor; its whole part picks one of 8 columns, so 3.7
					// draws u 0.375–0.5.
					if ((0 <= tiles[row][col].frameCursor)
							&& (tiles[row][col].frameCursor < tiles[row][col].frameCount)) {	
						
						 float tu0 = (float) ((int)tiles[row][col].frameCursor)/tiles[row][col].frameCount;
						 float tv0 = 0;
						 float tu1 = tu0 + 1f/(tiles[row][col].frameCount);
						 float tv1 = 1;						
						 drawSpriteUv(tiles[row][col].frameIndex, tiles[row][col].drawX-5,tiles[row][col].drawY-10, 50,50, tu0, tv0,tu1,tv1);
					}
					
					tiles[row][col].frameCursor = tiles[row][col].frameCursor + elapsedTime;
										
					 tiles[row][col].lastTime = currentTime;	
					
					if (tiles[row][col].frameCursor < 0) {
						tiles[row][col].frameCursor = 0;
					}
					
					if (tiles[row][col].frameCursor >= tiles[row][col].frameCount) {
						
						if(tiles[row][col].frameIndex ==31 && tiles[row][col].lastKey==0)
						{
						tiles[row][col].frameIndex =31;
						tiles[row][col].lastKey=1;
						}
						else
						{
						int typeStep = GameBoard.nextRandom() % 2 +1;
						tiles[row][col].frameIndex += typeStep;
						}
						
							
						tiles[row][col].frameCursor = 0;
						tiles[row][col].lastTime = currentTime;
						
						if(tiles[row][col].frameIndex <31 ||tiles[row][col].frameIndex >33  )
								{
									tiles[row][col].frameIndex =31;
									tiles[row][col].lastKey=0;
								}
						
					}
				}
			}
		}
	}
	
	/**
	 * animate spin frame
	 * tile->16,17 special brocks
	 */
	private static void animateSpinBlocks()
	{
		int col;
		int row;
		float elapsedTime = currentTime - previousFrameTime;
		elapsedTime =  (elapsedTime/800)* 8;
		
		for (row = 0; row < 8; row++) {
			for (col = 0; col < 8; col++) {
				if(tiles[row][col].frameIndex ==16 ||tiles[row][col].frameIndex ==17  )
				{
					tiles[row][col].frameCount = 8;
					
					if( tiles[row][col].frameIndex ==16)
					{
					tiles[row][col].frameIndex =17;
					tiles[row][col].frameCursor = 0;
					tiles[row][col].lastTime = GameBoard.currentTime;
					}
					
					if ((0 <= tiles[row][col].frameCursor)
							&& (tiles[row][col].frameCursor < tiles[row][col].frameCount)) {	
						
						 float tu0 = (float) ((int)tiles[row][col].frameCursor)/tiles[row][col].frameCount;
						 float tv0 = 0;
						 float tu1 = tu0 + 1f/(tiles[row][col].frameCount);
						 float tv1 = 1;						
						 drawSpriteUv(tiles[row][col].frameIndex, tiles[row][col].drawX-4,tiles[row][col].drawY-11, 50,50, tu0, tv0,tu1,tv1);
					}
					
					tiles[row][col].frameCursor = tiles[row][col].frameCursor + elapsedTime;
										
					 tiles[row][col].lastTime = currentTime;	
					
					if (tiles[row][col].frameCursor < 0) {
						tiles[row][col].frameCursor = 0;
					}
					
					if (tiles[row][col].frameCursor >= tiles[row][col].frameCount) {
						tiles[row][col].frameCursor = 0;
						tiles[row][col].lastTime = currentTime;
						
					}
				}
			}
		}
	}
	
	/**
	 * draw one icon per remaining life
	 */
	private static void drawLives()
	{
		int count = 0;
		int posx = 12;
		while (count < lives) {
			renderer.drawBitmapAt(spriteIds[27], posx, 43, 20, 20);
			count++;
			posx += 25;
		}
	}
	
	//set values
	public static int getResult() 
	{
		return gameResult;
	}
	

	/**
	 * spawn gem particle effects
	 */

	private static void spawnParticles(float x, float y) {
		
		int freeSlot;
		
		
		for (int i = 0; i < 8; i++) {
			
			freeSlot = -1;
			
			for (int p = 0; p < 300; p++) {
				
				if (!particles[p].visible) {
					
					freeSlot = p;
					
					break;
				}
			}
			
			if (freeSlot >= 0) {
				particles[freeSlot].visible = true;
				particles[freeSlot].frame = i;
				particles[freeSlot].speed = 130;
				particles[freeSlot].position[0] = x + 20;
				particles[freeSlot].position[1] = y - 20;
				particles[freeSlot].position[2] = 0;
				particles[freeSlot].velocity[0] = directions[i][0];
				particles[freeSlot].velocity[1] = directions[i][1];
				particles[freeSlot].velocity[2] = 0;
				particles[freeSlot].size = 0.4f;
				particles[freeSlot].maxSize = 0.8f;
				particles[freeSlot].color[0] = 0f;
				particles[freeSlot].color[1] = 1f;
				particles[freeSlot].color[2] = 0.2f;
				particles[freeSlot].color[3] = 1f;
				
				float magnitude = FloatMath.sqrt(particles[freeSlot].velocity[0] 
						* particles[freeSlot].velocity[0] 
						+ particles[freeSlot].velocity[1] 
								* particles[freeSlot].velocity[1]);
				
				if (magnitude > 0) {
					particles[freeSlot].velocity[0] /= magnitude;
					particles[freeSlot].velocity[1] /= magnitude;
				}
			}
		}
	}

	/**
	 * draw gem particle effects
	 */
	
	private static void updateParticlesAndCells() {
		
		if (isPaused) {
		
		} else {
			
			float elapsedTime = currentTime - previousFrameTime;
			float frameStep = elapsedTime /  600;
			
			
			frameStep =  (frameStep * 8);
			
			// Draw particles
			for (int p = 0; p < 300; ++p) {
				
				if (particles[p].visible) {
					
					float tu0 = (float) particles[p].frame / 16.0f;
					final float tv0 = 0;
					final float tu1 = tu0 + 1.0f / 16.0f;
					final float tv1 = 1.0f;
					final float boxHalfWidth = 6 * 4 * particles[p].size;
					
					if(tu0 > 15)
						{
						
						tu0 =0;
						
						}
					renderer.drawBitmapRegion(
							R.drawable.brokenworms_256x32,
							particles[p].position[0], particles[p].position[1],
							boxHalfWidth, boxHalfWidth, tu0, tv0,tu1, tv1);
					
					particles[p].position[0] += particles[p].velocity[0] 
							* (elapsedTime / 1000) 
							* particles[p].speed;
					particles[p].position[1] += particles[p].velocity[1] 
							* (elapsedTime / 1000) 
							* particles[p].speed;
					particles[p].velocity[0] = particles[p].velocity[0]
							* ( particles[p].speed);
					particles[p].velocity[1] = particles[p].velocity[1]
							* ( particles[p].speed )
							+ particles[p].speed 
							* (elapsedTime / 1000) 
							* 3;
					
					float magnitude = FloatMath.sqrt(particles[p].velocity[0] * particles[p].velocity[0] 
							+ particles[p].velocity[1] * particles[p].velocity[1]);
					
					if (magnitude > 0) {
						particles[p].speed = magnitude;
						particles[p].velocity[0] /= magnitude;
						particles[p].velocity[1] /= magnitude;
					}
					
					particles[p].size *= (  (float) 1.6 +  elapsedTime / 1000 / 4);
					
					if (particles[p].size > particles[p].maxSize)
						particles[p].size = particles[p].maxSize;
					
					if (particles[p].position[0] < 0
							|| particles[p].position[0] > 320
							|| particles[p].position[1] < 0
							|| particles[p].position[1] > 480)
						particles[p].visible = false;
				}
			}
			
			//brocken effect block
			for(int i = 0;i<8;i++)
			{
			for(int j = 0;j<8;j++)
				{
				if(tiles[i][j].isShielded)
					
				{
					
					// popProgress serves as the break-effect frame cursor; the shield clears once it
					// passes frame 8.
					tiles[i][j].popProgress = tiles[i][j].popProgress +	 frameStep;
				
					tiles[i][j].isEnabled =false;
					
					
					//brocken effect
					if(tiles[i][j].popProgress >= 8 )
						{
							tiles[i][j].isShielded =false;
						}
					
					
					if( GameBoard.currentTime - tiles[i][j].elapsedTime >300)
					{
						GameBoard.popAdjacentTiles(i,j);	
					}
					
					
				}
				
				}
			}
			
			
			}
	}
	
	private static void endGame() {
		
    	busyState =2;
    	com.ralrozo.an.analytics.AnalyticsTracker.trackPage(context, "/Game End");
    	
		if(GameBoard.lives>0)
    	{
    		gameResult =3;
    	}
    	else
    	{
    		
    		if(GameBoard.lives<=0)
			{
				gameResult =4;
				
		
					if (gameMode==GAME_MODE_CLASSIC) {
						GameActivity.getGamesHelper().submitScore(context.getString(R.string.lead_Classic),(long) score);
						
					} else if (gameMode==GAME_MODE_SCOREPANIC) {
						// Score Panic ranks peakScore rather than score, here and in the local
						// table.
						GameActivity.getGamesHelper().submitScore(context.getString(R.string.lead_Score_Panic),(long) peakScore);
								
					} else if (gameMode==GAME_MODE_TIMEATTACK) {
						
						switch(GameBoard.timeAttackMinutes)
						{
						
						
						case 5:
							GameActivity.getGamesHelper().submitScore(context.getString(R.string.lead_Time_Min5),(long) score);
							
							if(score >=400)
								GameActivity.getGamesHelper().unlockAchievement(context.getString(R.string.ach_tim_5minmaster),0);
							
							
				    		break;
				    		
						case 10:	
						
							GameActivity.getGamesHelper().submitScore(context.getString(R.string.lead_Time_Min10),(long) score);
							
							if(score >=700)
								GameActivity.getGamesHelper().unlockAchievement(context.getString(R.string.ach_tim_10minmaster),0);
							
				    		break;
				    		
						case 30:
							GameActivity.getGamesHelper().submitScore(context.getString(R.string.lead_Time_Min30),(long) score);
							
							if(score >=1500)
								GameActivity.getGamesHelper().unlockAchievement(context.getString(R.string.ach_tim_30minmaster),0);
							
				    		break;
						
						}
						
					}

				    if(!isDragEnabled)
				    {
					int currentValue = score;
					
				    String gameModeStr = null;
				    if (gameMode==GAME_MODE_CLASSIC) {
				    	gameModeStr="jmxmasv1.0.0_cl";
				    	
					} else if (gameMode==GAME_MODE_TIMEATTACK) {
						if(GameBoard.timeAttackMinutes ==5 ){
					    	gameModeStr="jmxmasv1.0.0_ta5";
					    }
						else if(GameBoard.timeAttackMinutes == 10 ){
					    	gameModeStr="jmxmasv1.0.0_ta10";
					    }
						else if(GameBoard.timeAttackMinutes == 30 ){
							gameModeStr="jmxmasv1.0.0_ta30";
					    }
					} else if (gameMode==GAME_MODE_SCOREPANIC) {
						currentValue = peakScore;
						gameModeStr="jmxmasv1.0.0_sp";
					} 

				    // rank of the new score in the saved table, -1 when it does not qualify
				    int rank = -1;
					for (int i=0; i<10; i++) {					
						long value = prefs.getLong(gameModeStr+"score"+i, 0);				
						if (currentValue>value) {
							rank = i+1;
							break;
						}
					}
					
					menuCount = rank;
					isMenuOpen=true;
				    }
		}
		}
	}
	
	private static int nextRandom() {
	    int result = random.nextInt();
	    if (result < 0) {
	        result = -result;
	    }
	    return result ;
	}
	
	private static void resetSavedState() {
		if (gameMode==GAME_MODE_CLASSIC) {
			prefsEditor.putInt("jmxmasv1.0.0_cl_gamestate", 0);
		} 
		if (gameMode==GAME_MODE_SCOREPANIC) {
			prefsEditor.putInt("jmxmasv1.0.0_sp_gamestate", 0);
		}
		if (gameMode==GAME_MODE_TIMEATTACK) {
			prefsEditor.putInt("jmxmasv1.0.0_tm_gamestate", 0);
		}
		if (gameMode==GAME_MODE_CONTINUOUS) {
			prefsEditor.putInt("jmxmasv1.0.0_cn_gamestate", 0);
		}
		prefsEditor.putInt("jmxmasv1.0.0_gameexit", 0);
		prefsEditor.commit();
	}
	
	public static void setResult(int result) {
		gameResult = result;
	}
	
	private static void drawSpriteAt(int index, float posx,float posy, float width, float height) {
		drawSprite(index, posx, posy, width, height, true);
	}
	
	//sprite draw
	private static void drawSpriteUv(int index, float posx,float posy, float width, float height, float tu0,
		    float tv0,float tu1, float tv1)
		{
		if(index >= 0)
			renderer.drawBitmapRegion(spriteIds[index], posx, posy, width, height, tu0, tv0, tu1, tv1);
		}
	
	private static void drawSprite(int index, float posx, float posy, float width, float height, boolean affectedByCamera) {
		if (index>=0) {
			if (index == 15)
				renderer.drawBitmapRegionFlag(spriteIds[index], posx, posy, width, height, 0, 0, 1f, 1f, affectedByCamera);
			else
				renderer.drawBitmapRegionFlag(spriteIds[index], posx, posy, width, height, 0, 0, .125f, 1f, affectedByCamera);
		}
	}

    // ── Timing ──────────────────────────────────────────────────────────────────
    static int timeLimit;
    public static int levelGoal;

    // ── Session flags ───────────────────────────────────────────────────────────
    public static boolean isPaused;
    public static int gemCount;
    public static int angelCount;
    public static long lastDrawTime;

    // ── Scoring / resources ─────────────────────────────────────────────────────
    public static int santaCount;
    public static int bonusC;
    public static int bonusE;
    public static int clearedCount;
    public static long chainTime;
    public static boolean boardReady;
    public static boolean boardReady2;
    public static boolean animating2;
    public static boolean bonusAwarded;
    public static int bonusCount2;
    public static boolean hasPossibleMove;
    public static int bonusCount4;
    public static int totalBonusB;
    public static int bonusCount3;
    public static boolean isCheckingMatch;
    public static long frameStartA;
    public static long frameStartC;

    // ── Swap selection ─────────────────────────────────────────────────────────
    public static int selectionCount;
    public static long selectTime;
    public static long swapStartTime;
    public static int bestChain;
    public static int bestChainRecord;
    public static int longestRally;
    static Bundle messageBundle;
    public static int totalBonusE;
    public static boolean isBonus;
    public static int bonusScore;

    static BitmapFactory.Options options;

    // ── Context reference ──────────────────────────────────────────────────────
    static Context context;
    static PlayerState[][] savedTiles;
    static int[][] levelGrid;
    private static boolean isLocked;
    public static int colorBlue2;

    // Handles a tap on a board cell: first tap selects, second tap starts a swap with an orthogonal neighbour
    public static void selectTile(int row, int col) {
        if (!isPaused && !gameOver && !restartPending && !swapping && !isBusy && !animating && !bombTriggered
                && !sweeping && !frozen && !ended) {
            if (row >= 0 && row < 8 && col >= 0 && col < 8) {
                if (row >= 0 && row < 8 && col >= 0 && col < 8) {
                    // Enabled cells and the listed special types cannot be selected. Tapping one
                    // clears the selection but leaves swapping as it is.
                    if (!tiles[row][col].isEnabled && tiles[row][col].frameIndex != 15 && tiles[row][col].frameIndex != 30
                            && tiles[row][col].frameIndex != 31 && tiles[row][col].frameIndex != 32
                            && tiles[row][col].frameIndex != 33 && tiles[row][col].frameIndex != 16
                            && tiles[row][col].frameIndex != 17) {
                        if (selectionCount != 0) {
                            if (tiles[row][col].frameIndex < 0 || row == selectedCells[0][0] && col == selectedCells[0][1]) {
                                return;
                            }
                            int firstRow = selectedCells[0][0];
                            int firstCol = selectedCells[0][1];
                            int cellIndex = 0;
                            for (int neighbourRow = firstRow - 1; neighbourRow <= firstRow + 1; neighbourRow++) {
                                for (int neighbourCol = firstCol - 1; neighbourCol <= firstCol + 1; neighbourCol++) {
                                    // a diagonal neighbour (corner of the 3x3 block) cancels the selection
                                    if (neighbourCol == col && neighbourRow == row
                                            && (cellIndex == 0 || cellIndex == 2 || cellIndex == 6 || cellIndex == 8)) {
                                        swapping = false;
                                        selectionCount = 0;
                                        selectedCells[0][0] = -1;
                                        selectedCells[0][1] = -1;
                                        selectedCells[1][0] = -1;
                                        selectedCells[1][1] = -1;
                                        return;
                                    }
                                    cellIndex++;
                                }
                            }
                            if (!(row == firstRow || row == firstRow - 1 || row == firstRow + 1)
                                    || !(col == firstCol || col == firstCol - 1 || col == firstCol + 1)) {
                                swapping = false;
                                selectionCount = 0;
                                selectedCells[0][0] = -1;
                                selectedCells[0][1] = -1;
                                selectedCells[1][0] = -1;
                                selectedCells[1][1] = -1;
                                return;
                            }
                            selectedCells[1][0] = row;
                            selectedCells[1][1] = col;
                        } else {
                            if (tiles[row][col].frameIndex < 0) {
                                return;
                            }
                            selectedCells[0][0] = row;
                            selectedCells[0][1] = col;
                            selectTime = currentTime;
                        }
                        if (++selectionCount == 2) {
                            swapping = false;
                            selectionCount = 0;
                            swapCells[0][0] = selectedCells[0][0];
                            swapCells[0][1] = selectedCells[0][1];
                            swapCells[1][0] = selectedCells[1][0];
                            swapCells[1][1] = selectedCells[1][1];
                            if (swapCells[0][0] >= 0 && swapCells[0][1] >= 0 && swapCells[1][0] >= 0
                                    && swapCells[1][1] >= 0 && swapCells[0][0] < 8 && swapCells[0][1] < 8
                                    && swapCells[1][0] < 8 && swapCells[1][1] < 8) {
                                swapping = true;
                                for (int r = 0; r < 8; r++) {
                                    for (int c = 0; c < 8; c++) {
                                        tiles[r][c].isVisible = false;
                                        tiles[r][c].isLocked = false;
                                    }
                                }
                                swapStartTime = currentTime;
                                PlayerState first = tiles[swapCells[0][0]][swapCells[0][1]];
                                PlayerState second = tiles[swapCells[1][0]][swapCells[1][1]];
                                first.isActive = true;
                                second.isActive = true;
                                first.animationState = second.frameIndex;
                                second.animationState = first.frameIndex;
                                first.velocityX = 2.0F;
                                second.velocityX = 2.0F;
                                // each tile moves from its own cell to the other one's (board starts at y = 80)
                                first.drawX = swapCells[0][1] * 40;
                                first.drawY = swapCells[0][0] * 40 + 80;
                                first.destX = swapCells[1][1] * 40;
                                first.destY = swapCells[1][0] * 40 + 80;
                                second.drawX = swapCells[1][1] * 40;
                                second.drawY = swapCells[1][0] * 40 + 80;
                                second.destX = swapCells[0][1] * 40;
                                second.destY = swapCells[0][0] * 40 + 80;
                                // Same row means a horizontal swap (level 1). Exactly one of
                                // the pair has isCollided set: the one whose target x is larger.
                                if (swapCells[0][0] == swapCells[1][0]) {
                                    first.level = 1;
                                    second.level = 1;
                                    if (first.destX > first.drawX) {
                                        first.isCollided = true;
                                        second.isCollided = false;
                                        return;
                                    }
                                    first.isCollided = false;
                                    second.isCollided = true;
                                    return;
                                }
                                // Same column means a vertical swap (level 0). Diagonal pairs
                                // never reach here, because the loop above rejects them.
                                if (swapCells[0][1] == swapCells[1][1]) {
                                    first.level = 0;
                                    second.level = 0;
                                    if (first.destY > first.drawY) {
                                        first.isCollided = true;
                                        second.isCollided = false;
                                        return;
                                    }
                                    first.isCollided = false;
                                    second.isCollided = true;
                                }
                                return;
                            }
                            selectedCells[0][0] = -1;
                            selectedCells[0][1] = -1;
                            selectedCells[1][0] = -1;
                            selectedCells[1][1] = -1;
                        }
                    } else {
                        selectionCount = 0;
                        selectedCells[0][0] = -1;
                        selectedCells[0][1] = -1;
                        selectedCells[1][0] = -1;
                        selectedCells[1][1] = -1;
                    }
                }
            } else {
                swapping = false;
                selectionCount = 0;
                selectedCells[0][0] = -1;
                selectedCells[0][1] = -1;
                selectedCells[1][0] = -1;
                selectedCells[1][1] = -1;
            }
        }
    }

    static void update(long nowTime, long lastFrameTime) {
        currentTime = nowTime;
        previousFrameTime = lastFrameTime;

        if (!frozen && !ended) {
            if (boardReady2) {
                deadline = currentTime + baseTime * 1000 + 1000L;
                boardReady2 = false;
            }
            // isLocked is a one-shot flag that restarts the deadline from the seconds left in
            // timeLimit, before the move timer below is checked.
            if (isLocked && gameMode == GAME_MODE_CLASSIC) {
                deadline = currentTime + timeLimit * 1000;
                isLocked = false;
            }
            // move timer ran out
            if (gameMode == GAME_MODE_CLASSIC && busyState == 0 && deadline - currentTime <= 1000L) {
                if (soundEnabled && !isJumping) {
                    GameView.playSound(5);
                }
                if (lives > 0) {
                    animating2 = true;
                    clearSelection();
                    hasPossibleMove = findSwapMatch();
                    if (!hasPossibleMove) {
                        isJumping = false;
                        frozen = true;
                        Message msg = ((GameActivity) context).messageHandler.obtainMessage();
                        messageBundle.putString("decide", "moves");
                        msg.setData(messageBundle);
                        ((GameActivity) context).messageHandler.sendMessage(msg);
                    }
                    if (hasPossibleMove) {
                        if (gameMode == GAME_MODE_CLASSIC) {
                            if (!isJumping) {
                                lives--;
                                idleTime = currentTime;
                            }
                            saveGame();
                        } else if (gameMode == GAME_MODE_CONTINUOUS || gameMode == GAME_MODE_SCOREPANIC || gameMode == GAME_MODE_TIMEATTACK) {
                            saveGame();
                        }
                    }
                }
                deadline = currentTime + baseTime * 1000 + 1000L;
                timeLimit = baseTime;
                animating2 = false;
            }

            // Reaching the goal ends the round in every mode except 12, but only once the board is
            // idle. clearedCount resets even if the game had already ended.
            if (clearedCount >= levelGoal && gameMode != GAME_MODE_TIMEATTACK && busyState == 0 && !animating && !isBusy
                    && !bombTriggered && !sweeping) {
                clearedCount = 0;
                if (!gameOver && !restartPending) {
                    gameOver = true;
                    lastAnimTime = currentTime;
                    animating = false;
                    isBusy = false;
                    swapping = false;
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            tiles[row][col].destX = 175.0F;
                            tiles[row][col].destY = 220.0F;
                            tiles[row][col].drawX = col * 40 + 20;
                            tiles[row][col].drawY = row * 40 + 80 + 20;
                            tiles[row][col].offsetX = col * 40 + 20;
                            tiles[row][col].offsetY = row * 40 + 80 + 20;
                            tiles[row][col].isJumping = true;
                            tiles[row][col].isEnabled = false;
                            int delay = nextRandom() % 7;
                            tiles[row][col].maxHealth = delay + 2;
                            tiles[row][col].isActive = false;
                            tiles[row][col].isFalling = false;
                            tiles[row][col].isReversed = false;
                            tiles[row][col].score = 0;
                            tiles[row][col].isVisible = false;
                            tiles[row][col].isLocked = false;
                            tiles[row][col].isHit = false;
                            tiles[row][col].isSelected = false;
                            tiles[row][col].isSelected = false;
                            tiles[row][col].isShielded = false;
                            tiles[row][col].isPressed = false;
                        }
                    }
                    if (soundEnabled) {
                        GameView.playSound(0);
                    }
                }
            }

            if (!animating && !isBusy && !bombTriggered && !sweeping) {
                if (gameMode == GAME_MODE_SCOREPANIC && busyState == 0 && score <= -1000) {
                    lives = 0;
                }
                if (gameMode == GAME_MODE_TIMEATTACK && busyState == 0 && timeLimit <= 0) {
                    lives = 0;
                }
            }

            if (busyState == 0) {
                if (lives <= 0 && !gameOver && !restartPending) {
                    gameOver = true;
                    lastAnimTime = currentTime;
                    animating = false;
                    isBusy = false;
                    swapping = false;
                    bonusCount4 += santaCount;
                    totalBonusB += longestRally;
                    bonusCount3 += bonusC;
                    totalBonusE += bonusE;
                    if (bestChain > bestChainRecord) {
                        bestChainRecord = bestChain;
                    }
                    resetSavedState();
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            tiles[row][col].destX = 175.0F;
                            tiles[row][col].destY = 220.0F;
                            tiles[row][col].drawX = col * 40 + 20;
                            tiles[row][col].drawY = row * 40 + 80 + 20;
                            tiles[row][col].offsetX = col * 40 + 20;
                            tiles[row][col].offsetY = row * 40 + 80 + 20;
                            tiles[row][col].isJumping = true;
                            tiles[row][col].isEnabled = false;
                            int delay = nextRandom() % 7;
                            tiles[row][col].maxHealth = delay + 2;
                            tiles[row][col].isActive = false;
                            tiles[row][col].isFalling = false;
                            tiles[row][col].isReversed = false;
                            tiles[row][col].score = 0;
                            tiles[row][col].isVisible = false;
                            tiles[row][col].isLocked = false;
                            tiles[row][col].isHit = false;
                            tiles[row][col].isShielded = false;
                            tiles[row][col].isPressed = false;
                        }
                    }
                    if (soundEnabled) {
                        GameView.playSound(0);
                    }
                }

                if (lives > 0 && !animating && !restartPending && !isBusy && !gameOver && !swapping && isBonus) {
                    clearSelection();
                    hasPossibleMove = findSwapMatch();
                    isCheckingMatch = true;
                    deadline = currentTime + baseTime * 1000 + 1000L;
                    if (!hasPossibleMove) {
                        isJumping = false;
                        frozen = true;
                        Message msg = ((GameActivity) context).messageHandler.obtainMessage();
                        messageBundle.putString("decide", "moves");
                        msg.setData(messageBundle);
                        ((GameActivity) context).messageHandler.sendMessage(msg);
                    } else if (gameMode == GAME_MODE_CLASSIC || gameMode == GAME_MODE_CONTINUOUS || gameMode == GAME_MODE_SCOREPANIC || gameMode == GAME_MODE_TIMEATTACK) {
                        saveGame();
                    }
                    isBonus = false;
                }

                if (busyState == 0) {
                    boardReady = true;
                }
                if (comboIndex < 0 && restartPending) {
                    restartPending = false;
                    endGame();
                }

                if (isJumping) {
                    lastDrawTime = currentTime - chainTime;
                    startTime = currentTime - timeLimit * 1000L;
                    if (gameMode == GAME_MODE_TIMEATTACK) {
                        startTime = currentTime - bonusCount * 1000L;
                    }
                    if (gameMode == GAME_MODE_CLASSIC) {
                        deadline = currentTime + timeLimit * 1000;
                    }
                    frameStartA = currentTime;
                }

                if (isCheckingMatch && gameMode == GAME_MODE_CLASSIC) {
                    timeLimit = (int) ((deadline - currentTime) / 1000L);
                    if (baseTime - timeLimit > 10 && bonusCount2 <= 0 && !bonusAwarded) {
                        bonusAwarded = true;
                        if (findSwapMatch()) {
                            bonusCount2++;
                        }
                    }
                }

                if (gameMode == GAME_MODE_CONTINUOUS) {
                    timeLimit = (int) ((currentTime - startTime) / 1000L);
                    if (timeLimit > 999) {
                        timeLimit = 999;
                    }
                }

                if (gameMode == GAME_MODE_SCOREPANIC) {
                    timeLimit = (int) ((currentTime - startTime) / 1000L);
                    if (timeLimit > 999) {
                        timeLimit = 999;
                    }
                    if (timeLimit > 10 && bonusCount2 <= 0 && !bonusAwarded) {
                        bonusAwarded = true;
                        if (findSwapMatch()) {
                            bonusCount2++;
                        }
                    }
                    // score drains by bonusScore for every elapsed second
                    int seconds = 0;
                    if (currentTime - frameStartA > 1000L) {
                        seconds = (int) ((frameStartA - currentTime) / 1000L);
                        frameStartA = currentTime;
                    }
                    score = seconds * bonusScore + score;
                    if (score < -1000) {
                        score = -1000;
                    }
                    if (score > peakScore) {
                        peakScore = score;
                    }
                }

                if (gameMode == GAME_MODE_TIMEATTACK) {
                    bonusCount = (int) ((currentTime - startTime) / 1000L);
                    int minutes = 0;
                    if (currentTime - lastDrawTime >= 60000.0) {
                        minutes = (int) ((currentTime - lastDrawTime) / 60000.0);
                        lastDrawTime = (long) (currentTime - (currentTime - lastDrawTime) % 60000.0);
                    }
                    timeLimit -= minutes;
                    if (currentTime - frameStartC > 10000L && lives > 0 && !animating && !isBusy
                            && !bombTriggered && !sweeping && !swapping && !gameOver) {
                        saveGame();
                        frameStartC = currentTime;
                    }
                    secondsLeft = 60L - (currentTime - lastDrawTime) / 1000L;
                    if (bonusCount > 10 && bonusCount2 <= 0 && !bonusAwarded) {
                        bonusAwarded = true;
                        if (findSwapMatch()) {
                            bonusCount2++;
                        }
                    }
                    updateProgress();
                }

                if (gameMode == GAME_MODE_SCOREPANIC) {
                    if (score < 0) {
                        colorC = Color.RED;
                    } else {
                        colorC = Color.rgb(165, 42, 42);
                        colorBlue2 = Color.DKGRAY;
                        colorB = Color.rgb(165, 42, 42);
                        colorE = Color.rgb(165, 42, 42);
                        colorF = Color.rgb(25, 169, 25);
                        colorA = Color.rgb(165, 42, 42);
                    }
                }

                if (gameMode == GAME_MODE_CONTINUOUS || gameMode == GAME_MODE_CLASSIC) {
                    colorA = Color.rgb(165, 42, 42);
                    colorB = Color.rgb(165, 42, 42);
                    colorC = Color.rgb(165, 42, 42);
                    colorBlue2 = Color.rgb(165, 42, 42);
                }

                if (gameMode == GAME_MODE_CLASSIC || gameMode == GAME_MODE_TIMEATTACK) {
                    if (gameMode == GAME_MODE_CLASSIC) {
                        if (timeLimit < 4) {
                            // low-time warning at most every 10 seconds
                            if (currentTime - idleTime > 10000L) {
                                if (soundEnabled && !isJumping && !gameOver && !isPaused) {
                                    GameView.playSound(3);
                                }
                                idleTime = currentTime;
                            }
                            colorA = Color.RED;
                        }
                    } else if (gameMode == GAME_MODE_TIMEATTACK) {
                        colorA = Color.rgb(165, 42, 42);
                        colorG = Color.rgb(165, 42, 42);
                        colorC = Color.rgb(165, 42, 42);
                        colorBlue2 = Color.DKGRAY;
                    }
                }
            }
        } else {
            // While frozen or ended, the deadline keeps moving with the clock, timeLimit seconds
            // ahead, so the move timer cannot fire.
            deadline = currentTime + timeLimit * 1000;
        }

        if (restartPending || isPaused || gameOver) {
            deadline = currentTime + baseTime * 1000 + 1000L;
        }
    }
	public static long frameStartB;
	private static int colorRed;
	private static int colorGreen;
	private static int colorBlue;
	static int backgroundIndex;
	static int boardHeight;
	public static boolean isDragging; 
	public static int bonusTotal;
	public static boolean onlineScoreUpdateEnabled;
	public static boolean canSwap;
	public static boolean firstRun;
	public static int collectedStars;
	public static long lastPulseTime;
    public static int cascadeDepth;
    public static boolean sessionFlag;
    public static int plainMode;
    static SharedPreferences prefs2;
    static SharedPreferences.Editor scoreEditor;
	
	public static boolean flagN;
	public static boolean flagP;
	public static boolean flagQ;
	public static boolean bigClear;
	public static boolean type17Spawned;

	
	static public void init(GameView gv,Context activityContext) {

		gameView = gv;
		resources = gameView.getResources();
		context = activityContext;
		particles=new SpriteState[300];
		directions=new float[8][2];
		bitmapReloaded=false;
    	for (levelIndex=0;levelIndex<300;levelIndex++){
    		particles[levelIndex]=new SpriteState();
    	}
		prefs2=context.getSharedPreferences("gameStatePref", Context.MODE_PRIVATE);
		prefsEditor=prefs2.edit();
		prefs=context.getSharedPreferences("scorePref", Context.MODE_PRIVATE);
		scoreEditor=prefs.edit();
		backgroundBitmap=null;
		backgroundBitmap2=null;
		decodeOptions=new BitmapFactory.Options();
		decodeOptions.inPurgeable=true;
		decodeOptions.inSampleSize=1;
		decodeOptions.inScaled=false;
		decodeOptions.inDensity=0;
		decodeOptions.inDither=false;
		if(android.os.Build.VERSION.SDK_INT>=11){
		decodeOptions.inMutable=true;
		}
		decodeOptions.inPreferredConfig=Bitmap.Config.RGB_565;
		gameResult =1;
		gameMode=GAME_MODE_CLASSIC;
		random = new Random();
		messageBundle = new Bundle();
		spriteIds[0] = R.drawable.heart_16f_512x64;
		spriteIds[1] = R.drawable.pyr_16f_512x64;
		spriteIds[2] = R.drawable.diamond_16f_512x64;
		spriteIds[3] = R.drawable.ruby_512x64;
		spriteIds[4] = R.drawable.oval_16f_512x64;
		spriteIds[5] = R.drawable.pear_16f_512x64;
		spriteIds[6] = R.drawable.cylind_16f_512x64;
		spriteIds[7] = R.drawable.trillion_16f_512x64;
		spriteIds[8] = R.drawable.prince_16f_512x64;
		spriteIds[9] = R.drawable.sphere_512x64;
		spriteIds[10] = R.drawable.hydra_16f_512x64;
		spriteIds[11] = R.drawable.octagon_16f_512x64;
		spriteIds[12] = R.drawable.hexagon_512x64;
		spriteIds[13] = R.drawable.pentagon_16f_512x64;
		spriteIds[14] = R.drawable.hydra_16f_512x641;
		spriteIds[15] =R.drawable.jbox64x64;
		spriteIds[28] = R.drawable.disappear_8f;
		spriteIds[29] = R.drawable.smoke1_8_512x64;

		spriteIds[18] = R.drawable.hint_256x64;
		spriteIds[30] = R.drawable.stcwitch;
		spriteIds[31] = R.drawable.stcwitch;
		spriteIds[32] = R.drawable.stcwitch;
		spriteIds[33] = R.drawable.stcwitch;
		
		spriteIds[27] = R.drawable.life_64x64;
		
		spriteIds[16] = R.drawable.sac_stc_512x64;
		spriteIds[17] = R.drawable.sac_stc_512x64;
		spriteIds[20] = R.drawable.witch;
		spriteIds[21] = R.drawable.sacman_8s_512x64;
		spriteIds[22] = R.drawable.sfr;
		spriteIds[23] = R.drawable.jmburst_512x512;
		spriteIds[24] = R.drawable.reward_titles;
		spriteIds[25] = R.drawable.levelup_head;
		spriteIds[26] = R.drawable.gameover_head;
		spriteIds[19] = R.drawable.frtselection;
		// background bitmaps
		backgroundIds[0] = R.drawable.bg5h_fr2;
    	backgroundIds[1] = R.drawable.bg2h_fr2;
    	backgroundIds[2] = R.drawable.bg3k_fr2;
      	backgroundIds[3] = R.drawable.bg9h_fr2;
      	backgroundIds[4] = R.drawable.bg8k_fr2;
      	backgroundIds[5] = R.drawable.bg1h_fr2;
      	backgroundIds[6] = R.drawable.bg7k_fr2;
      	backgroundIds[7] = R.drawable.bg4k_fr2;
      	backgroundIds[8] = R.drawable.bg6h_fr2;
		// load sprite sheets and other bitmaps
		renderer =GameView.getRenderer();
		for(int index = 0; index < 34; index++) {
			// the excluded sprites are loaded one by one below
			if (index != 20 && index != 27 && index != 19 && index != 18
					&& index != 23 && index != 24 && index != 25
					&& index != 26 && index != 21 && index!=22) {
				renderer.loadScaledBitmap(spriteIds[index],8);
			}
		}
			renderer.loadScaledBitmap(spriteIds[18],4);
			renderer.loadBitmap(spriteIds[24]);
	    renderer.loadBitmap(spriteIds[27]);
	    renderer.loadBitmap(spriteIds[19]);
	    renderer.loadBitmap(spriteIds[23]);
	    renderer.loadBitmap(spriteIds[20]);
	    renderer.loadBitmap(spriteIds[25]);
	    renderer.loadBitmap(spriteIds[26]);
	    renderer.loadScaledBitmap(spriteIds[21], 8);
	    renderer.loadScaledBitmap(spriteIds[22], 8);
	    
	    renderer.loadBitmap(R.drawable.playername_frame);
	    renderer.loadBitmap(R.drawable.arrow_128x128);
	    renderer.loadScaledBitmap(R.drawable.brokenworms_256x32, 8);
	    renderer.loadBitmap(R.drawable.pbar_diamond);
	    renderer.loadScaledBitmap(R.drawable.fr2_optionbg, 1);
	    renderer.loadBitmap(R.drawable.score_head);

		for (int row=0; row < 8; row++) {
			for (int col=0; col < 8; col++) {
				tiles[row][col] = new PlayerState();
				boardBackup[row][col] = new PlayerState();
			}
		}
		
    	themeTypes[0][0] = 0;
    	themeTypes[0][1] = 1;
    	themeTypes[0][2] = 2;
    	themeTypes[0][3] = 5;
    	themeTypes[0][4] = 7;
    	themeTypes[0][5] = 8;
    	themeTypes[0][6] = 10;
    	themeTypes[0][7] = 13;
    	themeTypes[0][8] = 9;
    	themeTypes[0][9] = 3;
    	themeTypes[0][10]= 3;
    	themeTypes[0][11]= 0;
    	themeTypes[0][12]= -1;

    	themeTypes[1][0] = 3;
    	themeTypes[1][1] = 1;
    	themeTypes[1][2] = 2;
    	themeTypes[1][3] = 7;
    	themeTypes[1][4] = 5;
    	themeTypes[1][5] = 14;
    	themeTypes[1][6] = 9;
    	themeTypes[1][7] = 10;
    	themeTypes[1][8] = 9;
    	themeTypes[1][9] = 3;
    	themeTypes[1][10]= 3;
    	themeTypes[1][11]= 0;
    	themeTypes[1][12]= -1;

    	themeTypes[2][0] = 0;
    	themeTypes[2][1] = 1;
    	themeTypes[2][2] = 2;
    	themeTypes[2][3] = 4;
    	themeTypes[2][4] = 10;
    	themeTypes[2][5] = 8;
    	themeTypes[2][6] = 12;
    	themeTypes[2][7] = 13;
    	themeTypes[2][8] = 7;
    	themeTypes[2][9] = 0;
    	themeTypes[2][10]= 0;
    	themeTypes[2][11]= 2;
    	themeTypes[2][12]= -1;

    	themeTypes[3][0] = 0;
    	themeTypes[3][1] = 1;
    	themeTypes[3][2] = 2;
    	themeTypes[3][3] = 6;
    	themeTypes[3][4] = 5;
    	themeTypes[3][5] = 4;
    	themeTypes[3][6] = 9;
    	themeTypes[3][7] = 13;
    	themeTypes[3][8] = 9;
    	themeTypes[3][9] = 11;
    	themeTypes[3][10]= 11;
    	themeTypes[3][11]= 0;
    	themeTypes[3][12]= -1;

    	themeTypes[4][0] = 0;
    	themeTypes[4][1] = 3;
    	themeTypes[4][2] = 6;
    	themeTypes[4][3] = 11;
    	themeTypes[4][4] = 4;
    	themeTypes[4][5] = 5;
    	themeTypes[4][6] = 2;
    	themeTypes[4][7] = 13;
    	themeTypes[4][8] = 12;
    	themeTypes[4][9] = 3;
    	themeTypes[4][10]= 3;
    	themeTypes[4][11]= 0;
    	themeTypes[4][12]= -1;

    	themeTypes[5][0] = 0;
    	themeTypes[5][1] = 2;
    	themeTypes[5][2] = 1;
    	themeTypes[5][3] = 9;
    	themeTypes[5][4] = 7;
    	themeTypes[5][5] = 10;
    	themeTypes[5][6] = 5;
    	themeTypes[5][7] = 13;
    	themeTypes[5][8] = 9;
    	themeTypes[5][9] = 3;
    	themeTypes[5][10]= 3;
    	themeTypes[5][11]= 0;
    	themeTypes[5][12]= -1;

    	themeTypes[6][0] = 1;
    	themeTypes[6][1] = 8;
    	themeTypes[6][2] = 6;
    	themeTypes[6][3] = 2;
    	themeTypes[6][4] = 5;
    	themeTypes[6][5] = 9;
    	themeTypes[6][6] = 14;
    	themeTypes[6][7] = 4;
    	themeTypes[6][8] = 9;
    	themeTypes[6][9] = 0;
    	themeTypes[6][10]= 0;
    	themeTypes[6][11]= 3;
    	themeTypes[6][12]= -1;

    	themeTypes[7][0] = 3;
    	themeTypes[7][1] = 1;
    	themeTypes[7][2] = 2;
    	themeTypes[7][3] = 5;
    	themeTypes[7][4] = 7;
    	themeTypes[7][5] = 9;
    	themeTypes[7][6] = 10;
    	themeTypes[7][7] = 13;
    	themeTypes[7][8] = 9;
    	themeTypes[7][9] = 3;
    	themeTypes[7][10]= 0;
    	themeTypes[7][11]= 3;
    	themeTypes[7][12]= -1;

    	themeTypes[8][0] = 1;
    	themeTypes[8][1] = 2;
    	themeTypes[8][2] = 14;
    	themeTypes[8][3] = 5;
    	themeTypes[8][4] = 10;
    	themeTypes[8][5] = 9;
    	themeTypes[8][6] = 12;
    	themeTypes[8][7] = 7;
    	themeTypes[8][8] = 5;
    	themeTypes[8][9] = 0;
    	themeTypes[8][10]= 0;
    	themeTypes[8][11]= 3;
    	themeTypes[8][12]= -1;
    	
    	
        // Nine entries, one per themeTypes row, all 8.
        themeTypeCounts[0] = 8;
        themeTypeCounts[1] = 8;
        themeTypeCounts[2] = 8;
        themeTypeCounts[3] = 8;
        themeTypeCounts[4] = 8;
        themeTypeCounts[5] = 8;
        themeTypeCounts[6] = 8;
        themeTypeCounts[7] = 8;
        themeTypeCounts[8] = 8;
        levelConfigs[0] = new Effect(20,6,3,2,1);
        levelConfigs[0].setValues(25, 20, 17, 15, 13, 10,0,0);
        levelConfigs[1] = new Effect(20,6,2,3,1);
        levelConfigs[1].setValues(22, 19, 18, 15, 13, 13,0,0);
        levelConfigs[2] = new Effect(20,7,2,2,1);
        levelConfigs[2].setValues(20, 19, 17, 16, 12, 10,6,0);
        levelConfigs[3] = new Effect(18,7,2,2,1);
        levelConfigs[3].setValues(19, 17, 16, 14, 12, 12,10,0);
        levelConfigs[4] = new Effect(18,8,2,2,2);
        levelConfigs[4].setValues(18, 17, 16, 13, 12, 10,7,7);
        levelConfigs[5] = new Effect(15,8,2,2,2);
        levelConfigs[5].setValues(17, 16, 14, 13, 12, 11,9,8);
        levelConfigs[6] = new Effect(15,8,2,2,2);
        levelConfigs[6].setValues(17, 16, 13, 12, 12, 11,6,9);
        levelConfigs[7] = new Effect(13,8,2,2,2);
        levelConfigs[7].setValues(17, 16, 13, 12, 12, 11,10,9);
        levelConfigs[8] = new Effect(13,8,3,2,2);
        levelConfigs[8].setValues(17, 16, 13, 12, 12, 11,10,9);
        levelConfigs[9] = new Effect(11,8,3,2,2);
        levelConfigs[9].setValues(17, 16, 13, 12, 12, 11,10,9);
        levelConfigs[10] = new Effect(9,8,3,2,2);
        levelConfigs[10].setValues(17, 16, 13, 12, 12, 11,10,9);
        levelConfigs[11] = new Effect(9,8,3,2,2);
        levelConfigs[11].setValues(17, 16, 13, 12, 12, 11,10,9);
        levelConfigs[12] = new Effect(8,8,3,2,2);
        levelConfigs[12].setValues(17, 16, 13, 12, 12, 11,10,9);
        levelConfigs[13] = new Effect(6,8,3,2,2);
        levelConfigs[13].setValues(17, 16, 13, 12, 12, 11,10,9);
        levelConfigs[14] = new Effect(5,8,3,2,2);
        levelConfigs[14].setValues(17, 16, 13, 12, 12, 11,10,9);

        for(int p=0;p<300;p++){
        	particles[p].visible=false;
        }
		directions[0][0] = (float) -0.5;
		directions[0][1] = (float) -0.866;
		directions[1][0] = (float) -0.866;
		directions[1][1] =(float)-0.5;
		directions[2][0] =(float)-0.866;
		directions[2][1] =(float)0.5;
		directions[3][0] =(float)-0.5;
		directions[3][1] =(float)0.866;
		directions[4][0] =(float)0.5;
		directions[4][1] =(float)-0.866;
		directions[5][0] =(float)0.866;
		directions[5][1] =(float)-0.5;
		directions[6][0] =(float)0.866;
		directions[6][1] =(float)0.5;
		directions[7][0] =(float)0.5;
		directions[7][1] =(float)0.866;
		
        boardTop = 0;
        timeAttackMinutes = 0;
        level = 0;
        lives = 3;
        pointsPerTile = 100;
        isDragging = false;
        animating = false;
        swapUndoPending = false;
        isBusy = false;
        boardReady2 = true;
        animating2 = false;
        bonusAwarded = false;
        boardReady = false;
        colorRed = 1;
        colorGreen = 1;
        colorBlue = 0;
        onlineScoreUpdateEnabled = true;
        plainMode = 0;
        flagP = false;
        type17Spawned = false;
        flagQ = false;
        flagN = false;
        firstRun = true;
        isBonus = false;
        isCheckingMatch = false;
        swapping = false;
        canSwap = false;
        bombTriggered =false;
        sweeping = false;
        isPaused = false;
        bigClear = false;
        bombEffectSpeed = 0;
        sweepFrame = 0;

        backgroundIndex = 0;
        clearedCount = 0;
        levelGoal = 100;
        barWidth = 0;
        baseTime = 30;
        timeLimit = 30;
        busyState = 0;
        messageText = "";
        bonusCount = 0;
        boardX = 80;
        selectionCount = 0;
        idleTime = 0;
        boardHeight = 0;
        peakScore = 0;
        chainTime = 0;
        bonusTotal = 0;
        lastPulseTime = 0;
        frameStartA = 0;
        collectedStars = 0;
        cascadeDepth = 0;
        deadline = System.currentTimeMillis();
	}

    public static final int PREF_KEY_LEVEL = 0;
	public static final int PREF_KEY_LIVES = 1;
	public static final int PREF_KEY_SCORE = 2;
	public static final int PREF_KEY_GEMCOUNT = 3;

    public static final int GAME_MODE_CLASSIC = 10;
    public static final int GAME_MODE_SCOREPANIC = 11;
    public static final int GAME_MODE_TIMEATTACK = 12;
	public static final int GAME_MODE_CONTINUOUS = 13;
	public static int type17Chance;
	public static int type15Chance;
	public static boolean levelDone;
	public static long lastMoveTime;
	public static float arrowAngle;
	public static float dragY;
	public static boolean animationEnabled;
	public static int goalCount;
	public static long frameStartE;
	public static int boardCols;
	public static int boardOffsetX;
	public static int boardOffsetY;
	public static int boardRows;
	public static int bonusA;
	public static int difficulty;
	public static long clockA;
	public static long clockB;
	public static int comboCount2;
	public static boolean flagR;
	public static int hoverRow;
	private static String shareText;
	static int specialChanceTotal;
	public static long clockC;
	static int animStep;
	static int animFrame;
	public static int gameStep;
	static int levelConfigIndex;
	public static int hoverCol;
	static String keyPrefix;

		public static void startGame(boolean startNewLevel){
		      backgroundBitmap=null;
		      backgroundBitmap2=null;
			collectedStars = 0;
			
			if (GameActivity.isGameSoundEnabled()) soundEnabled = true;
			else soundEnabled = false;
			if (GameActivity.isSpecialSoundEnabled()) specialSoundEnabled = true;
			else specialSoundEnabled = false;
			if (GameActivity.isOnlineScoreUpdateEnabled()) onlineScoreUpdateEnabled = true;
			else onlineScoreUpdateEnabled = false;
			if (GameActivity.isPlainModeEnabled()) plainMode = 1;
			else plainMode = 0;
			typeCount = 5;
			score = 0;
			bonusCount3 = 0;
			level = 0;
			lives = 3;
			
			isDragging = false;
			animating = false;
			swapUndoPending = false;
			isBusy = false;
			animationEnabled = true;
			hasPossibleMove = false;
			animating2 = false;
			bonusAwarded = false;
			flagR = false;
			flagP = false;
			type17Spawned = false;
			flagQ = false;
			flagN = false;
			firstRun = true;
			isBonus = false;
			isCheckingMatch = false;
			swapping = false;
			canSwap = false;
			bitmapReloaded=false;
			bombTriggered = false;
			bigClear = false;
			secondsLeft = 60;
			angelCount = 0;
			santaCount = 0;
			gemCount = 0;
			bonusCount2 = 0;
			hintCount = 0;
			difficulty = 0;
			goalCount = 0;
			bonusCount4 = 0;
			bestChain = 0;
			bombEffectSpeed = 0;
			boardHeight = 0;
			clearedCount = 0;
			levelGoal = 100;
			barWidth=0;
			baseTime=30;
			timeLimit=baseTime;
			busyState = 0;
			peakScore=0;
			boardX=0;
			boardTop=80;
			selectionCount=0;
			frameStartC=0;
			backgroundIndex=0;
			boardReady=false;
			deadline = System.currentTimeMillis();
		      if(startNewLevel== false){
		        	bonusCount3 = 2;
		        	currentTime = System.currentTimeMillis();
					timeAttackMinutes = GameActivity.getTimeAttackMinutes();
					isLocked = true;
					if(gameMode==GAME_MODE_CLASSIC){
						keyPrefix = "jmxmasv1.0.0_cl_game";
					}
					if(gameMode==GAME_MODE_SCOREPANIC){
						keyPrefix = "jmxmasv1.0.0_sp_game";
					}
					if(gameMode==GAME_MODE_TIMEATTACK){
						keyPrefix = "jmxmasv1.0.0_tm_game";
					}
					if(gameMode==GAME_MODE_CONTINUOUS){
						keyPrefix = "jmxmasv1.0.0_cn_game";
					}
					// The saved level is made zero-based so levelGoal grows 10 per level above the
					// first, then restored. A saved level of 3 gives levelGoal 120 and level 3;
					// with no saved value, levelGoal is 90 and level is 0.
					level = prefs2.getInt(keyPrefix + PREF_KEY_LEVEL, 0) - 1;
					levelGoal = 100;
					levelGoal += level * 10;
					level++;
					lives = prefs2.getInt(keyPrefix + PREF_KEY_LIVES, 0);
					score = prefs2.getInt(keyPrefix + PREF_KEY_SCORE, 0);
					clearedCount = prefs2.getInt(keyPrefix + PREF_KEY_GEMCOUNT, 0);
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							tiles[i][j].drawX = j * 40;
							tiles[i][j].drawY = 80 + i * 40;
							tiles[i][j].frameCount = 8;
							tiles[i][j].frameCursor = -1;
							tiles[i][j].destX = 0;
							tiles[i][j].destY = 0;
							tiles[i][j].drawX = 0;
							tiles[i][j].drawY = 0;
							tiles[i][j].animationState = 0;
							tiles[i][j].hitCount = 0;
							tiles[i][j].isEnabled = false;
							tiles[i][j].maxHealth = 2 + nextRandom() % 7;
							tiles[i][j].isActive = false;
							tiles[i][j].isFalling = false;
							tiles[i][j].isReversed = false;
							tiles[i][j].score = 0;
							tiles[i][j].isVisible = false;
							tiles[i][j].isLocked = false;
							tiles[i][j].isHit = false;
							tiles[i][j].isJumping = false;
							tiles[i][j].isShielded = false;
							tiles[i][j].lastTime = 0;
							tiles[i][j].counter = 0;
							boardGrid[i][j] = -1;
						}
					}
					// saved tiles follow the header values, then the enabled flags, column values and stats
					int keyIndex = 4;
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							tiles[i][j].frameIndex = prefs2.getInt(keyPrefix + keyIndex, 0);
							if (tiles[i][j].frameIndex == 30 || tiles[i][j].frameIndex == 31 || tiles[i][j].frameIndex == 32 || tiles[i][j].frameIndex == 33){ tiles[i][j].frameCount = 8; tiles[i][j].frameIndex = 31; tiles[i][j].frameCursor = 0; tiles[i][j].lastTime = currentTime; }
							if (tiles[i][j].frameIndex == 16 || tiles[i][j].frameIndex == 17){ tiles[i][j].frameCount = 8; tiles[i][j].frameIndex = 17; tiles[i][j].frameCursor = 0; tiles[i][j].lastTime = currentTime; }
							keyIndex++;
						}
					}
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							if (prefs2.getInt(keyPrefix + keyIndex, 0) == 1){ tiles[i][j].isEnabled = true; tiles[i][j].frameCount = 4; tiles[i][j].frameCursor = 0; tiles[i][j].lastTime = currentTime; }
							keyIndex++;
						}
					}
					if(gameMode==GAME_MODE_CLASSIC){
						prefsEditor.putInt("jmxmasv1.0.0_gameexit", GAME_MODE_CLASSIC);
						pointsPerTile = level * 100;
					}
					if(gameMode==GAME_MODE_CONTINUOUS){
						prefsEditor.putInt("jmxmasv1.0.0_gameexit", GAME_MODE_CONTINUOUS);
						pointsPerTile = level * 5;
					}
					if(gameMode==GAME_MODE_SCOREPANIC){
							prefsEditor.putInt("jmxmasv1.0.0_gameexit", GAME_MODE_SCOREPANIC);
							pointsPerTile = level * 50;
							bonusScore = (int) (50 * Math.pow(1.4, level));
					}
					if(gameMode==GAME_MODE_TIMEATTACK){
							prefsEditor.putInt("jmxmasv1.0.0_gameexit", GAME_MODE_TIMEATTACK);
							level = 5;
							timeLimit = timeAttackMinutes;
							pointsPerTile = 1;
					}
					prefsEditor.commit();
					boardReady = false;
					bonusCount = 0;
					busyState = 0;
					boardX = 0;
					boardTop = 80 ;
					selectionCount = 0;
					hoverRow = -1;
					hoverCol = -1;
					arrowAngle = 0;
					dragY = 0;
					isMenuOpen = false;
					hintCount += angelCount;
					bonusCount4 += santaCount;
					goalCount += gemCount;
					difficulty += bonusCount2;
					if (longestRally > bestChain) bestChain = longestRally;
					angelCount = 0;
					santaCount = 0;
					gemCount = 0;
					bonusCount2 = 0;
					longestRally = 0;
					bonusA = 0;
					comboIndex = -1;
					selectedCells[0][0] = -1;
					selectedCells[0][1] = -1;
					selectedCells[1][0] = -1;
					selectedCells[1][1] = -1;
					boardCols = -1;
					boardOffsetX = -1;
					boardOffsetY = -1;
					boardRows = -1;
					comboBonus = 0;
					textX=100;
					textY=80;
					messageText = "";
					// The levelConfigs array must hold at least 15 entries. Each level's remaining
					// counters restart at their goals.
					for(int i=0;i<15;i++){
						levelConfigs[i].remainingA = levelConfigs[i].goalA;
						levelConfigs[i].remainingB = levelConfigs[i].goalB;
						levelConfigs[i].remainingC = levelConfigs[i].goalC;
						levelConfigs[i].remainingD = levelConfigs[i].goalD;
						levelConfigs[i].doneA = false;
						levelConfigs[i].doneB = false;
						levelConfigs[i].doneC = false;
						levelConfigs[i].doneD = false;
					}
					// This leaves the values of the row for the current level, capped at row 14.
					// Level 3 uses levelConfigs[2], and every level above 15 reuses levelConfigs[14]. At
					// level 0 the loop never runs, and lockChance to type15Chance keep whatever they
					// held.
					for (int i = 0; i < level && i < 15; i++){
						baseTime = levelConfigs[i].time;
						typeCount = levelConfigs[i].typeCount;
						lockChance = levelConfigs[i].goalA;
						type31Chance = levelConfigs[i].goalB;
						type17Chance = levelConfigs[i].goalC;
						type15Chance = levelConfigs[i].goalD;
						levelConfigIndex = i;
					}
					// The +1 keeps the divisor at least 1 when all four goals are zero. levelGoal
					// 120 with goals summing to 11 gives 120 / 12 = 10.
					int goalSum = lockChance + type31Chance + type17Chance + type15Chance +1;
					specialChanceTotal = boardHeight = levelGoal / goalSum;
					for (int i = 0; i < 8; i++) levelTypes[i] = -1;  
					for (int i = 0; i < 8; i++){ levelTypes[i] = prefs2.getInt(keyPrefix + keyIndex, 0); keyIndex++; }
					hintCount = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					bonusCount4 = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					goalCount = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					bonusCount2 = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					bestChain = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					peakScore = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					timeLimit = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					timeAttackMinutes = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					secondsLeft = prefs2.getLong(keyPrefix + keyIndex, 0);
					keyIndex++;
					collectedStars = prefs2.getInt(keyPrefix + keyIndex, 0);
					keyIndex++;
					plainMode = prefs2.getInt(keyPrefix + keyIndex, 0);
					barWidth = 0;
					updateProgress();
							for (int i = 0; i < 300; i++) {
								if (particles[i].visible == true)
									particles[i].visible = false;
							}
					bombEffectSpeed = 0;
					isDragging = false;
					animating = false;
					swapUndoPending = false;
					isBusy = false;
					animationEnabled = true;
					hasPossibleMove = false;
					animating2 = false;
					isDragEnabled = false;
					flagP = false;
					type17Spawned = false;
					flagQ = false;
					flagN = false;
					firstRun = true;
					isBonus = false;
					isCheckingMatch = false;
					swapping = false;
					canSwap = true;
					isJumping = false;
					sweeping = false;
					frozen = false;
					gameOver = false;
					levelDone = false;
					bombTriggered = false;
					ended = false;
					bigClear = false;
					// backgroundIndex indexes backgroundIds. Classic modes cycle 0 to 8 with the level,
					// while Score Panic runs 8 down to 0. Level must be at least 1 here, because
					// in Java (0 - 1) % 9 is -1.
					if (gameMode == GAME_MODE_CLASSIC || gameMode == GAME_MODE_CONTINUOUS) backgroundIndex = 0 + (level - 1) % 9;
					else if (gameMode == GAME_MODE_TIMEATTACK){
						backgroundIndex = collectedStars;
					}
					else{
						backgroundIndex = 0 + 8 - ((level - 1) % 9);
					}
					if (backgroundBitmap == null) { 
						backgroundBitmap = BitmapFactory.decodeResource(resources,backgroundIds[backgroundIndex],decodeOptions);
						backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,gameView.getWidth(),gameView.getHeight(), true);
						bitmapReloaded=true;
					}    
					clockA = System.currentTimeMillis();
					lastMoveTime = System.currentTimeMillis();
					clockB = System.currentTimeMillis();
					resetPositions();
					startTime = currentTime;
					frameStartA = currentTime;
					// secondsLeft counts seconds of a 60-second window. The default 60 gives
					// lastDrawTime equal to currentTime; a saved 45 puts it 15 s earlier.
					lastDrawTime = (currentTime - 60000) + secondsLeft * 1000;
					frameStartC = currentTime;
					lastPulseTime = currentTime;
					frameStartE = currentTime;
					frameStartB = currentTime;
					bonusCount = 0;
					comboCount2 = 0;
					updateThresholds();
					if (backgroundBitmap2 == null) { 
						backgroundBitmap2 = Bitmap.createScaledBitmap(backgroundBitmap,gameView.getWidth(),gameView.getHeight(), true);
					}
		      }
		      else{
					startLevel();
		      }
		}
	public static int getMode() {
		return gameMode;
	}
	public static void setMode(int mode) {
		gameMode = mode;
	}
	
	private static void drawGameOver(Canvas canvas){
		int color=Color.argb(255,255,253,58);
		int shadow=Color.argb(180,0,0,0);
	//draw death screen
		if(!GameActivity.pauseSettingsShown)
			renderer.drawBitmapAt(R.drawable.fr2_optionbg,0,0,320,480);
		else
		{
			 canvas.drawColor(Color.DKGRAY);
		     renderer.drawBitmapAt(R.drawable.aboutbgf_256x256,0,0,320,480);
		}
		if(gameResult==3 || gameResult==4){
	  		isLoaded=false;
	  		if(backgroundBitmap!=null)
  			{
  				backgroundBitmap.recycle();
  				backgroundBitmap=null;	
  			}
  			if(backgroundBitmap2!=null)
  			{
  				backgroundBitmap2.recycle();
  				backgroundBitmap2 = null;	
  			}
  			bitmapReloaded=false;
			
			if (lives > 0) {
				renderer.drawBitmapAt(R.drawable.score_head,32,58,256,64);
				renderer.drawBitmapAt(spriteIds[25],0,15, 320,50);
				int digits = String.valueOf(score).length();
				renderer.drawText("" + score, 155 - digits * 11 / 2 + 1,119, 24,shadow);
				renderer.drawText("" + score, 155 - digits * 11 / 2,117, 24,Color.YELLOW);
				renderer.drawText("Longest Rally         " + longestRally, 90 - digits / 2 + 1 ,175+2, 16,shadow);
				renderer.drawText("Longest Rally         " + longestRally, 90 - digits / 2 ,175,16,color);
				renderer.drawText("Angel                       " + angelCount, 90 - digits / 2 +1,200+2, 16,shadow);
				renderer.drawText("Angel                       " + angelCount, 90 - digits / 2 ,200,16,color);
				renderer.drawText("Santa                       " + santaCount, 90 - digits / 2 +1,225+2, 16,shadow);
				renderer.drawText("Santa                       " + santaCount, 90 - digits / 2,225,16,color);
				renderer.drawText("Jewel Box                " + gemCount, 90 - digits / 2 +1,250+2, 16,shadow);
				renderer.drawText("Jewel Box                " + gemCount, 90 - digits / 2,250, 16,color);
				renderer.drawText("Smoke                     " + bonusCount2, 90 - digits / 2 +1,275+2, 16,shadow);
				renderer.drawText("Smoke                     " + bonusCount2, 90 - digits / 2,275, 16,color);
			} 
			if (lives <= 0) {
		    	if(gameMode==GAME_MODE_SCOREPANIC)
		    		shareText = "I just scored "+peakScore+" in Scorepanic mode of Jewel Magic Xmas Edition Android game . Its pretty cool !!!";
		    	else if(gameMode==GAME_MODE_CLASSIC)
		    		shareText = "I just scored "+score+" in Classic mode of Jewel Magic Xmas Edition Android game . Its pretty cool !!!";
		    	else if(gameMode==GAME_MODE_TIMEATTACK)
		    		shareText = "I just scored "+score+" in Time Attack mode of Jewel Magic Xmas Edition Android game . Its pretty cool !!!";
		    	
		    	Message msg=((GameActivity)context).messageHandler.obtainMessage();
		        messageBundle.putString("decide", "game");
		        messageBundle.putString("hzText", shareText);
		        msg.setData(messageBundle);
		        ((GameActivity)context).messageHandler.sendMessage(msg);
				if(gameMode != GAME_MODE_SCOREPANIC){
					int digits = String.valueOf(score).length();
					renderer.drawBitmapAt(R.drawable.score_head,32,58,256,64);
					renderer.drawBitmapAt(spriteIds[26],0,15,320,50);
					renderer.drawText("" + score, 155 - digits * 11 / 2+1,119, 24,shadow);
					renderer.drawText("" + score, 155 - digits * 11 / 2,117, 24,Color.YELLOW);
				}
				else{
					int digits = String.valueOf(peakScore).length();
					renderer.drawBitmapAt(R.drawable.score_head,32,58,256,64);
					renderer.drawBitmapAt(spriteIds[26],0,15,320,50);
					renderer.drawText("" + peakScore, 155 - digits * 11 / 2 +1 ,119, 24,shadow);
					renderer.drawText("" + peakScore, 155 - digits * 11 / 2,117, 24,Color.YELLOW);					
				}
				if(!GameActivity.scoreSubmitted){
						renderer.drawBitmapAt(R.drawable.playername_frame,80,190,160,40);
				}
				if(GameActivity.onlineStatus == 0 && GameActivity.scoreSubmitted){
					int textLength = "Submitting ,Please wait...".length();
					renderer.drawText("Submitting ,Please wait...",170 - textLength * 8 / 2+1, 245+2, 16,shadow);
					renderer.drawText("Submitting ,Please wait...",170 - textLength * 8 / 2, 245, 16,color);
				}
				else if(GameActivity.onlineStatus != 0){
					isMenuOpen=false;
					if(GameActivity.scoreSubmitted){
						renderer.drawText("Longest Rally         " + longestRally, 90 + 1 ,175+2, 16,shadow);
						renderer.drawText("Longest Rally         " + longestRally, 90 ,175,16,color);
						renderer.drawText("Angel                       " + angelCount, 90 + 1,200+2, 16,shadow);
						renderer.drawText("Angel                       " + angelCount, 90 ,200,16,color);
						renderer.drawText("Santa                       " + santaCount, 90 + 1,225+2, 16,shadow);
						renderer.drawText("Santa                       " + santaCount, 90,225,16,color);
						renderer.drawText("Jewel Box                " + gemCount, 90 + 1,250+2, 16,shadow);
						renderer.drawText("Jewel Box                " + gemCount, 90,250, 16,color);
						renderer.drawText("Smoke                     " + bonusCount2, 90 +1,275+2, 16,shadow);
						renderer.drawText("Smoke                     " + bonusCount2, 90,275, 16,color);	
					}	
				}
			
			}
		}
	}

	private static void drawBoard(boolean plainBackground) {
		if(!plainBackground)
		{
			if(backgroundBitmap!=null)
				renderer.drawFullBitmap(backgroundBitmap);
		}
		else
			renderer.drawFullBitmap(backgroundBitmap2);
	}

	// tiles 30-33, 16 and 17 act as wildcards that match their neighbours
	private static boolean hasMatch(int row, int col) {
		// The first pass scans scratchBoard[row][*] and the second scratchBoard[*][col]; an index outside
		// 0 to 7 skips that pass. It returns true only for a run of three or more equal cells that
		// includes at least one wildcard.
		boolean torf = true;
		// Starts stop at 5 because a run of three needs cells start to start+2 within 8.
		for (int start = 0; start < 6; start++) {
			if (row < 0 || row > 7)
				break;
			if (scratchBoard[row][start] < 0)
				continue;
			boolean wildcardSeen;
			int run = scratchBoard[row][start];
			wildcardSeen = false;
			for (int next = start + 1; next < 8; next++) {
				int nb = scratchBoard[row][next];
				if (nb != 30 && nb != 31 && nb != 32 && nb != 33 && nb != 16 && nb != 17) {
					if (run == 30 || run == 31 || run == 32 || run == 33 || run == 16 || run == 17) {
						run = nb;
						wildcardSeen = true;
					}
				} else {
					nb = run;
					wildcardSeen = true;
				}
				// next > start + 2 means the run start..next-1 already holds three cells. The second case
				// accepts a run reaching the last cell, 7.
				if (((run != nb) && next > start + 2 && wildcardSeen) || ((run == nb) && next == 7 && (next >= start + 2) && wildcardSeen)) {
					return torf;
				}
                if ((run != nb)||(run==15 && nb==15)) break;
			}
		}

		for (int start = 0; start < 6; start++) {
			if (col < 0 || col > 7)
				break;
			if (scratchBoard[start][col] < 0)
				continue;
			boolean wildcardSeen;
			int run = scratchBoard[start][col];
			wildcardSeen = false;
			for (int next = start + 1; next < 8; next++) {
				int nb = scratchBoard[next][col];
				if (nb == 30 || nb == 31 || nb == 32 || nb == 33 || nb == 16 || nb == 17) {
					nb = run;
					wildcardSeen = true;
				}
				if (run == 30 || run == 31 || run == 32 || run == 33 || run == 16 || run == 17) {
					run = nb;
					wildcardSeen = true;
				}
				if (((run != nb) && next > start + 2 && wildcardSeen) || ((run == nb) && next == 7 && (next >= start + 2) && wildcardSeen)) {
					return torf;
				}
				if (run != nb || run==15 && nb==15) break;
			}

		}

		return false;
	}
    public static boolean resultShown;
    public static float bonusProgress;
    public static int bonusPointer;
    public static boolean hasSound;
    private static String infoText;
    public static int screenState;
    static Random rand;
    static int CH;
    static int stepHeight;
    static int[] soundIds;

    static void clearSelection() {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                if (r == boardOffsetX && c == boardOffsetY)
                    tiles[r][c].isEnabled = false;
                if (r == boardRows && c == boardCols)
                    tiles[r][c].isEnabled = false;
            }
        }
    }

    private static void clampPanelScroll(int panelW) {
        if (textX < 10) textX = 10;
        if (textX + panelW > 310) textX = 310 - panelW;
    }

    // Types 30-33, 16 and 17 match any neighbour; type 15 never chains.
    private static boolean isMoveMatchAt(int row, int col) {
        // horizontal runs
        for (int start = 0; start < 6 && row >= 0 && row <= 7; start++) {
            int run = scratchBoard[row][start];
            if (run < 0) continue;
            for (int next = start + 1; next < 8; next++) {
                int nb = scratchBoard[row][next];
                if (nb == 30 || nb == 31 || nb == 32 || nb == 33 || nb == 16 || nb == 17) nb = run;
                if (run == 30 || run == 31 || run == 32 || run == 33 || run == 16 || run == 17) run = nb;
                if ((run != nb && next > start + 2) || (run == nb && next == 7 && next >= start + 2))
                    return true;
                if (run != nb || run == 15 && nb == 15)
                    break;
            }
        }

        // vertical runs
        for (int start = 0; start < 6 && col >= 0 && col <= 7; start++) {
            int run = scratchBoard[start][col];
            if (run < 0) continue;
            for (int next = start + 1; next < 8; next++) {
                int nb = scratchBoard[next][col];
                if (nb == 30 || nb == 31 || nb == 32 || nb == 33 || nb == 16 || nb == 17) nb = run;
                if (run == 30 || run == 31 || run == 32 || run == 33 || run == 16 || run == 17) run = nb;
                if ((run != nb && next > start + 2) || (run == nb && next == 7 && next >= start + 2))
                    return true;
                if (run != nb || run == 15 && nb == 15)
                    break;
            }
        }

        return false;
    }

	static void startLevel() {

		currentTime = System.currentTimeMillis();
		levelGoal = 100;

		// levelGoal uses the level before the increment. Example: level 0 gives levelGoal 100 and then level 1.
		levelGoal += (level * 10);
		level++;
		bonusProgress = 0.0f;
		bonusCount = 0;
		comboCount2 = 0;
		infoText = "";
		timeAttackMinutes = GameActivity.getTimeAttackMinutes();

		if (gameMode == GAME_MODE_CLASSIC) {
			timeLimit = baseTime;
			pointsPerTile = 100 * level;
		}

		if (gameMode == GAME_MODE_CONTINUOUS) {
			timeLimit = 0;
			pointsPerTile = 5 * level;
		}
		if (gameMode == GAME_MODE_SCOREPANIC) {
			timeLimit = 0;
			pointsPerTile = 50 * level;
			bonusScore = (int) (70 * Math.pow(1.4, level));
		}

		if (gameMode == GAME_MODE_TIMEATTACK) {
			collectedStars = GameView.getSelectedLevel();
			level = 5;
			timeLimit = timeAttackMinutes;
			pointsPerTile = 1;
		}

		boardReady = false;

		boardY = 0;
		boardX = 0;
		selectionCount = 0;
		boardTop = 80;
		bonusPointer = 0;

		hoverRow = -1;
		hoverCol = -1;
		arrowAngle = 0.0f;
		dragY = 0;
		isMenuOpen = false;
		hintCount += angelCount;
		bonusCount4 += santaCount;
		goalCount += gemCount;
		difficulty += bonusCount2;

		if (longestRally > bestChain)
			bestChain = longestRally;
		angelCount = 0;
		santaCount = 0;
		gemCount = 0;
		bonusCount2 = 0;
		longestRally = 0;
		bonusA = 0;
		comboIndex = -1;
		selectedCells[0][0] = -1;
		selectedCells[0][1] = -1;
		selectedCells[1][0] = -1;
		selectedCells[1][1] = -1;
		boardOffsetX = -1;
		boardOffsetY = -1;
		boardRows = -1;
		boardCols = -1;
		comboBonus = 0;
		textX = 100;
		textY = 80;
		burstAlpha = 1;
		if (GameActivity.isGameSoundEnabled()) {
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}
		if (GameActivity.isSpecialSoundEnabled()) {
			specialSoundEnabled = true;
		} else {
			specialSoundEnabled = false;
		}
		if (GameActivity.isOnlineScoreUpdateEnabled()) {
			onlineScoreUpdateEnabled = true;
		} else {
			onlineScoreUpdateEnabled = false;
		}
		if (GameActivity.isPlainModeEnabled()) {
			plainMode = 1;
		} else {
			plainMode = 0;
		}

		for (int i = 0; i < 15; i++) {
			levelConfigs[i].remainingA = levelConfigs[i].goalA;
			levelConfigs[i].remainingB = levelConfigs[i].goalB;
			levelConfigs[i].remainingC = levelConfigs[i].goalC;
			levelConfigs[i].remainingD = levelConfigs[i].goalD;
			levelConfigs[i].doneA = false;
			levelConfigs[i].doneB = false;
			levelConfigs[i].doneC = false;
			levelConfigs[i].doneD = false;
		}

		// Keeps the config of the last reached index, levelConfigs[min(level,15)-1]. Example: level 20
		// uses levelConfigs[14]. levelConfigIndex records that index for the weight table.
		for (int i = 0; i < level && i < 15; i++) {
			baseTime = levelConfigs[i].time;
			typeCount = levelConfigs[i].typeCount;
			lockChance = levelConfigs[i].goalA;
			type31Chance = levelConfigs[i].goalB;
			type17Chance = levelConfigs[i].goalC;
			type15Chance = levelConfigs[i].goalD;
			levelConfigIndex = i;
		}

		// The +1 keeps the divisor at least 1 when all four bonus counts are zero. Example: levelGoal 110
		// with counts summing to 4 gives CH 22.
		int divisor = lockChance + type31Chance + type17Chance + type15Chance + 1;
		CH = (levelGoal) / divisor;
		stepHeight = CH;

		// levelTypes must be all -1 before the type picking below, or stale types from the last
		// level would block draws.
		for (int i = 0; i < 8; i++)
			levelTypes[i] = -1;

		int themeIndex = 0;
		if (gameMode == GAME_MODE_CLASSIC || gameMode == GAME_MODE_CONTINUOUS) {
			backgroundIndex = (level - 1) % 9;
			themeIndex = (level - 1) % 9;
		} else if (gameMode == GAME_MODE_TIMEATTACK) {
			if (collectedStars < 0)
				collectedStars = 0;
			// An out-of-range selection falls back to theme 0 so bgIds and themeTypes stay in
			// bounds.
			if (collectedStars > 8)
				collectedStars = 0;
			backgroundIndex = collectedStars;
			themeIndex = collectedStars;
		} else {
			backgroundIndex = 8 - ((level - 1) % 9);
			themeIndex = backgroundIndex;
		}

		boolean found = false;

		// pick distinct piece types for this level from the theme's list
		for (int i = 0; i < typeCount; i++) {

			// Each empty slot is filled by drawing from the theme list until the draw is not
			// already in levelTypes. Unfilled slots hold -1, so a draw that leaves candidate at -1 always
			// counts as taken and is retried. The loop only ends if the theme has at least
			// typeCount distinct entries and typeCount is at most 8; themeTypeCounts[themeIndex] must be
			// non-zero.
			if (levelTypes[i] < 0) {
				int candidate = -1;

				do {
					int listIndex = nextRandom() % themeTypeCounts[themeIndex];
					if (listIndex >= 0)
						candidate = themeTypes[themeIndex][listIndex];

					found = false;
					for (int j = 0; j < 8; j++) {
						if (levelTypes[j] == candidate) {
							found = true;
							break;
						}
					}

					if (found == false) {
						levelTypes[i] = candidate;
					}

				} while (found == true);
			}
		}

		bombEffectSpeed = 0.0f;
		isDragging = false;
		animating = false;
		swapUndoPending = false;
		isBusy = false;
		boardReady2 = true;
		hasPossibleMove = false;
		animating2 = false;
		isDragEnabled = false;
		flagP = false;
		type17Spawned = false;
		flagQ = false;
		flagN = false;
		firstRun = true;
		isBonus = false;
		isCheckingMatch = false;
		swapping = false;
		canSwap = true;
		isJumping = false;
		frozen = false;
		ended = false;
		gameOver = false;
		resultShown = false;
		bombTriggered = false;
		sweeping = false;
		bigClear = false;
		hasSound = false;

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				tiles[i][j].frameCount = 8;
				tiles[i][j].frameCursor = -1.0f;
				tiles[i][j].destX = 0.0f;
				tiles[i][j].destY = 0.0f;
				tiles[i][j].drawX = 0.0f;
				tiles[i][j].drawY = 0.0f;
				tiles[i][j].hitCount = 0;
				tiles[i][j].animationState = 0;
				tiles[i][j].isEnabled = false;
				tiles[i][j].maxHealth = (nextRandom() %7) + 2;
				tiles[i][j].isActive = false;
				tiles[i][j].isFalling = false;
				tiles[i][j].isReversed = false;
				tiles[i][j].score = 0;
				tiles[i][j].isVisible = false;
				tiles[i][j].isLocked = false;
				tiles[i][j].isHit = false;
				tiles[i][j].isJumping = false;
				tiles[i][j].lastTime = 0;
				tiles[i][j].counter = 0;
				tiles[i][j].isSelected = false;
				tiles[i][j].isShielded = false;
			}
		}

		fillBoardNoMatches();

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {

				tiles[i][j].isJumping = true;
				// destX and destY hold the tile's target centre: x = j*40+20, y = i*40+100.
				// This matches the drawX/drawY cell origin plus half of a 40-pixel cell.
				tiles[i][j].destX = (j * 40) + 20;
				tiles[i][j].destY = (i * 40) + 80 + 20;
				tiles[i][j].drawX = 160;
				tiles[i][j].drawY = 240;
				tiles[i][j].offsetX = 160;
				tiles[i][j].offsetY = 240;
				tiles[i][j].drawSize = 1.0f;
				float centreX = tiles[i][j].destX;
				float centreY = tiles[i][j].destY;
				float startX = tiles[i][j].offsetX;
				float startY = tiles[i][j].offsetY;
				float distance = FloatMath.sqrt((startX - centreX) * (startX - centreX) + (startY - centreY) * (startY - centreY));
				tiles[i][j].gravity = distance;

			}
		}

		clockA = System.currentTimeMillis();
		lastMoveTime = System.currentTimeMillis();
		clockB = System.currentTimeMillis();


		if (soundEnabled)
			GameView.playSound(0);

		isPaused = true;
		frameStartB = currentTime;
		startTime = currentTime;
		frameStartA = currentTime;
		frameStartC = lastDrawTime = currentTime;
		lastPulseTime = currentTime;
		frameStartE = currentTime;
		bonusCount = 0;

		updateThresholds();
		if (backgroundBitmap == null) {
			backgroundBitmap = BitmapFactory.decodeResource(resources, backgroundIds[backgroundIndex], decodeOptions);

			backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, gameView.getWidth(), gameView.getHeight(), true);
			bitmapReloaded = true;
		}

		if (backgroundBitmap2 == null) {
			backgroundBitmap2 = Bitmap.createScaledBitmap(backgroundBitmap, gameView.getWidth(), gameView.getHeight(), true);
		}

		String game = "NONE";


        if (gameMode == GAME_MODE_TIMEATTACK) {
            com.ralrozo.an.analytics.AnalyticsTracker.trackPage(context, "/Game-P-TA-L" + timeAttackMinutes);
        } else {
            if (gameMode == GAME_MODE_CLASSIC)
                game = "CL";
            else if (gameMode == GAME_MODE_CONTINUOUS)
                game = "CNT";
            else if (gameMode == GAME_MODE_SCOREPANIC)
                game = "SP";
            com.ralrozo.an.analytics.AnalyticsTracker.trackPage(context, "/Game-P-" + game + "-L" + level);
        }
        switch (gameMode) {
            case GAME_MODE_CLASSIC:
                if (level >= 10) {
                    GameActivity.getGamesHelper().unlockAchievement(context.getString(R.string.ach_ClassicMaster), 0);
                }
                if (level >= 12) {
                    GameActivity.getGamesHelper().unlockAchievement(context.getString(R.string.ach_ClassicLegend), 0);
                }
                break;
            case GAME_MODE_SCOREPANIC:
                if (level >= 7) {
                    GameActivity.getGamesHelper().unlockAchievement(context.getString(R.string.ach_ScorepanicMaster), 0);
                }
                if (level >= 9) {
                    GameActivity.getGamesHelper().unlockAchievement(context.getString(R.string.ach_ScorepanicLegend), 0);
                }
                break;
        }


	}

    private static void selectTileType(int pieceType) {
        if (!hasSound) {
            bigClear = false;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    // pieceType is compared with frameIndex. Each matching tile is
                    // marked once, because selected tiles are skipped afterwards.
                    if (!(boardBackup[i][j]).isEnabled && !(boardBackup[i][j]).isSelected && (boardBackup[i][j]).frameIndex == pieceType) {
                        if (currentTime - (boardBackup[i][j]).startTime > 11.0) {
                            (boardBackup[i][j]).startTime = currentTime;
                            (boardBackup[i][j]).isSelected = true;
                        }
                    }
                }
            }
        }
    }

    private static void popAdjacentTiles(int r, int c) {

        boolean hasPopped = false;
        if (r >= 0 && r <= 7 && c >= 0 && c <= 7) {

            int rowAbove = r - 1;
            if (rowAbove >= 0 && rowAbove <= 7 && c >= 0 && c <= 7) {
                if (tiles[rowAbove][c].isEnabled) {
                    tiles[rowAbove][c].isShielded = true;
                    tiles[rowAbove][c].popProgress = 0;
                    tiles[rowAbove][c].elapsedTime = currentTime;
                    tiles[rowAbove][c].isEnabled = false;
                    spawnParticles(tiles[rowAbove][c].drawX, tiles[rowAbove][c].drawY);
                    hasPopped = true;

                }
            }
            int colLeft = c - 1;
            if (r >= 0 && r <= 7 && colLeft >= 0 && colLeft <= 7) {
                if (tiles[r][colLeft].isEnabled) {
                    tiles[r][colLeft].isShielded = true;
                    tiles[r][colLeft].popProgress = 0;
                    tiles[r][colLeft].elapsedTime = currentTime;
                    tiles[r][colLeft].isEnabled = false;
                    spawnParticles(tiles[r][colLeft].drawX, tiles[r][colLeft].drawY);
                    hasPopped = true;
                }
            }
            int colRight = c + 1;
            if (r >= 0 && r <= 7 && colRight >= 0 && colRight <= 7) {
                if (tiles[r][colRight].isEnabled) {
                    tiles[r][colRight].isShielded = true;
                    tiles[r][colRight].popProgress = 0;
                    tiles[r][colRight].elapsedTime = currentTime;
                    tiles[r][colRight].isEnabled = false;
                    spawnParticles(tiles[r][colRight].drawX, tiles[r][colRight].drawY);
                    hasPopped = true;
                }
            }
            int rowBelow = r + 1;
            if (rowBelow >= 0 && rowBelow <= 7 && c >= 0 && c <= 7) {
                if (tiles[rowBelow][c].isEnabled) {
                    tiles[rowBelow][c].isShielded = true;
                    tiles[rowBelow][c].popProgress = 0;
                    tiles[rowBelow][c].elapsedTime = currentTime;
                    tiles[rowBelow][c].isEnabled = false;
                    spawnParticles(tiles[rowBelow][c].drawX, tiles[rowBelow][c].drawY);
                    hasPopped = true;
                }
            }

            int upLeftRow = r - 1;
            int upLeftCol = c - 1;
            if (upLeftRow >= 0 && upLeftRow <= 7 && upLeftCol >= 0 && upLeftCol <= 7) {
                if (tiles[upLeftRow][upLeftCol].isEnabled && !tiles[upLeftRow][upLeftCol].isShielded) {
                    tiles[upLeftRow][upLeftCol].isShielded = true;
                    tiles[upLeftRow][upLeftCol].popProgress = 0;
                    tiles[upLeftRow][upLeftCol].elapsedTime = currentTime;
                    tiles[upLeftRow][upLeftCol].isEnabled = false;

                    spawnParticles(tiles[upLeftRow][upLeftCol].drawX, tiles[upLeftRow][upLeftCol].drawY);
                    hasPopped = true;
                }
            }
            int downRightRow = r + 1;
            int downRightCol = c + 1;
            if (downRightRow >= 0 && downRightRow <= 7 && downRightCol >= 0 && downRightCol <= 7) {
                if (tiles[downRightRow][downRightCol].isEnabled && !tiles[downRightRow][downRightCol].isShielded) {
                    tiles[downRightRow][downRightCol].isShielded = true;
                    tiles[downRightRow][downRightCol].popProgress = 0;
                    tiles[downRightRow][downRightCol].elapsedTime = currentTime;
                    tiles[downRightRow][downRightCol].isEnabled = false;
                    spawnParticles(tiles[downRightRow][downRightCol].drawX, tiles[downRightRow][downRightCol].drawY);
                    hasPopped = true;
                }
            }
            int downLeftRow = r + 1;
            int downLeftCol = c - 1;
            if (downLeftRow >= 0 && downLeftRow <= 7 && downLeftCol >= 0 && downLeftCol <= 7) {
                if (tiles[downLeftRow][downLeftCol].isEnabled && !tiles[downLeftRow][downLeftCol].isShielded) {
                    tiles[downLeftRow][downLeftCol].isShielded = true;
                    tiles[downLeftRow][downLeftCol].popProgress = 0;
                    tiles[downLeftRow][downLeftCol].elapsedTime = currentTime;
                    tiles[downLeftRow][downLeftCol].isEnabled = false;
                    spawnParticles(tiles[downLeftRow][downLeftCol].drawX, tiles[downLeftRow][downLeftCol].drawY);
                    hasPopped = true;
                }
            }
            int upRightRow = r - 1;
            int upRightCol = c + 1;
            if (upRightRow >= 0 && upRightRow <= 7 && upRightCol >= 0 && upRightCol <= 7) {
                if (tiles[upRightRow][upRightCol].isEnabled && !tiles[upRightRow][upRightCol].isShielded) {
                    tiles[upRightRow][upRightCol].isShielded = true;
                    tiles[upRightRow][upRightCol].popProgress = 0;
                    tiles[upRightRow][upRightCol].elapsedTime = currentTime;
                    tiles[upRightRow][upRightCol].isEnabled = false;
                    spawnParticles(tiles[upRightRow][upRightCol].drawX, tiles[upRightRow][upRightCol].drawY);
                    hasPopped = true;
                }
            }
            if (hasPopped && soundEnabled) {
                if (specialSoundEnabled)
                    GameView.playSound(11);
            }
        }

    }

    // Fill the board with weighted random pieces, then re-roll the third piece
    // of each run of three while hasMatch() reports one; the whole board is
    // refilled whenever findCascadeMatch() fails.
    static void fillBoardNoMatches() {
        int row, b, c, nextType;
        animating2 = false;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {


                int roll = nextRandom() % 100;
                int weightSum = 0;
                // Cumulative weight pick. roll is 0..99, so typeWeights of the current config must
                // sum to more than roll to pick an index below 8. Example: weights 30,30,40 with roll=45
                // picks index 1.
                for (b = 0; b < 8; b++) {
                    weightSum = weightSum + levelConfigs[levelConfigIndex].typeWeights[b];
                    if (weightSum > roll) {
                        break;
                    }
                }
                c = b;

                tiles[i][j].frameIndex = levelTypes[c];
                tiles[i][j].drawX = (j * 40);
                tiles[i][j].drawY = (i * 40) + 80;
            }
        }

        while (hasMatch()) {
            for (row = 0; row < 8; row++) {
                for (b = 0; b < 6; b++) {

                    c = tiles[row][b].frameIndex;

                    for (int i = b + 1; i <= (b + 2); i++) {
                        nextType = tiles[row][i].frameIndex;
                        if (c != nextType)
                            break;
                        else if (c == nextType && i == (b + 2)) {

                            int roll = nextRandom() % 100;
                            int weightSum = 0;
                            int j;
                            for (j = 0; j < 8; j++) {
                                weightSum = weightSum + levelConfigs[levelConfigIndex].typeWeights[j];
                                if (weightSum > roll) {
                                    break;
                                }
                            }
                            tiles[row][i].frameIndex = levelTypes[j];
                        }

                    }

                }
            }

            for (b = 0; b < 8; b++) {
                for (row = 0; row < 6; row++) {

                    c = tiles[row][b].frameIndex;
                    for (int i = row + 1; i <= (row + 2); i++) {
                        nextType = tiles[i][b].frameIndex;
                        if (c != nextType)
                            break;
                        else if (c == nextType && i == (row + 2)) {
                            int roll = nextRandom() % 100;
                            int weightSum = 0;
                            int j;
                            for (j = 0; j < 8; j++) {
                                weightSum = weightSum + levelConfigs[levelConfigIndex].typeWeights[j];
                                if (weightSum > roll) {
                                    break;
                                }
                            }
                            tiles[i][b].frameIndex = levelTypes[j];
                        }

                    }

                }
            }

            if (!findSwapMatch()) {
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {

                        int roll = nextRandom() % 100;
                        int weightSum = 0;
                        for (b = 0; b < 8; b++) {
                            weightSum = weightSum + levelConfigs[levelConfigIndex].typeWeights[b];
                            if (weightSum > roll) {
                                break;
                            }

                        }
                        tiles[i][j].frameIndex = levelTypes[b];
                        tiles[i][j].drawX = (j * 40);
                        tiles[i][j].drawY = (i * 40) + 80;
                    }
                }

            }
        }

    }

    private static void addBonusScore(int mult) {
        // This mode pays single value; the others pay double. Example: pointsPerTile 100 and mult 3
        // gives 600 outside this mode.
        if (gameMode == GAME_MODE_TIMEATTACK)
            score += pointsPerTile * mult;
        else
            score += (pointsPerTile * 2) * mult;

    }

    static void processTurn() {
        if (gameMode == GAME_MODE_SCOREPANIC || gameMode == GAME_MODE_TIMEATTACK)
            return;
        // A turn is taken only while a life remains and nothing is paused, over or busy.
        // Otherwise input is switched off.
        if (lives > 0 && !isPaused && !gameOver && !bombTriggered && !sweeping) {
            animating2 = true;
            clearSelection();

            hasPossibleMove = findSwapMatch();
            if (!hasPossibleMove) {
                isJumping = false;
                isCheckingMatch = true;
                Message msg = ((GameActivity) context).messageHandler.obtainMessage();
                // messageBundle is a shared Bundle, so this key overwrites any earlier value.
                messageBundle.putString("decide", "moves");
                msg.setData(messageBundle);
                ((GameActivity) context).messageHandler.sendMessage(msg);
                deadline = currentTime + (baseTime * 1000 + 1000);
                timeLimit = baseTime;
                animating2 = false;
                return;
            }

            if (hasPossibleMove) {
                if (gameMode == GAME_MODE_CLASSIC) {
                    if (!isJumping) {
                        lives--;
                        idleTime = currentTime;
                    }
                    saveGame();
                } else if (gameMode == GAME_MODE_CONTINUOUS || gameMode == GAME_MODE_SCOREPANIC || gameMode == GAME_MODE_TIMEATTACK) {
                    resetSavedState();
                }
            }
            if (soundEnabled) {
                if (!isJumping)
                    GameView.playSound(5);
            }
            if (lives <= 0) {
                endGame();
                resetSavedState();
            }

            deadline = currentTime + (baseTime * 1000 + 1000);
            timeLimit = baseTime;
            animating2 = false;
            return;
        } else {
            GameView.pause.setEnabled(false);
        }

    }

    private static void addCascadeScore(int pops) {

        long scoreChunk = pointsPerTile * pops;
        // From three pops on, the chunk doubles per extra pop. Example: pointsPerTile 100 and 5 pops
        // gives 500*4 = 2000.
        if (pops >= 3) {
            scoreChunk = (long) (scoreChunk * Math.pow(2, pops - 3));
        }
        score += scoreChunk;
    }
	public static boolean boardStable;
	public static boolean type15Spawned;
	public static boolean type31Spawned;
	public static boolean lockedTileSpawned;
	public static int clearedAtRefill;
	private static float progressPercent;
	private static int progressSteps;
	static int boardSum;
	public static long refillTime;
	static int[] counters;

	public static void saveGame() {
		int colIndex = 0;
		if (!isPaused && !gameOver && !restartPending && !swapping && !isBusy && !animating && !bombTriggered && !sweeping && !frozen && !ended) {
			if (gameMode == GAME_MODE_CLASSIC) {
				keyPrefix = "jmxmasv1.0.0_cl_game";
			}
			if (gameMode == GAME_MODE_SCOREPANIC) {
				keyPrefix = "jmxmasv1.0.0_sp_game";
			}
			if (gameMode == GAME_MODE_TIMEATTACK) {
				keyPrefix = "jmxmasv1.0.0_tm_game";
			}
			if (gameMode == GAME_MODE_CONTINUOUS) {
				keyPrefix = "jmxmasv1.0.0_cn_game";
			}
			prefsEditor.putInt(keyPrefix + "0", level);
			prefsEditor.putInt(keyPrefix + "1", lives);
			prefsEditor.putInt(keyPrefix + "2", score);
			prefsEditor.putInt(keyPrefix + "3", clearedCount);
			int keyIndex = 4;

			for (int row = 0; row < 8; ++row) {
				for (int col = 0; col < 8; ++col) {
					prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), tiles[row][col].frameIndex);
					++keyIndex;
				}
			}

			for (int row = 0; row < 8; ++row) {
				for (int col = 0; col < 8; ++col) {
					int enabledFlag = 0;
					if (tiles[row][col].isEnabled) {
						enabledFlag = 1;
					}

					prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), enabledFlag);
					++keyIndex;
				}
			}

			for (; colIndex < 8; ++colIndex) {
				prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), levelTypes[colIndex]);
				++keyIndex;
			}

			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), hintCount);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), bonusCount4);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), goalCount);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), bonusCount2);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), bestChain);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), peakScore);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), timeLimit);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), timeAttackMinutes);
			++keyIndex;
			prefsEditor.putLong(keyPrefix + String.valueOf(keyIndex), secondsLeft);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), collectedStars);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), plainMode);
			if (gameMode == GAME_MODE_CLASSIC) {
				prefsEditor.putInt("jmxmasv1.0.0_cl_gamestate", 1);
			}

			if (gameMode == GAME_MODE_SCOREPANIC) {
				prefsEditor.putInt("jmxmasv1.0.0_sp_gamestate", 1);
			}

			if (gameMode == GAME_MODE_TIMEATTACK) {
				prefsEditor.putInt("jmxmasv1.0.0_tm_gamestate", 1);
			}

			if (gameMode == GAME_MODE_CONTINUOUS) {
				prefsEditor.putInt("jmxmasv1.0.0_cn_gamestate", 1);
			}

			prefsEditor.putInt("jmxmasv1.0.0_gameexit", gameMode);
			prefsEditor.commit();
		}

	}


	private static void showBurst(int newComboIndex) {
		comboIndex = newComboIndex;
		animStart = currentTime;
		isAnimating = true;
		burstAlpha = 0.0F;
		burstHeight = 50.0F;
		burstWidth = 200.0F;
	}


	static void submitScore() {
		if (busyState == 2 && lives <= 0) {
			CharSequence enteredName = GameActivity.nameEditText.getText();
			if (enteredName.length() > 0) {
				scoreEditor.putString("jmxmasv1.0.0_playername", String.valueOf(enteredName));
			}
			scoreEditor.commit();
			isDragEnabled = true;
			if (gameMode != GAME_MODE_CONTINUOUS) {
				String playerName = prefs
						.getString("jmxmasv1.0.0_playername", "Player");
				if (score <= 999999999) {
					String tablePrefix = null;
					int entryScore = score;
					int entryLevel = level;
					if (gameMode == GAME_MODE_CLASSIC) {
						tablePrefix = "jmxmasv1.0.0_cl";
					} else if (gameMode == GAME_MODE_TIMEATTACK) {
						entryLevel = 1;
						if (timeAttackMinutes == 5) {
							tablePrefix = "jmxmasv1.0.0_ta5";
						} else if (timeAttackMinutes == 10) {
							tablePrefix = "jmxmasv1.0.0_ta10";
						} else if (timeAttackMinutes == 30) {
							tablePrefix = "jmxmasv1.0.0_ta30";
						}
					} else if (gameMode == GAME_MODE_SCOREPANIC) {
						// This mode ranks peakScore instead of score.
						entryScore = peakScore;
						tablePrefix = "jmxmasv1.0.0_sp";
					}

					long[] scores = new long[10];
					String[] names = new String[10];
					int[] levels = new int[10];
					for (int rank = 0; rank < 10; ++rank) {
						scores[rank] = 0L;
						names[rank] = "Player";
						levels[rank] = 0;
					}

					for (int rank = 0; rank < 10; ++rank) {
						scores[rank] = prefs.getLong(String.valueOf(tablePrefix)
								+ "score" + rank, 0L);
						names[rank] = prefs.getString(String.valueOf(tablePrefix)
								+ "name" + rank, "Player");
						levels[rank] = prefs.getInt(String.valueOf(tablePrefix) + "level"
								+ rank, 1);
					}

					// insert the new entry at its rank, pushing lower entries down and dropping the last
					for (int rank = 0; rank < 10; ++rank) {
						if (entryScore >= scores[rank]) {
							long carriedScore = scores[rank];
							String carriedName = names[rank];
							int carriedLevel = levels[rank];
							for (int pos = rank; pos + 1 < 10; ++pos) {
								long nextScore = scores[pos + 1];
								String nextName = names[pos + 1];
								int nextLevel = levels[pos + 1];
								scores[pos + 1] = carriedScore;
								names[pos + 1] = carriedName;
								levels[pos + 1] = carriedLevel;
								carriedScore = nextScore;
								carriedName = nextName;
								carriedLevel = nextLevel;
							}
							names[rank] = playerName;
							scores[rank] = entryScore;
							levels[rank] = entryLevel;
							break;
						}
					}

					for (int rank = 0; rank < 10; ++rank) {
						scoreEditor.putLong(String.valueOf(tablePrefix) + "score"
								+ rank, scores[rank]);
						scoreEditor.putString(String.valueOf(tablePrefix) + "name"
								+ rank, names[rank]);
						scoreEditor.putInt(String.valueOf(tablePrefix) + "level"
								+ rank, levels[rank]);
					}

					if (onlineScoreUpdateEnabled) {
						int modeId = 0;
						int subMode = 0;
						if (gameMode == GAME_MODE_CLASSIC) {
							modeId = 0;
						} else if (gameMode == GAME_MODE_SCOREPANIC) {
							modeId = 2;
						} else if (gameMode == GAME_MODE_TIMEATTACK) {
							modeId = 1;
							if (timeAttackMinutes == 5) {
								subMode = 0;
							}

							if (timeAttackMinutes == 10) {
								subMode = 1;
							}

							if (timeAttackMinutes == 30) {
								subMode = 2;
							}
						}

						int key = GameActivity.checksum("2200007" + modeId + subMode + "SALT_A_PLACEHOLDER"
								+ playerName + entryScore + "0" + entryLevel + colorRed
								+ colorGreen + colorBlue + "SALT_B_PLACEHOLDER");
						GameActivity.fetchScoresAsync(System.getProperty("scores.base", "https://scores.example") + "/scores/gamescore_jm_an_v1.php?update=1&game_id=200007&game_type=2&scr_name="
								+
										Uri.encode(playerName) +
										"&scr_score=" +
										entryScore +
										"&scr_subscore=0&scr_level=" +
										entryLevel +
										"&maj_ver=" +
										colorRed +
										"&min_ver=" +
										colorGreen +
										"&sub_ver=" +
										colorBlue +
										"&lang=0&key=" +
										key +
										"&game_mode=" +
										modeId +
										"&sub_mode=" +
										subMode, true);
					} else {
						GameActivity.onlineStatus = 1;
					}

					scoreEditor.commit();
				}
			}
		}

	}


	// cumulative chance limits for the special tiles spawned on refill
	private static void updateThresholds() {
		// Makes the limits cumulative. For example, chances 5, 3, 2 and 4 give limits 5, 8, 10 and
		// 14 and specialChanceTotal 14: rolls 1..5 lock, 6..8 give 31, 9..10 give 17, and 11..14 give 15.
		specialChanceTotal = lockChance + type31Chance + type17Chance + type15Chance;
		specialThresholds[0] = lockChance;
		specialThresholds[1] = specialThresholds[0] + type31Chance;
		specialThresholds[2] = specialThresholds[1] + type17Chance;
		specialThresholds[3] = specialThresholds[2] + type15Chance;
	}


	private static void rebuildBoard() {
		boardStable = false;

		for (int row = 0; row < 8; ++row) {
			for (int col = 0; col < 8; ++col) {
				tiles[row][col].drawX = col * 40;
				tiles[row][col].drawY = row * 40 + 80;
				float depthPercent = tiles[row][col].drawY / 400.0F * 100.0F;
				tiles[row][col].velocityX = depthPercent * 7.0F / 100.0F + 4.0F;
				boardBackup[row][col].frameIndex = tiles[row][col].frameIndex;
				boardBackup[row][col].isSelected = tiles[row][col].isSelected;
				boardBackup[row][col].startTime = tiles[row][col].startTime;
				boardBackup[row][col].isEnabled = tiles[row][col].isEnabled;
				if (boardBackup[row][col].frameIndex < 0) {
					boardBackup[row][col].isEnabled = false;
				}
				boardBackup[row][col].maxHealth = tiles[row][col].maxHealth;
				boardBackup[row][col].destX = tiles[row][col].destX;
				boardBackup[row][col].destY = tiles[row][col].destY;
				boardBackup[row][col].drawX = col * 40;
				boardBackup[row][col].drawY = row * 40 + 80;
				boardBackup[row][col].level = tiles[row][col].level;
				boardBackup[row][col].isActive = tiles[row][col].isActive;
				boardBackup[row][col].isFinished = tiles[row][col].isFinished;
				boardBackup[row][col].animationState = tiles[row][col].animationState;
				boardBackup[row][col].hitCount = tiles[row][col].hitCount;
				boardBackup[row][col].velocityX = tiles[row][col].velocityX;
				boardBackup[row][col].frameCursor = tiles[row][col].frameCursor;
				boardBackup[row][col].frameCount = tiles[row][col].frameCount;
			}
		}

		// move the empty cells of each column to its top
		for (int col = 0; col < 8; ++col) {
			int row = 0;
			while (row < 8) {
				boolean found = false;
				if (boardBackup[row][col].frameIndex >= 0) {
					found = true;
				}

				if (!found) {
					++row;
					continue;
				}

				for (; row < 8; ++row) {
					while (boardBackup[row][col].frameIndex < 0) {
						for (int above = row - 1; above >= 0; --above) {
							boolean enabled = boardBackup[above][col].isEnabled;
							boolean selected = boardBackup[above][col].isSelected;
							double startTime = boardBackup[above][col].startTime;
							int frameIndex = boardBackup[above][col].frameIndex;
							int maxHealth = boardBackup[above][col].maxHealth;
							boardBackup[above][col].frameIndex =
									boardBackup[above + 1][col].frameIndex;
							boardBackup[above][col].isEnabled =
									boardBackup[above + 1][col].isEnabled;
							boardBackup[above][col].isSelected =
									boardBackup[above + 1][col].isSelected;
							boardBackup[above][col].startTime =
									boardBackup[above + 1][col].startTime;
							boardBackup[above + 1][col].maxHealth = maxHealth;
							boardBackup[above + 1][col].frameIndex = frameIndex;
							boardBackup[above + 1][col].isEnabled = enabled;
							boardBackup[above + 1][col].isSelected = selected;
							boardBackup[above + 1][col].startTime = startTime;
						}
					}
				}
				break;
			}
		}

		// fill the empty cells with new tiles falling from above the board
		for (int col = 0; col < 8; ++col) {
			boolean topEmpty = false;
			int emptyCount = 0;

			for (int row = 0; row < 8; ++row) {
				if (boardBackup[row][col].frameIndex < 0
						&& row == 0) {
					topEmpty = true;
				}

				if (boardBackup[row][col].frameIndex < 0) {
					++emptyCount;
				}

				if (boardBackup[row][col].frameIndex >= 0) {
					break;
				}
			}

			int previousType = -1;
			int row = 0;
			int fallDistance = -1;

			while (row < 8) {
				boardBackup[row][col].drawX = col * 40;
				boardBackup[row][col].drawY = row * 40 + 80;
				int chosenType;
				if (boardBackup[row][col].frameIndex < 0) {
					if (topEmpty) {
						if (fallDistance == -1) {
							fallDistance = emptyCount;
						}

						boardBackup[row][col].isReversed = true;
						boardBackup[row][col].score = fallDistance;
					}

					boardBackup[row][col].drawX = col * 40;
					if (emptyCount > 0) {
						boardBackup[row][col].drawY = 80 - emptyCount
								* 40;
					}

					// weighted pick, never the same type as the cell above
					chosenType = previousType;
					while (chosenType == previousType) {
						int roll = nextRandom() % 100;
						int weightSum = 0;
						for (chosenType = 0; chosenType < 8; ++chosenType) {
							weightSum += levelConfigs[levelConfigIndex].typeWeights[chosenType];
							if (weightSum > roll) {
								break;
							}
						}
					}

					boardBackup[row][col].frameIndex = levelTypes[chosenType];
					boardSum += boardHeight;
					if (plainMode == 0) {
						int specialRoll = (nextRandom() % 999
								+ nextRandom() % 456
								+ nextRandom() % 379) % 100;
						if (specialRoll <= specialChanceTotal && specialRoll != 0) {
							if (specialRoll <= specialThresholds[0]) {
								lockedTileSpawned = true;
								if (boardBackup[row][col].frameIndex != 30
										&& boardBackup[row][col].frameIndex != 31
										&& boardBackup[row][col].frameIndex != 32
										&& boardBackup[row][col].frameIndex != 33
										&& boardBackup[row][col].frameIndex != 16
										&& boardBackup[row][col].frameIndex != 17) {
									boardBackup[row][col].isEnabled = true;
									int lockCount = nextRandom() % 7;
									boardBackup[row][col].maxHealth =
											lockCount + 2;
									boardBackup[row][col].frameCursor = 0.0F;
									boardBackup[row][col].frameCount = 4;
									boardBackup[row][col].lastTime =
											currentTime;
								}
							} else if (specialRoll > specialThresholds[0]
									&& specialRoll <= specialThresholds[1]) {
								type31Spawned = true;
								boardBackup[row][col].frameIndex = 31;
								boardBackup[row][col].counter = 3;
							} else if (specialRoll > specialThresholds[1]
									&& specialRoll <= specialThresholds[2]) {
								type17Spawned = true;
								boardBackup[row][col].frameIndex = 17;
								boardBackup[row][col].counter = 2;
							} else if (specialRoll > specialThresholds[2]
									&& specialRoll <= specialThresholds[3]) {
								type15Spawned = true;
								boardBackup[row][col].frameIndex = 15;
							}
						}
					}

					clearedAtRefill = clearedCount;
					boardBackup[row][col].isFalling = true;
					boardBackup[row][col].isFinished = true;
					// destX and destY keep the final cell position, while drawX and drawY hold
					// the start position above the board.
					boardBackup[row][col].destX = col * 40;
					boardBackup[row][col].destY = row * 40
							+ 80;
					boardBackup[row][col].velocityX = 1.0F;
					--emptyCount;
				} else {
					chosenType = previousType;
				}

				++row;
				previousType = chosenType;
			}
		}

		// no move left: refill from the current board until one exists
		if (!findTestBoardMove()) {
			int attempts = 0;

			while (attempts <= 1000) {
				for (int row = 0; row < 8; ++row) {
					for (int col = 0; col < 8; ++col) {
						boardBackup[row][col].frameIndex =
								tiles[row][col].frameIndex;
						boardBackup[row][col].isEnabled =
								tiles[row][col].isEnabled;
						boardBackup[row][col].maxHealth =
								tiles[row][col].maxHealth;
						if (boardBackup[row][col].frameIndex < 0) {
							boardBackup[row][col].isEnabled = false;
						}

						boardBackup[row][col].isSelected =
								tiles[row][col].isSelected;
						boardBackup[row][col].startTime =
								tiles[row][col].startTime;
						boardBackup[row][col].level = tiles[row][col].level;
						boardBackup[row][col].isActive =
								tiles[row][col].isActive;
						boardBackup[row][col].isFinished =
								tiles[row][col].isFinished;
						boardBackup[row][col].animationState =
								tiles[row][col].animationState;
						boardBackup[row][col].hitCount =
								tiles[row][col].hitCount;
						boardBackup[row][col].velocityX =
								tiles[row][col].velocityX;
						boardBackup[row][col].frameCursor =
								tiles[row][col].frameCursor;
						boardBackup[row][col].frameCount =
								tiles[row][col].frameCount;
					}
				}

				++attempts;

				for (int col = 0; col < 8; ++col) {
					int row = 0;
					while (row < 8) {
						boolean found = false;
						if (boardBackup[row][col].frameIndex >= 0) {
							found = true;
						}

						if (!found) {
							++row;
							continue;
						}

						for (; row < 8; ++row) {
							while (boardBackup[row][col].frameIndex < 0) {
								for (int above = row - 1; above >= 0; --above) {
									boolean enabled =
											boardBackup[above][col].isEnabled;
									int frameIndex = boardBackup[above][col].frameIndex;
									int maxHealth =
											boardBackup[above][col].maxHealth;
									boardBackup[above][col].frameIndex =
											boardBackup[above + 1][col].frameIndex;
									boardBackup[above][col].isEnabled =
											boardBackup[above + 1][col].isEnabled;
									boardBackup[above + 1][col].maxHealth =
											maxHealth;
									boardBackup[above + 1][col].frameIndex =
											frameIndex;
									boardBackup[above + 1][col].isEnabled =
											enabled;
								}
							}
						}
						break;
					}
				}

				int filled = 0;

				for (int col = 0; col < 8; ++col) {
					int previousType = -1;
					int row = 0;

					while (row < 8) {
						int chosenType;
						if (boardBackup[row][col].frameIndex < 0) {
							++filled;
							for (chosenType = previousType; chosenType == previousType; chosenType = nextRandom() % typeCount) {
							}

							// the second filled cell becomes a special tile
							if (filled == 2 && plainMode == 0) {
								if (nextRandom() % 100 < 50) {
									boardBackup[row][col].frameIndex = 31;
									boardBackup[row][col].counter = 3;
								} else {
									boardBackup[row][col].frameIndex = 17;
									boardBackup[row][col].counter = 2;
								}
							} else {
								boardBackup[row][col].frameIndex = levelTypes[chosenType];
							}
						} else {
							chosenType = previousType;
						}

						++row;
						previousType = chosenType;
					}
				}

				if (findTestBoardMove()) {
					break;
				}
			}
		}

		for (int row = 0; row < 8; ++row) {
			for (int col = 0; col < 8; ++col) {
				if (tiles[row][col].frameIndex < 0) {
					if (!tiles[row][col].isJumping) {
						tiles[row][col].frameIndex = 28;
						tiles[row][col].isHit = true;
						tiles[row][col].frameCursor = 0.0F;
						tiles[row][col].frameCount = 8;
					}
					if (tiles[row][col].isEnabled) {
						tiles[row][col].isEnabled = false;
					}
				}
			}
		}

		updateProgress();
		refillTime = currentTime;
		isBusy = true;
		animating = true;
		if (soundEnabled) {
			GameView.playSound(1);
		}

	}


	private static void updateProgress() {
		if (gameMode == GAME_MODE_TIMEATTACK) {
			// timeLimit is the minutes left and timeAttackMinutes the total. For example, a total of 5
			// with 3 left and 30 s into the minute gives (2*60 + 30) / 300, which is 50%.
			progressPercent = ((timeAttackMinutes - timeLimit) * 60 + (currentTime - lastDrawTime) / 1000.0F) / (timeAttackMinutes * 60);
		} else {
			progressPercent = (float) clearedCount / levelGoal;
		}
		progressPercent *= 100.0F;
		if (progressPercent > 100.0F) {
			progressPercent = 100.0F;
		}
		// the bar is drawn in 16 steps of 11 pixels
		progressSteps = (int) (progressPercent * 16.0F / 100.0F);
		barWidth = progressSteps * 11;
		progressFraction = progressSteps / 16.0F;
		if (barWidth >= 176.0F) {
			barWidth = 176.0F;
		}
	}
    /**
     * Moves every jumping tile from (drawX, drawY) toward (destX, destY) and grows it from 0 to
     * 40 px as it nears the end. When isPaused is set and no tile is still jumping, the board is
     * reset once and isPaused is cleared.
     */
    private static void updateFallAnimation() {
        // Step length is 3.5 px per 20 units since previousFrameTime, capped at 10. For example, 40 gives
        // 7.
        float moveDist = ((currentTime - previousFrameTime) / 20.0F) * 3.5F;
        if (moveDist > 10) {
            moveDist = 10;
        }
        for (int particleIndex = 0; particleIndex < 300; particleIndex++) {
            if (particles[particleIndex].visible) {
                particles[particleIndex].visible = false;
            }
        }
        boolean allLanded = true;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (tiles[i][j].isJumping == true) {
                    float totalDistance = FloatMath.sqrt((tiles[i][j].drawX - tiles[i][j].destX)
                            * (tiles[i][j].drawX - tiles[i][j].destX)
                            + (tiles[i][j].drawY - tiles[i][j].destY)
                            * (tiles[i][j].drawY - tiles[i][j].destY));
                    float dirX, dirY;
                    dirX = tiles[i][j].destX - tiles[i][j].drawX;
                    dirY = tiles[i][j].destY - tiles[i][j].drawY;
                    tiles[i][j].offsetX += dirX / totalDistance * moveDist;
                    tiles[i][j].offsetY += dirY / totalDistance * moveDist;
                    final float goalX = tiles[i][j].destX;
                    final float goalY = tiles[i][j].destY;
                    final float jumpX = tiles[i][j].offsetX;
                    final float jumpY = tiles[i][j].offsetY;
                    final float distanceToGoal = FloatMath.sqrt((jumpX - goalX) * (jumpX - goalX) + (jumpY - goalY) * (jumpY - goalY));
                    final float distanceCovered = tiles[i][j].gravity - distanceToGoal;
                    float drawSize = FloatMath.cos((distanceToGoal * 90 / totalDistance) * 3.14F / 180) * 40;
                    if (drawSize > 40) {
                        drawSize = 40;
                    }
                    tiles[i][j].drawSize = (int) drawSize;
                    // distanceCovered lies within 5 of gravity when the tile is within 5 px of its
                    // target. A negative value means it is farther from the target than gravity.
                    // Either way the tile lands at full size.
                    if (distanceCovered >= tiles[i][j].gravity - 5 && distanceCovered <= tiles[i][j].gravity + 5 || distanceCovered < 0) {
                        tiles[i][j].drawSize = 40;
                        tiles[i][j].isJumping = false;
                    }
                    allLanded = false;
                }
                drawSprite(tiles[i][j].frameIndex, tiles[i][j].offsetX - 20, tiles[i][j].offsetY - 20,
                        tiles[i][j].drawSize, tiles[i][j].drawSize, false);
            }
        }
        if ((currentTime - lastMoveTime) > 0.001) {
            lastMoveTime = System.currentTimeMillis();
        }
        if (isPaused && allLanded) {
            isPaused = false;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    tiles[i][j].isEnabled = false;
                    final int healthRoll = ((nextRandom()) % 7);
                    tiles[i][j].maxHealth = healthRoll + 2;
                    tiles[i][j].isActive = false;
                    tiles[i][j].destX = 0;
                    tiles[i][j].destY = 0;
                    // Cell (i, j) starts at x = j*40, y = i*40 + 80. For example, (2, 3) gives
                    // (120, 160).
                    tiles[i][j].drawX = j * 40;
                    tiles[i][j].drawY = i * 40 + 80;
                    tiles[i][j].animationState = 0;
                    tiles[i][j].hitCount = 0;
                    tiles[i][j].isFalling = false;
                    tiles[i][j].isReversed = false;
                    tiles[i][j].score = 0;
                    tiles[i][j].frameCursor = -1F;
                    tiles[i][j].isHit = false;
                    tiles[i][j].frameCount = 8;
                    tiles[i][j].lastTime = 0.0D;
                    tiles[i][j].counter = 0;
                    tiles[i][j].isVisible = false;
                    tiles[i][j].isLocked = false;
                    tiles[i][j].isJumping = false;
                    tiles[i][j].hasStarted = false;
                }
            }
            if (gameMode == GAME_MODE_CLASSIC || gameMode == GAME_MODE_TIMEATTACK || gameMode == GAME_MODE_SCOREPANIC) {
                saveGame();
            }
            if (gameMode == GAME_MODE_CONTINUOUS) {
                saveGame();
                timeLimit = 0;
            }
        }
        lastDrawTime = currentTime;
        startTime = currentTime;
    }

    private static boolean hasMatch() {
        boolean found = true;
        // rows; tiles 30-33, 16 and 17 take the value of their neighbour, 15 ends a run
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 6; col++) {
                int runType = tiles[row][col].frameIndex;
                if (runType >= 0) {
                    for (int k = col + 1; k < 8; k++) {
                        int nextType = tiles[row][k].frameIndex;
                        if (nextType == 30 || nextType == 31 || nextType == 32 || nextType == 33 || nextType == 16 || nextType == 17) {
                            nextType = runType;
                        }
                        // Once runType is rewritten it keeps that colour for the rest of this run, so a
                        // run led by a wildcard takes the colour of the first ordinary tile after
                        // it.
                        if (runType == 30 || runType == 31 || runType == 32 || runType == 33 || runType == 16 || runType == 17) {
                            runType = nextType;
                        }
                        // A mismatch at k means cells col to k-1 agreed, so k > col+2 is a run of
                        // three or more. For example, col=2 failing at k=5 covers cells 2, 3 and 4.
                        // A run that reaches the last cell counts when it spans col to 7 with at
                        // least three cells.
                        if (runType != nextType && k > col + 2 || runType == nextType && k == 7 && k >= col + 2) {
                            return found;
                        }
                        if (runType != nextType || (runType == 15 && nextType == 15)) {
                            break;
                        }
                    }
                }
            }
        }
        // columns
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 6; row++) {
                int runType = tiles[row][col].frameIndex;
                if (runType >= 0) {
                    for (int k = row + 1; k < 8; k++) {
                        int nextType = tiles[k][col].frameIndex;
                        if (nextType == 30 || nextType == 31 || nextType == 32 || nextType == 33 || nextType == 16 || nextType == 17) {
                            nextType = runType;
                        }
                        if (runType == 30 || runType == 31 || runType == 32 || runType == 33 || runType == 16 || runType == 17) {
                            runType = nextType;
                        }
                        if (runType != nextType && k > row + 2 || runType == nextType && k == 7 && k >= row + 2) {
                            return found;
                        }
                        if (runType != nextType || (runType == 15 && nextType == 15)) {
                            break;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves the two swapped tiles one step per frame. Once neither is moving, it commits the swap,
     * or undoes it when swapUndoPending is set. Level 1 tiles move along x toward destX; others move
     * along y toward destY; isCollided picks the direction. Any call with no tile moving indexes
     * tiles through selectedCells, so selectedCells must then hold two cells in 0 to 7.
     */
    private static void updateSwap() {
        boolean stillMoving = false;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (tiles[i][j].isActive == true && tiles[i][j].frameIndex >= 0) {
                    if (tiles[i][j].isActive == true && !tiles[i][j].isSelected
                            && tiles[i][j].frameIndex != 30 && tiles[i][j].frameIndex != 31
                            && tiles[i][j].frameIndex != 32 && tiles[i][j].frameIndex != 33
                            && tiles[i][j].frameIndex != 16 && tiles[i][j].frameIndex != 17
                            && tiles[i][j].frameIndex != 15) {
                        drawSprite(tiles[i][j].frameIndex, tiles[i][j].drawX,
                                tiles[i][j].drawY, 40, 40, false);
                    }

                    if (tiles[i][j].isEnabled == true) {
                        tiles[i][j].frameCount = 4;

                        int overlaySpriteId;
                        if (tiles[i][j].isEnabled == true) {
                            overlaySpriteId = 29;
                            tiles[i][j].frameCount = 4;
                        } else {
                            overlaySpriteId = 0;
                        }

                        if (tiles[i][j].frameCursor >= 0 && tiles[i][j].frameCursor < tiles[i][j].frameCount) {
                            drawSpriteAt(overlaySpriteId, tiles[i][j].drawX, tiles[i][j].drawY, 40, 40);

                            if (currentTime - tiles[i][j].lastTime >= 100) {
                                tiles[i][j].frameCursor++;
                                tiles[i][j].lastTime = currentTime;
                            }
                        }
                        if (tiles[i][j].frameCursor >= tiles[i][j].frameCount) {
                            tiles[i][j].frameCursor = 0;
                        }
                    }
                    // Step is 6 px per 40 units since previousFrameTime, so 20 gives 3. A tile stops once
                    // it reaches or passes its target, with no clamp. stillMoving stays true while
                    // either tile still moves.
                    float moveDist = ((currentTime - previousFrameTime) / 40.0F * 6.0F);
                    if (tiles[i][j].level == 1) {
                        if (tiles[i][j].isCollided == true) {
                            tiles[i][j].drawX += moveDist;
                            if (tiles[i][j].drawX >= tiles[i][j].destX) {
                                tiles[i][j].isActive = false;
                            } else {
                                stillMoving = true;
                            }
                        } else {
                            tiles[i][j].drawX -= moveDist;
                            if (tiles[i][j].drawX <= tiles[i][j].destX) {
                                tiles[i][j].isActive = false;
                            } else {
                                stillMoving = true;
                            }
                        }
                    } else {
                        if (tiles[i][j].isCollided == true) {
                            tiles[i][j].drawY += moveDist;
                            if (tiles[i][j].drawY >= tiles[i][j].destY) {
                                tiles[i][j].isActive = false;
                            } else {
                                stillMoving = true;
                            }
                        } else {
                            tiles[i][j].drawY -= moveDist;
                            if (tiles[i][j].drawY <= tiles[i][j].destY) {
                                tiles[i][j].isActive = false;
                            } else {
                                stillMoving = true;
                            }
                        }
                    }
                }
            }
        }
        // swap movement finished: commit it, or move the tiles back when it makes no match
        if (stillMoving == false && swapUndoPending == false) {
            tiles[selectedCells[0][0]][selectedCells[0][1]].hitCount = tiles[selectedCells[0][0]][selectedCells[0][1]].frameIndex;
            tiles[selectedCells[0][0]][selectedCells[0][1]].frameIndex = tiles[selectedCells[0][0]][selectedCells[0][1]].animationState;
            tiles[selectedCells[1][0]][selectedCells[1][1]].hitCount = tiles[selectedCells[1][0]][selectedCells[1][1]].frameIndex;
            tiles[selectedCells[1][0]][selectedCells[1][1]].frameIndex = tiles[selectedCells[1][0]][selectedCells[1][1]].animationState;
            boolean savedEnabled = tiles[selectedCells[0][0]][selectedCells[0][1]].isEnabled;
            tiles[selectedCells[0][0]][selectedCells[0][1]].isEnabled = tiles[selectedCells[1][0]][selectedCells[1][1]].isEnabled;
            tiles[selectedCells[1][0]][selectedCells[1][1]].isEnabled = savedEnabled;
            int savedHealth = tiles[selectedCells[0][0]][selectedCells[0][1]].maxHealth;
            tiles[selectedCells[0][0]][selectedCells[0][1]].maxHealth = tiles[selectedCells[1][0]][selectedCells[1][1]].maxHealth;
            tiles[selectedCells[1][0]][selectedCells[1][1]].maxHealth = savedHealth;
            double savedLastTime = tiles[selectedCells[0][0]][selectedCells[0][1]].lastTime;
            tiles[selectedCells[0][0]][selectedCells[0][1]].lastTime = tiles[selectedCells[1][0]][selectedCells[1][1]].lastTime;
            tiles[selectedCells[1][0]][selectedCells[1][1]].lastTime = savedLastTime;
            boolean savedVisible = tiles[selectedCells[0][0]][selectedCells[0][1]].isVisible;
            tiles[selectedCells[0][0]][selectedCells[0][1]].isVisible = tiles[selectedCells[1][0]][selectedCells[1][1]].isVisible;
            tiles[selectedCells[1][0]][selectedCells[1][1]].isVisible = savedVisible;
            boolean savedSelected = tiles[selectedCells[0][0]][selectedCells[0][1]].isSelected;
            tiles[selectedCells[0][0]][selectedCells[0][1]].isSelected = tiles[selectedCells[1][0]][selectedCells[1][1]].isSelected;
            tiles[selectedCells[1][0]][selectedCells[1][1]].isSelected = savedSelected;
            double savedStartTime = tiles[selectedCells[0][0]][selectedCells[0][1]].startTime;
            tiles[selectedCells[0][0]][selectedCells[0][1]].startTime = tiles[selectedCells[1][0]][selectedCells[1][1]].startTime;
            tiles[selectedCells[1][0]][selectedCells[1][1]].startTime = savedStartTime;
            int savedFrame = (int) tiles[selectedCells[0][0]][selectedCells[0][1]].frameCursor;
            tiles[selectedCells[1][0]][selectedCells[1][1]].frameCursor = savedFrame;
            tiles[selectedCells[1][0]][selectedCells[1][1]].frameCount = tiles[selectedCells[0][0]][selectedCells[0][1]].frameCount;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (tiles[i][j].isVisible) {
                        tiles[i][j].isVisible = false;
                    }
                }
            }
            // No match: both tiles go active again and swapUndoPending is raised. The next call in which
            // their movement has ended then takes the undo branch instead of committing again, so
            // selectedCells is kept for it.
            if (hasMatch() == false) {
                tiles[selectedCells[0][0]][selectedCells[0][1]].velocityX = 2.0F;
                tiles[selectedCells[1][0]][selectedCells[1][1]].velocityX = 2.0F;
                tiles[selectedCells[0][0]][selectedCells[0][1]].isActive = true;
                tiles[selectedCells[1][0]][selectedCells[1][1]].isActive = true;
                elapsedB = currentTime;
                tiles[selectedCells[0][0]][selectedCells[0][1]].drawX = selectedCells[0][1] * 40;
                tiles[selectedCells[0][0]][selectedCells[0][1]].drawY = selectedCells[0][0] * 40 + 80;
                tiles[selectedCells[1][0]][selectedCells[1][1]].drawX = selectedCells[1][1] * 40;
                tiles[selectedCells[1][0]][selectedCells[1][1]].drawY = selectedCells[1][0] * 40 + 80;
                swapUndoPending = true;
                return;
            }

            tiles[selectedCells[0][0]][selectedCells[0][1]].frameIndex = tiles[selectedCells[0][0]][selectedCells[0][1]].animationState;
            tiles[selectedCells[1][0]][selectedCells[1][1]].frameIndex = tiles[selectedCells[1][0]][selectedCells[1][1]].animationState;
            tiles[selectedCells[0][0]][selectedCells[0][1]].isVisible = false;
            tiles[selectedCells[1][0]][selectedCells[1][1]].isVisible = false;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    selectedCells[i][j] = -1;
                }
            }
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (tiles[i][j].isEnabled) {
                        tiles[i][j].maxHealth--;
                    }
                }
            }

            selectedCells[0][0] = -1;
            selectedCells[0][1] = -1;
            selectedCells[1][0] = -1;
            selectedCells[1][1] = -1;
            if (gameMode == GAME_MODE_CLASSIC) {
                deadline = currentTime + baseTime * 1000 + 1000;
                timeLimit = baseTime;
            }
            if (gameMode == GAME_MODE_CONTINUOUS) {
                timeLimit = 0;
            }
            bonusA = 0;
            isDragging = resolveMatches();
            swapping = false;
            swapUndoPending = false;
        }
        if (stillMoving == false && swapUndoPending == true) {
            tiles[selectedCells[0][0]][selectedCells[0][1]].frameIndex = tiles[selectedCells[0][0]][selectedCells[0][1]].hitCount;
            tiles[selectedCells[1][0]][selectedCells[1][1]].frameIndex = tiles[selectedCells[1][0]][selectedCells[1][1]].hitCount;
            boolean savedEnabled = tiles[selectedCells[0][0]][selectedCells[0][1]].isEnabled;
            tiles[selectedCells[0][0]][selectedCells[0][1]].isEnabled = tiles[selectedCells[1][0]][selectedCells[1][1]].isEnabled;
            tiles[selectedCells[1][0]][selectedCells[1][1]].isEnabled = savedEnabled;
            int savedHealth = tiles[selectedCells[0][0]][selectedCells[0][1]].maxHealth;
            tiles[selectedCells[0][0]][selectedCells[0][1]].maxHealth = tiles[selectedCells[1][0]][selectedCells[1][1]].maxHealth;
            tiles[selectedCells[1][0]][selectedCells[1][1]].maxHealth = savedHealth;
            boolean savedVisible = tiles[selectedCells[0][0]][selectedCells[0][1]].isVisible;
            tiles[selectedCells[0][0]][selectedCells[0][1]].isVisible = tiles[selectedCells[1][0]][selectedCells[1][1]].isVisible;
            tiles[selectedCells[1][0]][selectedCells[1][1]].isVisible = savedVisible;
            boolean savedSelected = tiles[selectedCells[0][0]][selectedCells[0][1]].isSelected;
            tiles[selectedCells[0][0]][selectedCells[0][1]].isSelected = tiles[selectedCells[1][0]][selectedCells[1][1]].isSelected;
            tiles[selectedCells[1][0]][selectedCells[1][1]].isSelected = savedSelected;
            double savedStartTime = tiles[selectedCells[0][0]][selectedCells[0][1]].startTime;
            tiles[selectedCells[0][0]][selectedCells[0][1]].startTime = tiles[selectedCells[1][0]][selectedCells[1][1]].startTime;
            tiles[selectedCells[1][0]][selectedCells[1][1]].startTime = savedStartTime;
            tiles[selectedCells[0][0]][selectedCells[0][1]].drawX = selectedCells[0][1] * 40;
            tiles[selectedCells[0][0]][selectedCells[0][1]].drawY = selectedCells[0][0] * 40 + 80;
            tiles[selectedCells[1][0]][selectedCells[1][1]].drawX = selectedCells[1][1] * 40;
            tiles[selectedCells[1][0]][selectedCells[1][1]].drawY = selectedCells[1][0] * 40 + 80;
            selectedCells[0][0] = -1;
            selectedCells[0][1] = -1;
            selectedCells[1][0] = -1;
            selectedCells[1][1] = -1;

            swapping = false;
            swapUndoPending = false;
        }
    }

    /**
     * Draws the highlight for each of the two cells in selectedCells, skipping entries outside 0 to
     * 7 such as -1. The frame strip only animates while swapping is false; the selection bitmap is
     * drawn either way.
     */
    private static void drawSelection() {
        // 8 frames per 1000 units since previousFrameTime. For example, 125 gives one frame.
        final float frameStep = (currentTime - previousFrameTime) / 1000F * 8;
        for (int selection = 0; selection < 2; selection++) {
            if (selectedCells[selection][0] >= 0 && selectedCells[selection][1] >= 0 && selectedCells[selection][0] < 8 && selectedCells[selection][1] < 8) {
                int row = selectedCells[selection][0];
                int col = selectedCells[selection][1];
                // cellY is the vertical position and cellX the horizontal one, matching the (cellX, cellY)
                // argument order below. Row 2, column 3 gives x 120, y 160.
                int cellY = row * 40 + 80;
                int cellX = col * 40 + 0;
                if (row >= 0 && col >= 0 && row < 8 && col < 8) {
                    tiles[row][col].isPressed = true;
                    if (!swapping) {
                        if (tiles[row][col].frameCursor >= 0 && tiles[row][col].frameCursor < tiles[row][col].frameCount) {
                            tiles[row][col].frameCount = 8;
                            // The texture holds 8 frames side by side. frameCursor 3.6 selects frame
                            // 3, with u from 0.375 to 0.5.
                            final float u0 = (float) (int) tiles[row][col].frameCursor / tiles[row][col].frameCount;
                            final float u1 = u0 + 1.0F / tiles[row][col].frameCount;
                            if (tiles[row][col].frameIndex >= 0 && tiles[row][col].frameIndex <= 16) {
                                drawSpriteUv(tiles[row][col].frameIndex, cellX - 1, cellY + 1, 40, 40, u0, 0.0F, u1, 1.0F);
                            }
                        }
                        tiles[row][col].frameCursor += frameStep;
                        tiles[row][col].lastTime = currentTime;
                        // frameCursor wraps to 0 after the last frame, and a negative value is reset
                        // as well.
                        if (tiles[row][col].frameCursor >= tiles[row][col].frameCount || tiles[row][col].frameCursor < 0) {
                            tiles[row][col].frameCursor = 0;
                        }
                    }
                    renderer.drawBitmapAt(spriteIds[19], cellX - 1, cellY + 1, 40, 40);
                }
            }
        }
    }

    /**
     * Plays the 8-frame removal strip for hit tiles and empties each cell once its strip has
     * played. Other ordinary tiles are drawn still. isBusy drops only when no removal is running
     * and neither bombTriggered nor sweeping is set.
     */
    private static void updateRemovals() {
        // 8 frames per 400 units since previousFrameTime, so one frame per 50. For example, 100 gives 2.
        final float frameStep = ((currentTime - previousFrameTime) / 400.0F) * 8;
        boolean removalsDone = true;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                if (tiles[i][j].isHit == true) {
                    if (tiles[i][j].frameCursor <= 7.0F) {
                        // frameCursor is rounded to the nearest frame. The <= 7 test keeps u0 at most
                        // 0.875, so u0 + 0.125 stays within the texture.
                        final float u0 = (int) (tiles[i][j].frameCursor + 0.5F) / 8F;
                        drawSpriteUv(tiles[i][j].frameIndex, tiles[i][j].drawX, tiles[i][j].drawY, 40, 40, u0, 0.0F, u0 + 0.125F, 1.0F);
                        removalsDone = false;
                    } else {
                        tiles[i][j].hitCount = tiles[i][j].frameIndex;
                        tiles[i][j].frameIndex = -1;
                        tiles[i][j].frameCursor = -1;
                        tiles[i][j].isHit = false;
                        tiles[i][j].isEnabled = false;
                    }
                    tiles[i][j].frameCursor += frameStep;
                } else {
                    if (!tiles[i][j].isSelected && !tiles[i][j].isJumping && tiles[i][j].frameIndex >= 0
                            && tiles[i][j].frameIndex != 30 && tiles[i][j].frameIndex != 31
                            && tiles[i][j].frameIndex != 32 && tiles[i][j].frameIndex != 33
                            && tiles[i][j].frameIndex != 16 && tiles[i][j].frameIndex != 17
                            && tiles[i][j].frameIndex != 15) {
                        drawSpriteAt(tiles[i][j].frameIndex, tiles[i][j].drawX + -1.0f,
                                tiles[i][j].drawY + 1.0f, 40, 40);
                    }
                }
            }
        }
        if (removalsDone == true && bombTriggered == false) {
            if (sweeping == false) {
                isBusy = false;
            }
        }
        if (currentTime - clockC > 0.006) {
            clockC = currentTime;
        }
        lastPulseTime = currentTime;
    }

    public static boolean swapUndoPending;
    public static int bonusTicks;
    static int bonusCounter;
    public static long elapsedB;
	static int[] table;
	public static int mode;
	public static int phase;
	public static int step;

	private static void advanceTiles() {
		boolean stillAnimating = false;
		float firstVelocity = 0;
		boolean hasFirstVelocity = false;
		// Extra pixels added this frame, growing with time since previousFrameTime. For example, 200
		// elapsed gives 200 / 40 * 6 = 30.
		float moveDist = ((currentTime - previousFrameTime) / 40.0F) * 6;

		for (int i = 0; i < 8; i++) {
			int lastFallOrder = -1;

			for (int j = 0; j < 8; j++) {
				if (tiles[i][j].frameIndex >= 0 && tiles[i][j].isFinished) {
					// accelerate falling tiles from their top position
					// toward their destination
					if (tiles[i][j].drawY >= tiles[i][j].destY) {
						tiles[i][j].isFinished = false;
					} else {
						if (tiles[i][j].drawY < tiles[i][j].destY) {
							// Velocity grows with height: velocityX = drawY * 7 / 400. For
							// example, drawY 200 gives 50%, so 3.5.
							float speedPct = (tiles[i][j].drawY / 400) * 100;
							tiles[i][j].velocityX = 0 + (7 * speedPct) / 100;

							if (!hasFirstVelocity) {
								firstVelocity = tiles[i][j].velocityX;
								hasFirstVelocity = true;
							}

							tiles[i][j].drawY = tiles[i][j].drawY
									+ tiles[i][j].velocityX + moveDist;

							// Clamp so the tile stops exactly at destY, which serves as its
							// landing y.
							if (tiles[i][j].drawY >= tiles[i][j].destY)
								tiles[i][j].drawY = tiles[i][j].destY;
						}
						stillAnimating = true;
					}

					// draw unselected tiles that are on-screen,
					// skipping frames 30, 33, 32, 16 and 15
					if (!tiles[i][j].isSelected
							&& tiles[i][j].frameIndex != 30
							&& tiles[i][j].frameIndex != 33
							&& tiles[i][j].frameIndex != 32
							&& tiles[i][j].frameIndex != 16
							&& tiles[i][j].frameIndex != 15) {

						// frames 31 and 17 use a larger sprite
						if (tiles[i][j].frameIndex == 31
								|| tiles[i][j].frameIndex == 17) {
							if (tiles[i][j].drawY >= 80)
								drawSprite(tiles[i][j].frameIndex,
										tiles[i][j].drawX
												- 4,
										tiles[i][j].drawY
												- 11,
										50, 50, false);
						} else {
							if (tiles[i][j].drawY >= 80)
								drawSprite(tiles[i][j].frameIndex,
										tiles[i][j].drawX
												- 1,
										tiles[i][j].drawY
												+ 1,
										40, 40, false);
						}
					}

					// draw overlay animation
					if (tiles[i][j].isEnabled) {
						tiles[i][j].frameCount = 8;

						if (tiles[i][j].frameCursor >= 0)
							if (tiles[i][j].frameCursor < tiles[i][j].frameCount) {
								// draw overlay sprite 29 at an offset
								if (tiles[i][j].drawY >= 80)
									drawSprite(
											29,
											tiles[i][j].drawX
													- 1
													- 5,
											tiles[i][j].drawY
													+ 1
													- 10,
											40, 40, false);

								// advance overlay frame on timer
								if (currentTime - tiles[i][j].lastTime >= 100) {
									tiles[i][j].frameCursor = tiles[i][j].frameCursor + 1;
									tiles[i][j].lastTime = currentTime;
								}
							}

						if (tiles[i][j].frameCursor >= tiles[i][j].frameCount)
							tiles[i][j].frameCursor = 0;

					}
				}

				// draw backup/falling tiles
				if (boardBackup[i][j].frameIndex >= 0) {
					if (boardBackup[i][j].isFalling) {
						// accelerate toward destination:
						// on completion snap backup tile to final grid position
						if (boardBackup[i][j].drawY >= boardBackup[i][j].destY) {
							boardBackup[i][j].drawX = j * 40;
							boardBackup[i][j].drawY = i * 40 + 2 * 40;

							if (boardBackup[i][j].isFinished) {
								boardBackup[i][j].isFinished = false;

								// while the bonus is active, count each landed row once
								if (soundEnabled && specialSoundEnabled && lastFallOrder != i) {
									comboCount2++;
									lastFallOrder = i;
								}

							}
						} else {
							stillAnimating = true;

							if (boardBackup[i][j].drawY < boardBackup[i][j].destY) {
								// Each unit of score adds 40 to the position used for speed. For
								// example, drawY 120 with score 2 gives 200 / 400, so velocity
								// 3.5.
								float speedPct2 = (((boardBackup[i][j].drawY + (boardBackup[i][j].score * 40)) / 400)) * 100;
								boardBackup[i][j].velocityX = 0 + (7 * speedPct2) / 100;

								if (hasFirstVelocity && boardBackup[i][j].velocityX > firstVelocity) {
									boardBackup[i][j].velocityX = firstVelocity;
								}

								boardBackup[i][j].drawY = boardBackup[i][j].drawY
										+ boardBackup[i][j].velocityX + moveDist;

								if (boardBackup[i][j].drawY >= boardBackup[i][j].destY) {
									boardBackup[i][j].drawX = j * 40;
									boardBackup[i][j].drawY = i * 40 + 2 * 40;
								}
							}
						}

						// draw backup tile when the live tile at this cell is on-screen
						if (tiles[i][j].drawY >= 80) {
							if (boardBackup[i][j].frameIndex != 31
									&& boardBackup[i][j].frameIndex != 17) {
								drawSpriteAt(boardBackup[i][j].frameIndex,
										boardBackup[i][j].drawX
												- 1,
										boardBackup[i][j].drawY
												+ 1,
										40, 40);
							} else {
								drawSpriteAt(boardBackup[i][j].frameIndex,
										boardBackup[i][j].drawX
												- 4
												- 1,
										boardBackup[i][j].drawY
												- 11
												+ 1,
										50, 50);
							}
						}

						// draw overlay animation for backup tile
						if (boardBackup[i][j].isEnabled) {
							boardBackup[i][j].frameCount = 8;

							if (boardBackup[i][j].frameCursor < 0)
								boardBackup[i][j].frameCursor = 0;

							if (boardBackup[i][j].frameCursor < boardBackup[i][j].frameCount) {
								// draw overlay sprite 29
								if (tiles[i][j].drawY >= 80)
									drawSpriteAt(
											29,
											boardBackup[i][j].drawX
													+ 10,
											boardBackup[i][j].drawY
													+ 1,
											40, 40);

								// advance animation on timer
								if (currentTime - boardBackup[i][j].lastTime >= 100) {
									boardBackup[i][j].frameCursor = boardBackup[i][j].frameCursor + 1;
									boardBackup[i][j].lastTime = currentTime;
								}
							}

							if (boardBackup[i][j].frameCursor >= boardBackup[i][j].frameCount)
								boardBackup[i][j].frameCursor = 0;

						}
					}
				}
			}
		}

		// animation complete
		if (!stillAnimating) {
			animating = false;

			// reset all movement/flag state
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					tiles[i][j].isFinished = false;
					tiles[i][j].isActive = false;
					boardBackup[i][j].isFalling = false;
				}
			}

			// copy backup state back to live board at correct grid positions
			float savedTargetY = 0;
			boolean firstSelected = true;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// copy state from backup to live grid
					tiles[i][j].frameIndex = boardBackup[i][j].frameIndex;
					tiles[i][j].isEnabled = boardBackup[i][j].isEnabled;
					tiles[i][j].isSelected = boardBackup[i][j].isSelected;
					tiles[i][j].startTime = boardBackup[i][j].startTime;
					boardBackup[i][j].isEnabled = false;
					boardBackup[i][j].isSelected = false;

					tiles[i][j].maxHealth = boardBackup[i][j].maxHealth;
					tiles[i][j].drawX = j * 40;
					tiles[i][j].drawY = i * 40 + 2 * 40;
					tiles[i][j].destX = boardBackup[i][j].destX;
					tiles[i][j].destY = boardBackup[i][j].destY;
					tiles[i][j].level = boardBackup[i][j].level;
					tiles[i][j].isActive = false;
					tiles[i][j].isFinished = false;
					tiles[i][j].animationState = boardBackup[i][j].animationState;
					tiles[i][j].hitCount = boardBackup[i][j].hitCount;
					tiles[i][j].velocityX = boardBackup[i][j].velocityX;

					tiles[i][j].isJumping = false;

					// reset overlay frames; selected tiles share one frame
					if (!tiles[i][j].isSelected) {
						if (!tiles[i][j].isEnabled) {
							tiles[i][j].frameCursor = 0;
						} else {
							tiles[i][j].frameCursor = 0;
							tiles[i][j].frameCount = 4;
						}
					} else {
						// first selected tile keeps its overlay frame,
						// subsequent selected tiles inherit it
						if (firstSelected) {
							savedTargetY = tiles[i][j].frameCursor;
						}
						tiles[i][j].frameCursor = savedTargetY;
						firstSelected = false;
					}
				}
			}

			isDragging = resolveMatches();

			// otherwise: select the remaining tiles of each selected frame
			// and determine the bonus level
			if (!isDragging) {
				isBonus = true;

				int[] selectedFrames = new int[8];
				for (int slot = 0; slot < 8; slot++)
					selectedFrames[slot] = -1;

				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						if (tiles[i][j].isSelected) {
							boolean alreadyReported = false;
							for (int slot = 0; slot < 8; slot++)
								if (selectedFrames[slot] == tiles[i][j].frameIndex) {
									alreadyReported = true;
									break;
								}
							if (!alreadyReported) {
								int color = tiles[i][j].frameIndex;

								// select the other tiles of the same frame
								for (int r = 0; r < 8; r++)
									for (int c = 0; c < 8; c++) {
										if (!tiles[r][c].isEnabled
												&& !tiles[r][c].isSelected
												&& tiles[r][c].frameIndex == color) {
											tiles[r][c].isSelected = true;
											// A tile older than 11 time units takes a start time
											// from the first other selected tile of the same frame.
											if (currentTime
													- tiles[r][c].startTime > 11.0) {
												// take the start time of a selected tile of this frame
												double refTime = currentTime;
												search:
												for (int r2 = 0; r2 < 8; r2++)
													for (int c2 = 0; c2 < 8; c2++)
														if (tiles[r2][c2].frameIndex == color
																&& tiles[r2][c2].isSelected && (r2 != r || c2 != c)) {
															refTime = tiles[r2][c2].startTime;
															break search;
														}
												tiles[r][c].startTime = refTime;
											}
										}
									}

								for (int slot = 0; slot < 8; slot++)
									if (selectedFrames[slot] < 0) {
										selectedFrames[slot] = tiles[i][j].frameIndex;
										break;
									}
							}
						}
					}
				}

				// bonus level determination
				if (bonusA > longestRally)
					longestRally = bonusA;
				if (bonusA >= 8 + 2 && bonusA <= 8 + 4) {
					// triggers level handler
					showBurst(0);
				}

				if (bonusA >= 8 + 5 && bonusA <= 8 + 7) {
					showBurst(1);
				}

				if (bonusA >= 8 + 8 && bonusA <= 8 + 10) {
					showBurst(3);
				}

				if (bonusA >= 8 + 11 && bonusA <= 8 + 12) {
					showBurst(3);
				}

				if (bonusA >= 8 + 13) {
					showBurst(4);
				}

			}

			bonusAwarded = false;
		}
	}

	// resets all tile accel positions to their current grid values
	private static void resetPositions() {
		startTime = currentTime;

		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++) {
				tiles[i][j].drawX = j * 40;
				tiles[i][j].drawY = i * 40 + 2 * 40;
			}
	}
   public static int levelCols;
   public static long effectStart;
   public static long effectEnd;

   /**
    * Scans the rows, then the columns, for a run of three or more tiles of
    * one type. The first run found is cleared and scored, together with the
    * area of a blast tile or the line of a line tile inside it, and the
    * method returns true; if no run is found it returns false.
    */
   private static boolean resolveMatches()
   {
      int lockedAtEntry;
      int scoreSnapshot;
      int typeOfTile;
      int runStart;
      int specialFired; // set once a blast or line tile of the run has gone off

      bombTriggered = false;
      sweeping = false;
      bigClear = false;

      // Reset dragging state for all tiles before scanning
      for (int row = 0; row < 8; ++row)
         for (int col = 0; col < 8; ++col)
            tiles[row][col].isPressed = false;

      textX = -1.0f;
      textY = -1.0f;

      lockedAtEntry = bonusCount2;

      // --- Horizontal scan ---
      for (int row = 0; row < 8; ++row)
      {
         for (int col = 0; col < 6; ++col)
         {
            typeOfTile = tiles[row][col].frameIndex;
            if (typeOfTile < 0)
               continue;

            for (int run = col + 1; run < 8; ++run)
            {
               int nextType = tiles[row][run].frameIndex;

               // Blast tiles (30..33) and line tiles (16, 17) take the type of
               // the tile they are compared with.
               if (nextType == 30 || nextType == 31 || nextType == 32 || nextType == 33 || nextType == 16 || nextType == 17)
                  nextType = typeOfTile;

               if (typeOfTile == 30 || typeOfTile == 31 || typeOfTile == 32 || typeOfTile == 33 || typeOfTile == 16 || typeOfTile == 17)
                  typeOfTile = nextType;

               if (typeOfTile != nextType && run > col + 2)
               {
                  // A run of three or more ended before this tile.
                  runStart = col;
                  specialFired = 0;
                  scoreSnapshot = score;

                  // The first blast tile of the run clears the 3x3 area around it.
                  for (int runCol = col; runCol < run; ++runCol)
                  {
                     int tileType = tiles[row][runCol].frameIndex;
                     if (tileType == 30 || tileType == 31 || tileType == 32 || tileType == 33)
                     {
                        if (specialFired != 0)
                           break;
                        bombTriggered = true;
                        bombFlag = true;
                        tiles[row][runCol].frameIndex = -1;
                        tiles[row][runCol].lastKey = 0;
                        bombEffectSpeed = 0.0f;
                        ballX = runCol * 40;
                        ballY = row * 40 + 80;
                        angelCount = angelCount + 1;
                        comboBonus = 11;
                        textX = ballX;
                        sliderLimitB = (int) ((textY = ballY) - 10.0f);
                        lastMoveTime = System.currentTimeMillis();
                        clockB = System.currentTimeMillis();
                        int bonusTileHits = 0;
                        for (int r = row - 1; r <= row + 1; ++r)
                        {
                           for (int c = runCol - 1; c <= runCol + 1; ++c)
                           {
                              if (r < 0 || r > 7 || c < 0 || c > 7)
                                 continue;
                              if (tiles[r][c].frameIndex == 30 || tiles[r][c].frameIndex == 31 || tiles[r][c].frameIndex == 32 || tiles[r][c].frameIndex == 33)
                                 angelCount = angelCount + 1;
                              if (tiles[r][c].frameIndex == 16 || tiles[r][c].frameIndex == 17)
                                 santaCount = santaCount + 1;
                              if (tiles[r][c].frameIndex == 15)
                                 gemCount = gemCount + 1;
                              if (tiles[r][c].isEnabled)
                                 bonusCount2 = bonusCount2 + 1;
                              tiles[r][c].isVisible = false;
                              tiles[r][c].isLocked = false;
                              tiles[r][c].isEnabled = false;
                              tiles[r][c].isJumping = true;
                              tiles[r][c].isSelected = false;
                              tiles[r][c].drawX = c * 40;
                              tiles[r][c].drawY = r * 40 + 80;
                              tiles[r][c].offsetX = c * 40;
                              tiles[r][c].offsetY = r * 40 + 80;
                              tiles[r][c].destX = ballX + 20.0f;
                              tiles[r][c].destY = ballY - 20.0f;
                              tiles[r][c].gravity = FloatMath.sqrt(
                                    ((tiles[r][c].offsetX - tiles[r][c].destX) * (tiles[r][c].offsetX - tiles[r][c].destX))
                                          + ((tiles[r][c].offsetY - tiles[r][c].destY) * (tiles[r][c].offsetY - tiles[r][c].destY)));
                              bonusTileHits = bonusTileHits + 1;
                              clearedCount = clearedCount + 1;
                              bonusA = bonusA + 1;
                           }
                        }
                        addBonusScore(bonusTileHits);
                        specialFired = 1;
                     }
                  }

                  // Without a blast, the first line tile of the run clears its whole row.
                  for (int runCol = col; runCol < run; ++runCol)
                  {
                     int tileType = tiles[row][runCol].frameIndex;
                     if (tileType == 16 || tileType == 17)
                     {
                        // specialFired is already set when a blast fired. The first line tile
                        // met then ends this loop, so a run holding both kinds fires only the
                        // blast.
                        if (specialFired != 0)
                           break;
                        specialFired = 1;
                        lineFlag = true;
                        sweeping = true;
                        // As with the blast, the line tile is emptied before the sweep so it is
                        // not counted a second time in santaCount.
                        tiles[row][runCol].frameIndex = -1;
                        sweepFrame = 0.0f;
                        sweepX = runCol * 40;
                        sweepY = row * 40 + 80;
                        santaCount = santaCount + 1;
                        comboBonus = 12;
                        textX = sweepX;
                        sliderLimitB = (int) ((textY = sweepY) - 10.0f);
                        sweepDirection = 0; // horizontal
                        effectEnd = effectStart = System.currentTimeMillis();
                        effectTime = effectStart;
                        // sweepTarget is the index before runCol, wrapping from 0 to 7. runCol of 3
                        // gives 2, and runCol of 0 gives 7.
                        sweepTarget = (runCol == 0) ? 7 : runCol - 1;
                        int erasedTiles = 0;
                        for (int sweepCol = 0; sweepCol < 8; ++sweepCol)
                        {
                           if (tiles[row][sweepCol].frameIndex == 30 || tiles[row][sweepCol].frameIndex == 31 || tiles[row][sweepCol].frameIndex == 32 || tiles[row][sweepCol].frameIndex == 33)
                              angelCount = angelCount + 1;
                           if (tiles[row][sweepCol].frameIndex == 16 || tiles[row][sweepCol].frameIndex == 17)
                              santaCount = santaCount + 1;
                           if (tiles[row][sweepCol].frameIndex == 15)
                              gemCount = gemCount + 1;
                           if (tiles[row][sweepCol].isEnabled)
                              bonusCount2 = bonusCount2 + 1;
                           tiles[row][sweepCol].effectFrame = 0.0f;
                           tiles[row][sweepCol].hasStarted = false;
                           tiles[row][sweepCol].isJumping = true;
                           tiles[row][sweepCol].isVisible = false;
                           tiles[row][sweepCol].isLocked = false;
                           tiles[row][sweepCol].isLocked = false;
                           tiles[row][sweepCol].isEnabled = false;
                           tiles[row][sweepCol].isSelected = false;
                           erasedTiles = erasedTiles + 1;
                           clearedCount = clearedCount + 1;
                           bonusA = bonusA + 1;
                        }
                        addBonusScore(erasedTiles);
                     }
                  }

                  // Clear the tiles of the run that no blast or line has taken.
                  int cleared = 0;
                  boolean firstTile = true;
                  for (int runCol = runStart; runCol < run; ++runCol)
                  {
                     if (specialFired == 0)
                     {
                        textX = (run - col) * 40 / 2 + col * 40;
                        sliderLimitB = (int) ((textY = row * 40 + 80 + 20) - 10.0f);
                        comboBonus = typeOfTile;
                     }
                     if (!tiles[row][runCol].isJumping)
                     {
                        if (tiles[row][runCol].frameIndex == 15)
                           gemCount = gemCount + 1;
                        if (tiles[row][runCol].isEnabled)
                        {
                           // popAdjacentTiles is called for the first enabled tile of the run
                           // only, after which that tile's isEnabled is cleared.
                           if (firstTile)
                           {
                              popAdjacentTiles(row, runCol);
                              tiles[row][runCol].isEnabled = false;
                              firstTile = false;
                           }
                           bonusCount2 = bonusCount2 + 1;
                        }
                        tiles[row][runCol].frameIndex = -1;
                        cleared = cleared + 1;
                        clearedCount = clearedCount + 1;
                        bonusA = bonusA + 1;
                     }
                     tiles[row][runCol].isEnabled = false;
                     tiles[row][runCol].isVisible = false;
                     tiles[row][runCol].isLocked = false;
                     tiles[row][runCol].isSelected = false;
                  }

                  if (cleared > 0)
                  {
                     if (gameMode == GAME_MODE_TIMEATTACK)
                     {
                        // lockedAtEntry - bonusCount2 is the change in bonusCount2 during this call with
                        // its sign flipped. It is zero or negative, because this method only ever
                        // adds to bonusCount2. With no enabled tiles, 3 cleared gives n 3, mult 1,
                        // +3; 4 gives mult 2, +8; 5 gives mult 4, +20. With 2 enabled tiles among
                        // 3 cleared, n is 5 and mult is 4, so 20 - 6 = 14 is added.
                        int n = cleared - (lockedAtEntry - bonusCount2);
                        int bonusCleared = lockedAtEntry - bonusCount2;
                        int mult = (n >= 4) ? (n - 3) * 2 : 1;
                        score = score + n * mult + bonusCleared * 3;
                     }
                     else
                        addCascadeScore(cleared);
                     if (cleared > 3)
                        bigClear = true;
                  }

                  messageText = String.valueOf(score - scoreSnapshot);
                  textX = textX - (messageText.length() / 2);
                  clampPanelScroll(messageText.length());
                  if (bombTriggered || sweeping)
                     resetPositions();
                  else
                  {
                     dropTiles();
                     rebuildBoard();
                  }
                  return true;
               }

               if (typeOfTile == nextType && run == 7 && run >= col + 2)
               {
                  // Run reaching the right edge.
                  runStart = col;
                  specialFired = 0;
                  scoreSnapshot = score;

                  for (int runCol = col; runCol <= run; ++runCol)
                  {
                     int tileType = tiles[row][runCol].frameIndex;
                     if (tileType == 30 || tileType == 31 || tileType == 32 || tileType == 33)
                     {
                        if (specialFired != 0)
                           break;
                        bombTriggered = true;
                        bombFlag = true;
                        tiles[row][runCol].frameIndex = -1;
                        tiles[row][runCol].lastKey = 0;
                        bombEffectSpeed = 0.0f;
                        ballX = runCol * 40;
                        ballY = row * 40 + 80;
                        angelCount = angelCount + 1;
                        comboBonus = 11;
                        textX = ballX;
                        sliderLimitB = (int) ((textY = ballY) - 10.0f);
                        lastMoveTime = System.currentTimeMillis();
                        clockB = System.currentTimeMillis();
                        int bonusTileHits = 0;
                        for (int r = row - 1; r <= row + 1; ++r)
                        {
                           for (int c = runCol - 1; c <= runCol + 1; ++c)
                           {
                              if (r < 0 || r > 7 || c < 0 || c > 7)
                                 continue;
                              if (tiles[r][c].frameIndex == 30 || tiles[r][c].frameIndex == 31 || tiles[r][c].frameIndex == 32 || tiles[r][c].frameIndex == 33)
                                 angelCount = angelCount + 1;
                              if (tiles[r][c].frameIndex == 16 || tiles[r][c].frameIndex == 17)
                                 santaCount = santaCount + 1;
                              if (tiles[r][c].frameIndex == 15)
                                 gemCount = gemCount + 1;
                              if (tiles[r][c].isEnabled)
                                 bonusCount2 = bonusCount2 + 1;
                              tiles[r][c].isVisible = false;
                              tiles[r][c].isLocked = false;
                              tiles[r][c].isEnabled = false;
                              tiles[r][c].isJumping = true;
                              tiles[r][c].isSelected = false;
                              tiles[r][c].drawX = c * 40;
                              tiles[r][c].drawY = r * 40 + 80;
                              tiles[r][c].offsetX = c * 40;
                              tiles[r][c].offsetY = r * 40 + 80;
                              tiles[r][c].destX = ballX + 20.0f;
                              tiles[r][c].destY = ballY - 20.0f;
                              tiles[r][c].gravity = FloatMath.sqrt(
                                    ((tiles[r][c].offsetX - tiles[r][c].destX) * (tiles[r][c].offsetX - tiles[r][c].destX))
                                          + ((tiles[r][c].offsetY - tiles[r][c].destY) * (tiles[r][c].offsetY - tiles[r][c].destY)));
                              bonusTileHits = bonusTileHits + 1;
                              clearedCount = clearedCount + 1;
                              bonusA = bonusA + 1;
                           }
                        }
                        addBonusScore(bonusTileHits);
                        specialFired = 1;
                     }
                  }

                  for (int runCol = col; runCol <= run; ++runCol)
                  {
                     int tileType = tiles[row][runCol].frameIndex;
                     if (tileType == 16 || tileType == 17)
                     {
                        if (specialFired != 0)
                           break;
                        specialFired = 1;
                        lineFlag = true;
                        sweeping = true;
                        tiles[row][runCol].frameIndex = -1;
                        sweepFrame = 0.0f;
                        sweepX = runCol * 40;
                        sweepY = row * 40 + 80;
                        santaCount = santaCount + 1;
                        comboBonus = 12;
                        textX = sweepX;
                        sliderLimitB = (int) ((textY = sweepY) - 10.0f);
                        sweepDirection = 0;
                        effectEnd = effectStart = System.currentTimeMillis();
                        effectTime = effectStart;
                        sweepTarget = (runCol == 0) ? 7 : runCol - 1;
                        int erasedTiles = 0;
                        for (int sweepCol = 0; sweepCol < 8; ++sweepCol)
                        {
                           if (tiles[row][sweepCol].frameIndex == 30 || tiles[row][sweepCol].frameIndex == 31 || tiles[row][sweepCol].frameIndex == 32 || tiles[row][sweepCol].frameIndex == 33)
                              angelCount = angelCount + 1;
                           if (tiles[row][sweepCol].frameIndex == 16 || tiles[row][sweepCol].frameIndex == 17)
                              santaCount = santaCount + 1;
                           if (tiles[row][sweepCol].frameIndex == 15)
                              gemCount = gemCount + 1;
                           if (tiles[row][sweepCol].isEnabled)
                              bonusCount2 = bonusCount2 + 1;
                           tiles[row][sweepCol].effectFrame = 0.0f;
                           tiles[row][sweepCol].hasStarted = false;
                           tiles[row][sweepCol].isJumping = true;
                           tiles[row][sweepCol].isVisible = false;
                           tiles[row][sweepCol].isLocked = false;
                           tiles[row][sweepCol].isEnabled = false;
                           tiles[row][sweepCol].isSelected = false;
                           erasedTiles = erasedTiles + 1;
                           clearedCount = clearedCount + 1;
                           bonusA = bonusA + 1;
                        }
                        addBonusScore(erasedTiles);
                     }
                  }

                  int cleared = 0;
                  boolean firstTile = true;
                  for (int runCol = runStart; runCol <= run; ++runCol)
                  {
                     if (specialFired == 0)
                     {
                        textX = (run + 1 - col) * 40 / 2 + col * 40;
                        sliderLimitB = (int) ((textY = row * 40 + 80 + 20) - 10.0f);
                        comboBonus = typeOfTile;
                     }
                     if (!tiles[row][runCol].isJumping)
                     {
                        if (tiles[row][runCol].frameIndex == 15)
                           gemCount = gemCount + 1;
                        if (tiles[row][runCol].isEnabled)
                        {
                           if (firstTile)
                           {
                              popAdjacentTiles(row, runCol);
                              tiles[row][runCol].isEnabled = false;
                              firstTile = false;
                           }
                           bonusCount2 = bonusCount2 + 1;
                        }
                        tiles[row][runCol].frameIndex = -1;
                        cleared = cleared + 1;
                        clearedCount = clearedCount + 1;
                        bonusA = bonusA + 1;
                     }
                     tiles[row][runCol].isEnabled = false;
                     tiles[row][runCol].isVisible = false;
                     tiles[row][runCol].isLocked = false;
                     tiles[row][runCol].isSelected = false;
                  }

                  if (cleared > 0)
                  {
                     if (gameMode == GAME_MODE_TIMEATTACK)
                     {
                        int n = cleared - (lockedAtEntry - bonusCount2);
                        int bonusCleared = lockedAtEntry - bonusCount2;
                        int mult = (n >= 4) ? (n - 3) * 2 : 1;
                        score = score + n * mult + bonusCleared * 3;
                     }
                     else
                        addCascadeScore(cleared);
                     if (cleared > 3)
                        bigClear = true;
                  }

                  messageText = String.valueOf(score - scoreSnapshot);
                  textX = textX - (messageText.length() / 2);
                  clampPanelScroll(messageText.length());
                  if (bombTriggered || sweeping)
                     resetPositions();
                  else
                  {
                     dropTiles();
                     rebuildBoard();
                  }
                  return true;
               }

               if (typeOfTile != nextType || typeOfTile == 15 && nextType == 15)
                  break;
            }
         }
      }

      // --- Vertical scan ---
      for (int col = 0; col < 8; ++col)
      {
         for (int row = 0; row < 6; ++row)
         {
            typeOfTile = tiles[row][col].frameIndex;
            if (typeOfTile < 0)
               continue;

            for (int run = row + 1; run < 8; ++run)
            {
               int nextType = tiles[run][col].frameIndex;
               if (nextType == 30 || nextType == 31 || nextType == 32 || nextType == 33 || nextType == 16 || nextType == 17)
                  nextType = typeOfTile;

               if (typeOfTile == 30 || typeOfTile == 31 || typeOfTile == 32 || typeOfTile == 33 || typeOfTile == 16 || typeOfTile == 17)
                  typeOfTile = nextType;

               if (typeOfTile != nextType && run > row + 2)
               {
                  runStart = row;
                  specialFired = 0;
                  scoreSnapshot = score;

                  for (int runRow = row; runRow < run; ++runRow)
                  {
                     int tileType = tiles[runRow][col].frameIndex;
                     if (tileType == 30 || tileType == 31 || tileType == 32 || tileType == 33)
                     {
                        if (specialFired != 0)
                           break;
                        bombTriggered = true;
                        bombFlag = true;
                        tiles[runRow][col].frameIndex = -1;
                        tiles[runRow][col].lastKey = 0;
                        bombEffectSpeed = 0.0f;
                        ballX = col * 40;
                        ballY = runRow * 40 + 80;
                        angelCount = angelCount + 1;
                        comboBonus = 11;
                        textX = ballX;
                        sliderLimitB = (int) ((textY = ballY) - 10.0f);
                        lastMoveTime = System.currentTimeMillis();
                        clockB = System.currentTimeMillis();
                        int bonusTileHits = 0;
                        for (int r = runRow - 1; r <= runRow + 1; ++r)
                        {
                           for (int c = col - 1; c <= col + 1; ++c)
                           {
                              if (r < 0 || r > 7 || c < 0 || c > 7)
                                 continue;
                              if (tiles[r][c].frameIndex == 30 || tiles[r][c].frameIndex == 31 || tiles[r][c].frameIndex == 32 || tiles[r][c].frameIndex == 33)
                                 angelCount = angelCount + 1;
                              if (tiles[r][c].frameIndex == 16 || tiles[r][c].frameIndex == 17)
                                 santaCount = santaCount + 1;
                              if (tiles[r][c].frameIndex == 15)
                                 gemCount = gemCount + 1;
                              if (tiles[r][c].isEnabled)
                                 bonusCount2 = bonusCount2 + 1;
                              tiles[r][c].isVisible = false;
                              tiles[r][c].isLocked = false;
                              tiles[r][c].isEnabled = false;
                              tiles[r][c].isJumping = true;
                              tiles[r][c].isSelected = false;
                              tiles[r][c].drawX = c * 40;
                              tiles[r][c].drawY = r * 40 + 80;
                              tiles[r][c].offsetX = c * 40;
                              tiles[r][c].offsetY = r * 40 + 80;
                              tiles[r][c].destX = ballX + 20.0f;
                              tiles[r][c].destY = ballY - 20.0f;
                              tiles[r][c].gravity = FloatMath.sqrt(
                                    ((tiles[r][c].offsetX - tiles[r][c].destX) * (tiles[r][c].offsetX - tiles[r][c].destX))
                                          + ((tiles[r][c].offsetY - tiles[r][c].destY) * (tiles[r][c].offsetY - tiles[r][c].destY)));
                              bonusTileHits = bonusTileHits + 1;
                              clearedCount = clearedCount + 1;
                              bonusA = bonusA + 1;
                           }
                        }
                        addBonusScore(bonusTileHits);
                        specialFired = 1;
                     }
                  }

                  for (int runRow = row; runRow < run; ++runRow)
                  {
                     int tileType = tiles[runRow][col].frameIndex;
                     if (tileType == 16 || tileType == 17)
                     {
                        if (specialFired != 0)
                           break;
                        specialFired = 1;
                        lineFlag = true;
                        sweeping = true;
                        tiles[runRow][col].frameIndex = -1;
                        sweepFrame = 0.0f;
                        sweepX = col * 40;
                        sweepY = runRow * 40 + 80;
                        santaCount = santaCount + 1;
                        comboBonus = 12;
                        textX = sweepX;
                        sliderLimitB = (int) ((textY = sweepY) - 10.0f);
                        sweepDirection = 1; // vertical
                        effectEnd = effectStart = System.currentTimeMillis();
                        effectTime = effectStart;
                        // Here runRow is the row index of the line tile.
                        sweepTarget = (runRow == 0) ? 7 : runRow - 1;
                        int erasedTiles = 0;
                        for (int sweepRow = 0; sweepRow < 8; ++sweepRow)
                        {
                           if (tiles[sweepRow][col].frameIndex == 30 || tiles[sweepRow][col].frameIndex == 31 || tiles[sweepRow][col].frameIndex == 32 || tiles[sweepRow][col].frameIndex == 33)
                              angelCount = angelCount + 1;
                           if (tiles[sweepRow][col].frameIndex == 16 || tiles[sweepRow][col].frameIndex == 17)
                              santaCount = santaCount + 1;
                           if (tiles[sweepRow][col].frameIndex == 15)
                              gemCount = gemCount + 1;
                           if (tiles[sweepRow][col].isEnabled)
                              bonusCount2 = bonusCount2 + 1;
                           tiles[sweepRow][col].effectFrame = 0.0f;
                           tiles[sweepRow][col].hasStarted = false;
                           tiles[sweepRow][col].isJumping = true;
                           tiles[sweepRow][col].isVisible = false;
                           tiles[sweepRow][col].isLocked = false;
                           tiles[sweepRow][col].isEnabled = false;
                           tiles[sweepRow][col].isSelected = false;
                           erasedTiles = erasedTiles + 1;
                           clearedCount = clearedCount + 1;
                           bonusA = bonusA + 1;
                        }
                        addBonusScore(erasedTiles);
                     }
                  }

                  int cleared = 0;
                  boolean firstTile = true;
                  for (int runRow = runStart; runRow < run; ++runRow)
                  {
                     if (specialFired == 0)
                     {
                        textX = col * 40 + 20;
                        sliderLimitB = (int) ((textY = (run - row) * 40 / 2 + (row * 40 + 80)) - 10.0f);
                        comboBonus = typeOfTile;
                     }
                     if (!tiles[runRow][col].isJumping)
                     {
                        if (tiles[runRow][col].frameIndex == 15)
                           gemCount = gemCount + 1;
                        if (tiles[runRow][col].isEnabled)
                        {
                           if (firstTile)
                           {
                              popAdjacentTiles(runRow, col);
                              tiles[runRow][col].isEnabled = false;
                              firstTile = false;
                           }
                           bonusCount2 = bonusCount2 + 1;
                        }
                        tiles[runRow][col].frameIndex = -1;
                        cleared = cleared + 1;
                        clearedCount = clearedCount + 1;
                        bonusA = bonusA + 1;
                     }
                     tiles[runRow][col].isEnabled = false;
                     tiles[runRow][col].isVisible = false;
                     tiles[runRow][col].isLocked = false;
                     tiles[runRow][col].isSelected = false;
                  }

                  if (cleared > 0)
                  {
                     if (gameMode == GAME_MODE_TIMEATTACK)
                     {
                        int n = cleared - (lockedAtEntry - bonusCount2);
                        int bonusCleared = lockedAtEntry - bonusCount2;
                        int mult = (n >= 4) ? (n - 3) * 2 : 1;
                        score = score + n * mult + bonusCleared * 3;
                     }
                     else
                        addCascadeScore(cleared);
                     if (cleared > 3)
                        bigClear = true;
                  }

                  messageText = String.valueOf(score - scoreSnapshot);
                  textX = textX - (messageText.length() / 2);
                  clampPanelScroll(messageText.length());
                  if (bombTriggered || sweeping)
                     resetPositions();
                  else
                  {
                     dropTiles();
                     rebuildBoard();
                  }

                  return true;
               }

               if (typeOfTile == nextType && run == 7 && run >= row + 2)
               {
                  // Run reaching the bottom edge.
                  runStart = row;
                  specialFired = 0;
                  scoreSnapshot = score;

                  for (int runRow = row; runRow <= run; ++runRow)
                  {
                     int tileType = tiles[runRow][col].frameIndex;
                     if (tileType == 30 || tileType == 31 || tileType == 32 || tileType == 33)
                     {
                        if (specialFired != 0)
                           break;
                        bombTriggered = true;
                        bombFlag = true;
                        tiles[runRow][col].frameIndex = -1;
                        tiles[runRow][col].lastKey = 0;
                        bombEffectSpeed = 0.0f;
                        ballX = col * 40;
                        ballY = runRow * 40 + 80;
                        angelCount = angelCount + 1;
                        comboBonus = 11;
                        textX = ballX;
                        sliderLimitB = (int) ((textY = ballY) - 10.0f);
                        lastMoveTime = System.currentTimeMillis();
                        clockB = System.currentTimeMillis();
                        int bonusTileHits = 0;
                        for (int r = runRow - 1; r <= runRow + 1; ++r)
                        {
                           for (int c = col - 1; c <= col + 1; ++c)
                           {
                              if (r < 0 || r > 7 || c < 0 || c > 7)
                                 continue;
                              if (tiles[r][c].frameIndex == 30 || tiles[r][c].frameIndex == 31 || tiles[r][c].frameIndex == 32 || tiles[r][c].frameIndex == 33)
                                 angelCount = angelCount + 1;
                              if (tiles[r][c].frameIndex == 16 || tiles[r][c].frameIndex == 17)
                                 santaCount = santaCount + 1;
                              if (tiles[r][c].frameIndex == 15)
                                 gemCount = gemCount + 1;
                              if (tiles[r][c].isEnabled)
                                 bonusCount2 = bonusCount2 + 1;
                              tiles[r][c].isVisible = false;
                              tiles[r][c].isLocked = false;
                              tiles[r][c].isEnabled = false;
                              tiles[r][c].isJumping = true;
                              tiles[r][c].isSelected = false;
                              tiles[r][c].drawX = c * 40;
                              tiles[r][c].drawY = r * 40 + 80;
                              tiles[r][c].offsetX = c * 40;
                              tiles[r][c].offsetY = r * 40 + 80;
                              tiles[r][c].destX = ballX + 20.0f;
                              tiles[r][c].destY = ballY - 20.0f;
                              tiles[r][c].gravity = FloatMath.sqrt(
                                    ((tiles[r][c].offsetX - tiles[r][c].destX) * (tiles[r][c].offsetX - tiles[r][c].destX))
                                          + ((tiles[r][c].offsetY - tiles[r][c].destY) * (tiles[r][c].offsetY - tiles[r][c].destY)));
                              bonusTileHits = bonusTileHits + 1;
                              clearedCount = clearedCount + 1;
                              bonusA = bonusA + 1;
                           }
                        }
                        addBonusScore(bonusTileHits);
                        specialFired = 1;
                     }
                  }

                  for (int runRow = row; runRow <= run; ++runRow)
                  {
                     int tileType = tiles[runRow][col].frameIndex;
                     if (tileType == 16 || tileType == 17)
                     {
                        if (specialFired != 0)
                           break;
                        specialFired = 1;
                        lineFlag = true;
                        sweeping = true;
                        tiles[runRow][col].frameIndex = -1;
                        sweepFrame = 0.0f;
                        sweepX = col * 40;
                        sweepY = runRow * 40 + 80;
                        santaCount = santaCount + 1;
                        comboBonus = 12;
                        textX = sweepX;
                        sliderLimitB = (int) ((textY = sweepY) - 10.0f);
                        sweepDirection = 1;
                        effectEnd = effectStart = System.currentTimeMillis();
                        effectTime = effectStart;
                        sweepTarget = (runRow == 0) ? 7 : runRow - 1;
                        int erasedTiles = 0;
                        for (int sweepRow = 0; sweepRow < 8; ++sweepRow)
                        {
                           if (tiles[sweepRow][col].frameIndex == 30 || tiles[sweepRow][col].frameIndex == 31 || tiles[sweepRow][col].frameIndex == 32 || tiles[sweepRow][col].frameIndex == 33)
                              angelCount = angelCount + 1;
                           if (tiles[sweepRow][col].frameIndex == 16 || tiles[sweepRow][col].frameIndex == 17)
                              santaCount = santaCount + 1;
                           if (tiles[sweepRow][col].frameIndex == 15)
                              gemCount = gemCount + 1;
                           if (tiles[sweepRow][col].isEnabled)
                              bonusCount2 = bonusCount2 + 1;
                           tiles[sweepRow][col].effectFrame = 0.0f;
                           tiles[sweepRow][col].hasStarted = false;
                           tiles[sweepRow][col].isJumping = true;
                           tiles[sweepRow][col].isVisible = false;
                           tiles[sweepRow][col].isLocked = false;
                           tiles[sweepRow][col].isEnabled = false;
                           tiles[sweepRow][col].isSelected = false;
                           erasedTiles = erasedTiles + 1;
                           clearedCount = clearedCount + 1;
                           bonusA = bonusA + 1;
                        }
                        addBonusScore(erasedTiles);
                     }
                  }

                  int cleared = 0;
                  boolean firstTile = true;
                  for (int runRow = runStart; runRow <= run; ++runRow)
                  {
                     if (specialFired == 0)
                     {
                        textX = col * 40 + 20;
                        sliderLimitB = (int) ((textY = (run + 1 - row) * 40 / 2 + (row * 40 + 80)) - 10.0f);
                        comboBonus = typeOfTile;
                     }
                     if (!tiles[runRow][col].isJumping)
                     {
                        if (tiles[runRow][col].frameIndex == 15)
                           gemCount = gemCount + 1;
                        if (tiles[runRow][col].isEnabled)
                        {
                           if (firstTile)
                           {
                              popAdjacentTiles(runRow, col);
                              tiles[runRow][col].isEnabled = false;
                              firstTile = false;
                           }
                           bonusCount2 = bonusCount2 + 1;
                        }
                        tiles[runRow][col].frameIndex = -1;
                        cleared = cleared + 1;
                        clearedCount = clearedCount + 1;
                        bonusA = bonusA + 1;
                     }
                     tiles[runRow][col].isEnabled = false;
                     tiles[runRow][col].isVisible = false;
                     tiles[runRow][col].isLocked = false;
                     tiles[runRow][col].isSelected = false;
                  }

                  if (cleared > 0)
                  {
                     if (gameMode == GAME_MODE_TIMEATTACK)
                     {
                        int n = cleared - (lockedAtEntry - bonusCount2);
                        int bonusCleared = lockedAtEntry - bonusCount2;
                        int mult = (n >= 4) ? (n - 3) * 2 : 1;
                        score = score + n * mult + bonusCleared * 3;
                     }
                     else
                        addCascadeScore(cleared);
                     if (cleared > 3)
                        bigClear = true;
                  }

                  messageText = String.valueOf(score - scoreSnapshot);
                  textX = textX - (messageText.length() / 2);
                  clampPanelScroll(messageText.length());
                  if (bombTriggered || sweeping)
                     resetPositions();
                  else
                  {
                     dropTiles();
                     rebuildBoard();
                  }
                  return true;
               }

               if (typeOfTile != nextType || typeOfTile == 15 && nextType == 15)
                  break;
            }
         }
      }

      return false;
   }
    public static boolean tileAnimating;
    public static boolean hintSuppressed;
    static int topOffset;
    static Bitmap tilesBitmap;
    static int[][] cellValues;
    static int[] columnCounts;

    // Looks for a swap on the board that makes a match; marks the tile and the direction as a hint.
    static boolean showHint() {
        boolean found = true;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                tiles[row][col].hinted = false;
            }
        }
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                copyBoardToScratch();
                int type = tiles[row][col].frameIndex;
                if (col - 1 >= 0 && col - 1 < 8) {
                    int neighbor = tiles[row][col - 1].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !tiles[row][col].isEnabled
                            && !tiles[row][col - 1].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col - 1] = type;
                        if (isMoveMatchAt(row, col - 1)) {
                            arrowDirection = 0;
                            tiles[row][col].hinted = true;
                            hintTime = currentTime;
                            hintStartTime = currentTime;
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (col + 1 >= 0 && col + 1 < 8) {
                    int neighbor = tiles[row][col + 1].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !tiles[row][col].isEnabled
                            && !tiles[row][col + 1].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col + 1] = type;
                        if (isMoveMatchAt(row, col + 1) && col + 1 >= 0 && col + 1 < 8) {
                            arrowDirection = 2;
                            tiles[row][col].hinted = true;
                            hintTime = currentTime;
                            hintStartTime = currentTime;
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (row - 1 >= 0 && row - 1 < 8) {
                    int neighbor = tiles[row - 1][col].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !tiles[row][col].isEnabled
                            && !tiles[row - 1][col].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row - 1][col] = type;
                        if (isMoveMatchAt(row - 1, col) && row - 1 >= 0 && row - 1 < 8) {
                            arrowDirection = 1;
                            tiles[row][col].hinted = true;
                            hintTime = currentTime;
                            hintStartTime = currentTime;
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (row + 1 >= 0 && row + 1 < 8) {
                    int neighbor = tiles[row + 1][col].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !tiles[row][col].isEnabled
                            && !tiles[row + 1][col].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row + 1][col] = type;
                        if (isMoveMatchAt(row + 1, col) && row + 1 >= 0 && row + 1 < 8) {
                            arrowDirection = 3;
                            tiles[row][col].hinted = true;
                            hintTime = currentTime;
                            hintStartTime = currentTime;
                            onMoveFound();
                            return found;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Looks for a swap on the board that makes a match; highlights both tiles when hints are shown.
    private static boolean findSwapMatch() {
        // As in showHint, every success returns true.
        boolean found = true;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                tiles[row][col].highlighted = false;
            }
        }
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                copyBoardToScratch();
                int type = tiles[row][col].frameIndex;
                if (col - 1 >= 0 && col - 1 < 8) {
                    int neighbor = tiles[row][col - 1].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !tiles[row][col].isEnabled
                            && !tiles[row][col - 1].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col - 1] = type;
                        if (isMoveMatchAt(row, col - 1)) {
                            if (hintEnabled && !hintSuppressed) {
                                tiles[row][col].highlighted = true;
                                tiles[row][col - 1].highlighted = true;
                                hintTime = currentTime;
                                hintStartTime = currentTime;
                            }
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (col + 1 >= 0 && col + 1 < 8) {
                    int neighbor = tiles[row][col + 1].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !tiles[row][col].isEnabled
                            && !tiles[row][col + 1].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col + 1] = type;
                        if (isMoveMatchAt(row, col + 1) && col + 1 >= 0 && col + 1 < 8) {
                            if (hintEnabled && !hintSuppressed) {
                                tiles[row][col].highlighted = true;
                                tiles[row][col + 1].highlighted = true;
                                hintTime = currentTime;
                                hintStartTime = currentTime;
                            }
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (row - 1 >= 0 && row - 1 < 8) {
                    int neighbor = tiles[row - 1][col].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !tiles[row][col].isEnabled
                            && !tiles[row - 1][col].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row - 1][col] = type;
                        if (isMoveMatchAt(row - 1, col) && row - 1 >= 0 && row - 1 < 8) {
                            if (hintEnabled && !hintSuppressed) {
                                tiles[row][col].highlighted = true;
                                tiles[row - 1][col].highlighted = true;
                                hintTime = currentTime;
                                hintStartTime = currentTime;
                            }
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (row + 1 >= 0 && row + 1 < 8) {
                    int neighbor = tiles[row + 1][col].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !tiles[row][col].isEnabled
                            && !tiles[row + 1][col].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row + 1][col] = type;
                        if (isMoveMatchAt(row + 1, col) && row + 1 >= 0 && row + 1 < 8) {
                            if (hintEnabled && !hintSuppressed) {
                                tiles[row][col].highlighted = true;
                                tiles[row + 1][col].highlighted = true;
                                hintTime = currentTime;
                                hintStartTime = currentTime;
                            }
                            onMoveFound();
                            return found;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Looks for a matching swap on the test board and stores its source and target cells.
    private static boolean findTestBoardMove() {
        boardOffsetX = -1;
        boardOffsetY = -1;
        boardRows = -1;
        boardCols = -1;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Same per-direction refill as in showHint, but taken from boardBackup, so tiles is
                // not read.
                copyTestBoardToScratch();
                int type = boardBackup[row][col].frameIndex;
                if (col - 1 >= 0 && col - 1 < 8) {
                    int neighbor = boardBackup[row][col - 1].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !boardBackup[row][col].isEnabled
                            && !boardBackup[row][col - 1].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col - 1] = type;
                        if (isMoveMatchAt(row, col - 1)) {
                            boardOffsetX = row;
                            boardOffsetY = col;
                            boardRows = row;
                            boardCols = col - 1;
                            if (boardBackup[row][col].frameIndex >= 0 && boardBackup[row][col].frameIndex < 16 && bigClear) {
                                selectTileType(boardBackup[row][col].frameIndex);
                            }
                            return true;
                        }
                    }
                }
                copyTestBoardToScratch();
                if (col + 1 >= 0 && col + 1 < 8) {
                    int neighbor = boardBackup[row][col + 1].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !boardBackup[row][col].isEnabled
                            && !boardBackup[row][col + 1].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col + 1] = type;
                        if (isMoveMatchAt(row, col + 1) && col + 1 >= 0 && col + 1 < 8) {
                            boardOffsetX = row;
                            boardOffsetY = col;
                            boardRows = row;
                            boardCols = col + 1;
                            if (boardBackup[row][col].frameIndex >= 0 && boardBackup[row][col].frameIndex < 16 && bigClear) {
                                selectTileType(boardBackup[row][col].frameIndex);
                            }
                            return true;
                        }
                    }
                }
                copyTestBoardToScratch();
                if (row - 1 >= 0 && row - 1 < 8) {
                    int neighbor = boardBackup[row - 1][col].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !boardBackup[row][col].isEnabled
                            && !boardBackup[row - 1][col].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row - 1][col] = type;
                        if (isMoveMatchAt(row - 1, col) && row - 1 >= 0 && row - 1 < 8) {
                            boardOffsetX = row;
                            boardOffsetY = col;
                            boardRows = row - 1;
                            boardCols = col;
                            if (boardBackup[row][col].frameIndex >= 0 && boardBackup[row][col].frameIndex < 16 && bigClear) {
                                selectTileType(boardBackup[row][col].frameIndex);
                            }
                            return true;
                        }
                    }
                }
                copyTestBoardToScratch();
                if (row + 1 >= 0 && row + 1 < 8) {
                    int neighbor = boardBackup[row + 1][col].frameIndex;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !boardBackup[row][col].isEnabled
                            && !boardBackup[row + 1][col].isEnabled) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row + 1][col] = type;
                        if (isMoveMatchAt(row + 1, col) && row + 1 >= 0 && row + 1 < 8) {
                            boardOffsetX = row;
                            boardOffsetY = col;
                            boardRows = row + 1;
                            boardCols = col;
                            if (boardBackup[row][col].frameIndex >= 0 && boardBackup[row][col].frameIndex < 16 && bigClear) {
                                selectTileType(boardBackup[row][col].frameIndex);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Restarts the hint animation from its first frame for the move just found.
    private static void onMoveFound() {
        hintFrame = 0.0F;
    }

    private static void copyBoardToScratch() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                scratchBoard[row][col] = tiles[row][col].frameIndex;
            }
        }
    }

    private static void copyTestBoardToScratch() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                scratchBoard[row][col] = boardBackup[row][col].frameIndex;
            }
        }
    }

    // For each column, sets the fall target of the tiles above the first gap.
    private static void dropTiles() {
        for (int col = 0; col < 8; col++) {
            int emptyCount = 0;
            int firstEmpty = -1;
            int firstFilled = -1;
            for (int row = 0; row < 8; row++) {
                if (tiles[row][col].frameIndex >= 0 && firstFilled == -1) {
                    firstFilled = row;
                }
                if (tiles[row][col].frameIndex < 0 && firstEmpty == -1) {
                    firstEmpty = row;
                }
                if (tiles[row][col].frameIndex < 0) {
                    emptyCount++;
                }
            }
            if (emptyCount == 8) {
                firstEmpty = 8;
                firstFilled = 0;
            }
            for (; firstFilled < firstEmpty; firstFilled++) {
                tiles[firstFilled][col].destX = col * 40;
                tiles[firstFilled][col].destY = (firstFilled + emptyCount) * 40 + 80;
                tiles[firstFilled][col].isFinished = true;
            }
        }
    }

    /**
     * Per tile, the animation runs in phases measured from startTime. Up to 9000 ms it loops
     * freely. Up to 12000 ms it continues only while frame is in (0, 6]. After that it stops for
     * every tile of that type.
     */
    private static void animateTiles() {
        float frameStep = (currentTime - previousFrameTime) / 1000.0F * 8.0F;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (!tiles[row][col].isEnabled && tiles[row][col].frameIndex < 16 && tiles[row][col].isSelected
                        && tiles[row][col].frameIndex != 15) {
                    tileAnimating = true;
                    if (currentTime - tiles[row][col].startTime <= 9000.0) {
                        if (tiles[row][col].frameCursor >= 0.0F && tiles[row][col].frameCursor < tiles[row][col].frameCount - 1) {
                            tiles[row][col].frameCount = 8;
                            float u0 = (float) (int) tiles[row][col].frameCursor / tiles[row][col].frameCount;
                            float u1 = u0 + 1.0F / tiles[row][col].frameCount;
                            if (u1 > 1.0F) {
                                u1 = 1.0F;
                                u0 = 0.0F;
                            }
                            if (tiles[row][col].frameIndex >= 0 && tiles[row][col].frameIndex <= 16) {
                                drawSpriteUv(tiles[row][col].frameIndex, tiles[row][col].drawX + -1.0F, tiles[row][col].drawY + 1.0F,
                                        40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                            }
                        }
                        tiles[row][col].frameCursor = tiles[row][col].frameCursor + frameStep;
                        tiles[row][col].lastTime = currentTime;
                        if (tiles[row][col].frameCursor > tiles[row][col].frameCount - 1 || tiles[row][col].frameCursor < 0.0F) {
                            tiles[row][col].frameCursor = 0.0F;
                        }
                    } else if (currentTime - tiles[row][col].startTime <= 12000.0 && tiles[row][col].frameCursor <= 6.0F
                            && tiles[row][col].frameCursor > 0.0F) {
                        tileAnimating = true;
                        if (tiles[row][col].frameCursor >= -1.0F && tiles[row][col].frameCursor < tiles[row][col].frameCount - 1) {
                            if (tiles[row][col].frameCursor == -1.0F) {
                                tiles[row][col].frameCursor = 0.0F;
                            }
                            if (tiles[row][col].frameCursor >= 0.0F
                                    && tiles[row][col].frameCursor < tiles[row][col].frameCount - 1) {
                                tiles[row][col].frameCount = 8;
                                float u0 = (float) (int) tiles[row][col].frameCursor / tiles[row][col].frameCount;
                                float u1 = u0 + 1.0F / tiles[row][col].frameCount;
                                if (u1 > 1.0F) {
                                    u1 = 1.0F;
                                    u0 = 0.0F;
                                }
                                if (tiles[row][col].frameIndex >= 0 && tiles[row][col].frameIndex <= 16) {
                                    drawSpriteUv(tiles[row][col].frameIndex, tiles[row][col].drawX + -1.0F,
                                            tiles[row][col].drawY + 1.0F, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                                }
                            }
                        }
                        tiles[row][col].frameCursor = tiles[row][col].frameCursor + frameStep;
                        tiles[row][col].lastTime = currentTime;
                        if (tiles[row][col].frameCursor >= tiles[row][col].frameCount - 1 || tiles[row][col].frameCursor < 0.0F) {
                            tiles[row][col].frameCursor = 0.0F;
                        }
                    } else {
                        // Animation time is over: stop it for every tile of the same type.
                        tileAnimating = false;
                        tiles[row][col].isSelected = false;
                        int type = tiles[row][col].frameIndex;
                        for (int otherRow = 0; otherRow < 8; otherRow++) {
                            for (int otherCol = 0; otherCol < 8; otherCol++) {
                                if (tiles[otherRow][otherCol].frameIndex == type) {
                                    tiles[otherRow][otherCol].isSelected = false;
                                    tiles[otherRow][otherCol].frameCursor = 0.0F;
                                    float u0 = (float) (int) tiles[otherRow][otherCol].frameCursor
                                            / tiles[otherRow][otherCol].frameCount;
                                    float u1 = u0 + 1.0F / tiles[otherRow][otherCol].frameCount;
                                    if (tiles[otherRow][otherCol].frameIndex != -1) {
                                        drawSpriteUv(tiles[otherRow][otherCol].frameIndex, tiles[otherRow][otherCol].drawX + -1.0F,
                                                tiles[otherRow][otherCol].drawY + 1.0F, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                                    }
                                }
                                if (tiles[otherRow][otherCol].frameIndex == 15) {
                                    tiles[otherRow][otherCol].isSelected = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!isPaused && !gameOver) {
            float type15FrameStep = (currentTime - previousFrameTime) / 1000.0F * 8.0F;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (tiles[row][col].frameIndex == 15) {
                        tiles[row][col].frameCount = 8;
                        drawSpriteUv(15, tiles[row][col].drawX, tiles[row][col].drawY, 40.0F, 40.0F, 0.0F, 0.0F, 1.0F, 1.0F);
                        tiles[row][col].frameCursor = tiles[row][col].frameCursor + type15FrameStep;
                        tiles[row][col].lastTime = currentTime;
                        if (tiles[row][col].frameCursor >= tiles[row][col].frameCount - 1 || tiles[row][col].frameCursor < 0.0F) {
                            tiles[row][col].frameCursor = 0.0F;
                        }
                    }
                }
            }
            return;
        }
    }
}
