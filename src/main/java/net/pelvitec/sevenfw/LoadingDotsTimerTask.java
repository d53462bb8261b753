/*
 * Timer callback that only posts a LoadingDotsTick to the screen's handler, so the text update
 * runs on that handler's thread.
 */
package net.pelvitec.sevenfw;

import java.util.TimerTask;

class LoadingDotsTimerTask extends TimerTask {
    final LoadingScreen loadingScreen;

    LoadingDotsTimerTask(LoadingScreen ls) { loadingScreen = ls; }

    @Override
    public void run() {
        loadingScreen.handler.post(new LoadingDotsTick(this));
    }
}
