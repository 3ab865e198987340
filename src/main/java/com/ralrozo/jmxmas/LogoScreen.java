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

/**
 * Splash screen. The first three launches play a sprite animation; later launches wipe the final
 * logo in. Then a dot bounces and the tagline is revealed, and the loading text rises until the
 * game mode is set.
 */
public final class LogoScreen {
    short state;
    Paint logoPaint;
    boolean isFirstLaunch;
    Context context;
    Bitmap logoBitmap;
    Bitmap dotBitmap;
    Bitmap tagline;
    float dotX;
    float dotY;
    float dotSize;
    float progress;
    long startTime;
    long stateStartTime;
    float taglineReveal;
    float pulseTime;
    float fadeAngle;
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
        dotX = GameActivity.screenWidth / 2.0F - logoWidth / 2.0F + scaleX(3F);
        dotY = GameActivity.screenHeight / 2.0F - logoHeight / 2.0F + scaleY(14F);
        context = context1;
        isFirstLaunch = false;
        fadeAngle = 0.0F;
        // The counter persists across runs, so the sprite animation plays on three launches only.
        if (GameActivity.menuPrefs.getInt("LogoLoadingCount", 0) < 3) {
            isFirstLaunch = true;
            int i = GameActivity.menuPrefs.getInt("LogoLoadingCount", 0);
            GameActivity.settingsEditor.putInt("LogoLoadingCount", i + 1).commit();
            // Setting the wipe as already finished matters because the loading step also requires
            // fadeAngle >= 90.
            fadeAngle = 90F;
        }
        if (isFirstLaunch) {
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
        fillPaint.getTextBounds("LOADING...", 0, "LOADING...".length(), textBounds);
    }

    // Scales a horizontal value from 320-unit design width to the screen.
    private static float scaleX(float f) {
        return f / 320F * GameActivity.screenWidth;
    }

    // Scales a vertical value from 480-unit design height to the screen.
    private static float scaleY(float f) {
        return f / 480F * GameActivity.screenHeight;
    }

    /**
     * tagline is decoded only in state 1, so this must not run before then.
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

    // Draws "LOADING..." filled up to a wavy level that rises as f approaches f1.
    private void drawLoadingText(Canvas canvas, float f, float f1) {
        float f2 = scaleX(160F) - (float) textBounds.width() / 1.8F;
        float f3 = scaleY(420F) - (float) textBounds.height();
        float f4 = textBounds.width();
        float f5 = textBounds.height();
        clipPath.reset();
        float waveHeight = scaleY(1.8F);
        float waveStep = scaleX(1.2F);
        // Keeps the phase under 360 so the loop's starting angle stays small.
        wavePhase %= 360F;
        // Wave level: f 0 puts it at the text bottom and f equal to f1 at the top. Example: f 25
        // of 50 gives half the text height.
        float f6 = f3 + (f1 - f) * f5 / f1;
        int i = (int) wavePhase;
        float f7 = f2;
        float f8 = f6;
        // Each step advances 30 degrees and two waveSteps in x, until it is past both angle 3440
        // and the right edge of the text.
        for (; i < 3440 || f7 <= f2 + f4; i += 30) {
            if (i == (int) wavePhase) {
                clipPath.moveTo(f7, f8);
            } else {
                f8 = (float) Math.sin(Math.toRadians(i)) * waveHeight + f6;
                float f9 = f7 + waveStep;
                float f10 = f6 + (float) Math.sin(Math.toRadians(i + 15)) * waveHeight;
                f7 = f9 + waveStep;
                clipPath.quadTo(f9, f8, f7, f10);
            }
        }
        clipPath.lineTo(f7, f3 + f5);
        clipPath.lineTo(f2, f3 + f5);
        clipPath.close();
        wavePhase += 3F * GameView.getFrameDelta() / 25F;
        canvas.save();
        canvas.clipPath(clipPath);
        // The fill is clipped below the wave; the outline is drawn unclipped so the whole word is
        // always visible.
        canvas.drawText("LOADING...", scaleX(160F), scaleY(420F), fillPaint);
        canvas.restore();
        canvas.drawText("LOADING...", scaleX(160F), scaleY(420F), strokePaint);
    }

    public final void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0, 0, 0));
        if (isFirstLaunch) {
            float f;
            float f1;
            // The sprite sheet is 8 columns by 2 rows. Frames 0-7 come from the top row and 8-15
            // from the bottom. Example: progress 10.3 selects column 2 of the bottom row, f 0.25
            // and f1 0.5.
            if ((int) progress >= 8) {
                f = 0.125F * (float) ((int) (progress - 8F));
                f1 = 0.5F;
            } else {
                f = 0.125F * (float) (int) progress;
                f1 = 0.0F;
            }
            canvas.drawBitmap(logoBitmap, new Rect((int) ((float) logoBitmap.getWidth() * f), (int) ((float) logoBitmap.getHeight() * f1), (int) (logoBitmap.getWidth() * (f + 0.125F)), (int) (logoBitmap.getHeight() * (f1 + 0.5))), logoRect, logoPaint);
        } else {
            // The revealed width follows sin(fadeAngle), so the wipe slows as it nears full width
            // at 90 degrees.
            float f4 = logoRect.left + logoRect.width() * (float) Math.sin(Math.toRadians(fadeAngle));
            RectF rectf = new RectF(logoRect.left, logoRect.top, f4, logoRect.bottom);
            fadeAngle += (float) GameView.getFrameDelta() / 30F;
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
                float f5 = (float) GameView.getFrameDelta() / 60F;
                if (stateStartTime == 0L) {
                    stateStartTime = System.currentTimeMillis();
                }
                // Holds the first frame for 700 ms before the animation advances.
                if (System.currentTimeMillis() - stateStartTime > 0x2bcL) {
                    progress += f5;
                }
                // Clamped to 15, the last frame, so the bottom-right sprite stays on screen. The
                // tagline is decoded only once, when state 1 begins.
                if (progress >= 16F) {
                    progress = 15F;
                    tagline = BitmapFactory.decodeResource(context.getResources(), R.drawable.tagline, GameView.options);
                    state = 1;
                    return;
                }
                break;

            case 1:
                // Bounce height is 50*|sin(4*pi*t)| / e^(2t) in design units, so it dies out.
                // Example: t 0.125 gives 50/1.284, about 38.9.
                float f2 = scaleY((float) Math.abs(50D * Math.sin(2F * pulseTime * 3.1415926535897931D * 2D) / Math.exp(pulseTime * 2F)));
                pulseTime += (float) GameView.getFrameDelta() / 900F;
                if (pulseTime > 10F) {
                    pulseTime = 10F;
                }
                canvas.drawBitmap(dotBitmap, new Rect(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight()), new Rect((int) dotX, (int) (dotY - f2), (int) (dotX + dotSize), (int) ((dotY + dotSize) - f2)), logoPaint);
                // The source width grows with taglineReveal/96, revealing the tagline left to
                // right.
                canvas.drawBitmap(tagline, new Rect(0, 0, (int) ((float) tagline.getWidth() * (taglineReveal / 96F)), tagline.getHeight()), new Rect((int) scaleX(80F), (int) scaleY(280F), (int) scaleX(240F), (int) scaleY(296F)), logoPaint);
                taglineReveal += (float) GameView.getFrameDelta() / 12F;
                if (taglineReveal > 96F) {
                    taglineReveal = 96F;
                    // Loading is shown only once the tagline is fully shown, the wipe is done and
                    // GameLoader has set pausedFlag.
                    if (GameActivity.adsEnabled && GameView.pausedFlag && fadeAngle >= 90F) {
                        if (startTime == 0L) {
                            startTime = System.currentTimeMillis();
                        }
                        if (GameView.intsAdShowing) {
                            // Counts 100-unit steps of GameView.currentTime since startTime. This
                            // path needs 100 steps; the other needs 50.
                            int i1 = (int) (GameView.currentTime - startTime) / 100;
                            if (i1 >= 100) {
                                i1 = 100;
                                Ad_Handler.ad_ints_skip_butClicked(true);
                                GameView.intsAdShowing = false;
                                GameView.setMode(0);
                                // After release the bitmaps are null, so draw must not run again
                                // once the mode has changed.
                                releaseBitmaps();
                            }
                            drawLoadingText(canvas, i1, 100F);
                            break;
                        }
                        int i = (int) (GameView.currentTime - startTime) / 100;
                        if (i >= 50) {
                            i = 50;
                            GameView.setMode(0);
                            releaseBitmaps();
                            Ad_Handler.ad_ban_showAdView();
                            if (GameActivity.plusOneWidget != null) {
                                GameActivity.plusOneWidget.showButton();
                            }
                        }
                        drawLoadingText(canvas, i, 50F);
                        return;
                    }
                }
                break;
        }
    }
}
