// Stand-in for the Wistone engine: its game view and the thread the game runs on, as far as
// WistoneHook reaches them.
package com.wistone.framework.view;

import android.content.Context;
import android.view.View;

public class GameView extends View {
    public GameView(Context context) {
        super(context);
    }

    public static class GameThread extends Thread {
        private final Runnable body;

        public GameThread(Runnable body) {
            this.body = body;
        }

        @Override
        public void run() {
            body.run();
        }
    }
}
