package com.ralrozo.jmxmas;

import android.content.Context;

/**
 * Loads game data on its own thread only if requestStart ran first. The finally block sets
 * loadingDone even when loading throws, and LogoScreen waits on that flag.
 */
public final class GameLoader extends Thread {
    private GameView game;
    private Context context;
    private static boolean startPending = false;

    public GameLoader(Context context, GameView gameview) {
        game = gameview;
        this.context = context;
    }

    public static void requestStart() {
        startPending = true;
    }

    @Override
    public final void run() {
        if (startPending) {
            try {
                game.loadSounds();
                game.createButtons();
                ScreenRenderer.initialize(game);
                GameBoard.init(game, context);
            } finally {
                startPending = false;
                GameView.loadingDone = true;
            }
        }
    }
}
