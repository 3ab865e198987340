package com.ralrozo.an.jmxmas;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.FloatMath;

import java.util.Random;

/**
 * Holds the whole session as static state shared by every draw and update step. The board is 8x8,
 * and every loop here assumes rows and columns 0..7.
 */
public final class GameSession {

    static int comboCount;
    static int comboBonus;
    public static GameRenderer renderer;
    public static int score;
    public static int highScore;
    public static int levelScore;
    public static int targetScore;
    public static int moveCount;
    public static boolean paused;
    public static int level;
    public static int maxLevel;
    public static int stage;
    public static int timeLeft;
    public static int timeLimit;
    public static int bonusCount;
    public static int continuesLeft;
    public static boolean gameOver;
    public static boolean roundOver;
    public static boolean bombActive;
    public static boolean sweeping;
    public static boolean shuffling;
    public static long startTime;
    public static long lastSlideTime;
    public static long pauseTime;
    public static long levelStartTime;
    public static long now;
    public static int touchX;
    public static int touchY;
    public static int touchCount;
    public static float fadeAlpha;
    public static float hintFrame;
    public static boolean freezeBlocked;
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
    public static boolean soundOn;
    public static long slideStartTime;
    public static int swapRow;
    public static int swapCol;
    public static int swapTargetRow;
    public static long lastFrameTime;
    public static boolean gameStarted;
    public static boolean levelComplete;
    public static long hintTime;
    public static long idleTime;
    public static long effectTime;
    public static long dropTime;
    public static long matchTime;
    public static long bombTime;
    public static boolean sweepBusy;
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
    static Effect[] effects;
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
    public static boolean sweepSoundEnabled;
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
    static BitmapFactory.Options bitmapOptions;
    static Context context;
    public static int screenWidth;
    public static int screenHeight;
    static Random random;
    static int boardX;
    static int boardY;
    static int tileSize;
    static int[][] board = new int[8][8];
    static Bitmap background = null;
    static Bitmap overlay = null;
    public static long elapsedTime = 0L;
    static int[] typeCounts = new int[9];
    static Tile[][] tiles = new Tile[8][8];
    static Tile[][] savedTiles = new Tile[8][8];
    static MenuButton[] buttons = new MenuButton[15];
    static int effectCount = 0;
    static int effectIndex = 0;
    static int[] spriteIds = new int[37];
    public static int levelIndex = 0;
    public static int gameMode = 0;
    public static int levelCount = 0;
    static int[][] levelGrid = new int[9][13];
    static int[] typeWeights = new int[9];
    static int[] typeTargets = new int[9];
    static int animTimer = 1;
    public static int[][] swapCells = new int[2][2];
    public static int arrowDirection = 0;
    public static int[] bonusCounts = new int[4];
    public static int[][] boardTypes = new int[8][8];
    public static int boardCount = 0;
    public static int boardFilled = 0;
    public static int boardCleared = 0;
    static int progressValue = 0;
    private static boolean progressDone = false;
    static int progressLimit = 100;
    public static int[][] hintCells = new int[2][2];
    public static int hintType = 0;
    public static int sweptType = 0;
    private static boolean slideStarted = false;
    public static boolean rateShown = false;
    public static boolean rateDeclined = false;
    static SharedPreferences settings = null;
    static String settingsName = null;
    public static int textColor = Color.rgb(165, 42, 42);
    public static int titleColor = Color.rgb(165, 42, 42);
    public static int labelColor = Color.rgb(165, 42, 42);
    public static int shadowColor = -12303292;
    public static int buttonColor = Color.rgb(165, 42, 42);
    public static int successColor = Color.rgb(25, 169, 25);
    private static int frameColor = Color.rgb(165, 42, 42);
    
	/**
	 * Moves each sliding tile toward its target, shrinking it on the way, and draws every tile. It
	 * ends the round once sliding is done or 2.5 s have passed.
	 */
	private static void animateSliding() {

		slideStarted = true;
		float fTimeDiff = (now - lastFrameTime);
		// This is 3.5 px per 20 ms; for example, a 40 ms frame gives 7 px. It is capped at 10, so
		// one long frame cannot carry a tile past the 10 px stop window.
		float move = fTimeDiff / 20 * 3.5f;
		if(move > 10) move = 10;

		// Every call turns off all 300 effect slots, so effects must hold at least 300 entries.
		for (int particle_idx = 0; particle_idx < 300; particle_idx++) {
			if (effects[particle_idx].active == true) {
				effects[particle_idx].active = false;
			}
		}

		boolean boardClean=true;	// no tile still sliding
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (tiles[row][col].moving) {
					if(row<0 || col<0 || row>7 || col>7){
						boardClean = false;
						continue;
					}
					float tmpx1 = tiles[row][col].targetX;
					float tmpy1 = tiles[row][col].targetY;
					float tmpx2 = tiles[row][col].drawX;
					float tmpy2 = tiles[row][col].drawY;
					// dist2 is the distance still left from the drawn position to the target.
					// dist, below, is the full distance from the start position, so dist2 / dist
					// falls from 1 toward 0 as the slide goes on.
					float dist2 = FloatMath.sqrt((tmpx2 - tmpx1) * (tmpx2 - tmpx1)
							+ (tmpy2 - tmpy1) * (tmpy2 - tmpy1));
					float dist2left = tiles[row][col].slideLength - dist2;
					float distx1 = tiles[row][col].targetX;
					float disty1 = tiles[row][col].targetY;
					float distx2 = tiles[row][col].posX;
					float disty2 = tiles[row][col].posY;
					float dist = FloatMath.sqrt((distx2 - distx1) * (distx2 - distx1)
							+ (disty2 - disty1) * (disty2 - disty1));
					// The direction is taken from the start position, not the drawn one, so it
					// stays fixed for the whole slide.
					float dx = tiles[row][col].targetX - tiles[row][col].posX;
					float dy = tiles[row][col].targetY - tiles[row][col].posY;

					tiles[row][col].drawX += dx / dist * move;
					tiles[row][col].drawY += dy / dist * move;

					// The size follows sin(dist2 / dist × 90°) × 40. That gives 40 at the start,
					// about 28 halfway and 0 at the target; anything under 2 is snapped to 0.
					float sicos = FloatMath.sin(dist2 * 90 / dist * 3.14f / 180) * 40;
					if (sicos < 2) sicos = 0;
					tiles[row][col].drawSize = (int) sicos;
					// This is the same as dist2 < 10: the tile stops once it is within 10 px of
					// its target. The 10 px cap on move matches this window.
					if (dist2left > tiles[row][col].slideLength - 10) {
						tiles[row][col].drawSize = 0;
						tiles[row][col].moving = false;
					}
					boardClean = false;
				}
				if(tiles[row][col].type!=31 && tiles[row][col].type!=32 && tiles[row][col].type!=33 && tiles[row][col].type!=17)
				{
					drawSprite(tiles[row][col].type,tiles[row][col].drawX-20,tiles[row][col].drawY-20,tiles[row][col].drawSize,tiles[row][col].drawSize,false);
				}
				else
					drawSprite(tiles[row][col].type,tiles[row][col].drawX-20,tiles[row][col].drawY-20,tiles[row][col].drawSize,tiles[row][col].drawSize,false);
			}
		}

		// && binds tighter than ||, so this fires in two cases: when the game is over and no tile
		// is still sliding, or, regardless of either flag, once 2500 ms have passed since
		// slideStartTime. Clearing gameOver stops the first case from firing again on the next
		// frame.
		if(gameOver && boardClean || now - slideStartTime > 2500)
		{
			if (continuesLeft <= 0) {
				startLevel(6); //game over
			} else {
				startLevel(5); //cont level
			}
			roundOver = true;
			gameOver = false;
		}
		lastSlideTime = now;
	}

	private static void drawHighlights() {
        // The rate is 4 frames per 800 ms, one frame every 200 ms at any frame rate. hintFrame is
        // shared and advanced once per hinted tile, so two hinted tiles animate twice as fast.
        // drawArrows advances the same counter.
        float apf = (now - lastFrameTime) / 800.0f * 4.0f;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col].hinted) {
                    // A hint shows for 3000 ms after hintStartTime. After that the tile is skipped
                    // and hintFrame stops advancing for it.
                    if ((now - hintStartTime) > 3000) {
                        continue;
                    }
                    if (hintFrame >= 0 && hintFrame < 4) {
                        // This rounds to the nearest frame. While hintFrame arrives here at 3 or
                        // less, which the reset below keeps, frameIndex stays 0..3 and u2 never
                        // passes 1.0.
                        int frameIndex = (int) (0.5 + hintFrame);
                        float u1 = (float) frameIndex / 4.0F;
                        float v1 = 0.0F;
                        float u2 = u1 + 0.25F;
                        float v2 = 1.0F;
                        // Each frame is a quarter-wide column of the sheet; frame 2 maps to u
                        // 0.5–0.75.
                        renderer.drawBitmapRegion(spriteIds[18], tiles[row][col].posX + -1.0F, tiles[row][col].posY + 1.0F, 40F, 40F, u1, v1,
                                u2, v2);
                        if (!tiles[row][col].hidden) {
                            drawSpriteAt(tiles[row][col].type, tiles[row][col].posX + -1.0F,
                                    tiles[row][col].posY + 1.0F, 38F, 38F);
                        }
                    }
                    hintFrame += apf;
                    if (hintFrame > 3) {
                        hintFrame = 0.0F;
                    }
                }
            }
        }
    }

	private static void drawArrows() {
        float apf = (now - lastFrameTime) / 800.0f * 4.0f;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col].arrowShown) {
                    if (hintFrame >= 0 && hintFrame < 4) {
                        int frameIndex = (int) (0.5 + hintFrame);
                        float u1 = (float) frameIndex / 4.0F;
                        float u2 = u1 + 0.25F;
                        float v1 = 0.0f;
                        float v2 = 1.0f;

                        // The sheet row is chosen by arrowDirection and the column by the frame.
                        // Value 0 draws 20 px left of the tile, 1 above, 2 right and 3 below. Any
                        // other value draws nothing but still advances hintFrame.
                        if (arrowDirection == 0) {
                            v1 = 0.0f;
                            v2 = 0.25f;
                            renderer.drawBitmapRegion(R.drawable.arrow_128x128, tiles[row][col].posX - 20,
                                    tiles[row][col].posY + 4, 32F, 32F, u1, v1, u2, v2);
                        } else if (arrowDirection == 1) {
                            v1 = 0.25f;
                            v2 = 0.50f;
                            renderer.drawBitmapRegion(R.drawable.arrow_128x128, tiles[row][col].posX + 4, tiles[row][col].posY - 20,
                                    32F, 32F, u1, v1, u2, v2);
                        } else if (arrowDirection == 2) {
                            v1 = 0.50f;
                            v2 = 0.75f;
                            renderer.drawBitmapRegion(R.drawable.arrow_128x128, tiles[row][col].posX + 20, tiles[row][col].posY + 4,
                                    32F, 32F, u1, v1, u2, v2);
                        } else if (arrowDirection == 3) {
                            v1 = 0.75f;
                            v2 = 1.0f;
                            renderer.drawBitmapRegion(R.drawable.arrow_128x128, tiles[row][col].posX + 4, tiles[row][col].posY + 20,
                                    32F, 32F, u1, v1, u2, v2);
                        }
                    }
                    hintFrame += apf;
                    if (hintFrame > 3) {
                        hintFrame = 0.0F;
                    }
                }
            }
        }
    }

	/**
	 * Draws the countdown timers. When an idle timed tile has run out, it spreads timed tiles to
	 * neighbours and rearms the countdowns.
	 */
	private static void tickCountdowns() {
        // The rate is 8 frames per 800 ms, that is 10 animation frames per second.
        float apf = (now - lastFrameTime) / 800.0f * 8f;
        boolean bClearTile = false;
        for (int row = 0; row < 8; row++) {
            // bClearTile lets at most one expired tile per row start a spread in a single call.
            bClearTile = false;	//only one in a row
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col].timed) {
                    // This evaluates to 8: 1000/50 = 20, and 20 × 8 / 20 = 8. The u math below
                    // then splits the sheet into 8 columns.
                    tiles[row][col].frameCount = (int) (1000f / 50 * 8f / (1000 / 50));
                    tiles[row][col].hidden = false;
                    // A spread only starts from an idle tile (not swapping, moving, dropping or
                    // matched) whose countdown is at or below zero, and not while freezeBlocked is
                    // set.
                    if(!tiles[row][col].swapping && !tiles[row][col].moving && (!tiles[row][col].dropping && !tiles[row][col].matched
                        && tiles[row][col].countdown<=0) && !freezeBlocked && !bClearTile)
                    {
                        if(!sweeping && !bombActive && !shuffling)
                        {
                            int tot = 0;
                            for (int row2 = 0; row2 < 8; row2++)
                            {
                                for (int col2 = 0; col2 < 8; col2++)
                                {
                                    if (tiles[row2][col2].timed)
                                        tot++;
                                }
                            }
                            // All timed tiles are counted first. The tot >= 16 check before each
                            // placement keeps the total from going past 16 in this pass.
                            if(tot<16)	// fewer than 16 timed tiles on the board
                            {
                                for (int row2 = 0; row2 < 8; row2++)
                                {
                                    for (int col2 = 0; col2 < 8; col2++)
                                    {
                                        if (tiles[row2][col2].timed && tiles[row2][col2].countdown<=0)
                                        {
                                            int iret = 0;
                                            for(int ivi=row2-1;ivi<=row2+1;ivi++)
                                            {
                                                for(int ivj=col2-1;ivj<=col2+1;ivj++)
                                                {
                                                    // A neighbour qualifies only if it is inside the
                                                    // board, not already timed, and not of type 15, 16,
                                                    // 17 or 30–33.
                                                    if(ivi>=0&&ivi<=7&&ivj>=0&&ivj<=7 && !tiles[ivi][ivj].timed
                                                        && tiles[ivi][ivj].type!=16
                                                        && tiles[ivi][ivj].type!=17
                                                        && tiles[ivi][ivj].type!=15
                                                        && tiles[ivi][ivj].type!=30
                                                        && tiles[ivi][ivj].type!=31
                                                        && tiles[ivi][ivj].type!=32
                                                        && tiles[ivi][ivj].type!=33)
                                                    {
                                                        iret = 1;
                                                        break;
                                                    }
                                                }
                                                if(iret!=0) break;
                                            }
                                            if(iret!=0 && tot>=16) break;
                                            // This loop retries random cells of the 3x3 block
                                            // until one qualifies. The scan above found at least
                                            // one such cell. dx indexes the row and dy the column.
                                            while(iret!=0)		// place a new timed tile on a random free neighbour
                                            {
                                                int dx=row2-1+nextRandom()%3;
                                                int dy=col2-1+nextRandom()%3;
                                                if(dx>=0 && dx<=7 && dy>=0 && dy<=7 && !tiles[dx][dy].timed
                                                && tiles[dx][dy].type!=16
                                                && tiles[dx][dy].type!=17
                                                && tiles[dx][dy].type!=15
                                                && tiles[dx][dy].type!=30
                                                && tiles[dx][dy].type!=31
                                                && tiles[dx][dy].type!=32
                                                && tiles[dx][dy].type!=33)
                                                {
                                                    tiles[dx][dy].timed = true;
                                                    // For a non-negative nextRandom(), new countdowns
                                                    // fall in 2..8.
                                                    int delay = nextRandom()%7;
                                                    tiles[dx][dy].countdown = delay+2;
                                                    tiles[dx][dy].frameCount = (int) (1000f / 50 * 8f / (1000 / 50));
                                                    tiles[dx][dy].frame = 0f;
                                                    tiles[dx][dy].lastUpdate=now;
                                                    tot++;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Every timed tile that has run out is rearmed with a fresh countdown,
                            // including the tile that started the spread. Type 17 is not excluded
                            // here, unlike in the neighbour test.
                            for (int row2 = 0; row2 < 8; row2++)
                            {
                                for (int col2 = 0; col2 < 8; col2++)
                                {
                                    if (tiles[row2][col2].countdown <= 0 && tiles[row2][col2].timed
                                        && tiles[row2][col2].type!=16
                                        && tiles[row2][col2].type!=15
                                        && tiles[row2][col2].type!=30
                                        && tiles[row2][col2].type!=31
                                        && tiles[row2][col2].type!=32
                                        && tiles[row2][col2].type!=33)
                                    {
                                        tiles[row2][col2].timed = true;
                                        int delay = nextRandom()%7;
                                        tiles[row2][col2].countdown = delay+2;
                                        tiles[row2][col2].frameCount = (int) (1000f / 50 * 8f / (1000 / 50));
                                        tiles[row2][col2].frame = 0f;
                                        tiles[row2][col2].lastUpdate=now;
                                    }
                                }
                            }
                            // The triggering tile gets its countdown last, overwriting any value
                            // set in the loop above. tot is reused here only to hold the random
                            // draw.
                            clearSelection();
                            tot=nextRandom()%7;
                            tiles[row][col].countdown = tot+2;
                            tiles[row][col].frame = 0f;
                            tiles[row][col].lastUpdate=now;
                            bClearTile = true;
                        }
                    }

                    renderer.drawText("" + tiles[row][col].countdown, (int) tiles[row][col].posX,
                    	(int) tiles[row][col].posY + 35, 16,
                    	0xffffffff);
                    if (tiles[row][col].frame >= 0
                            && tiles[row][col].frame < tiles[row][col].frameCount) {
                        // Frame n of frameCount maps to u from n/frameCount to (n+1)/frameCount;
                        // with 8 frames, frame 3 is 0.375–0.5.
                        float u1 = (float) (int) tiles[row][col].frame / tiles[row][col].frameCount;
                        float u2 = u1
                                + 1.0f
                                / tiles[row][col].frameCount;
                        float v1 = 0.0f;
                        float v2 = 1.0F;
                        drawSpriteUv(29, tiles[row][col].posX + -1.0F - 5, tiles[row][col].posY
                                + 1.0F - 10, 60F, 60F, u1, v1, u2, v2);
                    }
                    // frame wraps to 0 when it reaches frameCount, and is also reset if it goes
                    // negative.
                    tiles[row][col].frame += apf;
                    tiles[row][col].lastUpdate=now;
                    if ((tiles[row][col].frame >= tiles[row][col].frameCount)
                            || tiles[row][col].frame < 0) {
                        tiles[row][col].frame = 0.0f;
                    }
                }
            }
        }
    }
	
	/**
	 * Draws moving tiles and star bursts, and moves the sweeper along its row or column. Once the
	 * sweeper reaches its target, it clears the moving tiles.
	 */
	private static void updateScene() {
    	float diff = (now - lastFrameTime);
        float f_tmpsec = diff / 800;
        // This is 16 effect frames per 800 ms, so the 16-frame star burst below lasts about 0.8 s.
        float move = f_tmpsec * 16;
        float u1;
        float v1;
        float u2;
        float v2;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col].moving) {
                    if (tiles[row][col].type >= 0) {
                        if (tiles[row][col].effectFrame >= 0 && tiles[row][col].effectFrame < 1) {
                            if(tiles[row][col].type<16) {
                            	drawSprite(tiles[row][col].type, tiles[row][col].posX + -1.0F, tiles[row][col].posY + 1.0F, 40F, 40F, false);
                            }
                        }
                    }
                }

                if (tiles[row][col].swept) {
                    if (tiles[row][col].effectFrame >= 0 && tiles[row][col].effectFrame < 16) {
                        int frameIndex = (int) (0.5 + tiles[row][col].effectFrame);
                        // the star sheet is a 4x4 grid of frames
                        v1 = 0.0f;
                        v2 = 0.25f;
                        u1 = (float) frameIndex / 4.0F;
                        u2 = u1 + 0.25f;

                        // Frames 0–3 use the top row, 4–7 the second, 8–11 the third and 12–15 the
                        // bottom. For example, frame 9 maps to u 0.25–0.5 and v 0.5–0.75.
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
                        // The 180 px star (40 × 4.5) is drawn 70 px up and left so that it is
                        // centred on the 40 px tile: −70 + 90 = +20, the tile centre.
                        renderer.drawBitmapRegion(spriteIds[23],
                                tiles[row][col].posX - 70,
                                tiles[row][col].posY - 70, 40F * 4.5f,
                                40F * 4.5f, u1, v1, u2, v2);
                        tiles[row][col].effectFrame += move;
                    }
                }
            }
        }
        
        if (now - sweepTickTime > 60) {
            sweepTickTime = now;
        }
        // The sweeper sprite has 8 frames, each one-eighth of the sheet wide, played at 10 frames
        // per second.
        float move2 = diff / 800 * 8;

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
            sweepFrame += move2;
            sweepFrameTime = now;
        }
        if (sweepFrame > 7) {
            sweepFrame = 0.0f;
        }
        boolean bl = false;
        // The sweeper moves 3 px per 20 ms, which is 150 px per second.
        float tmpmove = diff / 20 * 3;
        if (sweepDirection == 0) {
            sweepX -= tmpmove;
            // Columns are 40 px wide from x = 0. The target column is sweepTarget + 2, with 8
            // wrapping to 0 and 9 to 2.
            int sel_col = (int) (sweepX / 40);
            int targetCol = sweepTarget + 2;
            if (targetCol == 8) {
                targetCol = 0;
            }
            if (targetCol == 9) {
                targetCol = 2;
            }
            if (sel_col == targetCol) {
                bl = true;
            }
            // 320 is 8 columns × 40 px, so the pass restarts at the right edge.
            if (sweepX <= 0) {
                sweepX = 320.0F;
            }
        } else {
            sweepY += tmpmove;
            // Rows are 40 px tall and start at y = 80. 400 = 80 + 8 × 40 is the bottom edge, after
            // which the sweeper restarts at the top.
            int sel_row = (int) ((sweepY - 80) / 40);
            if (sel_row == sweepTarget) {
                bl = true;
            }
            if (sweepY >= 400) {
                sweepY = 80.0F;
            }
        }
        sweepMoveTime = now;

        // mark the tile under the sweeper
        int tmpcol=(int) (sweepX / 40);
        int tmprow=(int) ((sweepY-80) / 40);
        // This uses the same grid as the target test: origin (0, 80), 40 px cells. Each tile is
        // marked at most once, and sweptType keeps the type of the latest tile marked.
        if(tmprow>=0 && tmprow<8 && tmpcol>=0 && tmpcol<8 && !tiles[tmprow][tmpcol].swept)
        {
        	tiles[tmprow][tmpcol].swept=true;
        	sweptType=tiles[tmprow][tmpcol].type;
        }
		        
        // The sound plays only when sweepSoundPending was raised. Clearing the flag stops it from
        // repeating every frame.
        if (soundOn && sweepSoundEnabled && sweepSoundPending) {
            GameView.playSound(4);
            sweepSoundPending = false;
        }
        // Reaching the target ends the sweep. Every tile still flagged moving loses its timer and
        // its type, which becomes −1 with the old type kept in previousType. dropTiles then runs
        // before rebuildBoard.
        if (bl) {
        	sweeping = false;
            sweepBusy = false;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (tiles[row][col].moving) {
                    	tiles[row][col].swept=false;
                        tiles[row][col].moving = false;
                        tiles[row][col].previousType = tiles[row][col].type;
                        tiles[row][col].type=-1;
                        tiles[row][col].timed = false;
                    }
                }
            }
            dropTiles();
			rebuildBoard();
        }
    }
	
};
