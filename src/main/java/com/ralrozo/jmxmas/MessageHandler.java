/*
 * Runs UI jobs that other code posts as a Bundle, on the thread the handler belongs to. The
 * Bundle's "decide" string picks the job; an unknown or missing value does nothing.
 */
package com.ralrozo.jmxmas;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralrozo.an.social.GamesHelper;

final class MessageHandler extends Handler {
	final GameActivity activity;

	MessageHandler(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * "alert" and "moves" show their dialogs. "game" and "menu" show the player-name field only
	 * while the game-over panel waits for a name, and hide it otherwise. "loaded" (first menu
	 * frame) creates the games helper where the device supports it.
	 */
	@Override
	public final void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String decide = b.getString("decide");
		if ("alert".equals(decide)) {
			activity.showGameDialog(b.getInt("alert"));
		} else if ("moves".equals(decide)) {
			activity.showGameDialog(6);
		} else if ("game".equals(decide) || "menu".equals(decide)) {
			// All four must hold: GameView in game mode 1, result 4, no lives left and
			// scoreSubmitted still false. Any other state, such as the pause panel (result 2),
			// hides the field.
			if (GameView.getMode() == 1 && GameBoard.getResult() == 4 && GameBoard.lives <= 0 && !GameActivity.scoreSubmitted)
				GameActivity.nameEditText.setVisibility(View.VISIBLE);
			else
				GameActivity.nameEditText.setVisibility(View.INVISIBLE);
		} else if ("loaded".equals(decide)) {
			// Below API 9 gamesHelper is left as it was, so code that reads it must allow for it
			// never having been set.
			if (GamesHelper.isSupported()) {
				GameActivity.gamesHelper = new GamesHelper(activity);
				GameActivity.gamesHelper.connect(activity);
			}
		}
	}
}
