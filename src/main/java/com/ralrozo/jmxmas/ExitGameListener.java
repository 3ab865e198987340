package com.ralrozo.jmxmas;

final class ExitGameListener implements ClickListener {

    @Override
    public final void onClick(Button button) {
        // Sound 12 plays only when GameActivity.gameSoundEnabled is set.
        if (GameActivity.gameSoundEnabled) {
            GameView.playSound(12);
        }
        ExitScreen.crossPromo.hide();
    }
}
