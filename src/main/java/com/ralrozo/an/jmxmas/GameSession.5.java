package com.ralrozo.an.jmxmas;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import java.util.Random;

/**
 * All session state is static, so every method reads and writes the same single set of fields.
 */
public final class GameSession {

    public static final int PREF_KEY_LEVEL = 0;
	public static final int PREF_KEY_LIVES = 1;
	public static final int PREF_KEY_SCORE = 2;
	public static final int PREF_KEY_GEMCOUNT = 3;

    public static final int GAME_MODE_CLASSIC = 10;
    public static final int GAME_MODE_SCOREPANIC = 11;
    public static final int GAME_MODE_TIMEATTACK = 12;
	public static final int GAME_MODE_CLASSICNEW = 13;

	static int level;
	static int timeLimit;
	public static ImageDrawer renderer;
	public static int cellWidth;
	public static int baseTime;
	public static int levelGoal;
	public static int boardX;
	public static int comboCount;
	public static int gemTarget;
	public static int typeCount;
	public static int bonusOne;
	public static int bonusTwo;
	public static int bonusThree;
	public static int bonusFour;
	public static int lives;
	public static boolean gameOver;
	public static boolean levelDone;
	public static boolean animating;
	public static boolean isBusy;
	public static boolean hintOn;
	public static long lastMoveTime;
	public static long startTime;
	public static long lastDrawTime;
	public static long deadline;
	public static long currentTime;
	public static int angelCount;
	public static int gemCount;
	public static int bonusCount2;
	public static float arrowAngle;
	public static float dragY;
	public static boolean isDragging;
	public static int clearedCount;
	public static float barWidth;
	public static int busyState;
	public static int bestNegative;
	public static int score;
	public static boolean boardReady;
	public static boolean animationEnabled;
	public static boolean animating2;
	public static boolean bonusAwarded;
	public static int bonusCount3;
	public static boolean hasPossibleMove;
	public static boolean soundEnabled;
	public static int hintCount;
	public static int bonusCount4;
	public static int goalCount;
	public static boolean isCheckingMatch;
	public static boolean canSwap;
	public static long frameStartA;
	public static long frameStartB;
	public static long frameStartC;
	public static long lastPulseTime;
	public static long frameStartE;
	public static long frameStartF;
	public static boolean roundPending;
	public static boolean bombTriggered;
	public static boolean busyA;
	public static boolean effectPending;
	public static int dropCount;
	public static int hintRow;
	public static int boardOffsetX;
	public static int boardOffsetY;
	public static int boardRows;
	public static boolean debugMode;
	public static int bonusA;
	public static int bonusB;
	public static int bestChain;
	public static int bonusD;
	public static float textY;
	public static float barLength;
	public static int bonusTicks;
	public static boolean firstRun;
	public static boolean bitmapReloaded;
	static Particle[] particles;
	static Bundle messageBundle;
	public static boolean hasBonus;
	public static int difficulty;
	public static boolean isBonus;
	public static int bonusIndex;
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
	public static boolean flagR;
	public static int easyMode;
	public static int hoverRow;
	public static boolean bigClear;
	public static float bombEffectSpeed;
    private static Resources resources;
	private static GameView gameView;
    public static boolean isDragEnabled;
	static boolean isMenuOpen;
	static SharedPreferences.Editor prefsEditor;
	private static String shareText;
	private static String messageText;
	static BitmapFactory.Options decodeOptions;
    static Context context;
	public static int difficulty2;
	public static int gameMode;
	static Random random;
	static int boardWidth;
	static int boardHeight;
	static int boardDepth;
	static int[][] boardGrid;
	static Bitmap backgroundBitmap;
	static Bitmap backgroundBitmap2;
	public static long clockC;
	static int[] columnHeights;
	static PlayerState[][] tiles;
	static PlayerState[][] boardBackup;
	static Effect[] effects;
	static int animStep;
	static int animFrame;
	static int[] spriteIds;
	public static int gameStep;
	public static int collectedStars;
	static int[] rowCounts;
	static int[] colCounts;
	static int levelCols;
	public static int[][] colorMatrix;
	public static int[][] boardGrid2;
    private static boolean isLocked;
	public static int hoverCol;
	private static boolean isLoaded;
	static SharedPreferences prefs2;
	static String keyPrefix;

		/**
		 * Resets every counter and flag. Then it either restores the saved game for the current
		 * mode or starts a fresh level.
		 */
		public static void startGame(boolean a){
		      backgroundBitmap=null;
		      backgroundBitmap2=null;
			collectedStars = 0;
			
			if (GameActivity.isHintsEnabled()) soundEnabled = true;
			else soundEnabled = false;
			if (GameActivity.isSoundEnabled()) bonusActive = true;
			else bonusActive = false;
			if (GameActivity.isMusicEnabled()) hasBonus = true;
			else hasBonus = false;
			if (GameActivity.isVibrationEnabled()) easyMode = 1;
			else easyMode = 0;
			typeCount = 5;
			score = 0;
			bonusCount3 = 0;
			level = 0;
			lives = 3;
			
			isDragging = false;
			animating = false;
			debugMode = false;
			isBusy = false;
			animationEnabled = true;
			hasPossibleMove = false;
			animating2 = false;
			bonusAwarded = false;
			flagR = false;
			flagP = false;
			bonusActive2 = false;
			flagQ = false;
			flagN = false;
			firstRun = true;
			isBonus = false;
			isCheckingMatch = false;
			hintOn = false;
			canSwap = false;
			bitmapReloaded=false;
			bombTriggered = false;
			bigClear = false;
			frameStartF = 60;
			angelCount = 0;
			bonusD = 0;
			gemCount = 0;
			bonusCount2 = 0;
			hintCount = 0;
			difficulty = 0;
			goalCount = 0;
			bonusCount4 = 0;
			bestChain = 0;
			bombEffectSpeed = 0;
			boardHeight = 0;
			clearedCount = 0;
			cellWidth = 100;
			barWidth=0;
			baseTime=30;
			timeLimit=baseTime;
			busyState = 0;
			bestNegative=0;
			boardX=0;
			comboCount=80;
			dropCount=0;
			frameStartC=0;
			boardWidth=0;
			boardReady=false;
			deadline = System.currentTimeMillis();
		      // With false, a saved game is restored from prefs2; with true, a new level starts
		      // through startLevel.
		      if(a== false){
		        	bonusCount3 = 2;
		        	currentTime = System.currentTimeMillis();
					timeLimit2 = GameActivity.getGameMode();
					isLocked = true;
					// A gameMode outside 10 to 13 leaves keyPrefix at its previous value, so the
					// reads below use that prefix.
					if(gameMode==10){
						keyPrefix = "jmxmasv1.0.0_cl_game";
					}
					if(gameMode==11){
						keyPrefix = "jmxmasv1.0.0_sp_game";
					}
					if(gameMode==12){
						keyPrefix = "jmxmasv1.0.0_tm_game";
					}
					if(gameMode==13){
						keyPrefix = "jmxmasv1.0.0_cn_game";
					}
					// The saved level is made zero-based so cellWidth grows 10 per level above the
					// first, then restored. A saved level of 3 gives cellWidth 120 and level 3;
					// with no saved value, cellWidth is 90 and level is 0.
					level = prefs2.getInt(keyPrefix + PREF_KEY_LEVEL, 0) - 1;
					cellWidth = 100;
					cellWidth += level * 10;
					level++;
					lives = prefs2.getInt(keyPrefix + PREF_KEY_LIVES, 0);
					score = prefs2.getInt(keyPrefix + PREF_KEY_SCORE, 0);
					clearedCount = prefs2.getInt(keyPrefix + PREF_KEY_GEMCOUNT, 0);
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							tiles[i][j].accelX = j * 40;
							tiles[i][j].accelY = 80 + i * 40;
							tiles[i][j].maxFrames = 8;
							tiles[i][j].targetY = -1;
							tiles[i][j].angle = 0;
							tiles[i][j].speed = 0;
							tiles[i][j].accelX = 0;
							tiles[i][j].accelY = 0;
							tiles[i][j].animationState = 0;
							tiles[i][j].hitCount = 0;
							tiles[i][j].isEnabled = false;
							tiles[i][j].maxHealth = 2 + nextRandom() % 7;
							tiles[i][j].isActive = false;
							tiles[i][j].isFalling = false;
							tiles[i][j].isReversed = false;
							tiles[i][j].score = 0;
							tiles[i][j].isVisible = false;
							tiles[i][j].isLocked = false;
							tiles[i][j].isHit = false;
							tiles[i][j].isJumping = false;
							tiles[i][j].isShielded = false;
							tiles[i][j].lastTime = 0;
							tiles[i][j].counter = 0;
							boardGrid[i][j] = -1;
						}
					}
					// saved tiles follow the header values, then the enabled flags, column values and stats
					int xx = 4;
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							tiles[i][j].frameIndex = prefs2.getInt(keyPrefix + xx, 0);
							// All wildcard frames restart from 31 or 17 with the clock set to now,
							// so the animation resumes cleanly after loading.
							if (tiles[i][j].frameIndex == 30 || tiles[i][j].frameIndex == 31 || tiles[i][j].frameIndex == 32 || tiles[i][j].frameIndex == 33){ tiles[i][j].maxFrames = 8; tiles[i][j].frameIndex = 31; tiles[i][j].targetY = 0; tiles[i][j].lastTime = currentTime; }
							if (tiles[i][j].frameIndex == 16 || tiles[i][j].frameIndex == 17){ tiles[i][j].maxFrames = 8; tiles[i][j].frameIndex = 17; tiles[i][j].targetY = 0; tiles[i][j].lastTime = currentTime; }
							xx++;
						}
					}
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							if (prefs2.getInt(keyPrefix + xx, 0) == 1){ tiles[i][j].isEnabled = true; tiles[i][j].maxFrames = 4; tiles[i][j].targetY = 0; tiles[i][j].lastTime = currentTime; }
							xx++;
						}
					}
					if(gameMode==10){
						// This records which mode was left in progress. commit() below writes it
						// synchronously before play resumes.
						prefsEditor.putInt("jmxmasv1.0.0_gameexit", GAME_MODE_CLASSIC);
						levelGoal = level * 100;
					}
					if(gameMode==13){
						prefsEditor.putInt("jmxmasv1.0.0_gameexit", GAME_MODE_CLASSICNEW);
						levelGoal = level * 5;
					}
					if(gameMode==11){
							prefsEditor.putInt("jmxmasv1.0.0_gameexit", GAME_MODE_SCOREPANIC);
							levelGoal = level * 50;
							// The target grows 40% per level: level 3 gives 50 * 2.744, truncated
							// to 137.
							bonusScore = (int) (50 * Math.pow(1.4, level));
					}
					if(gameMode==12){
							prefsEditor.putInt("jmxmasv1.0.0_gameexit", GAME_MODE_TIMEATTACK);
							// Time Attack always plays as level 5 and takes its time limit from
							// the value read from GameActivity.
							level = 5;
							timeLimit = timeLimit2;
							levelGoal = 1;
					}
					prefsEditor.commit();
					boardReady = false;
					gemTarget = 0;
					busyState = 0;
					boardX = 0;
					comboCount = 80 ;
					dropCount = 0;
					hoverRow = -1;
					hoverCol = -1;
					arrowAngle = 0;
					dragY = 0;
					isMenuOpen = false;
					hintCount += angelCount;
					bonusCount4 += bonusD;
					goalCount += gemCount;
					difficulty += bonusCount2;
					if (bonusB > bestChain) bestChain = bonusB;
					angelCount = 0;
					bonusD = 0;
					gemCount = 0;
					bonusCount2 = 0;
					bonusB = 0;
					bonusA = 0;
					bonusIndex = -1;
					colorMatrix[0][0] = -1;
					colorMatrix[0][1] = -1;
					colorMatrix[1][0] = -1;
					colorMatrix[1][1] = -1;
					hintRow = -1;
					boardOffsetX = -1;
					boardOffsetY = -1;
					boardRows = -1;
					bonusTicks = 0;
					barLength=100;
					textY=80;
					messageText = "";
					// The effects array must hold at least 15 entries. Each level's remaining
					// counters restart at their goals.
					for(int i=0;i<15;i++){
						effects[i].remainingA = effects[i].goalA;
						effects[i].remainingB = effects[i].goalB;
						effects[i].remainingC = effects[i].goalC;
						effects[i].remainingD = effects[i].goalD;
						effects[i].doneA = false;
						effects[i].doneB = false;
						effects[i].doneC = false;
						effects[i].doneD = false;
					}
					// This leaves the values of the row for the current level, capped at row 14.
					// Level 3 uses effects[2], and every level above 15 reuses effects[14]. At
					// level 0 the loop never runs, and bonusOne to bonusFour keep whatever they
					// held.
					for (int i = 0; i < level && i < 15; i++){
						baseTime = effects[i].time;
						typeCount = effects[i].typeCount;
						bonusOne = effects[i].goalA;
						bonusTwo = effects[i].goalB;
						bonusThree = effects[i].goalC;
						bonusFour = effects[i].goalD;
						levelCols = i;
					}
					// The +1 keeps the divisor at least 1 when all four goals are zero. cellWidth
					// 120 with goals summing to 11 gives 120 / 12 = 10.
					int kk = bonusOne + bonusTwo + bonusThree + bonusFour +1;
					boardDepth = boardHeight = cellWidth / kk;
					for (int i = 0; i < 8; i++) colCounts[i] = -1;  
					for (int i = 0; i < 8; i++){ colCounts[i] = prefs2.getInt(keyPrefix + xx, 0); xx++; }
					hintCount = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					bonusCount4 = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					goalCount = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					bonusCount2 = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					bestChain = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					bestNegative = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					timeLimit = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					timeLimit2 = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					// This key is read with getLong, so it must have been written as a long, or
					// SharedPreferences throws ClassCastException.
					frameStartF = prefs2.getLong(keyPrefix + xx, 0);
					xx++;
					collectedStars = prefs2.getInt(keyPrefix + xx, 0);
					xx++;
					easyMode = prefs2.getInt(keyPrefix + xx, 0);
					barWidth = 0;
					updateProgress();
							// The particles array must hold at least 300 entries. Every particle
							// is hidden so none carry over into the restored game.
							for (int i = 0; i < 300; i++) {
								if (particles[i].visible == true)
									particles[i].visible = false;
							}
					bombEffectSpeed = 0;
					isDragging = false;
					animating = false;
					debugMode = false;
					isBusy = false;
					animationEnabled = true;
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
					busyA = false;
					effectPending = false;
					gameOver = false;
					levelDone = false;
					bombTriggered = false;
					roundPending = false;
					bigClear = false;
					// boardWidth indexes columnHeights. Classic modes cycle 0 to 8 with the level,
					// while Score Panic runs 8 down to 0. Level must be at least 1 here, because
					// in Java (0 - 1) % 9 is -1.
					if (gameMode == 10 || gameMode == 13) boardWidth = 0 + (level - 1) % 9;
					else if (gameMode == 12){
						boardWidth = collectedStars;
					}
					else{
						boardWidth = 0 + 8 - ((level - 1) % 9);
					}
					// Both bitmaps were nulled at the start of startGame, so this always decodes
					// on this path. The view must already have its size, because
					// createScaledBitmap throws on a width or height of zero.
					if (backgroundBitmap == null) { 
						backgroundBitmap = BitmapFactory.decodeResource(resources,columnHeights[boardWidth],decodeOptions);
						backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,gameView.getWidth(),gameView.getHeight(), true);
						bitmapReloaded=true;
					}    
					clockA = System.currentTimeMillis();
					lastMoveTime = System.currentTimeMillis();
					clockB = System.currentTimeMillis();
					resetPositions();
					startTime = currentTime;
					frameStartA = currentTime;
					// frameStartF counts seconds of a 60-second window. The default 60 gives
					// lastDrawTime equal to currentTime; a saved 45 puts it 15 s earlier.
					lastDrawTime = (currentTime - 60000) + frameStartF * 1000;
					frameStartC = currentTime;
					lastPulseTime = currentTime;
					frameStartE = currentTime;
					frameStartB = currentTime;
					gemTarget = 0;
					comboCount2 = 0;
					updateThresholds();
					if (backgroundBitmap2 == null) { 
						backgroundBitmap2 = Bitmap.createScaledBitmap(backgroundBitmap,gameView.getWidth(),gameView.getHeight(), true);
					}
		      }
		      else{
					startLevel();
		      }
		}
	public static int getMode() {
		return gameMode;
	}
	public static void setMode(int mode) {
		gameMode = mode;
	}
	
	private static void drawGameOver(Canvas canvas){
		int color=Color.argb(255,255,253,58);
		int color3=Color.argb(180,0,0,0);
	//draw death screen
		if(!GameActivity.scoresLoaded)
			renderer.drawBitmapAt(R.drawable.fr2_optionbg,0,0,320,480);
		else
		{
			 canvas.drawColor(Color.DKGRAY);
		     renderer.drawBitmapAt(R.drawable.aboutbgf_256x256,0,0,320,480);
		}
		// Only states 3 and 4 draw results. Both backgrounds are freed here, and nulling them
		// keeps the null checks elsewhere from drawing a recycled bitmap.
		if(difficulty2==3 || difficulty2==4){
	  		isLoaded=false;
	  		if(backgroundBitmap!=null)
  			{
  				backgroundBitmap.recycle();
  				backgroundBitmap=null;	
  			}
  			if(backgroundBitmap2!=null)
  			{
  				backgroundBitmap2.recycle();
  				backgroundBitmap2 = null;	
  			}
  			bitmapReloaded=false;
			
			// With lives left, the level summary is shown; otherwise the final result and share
			// text are shown.
			if (lives > 0) {
				renderer.drawBitmapAt(R.drawable.score_head,32,58,256,64);
				renderer.drawBitmapAt(spriteIds[25],0,15, 320,50);
				int l12 = String.valueOf(score).length();
				// The score is centred at 11 px per digit, so four digits start at 133. The
				// translucent black copy drawn first, offset by 1 and 2, acts as a shadow.
				renderer.drawText("" + score, 155 - l12 * 11 / 2 + 1,119, 24,color3);
				renderer.drawText("" + score, 155 - l12 * 11 / 2,117, 24,Color.YELLOW);
				renderer.drawText("Longest Rally         " + bonusB, 90 - l12 / 2 + 1 ,175+2, 16,color3);
				renderer.drawText("Longest Rally         " + bonusB, 90 - l12 / 2 ,175,16,color);
				renderer.drawText("Angel                       " + angelCount, 90 - l12 / 2 +1,200+2, 16,color3);
				renderer.drawText("Angel                       " + angelCount, 90 - l12 / 2 ,200,16,color);
				renderer.drawText("Santa                       " + bonusD, 90 - l12 / 2 +1,225+2, 16,color3);
				renderer.drawText("Santa                       " + bonusD, 90 - l12 / 2,225,16,color);
				renderer.drawText("Jewel Box                " + gemCount, 90 - l12 / 2 +1,250+2, 16,color3);
				renderer.drawText("Jewel Box                " + gemCount, 90 - l12 / 2,250, 16,color);
				renderer.drawText("Smoke                     " + bonusCount2, 90 - l12 / 2 +1,275+2, 16,color3);
				renderer.drawText("Smoke                     " + bonusCount2, 90 - l12 / 2,275, 16,color);
			} 
			if (lives <= 0) {
		    	// Mode 13 sets no new text, so shareText keeps its previous value.
		    	if(gameMode==11)
		    		shareText = "I just scored "+bestNegative+" in Scorepanic mode of Jewel Magic Xmas Edition Android game . Its pretty cool !!!";
		    	else if(gameMode==10)
		    		shareText = "I just scored "+score+" in Classic mode of Jewel Magic Xmas Edition Android game . Its pretty cool !!!";
		    	else if(gameMode==12)
		    		shareText = "I just scored "+score+" in Time Attack mode of Jewel Magic Xmas Edition Android game . Its pretty cool !!!";
		    	
		    	// context must be the GameActivity, or this cast throws. Every call that reaches
		    	// here sends another message and reuses the same Bundle.
		    	Message msg=((GameActivity)context).timerHandler.obtainMessage();
		        messageBundle.putString("decide", "game");
		        messageBundle.putString("hzText", shareText);
		        msg.setData(messageBundle);
		        ((GameActivity)context).timerHandler.sendMessage(msg);
				if(gameMode != 11){
					int l12 = String.valueOf(score).length();
					renderer.drawBitmapAt(R.drawable.score_head,32,58,256,64);
					renderer.drawBitmapAt(spriteIds[26],0,15,320,50);
					renderer.drawText("" + score, 155 - l12 * 11 / 2+1,119, 24,color3);
					renderer.drawText("" + score, 155 - l12 * 11 / 2,117, 24,Color.YELLOW);
				}
				else{
					int l12 = String.valueOf(bestNegative).length();
					renderer.drawBitmapAt(R.drawable.score_head,32,58,256,64);
					renderer.drawBitmapAt(spriteIds[26],0,15,320,50);
					renderer.drawText("" + bestNegative, 155 - l12 * 11 / 2 +1 ,119, 24,color3);
					renderer.drawText("" + bestNegative, 155 - l12 * 11 / 2,117, 24,Color.YELLOW);					
				}
				if(!GameActivity.unusedFlag){
						renderer.drawBitmapAt(R.drawable.playername_frame,80,190,160,40);
				}
				if(GameActivity.onlineStatus == 0 && GameActivity.unusedFlag){
					// The text is 26 characters at 8 px, so 170 - 104 puts it at x = 66.
					int kk = "Submitting ,Please wait...".length();
					renderer.drawText("Submitting ,Please wait...",170 - kk * 8 / 2+1, 245+2, 16,color3);
					renderer.drawText("Submitting ,Please wait...",170 - kk * 8 / 2, 245, 16,color);
				}
				else if(GameActivity.onlineStatus != 0){
					isMenuOpen=false;
					if(GameActivity.unusedFlag){
						renderer.drawText("Longest Rally         " + bonusB, 90 + 1 ,175+2, 16,color3);
						renderer.drawText("Longest Rally         " + bonusB, 90 ,175,16,color);
						renderer.drawText("Angel                       " + angelCount, 90 + 1,200+2, 16,color3);
						renderer.drawText("Angel                       " + angelCount, 90 ,200,16,color);
						renderer.drawText("Santa                       " + bonusD, 90 + 1,225+2, 16,color3);
						renderer.drawText("Santa                       " + bonusD, 90,225,16,color);
						renderer.drawText("Jewel Box                " + gemCount, 90 + 1,250+2, 16,color3);
						renderer.drawText("Jewel Box                " + gemCount, 90,250, 16,color);
						renderer.drawText("Smoke                     " + bonusCount2, 90 +1,275+2, 16,color3);
						renderer.drawText("Smoke                     " + bonusCount2, 90,275, 16,color);	
					}	
				}
			
			}
		}
	}

	/**
	 * With false, the restored background is drawn only once it exists; with true, the scaled copy
	 * is drawn.
	 */
	private static void drawBoard(boolean a) {
		if(!a)
		{
			if(backgroundBitmap!=null)
				renderer.drawFullBitmap(backgroundBitmap);
		}
		else
			renderer.drawFullBitmap(backgroundBitmap2);
	}

	// tiles 30-33, 16 and 17 act as wildcards that match their neighbours
	private static boolean hasMatch(int x, int y) {
		// The first pass scans boardGrid2[x][*] and the second boardGrid2[*][y]; an index outside
		// 0 to 7 skips that pass. It returns true only for a run of three or more equal cells that
		// includes at least one wildcard.
		boolean torf = true;
		// Starts stop at 5 because a run of three needs cells i to i+2 within 8.
		for (int i = 0; i < 6; i++) {
			if (x < 0 || x > 7)
				break;
			if (boardGrid2[x][i] < 0)
				continue;
			boolean gem;
			int j = boardGrid2[x][i];
			gem = false;
			for (int k = i + 1; k < 8; k++) {
				int l = boardGrid2[x][k];
				if (l != 30 && l != 31 && l != 32 && l != 33 && l != 16 && l != 17) {
					if (j == 30 || j == 31 || j == 32 || j == 33 || j == 16 || j == 17) {
						j = l;
						gem = true;
					}
				} else {
					l = j;
					gem = true;
				}
				// k > i + 2 means the run i..k-1 already holds three cells. The second case
				// accepts a run reaching the last cell, 7.
				if (((j != l) && k > i + 2 && gem) || ((j == l) && k == 7 && (k >= i + 2) && gem)) {
					return torf;
				}
                // Value 15 never continues a run with another 15, even though the values are
                // equal.
                if ((j != l)||(j==15 && l==15)) break;
			}
		}

		for (int i = 0; i < 6; i++) {
			if (y < 0 || y > 7)
				break;
			if (boardGrid2[i][y] < 0)
				continue;
			boolean gem;
			int j = boardGrid2[i][y];
			gem = false;
			for (int k = i + 1; k < 8; k++) {
				int l = boardGrid2[k][y];
				if (l == 30 || l == 31 || l == 32 || l == 33 || l == 16 || l == 17) {
					l = j;
					gem = true;
				}
				if (j == 30 || j == 31 || j == 32 || j == 33 || j == 16 || j == 17) {
					j = l;
					gem = true;
				}
				if (((j != l) && k > i + 2 && gem) || ((j == l) && k == 7 && (k >= i + 2) && gem)) {
					return torf;
				}
				if (j != l || j==15 && l==15) break;
			}

		}

		return false;
	}
}
