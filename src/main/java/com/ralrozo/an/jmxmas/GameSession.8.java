package com.ralrozo.an.jmxmas;

import android.graphics.BitmapFactory;
import android.util.FloatMath;
import java.util.Random;

public final class GameSession {
    /**
     * Moves every jumping tile from (accelX, accelY) toward (angle, speed) and grows it from 0 to
     * 40 px as it nears the end. When isPaused is set and no tile is still jumping, the board is
     * reset once and isPaused is cleared.
     */
    private static void updateFallAnimation() {
        // Step length is 3.5 px per 20 units since startTime2, capped at 10. For example, 40 gives
        // 7.
        float v = ((currentTime - startTime2) / 20.0F) * 3.5F;
        if (v > 10) {
            v = 10;
        }
        // All 300 particles are hidden on every frame this runs.
        for (int i1 = 0; i1 < 300; i1++) {
            if (particles[i1].visible) {
                particles[i1].visible = false;
            }
        }
        boolean anim_back = true;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (tiles[i][j].isJumping == true) {
                    float d = FloatMath.sqrt((tiles[i][j].accelX - tiles[i][j].angle)
                            * (tiles[i][j].accelX - tiles[i][j].angle)
                            + (tiles[i][j].accelY - tiles[i][j].speed)
                            * (tiles[i][j].accelY - tiles[i][j].speed));
                    float ux, uy;
                    ux = tiles[i][j].angle - tiles[i][j].accelX;
                    uy = tiles[i][j].speed - tiles[i][j].accelY;
                    tiles[i][j].offsetX += ux / d * v;
                    tiles[i][j].offsetY += uy / d * v;
                    final float a = tiles[i][j].angle;
                    final float b = tiles[i][j].speed;
                    final float x = tiles[i][j].offsetX;
                    final float y = tiles[i][j].offsetY;
                    final float dist_a_x = FloatMath.sqrt((x - a) * (x - a) + (y - b) * (y - b));
                    final float dist_res = tiles[i][j].gravity - dist_a_x;
                    // The angle runs from 90 degrees at the start to 0 at the target, so the size
                    // grows from 0 to 40. Halfway, cos 45 degrees gives 28.
                    float z = FloatMath.cos((dist_a_x * 90 / d) * 3.14F / 180) * 40;
                    if (z > 40) {
                        z = 40;
                    }
                    tiles[i][j].jumpHeight = (int) z;
                    // dist_res lies within 5 of gravity when the tile is within 5 px of its
                    // target. A negative value means it is farther from the target than gravity.
                    // Either way the tile lands at full size.
                    if (dist_res >= tiles[i][j].gravity - 5 && dist_res <= tiles[i][j].gravity + 5 || dist_res < 0) {
                        tiles[i][j].jumpHeight = 40;
                        tiles[i][j].isJumping = false;
                    }
                    // Any tile still jumping holds off the board reset below.
                    anim_back = false;
                }
                drawSprite(tiles[i][j].frameIndex, tiles[i][j].offsetX - 20, tiles[i][j].offsetY - 20,
                        tiles[i][j].jumpHeight, tiles[i][j].jumpHeight, false);
            }
        }
        if ((currentTime - lastMoveTime) > 0.001) {
            lastMoveTime = System.currentTimeMillis();
        }
        if (isPaused && anim_back) {
            isPaused = false;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    tiles[i][j].isEnabled = false;
                    // For a non-negative nextRandom() this puts maxHealth in 2 to 8.
                    final int tmp_rnd = ((nextRandom()) % 7);
                    tiles[i][j].maxHealth = tmp_rnd + 2;
                    tiles[i][j].isActive = false;
                    tiles[i][j].angle = 0;
                    tiles[i][j].speed = 0;
                    // Cell (i, j) starts at x = i*40, y = j*40 + 80. For example, (2, 3) gives
                    // (80, 200).
                    tiles[i][j].accelX = i * 40;
                    tiles[i][j].accelY = j * 40 + 80;
                    tiles[i][j].animationState = 0;
                    tiles[i][j].hitCount = 0;
                    tiles[i][j].isFalling = false;
                    tiles[i][j].isReversed = false;
                    tiles[i][j].score = 0;
                    tiles[i][j].targetY = -1F;
                    tiles[i][j].isHit = false;
                    tiles[i][j].maxFrames = 8;
                    tiles[i][j].lastTime = 0.0D;
                    tiles[i][j].counter = 0;
                    tiles[i][j].isVisible = false;
                    tiles[i][j].isLocked = false;
                    tiles[i][j].isJumping = false;
                    tiles[i][j].hasStarted = false;
                }
            }
            // Modes 10 to 12 save after the reset; mode 13 also clears timeLimit.
            if (gameMode == 10 || gameMode == 12 || gameMode == 11) {
                saveGame();
            }
            if (gameMode == 13) {
                saveGame();
                timeLimit = 0;
            }
        }
        lastDrawTime = currentTime;
        startTime = currentTime;
    }

    private static boolean hasMatch() {
        boolean ok1 = true;
        // rows; tiles 30-33, 16 and 17 take the value of their neighbour, 15 ends a run
        for (int i = 0; i < 8; i++) {
            // A run must start by index 5 to reach three cells. Empty cells (-1) never start one.
            for (int j = 0; j < 6; j++) {
                int a = tiles[i][j].frameIndex;
                if (a >= 0) {
                    for (int k = j + 1; k < 8; k++) {
                        int b = tiles[i][k].frameIndex;
                        if (b == 30 || b == 31 || b == 32 || b == 33 || b == 16 || b == 17) {
                            b = a;
                        }
                        // Once a is rewritten it keeps that colour for the rest of this run, so a
                        // run led by a wildcard takes the colour of the first ordinary tile after
                        // it.
                        if (a == 30 || a == 31 || a == 32 || a == 33 || a == 16 || a == 17) {
                            a = b;
                        }
                        // A mismatch at k means cells j to k-1 agreed, so k > j+2 is a run of
                        // three or more. For example, j=2 failing at k=5 covers cells 2, 3 and 4.
                        // A run that reaches the last cell counts when it spans j to 7 with at
                        // least three cells.
                        if (a != b && k > j + 2 || a == b && k == 7 && k >= j + 2) {
                            return ok1;
                        }
                        // Two 15s end the scan at once, so 15 never forms a run with itself.
                        if (a != b || (a == 15 && b == 15)) {
                            break;
                        }
                    }
                }
            }
        }
        // columns
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 6; j++) {
                int a = tiles[j][i].frameIndex;
                if (a >= 0) {
                    for (int k = j + 1; k < 8; k++) {
                        int b = tiles[k][i].frameIndex;
                        if (b == 30 || b == 31 || b == 32 || b == 33 || b == 16 || b == 17) {
                            b = a;
                        }
                        if (a == 30 || a == 31 || a == 32 || a == 33 || a == 16 || a == 17) {
                            a = b;
                        }
                        if (a != b && k > j + 2 || a == b && k == 7 && k >= j + 2) {
                            return ok1;
                        }
                        if (a != b || (a == 15 && b == 15)) {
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
     * or undoes it when debugMode is set. Level 1 tiles move along x toward angle; others move
     * along y toward speed; isCollided picks the direction. Any call with no tile moving indexes
     * tiles through colorMatrix, so colorMatrix must then hold two cells in 0 to 7.
     */
    private static void updateSwap() {
        boolean doNotAnim = false;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (tiles[i][j].isActive == true && tiles[i][j].frameIndex >= 0) {
                    if (tiles[i][j].isActive == true && !tiles[i][j].isSelected
                            && tiles[i][j].frameIndex != 30 && tiles[i][j].frameIndex != 31
                            && tiles[i][j].frameIndex != 32 && tiles[i][j].frameIndex != 33
                            && tiles[i][j].frameIndex != 16 && tiles[i][j].frameIndex != 17
                            && tiles[i][j].frameIndex != 15) {
                        drawSprite(tiles[i][j].frameIndex, tiles[i][j].accelX,
                                tiles[i][j].accelY, 40, 40, false);
                    }

                    if (tiles[i][j].isEnabled == true) {
                        tiles[i][j].maxFrames = 4;

                        int tmp_spr_id;
                        if (tiles[i][j].isEnabled == true) {
                            tmp_spr_id = 29;
                            tiles[i][j].maxFrames = 4;
                        } else {
                            tmp_spr_id = 0;
                        }

                        if (tiles[i][j].targetY >= 0 && tiles[i][j].targetY < tiles[i][j].maxFrames) {
                            drawSpriteAt(tmp_spr_id, tiles[i][j].accelX, tiles[i][j].accelY, 40, 40);

                            if (currentTime - tiles[i][j].lastTime >= 0.1F) {
                                tiles[i][j].targetY++;
                                tiles[i][j].lastTime = currentTime;
                            }
                        }
                        if (tiles[i][j].targetY >= tiles[i][j].maxFrames) {
                            tiles[i][j].targetY = 0;
                        }
                    }
                    // Step is 6 px per 40 units since startTime2, so 20 gives 3. A tile stops once
                    // it reaches or passes its target, with no clamp. doNotAnim stays true while
                    // either tile still moves.
                    float v = ((currentTime - startTime2) / 40.0F * 6.0F);
                    if (tiles[i][j].level == 1) {
                        if (tiles[i][j].isCollided == true) {
                            tiles[i][j].accelX += v;
                            if (tiles[i][j].accelX >= tiles[i][j].angle) {
                                tiles[i][j].isActive = false;
                            } else {
                                doNotAnim = true;
                            }
                        } else {
                            tiles[i][j].accelX -= v;
                            if (tiles[i][j].accelX <= tiles[i][j].angle) {
                                tiles[i][j].isActive = false;
                            } else {
                                doNotAnim = true;
                            }
                        }
                    } else {
                        if (tiles[i][j].isCollided == true) {
                            tiles[i][j].accelY += v;
                            if (tiles[i][j].accelY >= tiles[i][j].speed) {
                                tiles[i][j].isActive = false;
                            } else {
                                doNotAnim = true;
                            }
                        } else {
                            tiles[i][j].accelY -= v;
                            if (tiles[i][j].accelY <= tiles[i][j].speed) {
                                tiles[i][j].isActive = false;
                            } else {
                                doNotAnim = true;
                            }
                        }
                    }
                }
            }
        }
        // swap movement finished: commit it, or move the tiles back when it makes no match
        if (doNotAnim == false && debugMode == false) {
            // hitCount keeps the frameIndex from before the swap so the undo branch below can put
            // it back.
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].hitCount = tiles[colorMatrix[0][0]][colorMatrix[0][1]].frameIndex;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].frameIndex = tiles[colorMatrix[0][0]][colorMatrix[0][1]].animationState;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].hitCount = tiles[colorMatrix[1][0]][colorMatrix[1][1]].frameIndex;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].frameIndex = tiles[colorMatrix[1][0]][colorMatrix[1][1]].animationState;
            boolean tmpVal = tiles[colorMatrix[0][0]][colorMatrix[0][1]].isEnabled;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].isEnabled = tiles[colorMatrix[1][0]][colorMatrix[1][1]].isEnabled;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].isEnabled = tmpVal;
            int tempVal = tiles[colorMatrix[0][0]][colorMatrix[0][1]].maxHealth;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].maxHealth = tiles[colorMatrix[1][0]][colorMatrix[1][1]].maxHealth;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].maxHealth = tempVal;
            double tmpTim = tiles[colorMatrix[0][0]][colorMatrix[0][1]].lastTime;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].lastTime = tiles[colorMatrix[1][0]][colorMatrix[1][1]].lastTime;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].lastTime = tmpTim;
            boolean vlb = tiles[colorMatrix[0][0]][colorMatrix[0][1]].isVisible;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].isVisible = tiles[colorMatrix[1][0]][colorMatrix[1][1]].isVisible;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].isVisible = vlb;
            boolean vlb2 = tiles[colorMatrix[0][0]][colorMatrix[0][1]].isSelected;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].isSelected = tiles[colorMatrix[1][0]][colorMatrix[1][1]].isSelected;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].isSelected = vlb2;
            double clk = tiles[colorMatrix[0][0]][colorMatrix[0][1]].startTime;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].startTime = tiles[colorMatrix[1][0]][colorMatrix[1][1]].startTime;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].startTime = clk;
            int tval = (int) tiles[colorMatrix[0][0]][colorMatrix[0][1]].targetY;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].targetY = tval;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].maxFrames = tiles[colorMatrix[0][0]][colorMatrix[0][1]].maxFrames;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (tiles[i][j].isVisible) {
                        tiles[i][j].isVisible = false;
                    }
                }
            }
            // No match: both tiles go active again and debugMode is raised. The next call in which
            // their movement has ended then takes the undo branch instead of committing again, so
            // colorMatrix is kept for it.
            if (hasMatch() == false) {
                tiles[colorMatrix[0][0]][colorMatrix[0][1]].velocityX = 2.0F;
                tiles[colorMatrix[1][0]][colorMatrix[1][1]].velocityX = 2.0F;
                tiles[colorMatrix[0][0]][colorMatrix[0][1]].isActive = true;
                tiles[colorMatrix[1][0]][colorMatrix[1][1]].isActive = true;
                elapsedB = currentTime;
                // Each tile is put back on its own cell at x = column*40, y = row*40 + 80. For
                // example, row 2, column 3 gives (120, 160).
                tiles[colorMatrix[0][0]][colorMatrix[0][1]].accelX = colorMatrix[0][1] * 40;
                tiles[colorMatrix[0][0]][colorMatrix[0][1]].accelY = colorMatrix[0][0] * 40 + 80;
                tiles[colorMatrix[1][0]][colorMatrix[1][1]].accelX = colorMatrix[1][1] * 40;
                tiles[colorMatrix[1][0]][colorMatrix[1][1]].accelY = colorMatrix[1][0] * 40 + 80;
                debugMode = true;
                return;
            }

            tiles[colorMatrix[0][0]][colorMatrix[0][1]].frameIndex = tiles[colorMatrix[0][0]][colorMatrix[0][1]].animationState;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].frameIndex = tiles[colorMatrix[1][0]][colorMatrix[1][1]].animationState;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].isVisible = false;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].isVisible = false;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    colorMatrix[i][j] = -1;
                }
            }
            // Every enabled tile loses one maxHealth per swap that made a match. Swaps that get
            // undone never reach this point.
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (tiles[i][j].isEnabled) {
                        tiles[i][j].maxHealth--;
                    }
                }
            }

            colorMatrix[0][0] = -1;
            colorMatrix[0][1] = -1;
            colorMatrix[1][0] = -1;
            colorMatrix[1][1] = -1;
            // Mode 10 restarts its countdown. For example, baseTime 5 puts the deadline 6000 after
            // currentTime.
            if (gameMode == 10) {
                deadline = currentTime + baseTime * 1000 + 1000;
                timeLimit = baseTime;
            }
            if (gameMode == 13) {
                timeLimit = 0;
            }
            bonusA = 0;
            isDragging = resolveMatches();
            hintOn = false;
            debugMode = false;
        }
        // Undo phase: restores the frameIndex saved in hitCount, swaps the flags back, snaps both
        // tiles to their own cells, then clears the selection.
        if (doNotAnim == false && debugMode == true) {
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].frameIndex = tiles[colorMatrix[0][0]][colorMatrix[0][1]].hitCount;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].frameIndex = tiles[colorMatrix[1][0]][colorMatrix[1][1]].hitCount;
            boolean tmpVal = tiles[colorMatrix[0][0]][colorMatrix[0][1]].isEnabled;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].isEnabled = tiles[colorMatrix[1][0]][colorMatrix[1][1]].isEnabled;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].isEnabled = tmpVal;
            int tempVal = tiles[colorMatrix[0][0]][colorMatrix[0][1]].maxHealth;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].maxHealth = tiles[colorMatrix[1][0]][colorMatrix[1][1]].maxHealth;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].maxHealth = tempVal;
            boolean vlb = tiles[colorMatrix[0][0]][colorMatrix[0][1]].isVisible;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].isVisible = tiles[colorMatrix[1][0]][colorMatrix[1][1]].isVisible;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].isVisible = vlb;
            boolean vlb2 = tiles[colorMatrix[0][0]][colorMatrix[0][1]].isSelected;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].isSelected = tiles[colorMatrix[1][0]][colorMatrix[1][1]].isSelected;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].isSelected = vlb2;
            double clk = tiles[colorMatrix[0][0]][colorMatrix[0][1]].startTime;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].startTime = tiles[colorMatrix[1][0]][colorMatrix[1][1]].startTime;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].startTime = clk;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].accelX = colorMatrix[0][1] * 40;
            tiles[colorMatrix[0][0]][colorMatrix[0][1]].accelY = colorMatrix[0][0] * 40 + 80;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].accelX = colorMatrix[1][1] * 40;
            tiles[colorMatrix[1][0]][colorMatrix[1][1]].accelY = colorMatrix[1][0] * 40 + 80;
            colorMatrix[0][0] = -1;
            colorMatrix[0][1] = -1;
            colorMatrix[1][0] = -1;
            colorMatrix[1][1] = -1;

            hintOn = false;
            debugMode = false;
        }
    }

    /**
     * Draws the highlight for each of the two cells in colorMatrix, skipping entries outside 0 to
     * 7 such as -1. The frame strip only animates while hintOn is false; the selection bitmap is
     * drawn either way.
     */
    private static void drawSelection() {
        // 8 frames per 1000 units since startTime2. For example, 125 gives one frame.
        final float v = (currentTime - startTime2) / 1000F * 8;
        for (int k = 0; k < 2; k++) {
            if (colorMatrix[k][0] >= 0 && colorMatrix[k][1] >= 0 && colorMatrix[k][0] < 8 && colorMatrix[k][1] < 8) {
                int i = colorMatrix[k][0];
                int j = colorMatrix[k][1];
                // dx is the vertical position and dy the horizontal one, matching the (dy, dx)
                // argument order below. Row 2, column 3 gives x 120, y 160.
                int dx = i * 40 + 80;
                int dy = j * 40 + 0;
                if (i >= 0 && j >= 0 && i < 8 && j < 8) {
                    tiles[i][j].isPressed = true;
                    if (!hintOn) {
                        if (tiles[i][j].targetY >= 0 && tiles[i][j].targetY < tiles[i][j].maxFrames) {
                            tiles[i][j].maxFrames = 8;
                            // The texture holds 8 frames side by side. targetY 3.6 selects frame
                            // 3, with u from 0.375 to 0.5.
                            final float sb = (float) (int) tiles[i][j].targetY / tiles[i][j].maxFrames;
                            final float st = sb + 1.0F / tiles[i][j].maxFrames;
                            if (tiles[i][j].frameIndex >= 0 && tiles[i][j].frameIndex <= 16) {
                                drawSpriteUv(tiles[i][j].frameIndex, dy - 1, dx + 1, 40, 40, sb, 0.0F, st, 1.0F);
                            }
                        }
                        tiles[i][j].targetY += v;
                        tiles[i][j].lastTime = currentTime;
                        // targetY wraps to 0 after the last frame, and a negative value is reset
                        // as well.
                        if (tiles[i][j].targetY >= tiles[i][j].maxFrames || tiles[i][j].targetY < 0) {
                            tiles[i][j].targetY = 0;
                        }
                    }
                    renderer.drawBitmapAt(spriteIds[19], dy - 1, dx + 1, 40, 40);
                }
            }
        }
    }

    /**
     * Plays the 8-frame removal strip for hit tiles and empties each cell once its strip has
     * played. Other ordinary tiles are drawn still. isBusy drops only when no removal is running
     * and neither bombTriggered nor busyA is set.
     */
    private static void updateRemovals() {
        // 8 frames per 400 units since startTime2, so one frame per 50. For example, 100 gives 2.
        final float v = ((currentTime - startTime2) / 400.0F) * 8;
        boolean flag = true;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                if (tiles[i][j].isHit == true) {
                    if (tiles[i][j].targetY <= 7.0F) {
                        // targetY is rounded to the nearest frame. The <= 7 test keeps sb at most
                        // 0.875, so sb + 0.125 stays within the texture.
                        final float sb = (int) (tiles[i][j].targetY + 0.5F) / 8F;
                        drawSpriteUv(tiles[i][j].frameIndex, tiles[i][j].accelX, tiles[i][j].accelY, 40, 40, sb, 0.0F, sb + 0.125F, 1.0F);
                        flag = false;
                    } else {
                        // The cell becomes empty (frameIndex -1), and its old colour is kept in
                        // hitCount.
                        tiles[i][j].hitCount = tiles[i][j].frameIndex;
                        tiles[i][j].frameIndex = -1;
                        tiles[i][j].targetY = -1;
                        tiles[i][j].isHit = false;
                        tiles[i][j].isEnabled = false;
                    }
                    tiles[i][j].targetY += v;
                } else {
                    // Selected, jumping, empty and special tiles (15, 16, 17 and 30 to 33) are not
                    // drawn here.
                    if (!tiles[i][j].isSelected && !tiles[i][j].isJumping && tiles[i][j].frameIndex >= 0
                            && tiles[i][j].frameIndex != 30 && tiles[i][j].frameIndex != 31
                            && tiles[i][j].frameIndex != 32 && tiles[i][j].frameIndex != 33
                            && tiles[i][j].frameIndex != 16 && tiles[i][j].frameIndex != 17
                            && tiles[i][j].frameIndex != 15) {
                        drawSpriteAt(tiles[i][j].frameIndex, tiles[i][j].accelX + -1.0f,
                                tiles[i][j].accelY + 1.0f, 40, 40);
                    }
                }
            }
        }
        if (flag == true && bombTriggered == false) {
            if (busyA == false) {
                isBusy = false;
            }
        }
        if (currentTime - clockC > 0.006) {
            clockC = currentTime;
        }
        lastPulseTime = currentTime;
    }

    /**
     * Set while a swap that made no match is being moved back. updateSwap() then undoes the swap
     * instead of committing it.
     */
    public static boolean debugMode;
    /**
     * [k][0] is the row and [k][1] the column of the two chosen cells. -1 marks no cell.
     */
    public static int[][] colorMatrix;
    static int[] spriteIds;
    static SpriteState[] particles;
    static Random random;
    static Effect[] effects;
    static BitmapFactory.Options decodeOptions;
    static int timeLimit;
    public static int bonusTicks;
    public static int gameMode;
    static PlayerState[][] tiles;
    public static long currentTime;
    public static long clockC;
    public static long lastPulseTime;
    public static boolean isDragging;
    public static long startTime2;
    public static boolean isBusy;
    public static int collectedStars;
    public static boolean busyA;
    public static int bonusA;
    static int bonusIndex;
    static int bonusCounter;
    public static long deadline;
    public static boolean isPaused;
    public static long lastDrawTime;
    public static long startTime;
    public static long lastMoveTime;
    static int[] columnHeights;
    public static long elapsedB;
    public static boolean hintOn;
    public static int baseTime;
    public static ImageDrawer renderer;
    public static boolean bombTriggered;
}
