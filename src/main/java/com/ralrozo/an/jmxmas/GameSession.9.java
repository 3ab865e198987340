package com.ralrozo.an.jmxmas;

import android.graphics.BitmapFactory;

public final class GameSession {
	public static boolean animating;
	public static long startTime;
	public static long currentTime;
	public static boolean isDragging;
	public static boolean bonusAwarded;
	public static boolean soundEnabled;
	public static long startTime2;
	public static int bonusA;
	public static int bonusB;
	public static boolean isBonus;
	public static boolean bonusActive;
	public static int comboCount2;
	static BitmapFactory.Options bitmapOptions;
	static int[] table;
	static PlayerState[][] tiles;
	static PlayerState[][] boardBackup;
	public static int mode;
	public static int phase;
	public static int step;

	/**
	 * Advances one frame of the falling animation for both boards and draws them. Once nothing is
	 * still moving, it copies the backup board into the live board and runs the post-fall
	 * resolution.
	 */
	private static void advanceTiles() {
		boolean stillAnimating = false;
		float firstVelocity = 0;
		boolean hasFirstVelocity = false;
		// Extra pixels added this frame, growing with time since startTime2. For example, 200
		// elapsed gives 200 / 40 * 6 = 30.
		float moveDist = ((currentTime - startTime2) / 40.0F) * 6;

		for (int i = 0; i < 8; i++) {
			int lastFallOrder = -1;

			for (int j = 0; j < 8; j++) {
				if (tiles[i][j].frameIndex >= 0 && tiles[i][j].isFinished) {
					// accelerate falling tiles from their top position
					// toward their destination
					if (tiles[i][j].accelY >= tiles[i][j].speed) {
						tiles[i][j].isFinished = false;
					} else {
						if (tiles[i][j].accelY < tiles[i][j].speed) {
							// Velocity grows with height: velocityX = accelY * 7 / 400. For
							// example, accelY 200 gives 50%, so 3.5.
							float speedPct = (tiles[i][j].accelY / 400) * 100;
							tiles[i][j].velocityX = 0 + (7 * speedPct) / 100;

							// The first live tile's velocity in row-major order caps every backup
							// tile below, so the two boards fall together.
							if (!hasFirstVelocity) {
								firstVelocity = tiles[i][j].velocityX;
								hasFirstVelocity = true;
							}

							tiles[i][j].accelY = tiles[i][j].accelY
									+ tiles[i][j].velocityX + moveDist;

							// Clamp so the tile stops exactly at speed, which serves as its
							// landing y.
							if (tiles[i][j].accelY >= tiles[i][j].speed)
								tiles[i][j].accelY = tiles[i][j].speed;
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
							// Row 0 sits at y = 80, so only tiles that have reached the board area
							// are drawn.
							if (tiles[i][j].accelY >= 80)
								drawSprite(tiles[i][j].frameIndex,
										tiles[i][j].accelX
												- 4,
										tiles[i][j].accelY
												- 11,
										50, 50, false);
						} else {
							if (tiles[i][j].accelY >= 80)
								drawSprite(tiles[i][j].frameIndex,
										tiles[i][j].accelX
												- 1,
										tiles[i][j].accelY
												+ 1,
										40, 40, false);
						}
					}

					// draw overlay animation
					if (tiles[i][j].isEnabled) {
						tiles[i][j].maxFrames = 8;

						if (tiles[i][j].targetY >= 0)
							if (tiles[i][j].targetY < tiles[i][j].maxFrames) {
								// draw overlay sprite 29 at an offset
								if (tiles[i][j].accelY >= 80)
									drawSprite(
											29,
											tiles[i][j].accelX
													- 1
													- 5,
											tiles[i][j].accelY
													+ 1
													- 10,
											40, 40, false);

								// advance overlay frame on timer
								if (currentTime - tiles[i][j].lastTime >= 0.1F) {
									tiles[i][j].targetY = tiles[i][j].targetY + 1;
									tiles[i][j].lastTime = currentTime;
								}
							}

						if (tiles[i][j].targetY >= tiles[i][j].maxFrames)
							tiles[i][j].targetY = 0;

					}
				}

				// draw backup/falling tiles
				if (boardBackup[i][j].frameIndex >= 0) {
					if (boardBackup[i][j].isFalling) {
						// accelerate toward destination:
						// on completion snap backup tile to final grid position
						if (boardBackup[i][j].accelY >= boardBackup[i][j].speed) {
							// Cell (i, j) rests at x = j * 40, y = i * 40 + 80. For example, (2,
							// 3) lands at (120, 160).
							boardBackup[i][j].accelX = j * 40;
							boardBackup[i][j].accelY = i * 40 + 2 * 40;

							if (boardBackup[i][j].isFinished) {
								boardBackup[i][j].isFinished = false;

								// while the bonus is active, count each landed row once
								if (soundEnabled && bonusActive && lastFallOrder != i) {
									comboCount2++;
									lastFallOrder = i;
								}

							}
						} else {
							stillAnimating = true;

							if (boardBackup[i][j].accelY < boardBackup[i][j].speed) {
								// Each unit of score adds 40 to the position used for speed. For
								// example, accelY 120 with score 2 gives 200 / 400, so velocity
								// 3.5.
								float speedPct2 = (((boardBackup[i][j].accelY + (boardBackup[i][j].score * 40)) / 400)) * 100;
								boardBackup[i][j].velocityX = 0 + (7 * speedPct2) / 100;

								if (hasFirstVelocity && boardBackup[i][j].velocityX > firstVelocity) {
									boardBackup[i][j].velocityX = firstVelocity;
								}

								boardBackup[i][j].accelY = boardBackup[i][j].accelY
										+ boardBackup[i][j].velocityX + moveDist;

								if (boardBackup[i][j].accelY >= boardBackup[i][j].speed) {
									boardBackup[i][j].accelX = j * 40;
									boardBackup[i][j].accelY = i * 40 + 2 * 40;
								}
							}
						}

						// draw backup tile when the live tile at this cell is on-screen
						if (tiles[i][j].accelY >= 80) {
							if (boardBackup[i][j].frameIndex != 31
									&& boardBackup[i][j].frameIndex != 17) {
								drawSpriteAt(boardBackup[i][j].frameIndex,
										boardBackup[i][j].accelX
												- 1,
										boardBackup[i][j].accelY
												+ 1,
										40, 40);
							} else {
								drawSpriteAt(boardBackup[i][j].frameIndex,
										boardBackup[i][j].accelX
												- 4
												- 1,
										boardBackup[i][j].accelY
												- 11
												+ 1,
										50, 50);
							}
						}

						// draw overlay animation for backup tile
						if (boardBackup[i][j].isEnabled) {
							boardBackup[i][j].maxFrames = 8;

							if (boardBackup[i][j].targetY < 0)
								boardBackup[i][j].targetY = 0;

							if (boardBackup[i][j].targetY < boardBackup[i][j].maxFrames) {
								// draw overlay sprite 29
								if (tiles[i][j].accelY >= 80)
									drawSpriteAt(
											29,
											boardBackup[i][j].accelX
													+ 10,
											boardBackup[i][j].accelY
													+ 1,
											40, 40);

								// advance animation on timer
								if (currentTime - boardBackup[i][j].lastTime >= 100) {
									boardBackup[i][j].targetY = boardBackup[i][j].targetY + 1;
									boardBackup[i][j].lastTime = currentTime;
								}
							}

							if (boardBackup[i][j].targetY >= boardBackup[i][j].maxFrames)
								boardBackup[i][j].targetY = 0;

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
					tiles[i][j].accelX = j * 40;
					tiles[i][j].accelY = i * 40 + 2 * 40;
					tiles[i][j].angle = boardBackup[i][j].angle;
					tiles[i][j].speed = boardBackup[i][j].speed;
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
							tiles[i][j].targetY = 0;
						} else {
							tiles[i][j].targetY = 0;
							tiles[i][j].maxFrames = 4;
						}
					} else {
						// first selected tile keeps its overlay frame,
						// subsequent selected tiles inherit it
						if (firstSelected) {
							savedTargetY = tiles[i][j].targetY;
						}
						tiles[i][j].targetY = savedTargetY;
						firstSelected = false;
					}
				}
			}

			// A true result from resolveMatches is stored in isDragging and skips the selection
			// and bonus step below.
			isDragging = resolveMatches();

			// otherwise: select the remaining tiles of each selected frame
			// and determine the bonus level
			if (!isDragging) {
				isBonus = true;

				// Frame indices already handled. -1 marks a free slot, and the first free slot
				// takes the next frame.
				int[] selectedFrames = new int[8];
				for (int b = 0; b < 8; b++)
					selectedFrames[b] = -1;

				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						if (tiles[i][j].isSelected) {
							boolean alreadyReported = false;
							for (int b = 0; b < 8; b++)
								if (selectedFrames[b] == tiles[i][j].frameIndex) {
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
											// from a selected tile of the same frame. The break
											// leaves only the inner loop, so the match that counts
											// is the first one in the last row that has one, which
											// can be this tile.
											if (currentTime
													- tiles[r][c].startTime > 11.0) {
												// take the start time of a selected tile of this frame
												double refTime = currentTime;
												for (int r2 = 0; r2 < 8; r2++)
													for (int c2 = 0; c2 < 8; c2++)
														if (tiles[r2][c2].frameIndex == color
																&& tiles[r2][c2].isSelected) {
															refTime = tiles[r2][c2].startTime;
															break;
														}
												tiles[r][c].startTime = refTime;
											}
										}
									}

								for (int b = 0; b < 8; b++)
									if (selectedFrames[b] < 0) {
										selectedFrames[b] = tiles[i][j].frameIndex;
										break;
									}
							}
						}
					}
				}

				// bonus level determination
				if (bonusA > bonusB)
					bonusB = bonusA;
				// Ranges: 10–12 gives 0, 13–15 gives 1, 16–20 gives 3, and 21 or more gives 4.
				// Below 10 nothing starts.
				if (bonusA >= 8 + 2 && bonusA <= 8 + 4) {
					// triggers level handler
					startLevel(0);
				}

				if (bonusA >= 8 + 5 && bonusA <= 8 + 7) {
					startLevel(1);
				}

				if (bonusA >= 8 + 8 && bonusA <= 8 + 10) {
					startLevel(3);
				}

				if (bonusA >= 8 + 11 && bonusA <= 8 + 12) {
					startLevel(3);
				}

				if (bonusA >= 8 + 13) {
					startLevel(4);
				}

			}

			// Cleared after every settle, whether or not matches were found.
			bonusAwarded = false;
		}
	}

	// resets all tile accel positions to their current grid values
	private static void resetPositions() {
		// Restarts the timer so that later moves measure from the snapped positions.
		startTime = currentTime;

		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++) {
				tiles[i][j].accelX = j * 40;
				tiles[i][j].accelY = i * 40 + 2 * 40;
			}
	}

}
