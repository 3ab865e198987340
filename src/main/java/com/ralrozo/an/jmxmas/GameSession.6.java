package com.ralrozo.an.jmxmas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.FloatMath;
import java.util.Random;

public final class GameSession {
    static int level;
    static int timeLimit;
    public static Overlay overlay;
    public static int CW;
    public static int baseTime;
    public static int gemTarget;
    public static int swapCount;
    public static int comboCount;
    public static boolean isPaused;
    public static int bonusCount;
    public static int typeCount;
    public static int bonusOne;
    public static int bonusTwo;
    public static int bonusThree;
    public static int bonusFour;
    public static int lives;
    public static boolean gameOver;
    public static boolean resultShown;
    public static boolean animating;
    public static boolean isBusy;
    public static boolean hintOn;
    public static long lastMoveTime;
    public static long startTime;
    public static long frameStartC;
    public static long deadline;
    public static long currentTime;
    public static int angelCount;
    public static int gemCount;
    public static int bonusCount2;
    public static float arrowAngle;
    public static float dragY;
    public static boolean isDragging;
    public static int boardY;
    public static float bonusProgress;
    public static int boardX;
    public static long idleTime;
    public static int score;
    public static boolean boardReady;
    public static boolean boardReady2;
    public static boolean animating2;
    public static boolean hasPossibleMove;
    public static boolean soundEnabled;
    public static int hintCount;
    public static int bonusCount4;
    public static int goalCount;
    public static boolean isCheckingMatch;
    public static boolean canSwap;
    public static long frameStartA;
    public static long frameStartB;
    public static long lastDrawTime;
    public static long lastPulseTime;
    public static long frameStartE;
    public static boolean busyA;
    public static boolean bombTriggered;
    public static boolean frozen;
    public static boolean ended;
    public static int bonusPointer;
    public static int boardOffsetX;
    public static int boardOffsetY;
    public static int boardRows;
    public static int boardCols;
    public static boolean debugMode;
    public static int bonusA;
    public static int bonusB;
    public static int bestChain;
    public static int bonusD;
    public static float textY;
    public static float textX;
    public static int comboBonus;
    public static boolean hasSound;
    public static boolean firstRun;
    public static boolean bitmapReloaded;
    static Bundle mb;
    public static boolean hasBonus;
    public static int difficulty;
    public static boolean isBonus;
    public static int comboIndex;
    public static boolean isJumping;
    public static long clockA;
    public static long clockB;
    public static int bonusScore;
    static int timeLimit2;
    public static boolean bonusActive;
    public static int comboCount2;
    public static boolean flagN;
    public static boolean bonusActive2;
    public static boolean flagP;
    public static boolean flagQ;
    public static int easyMode;
    public static int hoverRow;
    public static boolean bigClear;
    public static float bombEffectSpeed;
    private static Resources resources;
    private static GameView gameView;
    public static float burstAlpha;
    public static boolean isDragEnabled;
    static boolean isMenuOpen;
    private static String infoText;
    static BitmapFactory.Options bitmapOptions;
    static Context ctx2;
    public static int screenState;
    public static int gameMode;
    static Random rand;
    static int levelCols;
    static int CH;
    static int stepHeight;
    static Bitmap background;
    static Bitmap crossBg;
    public static long pauseTime;
    static int[] bgIds;
    static Tile[][] gameBoard;
    static Tile[][] gameBoard2;
    static LevelConfig[] effects;
    static int screenWidth;
    static int screenHeight;
    static int[] soundIds;
    public static int highScore;
    public static int collectedStars;
    static int[][] gridFlags;
    static int[] rowCounts;
    static int[] colCounts;
    static int grey;
    public static int[][] masterColor;
    public static int[][] boardTypes;
    public static int hoverCol;

    static void clearSelection() {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // Disables the tiles at both stored selection coordinates on the 8x8 board.
                if (r == boardOffsetX && c == boardOffsetY)
                    gameBoard[r][c].isEnabled = false;
                if (r == boardRows && c == boardCols)
                    gameBoard[r][c].isEnabled = false;
            }
        }
    }

    private static void clampPanelScroll(int panelW) {
        if (textX < 10) textX = 10;
        // Keeps the panel within x 10..310. A panel wider than 300 ends left of 10, because this
        // check runs last.
        if (textX + panelW > 310) textX = 310 - panelW;
    }

    // Types 30-33, 16 and 17 match any neighbour; type 15 never chains.
    private static boolean hasLongRun(int row, int col) {
        // horizontal runs
        for (int start = 0; start < 6 && row >= 0 && row <= 7; start++) {
            int run = boardTypes[row][start];
            if (run < 0) continue;
            for (int next = start + 1; next < 8; next++) {
                int nb = boardTypes[row][next];
                // A wildcard neighbour takes the current run's type. A wildcard at the run start
                // adopts the first neighbour's type, so two wildcards followed by a normal piece
                // still count as one run.
                if (nb == 30 || nb == 31 || nb == 32 || nb == 33 || nb == 16 || nb == 17) nb = run;
                if (run == 30 || run == 31 || run == 32 || run == 33 || run == 16 || run == 17) run = nb;
                // A run counts at three or more cells. Either a mismatch arrives at least three
                // cells after start, or the run reaches column 7 with at least three cells.
                // Example: start 5 matching through 7 is three cells and returns true.
                if ((run != nb && next > start + 2) || (run == nb && next == 7 && next >= start + 2))
                    return true;
                // Two type-15 pieces never continue a run, even though their types are equal.
                if (run != nb || run == 15 && nb == 15)
                    break;
            }
        }

        // vertical runs
        for (int start = 0; start < 6 && col >= 0 && col <= 7; start++) {
            int run = boardTypes[start][col];
            if (run < 0) continue;
            for (int next = start + 1; next < 8; next++) {
                int nb = boardTypes[next][col];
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
		CW = 100;

		// CW uses the level before the increment. Example: level 0 gives CW 100 and then level 1.
		CW += (level * 10);
		level++;
		bonusProgress = 0.0f;
		bonusCount = 0;
		comboCount2 = 0;
		infoText = "";
		timeLimit2 = GameActivity.getGameMode();

		if (gameMode == 10) {
			timeLimit = baseTime;
			gemTarget = 100 * level;
		}

		if (gameMode == 13) {
			timeLimit = 0;
			gemTarget = 5 * level;
		}
		if (gameMode == 11) {
			timeLimit = 0;
			gemTarget = 50 * level;
			// Uses the already incremented level. Level 1 gives 98, level 2 about 137.
			bonusScore = (int) (70 * Math.pow(1.4, level));
		}

		if (gameMode == 12) {
			collectedStars = GameView.getSelectedLevel();
			// This mode always plays at level 5, whatever the selected level.
			level = 5;
			timeLimit = timeLimit2;
			gemTarget = 1;
		}

		boardReady = false;

		boardY = 0;
		boardX = 0;
		swapCount = 0;
		comboCount = 80;
		bonusPointer = 0;

		hoverRow = -1;
		hoverCol = -1;
		arrowAngle = 0.0f;
		dragY = 0;
		isMenuOpen = false;
		// Per-level tallies are added to the running totals before being zeroed below. Swapping
		// these two blocks would lose the level's counts.
		hintCount += angelCount;
		bonusCount4 += bonusD;
		goalCount += gemCount;
		difficulty += bonusCount2;

		if (bonusB > bestChain)
			bestChain = bonusB;
		angelCount = 0;
		bonusD = 0;
		gemCount = 0;
		bonusCount2 = 0;
		bonusB = 0;
		bonusA = 0;
		comboIndex = -1;
		// The -1 coordinates match no cell, so clearSelection disables nothing until a selection
		// is set.
		masterColor[0][0] = -1;
		masterColor[0][1] = -1;
		masterColor[1][0] = -1;
		masterColor[1][1] = -1;
		boardOffsetX = -1;
		boardOffsetY = -1;
		boardRows = -1;
		boardCols = -1;
		comboBonus = 0;
		textX = 100;
		textY = 80;
		burstAlpha = 1;
		if (GameActivity.isHintsEnabled()) {
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}
		if (GameActivity.isSoundEnabled()) {
			bonusActive = true;
		} else {
			bonusActive = false;
		}
		if (GameActivity.isMusicEnabled()) {
			hasBonus = true;
		} else {
			hasBonus = false;
		}
		if (GameActivity.isVibrationEnabled()) {
			easyMode = 1;
		} else {
			easyMode = 0;
		}

		for (int i = 0; i < 15; i++) {
			effects[i].bonusOneLeft = effects[i].bonusOne;
			effects[i].bonusTwoLeft = effects[i].bonusTwo;
			effects[i].bonusThreeLeft = effects[i].bonusThree;
			effects[i].bonusFourLeft = effects[i].bonusFour;
			effects[i].bonusOneDone = false;
			effects[i].bonusTwoDone = false;
			effects[i].bonusThreeDone = false;
			effects[i].bonusFourDone = false;
		}

		// Keeps the config of the last reached index, effects[min(level,15)-1]. Example: level 20
		// uses effects[14]. grey records that index for the weight table.
		for (int i = 0; i < level && i < 15; i++) {
			baseTime = effects[i].timeLimit;
			typeCount = effects[i].typeCount;
			bonusOne = effects[i].bonusOne;
			bonusTwo = effects[i].bonusTwo;
			bonusThree = effects[i].bonusThree;
			bonusFour = effects[i].bonusFour;
			grey = i;
		}

		// The +1 keeps the divisor at least 1 when all four bonus counts are zero. Example: CW 110
		// with counts summing to 4 gives CH 22.
		int nc = bonusOne + bonusTwo + bonusThree + bonusFour + 1;
		CH = (CW) / nc;
		stepHeight = CH;

		// colCounts must be all -1 before the type picking below, or stale types from the last
		// level would block draws.
		for (int i = 0; i < 8; i++)
			colCounts[i] = -1;

		int ij = 0;
		if (gameMode == 10 || gameMode == 13) {
			// Theme cycles 0..8 with the level in these modes and runs 8..0 in the others.
			// Example: level 10 gives 0 here and 8 below.
			levelCols = (level - 1) % 9;
			ij = (level - 1) % 9;
		} else if (gameMode == 12) {
			if (collectedStars < 0)
				collectedStars = 0;
			// An out-of-range selection falls back to theme 0 so bgIds and gridFlags stay in
			// bounds.
			if (collectedStars > 8)
				collectedStars = 0;
			levelCols = collectedStars;
			ij = collectedStars;
		} else {
			levelCols = 8 - ((level - 1) % 9);
			ij = levelCols;
		}

		boolean found = false;

		// pick distinct piece types for this level from the theme's list
		for (int i = 0; i < typeCount; i++) {

			// Each empty slot is filled by drawing from the theme list until the draw is not
			// already in colCounts. Unfilled slots hold -1, so a draw that leaves c at -1 always
			// counts as taken and is retried. The loop only ends if the theme has at least
			// typeCount distinct entries and typeCount is at most 8; rowCounts[ij] must be
			// non-zero.
			if (colCounts[i] < 0) {
				int c = -1;

				do {
					int r = nextRandom() % rowCounts[ij];
					if (r >= 0)
						c = gridFlags[ij][r];

					found = false;
					for (int j = 0; j < 8; j++) {
						if (colCounts[j] == c) {
							found = true;
							break;
						}
					}

					if (found == false) {
						colCounts[i] = c;
					}

				} while (found == true);
			}
		}

		bombEffectSpeed = 0.0f;
		isDragging = false;
		animating = false;
		debugMode = false;
		isBusy = false;
		boardReady2 = true;
		hasPossibleMove = false;
		animating2 = false;
		isDragEnabled = false;
		flagP = false;
		bonusActive2 = false;
		flagQ = false;
		flagN = false;
		firstRun = true;
		isBonus = false;
		isCheckingMatch = false;
		hintOn = false;
		canSwap = true;
		isJumping = false;
		frozen = false;
		ended = false;
		gameOver = false;
		resultShown = false;
		bombTriggered = false;
		busyA = false;
		bigClear = false;
		hasSound = false;

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				gameBoard[i][j].maxFrames = 8;
				gameBoard[i][j].targetY = -1.0f;
				gameBoard[i][j].angle = 0.0f;
				gameBoard[i][j].animSpeed = 0.0f;
				gameBoard[i][j].drawX = 0.0f;
				gameBoard[i][j].drawY = 0.0f;
				gameBoard[i][j].hitCount = 0;
				gameBoard[i][j].hitTimer = 0;
				gameBoard[i][j].isEnabled = false;
				// Gives 2..8 when nextRandom() is non-negative.
				gameBoard[i][j].maxHealth = (nextRandom() %7) + 2;
				gameBoard[i][j].isActive = false;
				gameBoard[i][j].isFalling = false;
				gameBoard[i][j].isReversed = false;
				gameBoard[i][j].score = 0;
				gameBoard[i][j].isVisible = false;
				gameBoard[i][j].isLocked = false;
				gameBoard[i][j].isHit = false;
				gameBoard[i][j].isJumping = false;
				gameBoard[i][j].lastTime = 0;
				gameBoard[i][j].counter = 0;
				gameBoard[i][j].isSelected = false;
				gameBoard[i][j].isShielded = false;
			}
		}

		// The board types must be filled before the intro positions below overwrite drawX/drawY.
		fillBoardNoMatches();

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {

				gameBoard[i][j].isJumping = true;
				// angle and animSpeed hold the tile's target centre: x = j*40+20, y = i*40+100.
				// This matches the drawX/drawY cell origin plus half of a 40-pixel cell.
				gameBoard[i][j].angle = (j * 40) + 20;
				gameBoard[i][j].animSpeed = (i * 40) + 80 + 20;
				gameBoard[i][j].drawX = 160;
				gameBoard[i][j].drawY = 240;
				gameBoard[i][j].offsetX = 160;
				gameBoard[i][j].offsetY = 240;
				gameBoard[i][j].jumpHeight = 1.0f;
				float x = gameBoard[i][j].angle;
				float y = gameBoard[i][j].animSpeed;
				float x2 = gameBoard[i][j].offsetX;
				float y2 = gameBoard[i][j].offsetY;
				// gravity keeps the straight-line distance from the shared start point (160,240)
				// to the target. For tile (0,0): sqrt(140²+140²) ≈ 198.
				float distance = FloatMath.sqrt((x2 - x) * (x2 - x) + (y2 - y) * (y2 - y));
				gameBoard[i][j].gravity = distance;

			}
		}

		clockA = System.currentTimeMillis();
		lastMoveTime = System.currentTimeMillis();
		clockB = System.currentTimeMillis();


		if (soundEnabled)
			GameView.playSound(0);

		// The level starts paused. All frame clocks take the currentTime read at entry, not the
		// later clockA/clockB reads.
		isPaused = true;
		frameStartB = currentTime;
		startTime = currentTime;
		frameStartA = currentTime;
		frameStartC = lastDrawTime = currentTime;
		lastPulseTime = currentTime;
		frameStartE = currentTime;
		bonusCount = 0;

		updateThresholds();
		// The background is decoded only while null, so a new levelCols changes the image only
		// after it has been cleared.
		if (background == null) {
			background = BitmapFactory.decodeResource(resources, bgIds[levelCols], bitmapOptions);

			background = Bitmap.createScaledBitmap(background, gameView.getWidth(), gameView.getHeight(), true);
			bitmapReloaded = true;
		}

		if (crossBg == null) {
			crossBg = Bitmap.createScaledBitmap(background, gameView.getWidth(), gameView.getHeight(), true);
		}

		String game = "NONE";


        if (gameMode == 12) {
            com.ralrozo.an.analytics.Tracker.trackPageView(ctx2, "/Game-P-TA-L" + timeLimit2);
        } else {
            if (gameMode == 10)
                game = "CL";
            else if (gameMode == 13)
                game = "CNT";
            else if (gameMode == 11)
                game = "SP";
            com.ralrozo.an.analytics.Tracker.trackPageView(ctx2, "/Game-P-" + game + "-L" + level);
        }
        switch (gameMode) {
            case 10:
                if (level >= 10) {
                    GameActivity.getAdHelper().unlockAchievement(ctx2.getString(R.string.ach_ClassicMaster), 0);
                }
                if (level >= 12) {
                    GameActivity.getAdHelper().unlockAchievement(ctx2.getString(R.string.ach_ClassicLegend), 0);
                }
                break;
            case 11:
                if (level >= 7) {
                    GameActivity.getAdHelper().unlockAchievement(ctx2.getString(R.string.ach_ScorepanicMaster), 0);
                }
                if (level >= 9) {
                    GameActivity.getAdHelper().unlockAchievement(ctx2.getString(R.string.ach_ScorepanicLegend), 0);
                }
                break;
        }


	}

    private static void expireTiles(int row) {
        if (!hasSound) {
            bigClear = false;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    // row is compared with frameIndex, the piece type. Each matching tile is
                    // marked once, because selected tiles are skipped afterwards.
                    if (!(gameBoard2[i][j]).isEnabled && !(gameBoard2[i][j]).isSelected && (gameBoard2[i][j]).frameIndex == row) {
                        // Times are in milliseconds, so the tile must be older than 11 ms.
                        if (currentTime - (gameBoard2[i][j]).startTime > 11.0) {
                            (gameBoard2[i][j]).startTime = currentTime;
                            (gameBoard2[i][j]).isSelected = true;
                        }
                    }
                }
            }
        }
    }

    private static void popAdjacentTiles(int r, int c) {

        boolean hasPopped = false;
        // An out-of-range centre pops nothing and plays no sound.
        if (r >= 0 && r <= 7 && c >= 0 && c <= 7) {

            int r2 = r - 1;
            if (r2 >= 0 && r2 <= 7 && c >= 0 && c <= 7) {
                if (gameBoard[r2][c].isEnabled) {
                    gameBoard[r2][c].isShielded = true;
                    gameBoard[r2][c].popProgress = 0;
                    gameBoard[r2][c].elapsedTime = currentTime;
                    gameBoard[r2][c].isEnabled = false;
                    spawnParticles(gameBoard[r2][c].drawX, gameBoard[r2][c].drawY);
                    hasPopped = true;

                }
            }
            int c2 = c - 1;
            if (r >= 0 && r <= 7 && c2 >= 0 && c2 <= 7) {
                if (gameBoard[r][c2].isEnabled) {
                    gameBoard[r][c2].isShielded = true;
                    gameBoard[r][c2].popProgress = 0;
                    gameBoard[r][c2].elapsedTime = currentTime;
                    gameBoard[r][c2].isEnabled = false;
                    spawnParticles(gameBoard[r][c2].drawX, gameBoard[r][c2].drawY);
                    hasPopped = true;
                }
            }
            int c3 = c + 1;
            if (r >= 0 && r <= 7 && c3 >= 0 && c3 <= 7) {
                if (gameBoard[r][c3].isEnabled) {
                    gameBoard[r][c3].isShielded = true;
                    gameBoard[r][c3].popProgress = 0;
                    gameBoard[r][c3].elapsedTime = currentTime;
                    gameBoard[r][c3].isEnabled = false;
                    spawnParticles(gameBoard[r][c3].drawX, gameBoard[r][c3].drawY);
                    hasPopped = true;
                }
            }
            int r3 = r + 1;
            if (r3 >= 0 && r3 <= 7 && c >= 0 && c <= 7) {
                if (gameBoard[r3][c].isEnabled) {
                    gameBoard[r3][c].isShielded = true;
                    gameBoard[r3][c].popProgress = 0;
                    gameBoard[r3][c].elapsedTime = currentTime;
                    gameBoard[r3][c].isEnabled = false;
                    spawnParticles(gameBoard[r3][c].drawX, gameBoard[r3][c].drawY);
                    hasPopped = true;
                }
            }

            int r4 = r - 1;
            int c4 = c - 1;
            if (r4 >= 0 && r4 <= 7 && c4 >= 0 && c4 <= 7) {
                // Diagonal neighbours also need to be unshielded. Orthogonal ones are popped
                // whenever enabled.
                if (gameBoard[r4][c4].isEnabled && !gameBoard[r4][c4].isShielded) {
                    gameBoard[r4][c4].isShielded = true;
                    gameBoard[r4][c4].popProgress = 0;
                    gameBoard[r4][c4].elapsedTime = currentTime;
                    gameBoard[r4][c4].isEnabled = false;

                    spawnParticles(gameBoard[r4][c4].drawX, gameBoard[r4][c4].drawY);
                    hasPopped = true;
                }
            }
            int r5 = r + 1;
            int c5 = c + 1;
            if (r5 >= 0 && r5 <= 7 && c5 >= 0 && c5 <= 7) {
                if (gameBoard[r5][c5].isEnabled && !gameBoard[r5][c5].isShielded) {
                    gameBoard[r5][c5].isShielded = true;
                    gameBoard[r5][c5].popProgress = 0;
                    gameBoard[r5][c5].elapsedTime = currentTime;
                    gameBoard[r5][c5].isEnabled = false;
                    spawnParticles(gameBoard[r5][c5].drawX, gameBoard[r5][c5].drawY);
                    hasPopped = true;
                }
            }
            int r6 = r + 1;
            int c6 = c - 1;
            if (r6 >= 0 && r6 <= 7 && c6 >= 0 && c6 <= 7) {
                if (gameBoard[r6][c6].isEnabled && !gameBoard[r6][c6].isShielded) {
                    gameBoard[r6][c6].isShielded = true;
                    gameBoard[r6][c6].popProgress = 0;
                    gameBoard[r6][c6].elapsedTime = currentTime;
                    gameBoard[r6][c6].isEnabled = false;
                    spawnParticles(gameBoard[r6][c6].drawX, gameBoard[r6][c6].drawY);
                    hasPopped = true;
                }
            }
            int r7 = r - 1;
            int c7 = c + 1;
            if (r7 >= 0 && r7 <= 7 && c7 >= 0 && c7 <= 7) {
                if (gameBoard[r7][c7].isEnabled && !gameBoard[r7][c7].isShielded) {
                    gameBoard[r7][c7].isShielded = true;
                    gameBoard[r7][c7].popProgress = 0;
                    gameBoard[r7][c7].elapsedTime = currentTime;
                    gameBoard[r7][c7].isEnabled = false;
                    spawnParticles(gameBoard[r7][c7].drawX, gameBoard[r7][c7].drawY);
                    hasPopped = true;
                }
            }
            // The pop sound plays at most once per call, and only if at least one neighbour was
            // popped.
            if (hasPopped && soundEnabled) {
                if (bonusActive)
                    GameView.playSound(11);
            }
        }

    }

    // Fill the board with weighted random pieces, then re-roll the third piece
    // of each run of three while hasMatch() reports one; the whole board is
    // refilled whenever findCascadeMatch() fails.
    static void fillBoardNoMatches() {
        int a, b, c, d;
        animating2 = false;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {


                int t = nextRandom() % 100;
                int p = 0;
                // Cumulative weight pick. t is 0..99, so typeWeights of the current config must
                // sum to more than t to pick an index below 8. Example: weights 30,30,40 with t=45
                // picks index 1.
                for (b = 0; b < 8; b++) {
                    p = p + effects[grey].typeWeights[b];
                    if (p > t) {
                        break;
                    }
                }
                c = b;

                gameBoard[i][j].frameIndex = colCounts[c];
                gameBoard[i][j].drawX = (j * 40);
                gameBoard[i][j].drawY = (i * 40) + 80;
            }
        }

        while (hasMatch()) {
            for (a = 0; a < 8; a++) {
                for (b = 0; b < 6; b++) {

                    c = gameBoard[a][b].frameIndex;

                    // Only the third piece of a run of three is re-rolled. The new piece may form
                    // another run, so the outer while re-checks the whole board.
                    for (int i = b + 1; i <= (b + 2); i++) {
                        d = gameBoard[a][i].frameIndex;
                        if (c != d)
                            break;
                        else if (c == d && i == (b + 2)) {

                            int t = nextRandom() % 100;
                            int p = 0;
                            int j;
                            for (j = 0; j < 8; j++) {
                                p = p + effects[grey].typeWeights[j];
                                if (p > t) {
                                    break;
                                }
                            }
                            gameBoard[a][i].frameIndex = colCounts[j];
                        }

                    }

                }
            }

            for (b = 0; b < 8; b++) {
                for (a = 0; a < 6; a++) {

                    c = gameBoard[a][b].frameIndex;
                    for (int i = a + 1; i <= (a + 2); i++) {
                        d = gameBoard[i][b].frameIndex;
                        if (c != d)
                            break;
                        else if (c == d && i == (a + 2)) {
                            int t = nextRandom() % 100;
                            int p = 0;
                            int j;
                            for (j = 0; j < 8; j++) {
                                p = p + effects[grey].typeWeights[j];
                                if (p > t) {
                                    break;
                                }
                            }
                            gameBoard[i][b].frameIndex = colCounts[j];
                        }

                    }

                }
            }

            // A board with no run but also no possible move is refilled from scratch and tested
            // again by the while condition.
            if (!findCascadeMatch()) {
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {

                        int t = nextRandom() % 100;
                        int p = 0;
                        for (b = 0; b < 8; b++) {
                            p = p + effects[grey].typeWeights[b];
                            if (p > t) {
                                break;
                            }

                        }
                        gameBoard[i][j].frameIndex = colCounts[b];
                        gameBoard[i][j].drawX = (j * 40);
                        gameBoard[i][j].drawY = (i * 40) + 80;
                    }
                }

            }
        }

    }

    private static void addBonusScore(int mult) {
        // This mode pays single value; the others pay double. Example: gemTarget 100 and mult 3
        // gives 600 outside this mode.
        if (gameMode == 12)
            score += gemTarget * mult;
        else
            score += (gemTarget * 2) * mult;

    }

    static void processTurn() {
        if (gameMode == 11 || gameMode == 12)
            return;
        // A turn is taken only while more than one life remains and nothing is paused, over or
        // busy. Otherwise input is switched off.
        if (lives > 1 && !isPaused && !gameOver && !bombTriggered && !busyA) {
            animating2 = true;
            clearSelection();

            hasPossibleMove = findCascadeMatch();
            // With no move left, the activity's handler is asked to decide. The timer is reset and
            // no life is taken.
            if (!hasPossibleMove) {
                isJumping = false;
                isCheckingMatch = true;
                Message msg = ((GameActivity) ctx2).timerHandler.obtainMessage();
                // mb is a shared Bundle, so this key overwrites any earlier value.
                mb.putString("decide", "moves");
                msg.setData(mb);
                ((GameActivity) ctx2).timerHandler.sendMessage(msg);
                // The deadline is baseTime seconds plus one second. Example: baseTime 30 gives
                // currentTime + 31000 ms.
                deadline = currentTime + (baseTime * 1000 + 1000);
                timeLimit = baseTime;
                animating2 = false;
                return;
            }

            if (hasPossibleMove) {
                if (gameMode == 10) {
                    // A life is lost only on a normal turn, not during a jump.
                    if (!isJumping) {
                        lives--;
                        idleTime = currentTime;
                    }
                    saveGame();
                } else if (gameMode == 13 || gameMode == 11 || gameMode == 12) {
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
            GameView.controls.setEnabled(false);
        }

    }

    private static void addCascadeScore(int pops) {

        long scoreChunk = gemTarget * pops;
        // From three pops on, the chunk doubles per extra pop. Example: gemTarget 100 and 5 pops
        // gives 500*4 = 2000.
        if (pops >= 3) {
            scoreChunk = (long) (scoreChunk * Math.pow(2, pops - 3));
        }
        // The compound assignment narrows the long back to int.
        score += scoreChunk;
    }

}
