/*
 * Runs the render loop on its own thread. While running is set, it locks the surface canvas, lets
 * the view update and draw while holding the holder's lock, and posts the canvas back.
 * setRunning(false) ends the loop after the current frame, and running is volatile so a change
 * made on another thread is seen.
 */
package com.daltetro.videopokerfivecarddraw.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

public class GameThread extends Thread {
    private GameView view;
    private volatile boolean running = false;

    public GameThread(GameView view) {
        this.view = view;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            Canvas c = null;
            try {
                c = view.getHolder().lockCanvas();
                synchronized (view.getHolder()) {
                    view.update();
                    view.onDraw(c);
                }
            } finally {
                // lockCanvas can return null when the surface is not ready, so only a locked
                // canvas is posted. The finally block posts it even when update or drawing throws.
                if (c != null)
                    view.getHolder().unlockCanvasAndPost(c);
            }
        }
    }
}
