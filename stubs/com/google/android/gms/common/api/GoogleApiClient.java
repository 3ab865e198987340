// Stands in for GoogleApiClient of Google Play services, the client the game signs in with for
// Google Play games. Connecting always succeeds (the player is signed in). The scores submitted
// and the achievements unlocked are kept in memory instead of being sent.
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

	boolean connected;
	final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();
	final Set<String> unlocked = new LinkedHashSet<String>();

	/**
	 * Connects at once, unlike the real client, whose connect() only starts an asynchronous
	 * connection that is reported later through callbacks.
	 */
	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public synchronized void submitScore(String leaderboardId, long score) {
		if (!scores.containsKey(leaderboardId))
			scores.put(leaderboardId, new ArrayList<Long>());
		scores.get(leaderboardId).add(score);
	}

	public synchronized void unlockAchievement(String achievementId) {
		unlocked.add(achievementId);
	}

	/** The scores submitted to a leaderboard, oldest first. */
	public synchronized List<Long> getSubmittedScores(String leaderboardId) {
		List<Long> list = scores.get(leaderboardId);
		return list == null ? new ArrayList<Long>() : new ArrayList<Long>(list);
	}

	public synchronized boolean isUnlocked(String achievementId) {
		return unlocked.contains(achievementId);
	}
}
