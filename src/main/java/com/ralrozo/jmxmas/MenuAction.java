package com.ralrozo.jmxmas;

final class MenuAction implements ClickListener {
	@Override
	public final void onClick(Button button) {
		// Sound 12 plays only when hintsEnabled, then the view returns to the main menu, screen 0.
		if(GameActivity.hintsEnabled)
			GameView.playSound(12);
		ScreenRenderer.setScreenId(0);
	}
}
