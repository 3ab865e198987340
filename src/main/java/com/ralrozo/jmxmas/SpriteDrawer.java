package com.ralrozo.jmxmas;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;

/**
 * Draws cached bitmaps and text onto the canvas from setCanvas, mapping 320x480 design units to
 * screen pixels. setScreenSize and setCanvas must come first; a draw whose resource id is not
 * cached just returns.
 */
public final class SpriteDrawer {
    Rect dstRect;
    Rect srcRect;
    int screenHeight;
    int screenWidth;
    public final int modeDefault;
    public final int modeFirst;
    public final int modeSecond;
    private HashMap bitmapCache;
    private Paint bitmapPaint;
    private Canvas canvas;
    private Paint textPaint;
    private Paint shadowPaint;
    private boolean scaleBitmaps;
    private Resources resources;

    public SpriteDrawer(GameView gameview) {
        modeDefault = 0;
        modeFirst = 1;
        modeSecond = 2;
        bitmapCache = new HashMap();
        resources = gameview.getResources();
        srcRect = new Rect();
        dstRect = new Rect();
        bitmapPaint = new Paint();
        textPaint = new Paint();
        shadowPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
    }

    // Maps a rectangle in 320x480 design units to screen pixels.
    private void setDestRect(float f, float f1, float f2, float f3) {
        // Each edge is scaled and rounded from its own end, so rects that touch in design units
        // still touch on screen. Example at width 480: x 20, width 40 gives left 30 and right 90.
        int i = (int) (((float) screenWidth * f) / 320F + 0.5F);
        int j = (int) (((float) screenHeight * f1) / 480F + 0.5F);
        int k = (int) (((float) screenWidth * (f + f2)) / 320F + 0.5F);
        int l = (int) (((float) screenHeight * (f1 + f3)) / 480F + 0.5F);
        dstRect.left = i;
        dstRect.right = k;
        dstRect.top = j;
        dstRect.bottom = l;
    }

    public final void drawShareButton(float f) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(new Integer(R.drawable.btn_taptoshare));
        if (bitmap == null) {
            return;
        } else {
            int i = bitmap.getWidth();
            int j = bitmap.getHeight();
            srcRect.left = 0;
            srcRect.right = i;
            srcRect.top = 0;
            srcRect.bottom = j;
            setDestRect(20F, 85F, 40F, 70F);
            canvas.save();
            // The pivot is design point (45, 95), since 0.140625*320 = 45 and 0.19791667*480 = 95.
            // The save and restore keep the rotation off later draws.
            canvas.rotate(f, (float) screenWidth * 0.140625F, (float) screenHeight * 0.19791667F);
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            canvas.restore();
            return;
        }
    }

    /**
     * Decodes at native pixel size (inScaled off) and caches it under the resource id. Loading the
     * same id again replaces the entry.
     */
    public final void loadBitmap(int i) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inDensity = 0;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, i, options);
        bitmapCache.put(new Integer(i), bitmap);
    }

    public final void drawBitmapAt(int i, float f, float f1, float f2, float f3) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(new Integer(i));
        if (bitmap == null) {
            return;
        } else {
            int j = bitmap.getWidth();
            int k = bitmap.getHeight();
            srcRect.left = 0;
            srcRect.right = j;
            srcRect.top = 0;
            srcRect.bottom = k;
            setDestRect(f, f1, f2, f3);
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            return;
        }
    }

    public final void drawBitmapRegion(int i, float f, float f1, float f2, float f3, float f4, float f5, float f6, float f7) {
        drawBitmapRegionFlag(i, f, f1, f2, f3, f4, f5, f6, f7, true);
    }

    /**
     * f4..f7 are fractions (0..1) of the bitmap for left, top, right and bottom, truncated to
     * pixels. Example: width 256, f4 0.25, f6 0.5 gives columns 64..128. With flag false, no paint
     * is passed, so there is no bitmap filtering.
     */
    public final void drawBitmapRegionFlag(int i, float f, float f1, float f2, float f3, float f4, float f5, float f6, float f7, boolean flag) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(new Integer(i));
        if (bitmap == null) {
            return;
        } else {
            int j = bitmap.getWidth();
            int k = bitmap.getHeight();
            srcRect.left = (int) ((float) j * f4);
            srcRect.right = (int) ((float) j * f6);
            srcRect.top = (int) ((float) k * f5);
            srcRect.bottom = (int) ((float) k * f7);
            setDestRect(f, f1, f2, f3);
            if (flag) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
            return;
        }
    }

    /**
     * Scaling happens at load time and only when scaleBitmaps is set. j 4 gives 160x40 design
     * units, 8 gives 320x40, 1 gives the full screen, and any other value keeps native size.
     * Example at 480x800: case 4 gives 240x66 and case 8 gives 480x67.
     */
    public final void loadScaledBitmap(int i, int j) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inDensity = 0;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, i, options);
        if (scaleBitmaps) {
            switch (j) {
                default:
                    break;

                case 4:
                    bitmap = Bitmap.createScaledBitmap(bitmap, (screenWidth * 160) / 320, (screenHeight * 40) / 480, true);
                    break;

                case 8:
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) (screenWidth * 320) / 320F + 0.5F), (int) ((float) (screenHeight * 40) / 480F + 0.5F), true);
                    break;

                case 1:
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
                    break;
            }
        }
        bitmapCache.put(new Integer(i), bitmap);
    }

    /**
     * Read when bitmaps are loaded and drawn, so it must be set before loading. A later change
     * does not rescale bitmaps already cached.
     */
    public final void setScreenSize(int i, int j, boolean flag) {
        screenWidth = i;
        screenHeight = j;
        scaleBitmaps = flag;
    }

    public final void drawFullBitmap(Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
    }

    public final void drawBitmapInRect(Bitmap bitmap, int i, int j, int k, int l) {
        int i1 = bitmap.getWidth();
        int j1 = bitmap.getHeight();
        srcRect.left = 0;
        srcRect.right = i1;
        srcRect.top = 0;
        srcRect.bottom = j1;
        // The int arguments are design units, the same as in drawBitmapAt.
        setDestRect(i, j, k, l);
        canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
    }

    public final void setCanvas(Canvas canvas1) {
        canvas = canvas1;
    }

    /**
     * Draws the left eighth of the bitmap, at full height, into a 40x40 design box on the given
     * canvas, not the stored one.
     */
    public final void drawBitmapSlice(Canvas canvas1, int i, float f, float f1) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(new Integer(i));
        if (bitmap == null) {
            return;
        } else {
            int j = bitmap.getWidth();
            int k = bitmap.getHeight();
            srcRect.left = (int) ((float) j * 0.0F);
            srcRect.right = (int) ((float) j * 0.125F);
            srcRect.top = (int) ((float) k * 0.0F);
            srcRect.bottom = (int) ((float) k * 1.0F);
            setDestRect(f, f1, 40F, 40F);
            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            return;
        }
    }

    public final void drawBitmapOnCanvas(Canvas canvas1, Bitmap bitmap) {
        canvas1.drawBitmap(bitmap, 0.0F, 0.0F, bitmapPaint);
    }

    /**
     * i is the alpha, 0..255. The text is 20 design units tall and its baseline starts at design
     * point (90, 250).
     */
    public final void drawLabel(String s, int i) {
        textPaint.setTextSize((float) (screenWidth * 20) / 320F + 0.5F);
        textPaint.setColor(-1);
        textPaint.setFakeBoldText(true);
        // Alpha is set after setColor because setColor also replaces the alpha.
        textPaint.setAlpha(i);
        shadowPaint.setTextSize((float) (screenWidth * 20) / 320F + 0.5F);
        shadowPaint.setColor(0xff000000);
        shadowPaint.setFakeBoldText(true);
        shadowPaint.setAlpha(i);
        int j = (int) ((float) (screenWidth * 90) / 320F + 0.5F);
        int k = (int) ((float) (screenHeight * 250) / 480F + 0.5F);
        canvas.drawText(s, j, k, textPaint);
    }

    /**
     * k is the text size in design units, less one. Example at width 480: k 21 gives 20*480/320 +
     * 0.5 = 30.5 px. i and j give the baseline start, and l is an ARGB color.
     */
    public final void drawText(String s, int i, int j, int k, int l) {
        int i1 = k - 1;
        textPaint.setTextSize((float) (screenWidth * i1) / 320F + 0.5F);
        textPaint.setColor(l);
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(GameView.PABEL);
        shadowPaint.setTextSize((float) (i1 * screenWidth) / 320F + 0.5F);
        shadowPaint.setColor(0xff000000);
        shadowPaint.setFakeBoldText(true);
        shadowPaint.setTypeface(GameView.PABEL);
        int j1 = (int) ((float) (screenWidth * i) / 320F + 0.5F);
        int k1 = (int) ((float) (screenHeight * j) / 480F + 0.5F);
        canvas.drawText(s, j1, k1, textPaint);
    }

    /**
     * RGB_565 drops the alpha channel and uses 2 bytes per pixel.
     */
    public final void loadBitmapRgb565(int i) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inDensity = 0;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, i, options);
        bitmapCache.put(new Integer(i), bitmap);
    }
}
