package com.ralrozo.an.jmxmas;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.FloatMath;
import java.util.Random;

public final class GameSession
{
   static Context context;
   static BitmapFactory.Options decodeOptions;
   static int level;
   static Random random;
   static PlayerState[][] tiles, boardBackup;
   static int boardWidth, boardHeight;
   static int boardDepth;
   static int[] columnHeights;
   static int[] colCounts;
   static Effect[] effects;
   public static int gameMode;
   public static int cellWidth;
   public static int baseTime;
   public static int collectedStars;
   public static int typeCount;
   public static int levelCols;
   public static int bonusCount;
   static int bonusTicks;
   static int bonusIndex;
   public static long lastMoveTime;
   public static int angelCount;
   public static int gemCount;
   public static int bonusCount2;
   public static int bonusA;
   public static int bonusD;
   public static int clearedCount;
   public static int score;
   public static boolean busyA;
   public static boolean bombTriggered;
   public static float bombEffectSpeed;
   public static float lineEffectSpeed;
   public static float ballX;
   public static float ballY;
   public static float lineEffectX;
   public static float lineEffectY;
   public static int lineEffectIndex;
   public static long effectStart;
   public static long effectEnd;
   public static boolean lineFlag;
   public static boolean bombFlag;
   public static ImageDrawer renderer;
   private static String messageText;
   public static float textX;
   public static float textY;
   public static int comboBonus;
   public static int sliderLimitB;
   public static int lineDirection;
   public static long clockB;
   public static long effectTime;
   public static long clockC;
   public static boolean bigClear;

   /**
    * Scans the rows, then the columns, for a run of three or more tiles of
    * one type. The first run found is cleared and scored, together with the
    * area of a blast tile or the line of a line tile inside it, and the
    * method returns true; if no run is found it returns false.
    */
   private static boolean resolveMatches()
   {
      int combo;
      int scoreSnapshot;
      int typeOfTile;
      int startPosForArrow;
      int firstArrowSeen; // set once a blast or line tile of the run has gone off

      // These three are reset on every call, so they reflect only the run found by this call.
      // bombFlag and lineFlag are set in this method but never cleared here.
      bombTriggered = false;
      busyA = false;
      bigClear = false;

      // Reset dragging state for all tiles before scanning
      for (int row = 0; row < 8; ++row)
         for (int col = 0; col < 8; ++col)
            tiles[row][col].isDragging = false;

      // -1 stays in textX and textY when no run is found.
      textX = -1.0f;
      textY = -1.0f;

      // bonusCount2 as it was on entry. The gameMode 12 scoring compares it with bonusCount2 after
      // the clears, so this copy must be taken before any blast, line or run loop adds to
      // bonusCount2.
      combo = bonusCount2;

      // --- Horizontal scan ---
      for (int row = 0; row < 8; ++row)
      {
         // A run of three must start at column 5 or earlier, so start positions stop at 5.
         for (int col = 0; col < 6; ++col)
         {
            typeOfTile = tiles[row][col].frameIndex;
            if (typeOfTile < 0)
               continue;

            for (int run = col + 1; run < 8; ++run)
            {
               int t = tiles[row][run].frameIndex;

               // Blast tiles (30..33) and line tiles (16, 17) take the type of
               // the tile they are compared with.
               if (t == 30 || t == 31 || t == 32 || t == 33 || t == 16 || t == 17)
                  t = typeOfTile;

               // A blast or line tile at the start position takes the type of the first tile it is
               // compared with. From then on, typeOfTile holds that type for the rest of the run.
               // Two special tiles in a row match each other, and the run keeps the starting code
               // until a plain tile fixes the type.
               if (typeOfTile == 30 || typeOfTile == 31 || typeOfTile == 32 || typeOfTile == 33 || typeOfTile == 16 || typeOfTile == 17)
                  typeOfTile = t;

               // run is the first tile that does not belong, so the run covers col to run - 1. run
               // > col + 2 therefore means at least three tiles; for example, col 2 and run 5
               // cover columns 2, 3 and 4.
               if (typeOfTile != t && run > col + 2)
               {
                  // A run of three or more ended before this tile.
                  startPosForArrow = col;
                  firstArrowSeen = 0;
                  scoreSnapshot = score;

                  // The first blast tile of the run clears the 3x3 area around it.
                  for (int i = col; i < run; ++i)
                  {
                     int ft = tiles[row][i].frameIndex;
                     if (ft == 30 || ft == 31 || ft == 32 || ft == 33)
                     {
                        // Only one special tile fires per run. Once a blast has gone off, the
                        // remaining blast tiles in the run are not fired.
                        if (firstArrowSeen != 0)
                           break;
                        bombTriggered = true;
                        bombFlag = true;
                        // The blast tile is emptied before the 3x3 sweep, so the sweep does not
                        // count it again in angelCount. The increment just below counts it once.
                        tiles[row][i].frameIndex = -1;
                        tiles[row][i].lastKey = 0;
                        bombEffectSpeed = 0.0f;
                        // Board cells are 40 units apart, and rows start 80 units down. Row 2,
                        // column 3 sits at (120, 160).
                        ballX = i * 40;
                        ballY = row * 40 + 80;
                        angelCount = angelCount + 1;
                        textX = ballX;
                        // sliderLimitB is always 10 above the new textY.
                        sliderLimitB = (int) ((textY = ballY) - 10.0f);
                        lastMoveTime = System.currentTimeMillis();
                        clockB = System.currentTimeMillis();
                        int bonusTileHits = 0;
                        // The 3x3 area is clipped at the board edge. A corner blast touches 4
                        // cells, an edge blast 6 and an inner one 9, and that count goes to
                        // addBonusScore. Every cell of the area is marked isJumping, so the
                        // run-clear loop below skips it.
                        for (int r = row - 1; r <= row + 1; ++r)
                        {
                           for (int c = i - 1; c <= i + 1; ++c)
                           {
                              if (r < 0 || r > 7 || c < 0 || c > 7)
                                 continue;
                              if (tiles[r][c].frameIndex == 30 || tiles[r][c].frameIndex == 31 || tiles[r][c].frameIndex == 32 || tiles[r][c].frameIndex == 33)
                                 angelCount = angelCount + 1;
                              if (tiles[r][c].frameIndex == 16 || tiles[r][c].frameIndex == 17)
                                 bonusD = bonusD + 1;
                              if (tiles[r][c].frameIndex == 15)
                                 gemCount = gemCount + 1;
                              if (tiles[r][c].isEnabled)
                                 bonusCount2 = bonusCount2 + 1;
                              tiles[r][c].isVisible = false;
                              tiles[r][c].isLocked = false;
                              tiles[r][c].isEnabled = false;
                              tiles[r][c].isJumping = true;
                              tiles[r][c].isSelected = false;
                              tiles[r][c].accelX = c * 40;
                              tiles[r][c].accelY = r * 40 + 80;
                              tiles[r][c].offsetX = c * 40;
                              tiles[r][c].offsetY = r * 40 + 80;
                              tiles[r][c].angle = ballX + 20.0f;
                              tiles[r][c].speed = ballY - 20.0f;
                              // gravity holds each cell's distance to the point 20 right of and 20
                              // above the blast cell. A blast at row 1, column 2 gives the point
                              // (100, 100). The cell at row 1, column 3, sitting at (120, 120),
                              // gets about 28.28.
                              tiles[r][c].gravity = FloatMath.sqrt(
                                    ((tiles[r][c].offsetX - tiles[r][c].angle) * (tiles[r][c].offsetX - tiles[r][c].angle))
                                          + ((tiles[r][c].offsetY - tiles[r][c].speed) * (tiles[r][c].offsetY - tiles[r][c].speed)));
                              bonusTileHits = bonusTileHits + 1;
                              clearedCount = clearedCount + 1;
                              bonusA = bonusA + 1;
                           }
                        }
                        addBonusScore(bonusTileHits);
                        firstArrowSeen = 1;
                     }
                  }

                  // Without a blast, the first line tile of the run clears its whole row.
                  for (int i = col; i < run; ++i)
                  {
                     int ft = tiles[row][i].frameIndex;
                     if (ft == 16 || ft == 17)
                     {
                        // firstArrowSeen is already set when a blast fired. The first line tile
                        // met then ends this loop, so a run holding both kinds fires only the
                        // blast.
                        if (firstArrowSeen != 0)
                           break;
                        firstArrowSeen = 1;
                        lineFlag = true;
                        busyA = true;
                        // As with the blast, the line tile is emptied before the sweep so it is
                        // not counted a second time in bonusD.
                        tiles[row][i].frameIndex = -1;
                        lineEffectSpeed = 0.0f;
                        lineEffectX = i * 40;
                        lineEffectY = row * 40 + 80;
                        bonusD = bonusD + 1;
                        textX = lineEffectX;
                        sliderLimitB = (int) ((textY = lineEffectY) - 10.0f);
                        lineDirection = 0; // horizontal
                        // effectStart, effectEnd and effectTime all start from one timestamp.
                        effectEnd = effectStart = System.currentTimeMillis();
                        effectTime = effectStart;
                        // lineEffectIndex is the index before i, wrapping from 0 to 7. i of 3
                        // gives 2, and i of 0 gives 7.
                        lineEffectIndex = (i == 0) ? 7 : i - 1;
                        int erasedTiles = 0;
                        // The line sweep always covers all 8 cells of the row, so erasedTiles is
                        // always 8. The swept cells are marked isJumping but keep their
                        // frameIndex.
                        for (int col2 = 0; col2 < 8; ++col2)
                        {
                           if (tiles[row][col2].frameIndex == 30 || tiles[row][col2].frameIndex == 31 || tiles[row][col2].frameIndex == 32 || tiles[row][col2].frameIndex == 33)
                              angelCount = angelCount + 1;
                           if (tiles[row][col2].frameIndex == 16 || tiles[row][col2].frameIndex == 17)
                              bonusD = bonusD + 1;
                           if (tiles[row][col2].frameIndex == 15)
                              gemCount = gemCount + 1;
                           if (tiles[row][col2].isEnabled)
                              bonusCount2 = bonusCount2 + 1;
                           tiles[row][col2].posY = 0.0f;
                           tiles[row][col2].hasStarted = false;
                           tiles[row][col2].isJumping = true;
                           tiles[row][col2].isVisible = false;
                           tiles[row][col2].isLocked = false;
                           tiles[row][col2].isLocked = false;
                           tiles[row][col2].isEnabled = false;
                           tiles[row][col2].isSelected = false;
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
                  for (int i = startPosForArrow; i < run; ++i)
                  {
                     // Without a special tile, the score text is centred over the run. Columns 2
                     // to run 5 give textX 3 * 40 / 2 + 80 = 140, and textY is 20 below the top of
                     // the row's cell.
                     if (firstArrowSeen == 0)
                     {
                        textX = (run - col) * 40 / 2 + col * 40;
                        sliderLimitB = (int) ((textY = row * 40 + 80 + 20) - 10.0f);
                        comboBonus = typeOfTile;
                     }
                     // Tiles already taken by a blast or line sweep are isJumping. They are
                     // neither counted nor given frameIndex -1 here, but their flags are still
                     // reset below.
                     if (!tiles[row][i].isJumping)
                     {
                        if (tiles[row][i].frameIndex == 15)
                           gemCount = gemCount + 1;
                        if (tiles[row][i].isEnabled)
                        {
                           // popAdjacentTiles is called for the first enabled tile of the run
                           // only, after which that tile's isMarked is cleared.
                           if (firstTile)
                           {
                              popAdjacentTiles(row, i);
                              tiles[row][i].isMarked = false;
                              firstTile = false;
                           }
                           bonusCount2 = bonusCount2 + 1;
                        }
                        tiles[row][i].frameIndex = -1;
                        cleared = cleared + 1;
                        clearedCount = clearedCount + 1;
                        bonusA = bonusA + 1;
                     }
                     tiles[row][i].isEnabled = false;
                     tiles[row][i].isVisible = false;
                     tiles[row][i].isLocked = false;
                     tiles[row][i].isSelected = false;
                  }

                  // cleared counts only the tiles this loop emptied itself. If a blast or line
                  // sweep took them all, no run score is added and bigClear stays false.
                  if (cleared > 0)
                  {
                     if (gameMode == 12)
                     {
                        // combo - bonusCount2 is the change in bonusCount2 during this call with
                        // its sign flipped. It is zero or negative, because this method only ever
                        // adds to bonusCount2. With no enabled tiles, 3 cleared gives n 3, mult 1,
                        // +3; 4 gives mult 2, +8; 5 gives mult 4, +20. With 2 enabled tiles among
                        // 3 cleared, n is 5 and mult is 4, so 20 - 6 = 14 is added.
                        int n = cleared - (combo - bonusCount2);
                        int bonusCleared = combo - bonusCount2;
                        int mult = (n >= 4) ? (n - 3) * 2 : 1;
                        score = score + n * mult + bonusCleared * 3;
                     }
                     else
                        addCascadeScore(cleared);
                     // bigClear means more than three tiles were cleared directly by the run, not
                     // counting cells taken by a blast or line.
                     if (cleared > 3)
                        bigClear = true;
                  }

                  // The popup shows every change to score since scoreSnapshot. It therefore
                  // includes what the blast or line scoring added as well as the run score.
                  messageText = String.valueOf(score - scoreSnapshot);
                  // This uses integer division: a 3-digit score moves textX left by 1 unit, and a
                  // 1-digit score by 0.
                  textX = textX - (messageText.length() / 2);
                  clampPanelScroll(messageText.length());
                  // After a blast or line, resetPositions is called in place of dropTiles and
                  // rebuildBoard.
                  if (bombTriggered || busyA)
                     resetPositions();
                  else
                  {
                     dropTiles();
                     rebuildBoard();
                  }
                  // Only one run is resolved per call. The caller has to call again to find any
                  // further run, including one that crossed this run.
                  return true;
               }

               // This covers a run that still matches at the last column, where no mismatching
               // tile follows. Column 7 is part of the run, so run >= col + 2 again means at least
               // three tiles; col 5 covers 5, 6 and 7. The loops below use <= run for that reason.
               if (typeOfTile == t && run == 7 && run >= col + 2)
               {
                  // Run reaching the right edge.
                  startPosForArrow = col;
                  firstArrowSeen = 0;
                  scoreSnapshot = score;

                  for (int i = col; i <= run; ++i)
                  {
                     int ft = tiles[row][i].frameIndex;
                     if (ft == 30 || ft == 31 || ft == 32 || ft == 33)
                     {
                        if (firstArrowSeen != 0)
                           break;
                        bombTriggered = true;
                        bombFlag = true;
                        tiles[row][i].frameIndex = -1;
                        tiles[row][i].lastKey = 0;
                        bombEffectSpeed = 0.0f;
                        ballX = i * 40;
                        ballY = row * 40 + 80;
                        angelCount = angelCount + 1;
                        // comboBonus 11 marks a blast and 12 a line tile. The run's own type is
                        // written over it only when no special fired.
                        comboBonus = 11;
                        textX = ballX;
                        sliderLimitB = (int) ((textY = ballY) - 10.0f);
                        lastMoveTime = System.currentTimeMillis();
                        clockB = System.currentTimeMillis();
                        int bonusTileHits = 0;
                        for (int r = row - 1; r <= row + 1; ++r)
                        {
                           for (int c = i - 1; c <= i + 1; ++c)
                           {
                              if (r < 0 || r > 7 || c < 0 || c > 7)
                                 continue;
                              if (tiles[r][c].frameIndex == 30 || tiles[r][c].frameIndex == 31 || tiles[r][c].frameIndex == 32 || tiles[r][c].frameIndex == 33)
                                 angelCount = angelCount + 1;
                              if (tiles[r][c].frameIndex == 16 || tiles[r][c].frameIndex == 17)
                                 bonusD = bonusD + 1;
                              if (tiles[r][c].frameIndex == 15)
                                 gemCount = gemCount + 1;
                              if (tiles[r][c].isEnabled)
                                 bonusCount2 = bonusCount2 + 1;
                              tiles[r][c].isVisible = false;
                              tiles[r][c].isLocked = false;
                              tiles[r][c].isEnabled = false;
                              tiles[r][c].isJumping = true;
                              tiles[r][c].isSelected = false;
                              tiles[r][c].accelX = c * 40;
                              tiles[r][c].accelY = r * 40 + 80;
                              tiles[r][c].offsetX = c * 40;
                              tiles[r][c].offsetY = r * 40 + 80;
                              tiles[r][c].angle = ballX + 20.0f;
                              tiles[r][c].speed = ballY - 20.0f;
                              tiles[r][c].gravity = FloatMath.sqrt(
                                    ((tiles[r][c].offsetX - tiles[r][c].angle) * (tiles[r][c].offsetX - tiles[r][c].angle))
                                          + ((tiles[r][c].offsetY - tiles[r][c].speed) * (tiles[r][c].offsetY - tiles[r][c].speed)));
                              bonusTileHits = bonusTileHits + 1;
                              clearedCount = clearedCount + 1;
                              bonusA = bonusA + 1;
                           }
                        }
                        addBonusScore(bonusTileHits);
                        firstArrowSeen = 1;
                     }
                  }

                  for (int i = col; i <= run; ++i)
                  {
                     int ft = tiles[row][i].frameIndex;
                     if (ft == 16 || ft == 17)
                     {
                        if (firstArrowSeen != 0)
                           break;
                        firstArrowSeen = 1;
                        lineFlag = true;
                        busyA = true;
                        tiles[row][i].frameIndex = -1;
                        lineEffectSpeed = 0.0f;
                        lineEffectX = i * 40;
                        lineEffectY = row * 40 + 80;
                        bonusD = bonusD + 1;
                        comboBonus = 12;
                        textX = lineEffectX;
                        sliderLimitB = (int) ((textY = lineEffectY) - 10.0f);
                        lineDirection = 0;
                        effectEnd = effectStart = System.currentTimeMillis();
                        effectTime = effectStart;
                        lineEffectIndex = (i == 0) ? 7 : i - 1;
                        int erasedTiles = 0;
                        for (int col2 = 0; col2 < 8; ++col2)
                        {
                           if (tiles[row][col2].frameIndex == 30 || tiles[row][col2].frameIndex == 31 || tiles[row][col2].frameIndex == 32 || tiles[row][col2].frameIndex == 33)
                              angelCount = angelCount + 1;
                           if (tiles[row][col2].frameIndex == 16 || tiles[row][col2].frameIndex == 17)
                              bonusD = bonusD + 1;
                           if (tiles[row][col2].frameIndex == 15)
                              gemCount = gemCount + 1;
                           if (tiles[row][col2].isEnabled)
                              bonusCount2 = bonusCount2 + 1;
                           tiles[row][col2].posY = 0.0f;
                           tiles[row][col2].hasStarted = false;
                           tiles[row][col2].isJumping = true;
                           tiles[row][col2].isVisible = false;
                           tiles[row][col2].isLocked = false;
                           tiles[row][col2].isEnabled = false;
                           tiles[row][col2].isSelected = false;
                           erasedTiles = erasedTiles + 1;
                           clearedCount = clearedCount + 1;
                           bonusA = bonusA + 1;
                        }
                        addBonusScore(erasedTiles);
                     }
                  }

                  int cleared = 0;
                  boolean firstTile = true;
                  for (int i = startPosForArrow; i <= run; ++i)
                  {
                     if (firstArrowSeen == 0)
                     {
                        // The run includes column run here, so its width is run + 1 - col. col 5
                        // gives 3 * 40 / 2 + 200 = 260.
                        textX = (run + 1 - col) * 40 / 2 + col * 40;
                        sliderLimitB = (int) ((textY = row * 40 + 80 + 20) - 10.0f);
                        comboBonus = typeOfTile;
                     }
                     if (!tiles[row][i].isJumping)
                     {
                        if (tiles[row][i].frameIndex == 15)
                           gemCount = gemCount + 1;
                        if (tiles[row][i].isEnabled)
                        {
                           if (firstTile)
                           {
                              popAdjacentTiles(row, i);
                              tiles[row][i].isMarked = false;
                              firstTile = false;
                           }
                           bonusCount2 = bonusCount2 + 1;
                        }
                        tiles[row][i].frameIndex = -1;
                        cleared = cleared + 1;
                        clearedCount = clearedCount + 1;
                        bonusA = bonusA + 1;
                     }
                     tiles[row][i].isEnabled = false;
                     tiles[row][i].isVisible = false;
                     tiles[row][i].isLocked = false;
                     tiles[row][i].isSelected = false;
                  }

                  if (cleared > 0)
                  {
                     if (gameMode == 12)
                     {
                        int n = cleared - (combo - bonusCount2);
                        int bonusCleared = combo - bonusCount2;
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
                  if (bombTriggered || busyA)
                     resetPositions();
                  else
                  {
                     dropTiles();
                     rebuildBoard();
                  }
                  return true;
               }

               // A mismatch after fewer than three tiles ends this start position. Type 15 never
               // forms a run: the scan stops as soon as the run's type and the next tile are both
               // 15, including a special tile that took type 15.
               if (typeOfTile != t || typeOfTile == 15 && t == 15)
                  break;
            }
         }
      }

      // --- Vertical scan ---
      for (int col = 0; col < 8; ++col)
      {
         // This is the horizontal scan with rows and columns swapped. The row scan always runs
         // first, so a tile that is in both a row run and a column run is resolved as part of the
         // row.
         for (int row = 0; row < 6; ++row)
         {
            typeOfTile = tiles[row][col].frameIndex;
            if (typeOfTile < 0)
               continue;

            for (int run = row + 1; run < 8; ++run)
            {
               int t = tiles[run][col].frameIndex;
               if (t == 30 || t == 31 || t == 32 || t == 33 || t == 16 || t == 17)
                  t = typeOfTile;

               if (typeOfTile == 30 || typeOfTile == 31 || typeOfTile == 32 || typeOfTile == 33 || typeOfTile == 16 || typeOfTile == 17)
                  typeOfTile = t;

               if (typeOfTile != t && run > row + 2)
               {
                  startPosForArrow = row;
                  firstArrowSeen = 0;
                  scoreSnapshot = score;

                  for (int i = row; i < run; ++i)
                  {
                     int ft = tiles[i][col].frameIndex;
                     if (ft == 30 || ft == 31 || ft == 32 || ft == 33)
                     {
                        if (firstArrowSeen != 0)
                           break;
                        bombTriggered = true;
                        bombFlag = true;
                        tiles[i][col].frameIndex = -1;
                        tiles[i][col].lastKey = 0;
                        bombEffectSpeed = 0.0f;
                        ballX = col * 40;
                        ballY = i * 40 + 80;
                        angelCount = angelCount + 1;
                        comboBonus = 11;
                        textX = ballX;
                        sliderLimitB = (int) ((textY = ballY) - 10.0f);
                        lastMoveTime = System.currentTimeMillis();
                        clockB = System.currentTimeMillis();
                        int bonusTileHits = 0;
                        for (int r = i - 1; r <= i + 1; ++r)
                        {
                           for (int c = col - 1; c <= col + 1; ++c)
                           {
                              if (r < 0 || r > 7 || c < 0 || c > 7)
                                 continue;
                              if (tiles[r][c].frameIndex == 30 || tiles[r][c].frameIndex == 31 || tiles[r][c].frameIndex == 32 || tiles[r][c].frameIndex == 33)
                                 angelCount = angelCount + 1;
                              if (tiles[r][c].frameIndex == 16 || tiles[r][c].frameIndex == 17)
                                 bonusD = bonusD + 1;
                              if (tiles[r][c].frameIndex == 15)
                                 gemCount = gemCount + 1;
                              if (tiles[r][c].isEnabled)
                                 bonusCount2 = bonusCount2 + 1;
                              tiles[r][c].isVisible = false;
                              tiles[r][c].isLocked = false;
                              tiles[r][c].isEnabled = false;
                              tiles[r][c].isJumping = true;
                              tiles[r][c].isSelected = false;
                              tiles[r][c].accelX = c * 40;
                              tiles[r][c].accelY = r * 40 + 80;
                              tiles[r][c].offsetX = c * 40;
                              tiles[r][c].offsetY = r * 40 + 80;
                              tiles[r][c].angle = ballX + 20.0f;
                              tiles[r][c].speed = ballY - 20.0f;
                              tiles[r][c].gravity = FloatMath.sqrt(
                                    ((tiles[r][c].offsetX - tiles[r][c].angle) * (tiles[r][c].offsetX - tiles[r][c].angle))
                                          + ((tiles[r][c].offsetY - tiles[r][c].speed) * (tiles[r][c].offsetY - tiles[r][c].speed)));
                              bonusTileHits = bonusTileHits + 1;
                              clearedCount = clearedCount + 1;
                              bonusA = bonusA + 1;
                           }
                        }
                        addBonusScore(bonusTileHits);
                        firstArrowSeen = 1;
                     }
                  }

                  for (int i = row; i < run; ++i)
                  {
                     int ft = tiles[i][col].frameIndex;
                     if (ft == 16 || ft == 17)
                     {
                        if (firstArrowSeen != 0)
                           break;
                        firstArrowSeen = 1;
                        lineFlag = true;
                        busyA = true;
                        tiles[i][col].frameIndex = -1;
                        lineEffectSpeed = 0.0f;
                        lineEffectX = col * 40;
                        lineEffectY = i * 40 + 80;
                        bonusD = bonusD + 1;
                        comboBonus = 12;
                        textX = lineEffectX;
                        sliderLimitB = (int) ((textY = lineEffectY) - 10.0f);
                        lineDirection = 1; // vertical
                        effectEnd = effectStart = System.currentTimeMillis();
                        effectTime = effectStart;
                        // Here i is the row index of the line tile.
                        lineEffectIndex = (i == 0) ? 7 : i - 1;
                        int erasedTiles = 0;
                        for (int row2 = 0; row2 < 8; ++row2)
                        {
                           if (tiles[row2][col].frameIndex == 30 || tiles[row2][col].frameIndex == 31 || tiles[row2][col].frameIndex == 32 || tiles[row2][col].frameIndex == 33)
                              angelCount = angelCount + 1;
                           if (tiles[row2][col].frameIndex == 16 || tiles[row2][col].frameIndex == 17)
                              bonusD = bonusD + 1;
                           if (tiles[row2][col].frameIndex == 15)
                              gemCount = gemCount + 1;
                           if (tiles[row2][col].isEnabled)
                              bonusCount2 = bonusCount2 + 1;
                           tiles[row2][col].posY = 0.0f;
                           tiles[row2][col].hasStarted = false;
                           tiles[row2][col].isJumping = true;
                           tiles[row2][col].isVisible = false;
                           tiles[row2][col].isLocked = false;
                           tiles[row2][col].isEnabled = false;
                           tiles[row2][col].isSelected = false;
                           erasedTiles = erasedTiles + 1;
                           clearedCount = clearedCount + 1;
                           bonusA = bonusA + 1;
                        }
                        addBonusScore(erasedTiles);
                     }
                  }

                  int cleared = 0;
                  boolean firstTile = true;
                  for (int i = startPosForArrow; i < run; ++i)
                  {
                     if (firstArrowSeen == 0)
                     {
                        textX = col * 40 + 20;
                        // The text is centred over the column run. Rows 2 to run 5 give textY 3 *
                        // 40 / 2 + 160 = 220, and textX is the column's centre.
                        sliderLimitB = (int) ((textY = (run - row) * 40 / 2 + (row * 40 + 80)) - 10.0f);
                        comboBonus = typeOfTile;
                     }
                     if (!tiles[i][col].isJumping)
                     {
                        if (tiles[i][col].frameIndex == 15)
                           gemCount = gemCount + 1;
                        if (tiles[i][col].isEnabled)
                        {
                           if (firstTile)
                           {
                              popAdjacentTiles(i, col);
                              tiles[i][col].isMarked = false;
                              firstTile = false;
                           }
                           bonusCount2 = bonusCount2 + 1;
                        }
                        tiles[i][col].frameIndex = -1;
                        cleared = cleared + 1;
                        clearedCount = clearedCount + 1;
                        bonusA = bonusA + 1;
                     }
                     tiles[i][col].isEnabled = false;
                     tiles[i][col].isVisible = false;
                     tiles[i][col].isLocked = false;
                     tiles[i][col].isSelected = false;
                  }

                  if (cleared > 0)
                  {
                     if (gameMode == 12)
                     {
                        int n = cleared - (combo - bonusCount2);
                        int bonusCleared = combo - bonusCount2;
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
                  if (bombTriggered || busyA)
                     resetPositions();
                  else
                  {
                     dropTiles();
                     rebuildBoard();
                  }

                  return true;
               }

               // This covers a column run that still matches at the bottom row; row 7 is part of
               // the run.
               if (typeOfTile == t && run == 7 && run >= row + 2)
               {
                  // Run reaching the bottom edge.
                  startPosForArrow = row;
                  firstArrowSeen = 0;
                  scoreSnapshot = score;

                  for (int i = row; i <= run; ++i)
                  {
                     int ft = tiles[i][col].frameIndex;
                     if (ft == 30 || ft == 31 || ft == 32 || ft == 33)
                     {
                        if (firstArrowSeen != 0)
                           break;
                        bombTriggered = true;
                        bombFlag = true;
                        tiles[i][col].frameIndex = -1;
                        tiles[i][col].lastKey = 0;
                        bombEffectSpeed = 0.0f;
                        ballX = col * 40;
                        ballY = i * 40 + 80;
                        angelCount = angelCount + 1;
                        comboBonus = 11;
                        textX = ballX;
                        sliderLimitB = (int) ((textY = ballY) - 10.0f);
                        lastMoveTime = System.currentTimeMillis();
                        clockB = System.currentTimeMillis();
                        int bonusTileHits = 0;
                        for (int r = i - 1; r <= i + 1; ++r)
                        {
                           for (int c = col - 1; c <= col + 1; ++c)
                           {
                              if (r < 0 || r > 7 || c < 0 || c > 7)
                                 continue;
                              if (tiles[r][c].frameIndex == 30 || tiles[r][c].frameIndex == 31 || tiles[r][c].frameIndex == 32 || tiles[r][c].frameIndex == 33)
                                 angelCount = angelCount + 1;
                              if (tiles[r][c].frameIndex == 16 || tiles[r][c].frameIndex == 17)
                                 bonusD = bonusD + 1;
                              if (tiles[r][c].frameIndex == 15)
                                 gemCount = gemCount + 1;
                              if (tiles[r][c].isEnabled)
                                 bonusCount2 = bonusCount2 + 1;
                              tiles[r][c].isVisible = false;
                              tiles[r][c].isLocked = false;
                              tiles[r][c].isEnabled = false;
                              tiles[r][c].isJumping = true;
                              tiles[r][c].isSelected = false;
                              tiles[r][c].accelX = c * 40;
                              tiles[r][c].accelY = r * 40 + 80;
                              tiles[r][c].offsetX = c * 40;
                              tiles[r][c].offsetY = r * 40 + 80;
                              tiles[r][c].angle = ballX + 20.0f;
                              tiles[r][c].speed = ballY - 20.0f;
                              tiles[r][c].gravity = FloatMath.sqrt(
                                    ((tiles[r][c].offsetX - tiles[r][c].angle) * (tiles[r][c].offsetX - tiles[r][c].angle))
                                          + ((tiles[r][c].offsetY - tiles[r][c].speed) * (tiles[r][c].offsetY - tiles[r][c].speed)));
                              bonusTileHits = bonusTileHits + 1;
                              clearedCount = clearedCount + 1;
                              bonusA = bonusA + 1;
                           }
                        }
                        addBonusScore(bonusTileHits);
                        firstArrowSeen = 1;
                     }
                  }

                  for (int i = row; i <= run; ++i)
                  {
                     int ft = tiles[i][col].frameIndex;
                     if (ft == 16 || ft == 17)
                     {
                        if (firstArrowSeen != 0)
                           break;
                        firstArrowSeen = 1;
                        lineFlag = true;
                        busyA = true;
                        tiles[i][col].frameIndex = -1;
                        lineEffectSpeed = 0.0f;
                        lineEffectX = col * 40;
                        lineEffectY = i * 40 + 80;
                        bonusD = bonusD + 1;
                        comboBonus = 12;
                        textX = lineEffectX;
                        sliderLimitB = (int) ((textY = lineEffectY) - 10.0f);
                        lineDirection = 1;
                        effectEnd = effectStart = System.currentTimeMillis();
                        effectTime = effectStart;
                        lineEffectIndex = (i == 0) ? 7 : i - 1;
                        int erasedTiles = 0;
                        for (int row2 = 0; row2 < 8; ++row2)
                        {
                           if (tiles[row2][col].frameIndex == 30 || tiles[row2][col].frameIndex == 31 || tiles[row2][col].frameIndex == 32 || tiles[row2][col].frameIndex == 33)
                              angelCount = angelCount + 1;
                           if (tiles[row2][col].frameIndex == 16 || tiles[row2][col].frameIndex == 17)
                              bonusD = bonusD + 1;
                           if (tiles[row2][col].frameIndex == 15)
                              gemCount = gemCount + 1;
                           if (tiles[row2][col].isEnabled)
                              bonusCount2 = bonusCount2 + 1;
                           tiles[row2][col].posY = 0.0f;
                           tiles[row2][col].hasStarted = false;
                           tiles[row2][col].isJumping = true;
                           tiles[row2][col].isVisible = false;
                           tiles[row2][col].isLocked = false;
                           tiles[row2][col].isEnabled = false;
                           tiles[row2][col].isSelected = false;
                           erasedTiles = erasedTiles + 1;
                           clearedCount = clearedCount + 1;
                           bonusA = bonusA + 1;
                        }
                        addBonusScore(erasedTiles);
                     }
                  }

                  int cleared = 0;
                  boolean firstTile = true;
                  for (int i = startPosForArrow; i <= run; ++i)
                  {
                     if (firstArrowSeen == 0)
                     {
                        textX = col * 40 + 20;
                        sliderLimitB = (int) ((textY = (run + 1 - row) * 40 / 2 + (row * 40 + 80)) - 10.0f);
                        comboBonus = typeOfTile;
                     }
                     if (!tiles[i][col].isJumping)
                     {
                        if (tiles[i][col].frameIndex == 15)
                           gemCount = gemCount + 1;
                        if (tiles[i][col].isEnabled)
                        {
                           if (firstTile)
                           {
                              popAdjacentTiles(i, col);
                              tiles[i][col].isMarked = false;
                              firstTile = false;
                           }
                           bonusCount2 = bonusCount2 + 1;
                        }
                        tiles[i][col].frameIndex = -1;
                        cleared = cleared + 1;
                        clearedCount = clearedCount + 1;
                        bonusA = bonusA + 1;
                     }
                     tiles[i][col].isEnabled = false;
                     tiles[i][col].isVisible = false;
                     tiles[i][col].isLocked = false;
                     tiles[i][col].isSelected = false;
                  }

                  if (cleared > 0)
                  {
                     if (gameMode == 12)
                     {
                        int n = cleared - (combo - bonusCount2);
                        int bonusCleared = combo - bonusCount2;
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
                  if (bombTriggered || busyA)
                     resetPositions();
                  else
                  {
                     dropTiles();
                     rebuildBoard();
                  }
                  return true;
               }

               if (typeOfTile != t || typeOfTile == 15 && t == 15)
                  break;
            }
         }
      }

      // No row or column holds a run of three. The board is left as it was, apart from the flags
      // and the dragging reset done at the start.
      return false;
   }
}
