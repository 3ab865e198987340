// Stands in for MoreGamesHelper of com.ralrozo.an.commonlibrary: the more-games list is the
// CommonLibrary overlay, and it counts as the open dialog while it shows.
package com.ralrozo.an.commonlibrary;

public final class MoreGamesHelper {

	public static void showMoreGames() {
		CommonLibrary.show();
	}

	public static boolean isDialogShowing() {
		return CommonLibrary.isShowing();
	}
}
