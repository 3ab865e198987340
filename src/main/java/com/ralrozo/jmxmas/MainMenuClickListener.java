/*
 * Yes answer to the quit dialog: it takes the touch lock, waits out any frame being drawn, then
 * runs the Main Menu button through GameView.
 */
package com.ralrozo.jmxmas;

import android.content.DialogInterface;

final class MainMenuClickListener implements DialogInterface.OnClickListener {
	final GameActivity	activity;
	
	MainMenuClickListener(GameActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Yes on "quit current game?" does what the Main Menu button does, with the same wait for
	 * the frame being drawn that restartGame uses.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {		
		// touchBusy goes up first so touches stay out during the wait and the menu switch; it
		// comes down only after onClick returns.
		GameView.touchBusy = true;
		while (GameView.drawBusy)
		{
			try { Thread.sleep(10); } catch (Exception e) { e.printStackTrace(); }
		}
		GameActivity.gameView.onClick(GameView.contMainMenu);
		GameView.touchBusy = false;
		GameActivity.dialogShowing = false;
	}
}
