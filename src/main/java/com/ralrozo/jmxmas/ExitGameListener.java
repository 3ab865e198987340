package com.ralrozo.jmxmas;

final class ExitGameListener implements ClickListener {

    @Override
    public final void onClick(Button button) {
        // Sound 12 plays only when GameActivity.hintsEnabled is set.
        if (GameActivity.hintsEnabled) {
            GameView.playSound(12);
        }
        ExitScreen.crossPromo.hide();
    }
}
