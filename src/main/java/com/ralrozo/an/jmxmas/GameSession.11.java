package com.ralrozo.an.jmxmas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Holds all state of one game as static fields, so every method here works on the same 8x8 board.
 * Cells are indexed [row][col] and row 0 is the top, as fall targets place row r at y = r * 40 +
 * 80.
 */
public final class GameSession {
    public static boolean isPaused;
    public static boolean isGameOver;
    public static long currentTime;
    public static boolean hintEnabled;
    public static long lastTime;
    public static int moveFromRow;
    public static int moveFromCol;
    public static int moveToRow;
    public static int moveToCol;
    public static long hintTime;
    public static boolean tileAnimating;
    public static boolean hintSuppressed;
    public static long hintStartTime;
    public static boolean demoMode;
    static BitmapFactory.Options bitmapOptions;
    static int screenWidth;
    static int screenHeight;
    static int topOffset;
    static Bitmap tilesBitmap;
    static PlayerState[][] board;
    static PlayerState[][] testBoard;
    static int stage;
    public static int score;
    static int[][] cellValues;
    static int[] rowCounts;
    static int[] columnCounts;
    static int moveCount;
    /**
     * Set by findHint to the direction of the hinted swap: 0 left, 1 up, 2 right, 3 down.
     */
    public static int hintDirection;
    /**
     * Holds tile types only. Each trial swap edits it, so it must be refilled from board or
     * testBoard before every trial.
     */
    public static int[][] scratchBoard;

    // Looks for a swap on the board that makes a match; marks the tile and the direction as a hint.
    private static boolean findHint() {
        // Never changes, so each successful branch returns true and only the fall-through path
        // returns false.
        boolean found = true;
        // Clears the previous hint first so that at most one tile carries the hinted flag after a
        // search.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                board[row][col].hinted = false;
            }
        }
        // Cells are tried in row-major order and, per cell, left, right, up, then down. The first
        // swap that matches wins, so the hint always points at the earliest playable move in that
        // order.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Refilled before each direction because the previous trial left -1 and a moved
                // type in the scratch grid.
                copyBoardToScratch();
                int type = board[row][col].type;
                if (col - 1 >= 0 && col - 1 < 8) {
                    int neighbor = board[row][col - 1].type;
                    // Neither tile may be of type 15, 16, 17 or 30 to 33, nor marked; such pairs
                    // are never tried as a swap.
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !board[row][col].marked
                            && !board[row][col - 1].marked) {
                        // The source cell becomes -1 and only the moved type is written at the
                        // target. The trial therefore checks whether the moving tile alone
                        // completes a match there; the neighbour's type is not placed at the
                        // source.
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col - 1] = type;
                        if (isMatchAt(row, col - 1)) {
                            hintDirection = 0;
                            board[row][col].hinted = true;
                            // Both timers restart so the hint is timed from the moment this move
                            // was found.
                            hintTime = currentTime;
                            hintStartTime = currentTime;
                            // Runs only when a move exists; a board with no move returns false
                            // without calling it.
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (col + 1 >= 0 && col + 1 < 8) {
                    int neighbor = board[row][col + 1].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !board[row][col].marked
                            && !board[row][col + 1].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col + 1] = type;
                        if (isMatchAt(row, col + 1) && col + 1 >= 0 && col + 1 < 8) {
                            hintDirection = 2;
                            board[row][col].hinted = true;
                            hintTime = currentTime;
                            hintStartTime = currentTime;
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (row - 1 >= 0 && row - 1 < 8) {
                    int neighbor = board[row - 1][col].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !board[row][col].marked
                            && !board[row - 1][col].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row - 1][col] = type;
                        if (isMatchAt(row - 1, col) && row - 1 >= 0 && row - 1 < 8) {
                            hintDirection = 1;
                            board[row][col].hinted = true;
                            hintTime = currentTime;
                            hintStartTime = currentTime;
                            onMoveFound();
                            return found;
                        }
                    }
                }
                copyBoardToScratch();
                if (row + 1 >= 0 && row + 1 < 8) {
                    int neighbor = board[row + 1][col].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !board[row][col].marked
                            && !board[row + 1][col].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row + 1][col] = type;
                        if (isMatchAt(row + 1, col) && row + 1 >= 0 && row + 1 < 8) {
                            hintDirection = 3;
                            board[row][col].hinted = true;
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
    private static boolean findAndHighlightMove() {
        // As in findHint, every success returns true.
        boolean found = true;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Cleared first so highlights from an earlier search do not stay on the board.
                board[row][col].highlighted = false;
            }
        }
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                copyBoardToScratch();
                int type = board[row][col].type;
                if (col - 1 >= 0 && col - 1 < 8) {
                    int neighbor = board[row][col - 1].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !board[row][col].marked
                            && !board[row][col - 1].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col - 1] = type;
                        if (isMoveMatchAt(row, col - 1)) {
                            // The search result and the onMoveFound call do not depend on hints
                            // being on; only the highlight and the timer reset do.
                            if (hintEnabled && !hintSuppressed) {
                                board[row][col].highlighted = true;
                                board[row][col - 1].highlighted = true;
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
                    int neighbor = board[row][col + 1].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !board[row][col].marked
                            && !board[row][col + 1].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col + 1] = type;
                        if (isMoveMatchAt(row, col + 1) && col + 1 >= 0 && col + 1 < 8) {
                            if (hintEnabled && !hintSuppressed) {
                                board[row][col].highlighted = true;
                                board[row][col + 1].highlighted = true;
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
                    int neighbor = board[row - 1][col].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !board[row][col].marked
                            && !board[row - 1][col].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row - 1][col] = type;
                        if (isMoveMatchAt(row - 1, col) && row - 1 >= 0 && row - 1 < 8) {
                            if (hintEnabled && !hintSuppressed) {
                                board[row][col].highlighted = true;
                                board[row - 1][col].highlighted = true;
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
                    int neighbor = board[row + 1][col].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !board[row][col].marked
                            && !board[row + 1][col].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row + 1][col] = type;
                        if (isMoveMatchAt(row + 1, col) && row + 1 >= 0 && row + 1 < 8) {
                            if (hintEnabled && !hintSuppressed) {
                                board[row][col].highlighted = true;
                                board[row + 1][col].highlighted = true;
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
        // Reset to -1 so a caller that gets false sees no stale move from an earlier search.
        moveFromRow = -1;
        moveFromCol = -1;
        moveToRow = -1;
        moveToCol = -1;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Same per-direction refill as in findHint, but taken from testBoard, so board is
                // not read.
                copyTestBoardToScratch();
                int type = testBoard[row][col].type;
                if (col - 1 >= 0 && col - 1 < 8) {
                    int neighbor = testBoard[row][col - 1].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !testBoard[row][col].marked
                            && !testBoard[row][col - 1].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col - 1] = type;
                        if (isMoveMatchAt(row, col - 1)) {
                            moveFromRow = row;
                            moveFromCol = col;
                            moveToRow = row;
                            moveToCol = col - 1;
                            // The moving tile's type is passed on only in demo mode and only for
                            // types 0 to 15.
                            if (testBoard[row][col].type >= 0 && testBoard[row][col].type < 16 && demoMode) {
                                selectTileType(testBoard[row][col].type);
                            }
                            return true;
                        }
                    }
                }
                copyTestBoardToScratch();
                if (col + 1 >= 0 && col + 1 < 8) {
                    int neighbor = testBoard[row][col + 1].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !testBoard[row][col].marked
                            && !testBoard[row][col + 1].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row][col + 1] = type;
                        if (isMoveMatchAt(row, col + 1) && col + 1 >= 0 && col + 1 < 8) {
                            moveFromRow = row;
                            moveFromCol = col;
                            moveToRow = row;
                            moveToCol = col + 1;
                            if (testBoard[row][col].type >= 0 && testBoard[row][col].type < 16 && demoMode) {
                                selectTileType(testBoard[row][col].type);
                            }
                            return true;
                        }
                    }
                }
                copyTestBoardToScratch();
                if (row - 1 >= 0 && row - 1 < 8) {
                    int neighbor = testBoard[row - 1][col].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !testBoard[row][col].marked
                            && !testBoard[row - 1][col].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row - 1][col] = type;
                        if (isMoveMatchAt(row - 1, col) && row - 1 >= 0 && row - 1 < 8) {
                            moveFromRow = row;
                            moveFromCol = col;
                            moveToRow = row - 1;
                            moveToCol = col;
                            if (testBoard[row][col].type >= 0 && testBoard[row][col].type < 16 && demoMode) {
                                selectTileType(testBoard[row][col].type);
                            }
                            return true;
                        }
                    }
                }
                copyTestBoardToScratch();
                if (row + 1 >= 0 && row + 1 < 8) {
                    int neighbor = testBoard[row + 1][col].type;
                    if (neighbor != 15 && neighbor != 30 && neighbor != 31 && neighbor != 32 && neighbor != 33
                            && neighbor != 16 && neighbor != 17 && type != 15 && type != 30 && type != 31
                            && type != 32 && type != 33 && type != 16 && type != 17 && !testBoard[row][col].marked
                            && !testBoard[row + 1][col].marked) {
                        scratchBoard[row][col] = -1;
                        scratchBoard[row + 1][col] = type;
                        if (isMoveMatchAt(row + 1, col) && row + 1 >= 0 && row + 1 < 8) {
                            moveFromRow = row;
                            moveFromCol = col;
                            moveToRow = row + 1;
                            moveToCol = col;
                            if (testBoard[row][col].type >= 0 && testBoard[row][col].type < 16 && demoMode) {
                                selectTileType(testBoard[row][col].type);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static void copyBoardToScratch() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                scratchBoard[row][col] = board[row][col].type;
            }
        }
    }

    private static void copyTestBoardToScratch() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                scratchBoard[row][col] = testBoard[row][col].type;
            }
        }
    }

    // For each column, sets the fall target of the tiles above the first gap.
    private static void computeFallTargets() {
        // Only tiles from the first filled row down to just above the first empty row get a
        // target, and they move down by the total number of empty cells in the column. Example:
        // rows 0-2 filled, 3-4 empty and 5-7 filled gives emptyCount 2, so rows 0, 1 and 2 target
        // y 160, 200 and 240.
        for (int col = 0; col < 8; col++) {
            int emptyCount = 0;
            int firstEmpty = -1;
            int firstFilled = -1;
            for (int row = 0; row < 8; row++) {
                if (board[row][col].type >= 0 && firstFilled == -1) {
                    firstFilled = row;
                }
                if (board[row][col].type < 0 && firstEmpty == -1) {
                    firstEmpty = row;
                }
                if (board[row][col].type < 0) {
                    emptyCount++;
                }
            }
            // A fully empty column is treated as rows 0 to 7 all moving down 8 rows, so row 0
            // targets y = 8 * 40 + 80 = 400. These cells have a negative type but are still
            // flagged falling.
            if (emptyCount == 8) {
                firstEmpty = 8;
                firstFilled = 0;
            }
            // If the top cell is empty, firstFilled is already past firstEmpty and nothing moves.
            // A column with no empty cell keeps firstEmpty at -1, so no target is set either.
            for (; firstFilled < firstEmpty; firstFilled++) {
                // Cells are 40 pixels wide, and x depends only on the column.
                board[firstFilled][col].targetX = col * 40;
                board[firstFilled][col].targetY = (firstFilled + emptyCount) * 40 + 80;
                board[firstFilled][col].falling = true;
            }
        }
    }

    /**
     * Per tile, the animation runs in phases measured from animStartTime. Up to 9000 ms it loops
     * freely. Up to 12000 ms it continues only while frame is in (0, 6]. After that it stops for
     * every tile of that type.
     */
    private static void drawTileAnimations() {
        // Frames advance at 8 per second of elapsed time, so a 50 ms gap gives 0.4 frames.
        float frameStep = (currentTime - lastTime) / 1000.0F * 8.0F;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Type 15 tiles are skipped here and handled by the loop after this one.
                if (!board[row][col].marked && board[row][col].type < 16 && board[row][col].animating
                        && board[row][col].type != 15) {
                    tileAnimating = true;
                    if (currentTime - board[row][col].animStartTime <= 9000.0) {
                        // The range test uses the frameCount stored before the next line sets it
                        // to 8.
                        if (board[row][col].frame >= 0.0F && board[row][col].frame < board[row][col].frameCount - 1) {
                            board[row][col].frameCount = 8;
                            // The strip holds 8 frames side by side, so frame 3.6 draws u from
                            // 0.375 to 0.5.
                            float u0 = (float) (int) board[row][col].frame / board[row][col].frameCount;
                            float u1 = u0 + 1.0F / board[row][col].frameCount;
                            // Keeps the slice from running past the right edge of the texture.
                            if (u1 > 1.0F) {
                                u1 = 1.0F;
                                u0 = 0.0F;
                            }
                            if (board[row][col].type >= 0 && board[row][col].type <= 16) {
                                // Animated tiles are drawn one pixel left and one pixel down from
                                // their position.
                                drawTile(board[row][col].type, board[row][col].x + -1.0F, board[row][col].y + 1.0F,
                                        40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                            }
                        }
                        board[row][col].frame = board[row][col].frame + frameStep;
                        board[row][col].lastFrameTime = currentTime;
                        // Wraps to frame 0 once past the last frame or when negative.
                        if (board[row][col].frame > board[row][col].frameCount - 1 || board[row][col].frame < 0.0F) {
                            board[row][col].frame = 0.0F;
                        }
                    } else if (currentTime - board[row][col].animStartTime <= 12000.0 && board[row][col].frame <= 6.0F
                            && board[row][col].frame > 0.0F) {
                        // Reached only between 9000 and 12000 ms while frame is in (0, 6]. Once
                        // frame leaves that range, the tile falls to the stop branch below.
                        tileAnimating = true;
                        if (board[row][col].frame >= -1.0F && board[row][col].frame < board[row][col].frameCount - 1) {
                            if (board[row][col].frame == -1.0F) {
                                board[row][col].frame = 0.0F;
                            }
                            if (board[row][col].frame >= 0.0F
                                    && board[row][col].frame < board[row][col].frameCount - 1) {
                                board[row][col].frameCount = 8;
                                float u0 = (float) (int) board[row][col].frame / board[row][col].frameCount;
                                float u1 = u0 + 1.0F / board[row][col].frameCount;
                                if (u1 > 1.0F) {
                                    u1 = 1.0F;
                                    u0 = 0.0F;
                                }
                                if (board[row][col].type >= 0 && board[row][col].type <= 16) {
                                    drawTile(board[row][col].type, board[row][col].x + -1.0F,
                                            board[row][col].y + 1.0F, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                                }
                            }
                        }
                        board[row][col].frame = board[row][col].frame + frameStep;
                        board[row][col].lastFrameTime = currentTime;
                        // Unlike the first phase, this also wraps when frame equals frameCount -
                        // 1.
                        if (board[row][col].frame >= board[row][col].frameCount - 1 || board[row][col].frame < 0.0F) {
                            board[row][col].frame = 0.0F;
                        }
                    } else {
                        // Animation time is over: stop it for every tile of the same type.
                        tileAnimating = false;
                        // tileAnimating is cleared here even if an earlier tile in the same pass
                        // set it true.
                        board[row][col].animating = false;
                        int type = board[row][col].type;
                        // Every tile sharing this type stops and is redrawn at frame 0, so all
                        // tiles of one type end together whatever their own start time.
                        for (int otherRow = 0; otherRow < 8; otherRow++) {
                            for (int otherCol = 0; otherCol < 8; otherCol++) {
                                if (board[otherRow][otherCol].type == type) {
                                    board[otherRow][otherCol].animating = false;
                                    board[otherRow][otherCol].frame = 0.0F;
                                    // With frame 0 this draws u from 0 to 1/frameCount, the first
                                    // slice.
                                    float u0 = (float) (int) board[otherRow][otherCol].frame
                                            / board[otherRow][otherCol].frameCount;
                                    float u1 = u0 + 1.0F / board[otherRow][otherCol].frameCount;
                                    // Tiles of type -1 are reset but not drawn.
                                    if (board[otherRow][otherCol].type != -1) {
                                        drawTile(board[otherRow][otherCol].type, board[otherRow][otherCol].x + -1.0F,
                                                board[otherRow][otherCol].y + 1.0F, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
                                    }
                                }
                                // Type 15 tiles are set back to animating even when they were not
                                // of the stopped type.
                                if (board[otherRow][otherCol].type == 15) {
                                    board[otherRow][otherCol].animating = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // While paused or over, type 15 tiles are neither drawn nor advanced.
        if (!isPaused && !isGameOver) {
            float step = (currentTime - lastTime) / 1000.0F * 8.0F;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (board[row][col].type == 15) {
                        board[row][col].frameCount = 8;
                        // Type 15 is drawn with the whole texture (u 0 to 1) at its exact
                        // position. Its frame advances but does not choose a slice.
                        drawTile(15, board[row][col].x, board[row][col].y, 40.0F, 40.0F, 0.0F, 0.0F, 1.0F, 1.0F);
                        board[row][col].frame = board[row][col].frame + step;
                        board[row][col].lastFrameTime = currentTime;
                        if (board[row][col].frame >= board[row][col].frameCount - 1 || board[row][col].frame < 0.0F) {
                            board[row][col].frame = 0.0F;
                        }
                    }
                }
            }
            return;
        }
    }
}
