package com.ralrozo.an.jmxmas;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.util.Random;

/**
 * Holds all session state in static fields, so there is one session per process. init must run
 * before anything reads these fields, and running it again replaces the particle pool and boards
 * and reloads every bitmap.
 */
public final class GameSession {
	public static long frameStartC;
	public static long frameStartA; 
	public static long frameStartB;
	static SpriteState[] particles;
	public static int levelIndex;
	static float[][] directions;
	private static int colorRed;
	private static int colorGreen;
	private static int colorBlue;
	public static int difficulty2;
	public static boolean debugMode;
	static PlayerState[][] tiles;
	static PlayerState[][] boardBackup;
	static int boardWidth;
	static int boardHeight;
	static Context context;
	static Bitmap backgroundBitmap;
	static Bitmap backgroundBitmap2;
	public static ImageDrawer renderer;
	static private GameView gameView;
	static private Resources resources;
	static int[] spriteIds;
	static int[] columnHeights;
	public static int cellWidth;
	public static boolean isDragging; 
	public static boolean animating;
	public static boolean isBusy;
	public static boolean boardReady2;
	public static boolean animating2;
	public static boolean bonusAwarded;
	public static int clearedCount;
	public static int dropCount;
	static int[] rowCounts;
	public static int[][] colorMatrix;
	static int[][] gridFlags;
	static Random random;
	static Effect[] effects;
	static int timeLimit;
	static int timeLimit2;
	public static float barWidth; 
	public static long deadline;
	public static int bestNegative;
	public static int bonusCount;
	public static int bonusTotal;
	public static boolean isBonus;
	public static int busyState;
	public static long chainTime;
	public static int baseTime;
	public static boolean hasBonus;
	public static long idleTime;
	public static boolean hintOn;
	public static int comboCount;
	public static boolean canSwap;
	public static int lives;
	static int level;
	public static int gemTarget;
	public static boolean busyA;
	public static boolean firstRun;
	public static int collectedStars;
	public static long lastPulseTime;
	public static boolean bitmapReloaded;
    public static int cascadeDepth;
    public static boolean boardReady;
    public static boolean isCheckingMatch;
    public static boolean sessionFlag;
    public static int easyMode;
    public static int boardX;
    static Bundle messageBundle;
    static SharedPreferences prefs;
    static SharedPreferences prefs2;
    static SharedPreferences.Editor prefsEditor;
    static SharedPreferences.Editor scoreEditor;
    private static String messageText;

    static BitmapFactory.Options decodeOptions;

	public static int gameMode;
	
	public static boolean flagN;
	public static boolean flagP;
	public static boolean flagQ;
	public static boolean isPaused; 

	public static float bombEffectSpeed;
	public static float lineEffectSpeed;
	public static boolean bigClear;
	public static boolean bombTriggered;
	public static boolean bonusActive2;

	
	/**
	 * Precondition: spriteIds (at least 34 slots), columnHeights (at least 9), tiles and
	 * boardBackup (8x8), gridFlags (9x13), rowCounts (at least 9) and effects (at least 15) must
	 * already be allocated. init only writes into them, so a null or short array throws.
	 */
	static public void init(GameView gv,Context context2) {

		gameView = gv;
		resources = gameView.getResources();
		context = context2;
		particles=new SpriteState[300];
		directions=new float[8][2];
		bitmapReloaded=false;
    	// The loop counter is the static levelIndex, so init leaves levelIndex at 300 and any
    	// earlier value is lost.
    	for (levelIndex=0;levelIndex<300;levelIndex++){
    		particles[levelIndex]=new SpriteState();
    	}
		// Mode 0 is Context.MODE_PRIVATE. Game state goes to "gameStatePref" through
		// prefs2/prefsEditor, and scores go to "scorePref" through prefs/scoreEditor, so the
		// numbering of the names is crossed.
		prefs2=context.getSharedPreferences("gameStatePref", 0);
		prefsEditor=prefs2.edit();
		prefs=context.getSharedPreferences("scorePref", 0);
		scoreEditor=prefs.edit();
		backgroundBitmap=null;
		backgroundBitmap2=null;
		decodeOptions=new BitmapFactory.Options();
		decodeOptions.inPurgeable=true;
		// inSampleSize 1, inScaled false and inDensity 0 keep decoded bitmaps at their file pixel
		// size, with no downsampling or density scaling.
		decodeOptions.inSampleSize=1;
		decodeOptions.inScaled=false;
		decodeOptions.inDensity=0;
		decodeOptions.inDither=false;
		// inMutable exists only from API 11, so older devices skip it.
		if(android.os.Build.VERSION.SDK_INT>=11){
		decodeOptions.inMutable=true;
		}
		// RGB_565 uses 2 bytes per pixel and has no alpha channel, so bitmaps decoded with these
		// options drop any transparency.
		decodeOptions.inPreferredConfig=Bitmap.Config.RGB_565;
		difficulty2 =1;
		gameMode=10;
		random = new Random();
		messageBundle = new Bundle();
		// These ids must be set before the load loop reads them. Slots 16/17 and 30-33 share a
		// drawable, but the loop loads each index separately.
		spriteIds[0] = R.drawable.heart_16f_512x64;
		spriteIds[1] = R.drawable.pyr_16f_512x64;
		spriteIds[2] = R.drawable.diamond_16f_512x64;
		spriteIds[3] = R.drawable.ruby_512x64;
		spriteIds[4] = R.drawable.oval_16f_512x64;
		spriteIds[5] = R.drawable.pear_16f_512x64;
		spriteIds[6] = R.drawable.cylind_16f_512x64;
		spriteIds[7] = R.drawable.trillion_16f_512x64;
		spriteIds[8] = R.drawable.prince_16f_512x64;
		spriteIds[9] = R.drawable.sphere_512x64;
		spriteIds[10] = R.drawable.hydra_16f_512x64;
		spriteIds[11] = R.drawable.octagon_16f_512x64;
		spriteIds[12] = R.drawable.hexagon_512x64;
		spriteIds[13] = R.drawable.pentagon_16f_512x64;
		spriteIds[14] = R.drawable.hydra_16f_512x641;
		spriteIds[15] =R.drawable.jbox64x64;
		spriteIds[28] = R.drawable.disappear_8f;
		spriteIds[29] = R.drawable.smoke1_8_512x64;

		spriteIds[18] = R.drawable.hint_256x64;
		spriteIds[30] = R.drawable.stcwitch;
		spriteIds[31] = R.drawable.stcwitch;
		spriteIds[32] = R.drawable.stcwitch;
		spriteIds[33] = R.drawable.stcwitch;
		
		spriteIds[27] = R.drawable.life_64x64;
		
		spriteIds[16] = R.drawable.sac_stc_512x64;
		spriteIds[17] = R.drawable.sac_stc_512x64;
		spriteIds[20] = R.drawable.witch;
		spriteIds[21] = R.drawable.sacman_8s_512x64;
		spriteIds[22] = R.drawable.sfr;
		spriteIds[23] = R.drawable.jmburst_512x512;
		spriteIds[24] = R.drawable.reward_titles;
		spriteIds[25] = R.drawable.levelup_head;
		spriteIds[26] = R.drawable.gameover_head;
		spriteIds[19] = R.drawable.frtselection;
		// background bitmaps
		columnHeights[0] = R.drawable.bg5h_fr2;
    	columnHeights[1] = R.drawable.bg2h_fr2;
    	columnHeights[2] = R.drawable.bg3k_fr2;
      	columnHeights[3] = R.drawable.bg9h_fr2;
      	columnHeights[4] = R.drawable.bg8k_fr2;
      	columnHeights[5] = R.drawable.bg1h_fr2;
      	columnHeights[6] = R.drawable.bg7k_fr2;
      	columnHeights[7] = R.drawable.bg4k_fr2;
      	columnHeights[8] = R.drawable.bg6h_fr2;
		// load sprite sheets and other bitmaps
		renderer =GameView.getRenderer();
		// The bound 34 covers spriteIds slots 0-33. A slot past 33 needs both the array and this
		// bound raised.
		for(int index = 0; index < 34; index++) {
			// the excluded sprites are loaded one by one below
			if (index != 20 && index != 27 && index != 19 && index != 18
					&& index != 23 && index != 24 && index != 25
					&& index != 26 && index != 21 && index!=22) {
				renderer.loadScaledBitmap(spriteIds[index],8);
			}
		}
			// Slot 18 is loaded with argument 4, not the 8 used for the other scaled sheets.
			renderer.loadScaledBitmap(spriteIds[18],4);
			renderer.loadBitmap(spriteIds[24]);
	    renderer.loadBitmap(spriteIds[27]);
	    renderer.loadBitmap(spriteIds[19]);
	    renderer.loadBitmap(spriteIds[23]);
	    renderer.loadBitmap(spriteIds[20]);
	    renderer.loadBitmap(spriteIds[25]);
	    renderer.loadBitmap(spriteIds[26]);
	    renderer.loadScaledBitmap(spriteIds[21], 8);
	    renderer.loadScaledBitmap(spriteIds[22], 8);
	    
	    renderer.loadBitmap(R.drawable.playername_frame);
	    renderer.loadBitmap(R.drawable.arrow_128x128);
	    renderer.loadScaledBitmap(R.drawable.brokenworms_256x32, 8);
	    renderer.loadBitmap(R.drawable.pbar_diamond);
	    renderer.loadScaledBitmap(R.drawable.fr2_optionbg, 1);
	    renderer.loadBitmap(R.drawable.score_head);

		// Each cell gets its own PlayerState in both boards, so writing to tiles never changes
		// boardBackup.
		for (int i=0; i < 8; i++) {
			for (int ii=0; ii < 8; ii++) {
				tiles[i][ii] = new PlayerState();
				boardBackup[i][ii] = new PlayerState();
			}
		}
		
    	// Nine rows of 13 entries. Every row ends with -1 in column 12, and columns 0-11 hold
    	// values from 0 to 14.
    	gridFlags[0][0] = 0;
    	gridFlags[0][1] = 1;
    	gridFlags[0][2] = 2;
    	gridFlags[0][3] = 5;
    	gridFlags[0][4] = 7;
    	gridFlags[0][5] = 8;
    	gridFlags[0][6] = 10;
    	gridFlags[0][7] = 13;
    	gridFlags[0][8] = 9;
    	gridFlags[0][9] = 3;
    	gridFlags[0][10]= 3;
    	gridFlags[0][11]= 0;
    	gridFlags[0][12]= -1;

    	gridFlags[1][0] = 3;
    	gridFlags[1][1] = 1;
    	gridFlags[1][2] = 2;
    	gridFlags[1][3] = 7;
    	gridFlags[1][4] = 5;
    	gridFlags[1][5] = 14;
    	gridFlags[1][6] = 9;
    	gridFlags[1][7] = 10;
    	gridFlags[1][8] = 9;
    	gridFlags[1][9] = 3;
    	gridFlags[1][10]= 3;
    	gridFlags[1][11]= 0;
    	gridFlags[1][12]= -1;

    	gridFlags[2][0] = 0;
    	gridFlags[2][1] = 1;
    	gridFlags[2][2] = 2;
    	gridFlags[2][3] = 4;
    	gridFlags[2][4] = 10;
    	gridFlags[2][5] = 8;
    	gridFlags[2][6] = 12;
    	gridFlags[2][7] = 13;
    	gridFlags[2][8] = 7;
    	gridFlags[2][9] = 0;
    	gridFlags[2][10]= 0;
    	gridFlags[2][11]= 2;
    	gridFlags[2][12]= -1;

    	gridFlags[3][0] = 0;
    	gridFlags[3][1] = 1;
    	gridFlags[3][2] = 2;
    	gridFlags[3][3] = 6;
    	gridFlags[3][4] = 5;
    	gridFlags[3][5] = 4;
    	gridFlags[3][6] = 9;
    	gridFlags[3][7] = 13;
    	gridFlags[3][8] = 9;
    	gridFlags[3][9] = 11;
    	gridFlags[3][10]= 11;
    	gridFlags[3][11]= 0;
    	gridFlags[3][12]= -1;

    	gridFlags[4][0] = 0;
    	gridFlags[4][1] = 3;
    	gridFlags[4][2] = 6;
    	gridFlags[4][3] = 11;
    	gridFlags[4][4] = 4;
    	gridFlags[4][5] = 5;
    	gridFlags[4][6] = 2;
    	gridFlags[4][7] = 13;
    	gridFlags[4][8] = 12;
    	gridFlags[4][9] = 3;
    	gridFlags[4][10]= 3;
    	gridFlags[4][11]= 0;
    	gridFlags[4][12]= -1;

    	gridFlags[5][0] = 0;
    	gridFlags[5][1] = 2;
    	gridFlags[5][2] = 1;
    	gridFlags[5][3] = 9;
    	gridFlags[5][4] = 7;
    	gridFlags[5][5] = 10;
    	gridFlags[5][6] = 5;
    	gridFlags[5][7] = 13;
    	gridFlags[5][8] = 9;
    	gridFlags[5][9] = 3;
    	gridFlags[5][10]= 3;
    	gridFlags[5][11]= 0;
    	gridFlags[5][12]= -1;

    	gridFlags[6][0] = 1;
    	gridFlags[6][1] = 8;
    	gridFlags[6][2] = 6;
    	gridFlags[6][3] = 2;
    	gridFlags[6][4] = 5;
    	gridFlags[6][5] = 9;
    	gridFlags[6][6] = 14;
    	gridFlags[6][7] = 4;
    	gridFlags[6][8] = 9;
    	gridFlags[6][9] = 0;
    	gridFlags[6][10]= 0;
    	gridFlags[6][11]= 3;
    	gridFlags[6][12]= -1;

    	gridFlags[7][0] = 3;
    	gridFlags[7][1] = 1;
    	gridFlags[7][2] = 2;
    	gridFlags[7][3] = 5;
    	gridFlags[7][4] = 7;
    	gridFlags[7][5] = 9;
    	gridFlags[7][6] = 10;
    	gridFlags[7][7] = 13;
    	gridFlags[7][8] = 9;
    	gridFlags[7][9] = 3;
    	gridFlags[7][10]= 0;
    	gridFlags[7][11]= 3;
    	gridFlags[7][12]= -1;

    	gridFlags[8][0] = 1;
    	gridFlags[8][1] = 2;
    	gridFlags[8][2] = 14;
    	gridFlags[8][3] = 5;
    	gridFlags[8][4] = 10;
    	gridFlags[8][5] = 9;
    	gridFlags[8][6] = 12;
    	gridFlags[8][7] = 7;
    	gridFlags[8][8] = 5;
    	gridFlags[8][9] = 0;
    	gridFlags[8][10]= 0;
    	gridFlags[8][11]= 3;
    	gridFlags[8][12]= -1;
    	
    	
        // Nine entries, one per gridFlags row, all 8.
        rowCounts[0] = 8;
        rowCounts[1] = 8;
        rowCounts[2] = 8;
        rowCounts[3] = 8;
        rowCounts[4] = 8;
        rowCounts[5] = 8;
        rowCounts[6] = 8;
        rowCounts[7] = 8;
        rowCounts[8] = 8;
        // 15 entries. The first constructor argument falls from 20 at index 0 to 5 at index 14,
        // and from index 7 on the setValues arguments are identical.
        effects[0] = new Effect(20,6,3,2,1);
        effects[0].setValues(25, 20, 17, 15, 13, 10,0,0);
        effects[1] = new Effect(20,6,2,3,1);
        effects[1].setValues(22, 19, 18, 15, 13, 13,0,0);
        effects[2] = new Effect(20,7,2,2,1);
        effects[2].setValues(20, 19, 17, 16, 12, 10,6,0);
        effects[3] = new Effect(18,7,2,2,1);
        effects[3].setValues(19, 17, 16, 14, 12, 12,10,0);
        effects[4] = new Effect(18,8,2,2,2);
        effects[4].setValues(18, 17, 16, 13, 12, 10,7,7);
        effects[5] = new Effect(15,8,2,2,2);
        effects[5].setValues(17, 16, 14, 13, 12, 11,9,8);
        effects[6] = new Effect(15,8,2,2,2);
        effects[6].setValues(17, 16, 13, 12, 12, 11,6,9);
        effects[7] = new Effect(13,8,2,2,2);
        effects[7].setValues(17, 16, 13, 12, 12, 11,10,9);
        effects[8] = new Effect(13,8,3,2,2);
        effects[8].setValues(17, 16, 13, 12, 12, 11,10,9);
        effects[9] = new Effect(11,8,3,2,2);
        effects[9].setValues(17, 16, 13, 12, 12, 11,10,9);
        effects[10] = new Effect(9,8,3,2,2);
        effects[10].setValues(17, 16, 13, 12, 12, 11,10,9);
        effects[11] = new Effect(9,8,3,2,2);
        effects[11].setValues(17, 16, 13, 12, 12, 11,10,9);
        effects[12] = new Effect(8,8,3,2,2);
        effects[12].setValues(17, 16, 13, 12, 12, 11,10,9);
        effects[13] = new Effect(6,8,3,2,2);
        effects[13].setValues(17, 16, 13, 12, 12, 11,10,9);
        effects[14] = new Effect(5,8,3,2,2);
        effects[14].setValues(17, 16, 13, 12, 12, 11,10,9);

        // Every pooled particle starts hidden.
        for(int i1=0;i1<300;i1++){
        	particles[i1].visible=false;
        }
		// Eight unit vectors at 30 and 60 degrees off the axes, none axis-aligned. For example,
		// (-0.5, -0.866) has length sqrt(0.25 + 0.75) = 1. Indices 0-3 have negative x and 4-7
		// positive x.
		directions[0][0] = (float) -0.5;
		directions[0][1] = (float) -0.866;
		directions[1][0] = (float) -0.866;
		directions[1][1] =(float)-0.5;
		directions[2][0] =(float)-0.866;
		directions[2][1] =(float)0.5;
		directions[3][0] =(float)-0.5;
		directions[3][1] =(float)0.866;
		directions[4][0] =(float)0.5;
		directions[4][1] =(float)-0.866;
		directions[5][0] =(float)0.866;
		directions[5][1] =(float)-0.5;
		directions[6][0] =(float)0.866;
		directions[6][1] =(float)0.5;
		directions[7][0] =(float)0.5;
		directions[7][1] =(float)0.866;
		
        comboCount = 0;
        timeLimit2 = 0;
        level = 0;
        lives = 3;
        gemTarget = 100;
        isDragging = false;
        animating = false;
        debugMode = false;
        isBusy = false;
        boardReady2 = true;
        animating2 = false;
        bonusAwarded = false;
        boardReady = false;
        colorRed = 1;
        colorGreen = 1;
        colorBlue = 0;
        hasBonus = true;
        easyMode = 0;
        flagP = false;
        bonusActive2 = false;
        flagQ = false;
        flagN = false;
        firstRun = true;
        isBonus = false;
        isCheckingMatch = false;
        hintOn = false;
        canSwap = false;
        bombTriggered =false;
        busyA = false;
        isPaused = false;
        bigClear = false;
        bombEffectSpeed = 0;
        lineEffectSpeed = 0;

        boardWidth = 0;
        clearedCount = 0;
        cellWidth = 100;
        barWidth = 0;
        // baseTime and timeLimit both start at 30.
        baseTime = 30;
        timeLimit = 30;
        busyState = 0;
        messageText = "";
        bonusCount = 0;
        boardX = 80;
        dropCount = 0;
        idleTime = 0;
        boardHeight = 0;
        bestNegative = 0;
        chainTime = 0;
        bonusTotal = 0;
        lastPulseTime = 0;
        frameStartA = 0;
        collectedStars = 0;
        cascadeDepth = 0;
        // Set last, after all bitmap loading, so the deadline counts from when init finished
        // rather than when it began.
        deadline = System.currentTimeMillis();
	}
}
