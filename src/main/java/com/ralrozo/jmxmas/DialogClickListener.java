/*
 * Dialog button handler that restarts the game with the choice fixed at construction and clears
 * GameActivity.dialogShowing.
 */
package com.ralrozo.jmxmas;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final GameActivity	activity;
	private final int		choice;
	
	DialogClickListener(GameActivity activity, int choice) {
		this.activity = activity;
		this.choice = choice;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {		
		// The second argument passed to restartGame is always false here.
		GameActivity.restartGame(choice, false);
		GameActivity.dialogShowing = false;
	}
}
