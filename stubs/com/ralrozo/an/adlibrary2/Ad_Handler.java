// Stands in for Ad_Handler of the ad library com.ralrozo.an.adlibrary2 (banner and interstitial
// ads). No ad is loaded or shown, and a back press is never taken by the ads.
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public final class Ad_Handler {

	public static void ad_all_onStart(Activity activity) {
	}

	public static void ad_all_onStop(Activity activity) {
	}

	public static void ad_all_onResume(Activity activity) {
	}

	public static void ad_all_onPause(Activity activity) {
	}

	public static void ad_all_onDestroy(Activity activity) {
	}

	/** No ad is ever open, so the back press is left to the game. */
	public static boolean ad_all_onBackPressed() {
		return false;
	}

	/** There is no banner view: the game adds none to its layout. */
	public static View ad_ban_getAdView() {
		return null;
	}

	public static RelativeLayout.LayoutParams ad_ban_getAdParams() {
		return null;
	}

	public static void ad_ban_displayAd() {
	}

	public static void ad_ban_showAdView() {
	}

	public static void ad_ban_hideAdView() {
	}

	public static void ad_ints_displayAd() {
	}

	public static void ad_ints_skip_butClicked(boolean skipped) {
	}
}
