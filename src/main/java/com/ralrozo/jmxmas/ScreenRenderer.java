/*
 * GameView calls draw every frame; draw reads the static screenId and paints that menu over a
 * background. screenId, the score table arrays and the scroll fields are static, so GameView, the
 * dialog listeners and GameActivity set them directly. initialize must run first, since it takes
 * the shared SpriteDrawer and loads every bitmap that draw uses. Entering a score list on the
 * phone tab reloads that list once, and pageBitmap must hold the page before screen 501, 502 or 51
 * is shown.
 */
package com.ralrozo.jmxmas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws the menu screens (mode 0) in 320x480 design units through graphics. GameView draws the
 * buttons on top; screen 100 is drawn by ExitScreen.
 */
public final class ScreenRenderer {
	public static SpriteDrawer graphics = null;
	private static int screenId = 0;

	public static String[] playerNames = new String[10];
	public static long[] playerScores = new long[10];
	public static int[] playerLevels = new int[10];
	public static boolean isMyPhoneTab = true, connectionFailed = false;

	// about page: credits top, paused while held
	public static boolean creditsPaused = false;
	public static float creditsScroll = 308;
	// help pages: page top, and the coast GameView sets on release
	public static float scrollY = 0, scrollVelocity = 0;
	public static int scrollDirection = 0;

	// Level backgrounds in the order the board's init lists them, so grid cell i is level i.
	private static final int[] levelBackgrounds = { R.drawable.bg5h_fr2, R.drawable.bg2h_fr2,
			R.drawable.bg3k_fr2, R.drawable.bg9h_fr2, R.drawable.bg8k_fr2, R.drawable.bg1h_fr2,
			R.drawable.bg7k_fr2, R.drawable.bg4k_fr2, R.drawable.bg6h_fr2 };

	public Bitmap pageBitmap = null;
	public float badgeSize = 44.0f;
	public boolean badgeShrinking = false;
	/**
	 * -1 matches no screen, so the first draw counts as entering whatever screen is set.
	 */
	private int lastScreenId = -1;

	// GameView makes one at each start: the menus start at the main menu, lists on the phone's tab.
	public ScreenRenderer() {
		// screenId is static, so making a renderer also resets the menu for every caller of
		// getScreenId.
		screenId = 0;
		isMyPhoneTab = true;
	}

	public static int getScreenId() {
		return screenId;
	}

	public static void setScreenId(int id) {
		screenId = id;
	}

	public static void initialize(GameView gameview) {
		graphics = GameView.getRenderer();
		graphics.loadBitmap(R.drawable.exit_screen);
		graphics.loadBitmap(R.drawable.crosspromo_bg);
		graphics.loadBitmap(R.drawable.fr2title);
		graphics.loadBitmap(R.drawable.new_but_hd);
		graphics.loadBitmap(R.drawable.btn_taptoshare);
		graphics.loadBitmap(R.drawable.myphone_tab_fr2);
		graphics.loadBitmap(R.drawable.onlinetab_fr2);
		graphics.loadBitmap(R.drawable.frtselection);
		graphics.loadBitmapRgb565(R.drawable.fr2_optionbg);
		graphics.loadBitmapRgb565(R.drawable.aboutbgf_256x256);
		for (int i = 0; i < 9; i++)
			graphics.loadBitmapRgb565(levelBackgrounds[i]);
	}

	public final void draw(Canvas canvas) {
		int id = screenId;
		boolean scoreList = id == 30 || id == 31 || id == 320 || id == 321 || id == 323;
		// A list opening on the my-phone tab shows the stored table of the mode just picked.
		if (id != lastScreenId && scoreList && isMyPhoneTab)
			GameActivity.loadLocalScores();
		// This is recorded before the exit-screen return, so going from a list to screen 100 and
		// back counts as entering the list again and reloads it.
		lastScreenId = id;
		if (id == 100)
			return;

		graphics.setCanvas(canvas);
		// Settings (2) uses the about background; every other screen, the lists included, uses the
		// options one, drawn full size at 320x480.
		graphics.drawBitmapAt(id == 2 ? R.drawable.aboutbgf_256x256 : R.drawable.fr2_optionbg, 0, 0, 320, 480);

		if (id == 0) {
			graphics.drawBitmapAt(R.drawable.fr2title, 60, 12, 200, 68);
			graphics.drawShareButton(0);
		} else if (id == 1) {
			drawTitle("Select Mode", 75);
		} else if (id == 2) {
			drawTitle("Settings", 95);
		} else if (id == 3) {
			drawTitle("Scores", 75);
		} else if (id == 5) {
			drawTitle("Info", 170);
		} else if (id == 10 || id == 32) {
			drawTitle("Time Attack", 75);
		} else if (id == 50) {
			drawTitle("Help", 170);
		} else if (id == 503) {
			drawTitle("High Scores", 75);
		} else if (id == 101) {
			drawTitle("Select Level", 75);
			// Cells sit inside the touch areas GameView reads: columns from 9, 120, 220 and rows
			// from 90, 220, 320.
			for (int i = 0; i < 9; i++) {
				// Example: cell 5 is in column 5 % 3 = 2 and row 5 / 3 = 1, so it is drawn at
				// (220, 220).
				int x = i % 3 == 0 ? 12 : i % 3 == 1 ? 120 : 220;
				int y = i / 3 == 0 ? 105 : i / 3 == 1 ? 220 : 320;
				graphics.drawBitmapAt(levelBackgrounds[i], x, y, 85, 80);
				if (i == GameView.getSelectedLevel())
					graphics.drawBitmapAt(R.drawable.frtselection, x, y, 85, 80);
			}
		} else if (scoreList) {
			drawTitle(id == 30 ? "Classic" : id == 31 ? "Score Panic" : id == 320 ? "Time Attack 5 min"
					: id == 321 ? "Time Attack 10 min" : "Time Attack 30 min", 100);
			graphics.drawBitmapAt(R.drawable.myphone_tab_fr2, 25, 120, 136, 30);
			graphics.drawBitmapAt(R.drawable.onlinetab_fr2, 161, 120, 136, 30);
			// Online status: 0 loading, 1 failed (GameView shows Retry), 2 rows fetched.
			if (!isMyPhoneTab)
				connectionFailed = GameActivity.onlineStatus == 1;
			// connectionFailed is refreshed only while the online tab shows, so on the phone tab
			// it keeps its last value.
			if (!isMyPhoneTab && GameActivity.onlineStatus == 0) {
				drawTitle("Loading, please wait...", 250);
			} else if (!isMyPhoneTab && connectionFailed) {
				drawTitle("Connection failed", 250);
			} else {
				for (int i = 0; i < 10; i++) {
					// Rows are 19 units apart, so rows 1 to 10 sit at y 200 to 371.
					int y = 200 + i * 19;
					graphics.drawText((i + 1) + ".", 28, y, 15, 0xFFFFFF00);
					graphics.drawText(playerNames[i], 58, y, 15, 0xFFFFFFFF);
					graphics.drawText("" + playerScores[i], 170, y, 15, 0xFFFFFFFF);
					graphics.drawText("Lv " + playerLevels[i], 250, y, 15, 0xFFFFFFFF);
				}
			}
		} else if (id == 501 || id == 502) {
			// Coasts while the velocity points in scrollDirection and is faster than 1; the -1 a
			// press sets stops it.
			if (scrollDirection == 0 ? scrollVelocity < -1 : scrollVelocity > 1) {
				scrollY += scrollVelocity;
				// Each frame the coast slows by 0.25: a fling of -3 moves the page by -3, then
				// -2.75, and so on, and stops once the velocity reaches -1.
				scrollVelocity += scrollDirection == 0 ? 0.25f : -0.25f;
			}
			// Integer maths in design units: a 640x1600 page is 320 * 1600 / 640 = 800 units high.
			int pageHeight = 320 * pageBitmap.getHeight() / pageBitmap.getWidth();
			// For that 800-unit page, top is 480 - 800 = -320, so scrollY stays between -320 and
			// 0. A page shorter than the screen gives top 0 and cannot scroll.
			float top = Math.min(0, 480 - pageHeight);
			if (scrollY < top || scrollY > 0) {
				scrollY = Math.max(top, Math.min(0, scrollY));
				// Hitting either end also stops the velocity, so the coast does not keep pushing
				// against the edge on later frames.
				scrollVelocity = 0;
			}
			graphics.drawBitmapInRect(pageBitmap, 0, (int) scrollY, 320, pageHeight);
		} else if (id == 51) {
			if (!creditsPaused)
				creditsScroll -= 1.0f;
			// Starting from 308 at one unit a frame, the credits pass -420 after 729 frames and
			// then restart at 308; paused frames do not count.
			if (creditsScroll < -420.0f)
				creditsScroll = 308.0f;
			graphics.drawBitmapInRect(pageBitmap, 0, (int) creditsScroll, 320,
					320 * pageBitmap.getHeight() / pageBitmap.getWidth());
		}
	}

	// Centres roughly, taking a glyph as half the text size wide.
	private static void drawTitle(String title, int y) {
		// Example: "Settings" has 8 characters, so it starts at x 160 - 40 = 120.
		graphics.drawText(title, 160 - title.length() * 5, y, 21, 0xFFFFFF00);
	}
}
