/*
 * Caches decoded bitmaps by resource id and draws them, and text, onto a canvas using positions in
 * a 320 by 480 design space. Load methods decode a resource and put it in the map under its id,
 * replacing any earlier entry; draw methods look the id up and draw nothing if it was never
 * loaded. setScreenSize must run before loading scaled bitmaps or drawing, since setDestRect and
 * the text sizes read screenWidth and screenHeight, and setCanvas must supply the canvas that most
 * draw methods target. srcRect and dstRect are shared scratch rectangles rewritten by every draw
 * call.
 */
package com.ralrozo.jmxmas;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;

public final class SpriteDrawer {
    Rect dstRect;
    Rect srcRect;
    int screenHeight;
    int screenWidth;
    public final int modeDefault;
    public final int modeFirst;
    public final int modeSecond;
    /**
     * Keyed by Integer resource id, holding decoded Bitmap values.
     */
    private HashMap bitmapCache;
    private Paint bitmapPaint;
    private Canvas canvas;
    private Paint textPaint;
    private Paint shadowPaint;
    /**
     * Set by setScreenSize; when false, loadScaledBitmap keeps native size.
     */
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
    private void setDestRect(float x, float y, float width, float height) {
        // Each edge is scaled and rounded on its own by adding 0.5 and truncating, so rectangles
        // that share an edge in design units also share it on screen. Example at width 480: x 20
        // and width 40 give left 30 and right 90.
        int left = (int) (((float) screenWidth * x) / 320F + 0.5F);
        int top = (int) (((float) screenHeight * y) / 480F + 0.5F);
        int right = (int) (((float) screenWidth * (x + width)) / 320F + 0.5F);
        int bottom = (int) (((float) screenHeight * (y + height)) / 480F + 0.5F);
        dstRect.left = left;
        dstRect.right = right;
        dstRect.top = top;
        dstRect.bottom = bottom;
    }

    public final void drawShareButton(float degrees) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(new Integer(R.drawable.btn_taptoshare));
        if (bitmap == null) {
            return;
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            srcRect.left = 0;
            srcRect.right = bitmapWidth;
            srcRect.top = 0;
            srcRect.bottom = bitmapHeight;
            setDestRect(20F, 85F, 40F, 70F);
            canvas.save();
            // The pivot works out to design point (45, 95), not the centre of the 40 by 70 box at
            // (20, 85); save and restore keep the rotation from affecting later draws.
            canvas.rotate(degrees, (float) screenWidth * 0.140625F, (float) screenHeight * 0.19791667F);
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            canvas.restore();
            return;
        }
    }

    public final void loadBitmap(int resId) {
        // inScaled false with inDensity 0 decodes at the image's own pixel size without density
        // scaling; fitting to the screen happens when drawing into dstRect.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inDensity = 0;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        bitmapCache.put(new Integer(resId), bitmap);
    }

    /**
     * The whole bitmap is stretched into the design rectangle, whatever its aspect ratio.
     */
    public final void drawBitmapAt(int resId, float x, float y, float width, float height) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(new Integer(resId));
        if (bitmap == null) {
            return;
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            srcRect.left = 0;
            srcRect.right = bitmapWidth;
            srcRect.top = 0;
            srcRect.bottom = bitmapHeight;
            setDestRect(x, y, width, height);
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            return;
        }
    }

    public final void drawBitmapRegion(int resId, float x, float y, float width, float height, float srcLeft, float srcTop, float srcRight, float srcBottom) {
        // Filtering is always on for this variant.
        drawBitmapRegionFlag(resId, x, y, width, height, srcLeft, srcTop, srcRight, srcBottom, true);
    }

    /**
     * srcLeft..srcBottom are fractions (0..1) of the bitmap for left, top, right and bottom, truncated to
     * pixels. Example: width 256, srcLeft 0.25, srcRight 0.5 gives columns 64..128. With filtered false, no paint
     * is passed, so there is no bitmap filtering.
     */
    public final void drawBitmapRegionFlag(int resId, float x, float y, float width, float height, float srcLeft, float srcTop, float srcRight, float srcBottom, boolean filtered) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(new Integer(resId));
        if (bitmap == null) {
            return;
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            srcRect.left = (int) ((float) bitmapWidth * srcLeft);
            srcRect.right = (int) ((float) bitmapWidth * srcRight);
            srcRect.top = (int) ((float) bitmapHeight * srcTop);
            srcRect.bottom = (int) ((float) bitmapHeight * srcBottom);
            setDestRect(x, y, width, height);
            if (filtered) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
            return;
        }
    }

    /**
     * Scaling happens at load time and only when scaleBitmaps is set. scaleMode 4 gives 160x40 design
     * units, 8 gives 320x40, 1 gives the full screen, and any other value keeps native size.
     * Example at 480x800: case 4 gives 240x66 and case 8 gives 480x67.
     */
    public final void loadScaledBitmap(int resId, int scaleMode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inDensity = 0;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        if (scaleBitmaps) {
            switch (scaleMode) {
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
        // When scaling ran, only the scaled copy is cached, so later draws see its pixel size.
        bitmapCache.put(new Integer(resId), bitmap);
    }

    /**
     * The scale flag only affects bitmaps loaded afterwards through loadScaledBitmap.
     */
    public final void setScreenSize(int width, int height, boolean scale) {
        screenWidth = width;
        screenHeight = height;
        scaleBitmaps = scale;
    }

    public final void drawFullBitmap(Bitmap bitmap) {
        // Drawn at the origin at its own pixel size with no paint, so without filtering and
        // without scaling to the screen.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
    }

    public final void drawBitmapInRect(Bitmap bitmap, int x, int y, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        srcRect.left = 0;
        srcRect.right = bitmapWidth;
        srcRect.top = 0;
        srcRect.bottom = bitmapHeight;
        // The int arguments are design units, mapped through setDestRect like the float variants.
        setDestRect(x, y, width, height);
        canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
    }

    public final void setCanvas(Canvas newCanvas) {
        canvas = newCanvas;
    }

    /**
     * Draws onto the given canvas, not the one from setCanvas. It takes the first eighth of the
     * width at full height; example: width 256 gives columns 0 to 32, drawn into a 40 by 40 design
     * square.
     */
    public final void drawBitmapSlice(Canvas target, int resId, float x, float y) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(new Integer(resId));
        if (bitmap == null) {
            return;
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            srcRect.left = (int) ((float) bitmapWidth * 0.0F);
            srcRect.right = (int) ((float) bitmapWidth * 0.125F);
            srcRect.top = (int) ((float) bitmapHeight * 0.0F);
            srcRect.bottom = (int) ((float) bitmapHeight * 1.0F);
            setDestRect(x, y, 40F, 40F);
            target.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            return;
        }
    }

    public final void drawBitmapOnCanvas(Canvas target, Bitmap bitmap) {
        // Drawn at the origin with the filtering paint and no scaling.
        target.drawBitmap(bitmap, 0.0F, 0.0F, bitmapPaint);
    }

    /**
     * alpha runs 0..255. The text is 20 design units tall and its baseline starts at design
     * point (90, 250).
     */
    public final void drawLabel(String text, int alpha) {
        // Example at 480 by 800: text size 30.5 px and baseline at pixel (135, 417). textPaint
        // keeps whatever typeface the last drawText call set, since this method sets none.
        textPaint.setTextSize((float) (screenWidth * 20) / 320F + 0.5F);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        // The alpha is set after setColor because setColor replaces all four channels, alpha
        // included.
        textPaint.setAlpha(alpha);
        shadowPaint.setTextSize((float) (screenWidth * 20) / 320F + 0.5F);
        shadowPaint.setColor(0xff000000);
        shadowPaint.setFakeBoldText(true);
        shadowPaint.setAlpha(alpha);
        int pixelX = (int) ((float) (screenWidth * 90) / 320F + 0.5F);
        int pixelY = (int) ((float) (screenHeight * 250) / 480F + 0.5F);
        canvas.drawText(text, pixelX, pixelY, textPaint);
    }

    /**
     * size is the text size in design units, less one. Example at width 480: size 21 gives 20*480/320 +
     * 0.5 = 30.5 px. x and y give the baseline start, and color is an ARGB color.
     */
    public final void drawText(String text, int x, int y, int size, int color) {
        int fontSize = size - 1;
        textPaint.setTextSize((float) (screenWidth * fontSize) / 320F + 0.5F);
        // The color's own alpha replaces any alpha drawLabel left on textPaint.
        textPaint.setColor(color);
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(GameView.textTypeface);
        shadowPaint.setTextSize((float) (fontSize * screenWidth) / 320F + 0.5F);
        shadowPaint.setColor(0xff000000);
        shadowPaint.setFakeBoldText(true);
        shadowPaint.setTypeface(GameView.textTypeface);
        // Example at 480 by 800: x 100 and y 240 give pixel (150, 400).
        int pixelX = (int) ((float) (screenWidth * x) / 320F + 0.5F);
        int pixelY = (int) ((float) (screenHeight * y) / 480F + 0.5F);
        canvas.drawText(text, pixelX, pixelY, textPaint);
    }

    public final void loadBitmapRgb565(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inDensity = 0;
        options.inDither = false;
        // RGB_565 stores 16 bits per pixel with no alpha channel, half the memory of ARGB_8888, so
        // transparency in the image is lost; dithering is off.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        bitmapCache.put(new Integer(resId), bitmap);
    }
}
