/*
 * Timer callback that only posts a TipsRotateTick to the screen's handler, so tip changes run on
 * that thread.
 */
package net.pelvitec.sevenfw;

import java.util.TimerTask;

class TipsRotateTimerTask extends TimerTask {
    final LoadingScreen loadingScreen;

    TipsRotateTimerTask(LoadingScreen ls) { loadingScreen = ls; }

    @Override
    public void run() {
        loadingScreen.handler.post(new TipsRotateTick(this));
    }
}
