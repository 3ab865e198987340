package com.ralrozo.jmxmas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * All board state is static and shared, so only one board exists per process. tiles and boardGrid
 * are read as 8 by 8 grids.
 */
public final class GameBoard {
    static int level;
    static int timeLimit;
    public static ImageDrawer renderer;

    public static int difficulty2;
    public static int gameMode;
    public static int levelIndex;
    public static int score2;
    public static int score;
    public static int baseTime;
    public static long currentTime;
    public static long deadline;
    public static int gemTarget;
    public static int boardX;
    public static int comboCount;
    public static int bestNegative;
    public static boolean bitmapReloaded;

    public static int bonusCount;
    public static boolean bonusActive;

    public static boolean isPaused;
    public static boolean gameOver;
    public static boolean stopped;
    public static boolean animating;
    public static boolean isBusy;
    public static boolean isJumping;
    public static boolean soundEnabled;
    public static boolean busyA;
    public static boolean bombTriggered;

    public static boolean isAnimating;
    public static float textX;
    public static float textY;
    public static int sliderLimitB;
    public static long startTime2;
    public static long frameStartF;
    public static long animStart;
    public static int comboIndex;
    public static float burstAlpha;
    public static float burstWidth;
    public static float burstHeight;
    private static String messageText;

    public static boolean hintOn;

    static int touchX;
    static int touchY;
    static int tile;
    private static boolean isLoaded;
    private static float progressFraction;
    public static float barWidth;
    static int loadProgress;
    static BitmapFactory.Options bitmapOptions;
    static Bitmap backgroundBitmap;
    static Bitmap backgroundBitmap2;
    static int[][] boardGrid;
    static Tile[][] tiles;
    static Particle[] particles;
    static int[] spriteIds;

    public static int colorA, colorB, colorC, colorE, colorF;
    private static int colorG;

    /**
     * difficulty2 picks the screen. 1 is play, which shows a loading screen until bitmapReloaded
     * is set. 2 and 4 draw the game-over screen. 3 also sets stopped and isJumping before drawing
     * it.
     */
    public static void draw(Canvas canvas) {
        int n5;
        int n6;
        int n7;
        int n8;
        int n12;
        int n13;
        int n15;
        int n16;
        switch (difficulty2) {
            case 1:
                if (!bitmapReloaded) {
                    renderer.drawBitmapAt(R.drawable.fr2_optionbg,0,0, 320, 480);
                    renderer.drawLabel("Loading Level ..." ,loadProgress);
                    // loadProgress grows by 10 per frame and is capped at 255. Starting from 0, it
                    // reaches 250 after 25 frames and is clamped from 260 to 255 on the 26th.
                    if ((loadProgress += 10) > 255) {
                        loadProgress = 255;
                        break;
                    }
                    break;
                } else {
                    loadProgress = 100;
                    // set when a cell no longer matches the cached board bitmap
                    boolean boardChanged = false;
                    // boardGrid holds, for each cell, the frame baked into backgroundBitmap, or -1
                    // when nothing is baked. A cell is never baked if it is selected, jumping or
                    // pressed, has a negative frame, or uses frames 15 to 17 or 30 to 33. The
                    // first test covers tiles at rest and the second covers moving tiles.
                    for (n13 = 0; n13 < 8; ++n13) {
                        for (n8 = 0; n8 < 8; ++n8) {
                            if (isPaused || gameOver || stopped || animating || tiles[n13][n8].isSelected || tiles[n13][n8].frameIndex < 0 || tiles[n13][n8].isJumping || tiles[n13][n8].isActive || tiles[n13][n8].isPressed || tiles[n13][n8].frameIndex == 30 || tiles[n13][n8].frameIndex == 31 || tiles[n13][n8].frameIndex == 32 || tiles[n13][n8].frameIndex == 33 || tiles[n13][n8].frameIndex == 16 || tiles[n13][n8].frameIndex == 17 || tiles[n13][n8].frameIndex == 15) {
                                n12 = -1;
                            } else {
                                n12 = tiles[n13][n8].frameIndex;
                            }
                            if (isPaused || gameOver || stopped || !animating || isBusy || tiles[n13][n8].frameIndex < 0 || tiles[n13][n8].isSelected || tiles[n13][n8].isFinished || tiles[n13][n8].isJumping || tiles[n13][n8].frameIndex == 30 || tiles[n13][n8].frameIndex == 31 || tiles[n13][n8].frameIndex == 32 || tiles[n13][n8].frameIndex == 33 || tiles[n13][n8].frameIndex == 16 || tiles[n13][n8].frameIndex == 17 || tiles[n13][n8].frameIndex == 15) {
                                n5 = n12;
                            } else {
                                n5 = tiles[n13][n8].frameIndex;
                            }
                            if (boardGrid[n13][n8] != n5) {
                                boardChanged = true;
                                // This break leaves only the inner loop, so later rows are still
                                // compared.
                                break;
                            }
                            // isPressed is cleared only after the comparison, so a pressed cell
                            // counts as -1 for one frame and forces a repaint.
                            tiles[n13][n8].isPressed = false;
                        }
                    }
                    // repaint the cached board bitmap with the current tiles
                    if (boardChanged && backgroundBitmap!=null && backgroundBitmap2!=null) {
                        // A Canvas can only draw into a mutable bitmap, so an immutable one is
                        // replaced by a mutable RGB_565 copy.
                        if (!backgroundBitmap.isMutable()) {
                            backgroundBitmap = backgroundBitmap.copy(Bitmap.Config.RGB_565,true);
                        }
                        Canvas canvas2= new Canvas(backgroundBitmap);
                        // The plain background is painted first so tiles that are no longer baked
                        // disappear.
                        renderer.drawBitmapOnCanvas(canvas2, backgroundBitmap2);
                        // n15 is x and n16 is y. Columns step 40 px in x and rows step 40 px in y,
                        // offset by -1 and +1. With boardX 0 and comboCount 100, cell [2][3] lands
                        // at (119, 181).
                        n15 = GameBoard.boardX;
                        n16 = GameBoard.comboCount;
                        for (n13 = 0; n13 < 8; ++n13) {
                            for (n8 = 0; n8 < 8; ++n8) {
                                if (isPaused || gameOver || stopped || animating || tiles[n13][n8].isSelected || tiles[n13][n8].frameIndex < 0 || tiles[n13][n8].isJumping || tiles[n13][n8].isActive || tiles[n13][n8].isPressed || tiles[n13][n8].frameIndex == 30 || tiles[n13][n8].frameIndex == 31 || tiles[n13][n8].frameIndex == 32 || tiles[n13][n8].frameIndex == 33 || tiles[n13][n8].frameIndex == 16 || tiles[n13][n8].frameIndex == 17 || tiles[n13][n8].frameIndex == 15) {
                                    n7 = -1;
                                } else {
                                    renderer.drawBitmapSlice(canvas2, spriteIds[tiles[n13][n8].frameIndex], n15 - 1,  n16 + 1);
                                    n7 = tiles[n13][n8].frameIndex;
                                }
                                if (isPaused || gameOver || stopped || !animating || isBusy || tiles[n13][n8].frameIndex < 0 || tiles[n13][n8].isSelected || tiles[n13][n8].isFinished || tiles[n13][n8].isJumping || tiles[n13][n8].frameIndex == 30 || tiles[n13][n8].frameIndex == 31 || tiles[n13][n8].frameIndex == 32 || tiles[n13][n8].frameIndex == 33 || tiles[n13][n8].frameIndex == 16 || tiles[n13][n8].frameIndex == 17 || tiles[n13][n8].frameIndex == 15) {
                                    n6 = n7;
                                } else {
                                    // A moving tile is baked at its own accelX and accelY rather
                                    // than its grid slot.
                                    renderer.drawBitmapSlice(canvas2, spriteIds[tiles[n13][n8].frameIndex], tiles[n13][n8].accelX + -1.0f,  tiles[n13][n8].accelY + 1.0f);
                                    n6 = tiles[n13][n8].frameIndex;
                                }
                                n15 += 40;
                                // This records what was baked, so the next frame's comparison only
                                // repaints on a real change.
                                boardGrid[n13][n8] = n6;
                                tiles[n13][n8].isPressed = false;
                            }
                            n15 = GameBoard.boardX;
                            n16 += 40;
                        }

                    }
                    drawBoard(false);
                    drawHighlights();
                    animateTiles();
                    if (gameMode == 10) {
                        drawLives();
                    }
                    drawHighlights();
                    // The score is centred near x 236 at 6 px per digit. A score of 1234 starts at
                    // 236 - 24 = 212.
                    n16 = String.valueOf(score).length();
                    if (difficulty2 == 1 && bitmapReloaded) {
                        renderer.drawText("" + score , 236 - n16 * 12 / 2, 60, 24, colorC);
                        if (gameMode == 11) {
                            renderer.drawText("PeakScore", 17, 48, 13, colorF);
                            renderer.drawText(""+ bestNegative, 45 - String.valueOf(bestNegative).length() * 4, 63, 15, colorE);
                        }
                        if (gameMode != 12) {
                            renderer.drawText("Level " + level, 22, 37, 15, colorB);
                            renderer.drawText(""+ timeLimit, 236 - String.valueOf(timeLimit).length() * 5, 32, 20, colorA);
                        } else {
                            renderer.drawText("" + bonusCount, 236 - String.valueOf(bonusCount).length() * 5, 32, 20, colorA);
                            // remaining time as mm:ss
                            n16 = timeLimit - 1;
                            // A negative value shows as 00:00 because frameStartF is zeroed too.
                            if (n16 < 0) {
                                frameStartF = 0L;
                                n16 = 0;
                            }
                            if(difficulty2 == 1 && bitmapReloaded) {
                                // Each field gets a leading zero below 10, so 5 and 7 show as
                                // "05:07".
                                if (n16>=10 && frameStartF>=10) {
                                    renderer.drawText(n16 + ":" + frameStartF, 26, 50, 20, colorG);
                                }
                                else if (n16<10 && frameStartF<10) {
                                    renderer.drawText("0"+n16 + ":0" + frameStartF, 26, 50, 20, colorG);
                                }
                                else if (n16>=10 && frameStartF<10) {
                                    renderer.drawText(n16 + ":0" + frameStartF, 26, 50, 20, colorG);
                                }
                                else if (n16<10 && frameStartF>=10) {
                                    renderer.drawText("0"+n16 + ":" + frameStartF, 26, 50, 20, colorG);
                                }
                            }
                        }
                    }
                    // Game logic advances only while not paused, over or stopped. Drawing goes on
                    // regardless.
                    if (!isPaused && !gameOver && !stopped) {
                        if (hintOn && !animating) {
                            updateSwap();
                        }
                        if (animating && !isBusy) {
                            // While tiles move or are removed, the deadline is kept baseTime plus
                            // 1 second ahead. With baseTime 5 that is 6000 ms past currentTime.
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
                        updateScene();
                    }
                    if (busyA) {
                        updateBall();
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
                    n16 = Color.argb(255, 240, 220, 10);
                    n15 = Color.argb(255, 0, 0, 0);
                    // messageText must be non-null here.
                    if (messageText.length() > 0) {
                        // The message rises 2 px for every 100 ms elapsed until textY reaches
                        // sliderLimitB. It is drawn first in black, offset by (1, 2), as a shadow
                        // under the yellow text.
                        float f1 = (currentTime - startTime2) / 100.0f * 2.0f;
                        if (textY > sliderLimitB) {
                            textY-= f1;
                            renderer.drawText(messageText,  (int) textX - 20 + 1, (int) (textY + 20.0f + 2.0f), 30, n15);
                            renderer.drawText(messageText,  (int) textX - 20, (int) (textY + 20.0f), 30, n16);
                        }
                    }
                    if (comboIndex >= 0) {
                        // f2 is elapsed ms divided by 20 and is capped at 4, so 80 ms or more
                        // gives the largest step. At that cap, alpha moves by 0.6 per frame.
                        float f2 = (currentTime - startTime2) / 200.0f * 10.0f;
                        if (f2 > 4.0f) {
                            f2 = 4.0f;
                        }
                        float f4 = 0.15f * f2;
                        // When isAnimating is true the burst grows. When false it shrinks, four
                        // times slower in size. Reaching alpha 1.6 plays the sound once and starts
                        // shrinking. Reaching 0 ends the combo by setting comboIndex to -1 and
                        // re-arms growth.
                        if (isAnimating) {
                            burstAlpha = burstAlpha + f4;
                            burstWidth = f2 * 7.0f + burstWidth;
                            burstHeight = f2 * 1.6f + burstHeight;
                        } else {
                            burstAlpha -= f4;
                            burstWidth -= 1.75f * f2;
                            burstHeight -= 0.4f * f2;
                        }
                        animStart = currentTime;
                        if (!isAnimating && burstAlpha <= 0.0) {
                            isAnimating = true;
                            comboIndex = -1;
                            burstAlpha = 0.0f;
                        }
                        if (isAnimating && burstAlpha >= 1.6) {
                            if (soundEnabled && bonusActive) {
                                // Only combo indices 0 to 4 have a sound, and higher ones stay
                                // silent.
                                switch (comboIndex) {
                                    case 0:
                                        GameLogic.playSound(7);
                                        break;
                                    case 1:
                                        GameLogic.playSound(6);
                                        break;
                                    case 2:
                                        GameLogic.playSound(9);
                                        break;
                                    case 3:
                                        GameLogic.playSound(10);
                                        break;
                                    case 4:
                                        GameLogic.playSound(8);
                                        break;
                                }
                            }
                            isAnimating = false;
                        }
                        // The sprite sheet is split into 8 vertical bands of 0.125. comboIndex 3
                        // uses v from 0.375 to 0.5, and the burst is centred on (160, 240).
                        n5 = comboIndex % 8;
                        float f3 = 0.125f * n5;
                        renderer.drawBitmapRegion(spriteIds[24], 160.0f - (burstWidth / 2.0f), 240.0f - (burstHeight / 2.0f), burstWidth,burstHeight, 0, f3, 1.0f, f3 + 0.125f);
                    }
                    drawArrows();
                    break;
                }
            case 2:
                drawGameOver(canvas);
                break;
            case 3:
                stopped = true;
                isJumping = true;
                // falls through to draw the same screen as state 4
            case 4:
                drawGameOver(canvas);
                break;
        }
    }
}
