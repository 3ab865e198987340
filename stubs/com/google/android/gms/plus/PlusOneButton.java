// Stands in for PlusOneButton of Google Play services (the Google+ +1 button, a View), with the
// calls the game makes by their names a(url), a(size) and a(). It draws nothing of its own.
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

public class PlusOneButton extends View {

	String url;
	int size;

	public PlusOneButton(Context context) {
		super(context);
	}

	/** The URL a tap on the button +1s. */
	public void a(String url) {
		this.url = url;
	}

	/** The button size: 0 small, 1 medium, 3 tall. */
	public void a(int size) {
		this.size = size;
	}

	/** Readies the button for taps; the stand-in has nothing to ready. */
	public void a() {
	}
}
