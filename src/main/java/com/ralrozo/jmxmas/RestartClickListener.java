/*
 * OK answer to the no-moves dialog, which resumes play on a refilled board.
 */
package com.ralrozo.jmxmas;

import android.content.DialogInterface;

final class RestartClickListener implements DialogInterface.OnClickListener {
	final GameActivity	activity;
	
	RestartClickListener(GameActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * OK on "No more moves left": the board is refilled and play goes on; the board
	 * already re-armed its move timer when it sent "moves".
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {		
		GameBoard.fillBoardNoMatches();
		// The board is refilled before frozen is cleared, so play resumes only once the new tiles
		// are in.
		GameBoard.frozen = false;
		GameActivity.dialogShowing = false;
	}
}
