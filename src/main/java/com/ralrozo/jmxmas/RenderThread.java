/*
 * Render loop that locks the surface canvas, lets GameView draw a frame, and posts it. This
 * repeats until setRunning(false). While paused it only sleeps, and when no canvas is available it
 * backs off.
 */
package com.ralrozo.jmxmas;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public final class RenderThread extends Thread {
	private volatile boolean running = false;
	private volatile boolean paused = false;

	private GameView renderer;

	public SurfaceHolder holder;

	public RenderThread(SurfaceHolder holder, GameView view) {
		this.holder = holder;
		renderer = view;
	}

	public final void setRunning(boolean run) {
		running = run;
	}
	
	public final void setPaused(boolean pause) {
		paused = pause;
	}

	@Override
	public final void run() {
		Canvas c;
		while (running) {
			c = null;
			try {
				// Pausing skips drawing entirely and polls every 500 ms.
				if (paused)
					sleep(500);
				else {
					c = holder.lockCanvas(null);					
					if (c != null)
					{
						// Drawing holds the holder's lock.
						synchronized (holder) {
							renderer.onDraw(c);
						}
					} else
						sleep(100);						
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// The canvas is posted in finally, so a locked canvas is released even after an
				// interrupt.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
		}
	}
}
