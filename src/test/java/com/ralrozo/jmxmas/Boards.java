/*
 * Helpers that copy the live board's tile types into an 8x8 grid and search that copy for lines
 * and moves. hasLine looks for three equal values in a row or a column. findMove tries each swap
 * to the right and downward on the copy, checks it with hasLine and undoes it. findMove also reads
 * GameBoard.tiles for isEnabled, so the grid it gets from types must come from the same board
 * state.
 */
package com.ralrozo.jmxmas;

/** Reads the board's tile types and finds lines and moves on a plain board of ordinary tiles. */
final class Boards {
    static int[][] types() {
        int[][] t = new int[8][8];
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                t[r][c] = GameBoard.tiles[r][c].frameIndex;
            }
        }
        return t;
    }

    static boolean hasLine(int[][] t) {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                int v = t[r][c];
                // Negative types never start a line, so a run of three negative values is never
                // reported.
                if (v < 0) continue;
                // c < 6 keeps c + 2 inside the row; for c = 5 the check covers columns 5, 6 and 7,
                // and the row check on the next line is bounded the same way.
                if (c < 6 && t[r][c + 1] == v && t[r][c + 2] == v) return true;
                if (r < 6 && t[r + 1][c] == v && t[r + 2][c] == v) return true;
            }
        }
        return false;
    }

    /** {row1, col1, row2, col2} of a swap of two ordinary tiles that makes a line. */
    static int[] findMove(int[][] t) {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                int[][] d = {{0, 1}, {1, 0}};
                for (int[] s : d) {
                    int r2 = r + s[0], c2 = c + s[1];
                    // special and locked tiles cannot be picked up
                    if (r2 > 7 || c2 > 7 || t[r][c] > 14 || t[r2][c2] > 14 || t[r][c] < 0 || t[r2][c2] < 0
                            || GameBoard.tiles[r][c].isEnabled || GameBoard.tiles[r2][c2].isEnabled) continue;
                    // The swap is made in place and undone before the result is used, so t leaves
                    // unchanged whether or not a line was found.
                    int a = t[r][c];
                    t[r][c] = t[r2][c2];
                    t[r2][c2] = a;
                    boolean line = hasLine(t);
                    t[r2][c2] = t[r][c];
                    t[r][c] = a;
                    if (line) return new int[] {r, c, r2, c2};
                }
            }
        }
        // Reached only when no allowed swap makes a line, which fails the calling test.
        throw new AssertionError("no move");
    }
}
