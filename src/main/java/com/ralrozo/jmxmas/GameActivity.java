/*
 * Hosts the game: onCreate builds a RelativeLayout holding the GameView and the +1 button, and
 * initUi later adds the name field and the ad banner and loads preferences. Most state is static
 * and shared with ScreenRenderer, GameBoard and GameView. The score loaders fill ScreenRenderer's
 * ten-row name, score and level arrays from scorePrefs or from a score server on a background
 * thread, and report progress through onlineStatus. Back presses, pauses and restarts work with
 * GameBoard and GameView flags, and the Games screens use request code 5000, which
 * onActivityResult forwards to gamesHelper.
 */
package com.ralrozo.jmxmas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_BannerManger;
import com.ralrozo.an.social.GameLogic;
import com.ralrozo.an.social.GameSession;
import com.ralrozo.an.social.GamesHelper;
import com.ralrozo.an.social.PlusOneController;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class GameActivity extends Activity  implements View.OnTouchListener, GameSession, GameLogic
{

	Context context;
	RelativeLayout rootLayout;
	public String activityTag;

	/**
	 * Static, and replaced each time onCreate runs.
	 */
	public static GameView gameView = null;
	/**
	 * Not assigned in this class; onStart, onStop and the Games screen launchers skip their work
	 * while it is null.
	 */
	public static GamesHelper gamesHelper = null;
	
	static PlusOneController plusOneWidget;

	/**
	 * Pixel size of the default display, read in onCreate; scaleX, scaleY and PlusOneController
	 * map a 320x480 layout onto it.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Cleared in onCreate; the Ad_Handler lifecycle calls in onStart, onStop, onResume, onPause
	 * and onDestroy run only while it is true.
	 */
	static boolean adsEnabled;
	

	public static SharedPreferences.Editor settingsEditor;
	private static SharedPreferences scorePrefs = null;
	public static SharedPreferences menuPrefs = null;
	
	public static IGT_Ad_BannerManger bannerManager = null;

	static SharedPreferences gameStatePrefs = null;

	public static EditText nameEditText;
	/**
	 * Selects score table 0-4 for loadLocalScores and the weekly and monthly loaders; other values
	 * change nothing locally and map to mode 0, sub mode 0 online.
	 */
	static int scoreTable;
	static boolean scoreSubmitted;
	static boolean dialogShowing;
	static int timeAttackMinutes;

	static long topScore;
	static int topScoreLevel;
	String playerName;
	/**
	 * 604800 seconds, one week, compared with the stored timestamp in initUi.
	 */
	final long timeoutSeconds = 7*24*60*60;
	/**
	 * Read from menuPrefs in initUi; it stays 0 when nothing is stored, which makes the badge
	 * show.
	 */
	long lastTimestamp=0;

	static int savedGameState = 0;
	static boolean pauseSettingsShown = false;
	/**
	 * Set by fetchScores: 0 while a fetch runs, 2 after it completes, 1 after any exception.
	 */
	public static int onlineStatus = 0;

	/**
	 * Raw body of the last non-update fetch, which the parser reads from.
	 */
	public static String lastResponse = null;

	public static boolean gameSoundEnabled = false;
	public static boolean specialSoundEnabled = false;
	public static boolean onlineScoreUpdateEnabled = false;
	public static boolean plainModeEnabled = false;
	 
	Handler messageHandler = new MessageHandler(this);
	boolean busy = false;

	public static Handler initUiHandler;

	//Variable to diable online
	public boolean onlineEnabled = true;
	
	/**
	 * Maps scoreTable to game_mode and sub_mode, then requests count=10 with type=2 on a
	 * background thread; the base address comes from the scores.base system property, with a
	 * built-in default. mode and subMode start at 2 and 1, so each case assigns only what differs;
	 * table 3 keeps sub mode 1 and gives (1,1).
	 */
	public static void loadWeeklyScores()
	{
		int mode = 2;
		int subMode = 1;
		
		// scoreTable maps to (game_mode, sub_mode) as 0→(0,0), 1→(2,0), 2→(1,0), 3→(1,1), 4→(1,2);
		// any other value falls back to (0,0).
		switch(scoreTable)    // update the scores based on scoreTable
        {
        case 0:
        	subMode=0;
        	mode=0;
                break;
        case 1:
        	subMode=0;            
                break;
        case 2:
        	mode=1;
        	subMode=0;
                break;
        case 3:
        	mode=1;            
                break;
        case 4:
        	mode=1;
        	subMode=2;            
                break;
        default:
        	subMode=0;
        	mode=0;
                break;
        }
		
		
		fetchScoresAsync(System.getProperty("scores.base", "https://scores.example") + "/scores/gamescore_jm_an_v1.php?update=0&game_id=200007&game_type=2&game_mode="+mode+"&sub_mode="+subMode+"&count=10&type=2",false);
		
	}
	
	/**
	 * Same scoreTable mapping as loadWeeklyScores; only the request's type differs, 1 here and 2
	 * there.
	 */
	public static void loadMonthlyScores()
	{
		int mode = 2;
		int subMode = 1;
		
		switch(scoreTable)    // update the scores based on scoreTable
        {
        case 0:
        	subMode=0;
        	mode=0;
                break;
        case 1:
        	subMode=0;            
                break;
        case 2:
        	mode=1;
        	subMode=0;
                break;
        case 3:
        	mode=1;            
                break;
        case 4:
        	mode=1;
        	subMode=2;            
                break;
        default:
        	subMode=0;
        	mode=0;
                break;
        }
		
		
		fetchScoresAsync(System.getProperty("scores.base", "https://scores.example") + "/scores/gamescore_jm_an_v1.php?update=0&game_id=200007&game_type=2&game_mode="+mode+"&sub_mode="+subMode+"&count=10&type=1",false);
		
	}

	/**
	 * Runs an Adler-32 style sum over the string's chars: s1 adds each char value to 1, s2 adds
	 * each running s1, both mod 65521, and the result packs s2 into the high 16 bits and s1 into
	 * the low 16 bits. For "a" (97), s1 = 98 and s2 = 98, giving 98*65536 + 98 = 6422626. An empty
	 * string returns 1, and an s2 of 32768 or more makes the int negative.
	 */
	static int checksum(String message)
	{
		int s1 = 1;
		int s2 = 0;
		int len = message.length();
		      for (int i = 0; i < len; i++) {
		            char val = message.charAt(i);
		        s1 = (s1 + (int)(val) ) % 65521;
		        s2 = (s2 + s1)%65521;
		      }
		      return((s2 << 16)|s1);
	}

	/**
	 * Copies the ten stored rows for the current score table into ScreenRenderer, taking row 0 as
	 * the top score. Only runs when isMyPhoneTab is set; tables outside 0-4 change nothing.
	 * Needs scorePrefs from initUi.
	 */
	public static void loadLocalScores()
	{	

		int table = scoreTable;

		if (ScreenRenderer.isMyPhoneTab) {
			// Keys join the prefix, a table infix (cl, sp, ta5, ta10, ta30 for tables 0-4), a
			// field and the row, as in jmxmasv1.0.0_clscore3; missing rows read as Player, 0 and
			// level 1.
			if (table == 0) {
				for (int i = 0; i < 10; i++)
				{
					ScreenRenderer.playerNames[i] = scorePrefs.getString("jmxmasv1.0.0_clname"+i, "Player");
					ScreenRenderer.playerScores[i] = scorePrefs.getLong("jmxmasv1.0.0_clscore"+i, 0);
					ScreenRenderer.playerLevels[i] = scorePrefs.getInt("jmxmasv1.0.0_cllevel"+i, 1);
					if (i==0) 
					{
						// Row 0 also sets topScore and topScoreLevel, so both follow the table
						// that was loaded last.
						topScoreLevel = scorePrefs.getInt("jmxmasv1.0.0_cllevel"+i, 1);
						topScore = scorePrefs.getLong("jmxmasv1.0.0_clscore"+i, 0);
					}
				}
			} else if (table == 1) {
				for (int i = 0; i < 10; i++)
				{
					ScreenRenderer.playerNames[i] = scorePrefs.getString("jmxmasv1.0.0_spname"+i, "Player");
					ScreenRenderer.playerScores[i] = scorePrefs.getLong("jmxmasv1.0.0_spscore"+i, 0);
					ScreenRenderer.playerLevels[i] = scorePrefs.getInt("jmxmasv1.0.0_splevel"+i, 1);
					if (i==0) 
					{
						topScoreLevel = scorePrefs.getInt("jmxmasv1.0.0_splevel"+i, 1);
						topScore = scorePrefs.getLong("jmxmasv1.0.0_spscore"+i, 0);
					}
				}
			} else if (table == 2) {
				for (int i = 0; i < 10; i++)
				{
					ScreenRenderer.playerNames[i] = scorePrefs.getString("jmxmasv1.0.0_ta5name"+i, "Player");
					ScreenRenderer.playerScores[i] = scorePrefs.getLong("jmxmasv1.0.0_ta5score"+i, 0);
					ScreenRenderer.playerLevels[i] = scorePrefs.getInt("jmxmasv1.0.0_ta5level"+i, 1);
					if (i==0) 
					{
						topScoreLevel = scorePrefs.getInt("jmxmasv1.0.0_ta5level"+i, 1);
						topScore = scorePrefs.getLong("jmxmasv1.0.0_ta5score"+i, 0);
					}
				}
			} else if (table == 3) {
				for (int i = 0; i < 10; i++)
				{
					ScreenRenderer.playerNames[i] = scorePrefs.getString("jmxmasv1.0.0_ta10name"+i, "Player");
					ScreenRenderer.playerScores[i] = scorePrefs.getLong("jmxmasv1.0.0_ta10score"+i, 0);
					ScreenRenderer.playerLevels[i] = scorePrefs.getInt("jmxmasv1.0.0_ta10level"+i, 1);
					if (i==0) 
					{
						topScoreLevel = scorePrefs.getInt("jmxmasv1.0.0_ta10level"+i, 1);
						topScore = scorePrefs.getLong("jmxmasv1.0.0_ta10score"+i, 0);
					}
				}
			} else if (table == 4) {
				for (int i = 0; i < 10; i++)
				{
					ScreenRenderer.playerNames[i] = scorePrefs.getString("jmxmasv1.0.0_ta30name"+i, "Player");
					ScreenRenderer.playerScores[i] = scorePrefs.getLong("jmxmasv1.0.0_ta30score"+i, 0);
					ScreenRenderer.playerLevels[i] = scorePrefs.getInt("jmxmasv1.0.0_ta30level"+i, 1);
					if (i==0) 
					{
						topScoreLevel = scorePrefs.getInt("jmxmasv1.0.0_ta30level"+i, 1);
						topScore = scorePrefs.getLong("jmxmasv1.0.0_ta30score"+i, 0);
					}
				}
			}
		}
	}

	/**
	 * Sets dialogShowing before showing a modal: id 6 announces a shuffle handled by
	 * RestartClickListener, id 5 is a pause with Resume, and any other id asks whether to continue
	 * a saved game, passing id on to both button listeners. Cancelling any of them goes to
	 * GameCancelListener.
	 */
	public final void showGameDialog(int id) 
	{
		if (id == 6)
		{
			dialogShowing = true;
			AlertDialog alert= new AlertDialog.Builder(this)  
			.setMessage("No more moves left, Board will be shuffled ...")  
			.setPositiveButton("OK", new RestartClickListener(this))  
			.setOnCancelListener(new GameCancelListener(this))
			.show();
		}
		else if (id == 5)
		{
			dialogShowing = true;
			AlertDialog alert= new AlertDialog.Builder(this)  
			.setMessage("Game Paused")  
			.setPositiveButton("Resume", new GameCancelListener(this))  
			.setOnCancelListener(new GameCancelListener(this))
			.show();
		}
		else {
			dialogShowing = true;
			AlertDialog alert= new AlertDialog.Builder(this)  
			.setMessage("Do you want to Continue saved Game?")  
			.setPositiveButton("Yes", new DialogClickListener(this, id))  
			.setNegativeButton("No", new DialogConfirmListener(this, id))
			.setOnCancelListener(new GameCancelListener(this))
			.show();
		}
	}


	/**
	 * Maps an x on the 320-wide design to pixels, rounded to nearest: on a 720-wide screen 80
	 * becomes 180, and 9 becomes 20 (20.25 rounded).
	 */
	private static int scaleX(int x) {
		return (int) (screenWidth * x / 320.0f + 0.5f);
	}

	/**
	 * Does the same for y on a 480-high design: on an 800-high screen 190 becomes 317 (316.67
	 * rounded).
	 */
	private static int scaleY(int y) {
		return (int) (screenHeight * y / 480.0f + 0.5f);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Selecting all the text on each touch lets typing replace the whole name; returning false
		// leaves the touch to the EditText's own handling.
		nameEditText.selectAll();
		return false;
	}


	//fetch scores from server
	public static void fetchScores(String url, boolean update)
	{
		// Blocks on the network, so it has to run off the UI thread, as fetchScoresAsync does. The
		// ten rows are reset to Player, 0, level 1 before the request, so a failure leaves these
		// defaults or whatever rows were parsed before it.
		onlineStatus = 0;

		for (int i = 0; i < 10; i++)
		{
			ScreenRenderer.playerNames[i] = "Player";
			ScreenRenderer.playerScores[i] = 0L;
			ScreenRenderer.playerLevels[i] = 1;
		}

		try {

			BasicHttpParams httpParameters = new BasicHttpParams();
			// 10 s to connect and 10 s of silence while reading; either timeout ends in status 1.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);


			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// Prepare a request object
			HttpGet httpget = new HttpGet(url);

			// Execute the request
			HttpResponse response;
			response = httpclient.execute(httpget);

			// Get hold of the response entity
			HttpEntity entity = response.getEntity();

			if (!update) {

				// Read the contents of an entity and return it as a String.
				String result = EntityUtils.toString(entity);

				lastResponse = result;
				if (result.length() > 0)
				{
					onlineStatus = 0;
				}

				// The body is read as newline-separated triples of name, score and level, one row
				// each, so Player\n500\n3 fills row 0. A short last triple, a non-numeric score or
				// level, or more than ten rows throws, and the catch sets status 1.
				StringTokenizer st = new StringTokenizer(lastResponse, "\n");

				int i = 0;

				while (st.hasMoreTokens()) {
					ScreenRenderer.playerNames[i] = st.nextToken();
					ScreenRenderer.playerScores[i] = Long.valueOf(st.nextToken());
					ScreenRenderer.playerLevels[i] = Integer.valueOf(st.nextToken());
					i++;
				}

				onlineStatus = 2;


			}
			else
			{
				// With update the body is not read and the table keeps its defaults.
				onlineStatus = 2;
			}
		} catch (ClientProtocolException e) {
			onlineStatus = 1;
		} catch (ConnectTimeoutException e) {
			onlineStatus = 1;
		} catch (IOException e) {
			onlineStatus = 1;
		}
		catch (IllegalArgumentException e)
		{
			onlineStatus = 1;
		}
		catch (Exception e) {
			// Every catch sets status 1; only this general one, which also takes parse and index
			// errors, prints the stack trace.
			onlineStatus = 1;
			e.printStackTrace();
		}

	}

	public static int getTimeAttackMinutes()
	{
		return timeAttackMinutes;
	}

	/**
	 * Returns at once and hands url and update to a DeferredLoader on a new thread, one thread per
	 * call.
	 */
	public static void fetchScoresAsync(final String url, final boolean update)
	{
		new Thread(new DeferredLoader(url, update)).start();
	}

	@Override
	public void onBackPressed()
	{
		// Ad_Handler gets the press first; when it returns true the game does nothing more.
		if (!Ad_Handler.ad_all_onBackPressed())
		{
			// Rebases the board timers on the last draw: with currentTime 1000 and lastDrawTime
			// 900, chainTime becomes 100, and lastDrawTime and startTime both become 900.
			GameBoard.chainTime = GameBoard.currentTime - GameBoard.lastDrawTime;
			GameBoard.lastDrawTime = GameBoard.currentTime - GameBoard.chainTime;
			GameBoard.startTime = GameBoard.currentTime - GameBoard.chainTime;
			GameBoard.isCheckingMatch = true;
			GameBoard.isJumping = true;

			// Mode 2 ignores back. Mode 0 closes the common library overlay if it is showing;
			// otherwise it moves menu screen 0 to screen 100 and returns any other screen to the
			// menu. In other modes the press is ignored while any board flag below is set, and
			// otherwise a quit confirmation opens.
			if (GameView.getMode() == 2)
			{
			}
			else if (GameView.getMode() == 0)
			{
				
				if( com.ralrozo.an.commonlibrary.CommonLibrary.isShowing()){
					com.ralrozo.an.commonlibrary.CommonLibrary.hide();
				}
				else
				if (ScreenRenderer.getScreenId() == 0) // if menu
				{
					ScreenRenderer.setScreenId(100);
				}
				else
				{
					GameView.setMode(0);
					ScreenRenderer.setScreenId(0);
				}
			}
			else if (GameBoard.gameOver || GameBoard.restartPending || GameBoard.swapping || GameBoard.isBusy || GameBoard.animating ||
					GameBoard.bombTriggered || GameBoard.sweeping || GameBoard.frozen)
			{
			}
			else
			{
				dialogShowing = true;
				AlertDialog alert= new AlertDialog.Builder(this)  
				.setMessage("Do you want to quit current game?")  
				.setPositiveButton("Yes", new MainMenuClickListener(this))  
				.setNegativeButton("No", new GameCancelListener(this))  
				.setOnCancelListener(new GameCancelListener(this))
				.show();
			}
		}
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // connect here pairs with disconnect in onStop, so the connection lasts only while the
	    // activity is visible.
	    if (gamesHelper != null)
	    	gamesHelper.connect(GameActivity.this);
	    
	    if(adsEnabled)
			Ad_Handler.ad_all_onStart(this);
	}
	
	@Override
	protected void onStop() {
	    if (gamesHelper != null)
	    	gamesHelper.disconnect();
	    if(adsEnabled)
	    	Ad_Handler.ad_all_onStop(this);
	    
	    super.onStop();
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window flags and the no-title feature are set before setContentView at the end;
		// Android rejects requestWindowFeature once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogShowing = false;
		
		adsEnabled = false;
		

		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		context = this;
 
		// menuPrefs and settingsEditor are ready after onCreate; scorePrefs and gameStatePrefs are
		// assigned only in initUi.
		menuPrefs = getSharedPreferences("menuPref", Context.MODE_PRIVATE);  
		settingsEditor = menuPrefs.edit();
		
		rootLayout = new RelativeLayout(this);
			
		gameView = new GameView(this);
  
		// Screens up to 800 px tall pass true to setSize; taller screens pass false.
		boolean scaleBitmaps= screenHeight <= 800;
	  
		gameView.setSize(screenWidth, screenHeight, scaleBitmaps);
		rootLayout.addView(gameView);    
		
		
		// The button is added after the game view, so RelativeLayout draws it on top, and it stays
		// hidden until showButton is called.
		plusOneWidget = new PlusOneController();
		plusOneWidget.setup(this, screenWidth, screenHeight);
		rootLayout.addView(plusOneWidget.getPlusOneButton(),  plusOneWidget.getLayoutParams()) ;
		plusOneWidget.hideButton();
		setContentView(rootLayout);
		
		// AdInitHandler is given this activity; initUi runs as a separate step and needs the
		// rootLayout, context and sizes set above.
		initUiHandler = new AdInitHandler(this);
	}


	/**
	 * Must follow onCreate, since it uses context, rootLayout and the screen size; it is also
	 * where scorePrefs and gameStatePrefs are assigned, which loadLocalScores depends on.
	 */
	protected final void initUi()
	{ 
		gameView.setKeepScreenOn(true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		com.ralrozo.an.commonlibrary.CommonLibrary.init(context, screenWidth, screenHeight, rootLayout);
		com.ralrozo.an.commonlibrary.CommonLibrary.hide();
	  
		com.ralrozo.an.analytics.AnalyticsTracker.init("UA-00000000-0");
		
	
		gameStatePrefs = getSharedPreferences("gameStatePref", Context.MODE_PRIVATE);
		scorePrefs = getSharedPreferences("scorePref", Context.MODE_PRIVATE);
		
		
		playerName = scorePrefs.getString("jmxmasv1.0.0_playername", "Player");
		
		// Online use defaults to off when OnlineState has never been saved.
		onlineEnabled =  menuPrefs.getBoolean("OnlineState", false);
		
		// Seconds, to match the stored value. newBadgeShown is set once a week or more has
		// passed, or when nothing is stored (default 0).
		long nowSeconds = System.currentTimeMillis()/1000;
		
		lastTimestamp = menuPrefs.getLong("jmxmasv1.0.0_cn_newtimeout", 0);
		
		// With a stored time of 1000000, the badge shows from 1604800 onward.
		if ((nowSeconds - lastTimestamp) >= timeoutSeconds)
		{
			GameView.newBadgeShown = true;
		} else {
			GameView.newBadgeShown = false;
		}
		
		

		// Prepare the EditText control for special player name input
		nameEditText = new EditText(this);
		nameEditText.setId(0);
		// and set it up 
		RelativeLayout.LayoutParams params =
		new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, 
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the field on the 320x480 design at (80,190), sized 160x40; on 480x800 that gives
		// left 120, top 317, width 240 and height 67, and the width overrides MATCH_PARENT.
		params.leftMargin = scaleX(80);  
		params.topMargin = scaleY(190);
		params.width = scaleX(160);
		params.height = scaleY(40);
		nameEditText.setLayoutParams(params);
		nameEditText.setVisibility(View.INVISIBLE);
		nameEditText.setMaxLines(1);
		nameEditText.setSingleLine();
		// The size is in raw pixels, 9 on the design width, so it scales with screen width, not
		// density.
		nameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(9));
		nameEditText.setTextColor(Color.DKGRAY);
		nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		 
		nameEditText.setGravity(Gravity.CENTER);
		nameEditText.setOnTouchListener(this);
		
		// TextView applies filters on setText too, so the stored name set below is also cut to 8
		// characters.
		nameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		
		// ORs into the existing input type instead of replacing it, and turns suggestions off.
		nameEditText.setInputType(nameEditText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
		nameEditText.setText(playerName);
		rootLayout.addView(nameEditText);
		 
		// The banner is added only when both its view and its params exist; the display and hide
		// calls below run either way.
		if(  Ad_Handler.ad_ban_getAdView() != null && Ad_Handler.ad_ban_getAdParams() != null)
			rootLayout.addView( Ad_Handler.ad_ban_getAdView(),  Ad_Handler.ad_ban_getAdParams());
		 
		
		 // The banner is displayed and then hidden at once, and ad_ints_displayAd runs last.
		 Ad_Handler.ad_ban_displayAd();
		 Ad_Handler.ad_ban_hideAdView();
		 Ad_Handler.ad_ints_displayAd();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(adsEnabled)
			Ad_Handler.ad_all_onResume(this);
		
		// The share URL is set only when plusOneWidget exists and adsEnabled is true.
		if(plusOneWidget != null && adsEnabled)
			plusOneWidget.setShareUrl(this);
				
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

		// Leaving while GameView mode is 1 and GameBoard's result is 1 calls GameView.restartGame
		// before ads are paused.
		if (GameView.getMode() == 1 && GameBoard.getResult() == 1) // if playing
		{
			GameView.restartGame();
		}
	
		if(adsEnabled)
			 Ad_Handler.ad_all_onPause(this);
	}
	 
	@Override
	protected void onDestroy() {
		
		if(adsEnabled)
			Ad_Handler.ad_all_onDestroy(this);
		
		super.onDestroy();
	}
	
	@Override
	public final void shareLink(String deepLinkPath, Activity activity)
	{
		// Any exception while building or starting the share intent is ignored; the result returns
		// as request 5000.
		try{
			
		    if(gamesHelper != null){
		    
		        startActivityForResult(GamesHelper.createShareIntent(deepLinkPath,activity, ParseDeepLinkActivity.deepLinkPath), 5000);	
		    }
		}
		catch (Exception ex)
		{
			
		}
	  
	}
	
	@Override
	public final void showAchievements()
	{
		 
	 // Does nothing while gamesHelper is null; otherwise the result arrives in onActivityResult as
	 // request 5000, as it does for both leaderboard screens.
	 if(gamesHelper != null)
	     startActivityForResult(com.google.android.gms.games.c.g.a(gamesHelper.getApiClient()), 5000);
		 
	}
	
	@Override
	public final void showLeaderboard(String leaderboardId)
	{
		
		if(gamesHelper != null)
				startActivityForResult(com.google.android.gms.games.c.j.a(gamesHelper.getApiClient(), leaderboardId), 5000);
	}
	
	@Override
	public final void showLeaderboards()
	{
		if(gamesHelper != null)
				startActivityForResult(com.google.android.gms.games.c.j.a(gamesHelper.getApiClient()), 5000);
	}

	/**
	 * Every result, including the 5000 requests started here, goes to gamesHelper when games are
	 * supported. This expects gamesHelper to be set whenever isSupported is true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (GamesHelper.isSupported()) {
			gamesHelper.handleActivityResult(requestCode, responseCode);
		}
		super.onActivityResult(requestCode, responseCode, data);
	}

	public static boolean isGameSoundEnabled() {
		return gameSoundEnabled;
	}

	public static boolean isSpecialSoundEnabled() {
		return specialSoundEnabled;
	}

	public static boolean isOnlineScoreUpdateEnabled() {
		return onlineScoreUpdateEnabled;
	}

	public static boolean isPlainModeEnabled() {
		return plainModeEnabled;
	}
	
	public static GamesHelper getGamesHelper()
	{
		return gamesHelper;
	}
	/**
	 * Sets GameView.touchBusy, then waits in 10 ms steps for GameView.drawBusy to clear before
	 * changing the board. touchBusy is cleared only after the new game is set up.
	 */
	public static void restartGame(int boardMode,boolean newgame) {	
		GameView.touchBusy = true;
		// The wait has no limit, so the caller must not be the thread that clears drawBusy.
		while (GameView.drawBusy)
		{
			try { Thread.sleep(10); } catch (Exception e) { e.printStackTrace(); }
		}
		GameBoard.setMode(boardMode);
		GameBoard.startGame(newgame);
		GameView.setMode(1);
		GameView.touchBusy = false;
	}

}
