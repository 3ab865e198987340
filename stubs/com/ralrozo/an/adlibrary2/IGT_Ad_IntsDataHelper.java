// Stands in for IGT_Ad_IntsDataHelper of the ad library com.ralrozo.an.adlibrary2: only its
// listener interface, the interstitial callbacks GameView implements.
package com.ralrozo.an.adlibrary2;

public final class IGT_Ad_IntsDataHelper {

	public interface IGT_IntsAdListener {
		void IntsAdClosed();

		void IntsAdDisplayed();

		void IntsBgScrClose();

		void IntsBgScrStart();

		void IntsStartUpAdSkiped();
	}
}
