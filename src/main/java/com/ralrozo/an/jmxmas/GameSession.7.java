package com.ralrozo.an.jmxmas;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;

public final class GameSession {
	static int level;
	static int timeLimit;
	public static int targetCount;
	public static boolean isPaused;
	public static int tileTypeCount;
	public static int chanceLocked;
	public static int chanceType31;
	public static int chanceType15;
	public static int chanceType17;
	public static int lives;
	public static boolean gameOver;
	public static boolean keepPlaying;
	public static boolean animating;
	public static boolean isBusy;
	public static boolean hintOn;
	public static long minuteStartTime;
	public static long currentTime;
	public static int clearedCount;
	public static float progressBarWidth;
	public static int busyState;
	public static int bestNegative;
	public static int score;
	public static boolean soundEnabled;
	public static int hintCount;
	public static int bonusCount4;
	public static int goalCount;
	public static boolean boardStable;
	public static long savedTime;
	public static boolean effectRunning;
	public static boolean bombTriggered;
	public static boolean frozen;
	public static boolean ended;
	public static int bonusCount;
	static SharedPreferences prefs;
	static SharedPreferences.Editor scoreEditor;
	public static boolean hasBonus;
	public static int difficulty;
	public static int comboIndex;
	public static int boardDepth;
	static int timeLimit2;
	public static boolean type15Spawned;
	public static boolean bonusActive2;
	public static boolean type31Spawned;
	public static boolean lockedTileSpawned;
	public static int easyMode;
	public static int clearedAtRefill;
	private static float progressPercent;
	private static int progressSteps;
	private static float progressFraction;
	private static int colorRed;
	private static int colorGreen;
	private static int colorBlue;
	public static boolean isAnimating;
	public static float burstAlpha;
	public static float burstWidth;
	public static float burstHeight;
	public static long animStart;
	public static boolean isDragEnabled;
	static SharedPreferences.Editor prefsEditor;
	static BitmapFactory.Options bitmapOptions;
	public static int screenState;
	public static int gameMode;
	static int boardHeight;
	static int boardSum;
	public static long refillTime;
	static int[] counters;
	static CellState[][] tiles;
	static CellState[][] boardBackup;
	static SpawnTable[] effects;
	public static int collectedStars;
	static int[] slotValues;
	static int animTimer;
	public static int[] columnHeights;
	static String keyPrefix;

	public static void saveGame() {
		int colIndex = 0;
		// Saves only when the board is idle. rebuildBoard sets isBusy and animating, so nothing is
		// saved while a refill is animating.
		if (!isPaused && !gameOver && !keepPlaying && !hintOn && !isBusy && !animating && !bombTriggered && !effectRunning && !frozen && !ended) {
			if (gameMode == 10) {
				keyPrefix = "jmxmasv1.0.0_cl_game";
			}
			if (gameMode == 11) {
				keyPrefix = "jmxmasv1.0.0_sp_game";
			}
			if (gameMode == 12) {
				keyPrefix = "jmxmasv1.0.0_tm_game";
			}
			if (gameMode == 13) {
				keyPrefix = "jmxmasv1.0.0_cn_game";
			}
			prefsEditor.putInt(keyPrefix + "0", level);
			prefsEditor.putInt(keyPrefix + "1", lives);
			prefsEditor.putInt(keyPrefix + "2", score);
			prefsEditor.putInt(keyPrefix + "3", clearedCount);
			// The key numbers are positional and the loader must read them in the same order.
			// Cells 4..67 hold frames, 68..131 lock flags, 132..139 slot values, and 140..150 the
			// counters below, with savedTime stored as a long at 148. Inserting a field shifts
			// every later key.
			int keyIndex = 4;

			for (int row = 0; row < 8; ++row) {
				for (int col = 0; col < 8; ++col) {
					prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), tiles[row][col].frameIndex);
					++keyIndex;
				}
			}

			for (int row = 0; row < 8; ++row) {
				for (int col = 0; col < 8; ++col) {
					int enabledFlag = 0;
					if (tiles[row][col].isEnabled) {
						enabledFlag = 1;
					}

					prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), enabledFlag);
					++keyIndex;
				}
			}

			for (; colIndex < 8; ++colIndex) {
				prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), slotValues[colIndex]);
				++keyIndex;
			}

			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), hintCount);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), bonusCount4);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), difficulty);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), goalCount);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), bonusCount);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), bestNegative);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), timeLimit);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), timeLimit2);
			++keyIndex;
			prefsEditor.putLong(keyPrefix + String.valueOf(keyIndex), savedTime);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), collectedStars);
			++keyIndex;
			prefsEditor.putInt(keyPrefix + String.valueOf(keyIndex), easyMode);
			if (gameMode == 10) {
				// Marks that this mode has a saved game, and gameexit records which mode was left
				// last.
				prefsEditor.putInt("jmxmasv1.0.0_cl_gamestate", 1);
			}

			if (gameMode == 11) {
				prefsEditor.putInt("jmxmasv1.0.0_sp_gamestate", 1);
			}

			if (gameMode == 12) {
				prefsEditor.putInt("jmxmasv1.0.0_tm_gamestate", 1);
			}

			if (gameMode == 13) {
				prefsEditor.putInt("jmxmasv1.0.0_cn_gamestate", 1);
			}

			prefsEditor.putInt("jmxmasv1.0.0_gameexit", gameMode);
			// commit writes synchronously before returning.
			prefsEditor.commit();
		}

	}


	private static void startLevel(int newComboIndex) {
		comboIndex = newComboIndex;
		// The burst animation is timed from currentTime and starts fully transparent.
		animStart = currentTime;
		isAnimating = true;
		burstAlpha = 0.0F;
		burstHeight = 50.0F;
		burstWidth = 200.0F;
	}


	static void submitScore() {
		// Records a score only after the game is lost and the name dialog state is 2.
		if (busyState == 2 && lives <= 0) {
			CharSequence enteredName = GameActivity.nameEditText.getText();
			// An empty name keeps the stored name, or "Player" when none is stored.
			if (enteredName.length() > 0) {
				scoreEditor.putString("jmxmasv1.0.0_playername", String.valueOf(enteredName));
			}
			scoreEditor.commit();
			isDragEnabled = true;
			if (gameMode != 13) {
				String playerName = prefs
						.getString("jmxmasv1.0.0_playername", "Player");
				// Scores above 999999999 are not recorded.
				if (score <= 999999999) {
					String tablePrefix = null;
					int entryScore = score;
					int entryLevel = level;
					if (gameMode == 10) {
						tablePrefix = "jmxmasv1.0.0_cl";
					} else if (gameMode == 12) {
						// Time mode uses one table per length in minutes, and its level is always
						// stored as 1.
						entryLevel = 1;
						if (timeLimit2 == 5) {
							tablePrefix = "jmxmasv1.0.0_ta5";
						} else if (timeLimit2 == 10) {
							tablePrefix = "jmxmasv1.0.0_ta10";
						} else if (timeLimit2 == 30) {
							tablePrefix = "jmxmasv1.0.0_ta30";
						}
					} else if (gameMode == 11) {
						// This mode ranks bestNegative instead of score.
						entryScore = bestNegative;
						tablePrefix = "jmxmasv1.0.0_sp";
					}

					long[] scores = new long[10];
					String[] names = new String[10];
					int[] levels = new int[10];
					for (int rank = 0; rank < 10; ++rank) {
						scores[rank] = 0L;
						names[rank] = "Player";
						levels[rank] = 0;
					}

					for (int rank = 0; rank < 10; ++rank) {
						scores[rank] = prefs.getLong(String.valueOf(tablePrefix)
								+ "score" + rank, 0L);
						names[rank] = prefs.getString(String.valueOf(tablePrefix)
								+ "name" + rank, "Player");
						// Missing levels read as 1 and missing scores as 0, so an empty table
						// accepts any non-negative score at rank 0.
						levels[rank] = prefs.getInt(String.valueOf(tablePrefix) + "level"
								+ rank, 1);
					}

					// insert the new entry at its rank, pushing lower entries down and dropping the last
					for (int rank = 0; rank < 10; ++rank) {
						// With >=, a new score equal to a stored one ranks above it. A score lower
						// than all ten is not inserted. For example, with 500, 300 and 100 stored,
						// 300 goes to rank 1 and the old 300 moves to rank 2.
						if (entryScore >= scores[rank]) {
							long carriedScore = scores[rank];
							String carriedName = names[rank];
							int carriedLevel = levels[rank];
							// Carries each entry one rank down. Whatever was at rank 9 is dropped.
							for (int pos = rank; pos + 1 < 10; ++pos) {
								long nextScore = scores[pos + 1];
								String nextName = names[pos + 1];
								int nextLevel = levels[pos + 1];
								scores[pos + 1] = carriedScore;
								names[pos + 1] = carriedName;
								levels[pos + 1] = carriedLevel;
								carriedScore = nextScore;
								carriedName = nextName;
								carriedLevel = nextLevel;
							}
							names[rank] = playerName;
							scores[rank] = entryScore;
							levels[rank] = entryLevel;
							break;
						}
					}

					for (int rank = 0; rank < 10; ++rank) {
						scoreEditor.putLong(String.valueOf(tablePrefix) + "score"
								+ rank, scores[rank]);
						scoreEditor.putString(String.valueOf(tablePrefix) + "name"
								+ rank, names[rank]);
						scoreEditor.putInt(String.valueOf(tablePrefix) + "level"
								+ rank, levels[rank]);
					}

					if (hasBonus) {
						int modeId = 0;
						int subMode = 0;
						if (gameMode == 10) {
							modeId = 0;
						} else if (gameMode == 11) {
							modeId = 2;
						} else if (gameMode == 12) {
							modeId = 1;
							if (timeLimit2 == 5) {
								subMode = 0;
							}

							if (timeLimit2 == 10) {
								subMode = 1;
							}

							if (timeLimit2 == 30) {
								subMode = 2;
							}
						}

						// The key is a checksum over the same mode, sub mode, name, score, level
						// and the three color values sent in the query below, so any change to
						// those values or their order must be made in both places.
						int key = GameActivity.checksum("2200007" + modeId + subMode + "SALT_A_PLACEHOLDER"
								+ playerName + entryScore + "0" + entryLevel + colorRed
								+ colorGreen + colorBlue + "SALT_B_PLACEHOLDER");
						GameActivity.fetchScoresAsync("https://scores.example/scores/gamescore_jm_an_v1.php?update=1&game_id=200007&game_type=2&scr_name="
								+
										Uri.encode(playerName) +
										"&scr_score=" +
										entryScore +
										"&scr_subscore=0&scr_level=" +
										entryLevel +
										"&maj_ver=" +
										colorRed +
										"&min_ver=" +
										colorGreen +
										"&sub_ver=" +
										colorBlue +
										"&lang=0&key=" +
										key +
										"&game_mode=" +
										modeId +
										"&sub_mode=" +
										subMode, true);
					} else {
						// Without the bonus, only the local table is written.
						GameActivity.onlineStatus = 1;
					}

					scoreEditor.commit();
				}
			}
		}

	}


	// cumulative chance limits for the special tiles spawned on refill
	private static void updateThresholds() {
		// Makes the limits cumulative. For example, chances 5, 3, 2 and 4 give limits 5, 8, 10 and
		// 14 and boardDepth 14: rolls 1..5 lock, 6..8 give 31, 9..10 give 17, and 11..14 give 15.
		boardDepth = chanceLocked + chanceType31 + chanceType17 + chanceType15;
		columnHeights[0] = chanceLocked;
		columnHeights[1] = columnHeights[0] + chanceType31;
		columnHeights[2] = columnHeights[1] + chanceType17;
		columnHeights[3] = columnHeights[2] + chanceType15;
	}


	private static void rebuildBoard() {
		boardStable = false;

		for (int row = 0; row < 8; ++row) {
			for (int col = 0; col < 8; ++col) {
				// Cells are 40 px apart and the board starts at y 80. velocityX grows with depth:
				// row 0 at y 80 gives 20% and 5.4, and row 7 at y 360 gives 90% and 10.3.
				tiles[row][col].accelX = col * 40;
				tiles[row][col].accelY = row * 40 + 80;
				float depthPercent = tiles[row][col].accelY / 400.0F * 100.0F;
				tiles[row][col].velocityX = depthPercent * 7.0F / 100.0F + 4.0F;
				// The refill is built in boardBackup, and tiles keeps the current board until the
				// animation uses both.
				boardBackup[row][col].frameIndex = tiles[row][col].frameIndex;
				boardBackup[row][col].isSelected = tiles[row][col].isSelected;
				boardBackup[row][col].startTime = tiles[row][col].startTime;
				boardBackup[row][col].isEnabled = tiles[row][col].isEnabled;
				boardBackup[row][col].maxHealth = tiles[row][col].maxHealth;
				boardBackup[row][col].angle = tiles[row][col].angle;
				boardBackup[row][col].speed = tiles[row][col].speed;
				boardBackup[row][col].accelX = col * 40;
				boardBackup[row][col].accelY = row * 40 + 80;
				boardBackup[row][col].level = tiles[row][col].level;
				boardBackup[row][col].isActive = tiles[row][col].isActive;
				boardBackup[row][col].isFinished = tiles[row][col].isFinished;
				boardBackup[row][col].animationState = tiles[row][col].animationState;
				boardBackup[row][col].hitCount = tiles[row][col].hitCount;
				boardBackup[row][col].velocityX = tiles[row][col].velocityX;
				boardBackup[row][col].targetY = tiles[row][col].targetY;
				boardBackup[row][col].maxFrames = tiles[row][col].maxFrames;
			}
		}

		// move the empty cells of each column to its top
		for (int col = 0; col < 8; ++col) {
			int row = 0;
			while (row < 8) {
				boolean found = false;
				if (boardBackup[row][col].frameIndex >= 0) {
					found = true;
				}

				if (!found) {
					++row;
					continue;
				}

				for (; row < 8; ++row) {
					while (boardBackup[row][col].frameIndex < 0) {
						// Rotates the rows above down by one, so the empty cell rises to row 0.
						// Rows above are always empties on top of filled cells, so one pass brings
						// a filled tile into this row.
						for (int above = row - 1; above >= 0; --above) {
							boolean enabled = boardBackup[above][col].isEnabled;
							boolean selected = boardBackup[above][col].isSelected;
							double startTime = boardBackup[above][col].startTime;
							int frameIndex = boardBackup[above][col].frameIndex;
							int maxHealth = boardBackup[above][col].maxHealth;
							boardBackup[above][col].frameIndex =
									boardBackup[above + 1][col].frameIndex;
							boardBackup[above][col].isEnabled =
									boardBackup[above + 1][col].isEnabled;
							boardBackup[above][col].isSelected =
									boardBackup[above + 1][col].isSelected;
							boardBackup[above][col].startTime =
									boardBackup[above + 1][col].startTime;
							boardBackup[above + 1][col].maxHealth = maxHealth;
							boardBackup[above + 1][col].frameIndex = frameIndex;
							boardBackup[above + 1][col].isEnabled = enabled;
							boardBackup[above + 1][col].isSelected = selected;
							boardBackup[above + 1][col].startTime = startTime;
						}
					}
				}
				break;
			}
		}

		// fill the empty cells with new tiles falling from above the board
		for (int col = 0; col < 8; ++col) {
			boolean topEmpty = false;
			int emptyCount = 0;

			for (int row = 0; row < 8; ++row) {
				if (boardBackup[row][col].frameIndex < 0
						&& row == 0) {
					topEmpty = true;
				}

				if (boardBackup[row][col].frameIndex < 0) {
					++emptyCount;
				}

				if (boardBackup[row][col].frameIndex >= 0) {
					break;
				}
			}

			int previousType = -1;
			int row = 0;
			int fallDistance = -1;

			while (row < 8) {
				boardBackup[row][col].accelX = col * 40;
				boardBackup[row][col].accelY = row * 40 + 80;
				int chosenType;
				if (boardBackup[row][col].frameIndex < 0) {
					if (topEmpty) {
						if (fallDistance == -1) {
							fallDistance = emptyCount;
						}

						boardBackup[row][col].isReversed = true;
						boardBackup[row][col].score = fallDistance;
					}

					boardBackup[row][col].accelX = col * 40;
					if (emptyCount > 0) {
						// New tiles start emptyCount rows above their final cell, and emptyCount
						// drops by one per tile, so every new tile in a column falls the same
						// distance. With 3 empty cells, rows 0, 1 and 2 start at y -40, 0 and 40
						// and end at 80, 120 and 160.
						boardBackup[row][col].accelY = 80 - emptyCount
								* 40;
					}

					// weighted pick, never the same type as the cell above
					chosenType = previousType;
					// Compares type indices only among the new tiles of this column. Kept cells
					// leave previousType unchanged, and empty cells are all at the top after
					// compaction.
					while (chosenType == previousType) {
						// The roll is in 0..99, so the weights of a table act as percentages. The
						// first type whose running sum passes the roll wins.
						int roll = nextRandom() % 100;
						int weightSum = 0;
						for (chosenType = 0; chosenType < 8; ++chosenType) {
							weightSum += effects[animTimer].weights[chosenType];
							if (weightSum > roll) {
								break;
							}
						}
					}

					boardBackup[row][col].frameIndex = slotValues[chosenType];
					boardSum += boardHeight;
					if (easyMode == 0) {
						// The roll is in 0..99, and a roll of 0 is excluded, so a chance of N
						// gives N rolls out of 100.
						int specialRoll = (nextRandom() % 999
								+ nextRandom() % 456
								+ nextRandom() % 379) % 100;
						if (specialRoll <= boardDepth && specialRoll != 0) {
							if (specialRoll <= columnHeights[0]) {
								lockedTileSpawned = true;
								// lockedTileSpawned is set even when the tile is one of these
								// types and gets no lock.
								if (boardBackup[row][col].frameIndex != 30
										&& boardBackup[row][col].frameIndex != 31
										&& boardBackup[row][col].frameIndex != 32
										&& boardBackup[row][col].frameIndex != 33
										&& boardBackup[row][col].frameIndex != 16
										&& boardBackup[row][col].frameIndex != 17) {
									boardBackup[row][col].isEnabled = true;
									// Gives 2..8 hits to unlock when nextRandom is non-negative.
									int lockCount = nextRandom() % 7;
									boardBackup[row][col].maxHealth =
											lockCount + 2;
									boardBackup[row][col].targetY = 0.0F;
									boardBackup[row][col].maxFrames = 4;
									boardBackup[row][col].lastTime =
											currentTime;
								}
							} else if (specialRoll > columnHeights[0]
									&& specialRoll <= columnHeights[1]) {
								type31Spawned = true;
								boardBackup[row][col].frameIndex = 31;
								boardBackup[row][col].counter = 3;
							} else if (specialRoll > columnHeights[1]
									&& specialRoll <= columnHeights[2]) {
								bonusActive2 = true;
								boardBackup[row][col].frameIndex = 17;
								boardBackup[row][col].counter = 2;
							} else if (specialRoll > columnHeights[2]
									&& specialRoll <= columnHeights[3]) {
								type15Spawned = true;
								boardBackup[row][col].frameIndex = 15;
							}
						}
					}

					clearedAtRefill = clearedCount;
					boardBackup[row][col].isFalling = true;
					boardBackup[row][col].isFinished = true;
					// angle and speed keep the final cell position, while accelX and accelY hold
					// the start position above the board.
					boardBackup[row][col].angle = col * 40;
					boardBackup[row][col].speed = row * 40
							+ 80;
					boardBackup[row][col].velocityX = 1.0F;
					--emptyCount;
				} else {
					chosenType = previousType;
				}

				++row;
				previousType = chosenType;
			}
		}

		// no move left: refill from the current board until one exists
		if (!findHint()) {
			// Each attempt restarts from tiles, the board before the refill, so failed attempts do
			// not build on each other. There are at most 1001 attempts, and if none yields a move
			// the last attempt stays.
			int attempts = 0;

			while (attempts <= 1000) {
				for (int row = 0; row < 8; ++row) {
					for (int col = 0; col < 8; ++col) {
						boardBackup[row][col].frameIndex =
								tiles[row][col].frameIndex;
						boardBackup[row][col].isEnabled =
								tiles[row][col].isEnabled;
						boardBackup[row][col].maxHealth =
								tiles[row][col].maxHealth;
						if (boardBackup[row][col].frameIndex < 0) {
							boardBackup[row][col].isEnabled = false;
						}

						boardBackup[row][col].isSelected =
								tiles[row][col].isSelected;
						boardBackup[row][col].startTime =
								tiles[row][col].startTime;
						boardBackup[row][col].level = tiles[row][col].level;
						boardBackup[row][col].isActive =
								tiles[row][col].isActive;
						boardBackup[row][col].isFinished =
								tiles[row][col].isFinished;
						boardBackup[row][col].animationState =
								tiles[row][col].animationState;
						boardBackup[row][col].hitCount =
								tiles[row][col].hitCount;
						boardBackup[row][col].velocityX =
								tiles[row][col].velocityX;
						boardBackup[row][col].targetY =
								tiles[row][col].targetY;
						boardBackup[row][col].maxFrames =
								tiles[row][col].maxFrames;
					}
				}

				++attempts;

				for (int col = 0; col < 8; ++col) {
					int row = 0;
					while (row < 8) {
						boolean found = false;
						if (boardBackup[row][col].frameIndex >= 0) {
							found = true;
						}

						if (!found) {
							++row;
							continue;
						}

						for (; row < 8; ++row) {
							while (boardBackup[row][col].frameIndex < 0) {
								for (int above = row - 1; above >= 0; --above) {
									boolean enabled =
											boardBackup[above][col].isEnabled;
									int frameIndex = boardBackup[above][col].frameIndex;
									int maxHealth =
											boardBackup[above][col].maxHealth;
									boardBackup[above][col].frameIndex =
											boardBackup[above + 1][col].frameIndex;
									boardBackup[above][col].isEnabled =
											boardBackup[above + 1][col].isEnabled;
									boardBackup[above + 1][col].maxHealth =
											maxHealth;
									boardBackup[above + 1][col].frameIndex =
											frameIndex;
									boardBackup[above + 1][col].isEnabled =
											enabled;
								}
							}
						}
						break;
					}
				}

				int filled = 0;

				for (int col = 0; col < 8; ++col) {
					int previousType = -1;
					int row = 0;

					while (row < 8) {
						int chosenType;
						if (boardBackup[row][col].frameIndex < 0) {
							++filled;
							for (chosenType = previousType; chosenType == previousType; chosenType = nextRandom() % tileTypeCount) {
							}

							// the second filled cell becomes a special tile
							if (filled == 2 && easyMode == 0) {
								if (nextRandom() % 100 < 50) {
									boardBackup[row][col].frameIndex = 31;
									boardBackup[row][col].counter = 3;
								} else {
									boardBackup[row][col].frameIndex = 17;
									boardBackup[row][col].counter = 2;
								}
							} else {
								boardBackup[row][col].frameIndex = slotValues[chosenType];
							}
						} else {
							chosenType = previousType;
						}

						++row;
						previousType = chosenType;
					}
				}

				if (findHint()) {
					break;
				}
			}
		}

		// Empty cells on the visible board play the 8 frame break animation from frame 28, unless
		// jumping, and lose their lock.
		for (int row = 0; row < 8; ++row) {
			for (int col = 0; col < 8; ++col) {
				if (tiles[row][col].frameIndex < 0) {
					if (!tiles[row][col].isJumping) {
						tiles[row][col].frameIndex = 28;
						tiles[row][col].isHit = true;
						tiles[row][col].targetY = 0.0F;
						tiles[row][col].maxFrames = 8;
					}
					if (tiles[row][col].isEnabled) {
						tiles[row][col].isEnabled = false;
					}
				}
			}
		}

		updateProgress();
		refillTime = currentTime;
		isBusy = true;
		animating = true;
		if (soundEnabled) {
			GameView.playSound(1);
		}

	}


	private static void updateProgress() {
		if (gameMode == 12) {
			// timeLimit is the minutes left and timeLimit2 the total. For example, a total of 5
			// with 3 left and 30 s into the minute gives (2*60 + 30) / 300, which is 50%.
			progressPercent = ((timeLimit2 - timeLimit) * 60 + (currentTime - minuteStartTime) / 1000.0F) / (timeLimit2 * 60);
		} else {
			progressPercent = (float) clearedCount / targetCount;
		}
		progressPercent *= 100.0F;
		if (progressPercent > 100.0F) {
			progressPercent = 100.0F;
		}
		// the bar is drawn in 16 steps of 11 pixels
		progressSteps = (int) (progressPercent * 16.0F / 100.0F);
		progressBarWidth = progressSteps * 11;
		progressFraction = progressSteps / 16.0F;
		if (progressBarWidth >= 176.0F) {
			progressBarWidth = 176.0F;
		}
	}


}
