package com.ralrozo.an.jmxmas;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;

/**
 * All session state is static and shared by every caller. The board is 8x8 cells of 40 px, with
 * its top edge at y = 80.
 */
public final class GameSession {

    // ── Timing ──────────────────────────────────────────────────────────────────
    static int timeLimit;
    public static int cellWidth;
    public static int baseTime;

    // ── Session flags ───────────────────────────────────────────────────────────
    public static boolean isPaused;
    public static int bonusCount;
    public static int gemCount;
    public static int angelCount;
    public static int typeCount;
    public static int lives;
    public static boolean gameOver;
    public static boolean restartPending;
    public static boolean animating;
    public static boolean isBusy;
    public static boolean hintOn;
    public static long startTime;
    public static long lastDrawTime;
    public static long deadline;
    public static long currentTime;

    // ── Scoring / resources ─────────────────────────────────────────────────────
    public static int bonusD;
    public static int bonusC;
    public static int bonusE;
    public static int goalCount;
    public static int busyState;
    public static long idleTime;
    public static int bestScore;
    public static long chainTime;
    public static int score;
    public static boolean boardReady;
    public static boolean boardReady2;
    public static boolean animating2;
    public static boolean bonusAwarded;
    public static int bonusCount2;
    public static boolean hasPossibleMove;
    public static boolean soundEnabled;
    public static long lastAnimTime;
    public static int bonusCount4;
    public static int totalBonusB;
    public static int bonusCount3;
    public static long startTime2;
    public static boolean noMovesLeft;
    public static boolean isCheckingMatch;
    public static long frameStartA;
    public static long frameStartC;
    public static long frameStartF;
    public static boolean busyA;
    public static boolean bombTriggered;
    public static boolean frozen;
    public static boolean ended;

    // ── Swap selection ─────────────────────────────────────────────────────────
    public static int selectionCount;
    public static long selectTime;
    public static long swapStartTime;
    public static int bestChain;
    public static int bestChainRecord;
    public static int bonusB;
    static Bundle messageBundle;
    public static int totalBonusE;
    public static boolean isBonus;
    public static int comboIndex;
    public static boolean isJumping;
    public static int bonusScore;

    static BitmapFactory.Options options;

    // ── Context reference ──────────────────────────────────────────────────────
    static Context context;
    public static int gameMode;
    static int[] rowCounts;

    // ── Board state ────────────────────────────────────────────────────────────
    static PlayerState[][] tiles;
    static PlayerState[][] savedTiles;
    static int[][] levelGrid;
    static int[] columnHeights;

    // first and second selected cell as {row, col}
    public static int[][] selectedCells;
    private static boolean isLocked;
    // cells being swapped as {row, col}
    public static int[][] swapCells;

    public static int colorA;
    public static int colorB;
    public static int colorC;
    public static int colorBlue2;
    public static int colorE;
    public static int colorF;
    private static int colorG;

    // Handles a tap on a board cell: first tap selects, second tap starts a swap with an orthogonal neighbour
    public static void selectTile(int row, int col) {
        if (!isPaused && !gameOver && !restartPending && !hintOn && !isBusy && !animating && !bombTriggered
                && !busyA && !frozen && !ended) {
            if (row >= 0 && row < 8 && col >= 0 && col < 8) {
                if (row >= 0 && row < 8 && col >= 0 && col < 8) {
                    // Enabled cells and the listed special types cannot be selected. Tapping one
                    // clears the selection but leaves hintOn as it is.
                    if (!tiles[row][col].isEnabled && tiles[row][col].type != 15 && tiles[row][col].type != 30
                            && tiles[row][col].type != 31 && tiles[row][col].type != 32
                            && tiles[row][col].type != 33 && tiles[row][col].type != 16
                            && tiles[row][col].type != 17) {
                        if (selectionCount != 0) {
                            // On the second tap, a negative type or the same cell again is
                            // ignored, and the first selection stays.
                            if (tiles[row][col].type < 0 || row == selectedCells[0][0] && col == selectedCells[0][1]) {
                                return;
                            }
                            int firstRow = selectedCells[0][0];
                            int firstCol = selectedCells[0][1];
                            int cellIndex = 0;
                            // cellIndex counts the 3x3 block around the first cell in row-major
                            // order, 0 to 8. Corners 0, 2, 6 and 8 are the diagonals and 4 is the
                            // first cell itself, which was already rejected above.
                            for (int neighbourRow = firstRow - 1; neighbourRow <= firstRow + 1; neighbourRow++) {
                                for (int neighbourCol = firstCol - 1; neighbourCol <= firstCol + 1; neighbourCol++) {
                                    // a diagonal neighbour (corner of the 3x3 block) cancels the selection
                                    if (neighbourCol == col && neighbourRow == row
                                            && (cellIndex == 0 || cellIndex == 2 || cellIndex == 6 || cellIndex == 8)) {
                                        hintOn = false;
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
                            // A tap more than one row or column away from the first cell drops the
                            // whole selection instead of starting a new one.
                            if (!(row == firstRow || row == firstRow - 1 || row == firstRow + 1)
                                    || !(col == firstCol || col == firstCol - 1 || col == firstCol + 1)) {
                                hintOn = false;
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
                            // A cell with a negative type cannot start a selection.
                            if (tiles[row][col].type < 0) {
                                return;
                            }
                            selectedCells[0][0] = row;
                            selectedCells[0][1] = col;
                            selectTime = currentTime;
                        }
                        // The second tap resets selectionCount to 0 and hands both cells to
                        // swapCells.
                        if (++selectionCount == 2) {
                            hintOn = false;
                            selectionCount = 0;
                            swapCells[0][0] = selectedCells[0][0];
                            swapCells[0][1] = selectedCells[0][1];
                            swapCells[1][0] = selectedCells[1][0];
                            swapCells[1][1] = selectedCells[1][1];
                            // A slot still at -1 fails this check, and the selection is wiped
                            // without swapping.
                            if (swapCells[0][0] >= 0 && swapCells[0][1] >= 0 && swapCells[1][0] >= 0
                                    && swapCells[1][1] >= 0 && swapCells[0][0] < 8 && swapCells[0][1] < 8
                                    && swapCells[1][0] < 8 && swapCells[1][1] < 8) {
                                hintOn = true;
                                // Flags from any earlier pass are cleared on every tile before the
                                // swap animation starts.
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
                                first.nextType = second.type;
                                second.nextType = first.type;
                                first.swapSpeed = 2.0F;
                                second.swapSpeed = 2.0F;
                                // each tile moves from its own cell to the other one's (board starts at y = 80)
                                first.accelX = swapCells[0][1] * 40;
                                first.accelY = swapCells[0][0] * 40 + 80;
                                first.angle = swapCells[1][1] * 40;
                                first.speed = swapCells[1][0] * 40 + 80;
                                second.accelX = swapCells[1][1] * 40;
                                second.accelY = swapCells[1][0] * 40 + 80;
                                second.angle = swapCells[0][1] * 40;
                                second.speed = swapCells[0][0] * 40 + 80;
                                // Same row means a horizontal swap (swapAxis 1). Exactly one of
                                // the pair has movesForward set: the one whose target x is larger.
                                if (swapCells[0][0] == swapCells[1][0]) {
                                    first.swapAxis = 1;
                                    second.swapAxis = 1;
                                    if (first.angle > first.accelX) {
                                        first.movesForward = true;
                                        second.movesForward = false;
                                        return;
                                    }
                                    first.movesForward = false;
                                    second.movesForward = true;
                                    return;
                                }
                                // Same column means a vertical swap (swapAxis 0). Diagonal pairs
                                // never reach here, because the loop above rejects them.
                                if (swapCells[0][1] == swapCells[1][1]) {
                                    first.swapAxis = 0;
                                    second.swapAxis = 0;
                                    if (first.speed > first.accelY) {
                                        first.movesForward = true;
                                        second.movesForward = false;
                                        return;
                                    }
                                    first.movesForward = false;
                                    second.movesForward = true;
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
                hintOn = false;
                selectionCount = 0;
                selectedCells[0][0] = -1;
                selectedCells[0][1] = -1;
                selectedCells[1][0] = -1;
                selectedCells[1][1] = -1;
            }
        }
    }

    /**
     * This runs once per frame. It stores the clock first, so every check below uses the same
     * currentTime.
     */
    static void update(long nowTime, long elapsed) {
        currentTime = nowTime;
        startTime2 = elapsed;

        // While frozen or ended, no game rules run; only the deadline is moved further down.
        if (!frozen && !ended) {
            // boardReady2 is a one-shot request to re-arm the move timer.
            if (boardReady2) {
                // The deadline is one second past baseTime so that the "<= 1000" check below fires
                // once baseTime seconds have passed. For example, baseTime 30 at time 0 gives a
                // deadline of 31000, which fires from 30000 on.
                deadline = currentTime + baseTime * 1000 + 1000L;
                boardReady2 = false;
            }
            // move timer ran out
            if (gameMode == 10 && busyState == 0 && deadline - currentTime <= 1000L) {
                if (soundEnabled && !isJumping) {
                    GameLogic.playSound(5);
                }
                if (lives > 0) {
                    animating2 = true;
                    clearSelection();
                    // If no move is possible, GameActivity is asked to decide via a
                    // "decide"/"moves" message, and no life is taken.
                    hasPossibleMove = findCascadeMatch();
                    if (!hasPossibleMove) {
                        isJumping = false;
                        noMovesLeft = true;
                        Message msg = ((GameActivity) context).timerHandler.obtainMessage();
                        messageBundle.putString("decide", "moves");
                        msg.setData(messageBundle);
                        ((GameActivity) context).timerHandler.sendMessage(msg);
                    }
                    if (hasPossibleMove) {
                        if (gameMode == 10) {
                            if (!isJumping) {
                                lives--;
                                idleTime = currentTime;
                            }
                            saveGame();
                        } else if (gameMode == 13 || gameMode == 11 || gameMode == 12) {
                            saveGame();
                        }
                    }
                }
                // The timer is re-armed to a full period whether or not a life was lost.
                deadline = currentTime + baseTime * 1000 + 1000L;
                timeLimit = baseTime;
                animating2 = false;
            }

            // Reaching the goal ends the round in every mode except 12, but only once the board is
            // idle. goalCount resets even if the game had already ended.
            if (goalCount >= cellWidth && gameMode != 12 && busyState == 0 && !animating && !isBusy
                    && !bombTriggered && !busyA) {
                goalCount = 0;
                if (!gameOver && !restartPending) {
                    gameOver = true;
                    lastAnimTime = currentTime;
                    animating = false;
                    isBusy = false;
                    hintOn = false;
                    // Each tile is set up for the end animation at its cell centre (col * 40 + 20,
                    // row * 40 + 100). maxHealth lands in 2..8 when nextRandom() is non-negative.
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            tiles[row][col].angle = 175.0F;
                            tiles[row][col].speed = 220.0F;
                            tiles[row][col].accelX = col * 40 + 20;
                            tiles[row][col].accelY = row * 40 + 80 + 20;
                            tiles[row][col].offsetX = col * 40 + 20;
                            tiles[row][col].offsetY = row * 40 + 80 + 20;
                            tiles[row][col].isJumping = true;
                            tiles[row][col].isEnabled = false;
                            int t1 = nextRandom() % 7;
                            tiles[row][col].maxHealth = t1 + 2;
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
                        GameLogic.playSound(0);
                    }
                }
            }

            if (!animating && !isBusy && !bombTriggered && !busyA) {
                // The score is clamped at -1000 further down, so this loss condition is met
                // exactly at the floor.
                if (gameMode == 11 && busyState == 0 && score <= -1000) {
                    lives = 0;
                }
                if (gameMode == 12 && busyState == 0 && timeLimit <= 0) {
                    lives = 0;
                }
            }

            if (busyState == 0) {
                // The gameOver guard makes this block run once per game, so the totals and the
                // best-chain record are added only once.
                if (lives <= 0 && !gameOver && !restartPending) {
                    gameOver = true;
                    lastAnimTime = currentTime;
                    animating = false;
                    isBusy = false;
                    hintOn = false;
                    bonusCount4 += bonusD;
                    totalBonusB += bonusB;
                    bonusCount3 += bonusC;
                    totalBonusE += bonusE;
                    if (bestChain > bestChainRecord) {
                        bestChainRecord = bestChain;
                    }
                    resetSavedState();
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            tiles[row][col].angle = 175.0F;
                            tiles[row][col].speed = 220.0F;
                            tiles[row][col].accelX = col * 40 + 20;
                            tiles[row][col].accelY = row * 40 + 80 + 20;
                            tiles[row][col].offsetX = col * 40 + 20;
                            tiles[row][col].offsetY = row * 40 + 80 + 20;
                            tiles[row][col].isJumping = true;
                            tiles[row][col].isEnabled = false;
                            int t1 = nextRandom() % 7;
                            tiles[row][col].maxHealth = t1 + 2;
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
                        GameLogic.playSound(0);
                    }
                }

                // isBonus is a one-shot request to re-check for possible moves after the board
                // settles. It also restarts the deadline.
                if (lives > 0 && !animating && !restartPending && !isBusy && !gameOver && !hintOn && isBonus) {
                    clearSelection();
                    hasPossibleMove = findCascadeMatch();
                    isCheckingMatch = true;
                    deadline = currentTime + baseTime * 1000 + 1000L;
                    if (!hasPossibleMove) {
                        isJumping = false;
                        noMovesLeft = true;
                        Message msg = ((GameActivity) context).timerHandler.obtainMessage();
                        messageBundle.putString("decide", "moves");
                        msg.setData(messageBundle);
                        ((GameActivity) context).timerHandler.sendMessage(msg);
                    } else if (gameMode == 10 || gameMode == 13 || gameMode == 11 || gameMode == 12) {
                        saveGame();
                    }
                    isBonus = false;
                }

                if (busyState == 0) {
                    boardReady = true;
                }
                // A pending restart is carried out only once comboIndex has gone negative.
                if (comboIndex < 0 && restartPending) {
                    restartPending = false;
                    endGame();
                }

                if (isJumping) {
                    lastDrawTime = currentTime - chainTime;
                    if (gameMode == 12) {
                        startTime = currentTime - bonusCount;
                    }
                    if (gameMode == 10) {
                        deadline = currentTime + timeLimit * 1000;
                    }
                    frameStartA = currentTime;
                    startTime = currentTime - timeLimit;
                }

                // isLocked is a one-shot flag that restarts the deadline from the seconds left in
                // timeLimit.
                if (isLocked && gameMode == 10) {
                    deadline = currentTime + timeLimit * 1000;
                    isLocked = false;
                }

                if (isCheckingMatch && gameMode == 10) {
                    // Whole seconds left are truncated. For example, 7500 ms remaining gives 7.
                    timeLimit = (int) ((deadline - currentTime) / 1000L);
                    // The bonus swap search is tried at most once per game, after more than 10
                    // seconds have been used, and is guarded by bonusAwarded.
                    if (baseTime - timeLimit > 10 && bonusCount2 <= 0 && !bonusAwarded) {
                        bonusAwarded = true;
                        if (findSwapMatch()) {
                            bonusCount2++;
                        }
                    }
                }

                if (gameMode == 13) {
                    // Elapsed seconds are capped at 999.
                    timeLimit = (int) ((currentTime - startTime) / 1000L);
                    if (timeLimit > 999) {
                        timeLimit = 999;
                    }
                }

                if (gameMode == 11) {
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
                        // Score drains by whole seconds. For example, 2300 ms after frameStartA,
                        // seconds is -2 and the score drops by 2 * bonusScore. frameStartA then
                        // jumps to currentTime, so the leftover 300 ms is not carried forward.
                        seconds = (int) ((frameStartA - currentTime) / 1000L);
                        frameStartA = currentTime;
                    }
                    score = seconds * bonusScore + score;
                    // The floor of -1000 is the same value that ends mode 11 above.
                    if (score < -1000) {
                        score = -1000;
                    }
                    if (score > bestScore) {
                        bestScore = score;
                    }
                }

                if (gameMode == 12) {
                    // In mode 12, bonusCount holds whole seconds since startTime, and timeLimit
                    // counts down in minutes.
                    bonusCount = (int) ((currentTime - startTime) / 1000L);
                    int minutes = 0;
                    if (currentTime - lastDrawTime >= 60000.0) {
                        minutes = (int) ((currentTime - lastDrawTime) / 60000.0);
                        lastDrawTime = (long) (currentTime + (currentTime - lastDrawTime) - 60000.0);
                    }
                    timeLimit -= minutes;
                    // While the board is idle, mode 12 autosaves at most every 10 seconds.
                    if (currentTime - frameStartC > 10000L && lives > 0 && !animating && !isBusy
                            && !bombTriggered && !busyA && !hintOn && !gameOver) {
                        saveGame();
                        frameStartC = currentTime;
                    }
                    // This is the number of seconds left in the current minute.
                    frameStartF = 60L - (currentTime - lastDrawTime) / 1000L;
                    if (bonusCount > 10 && bonusCount2 <= 0 && !bonusAwarded) {
                        bonusAwarded = true;
                        if (findSwapMatch()) {
                            bonusCount2++;
                        }
                    }
                    updateProgress();
                }

                if (gameMode == 11) {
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

                if (gameMode == 13 || gameMode == 10) {
                    colorA = Color.rgb(165, 42, 42);
                    colorB = Color.rgb(165, 42, 42);
                    colorC = Color.rgb(165, 42, 42);
                    colorBlue2 = Color.rgb(165, 42, 42);
                }

                if (gameMode == 10 || gameMode == 12) {
                    if (gameMode == 10) {
                        // Below 4 seconds left, the timer turns red. The warning sound repeats no
                        // more than every 10 seconds, tracked through idleTime.
                        if (timeLimit < 4) {
                            // low-time warning at most every 10 seconds
                            if (currentTime - idleTime > 10000L) {
                                if (soundEnabled && !isJumping && !gameOver && !isPaused) {
                                    GameLogic.playSound(3);
                                }
                                idleTime = currentTime;
                            }
                            colorA = Color.RED;
                        }
                    } else if (gameMode == 12) {
                        colorA = Color.rgb(165, 42, 42);
                        colorG = Color.rgb(165, 42, 42);
                        colorC = Color.rgb(165, 42, 42);
                        colorBlue2 = Color.DKGRAY;
                    }
                }
            }
        } else {
            // While frozen or ended, the deadline keeps moving with the clock, so the move timer
            // cannot fire.
            deadline = currentTime + timeLimit;
        }

        // While paused, over or waiting to restart, the deadline is pushed a full period ahead
        // every frame, so play resumes with the whole baseTime.
        if (restartPending || isPaused || gameOver) {
            deadline = currentTime + baseTime * 1000 + 1000L;
        }
    }
}
