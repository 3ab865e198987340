/*
 * Shows the splash logo and then a loading indicator, drawn frame by frame through draw. On the
 * first three launches, tracked in a preference counter, it plays a 16-frame sprite animation;
 * later launches wipe in a static logo from left to right. A state field moves from the logo
 * frames (0) to a bouncing dot and tagline reveal (1), which then waits for GameView.loadingDone
 * before filling the LOADING... text and switching the game mode. Animated values advance by
 * GameView.getFrameDelta, so their speed follows frame time rather than frame count.
 */
package com.ralrozo.jmxmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ralrozo.an.adlibrary2.Ad_Handler;

public final class LogoScreen {
    /**
     * 0 while the logo frames advance, 1 once the tagline has been decoded and the dot bounces.
     */
    short state;
    Paint logoPaint;
    boolean playsAnimation;
    Context context;
    Bitmap logoBitmap;
    Bitmap dotBitmap;
    Bitmap tagline;
    float dotX;
    float dotY;
    float dotSize;
    /**
     * Sprite frame position; its integer part picks one of 16 frames, 0 to 15.
     */
    float progress;
    long startTime;
    long stateStartTime;
    /**
     * Tagline reveal amount from 0 to 96; reaching 96 is what allows the loading phase to begin.
     */
    float taglineReveal;
    /**
     * Time input of the damped dot bounce, capped at 10.
     */
    float pulseTime;
    /**
     * Angle in degrees for the logo wipe; the visible width is the sine of this angle, so 90 means
     * fully shown.
     */
    float fadeAngle;
    /**
     * Start angle in degrees of the wave drawn across the loading text, kept below 360.
     */
    float wavePhase;
    float logoHeight;
    float logoWidth;
    Rect textBounds;
    Path clipPath;
    Paint strokePaint;
    Paint fillPaint;
    Rect logoRect;


    public LogoScreen(Context context1) {
        
        startTime = 0L;
        logoWidth = scaleX(160F);
        logoHeight = logoWidth / 2.0F;
        dotSize = scaleX(16F);
        // The dot sits 3 design units right and 14 down from the logo's top-left corner, the same
        // corner logoRect uses.
        dotX = GameActivity.screenWidth / 2.0F - logoWidth / 2.0F + scaleX(3F);
        dotY = GameActivity.screenHeight / 2.0F - logoHeight / 2.0F + scaleY(14F);
        context = context1;
        playsAnimation = false;
        fadeAngle = 0.0F;
        // Only the first three launches play the sprite animation; the counter is read,
        // incremented and committed here, so later launches take the static wipe. Setting
        // fadeAngle to 90 marks the wipe as already complete, since the animation path never draws
        // one.
        if (GameActivity.menuPrefs.getInt("LogoLoadingCount", 0) < 3) {
            playsAnimation = true;
            GameActivity.settingsEditor.putInt("LogoLoadingCount", GameActivity.menuPrefs.getInt("LogoLoadingCount", 0) + 1).commit();
            fadeAngle = 90F;
        }
        if (playsAnimation) {
            logoBitmap = BitmapFactory.decodeResource(context1.getResources(), R.drawable.logosprite, GameView.options);
        } else {
            logoBitmap = BitmapFactory.decodeResource(context1.getResources(), R.drawable.logofinal, GameView.options);
        }
        dotBitmap = BitmapFactory.decodeResource(context1.getResources(), R.drawable.dot, GameView.options);
        logoPaint = new Paint();
        logoPaint.setFilterBitmap(true);
        stateStartTime = 0L;
        startTime = 0L;
        progress = 0.0F;
        state = 0;
        taglineReveal = 0.0F;
        pulseTime = 0.0F;
        logoRect = new Rect();
        logoRect.left = (int) (GameActivity.screenWidth / 2.0F - logoWidth / 2.0F);
        logoRect.top = (int) (GameActivity.screenHeight / 2.0F - logoHeight / 2.0F);
        logoRect.right = (int) ((float) logoRect.left + logoWidth);
        logoRect.bottom = (int) ((float) logoRect.top + logoHeight);
        clipPath = new Path();
        textBounds = new Rect();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.rgb(0x99, 0x68, 0x0d));
        strokePaint.setTextSize(scaleX(20F));
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setTypeface(Typeface.createFromAsset(context1.getAssets(), "KatahdinRound.otf"));
        strokePaint.setStrokeWidth(scaleX(0.6F));
        strokePaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(0xee, 0xad, 0x37));
        fillPaint.setTextSize(strokePaint.getTextSize());
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setAntiAlias(true);
        fillPaint.setTypeface(strokePaint.getTypeface());
        // The LOADING... bounds are measured once here with fillPaint's size and typeface, and
        // drawLoadingText reuses them every frame.
        fillPaint.getTextBounds("LOADING...", 0, "LOADING...".length(), textBounds);
    }

    // Scales a horizontal value from 320-unit design width to the screen.
    private static float scaleX(float value) {
        return value / 320F * GameActivity.screenWidth;
    }

    // Scales a vertical value from 480-unit design height to the screen.
    private static float scaleY(float value) {
        return value / 480F * GameActivity.screenHeight;
    }

    /**
     * Only called from state 1, after the tagline is decoded, so tagline is non-null when
     * recycled. After it the logo, dot and tagline bitmaps and logoPaint are null, so the bitmap
     * drawing in draw cannot run on this instance again.
     */
    private void releaseBitmaps() {
        logoBitmap.recycle();
        dotBitmap.recycle();
        tagline.recycle();
        tagline = null;
        logoBitmap = null;
        dotBitmap = null;
        logoPaint = null;
    }

    // Draws "LOADING..." filled up to a wavy level that rises as done approaches total.
    private void drawLoadingText(Canvas canvas, float done, float total) {
        // The text is centred at design x 160; dividing its width by 1.8 rather than 2 starts the
        // wave a little left of the text's left edge.
        float textLeft = scaleX(160F) - (float) textBounds.width() / 1.8F;
        float textTop = scaleY(420F) - (float) textBounds.height();
        float textWidth = textBounds.width();
        float textHeight = textBounds.height();
        clipPath.reset();
        float waveHeight = scaleY(1.8F);
        float waveStep = scaleX(1.2F);
        // Keeping the phase below 360 keeps the loop's start angle, and so its number of segments,
        // bounded.
        wavePhase %= 360F;
        // Wave level: done 0 puts it at the text bottom and done equal to total at the top. Example: done 25
        // of 50 gives half the text height.
        float waveY = textTop + (total - done) * textHeight / total;
        int angle = (int) wavePhase;
        float x = textLeft;
        float y = waveY;
        // Each step after the first adds one quadratic segment 2*waveStep wide and 30 degrees
        // further along the sine; the first step only moves to the start point. The loop stops
        // only once the angle has reached 3440 and x has passed the text's right edge.
        for (; angle < 3440 || x <= textLeft + textWidth; angle += 30) {
            if (angle == (int) wavePhase) {
                clipPath.moveTo(x, y);
            } else {
                y = (float) Math.sin(Math.toRadians(angle)) * waveHeight + waveY;
                float controlX = x + waveStep;
                float endY = waveY + (float) Math.sin(Math.toRadians(angle + 15)) * waveHeight;
                x = controlX + waveStep;
                clipPath.quadTo(controlX, y, x, endY);
            }
        }
        // Closing the path down to the text bottom makes the clip region the area between the wave
        // and the bottom, so the fill shows below the wave line only.
        clipPath.lineTo(x, textTop + textHeight);
        clipPath.lineTo(textLeft, textTop + textHeight);
        clipPath.close();
        // Example: a frame delta of 25 advances the phase by 3 degrees.
        wavePhase += 3F * GameView.getFrameDelta() / 25F;
        canvas.save();
        canvas.clipPath(clipPath);
        // The filled text is clipped to the wave region, then the outline is drawn unclipped, so
        // the unfilled part still shows as an outline.
        canvas.drawText("LOADING...", scaleX(160F), scaleY(420F), fillPaint);
        canvas.restore();
        canvas.drawText("LOADING...", scaleX(160F), scaleY(420F), strokePaint);
    }

    public final void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0, 0, 0));
        if (playsAnimation) {
            float leftFraction;
            float topFraction;
            // The sprite sheet is 8 columns by 2 rows. Frames 0-7 come from the top row and 8-15
            // from the bottom. Example: progress 10.3 selects column 2 of the bottom row, leftFraction 0.25
            // and topFraction 0.5.
            if ((int) progress >= 8) {
                leftFraction = 0.125F * (float) ((int) (progress - 8F));
                topFraction = 0.5F;
            } else {
                leftFraction = 0.125F * (float) (int) progress;
                topFraction = 0.0F;
            }
            // The source is one cell, one eighth of the sheet width and half its height, scaled
            // into logoRect.
            canvas.drawBitmap(logoBitmap, new Rect((int) ((float) logoBitmap.getWidth() * leftFraction), (int) ((float) logoBitmap.getHeight() * topFraction), (int) (logoBitmap.getWidth() * (leftFraction + 0.125F)), (int) (logoBitmap.getHeight() * (topFraction + 0.5))), logoRect, logoPaint);
        } else {
            // The clip width uses the angle from before this frame's increment. Example: fadeAngle
            // 30 shows half the logo width, since sin 30 is 0.5.
            RectF rectf = new RectF(logoRect.left, logoRect.top, logoRect.left + logoRect.width() * (float) Math.sin(Math.toRadians(fadeAngle)), logoRect.bottom);
            fadeAngle += GameView.getFrameDelta() / 30F;
            if (fadeAngle > 90F) {
                fadeAngle = 90F;
            }
            canvas.save();
            canvas.clipRect(rectf);
            canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()), logoRect, logoPaint);
            canvas.restore();
        }
        switch (state) {
            case 0:
                float frameStep = GameView.getFrameDelta() / 60F;
                if (stateStartTime == 0L) {
                    stateStartTime = System.currentTimeMillis();
                }
                // Frames start advancing only after 700 ms in state 0, timed from the first draw;
                // at a frame delta of 60 the progress gains one frame per draw.
                if (System.currentTimeMillis() - stateStartTime > 0x2bcL) {
                    progress += frameStep;
                }
                // Past the last frame the progress is held at 15, the bottom-right cell, and the
                // tagline is decoded just before state 1 first draws it.
                if (progress >= 16F) {
                    progress = 15F;
                    tagline = BitmapFactory.decodeResource(context.getResources(), R.drawable.tagline, GameView.options);
                    state = 1;
                    return;
                }
                break;

            case 1:
                // A damped bounce of |50 sin(4πt)| / e^(2t) design units. Example: t 0.125 gives
                // 50 / e^0.25, about 39 units up, and by t 10 the height is near zero.
                float bounceHeight = scaleY((float) Math.abs(50D * Math.sin(2F * pulseTime * Math.PI * 2D) / Math.exp(pulseTime * 2F)));
                pulseTime += GameView.getFrameDelta() / 900F;
                if (pulseTime > 10F) {
                    pulseTime = 10F;
                }
                canvas.drawBitmap(dotBitmap, new Rect(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight()), new Rect((int) dotX, (int) (dotY - bounceHeight), (int) (dotX + dotSize), (int) ((dotY + dotSize) - bounceHeight)), logoPaint);
                // The source width grows with taglineReveal/96 while the destination stays a fixed
                // 160 by 16 design-unit box at (80, 280).
                canvas.drawBitmap(tagline, new Rect(0, 0, (int) ((float) tagline.getWidth() * (taglineReveal / 96F)), tagline.getHeight()), new Rect((int) scaleX(80F), (int) scaleY(280F), (int) scaleX(240F), (int) scaleY(296F)), logoPaint);
                taglineReveal += GameView.getFrameDelta() / 12F;
                if (taglineReveal > 96F) {
                    taglineReveal = 96F;
                    // Loading is shown only once the tagline is fully shown, the wipe is done and
                    // GameLoader has set loadingDone.
                    if (GameActivity.adsEnabled && GameView.loadingDone && fadeAngle >= 90F) {
                        // Set on the first frame all three conditions hold, so the loading
                        // progress counts from then.
                        if (startTime == 0L) {
                            startTime = System.currentTimeMillis();
                        }
                        if (GameView.intsAdShowing) {
                            // Example: an elapsed 2500 past startTime gives 25 steps, filling a
                            // quarter of the 100 total.
                            int steps = (int) (GameView.currentTime - startTime) / 100;
                            // Reaching 100 ends the interstitial wait: the ad is skipped, the flag
                            // cleared, mode 0 set and bitmaps released, then the full text is
                            // drawn once more.
                            if (steps >= 100) {
                                steps = 100;
                                Ad_Handler.ad_ints_skip_butClicked(true);
                                GameView.intsAdShowing = false;
                                GameView.setMode(0);
                                releaseBitmaps();
                            }
                            drawLoadingText(canvas, steps, 100F);
                            break;
                        }
                        // Without an interstitial the wait is half as long, 50 steps, after which
                        // mode 0 is set, bitmaps released, the banner shown and the plus-one
                        // button shown if present.
                        int steps = (int) (GameView.currentTime - startTime) / 100;
                        if (steps >= 50) {
                            steps = 50;
                            GameView.setMode(0);
                            releaseBitmaps();
                            Ad_Handler.ad_ban_showAdView();
                            if (GameActivity.plusOneWidget != null) {
                                GameActivity.plusOneWidget.showButton();
                            }
                        }
                        drawLoadingText(canvas, steps, 50F);
                        return;
                    }
                }
                break;
        }
    }
}
