package com.ralrozo.jmxmas;

final class MenuAction implements ClickListener {
	@Override
	public final void onClick(Button button) {
		// Sound 12 plays only when gameSoundEnabled, then the view returns to the main menu, screen 0.
		if(GameActivity.gameSoundEnabled)
			GameView.playSound(12);
		ScreenRenderer.setScreenId(0);
	}
}
