/*
 * Holds a score-table url and an update flag so GameActivity.fetchScores can run with them later,
 * on whichever thread runs this.
 */
package com.ralrozo.jmxmas;

final class DeferredLoader implements Runnable {
	private final String url;
	private final boolean update;

	DeferredLoader(String url, boolean update) {
		this.url = url;
		this.update = update;
	}

	@Override
	public final void run() {
		GameActivity.fetchScores(url, update);
	}
}
