/*
 * Draws and handles touches for two overlays: the main-menu slider with a cross-promo banner
 * (screen 0), and the exit confirmation (screen 100). All state is static. init must run first,
 * because drawScreen and onTouch use the buttons and banner that init builds. The render thread
 * calls drawScreen each frame to place, enable and draw controls. onTouch runs on the input side
 * and hands off with drawScreen through the volatile drawing and touching flags. Layout is written
 * in a 320×480 design space that toPixelX and toPixelY scale to the real screen.
 */
package com.ralrozo.jmxmas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.crosspromo.CrossPromoBanner;

public final class ExitScreen {
	/**
	 * Canvas from the last drawScreen call; drawText draws onto it.
	 */
	private static Canvas canvas = null;
	static Context context = null;
	/**
	 * Bob animation state for the retracted slider: angle is in degrees, and amplitude counts down
	 * from 20.
	 */
	private static float angle = 0, amplitude = 20;

	public static CrossPromoBanner crossPromo = null;
	/**
	 * scrolling makes the slider and banner follow scroller. scrollDone turns true once the
	 * scroller has finished, and only then does a banner tap on screen 0 count.
	 */
	public static boolean scrolling = false, scrollDone = false;
	private static boolean bannerPressed = false;
	/**
	 * sliderPixelX is the slider's left edge in pixels from the last scrolling frame; isInside
	 * uses it.
	 */
	private static int sliderX, sliderY, sliderPixelX;
	static int sliderWidth, sliderHeight;
	static Scroller scroller = null;
	private static Button slider = null, exitButton = null, cancelButton = null, tryNowButton = null, moreGamesButton = null;
	/**
	 * Alternates between 0 and 1 on each pull-back of a scrolled slider.
	 */
	private static int pullBacks = 0;
	private static RectF bannerRect = null;
	private static Paint textPaint = null, outlinePaint = null;
	private static Typeface typeface = null;
	private static volatile boolean drawing = false, touching = false;
	/**
	 * Set by init and used only by drawText; toPixelX and toPixelY read GameActivity's sizes
	 * instead.
	 */
	private static int screenWidth, screenHeight;

	private static SpriteDrawer imageDrawer = null;

	/**
	 * Maps design x to pixels and rounds by adding 0.5. Example on a 480-wide screen: 81 gives
	 * 121.5, then 122.0, which casts to 122.
	 */
	private static int toPixelX(float x) {
		return (int) (x / 320f * GameActivity.screenWidth + 0.5f);
	}

	/**
	 * Same mapping for y. Example on an 800-high screen: 302 gives 503.3, then 503.8, which casts
	 * to 503.
	 */
	private static int toPixelY(float y) {
		return (int) (y / 480f * GameActivity.screenHeight + 0.5f);
	}

	// screen 0: main menu with the cross-promo slider, screen 100: exit confirmation
	public static void drawScreen(int screenId, Canvas c, SpriteDrawer drawer) {
		// Claims the frame, then waits for onTouch to finish, letting go of the frame while it
		// waits, so bounds and enabled flags do not change halfway through a touch. drawing and
		// touching pair up across the two threads.
		drawing = true;
		while (touching) {
			drawing = false;
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			drawing = true;
		}

		imageDrawer = drawer;
		canvas = c;
		// Every button starts each frame disabled. Only the ones this screen draws are enabled
		// again, so a control not shown stays inert until onTouch enables it.
		exitButton.setEnabled(false);
		cancelButton.setEnabled(false);
		tryNowButton.setEnabled(false);
		slider.setEnabled(false);
		moreGamesButton.setEnabled(false);

		if (screenId == 0) {
			if (crossPromo != null && crossPromo.isAvailable()) {
				// While scrolling, the slider sits at sliderX plus the scroller's x. The banner
				// sits 22 units right of it and 31 down, 180×40 in size.
				if (scrolling) {
					if (scroller.computeScrollOffset()) {
						slider.setBounds(toPixelX(sliderX + scroller.getCurrX()),
								toPixelY(sliderY),
								toPixelX(sliderWidth),
								toPixelY(sliderHeight));
						crossPromo.setBounds(
									toPixelX(sliderX + 22 + scroller.getCurrX()),
									toPixelY(sliderY + 31), toPixelX(180),
									toPixelY(40));
						// RectF.set takes a right edge rather than a width, so the 180 is added to
						// the left edge before scaling.
						bannerRect.set(
								toPixelX(sliderX + 22 + scroller.getCurrX()),
								toPixelY(sliderY + 31),
								toPixelX(sliderX + 22 + scroller.getCurrX()
										+ 180), toPixelY(sliderY + 31 + 40));
						sliderPixelX = toPixelX(sliderX + scroller.getCurrX());
					} else {
						// Once the scroller is done, everything is pinned at its final x, and
						// scrollDone lets banner taps through.
						slider.setBounds(
								toPixelX(sliderX + scroller.getFinalX()),
								toPixelY(sliderY),
								toPixelX(sliderWidth),
								toPixelY(sliderHeight));
						crossPromo.setBounds(
								toPixelX(sliderX + 22 + scroller.getFinalX()),
								toPixelY(sliderY + 31), toPixelX(180),
								toPixelY(40));
						bannerRect.set(
								toPixelX(sliderX + 22 + scroller.getFinalX()),
								toPixelY(sliderY + 31), toPixelX(sliderX + 22
										+ scroller.getFinalX() + 180),
								toPixelY(sliderY + 31 + 40));
						scrollDone = true;
						sliderPixelX = toPixelX(sliderX + scroller.getFinalX());
					}

					slider.setEnabled(true);
					slider.draw(c);
					crossPromo.update();
					crossPromo.draw(c);
				} else {
					// Elapsed time scaled by 0.1 drives the bob. Example: a gap of 30 gives
					// frameStep 3, so amplitude drops by 0.3 and angle rises by 15 degrees.
					float frameStep = (float) (GameView.currentTime - GameView.endTime)
							* 0.1f;
					amplitude -= frameStep * 0.1f;
					// bobOffset is |sin(angle)|, between 0 and 1. Once amplitude is 0 or less, it
					// is not multiplied and angle stops, so the slider rests within one design
					// unit.
					float bobOffset = (float) Math.abs(Math.sin(Math.toRadians(angle)));
					if (amplitude > 0) {
						bobOffset = bobOffset * amplitude;
						angle += frameStep * 5;
					}
					// Amplitude keeps falling below zero as a rest period. From 20 at 0.3 per
					// frame, it takes about 134 frames to pass -20 and restart the bob.
					if (amplitude < -20) {
						amplitude = 20;
						angle = 0;
					}
					// With sliderX -200 and width 270, only the last 70 design units of the slider
					// are on screen, plus the bob offset.
					slider.setBounds(toPixelX(bobOffset + sliderX),
							toPixelY(sliderY), toPixelX(sliderWidth),
							toPixelY(sliderHeight));
					slider.setEnabled(true);
					slider.draw(c);
				}
			}
		}
		if (screenId == 100) {
			c.drawColor(Color.argb(255, 0, 0, 0));

			drawer.drawBitmapAt(R.drawable.exit_screen, 0, 155, 320, 152);

			if (crossPromo != null && crossPromo.isAvailable()) {
				// Exit and cancel sit at y 302 when the banner shows, and at 288 when it does not.
				exitButton.setBounds(toPixelX(10), toPixelY(302), toPixelX(81),
						toPixelY(40));
				cancelButton.setBounds(toPixelX(230), toPixelY(302),
						toPixelX(81), toPixelY(40));

				crossPromo.setBounds(toPixelX(70), toPixelY(190), toPixelX(180),
								toPixelY(40));
				// The banner's tap rectangle spans 70..250 by 190..230, matching the 180×40 bounds
				// given to crossPromo.
				bannerRect.set(toPixelX(70), toPixelY(190),
						toPixelX(250), toPixelY(230));

				drawer.drawBitmapAt(R.drawable.crosspromo_bg, 66, 186, 191, 50);

				crossPromo.update();
				crossPromo.draw(c);

				// drawText takes only a design y. x is always the horizontal centre of the screen.
				drawText("* New Acme Game Suggestion for You *",
						(float) 175, 12, 0xFFFFFF00, typeface,
						Paint.Align.CENTER, 2);

				drawText("Do You want to exit JewelMagic XMas ?",
						292, 13, 0xFFFFFFFF, typeface,
						Paint.Align.CENTER, 3);
			} else {
				exitButton.setBounds(toPixelX(10), toPixelY(288), toPixelX(81),
						toPixelY(40));
				cancelButton.setBounds(toPixelX(230), toPixelY(288),
						toPixelX(81), toPixelY(40));

				drawer.drawBitmapAt(R.drawable.fr2title, 70, 182, 200, 68);
				drawText("* Thanks for Playing JewelMagic XMas *",
						171, 10, 0xFFFFFF00, typeface,
						Paint.Align.CENTER, 2);

				drawText("Do You want to exit JewelMagic XMas ?",
						266, 12, 0xFFFFFFFF, typeface,
						Paint.Align.CENTER, 3);
			}

			exitButton.setEnabled(true);
			cancelButton.setEnabled(true);

			exitButton.draw(c);
			cancelButton.draw(c);

			// Exactly one of try-now and more-games is enabled and drawn, depending on the banner.
			if (crossPromo.isAvailable()) {
				tryNowButton.setEnabled(true);
				tryNowButton.draw(c);
			} else {
				moreGamesButton.setEnabled(true);
				moreGamesButton.draw(c);
			}
		}

		// Clearing drawing here lets a waiting onTouch go ahead.
		drawing = false;
	}

	public static void init(Canvas c, Context cx, int screenW, int screenH,
			SpriteDrawer drawer) {
		// Every static field is cleared before it is rebuilt, so a repeat init starts from the
		// same state as the first.
		context = null;
		angle = 0;
		amplitude = 20;
		crossPromo = null;
		scrollDone = false;
		scrolling = false;
		bannerPressed = false;
		scroller = null;
		slider = null;
		exitButton = null;
		cancelButton = null;
		tryNowButton = null;
		moreGamesButton = null;
		pullBacks = 0;
		bannerRect = null;
		textPaint = null;
		outlinePaint = null;
		typeface = null;
		drawing = false;
		touching = false;
		imageDrawer = null;
		canvas = null;

		imageDrawer = drawer;
		context = cx;
		canvas = c;
		textPaint = new Paint();
		outlinePaint = new Paint();

		drawing = false;
		touching = false;

		textPaint.setAntiAlias(true);
		outlinePaint.setAntiAlias(true);

		typeface = Typeface.createFromAsset(context.getAssets(),
				"Aclonica.ttf");

		// Design geometry of the slider: it starts 200 units off the left edge, and 270×90 at y
		// 148.
		sliderX = -200;
		sliderY = 148;
		sliderWidth = 270;
		sliderHeight = 90;
		screenWidth = screenW;
		screenHeight = screenH;
		scroller = new Scroller(context);
		bannerRect = new RectF();

		// The fields were nulled just above, so this block always runs and creates fresh buttons.
		if (exitButton == null || cancelButton == null || tryNowButton == null
				|| moreGamesButton == null) {
			exitButton = new Button(context, R.drawable.btn_exit, 0);
			cancelButton = new Button(context, R.drawable.btn_exitcancel, 0);
			tryNowButton = new Button(context, R.drawable.btn_trynow, 0);
			// Only try-now and more-games get fixed bounds here; drawScreen sets exit and cancel
			// bounds every frame.
			tryNowButton.setBounds(toPixelX(120), toPixelY(235), toPixelX(81),
					toPixelY(40));
			moreGamesButton = new Button(context, R.drawable.btn_moreigt, 0);
			moreGamesButton.setBounds(toPixelX(100), toPixelY(278),
					toPixelX(120), toPixelY(60));
		}

		exitButton.setClickListener(new ExitAction());
		cancelButton.setClickListener(new MenuAction());
		tryNowButton.setClickListener(new ExitGameListener());
		moreGamesButton.setClickListener(new ShowAdListener());

		if (crossPromo == null) {
			crossPromo = new CrossPromoBanner(context);
			// The initial banner x is sliderX + 64, which is -136 design units. drawScreen moves
			// the banner to sliderX + 22 plus the scroll offset while scrolling.
			crossPromo.init(
							context,
							toPixelX(sliderX + 64),
							toPixelY(sliderY + 31),
							toPixelX(180),
							toPixelY(40),
							"https://promo.example/mobileads/crosspromo/crossads.php?device_width="
									+ screenW + "&device_height=" + screenH,
							toPixelX(7));
		}

		if (slider == null) {
			slider = new Button(context, R.drawable.newgame_slider_hd, 0);
			slider.setBounds(toPixelX(sliderX), toPixelY(sliderY),
					toPixelX(sliderWidth), toPixelY(sliderHeight));
			slider.setClickListener(new ScrollListener());
		}
	}

	public static void onTouch(MotionEvent event) {
		boolean touchedSlider;

		// Only screens 0 and 100 take touches. The touch is claimed first, then the loop below
		// waits out any frame being drawn.
		if (ScreenRenderer.getScreenId() != 0
				&& ScreenRenderer.getScreenId() != 100)
			return;

		// touching is set before the wait so drawScreen cannot start a new frame while this event
		// is handled.
		touching = true;
		while (drawing) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Enable flags are set again from the current screen id, since the last frame may have
		// left them disabled.
		if (ScreenRenderer.getScreenId() == 0) {
			if (crossPromo.isAvailable())
				slider.setEnabled(true);
		} else if (ScreenRenderer.getScreenId() == 100) {
			exitButton.setEnabled(true);
			cancelButton.setEnabled(true);

			if (crossPromo.isAvailable())
				tryNowButton.setEnabled(true);
			else 
				moreGamesButton.setEnabled(true);
		}

		int x = (int) event.getX(), y = (int) event.getY();
		int action = event.getAction();

		// The slider gets a press and a release on the same DOWN, so its click fires on
		// touch-down. This is skipped while scrolling. The other buttons press on DOWN and fire
		// only if the UP also lands inside them.
		if (action == MotionEvent.ACTION_DOWN) {
			if (!scrolling) {
				slider.onTouch(x, y, 4);
				slider.onTouch(x, y, 3);
			}
			exitButton.onTouch(x, y, 4);
			cancelButton.onTouch(x, y, 4);
			tryNowButton.onTouch(x, y, 4);
			moreGamesButton.onTouch(x, y, 4);
		} else if (action == MotionEvent.ACTION_UP) {
			exitButton.onTouch(x, y, 3);
			cancelButton.onTouch(x, y, 3);
			tryNowButton.onTouch(x, y, 3);
			moreGamesButton.onTouch(x, y, 3);
		}

		if (ScreenRenderer.getScreenId() == 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchedSlider = false;
				float mx = event.getX(), my = event.getY();
				// The slider's hit zone uses the scroller's final x and leaves out its rightmost
				// 64 units. With final x F, design x runs from F - 200 to F + 6.
				if (mx >= toPixelX(sliderX + scroller.getFinalX())
						&& mx <= toPixelX(sliderX + scroller.getFinalX()
								+ sliderWidth - 64)
						&& my >= toPixelY(sliderY)
						&& my <= toPixelY(sliderY + sliderHeight))
					touchedSlider = true;
				// A tap off the slider pulls it back in. Every second pull-back clears and reloads
				// the banner, because pullBacks alternates between 0 and 1.
				if (!touchedSlider) {
					scrollDone = false;
					if (scrolling) {
						scrolling = false;
						// Resetting amplitude and angle restarts the bob at once after a
						// pull-back.
						amplitude = 20;
						angle = 0;
						if (pullBacks > 0) {
							crossPromo.clear();
							crossPromo.reload(context);
							pullBacks = 0;
						} else
							pullBacks++;
					}
				}
			}

			// UP is checked before DOWN sets bannerPressed, so the banner opens only when both the down
			// and the up land on it.
			if (event.getAction() == MotionEvent.ACTION_UP && scrollDone
					&& isInside(event.getX(), event.getY())) {
				if (bannerPressed)
					crossPromo.open();
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN && scrollDone
					&& isInside(event.getX(), event.getY())) {
				bannerPressed = true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				bannerPressed = false;
			}
		} else if (ScreenRenderer.getScreenId() == 100) {
			// On the exit screen the scroll state is cleared, so screen 0 starts again with the
			// slider retracted.
			scrollDone = false;
			scrolling = false;

			// The exit screen tests the fixed bannerRect rather than isInside; the same
			// down-then-up rule applies.
			if (event.getAction() == MotionEvent.ACTION_UP && crossPromo.isAvailable()
					&& bannerRect.contains((int) event.getX(),
							(int) event.getY())) {
				if (bannerPressed)
					crossPromo.open();
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN && crossPromo.isAvailable()
					&& bannerRect.contains((int) event.getX(),
							(int) event.getY())) {
				bannerPressed = true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				bannerPressed = false;
			}
		}

		// Clearing touching lets a waiting drawScreen carry on.
		touching = false;
	}

	private static void drawText(String message, float y, int textSize,
			int textColor, Typeface typeface, Paint.Align alignOption,
			float outlineWidth) {
		// Size and outline scale with width only. Example on a 480-wide screen: textSize 12 gives
		// 18 px, and outline 3 gives a 4.5 px stroke.
		float scale = screenWidth / 320f;
		float fontSize = scale * textSize;

		textPaint.setTextSize(fontSize);
		textPaint.setColor(textColor);
		textPaint.setFakeBoldText(true);
		textPaint.setTypeface(typeface);
		textPaint.setTextAlign(alignOption);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(0xFF000000);
		outlinePaint.setStrokeCap(Paint.Cap.ROUND);
		outlinePaint.setStrokeJoin(Paint.Join.ROUND);
		outlinePaint.setTypeface(typeface);
		outlinePaint.setStrokeWidth(outlineWidth * scale);
		outlinePaint.setColor(0xFF000000);
		outlinePaint.setTextAlign(alignOption);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setTextSize(fontSize);
		int pixelX = (int) (160f * screenWidth / 320f + 0.5f);
		int pixelY = (int) (screenHeight * y / 480 + 0.5f);
		// The black stroke is drawn first and the fill over it, so the outline shows as a border
		// around the text.
		canvas.drawText(message, pixelX, pixelY, outlinePaint);
		canvas.drawText(message, pixelX, pixelY, textPaint);
	}

	/**
	 * Tests the whole slider width at its last drawn position. This is wider than the touch-down
	 * zone in onTouch, which leaves out 64 units.
	 */
	private static boolean isInside(float x, float y) {
		return x >= sliderPixelX && x <= sliderPixelX + toPixelX(sliderWidth) && y >= toPixelY(sliderY)
				&& y <= toPixelY(sliderY + sliderHeight);
	}
}
