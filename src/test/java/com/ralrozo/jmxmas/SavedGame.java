/*
 * Gives tests a fixed board they can edit: the fields hold the values, the constructor fills a
 * pattern with no line, and save writes everything under numbered keys in a single commit.
 */
package com.ralrozo.jmxmas;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

/**
 * Writes a saved game into the preferences, in the order the board saves and restores it, before
 * the activity starts: level, lives, score, cleared count, 64 tile types, 64 lock flags, the eight
 * type slots, then the level totals.
 */
final class SavedGame {
    int level = 1, lives = 3, score = 0, cleared = 0, timeLimit = 20, minutes = 0, stars = 0, plain = 1;
    long seconds = 60;
    int[][] types = new int[8][8];
    boolean[][] locked = new boolean[8][8];
    int[] slots = {0, 1, 2, 4, 5, 6, 7, 8};

    /** A board of five types with no line and one move: swapping (0,2) and (0,3) lines up row 0. */
    SavedGame() {
        int[] five = {0, 1, 2, 4, 5};
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // The type at (r,c) is five[(r + 2c) mod 5], so neighbours differ by 1 or 2 in
                // index and no three alike ever line up; for example, row 0 reads 0,2,5,1,4,0,2,5.
                types[r][c] = five[(r + 2 * c) % 5];
            }
        }
        // These writes turn row 0 into 7,7,5,7,4,0,2,5, so moving the 7 at column 3 into column 2
        // gives three 7s.
        types[0][0] = 7;
        types[0][1] = 7;
        types[0][3] = 7;
    }

    void save(String prefix) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("gameStatePref", Context.MODE_PRIVATE).edit();
        // Each value goes under key plus a running index, so the order of the puts is the layout:
        // header 0-3, types 4-67, locks 68-131, slots 132-139, then 140-150.
        String key = "jmxmasv1.0.0_" + prefix + "_game";
        int k = 0;
        e.putInt(key + k++, level).putInt(key + k++, lives).putInt(key + k++, score).putInt(key + k++, cleared);
        // Rows go top to bottom and each row left to right; lock flags are stored as 1 or 0 ints.
        for (int[] row : types) for (int t : row) e.putInt(key + k++, t);
        for (boolean[] row : locked) for (boolean l : row) e.putInt(key + k++, l ? 1 : 0);
        for (int s : slots) e.putInt(key + k++, s);
        // Keys 140 to 145 are written as 0 whatever the fields hold.
        for (int i = 0; i < 5; i++) e.putInt(key + k++, 0);
        e.putInt(key + k++, 0).putInt(key + k++, timeLimit).putInt(key + k++, minutes);
        // plain takes the last index, 150, so k is not incremented there.
        e.putLong(key + k++, seconds).putInt(key + k++, stars).putInt(key + k, plain);
        // commit writes synchronously and sets the _gamestate flag in the same batch as the board,
        // so both are in place before the activity starts.
        e.putInt("jmxmasv1.0.0_" + prefix + "_gamestate", 1).commit();
    }
}
