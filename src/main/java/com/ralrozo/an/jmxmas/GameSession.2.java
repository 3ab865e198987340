package com.ralrozo.an.jmxmas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.FloatMath;
import java.util.Random;

public final class GameSession
{
	static SpriteState[] particles;
	static float[][] directions;
	
	static BitmapFactory.Options decodeOptions;
	static Bitmap bitmap;
	
	public static long startTime;
	public static long startTime2;
	public static long currentTime;
	public static float ballX;
	public static float ballY;
    public static boolean isDragEnabled;
	
	public static int difficulty2;	
	public static int gemTarget;
	public static int gameMode;
	
	static int timeLimit2;
	public static int score;
	public static int comboCount;	
	public static int clockC;
	public static int lives;
	public static int moveCount;
	
	static int bonusCount;
	static int typeCount;
	public static  int bonusIndex;
	public static  int bonusOne;
	public static  int bonusTwo;
	
	public static boolean isPaused;
	public static  boolean gameOver;	
	public static boolean isActive;
	public static boolean isBusy;
	static boolean isMenuOpen;
	public static boolean bombTriggered;
	public static boolean bonusActive;
	public static boolean bombFlag;
	public static boolean ballLaunched;
	public static boolean ballFinished;
	
	public static float bombEffectSpeed;
	static int menuCount;
	
	public static int bestNegative;
	public static int busyState;
	
	public static SpriteDrawer renderer;
	
	static Random random;
	
	static Tile[][] tiles;
	
	public static int[][] colorMatrix;
	static int[] columnHeights;

	public static boolean soundEnabled;
	static int[] spriteIds;
	
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	
	static Context context;


	private static void updateBall() {
		
		float ballspeed = currentTime - startTime2;
		
		// counts the tiles still moving this frame
		int ballCol = 0;
		
		//ball drop in
		if(bombEffectSpeed <=16)
			{
			float tu0 = bombEffectSpeed/8;
			float tv0 = 0f;
			float tu1 = tu0 + .125f;
			float tv1 = .5f;

			// Without braces this if governs the next if statement, so sound 2 plays here only on
			// the step where bombEffectSpeed is exactly 1 and bonusActive is set.
			if(bombEffectSpeed ==1)
			
			if(GameSession.bonusActive)
			{
				if (soundEnabled) {GameView.playSound(2);}
			}
			
			// The first time the animation reaches frame 7 it pins there and launches the tiles.
			// ballFinished keeps this from firing again until it is cleared at the end of the
			// drop.
			if(bombEffectSpeed >=7 && !ballFinished)
			{
				bombEffectSpeed = 7;
				ballLaunched = true;
			ballFinished = true;
			}
			
			
			// Once the launch is over, frames from 8 on use the lower row: frame 9 gives u
			// 0.125–0.25, v 0.5–1.
			if(bombEffectSpeed >=7 && !ballLaunched)
			{				
				tu0 =(bombEffectSpeed-8)/8f;
				tv0 =0.5f;
				tu1 = tu0 + .125f;
				tv1 =1f;				
			}
			
			drawSpriteUv(20, ballX-12,ballY-24, 64, 64, tu0, tv0,tu1, tv1);
			if(!ballLaunched)
			{
			// Each step advances half a frame plus the elapsed time over 50, rounded and capped at
			// 16; 25 ms gives a whole frame.
			bombEffectSpeed = (bombEffectSpeed+.5f+(ballspeed/50));
			
				bombEffectSpeed = Math.round(bombEffectSpeed);
				if(bombEffectSpeed > 16)
					{
					bombEffectSpeed=16;
					}
				}
			}
		
		if(GameSession.bonusActive && soundEnabled && GameSession.bombFlag)
			{
			GameView.playSound(2);
				GameSession.bombFlag=false;
			}
		
		// movement step per frame, capped
		float vt= ((ballspeed))/10;
	
		// Caps the movement at 4 pixels per frame; 60 ms would give 6, cut to 4.
		if(vt >4)
		{
			vt=4;
		}
		
		
		if(ballLaunched)
		{
			// fly the tiles back to their home positions
			for(int X = 0; X< 8;X++)
					{
					for(int Y = 0;Y<8;Y++)
						{			
						if(tiles[X][Y].isJumping && tiles[X][Y].frameIndex >=0)
						{
							float homeX = tiles[X][Y].homeX;
							float homeY = tiles[X][Y].homeY + 40;
							
							// distance still to travel
							float dx = tiles[X][Y].offsetX - homeX;
							float dy = tiles[X][Y].offsetY - homeY;
							float remaining = FloatMath.sqrt(dx * dx + dy * dy);
							
							// distance from the start point to home
							dx = tiles[X][Y].accelX - homeX;
							dy = tiles[X][Y].accelY - homeY;
							float total = FloatMath.sqrt(dx * dx + dy * dy);
							
							// Each step moves vt pixels along the unit vector from the start point
							// (accelX, accelY) to home. The direction is not recomputed from the
							// current offset.
							tiles[X][Y].offsetX = (homeX - tiles[X][Y].accelX) / total * vt + tiles[X][Y].offsetX;
							tiles[X][Y].offsetY = (homeY - tiles[X][Y].accelY) / total * vt + tiles[X][Y].offsetY;
							
							// Zero marks the first step of a flight; the full distance seeds the
							// previous-remaining value.
							if(tiles[X][Y].scale == 0)
							{
							tiles[X][Y].scale  = total;
							}
							
							//height
							float h;
							// scale holds the previous frame's remaining distance. While the tile
							// closes in, the height follows sin(remaining/total × 90°) × 40, so a
							// tile halfway home stands about 28 high and sinks toward 0 on
							// arrival. If remaining grows past the previous value, h = 1 forces
							// the landing below.
							if( remaining<=tiles[X][Y].scale)
								{
								h = (float) (Math.sin(remaining * 90.0 / total * 3.14 / 180.0) * 40.0);
								}
							else
								{
								h = 1;
								}
							tiles[X][Y].jumpHeight = h;
							
							// A height under 2 counts as landed. The tile is restored to size 40,
							// its frame is kept in hitCount, and frameIndex -1 drops it from every
							// loop that needs frameIndex >= 0.
							if(h < 2) 
							{
								tiles[X][Y].jumpHeight = 40;
								tiles[X][Y].hitCount =tiles[X][Y].frameIndex;
								tiles[X][Y].frameIndex =-1;
							}
							else
							{
								tiles[X][Y].scale = remaining;		
							
								//0-15 and specials
								int frame = tiles[X][Y].frameIndex;
								// Frames 15, 16, 17 and 30–33 are not drawn by this loop;
								// animateSpinBlocks and animateSpecialBlocks draw 16, 17 and
								// 30–33.
								if(frame != 15 && frame != 30 && frame != 31 
										&& frame != 32 && frame != 33 && frame != 16
										&& frame != 17)
								{
								if(tiles[X][Y].offsetX == homeX && tiles[X][Y].offsetY == homeY)
								{
								tiles[X][Y].isJumping = false;
								}
								
								drawSprite(tiles[X][Y].frameIndex, tiles[X][Y].offsetX,tiles[X][Y].offsetY,tiles[X][Y].jumpHeight, tiles[X][Y].jumpHeight, false);
								}
							}
							// Counts tiles still in flight, including one that lands this frame,
							// so the phase ends only on a frame with no flights left.
							ballCol++;	
						}	
					}
				}
			
			
			// With no tile left in flight, the step past 7 lets the drop-out frames on the lower
			// half of the strip run.
			if(ballCol==0)
				{
				ballLaunched=false;
				
					bombEffectSpeed++;
				}
				
			}
		else
		{			
			for(int X = 0; X< 8;X++)
				{
				for(int Y = 0;Y<8;Y++)
					{	

					if(tiles[X][Y].isJumping && tiles[X][Y].frameIndex >=0)
						drawSprite(tiles[X][Y].frameIndex, tiles[X][Y].accelX,tiles[X][Y].accelY, 38, 38, false);	
					}
				
				}
			}
		
		// The drop finishes only when no tile is flying and the animation has reached frame 15.
		// Any tile still marked jumping is emptied before dropTiles and rebuildBoard run.
		if(ballCol == 0 && bombEffectSpeed >=15)
		{
		isBusy=false;
		
		bombTriggered = false;
		
		//board clear jump tiles
		for(int i = 0;i<8;i++)
					{
					for(int j = 0;j<8;j++)
						{
						if(tiles[i][j].isJumping)
						{
						tiles[i][j].scale =0;
						tiles[i][j].isJumping =false;
						tiles[i][j].hitCount= tiles[i][j].frameIndex;
						tiles[i][j].frameIndex =-1;
						
						}
			}}
		
		// Cleared so the next drop-in can launch again at frame 7.
		ballFinished = false;
		dropTiles();			
	rebuildBoard();	
		}
		}

	/**
	 * animate Special frame
	 * tile->30,31,32,33 special brocks
	 */
	private static void animateSpecialBlocks()
	{
		int col;
		int row;
		float elapsedTime = currentTime - startTime2;
		
		// Eight strip frames per 800 ms, so 50 ms advances the cursor by 0.5 frame.
		elapsedTime =  (elapsedTime/800)* 8;
		
		for (row = 0; row < 8; row++) {
			for (col = 0; col < 8; col++) {
				if(tiles[row][col].frameIndex ==30 ||tiles[row][col].frameIndex ==31
						||tiles[row][col].frameIndex ==32 ||tiles[row][col].frameIndex ==33  )
				{
					
					
					tiles[row][col].maxFrames = 8;
					
					
					if( tiles[row][col].frameIndex ==30 ||tiles[row][col].frameIndex ==32 ||tiles[row][col].frameIndex ==33 )
					{
					tiles[row][col].frameIndex =31;
				tiles[row][col].lastTime = GameSession.currentTime;
					}
					
					// targetY is the frame cursor; its whole part picks one of 8 columns, so 3.7
					// draws u 0.375–0.5.
					if ((0 <= tiles[row][col].targetY)
							&& (tiles[row][col].targetY < tiles[row][col].maxFrames)) {	
						
						 float tu0 = (float) ((int)tiles[row][col].targetY)/tiles[row][col].maxFrames;
						 float tv0 = 0;
						 float tu1 = tu0 + 1f/(tiles[row][col].maxFrames);
						 float tv1 = 1;						
						 drawSpriteUv(tiles[row][col].frameIndex, tiles[row][col].accelX-5,tiles[row][col].accelY-10, 50,50, tu0, tv0,tu1,tv1);
					}
					
					tiles[row][col].targetY = tiles[row][col].targetY + elapsedTime;
										
					 tiles[row][col].lastTime = currentTime;	
					
					if (tiles[row][col].targetY < 0) {
						tiles[row][col].targetY = 0;
					}
					
					// At the end of the strip, frame 31 repeats once (lastKey 0 to 1); after that
					// it adds 1 or 2. Anything outside 31..33 falls back to 31 with lastKey
					// cleared.
					if (tiles[row][col].targetY >= tiles[row][col].maxFrames) {
						
						if(tiles[row][col].frameIndex ==31 && tiles[row][col].lastKey==0)
						{
						tiles[row][col].frameIndex =31;
						tiles[row][col].lastKey=1;
						}
						else
						{
						int frameInt = GameSession.nextRandom() % 2 +1;
						tiles[row][col].frameIndex += frameInt;
						}
						
							
						tiles[row][col].targetY = 0;
						tiles[row][col].lastTime = currentTime;
						
						if(tiles[row][col].frameIndex <31 ||tiles[row][col].frameIndex >33  )
								{
									tiles[row][col].frameIndex =31;
									tiles[row][col].lastKey=0;
								}
						
					}
				}
			}
		}
	}
	
	/**
	 * animate spin frame
	 * tile->16,17 special brocks
	 */
	private static void animateSpinBlocks()
	{
		int col;
		int row;
		float elapsedTime = currentTime - startTime2;
		elapsedTime =  (elapsedTime/800)* 8;
		
		for (row = 0; row < 8; row++) {
			for (col = 0; col < 8; col++) {
				if(tiles[row][col].frameIndex ==16 ||tiles[row][col].frameIndex ==17  )
				{
					tiles[row][col].maxFrames = 8;
					
					// Frame 16 becomes 17 with the cursor restarted, so the spin always plays from
					// column 0.
					if( tiles[row][col].frameIndex ==16)
					{
					tiles[row][col].frameIndex =17;
					tiles[row][col].targetY = 0;
					tiles[row][col].lastTime = GameSession.currentTime;
					}
					
					if ((0 <= tiles[row][col].targetY)
							&& (tiles[row][col].targetY < tiles[row][col].maxFrames)) {	
						
						 float tu0 = (float) ((int)tiles[row][col].targetY)/tiles[row][col].maxFrames;
						 float tv0 = 0;
						 float tu1 = tu0 + 1f/(tiles[row][col].maxFrames);
						 float tv1 = 1;						
						 drawSpriteUv(tiles[row][col].frameIndex, tiles[row][col].accelX-4,tiles[row][col].accelY-11, 50,50, tu0, tv0,tu1,tv1);
					}
					
					tiles[row][col].targetY = tiles[row][col].targetY + elapsedTime;
										
					 tiles[row][col].lastTime = currentTime;	
					
					if (tiles[row][col].targetY < 0) {
						tiles[row][col].targetY = 0;
					}
					
					if (tiles[row][col].targetY >= tiles[row][col].maxFrames) {
						tiles[row][col].targetY = 0;
						tiles[row][col].lastTime = currentTime;
						
					}
				}
			}
		}
	}
	
	/**
	 * draw one icon per remaining life
	 */
	private static void drawLives()
	{
		int count = 0;
		int posx = 12;
		// Icons sit 25 pixels apart from x 12; zero or negative lives draw none.
		while (count < lives) {
			renderer.drawBitmap(spriteIds[27], posx, 43, 20, 20);
			count++;
			posx += 25;
		}
	}
	
	//set values
	public static int getResult() 
	{
		return difficulty2;
	}
	

	/**
	 * spawn gem particle effects
	 */

	private static void spawnParticles(float x, float y) {
		
		int free_particle;
		
		
		// Eight particles per burst, one per direction, each taking the first invisible slot of
		// the 300. When the pool is full, that particle is skipped.
		for (int i = 0; i < 8; i++) {
			
			free_particle = -1;
			
			for (int p = 0; p < 300; p++) {
				
				if (!particles[p].visible) {
					
					free_particle = p;
					
					break;
				}
			}
			
			if (free_particle >= 0) {
				particles[free_particle].visible = true;
				particles[free_particle].frame = i;
				particles[free_particle].speed = 130;
				particles[free_particle].position[0] = x + 20;
				particles[free_particle].position[1] = y - 20;
				particles[free_particle].position[2] = 0;
				particles[free_particle].velocity[0] = directions[i][0];
				particles[free_particle].velocity[1] = directions[i][1];
				particles[free_particle].velocity[2] = 0;
				particles[free_particle].x = 0.4f;
				particles[free_particle].y = 0.8f;
				particles[free_particle].color[0] = 0f;
				particles[free_particle].color[1] = 1f;
				particles[free_particle].color[2] = 0.2f;
				particles[free_particle].color[3] = 1f;
				
				float vameM = FloatMath.sqrt(particles[free_particle].velocity[0] 
						* particles[free_particle].velocity[0] 
						+ particles[free_particle].velocity[1] 
								* particles[free_particle].velocity[1]);
				
				// A zero direction is left unnormalised.
				if (vameM > 0) {
					particles[free_particle].velocity[0] /= vameM;
					particles[free_particle].velocity[1] /= vameM;
				}
			}
		}
	}

	/**
	 * draw gem particle effects
	 */
	
	private static void updateParticlesAndCells() {
		
		// While paused, particles and shield effects neither move nor draw.
		if (isPaused) {
		
		} else {
			
			float elapsedTime = currentTime - startTime2;
			float distance = elapsedTime /  600;
			
			
			distance =  (distance * 8);
			
			// Draw particles
			for (int f = 0; f < 300; ++f) {
				
				if (particles[f].visible) {
					
					// The strip holds 16 frames, each 1/16 of the texture wide.
					float tu0 = (float) particles[f].frame / 16.0f;
					final float tv0 = 0;
					final float tu1 = tu0 + 1.0f / 16.0f;
					final float tv1 = 1.0f;
					final float boxHalfWidth = 6 * 4 * particles[f].x;
					
					if(tu0 > 15)
						{
						
						tu0 =0;
						
						}
					renderer.drawBitmapRegion(
							com.ralrozo.jmxmas.R.drawable.brokenworms_256x32,
							particles[f].position[0], particles[f].position[1],
							boxHalfWidth, boxHalfWidth, tu0, tv0,tu1, tv1);
					
					particles[f].position[0] += particles[f].velocity[0] 
							* (elapsedTime / 1000) 
							* particles[f].speed;
					particles[f].position[1] += particles[f].velocity[1] 
							* (elapsedTime / 1000) 
							* particles[f].speed;
					// Gravity adds speed × seconds × 3 to the vertical part. Renormalising then
					// stores the new magnitude as speed, so particles speed up as they fall.
					particles[f].velocity[0] = particles[f].velocity[0]
							* ( particles[f].speed);
					particles[f].velocity[1] = particles[f].velocity[1]
							* ( particles[f].speed )
							+ particles[f].speed 
							* (elapsedTime / 1000) 
							* 3;
					
					float vameM = FloatMath.sqrt(particles[f].velocity[0] * particles[f].velocity[0] 
							+ particles[f].velocity[1] * particles[f].velocity[1]);
					
					if (vameM > 0) {
						particles[f].speed = vameM;
						particles[f].velocity[0] /= vameM;
						particles[f].velocity[1] /= vameM;
					}
					
					// Size grows about 1.6× per frame and is capped at y: 0.4, 0.64, then 0.8, a
					// 19.2-pixel box.
					particles[f].x *= (  (float) 1.6 +  elapsedTime / 1000 / 4);
					
					if (particles[f].x > particles[f].y)
						particles[f].x = particles[f].y;
					
					// Leaving the 320×480 area frees the slot for reuse.
					if (particles[f].position[0] < 0
							|| particles[f].position[0] > 320
							|| particles[f].position[1] < 0
							|| particles[f].position[1] > 480)
						particles[f].visible = false;
				}
			}
			
			//brocken effect block
			for(int i = 0;i<8;i++)
			{
			for(int j = 0;j<8;j++)
				{
				if(tiles[i][j].isShielded)
					
				{
					
					// posX serves as the break-effect frame cursor; the shield clears once it
					// passes frame 8.
					tiles[i][j].posX = tiles[i][j].posX +	 distance;
				
					tiles[i][j].isEnabled =false;
					
					
					//brocken effect
					if(tiles[i][j].posX >= 8 )
						{
							tiles[i][j].isShielded =false;
						}
					
					
					// Neighbours pop once 300 ms have passed since the tile's elapsedTime.
					if( GameSession.currentTime - tiles[i][j].elapsedTime >300)
					{
						GameSession.popAdjacentTiles(i,j);	
					}
					
					
				}
				
				}
			}
			
			
			}
	}
	
	private static void endGame() {
		
    	busyState =2;
    	com.ralrozo.an.analytics.Tracker.trackPage(context, "/Game End");
    	
		// Only a game that ends with no lives left submits scores and checks the local table.
		// Result 3 means lives remained, 4 means out of lives.
		if(GameSession.lives>0)
    	{
    		difficulty2 =3;
    	}
    	else
    	{
    		
    		if(GameSession.lives<=0)
			{
				difficulty2 =4;
				
		
					if (gameMode==10) {
						GameActivity.getAdHelper().submitScore(context.getString(R.string.lead_Classic),(long) score);
						
					} else if (gameMode==11) {
						// Score Panic ranks bestNegative rather than score, here and in the local
						// table.
						GameActivity.getAdHelper().submitScore(context.getString(R.string.lead_Score_Panic),(long) bestNegative);
								
					} else if (gameMode==12) {
						
						switch(GameSession.timeLimit2)
						{
						
						
						case 5:
							GameActivity.getAdHelper().submitScore(context.getString(R.string.lead_Time_Min5),(long) score);
							
							// Achievements need 400, 700 or 1500 points for the 5, 10 and 30
							// minute limits; any other limit submits nothing.
							if(score >=400)
								GameActivity.getAdHelper().unlockAchievement(context.getString(R.string.ach_tim_5minmaster),0);
							
							
				    		break;
				    		
						case 10:	
						
							GameActivity.getAdHelper().submitScore(context.getString(R.string.lead_Time_Min10),(long) score);
							
							if(score >=700)
								GameActivity.getAdHelper().unlockAchievement(context.getString(R.string.ach_tim_10minmaster),0);
							
				    		break;
				    		
						case 30:
							GameActivity.getAdHelper().submitScore(context.getString(R.string.lead_Time_Min30),(long) score);
							
							if(score >=1500)
								GameActivity.getAdHelper().unlockAchievement(context.getString(R.string.ach_tim_30minmaster),0);
							
				    		break;
						
						}
						
					}

				    if(!isDragEnabled)
				    {
					int currentValue = score;
					
				    String gameModeStr = null;
				    if (gameMode==10) {
				    	gameModeStr="jmxmasv1.0.0_cl";
				    	
					} else if (gameMode==12) {
						if(GameSession.timeLimit2 ==5 ){
					    	gameModeStr="jmxmasv1.0.0_ta5";
					    }
						else if(GameSession.timeLimit2 == 10 ){
					    	gameModeStr="jmxmasv1.0.0_ta10";
					    }
						else if(GameSession.timeLimit2 == 30 ){
							gameModeStr="jmxmasv1.0.0_ta30";
					    }
					} else if (gameMode==11) {
						currentValue = bestNegative;
						gameModeStr="jmxmasv1.0.0_sp";
					} 

				    // rank of the new score in the saved table, -1 when it does not qualify
				    int rank = -1;
					// Missing entries read as 0. Rank is the first slot strictly beaten, counted
					// from 1, so a tie does not qualify.
					for (int i=0; i<10; i++) {					
						long value = prefs.getLong(gameModeStr+"score"+i, 0);				
						if (currentValue>value) {
							rank = i+1;
							break;
						}
					}
					
					menuCount = rank;
					isMenuOpen=true;
				    }
		}
		}
	}
	
	private static int nextRandom() {
	    // Negating Integer.MIN_VALUE overflows back to itself, so that single value stays
	    // negative.
	    int result = random.nextInt();
	    if (result < 0) {
	        result = -result;
	    }
	    return result ;
	}
	
	private static void resetSavedState() {
		if (gameMode==10) {
			prefsEditor.putInt("jmxmasv1.0.0_cl_gamestate", 0);
		} 
		if (gameMode==11) {
			prefsEditor.putInt("jmxmasv1.0.0_sp_gamestate", 0);
		}
		if (gameMode==12) {
			prefsEditor.putInt("jmxmasv1.0.0_tm_gamestate", 0);
		}
		if (gameMode==13) {
			prefsEditor.putInt("jmxmasv1.0.0_cn_gamestate", 0);
		}
		prefsEditor.putInt("jmxmasv1.0.0_gameexit", 0);
		// commit writes synchronously, so the cleared state is stored before this returns.
		prefsEditor.commit();
	}
	
	public static void setResult(int result) {
		difficulty2 = result;
	}
	
	private static void drawSpriteAt(int index, float posx,float posy, float width, float height) {
		drawSprite(index, posx, posy, width, height, true);
	}
	
	//sprite draw
	private static void drawSpriteUv(int index, float posx,float posy, float width, float height, float tu0,
		    float tv0,float tu1, float tv1)
		{
		if(index >= 0)
			renderer.drawBitmapRegion(spriteIds[index], posx, posy, width, height, tu0, tv0, tu1, tv1);
		}
	
	private static void drawSprite(int index, float posx, float posy, float width, float height, boolean affectedByCamera) {
		// A negative index means an empty cell and draws nothing. Frame 15 uses the whole texture;
		// the others use its first eighth.
		if (index>=0) {
			if (index == 15)
				renderer.drawBitmapRegionFlag(spriteIds[index], posx, posy, width, height, 0, 0, 1f, 1f, affectedByCamera);
			else
				renderer.drawBitmapRegionFlag(spriteIds[index], posx, posy, width, height, 0, 0, .125f, 1f, affectedByCamera);
		}
	}

}
