/*
 * Handles dismissing a dialog, by cancel or by button. It clears GameBoard's isJumping and
 * isCheckingMatch flags and GameActivity.dialogShowing.
 */
package com.ralrozo.jmxmas;

import android.content.DialogInterface;

final class GameCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
	final GameActivity	activity;

	GameCancelListener(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();		
		GameBoard.isJumping = false;
		GameBoard.isCheckingMatch = false;
		GameActivity.dialogShowing = false;
	}	

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// A button click goes through the same path as a cancel.
		onCancel(dialog);
	}
}
