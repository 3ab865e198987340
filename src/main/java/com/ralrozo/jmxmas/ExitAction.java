package com.ralrozo.jmxmas;

final class ExitAction implements ClickListener {
	@Override
	public final void onClick(Button button) {
		// Sound 12 plays only when gameSoundEnabled; the activity held in ExitScreen.context is then
		// finished.
		if(GameActivity.gameSoundEnabled)
			GameView.playSound(12);
		((GameActivity) ExitScreen.context).finish();
	}
}
