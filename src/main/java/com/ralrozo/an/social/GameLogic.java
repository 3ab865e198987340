/*
 * Screens GamesHelper opens by casting its activity to this interface.
 */
package com.ralrozo.an.social;

/**
 * The Google Play games screens, as the activity starts them.
 */
public interface GameLogic {

	void showAchievements();

	void showLeaderboard(String leaderboardId);

	void showLeaderboards();
}
