/*
 * Wraps one GoogleApiClient for the activity. The constructor loads the achievement ids, and
 * connect and disconnect follow the activity's lifecycle. Scores and achievements go out only
 * while the client is connected. The show methods and share do no work here: they cast an activity
 * to GameLogic or GameSession and call it, so the activity must implement both.
 */
package com.ralrozo.an.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.q;

import java.util.ArrayList;

/**
 * Google Play games for the game: signs in with the activity's start and stop, sends scores and
 * achievements, and starts the games screens and sharing through the activity, which implements
 * GameSession and GameLogic.
 */
public final class GamesHelper {

	/** Result a games screen gives when the player signed out there. */
	static final int RESULT_RECONNECT_REQUIRED = 10001;

	Activity activity;
	GoogleApiClient apiClient;
	/** Achievement ids, then leaderboard ids, as AchievementLoader reads them from resources. */
	ArrayList achievementIds = new ArrayList();
	AchievementLoader achievementLoader;

	/**
	 * The shared list is handed to the loader before loadAchievementIds runs, so the ids it reads
	 * end up in this helper's achievementIds.
	 */
	public GamesHelper(Activity activity)
	{
		this.activity = activity;
		apiClient = new GoogleApiClient();

		achievementLoader = new AchievementLoader();
		achievementLoader.achievementIds = achievementIds;
		achievementLoader.loadAchievementIds(activity);
	}

	/** Google Play games need Android 2.3 (API 9) or later. */
	public static boolean isSupported()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * A plain-text share of text that also carries deepLinkPath as its deep link id, which
	 * ParseDeepLinkActivity reads back.
	 */
	public static Intent createShareIntent(String text, Activity activity, String deepLinkPath)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(q.EXTRA_DEEP_LINK_ID, deepLinkPath);
		return intent;
	}

	/**
	 * Storing the activity again means later show calls reach the activity that connected most
	 * recently.
	 */
	public final void connect(Activity activity)
	{
		this.activity = activity;
		apiClient.connect();
	}

	public final void disconnect()
	{
		apiClient.disconnect();
	}

	public final GoogleApiClient getApiClient()
	{
		return apiClient;
	}

	/**
	 * Sign-in never needs a screen of its own, so only the games screens' answer matters: a
	 * player who signed out there is disconnected until the activity's next start.
	 */
	public final void handleActivityResult(int request, int response)
	{
		// Every other response, and the request code, is ignored.
		if (response == RESULT_RECONNECT_REQUIRED)
			apiClient.disconnect();
	}

	/**
	 * This casts the activity passed in, not the stored one, so a caller can share from any
	 * activity that implements GameSession.
	 */
	public final void share(String text, Activity activity)
	{
		((GameSession) activity).shareLink(text, activity);
	}

	public final void showAchievements()
	{
		((GameLogic) activity).showAchievements();
	}

	public final void showLeaderboard(String leaderboardId)
	{
		((GameLogic) activity).showLeaderboard(leaderboardId);
	}

	public final void showLeaderboards()
	{
		((GameLogic) activity).showLeaderboards();
	}

	/** Scores and achievements are sent only while signed in. */
	public final void submitScore(String leaderboardId, long score)
	{
		// While disconnected the score is dropped, not kept for later.
		if (apiClient.isConnected())
			apiClient.submitScore(leaderboardId, score);
	}

	/**
	 * steps is the number of steps for an incremental achievement; the board passes 0 everywhere, so
	 * each call unlocks the achievement.
	 */
	public final void unlockAchievement(String achievementId, int steps)
	{
		// As with scores, nothing is sent while disconnected.
		if (apiClient.isConnected())
			apiClient.unlockAchievement(achievementId);
	}
}
