// Stands in for CommonLibrary of com.ralrozo.an.commonlibrary, the full-screen overlay the game
// shows for more games. The overlay is a plain dark view with nothing fetched into it; it takes
// the touches while shown and is closed by hide (the game's back press).
package com.ralrozo.an.commonlibrary;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public final class CommonLibrary {

	static View overlay;
	static boolean showing;

	public static void init(Context context, int screenWidth, int screenHeight, RelativeLayout layout) {
		overlay = new View(context);
		overlay.setBackgroundColor(0xC0000000);
		// Clickable, so touches on the overlay do not reach the game below it.
		overlay.setClickable(true);
		overlay.setVisibility(View.GONE);
		layout.addView(overlay, new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		showing = false;
	}

	public static void show() {
		showing = true;
		if (overlay != null)
			overlay.setVisibility(View.VISIBLE);
	}

	public static void hide() {
		showing = false;
		if (overlay != null)
			overlay.setVisibility(View.GONE);
	}

	public static boolean isShowing() {
		return showing;
	}
}
