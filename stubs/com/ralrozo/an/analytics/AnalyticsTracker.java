// Stands in for AnalyticsTracker of the analytics library com.ralrozo.an.analytics (page views
// sent to an analytics account). Nothing is sent: tracked pages are kept in order in memory.
package com.ralrozo.an.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsTracker {

	static final List<String> pages = new ArrayList<String>();

	/** Nothing is sent anywhere, so the account id is not needed. */
	public static void init(String trackingId) {
	}

	public static synchronized void trackPage(Context context, String page) {
		pages.add(page);
	}

	/** The pages tracked so far, oldest first. */
	public static synchronized List<String> getTrackedPages() {
		return new ArrayList<String>(pages);
	}
}
