// Stands in for the Google+ share helper of Google Play services that the game calls
// com.google.android.gms.plus.q: a(intent) gives the deep link id a share intent carries (in
// EXTRA_DEEP_LINK_ID), or null when it carries none.
package com.google.android.gms.plus;

import android.content.Intent;

public final class q {

	public static final String EXTRA_DEEP_LINK_ID = "com.google.android.gms.plus.DEEP_LINK_ID";

	public static String a(Intent intent) {
		return intent.getStringExtra(EXTRA_DEEP_LINK_ID);
	}
}
