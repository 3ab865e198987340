/*
 * Acts only while the exit screen's promo is showing: once ExitScreen.scrollDone is set the click
 * hides it; otherwise it plays sound 12 if enabled and starts one 1500 ms scroll, ignoring clicks
 * while scrolling is set.
 */
package com.ralrozo.jmxmas;

final class ScrollListener implements ClickListener {

    @Override
    public final void onClick(Button button) {
        if (ExitScreen.crossPromo.isShowing()) {
            if (ExitScreen.scrollDone) {
                ExitScreen.crossPromo.hide();
            } else {
                if (GameActivity.gameSoundEnabled) {
                    GameView.playSound(12);
                }
                if (!ExitScreen.scrolling) {
                    ExitScreen.scrolling = true;
                    ExitScreen.scroller.startScroll(0, 0, ExitScreen.sliderWidth - 83, ExitScreen.sliderHeight, 1500);
                }
            }
        }
    }
}
