// Stands in for CrossPromoBanner of com.ralrozo.an.crosspromo, the cross-promotion banner of the
// exit screen and the main menu's slider. It fetches nothing: after init or reload a plain
// banner is there and is drawn as a rounded box in its bounds; after clear or hide it is gone.
package com.ralrozo.an.crosspromo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public final class CrossPromoBanner {

	boolean available;
	final RectF bounds = new RectF();
	float cornerRadius;
	final Paint paint = new Paint();

	public CrossPromoBanner(Context context) {
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}

	/** The url is where the banner would be fetched from; nothing is fetched. */
	public void init(Context context, int x, int y, int width, int height, String url, int cornerRadius) {
		this.cornerRadius = cornerRadius;
		setBounds(x, y, width, height);
		available = true;
	}

	public void reload(Context context) {
		available = true;
	}

	public void clear() {
		available = false;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setBounds(int x, int y, int width, int height) {
		bounds.set(x, y, x + width, y + height);
	}

	/** A plain banner has no animation to advance. */
	public void update() {
	}

	public void draw(Canvas canvas) {
		if (available)
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
	}

	/** Would open the promoted game's page; with nothing fetched there is none to open. */
	public void open() {
	}

	// The slider's listeners and GameView ask whether the banner shows and hide it.
	public boolean isShowing() {
		return available;
	}

	public boolean isVisible() {
		return available;
	}

	public void hide() {
		available = false;
	}
}
