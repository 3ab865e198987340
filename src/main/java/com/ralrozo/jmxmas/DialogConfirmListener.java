/*
 * Negative answer to the saved-game dialog. choice holds the mode that was tapped, numbered as
 * GameActivity.restartGame numbers modes, and it decides between starting that mode and opening
 * the Time Attack duration screen.
 */
package com.ralrozo.jmxmas;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	final GameActivity	activity;
	private final int		choice;
	
	DialogConfirmListener(GameActivity activity, int choice) {
		this.activity = activity;
		this.choice = choice;
	}
	
	/**
	 * No on "Continue saved Game?": a new game of the chosen mode, or for Time Attack (12) its
	 * duration screen (10), as the mode's button does when nothing is saved.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {		
		if (choice == 12)
			ScreenRenderer.setScreenId(10);
		else
			GameActivity.restartGame(choice, true);
		// The flag is cleared last, so it stays set while the new game or screen is being set up.
		GameActivity.dialogShowing = false;
	}
}
