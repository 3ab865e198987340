/*
 * Draws a bitmap button on a Canvas and turns raw press and release coordinates into click or
 * toggle callbacks. setBounds sets one rectangle that serves both as the hit area and as the draw
 * destination. onTouch records a press inside it in pressed, and a later release inside fires the
 * listener. draw dims the bitmap while the button is pressed or disabled. Buttons start disabled,
 * so the owner must call setEnabled(true) before touches count.
 */
package com.ralrozo.jmxmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Button {
	private final int resId;
	/**
	 * Hit rectangle in pixels; setBounds keeps dstRect equal to it.
	 */
	private int hitX, hitY, hitWidth, hitHeight;
	private int touchState;
	private boolean pressed, enabled, checked;
	protected ClickListener clickListener;
	protected ToggleListener toggleListener;
	private Bitmap bitmap = null;
	Context context;
	Rect srcRect, dstRect;
	Paint paint = new Paint();
	/**
	 * 0 makes a click button whose bitmap is decoded in the constructor; 1 makes a toggle that
	 * flips checked on release.
	 */
	int mode;
	BitmapFactory.Options options;

	public Button(Context context, int resId, int mode) {
		this.context = context;
		this.resId = resId;		
		srcRect = new Rect();
		dstRect = new Rect();
		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = 1;
		options.inScaled = false;
		options.inDensity = 0;		
		pressed = false;
		// Starts false, so onTouch ignores all input until setEnabled(true) is called.
		enabled = false;
		checked = false;
		this.mode = mode;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
				
		// Only mode 0 decodes a bitmap here. For other modes bitmap stays null, and draw shows
		// nothing until setImage is called.
		if(mode == 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
			srcRect.left = 0;
			// The source rectangle covers the whole bitmap, so draw scales all of it into dstRect.
			srcRect.right = bitmap.getWidth();
			srcRect.top = 0;
			srcRect.bottom = bitmap.getHeight();
		}		
	}
	
	public final int getResId() {
		return resId;
	}
	
	public final void setImage(int resId) {
		bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		srcRect.left = 0;
		srcRect.right = bitmap.getWidth();
		srcRect.top = 0;
		srcRect.bottom = bitmap.getHeight();
	}
	
	// touch states: 4 = press, 3 = release
	public final void onTouch(int mx, int my, int touchState) {
		if (enabled) {
			this.touchState = touchState;
			// A release does something only if an earlier press landed inside the button.
			if (this.touchState == 3) {
				if (pressed) {
					// The comparisons are strict, so edges miss: with hitX 10 and hitWidth 81,
					// only x from 11 to 90 counts.
					if (mx > hitX && my > hitY && mx < hitX + hitWidth && my < hitY + hitHeight) {
						if(mode == 0) {
							if (clickListener != null) {
								clickListener.onClick(this);
							}
							pressed = false;
						} else if (mode == 1) {
							if(checked)
								checked = false;
							else
								checked = true;
							
							if(toggleListener != null) {
								toggleListener.onToggle(this, checked);
							}
							pressed = false;
						}	
					} else {
						// A release outside the bounds cancels the press without calling any
						// listener.
						if(pressed)
							pressed = false;
					}
				}
			} else {
				// A press outside the bounds leaves pressed unchanged.
				if (this.touchState == 4) {
					if (mx > hitX && my > hitY && mx < hitX + hitWidth && my < hitY + hitHeight) {
						pressed = true;
						// A press on a button is not also a touch on the board under it.
						GameView.buttonClicked = true;
					}
				}
			}
		}
	}

	public final void setBounds(int x, int y, int w, int h) {
		hitX = x;
		hitY = y;
		hitWidth = w;
		hitHeight = h;
		dstRect.left = hitX;
		dstRect.right = hitX + hitWidth;
		dstRect.top = hitY;
		dstRect.bottom = hitY + hitHeight;		
	}

	protected final void draw(Canvas canvas) {
		if (bitmap != null) {
			// Full opacity only when idle and enabled; alpha 100 marks a pressed or disabled
			// button.
			if (!pressed && enabled) {
				paint.setAlpha(255);
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			} else {
				paint.setAlpha(100);
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}
		}
	}
		
	public final void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public final void setToggleListener(ToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}	
}
