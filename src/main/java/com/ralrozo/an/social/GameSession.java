package com.ralrozo.an.social;

import android.app.Activity;

/**
 * Sharing, as the activity does it: starts the share intent GamesHelper.createShareIntent builds.
 */
public interface GameSession {

	void shareLink(String deepLinkPath, Activity activity);
}
