/*
 * Handler that, on message 5, builds the activity's UI and turns ads on; every other message is
 * ignored.
 */
package com.ralrozo.jmxmas;

import android.os.Handler;
import android.os.Message;

final class AdInitHandler extends Handler {
	final GameActivity activity;

	AdInitHandler(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Message 5, sent by GameView when loading starts, sets up the UI and ads on the main thread.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 5) {
			activity.initUi();
			// adsEnabled is static, so it stays on for any later GameActivity in the same process.
			GameActivity.adsEnabled = true;
		}
	}
}
