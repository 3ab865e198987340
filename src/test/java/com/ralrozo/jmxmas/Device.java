/*
 * Builds GameActivity once per Device and keeps the test's own frame bitmap, which is the only
 * place GameView is drawn. run draws frames and advances the main looper by the wall time since
 * its last call, so animations and posted work move at real speed. touch, tap, drag, back, type
 * and answer inject input and then call run, so each returns after the game has reacted. until
 * repeats run(0) against a deadline, and coordinates are converted between 320x480 design units
 * and the view's pixels in both directions.
 */
package com.ralrozo.jmxmas;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the device's part for GameActivity under Robolectric: it draws GameView's frames on a
 * Bitmap in real time, lets the main looper run, and sends touches in the game's 320x480 units.
 */
final class Device {
    final ActivityController<GameActivity> controller;
    final GameActivity activity;
    final GameView view;
    final Bitmap frame;
    private final Canvas canvas;
    /**
     * The time the looper was last advanced to; it starts at construction, so the first run idles
     * only for the time since then.
     */
    private long clock = System.currentTimeMillis();

    Device() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        view = GameActivity.gameView;
        // The bitmap matches the view's size after setup, so drawing and pixel reads work in real
        // pixels, not design units.
        frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
    }

    /** Draws frames about 30 times a second for ms milliseconds; Android's clock runs with them. */
    Device run(long ms) {
        long end = System.currentTimeMillis() + ms;
        // do-while draws at least one frame, so run(0) is a single step of drawing and idling.
        do {
            view.onDraw(canvas);
            long now = System.currentTimeMillis();
            // Idles for exactly the wall time elapsed since the last call, so the total advanced
            // tracks real time with no gap skipped or counted twice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            sleep(33);
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Draws frames until the condition holds, failing after ms milliseconds. */
    Device until(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each frame, so a condition that already holds never
            // times out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            run(0);
        }
        return this;
    }

    Device touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; x = 160 on a 640-wide view becomes pixel
        // 320.
        MotionEvent event = MotionEvent.obtain(t, t, action, x * view.getWidth() / 320f, y * view.getHeight() / 480f, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event lets the work the touch posted run before the next event
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    Device tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The 100 ms after the release lets the game draw the screen the tap opened before a test
        // reads it.
        return run(100);
    }

    Device drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) {
            // Five equal steps; a drag from y 400 to 100 moves to 340, 280, 220, 160 and 100, and
            // run(0) after each lets the game draw and see the motion while the finger is down.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            run(0);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        return run(100);
    }

    Device back() {
        activity.onBackPressed();
        return run(100);
    }

    /**
     * Double-taps the name field, as a user does to select the name (a single tap places the
     * cursor after the game's touch listener has selected it all), then types text over the
     * selection, as a keyboard does.
     */
    Device type(String text) {
        EditText field = GameActivity.nameEditText;
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // Converts the field's centre from window pixels back to design units, since touch scales
        // them up again.
        float x = (at[0] + field.getWidth() / 2f) * 320 / view.getWidth();
        float y = (at[1] + field.getHeight() / 2f) * 480 / view.getHeight();
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
        }
        // min and max order the ends, so a selection made backwards is replaced the same way; with
        // no selection both ends are the cursor and the text is inserted there.
        field.getText().replace(Math.min(field.getSelectionStart(), field.getSelectionEnd()),
                Math.max(field.getSelectionStart(), field.getSelectionEnd()), text);
        return run(100);
    }

    /** Writes the current frame as a PNG file and returns its path. */
    String shot(String file) throws IOException {
        // A relative name resolves against the working directory; the absolute path is returned so
        // the caller can find the file.
        File out = new File(file).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.getPath();
    }

    /** Presses the dialog's button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    Device answer(int which) {
        // Takes the most recent dialog shown, so one must already be open when answer is called.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        return run(300);
    }

    /** Waits for the splash and loading to hand over to the main menu. */
    Device toMainMenu() {
        // Mode 0 alone is not enough: firstMenuFramePending must also clear, and 100 ms more draws
        // the menu before any tap lands.
        return until(() -> GameView.getMode() == 0 && !view.firstMenuFramePending, 30000).run(100);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the wait just ends early.
            Thread.currentThread().interrupt();
        }
    }
}
